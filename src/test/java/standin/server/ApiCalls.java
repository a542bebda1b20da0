package standin.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.LoginResult;
import com.zb.newapp.net.GsonConverterFactory;
import com.zb.newapp.util.Base64Utils;
import com.zb.newapp.util.Md5Utils;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Calls to the stand-in REST API as HttpMethods sends them (fields signed and encrypted as
 * signParams does, query or form fields, POST to base + method), read into the app's entity
 * classes by its Gson converter; it keeps the session of the last login.
 */
class ApiCalls {
    static final File DATA = new File("stubs/standin/server/data.json");
    private final OkHttpClient client = new OkHttpClient();
    private final StandinServer server;
    String token = "";
    String userId = "";

    ApiCalls(StandinServer server) {
        this.server = server;
    }

    /** HttpMethods.signParams with the pro environment's app key: common fields, RSA for passwords, sign. */
    private Map<String, String> sign(Map<String, String> params) throws Exception {
        Map<String, String> sorted = new TreeMap<>(params);
        sorted.put("lang", "en");
        sorted.put("osType", "android");
        sorted.put("appKey", "zb_app_key");
        sorted.put("appVersion", "1.0");
        sorted.putIfAbsent("token", token);
        sorted.putIfAbsent("userId", userId);
        for (String key : new String[] {"password", "dynamicCode"}) {
            if (sorted.containsKey(key) && !sorted.get(key).isEmpty()) {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey());
                sorted.put(key, Base64Utils.encode(cipher.doFinal(sorted.get(key).getBytes())));
            }
        }
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            source.append(e.getKey()).append(e.getValue());
        }
        sorted.put("sign", Md5Utils.md5(("zb_app_secret" + Md5Utils.md5(source.toString().getBytes()).toLowerCase() + "zb_app_key").getBytes()).toLowerCase());
        return sorted;
    }

    /** The environment's public key: the one that matches the server's private key. */
    private static PublicKey publicKey() throws Exception {
        String json = new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8);
        String key = new Gson().fromJson(json, com.google.gson.JsonObject.class).get("rsaPrivateKey").getAsString();
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(key)));
        return rsa.generatePublic(new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent()));
    }

    /** A @POST with @QueryMap (or @FieldMap when form is true) to http://<trans line>/api/m/<method>. */
    @SuppressWarnings("unchecked")
    <T> T call(String method, Map<String, String> params, boolean form, Type type) throws Exception {
        HttpUrl.Builder url = HttpUrl.get("http://" + server.getHttpAddress() + "/api/m/" + method).newBuilder();
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : sign(params).entrySet()) {
            if (form) {
                body.add(e.getKey(), e.getValue());
            } else {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        RequestBody requestBody = form ? body.build() : RequestBody.create(null, new byte[0]);
        ResponseBody reply = client.newCall(new Request.Builder().url(url.build()).post(requestBody).build()).execute().body();
        return (T) GsonConverterFactory.create().responseBodyConverter(type, new Annotation[0], null).convert(reply);
    }

    HttpResult<LoginResult> login(String account, String password) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("type", "1");
        p.put("account", account);
        p.put("countryCode", "+86");
        p.put("password", password);
        p.put("dynamicCode", "");
        // as the app logs in: the captcha's token, then the code sent to the phone
        p.put("puzzleCode", "passed");
        HttpResult<LoginResult> result = call("loginV2", p, true, new TypeToken<HttpResult<LoginResult>>() {}.getType());
        if ("1031".equals(result.getResMsg().getCode())) {
            Map<String, String> send = new HashMap<>();
            send.put("token", result.getDatas().getToken());
            send.put("userId", result.getDatas().getUserId());
            send.put("type", "10");
            call("userSendCode", send, false, new TypeToken<HttpResult<Object>>() {}.getType());
            p.remove("puzzleCode");
            p.put("dynamicCode", server.sentCode(account));
            result = call("loginV2", p, true, new TypeToken<HttpResult<LoginResult>>() {}.getType());
        }
        if ("1000".equals(result.getResMsg().getCode())) {
            token = result.getDatas().getToken();
            userId = result.getDatas().getUserId();
        }
        return result;
    }
}
