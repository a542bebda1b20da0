/*
 * Runs a JDK HttpServer on a free loopback port. The server records each request's path, Host
 * header and decoded parameters, taken from the query or else the form body, and replies with the
 * JSON a test has stored in answer. startServer points the trans and vip settings at that server,
 * under the domain exchange.test, and then resets the HttpMethods instances. Each test makes a
 * call, waits with waitFor while the main looper runs callbacks, and checks the recorded request
 * against the expected fields, signature or decrypted password.
 */
package com.zb.newapp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.config.AppConfig2;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.CapitalFlow;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.LoginResult;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.network.HttpResultCallback;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.ProgressSubscriber2;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.Base64Utils;
import com.zb.newapp.util.RsaUtils;
import com.zb.newapp.util.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The REST calls built by HttpMethods reach the server named by the settings (here a loopback
 * server), carry the common fields and the signature, encrypt the secret fields, and hand the
 * answer's data to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpMethodsTest {

    private HttpServer server;
    /**
     * path, host and params are written by the server's handler thread and read by the test
     * thread, hence the atomic references.
     */
    private final AtomicReference<String> path = new AtomicReference<>();
    private final AtomicReference<String> host = new AtomicReference<>();
    private final AtomicReference<Map<String, String>> params = new AtomicReference<>();
    /**
     * answer is written by the test before the call and read by the handler thread, so it must be
     * set before any request arrives.
     */
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port; the chosen port is read back below to build the
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context catches every path not claimed by a more specific context, such as /dns
        // added later.
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            host.set(exchange.getRequestHeaders().getFirst("Host"));
            String query = exchange.getRequestURI().getRawQuery();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            // Parameters come from the raw query when there is one, otherwise from the form body
            // read in full above.
            params.set(decode(query != null ? query : body.toString("UTF-8")));
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is the reply's byte count, e.g. 2 bytes for "{}".
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        String address = "127.0.0.1:" + server.getAddress().getPort();
        // The dev environment selects the dev app key and secret that the signature assertions
        // expect.
        MyApplication.env = AppConfig2.Environment2.dev;
        SettingsManager.getInstance().putString("APP_DOMAIN_NAME", "exchange.test");
        SettingsManager.getInstance().putString("trans", address);
        SettingsManager.getInstance().putString("vip", address);
        // The reset comes after the settings are written, so instances obtained afterwards are
        // built with these addresses.
        HttpMethods.resetInstances();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Splits on "&" and then at each pair's first "="; each pair must contain "=". For example,
     * "a=1&b=x%20y" gives {a=1, b=x y}, and null or empty text gives an empty map.
     */
    private static Map<String, String> decode(String text) throws java.io.UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /**
     * Two lowercase hex digits per digest byte, 32 characters in all.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 10 ms, about five seconds in
     * all, and fails with "no answer" if nothing was set.
     */
    private static void waitFor(AtomicReference<?> value) throws InterruptedException {
        for (int i = 0; i < 500 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", value.get());
    }

    @Test
    public void signedQueryReachesTheConfiguredServerAndItsDataComesBack() throws Exception {
        answer = "{\"resMsg\":{\"code\":\"1000\",\"message\":\"ok\",\"method\":\"getFundDistribute\"},"
                + "\"datas\":{\"obj\":{\"buyVolume\":1.5,\"sellVolume\":2.5}}}";
        final AtomicReference<CapitalFlow.FundDistribute> result = new AtomicReference<>();
        // The single-element list ["BTC"] is expected to arrive as the currency parameter.
        HttpMethods.getMainInstance().getFundDistribution(new ProgressSubscriber<CapitalFlow.FundDistribute>(
                new TypedCallback<CapitalFlow.FundDistribute>() {
                    @Override
                    public void onNext(CapitalFlow.FundDistribute data) {
                        result.set(data);
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }, MyApplication.getInstance(), false, false), Collections.singletonList("BTC"));
        waitFor(result);

        assertEquals("/api/m/getFundDistribute", path.get());
        // The connection goes to the loopback address stored under "trans", yet the Host header
        // carries "trans" joined to the APP_DOMAIN_NAME value.
        assertEquals("trans.exchange.test", host.get());
        Map<String, String> sent = params.get();
        assertEquals("BTC", sent.get("currency"));
        assertEquals("zb_dev_app_key", sent.get("appKey"));
        assertEquals("android", sent.get("osType"));
        // The signature is rebuilt here. Sort the sent parameters by key, leave out sign, and join
        // each key with its value, e.g. {appKey=k, currency=BTC} gives "appKeykcurrencyBTC". Take
        // its MD5, wrap it as secret + digest + key, and take the MD5 again.
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(sent).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                source.append(entry.getKey()).append(entry.getValue());
            }
        }
        assertEquals(md5("zb_dev_app_secret" + md5(source.toString()) + "zb_dev_app_key"), sent.get("sign"));
        // 1.5 is the buyVolume from answer's datas.obj, so the callback received the parsed data
        // object.
        assertEquals(1.5, result.get().getObj().getBuyVolume(), 0);
    }

    @Test
    public void passwordIsSentEncryptedForTheServersKey() throws Exception {
        answer = "{\"resMsg\":{\"code\":\"1000\",\"message\":\"ok\",\"method\":\"loginV2\"},\"datas\":{}}";
        // ProgressSubscriber2 is given an activity, so a bare one is built here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<String> code = new AtomicReference<>();
        Map<String, String> login = new HashMap<>();
        login.put("userName", "alice");
        login.put("password", "secret-1");
        HttpMethods.getInstance().getLoginSecure(new ProgressSubscriber2<>(new HttpResultCallback<LoginResult>() {
            @Override
            public void onResult(HttpResult<LoginResult> result) {
                code.set(result.getResMsg().getCode());
            }

            @Override
            public void onError(int errorCode, String message) {
                code.set("error " + errorCode);
            }
        }, activity, false, false), login);
        waitFor(code);

        assertEquals("1000", code.get());
        assertEquals("/api/m/loginV2", path.get());
        Map<String, String> sent = params.get();
        assertEquals("alice", sent.get("userName"));
        // The sent password must differ from the plain text. Decrypting its Base64 bytes with the
        // environment's RSA private key must recover "secret-1", which shows it was encrypted for
        // the matching key.
        String password = sent.get("password");
        assertTrue(!"secret-1".equals(password));
        byte[] plain = RsaUtils.decryptWithPrivateKey(Base64Utils.decode(password),
                RsaUtils.parsePrivateKey(MyApplication.getEnv().getRsaPrivateKey()));
        assertEquals("secret-1", new String(plain, StandardCharsets.UTF_8));
    }

    /** A refused connection reaches the caller as such (902), not as an unknown error. */
    @Test
    public void refusedConnectionIsReportedAsSuch() throws Exception {
        // The socket is closed as soon as its port is read, so nothing listens there and the
        // connection is refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        SettingsManager.getInstance().putString("trans", "127.0.0.1:" + closed);
        final AtomicReference<Integer> code = new AtomicReference<>();
        HttpMethods.getInstanceFor("lever").getFundDistribution(new ProgressSubscriber<CapitalFlow.FundDistribute>(
                new TypedCallback<CapitalFlow.FundDistribute>() {
                    @Override
                    public void onNext(CapitalFlow.FundDistribute data) {
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        code.set(errorCode);
                    }
                }, MyApplication.getInstance(), false, false), Collections.singletonList("BTC"));
        waitFor(code);
        // 902 is the code the caller must receive for the refused connection.
        assertEquals(902, (int) code.get());
    }

    /** When every server-address lookup fails, the lookup host is the last one tried. */
    @Test
    public void failedAddressLookupsEndAtTheLookupHost() throws Exception {
        final AtomicInteger lookups = new AtomicInteger();
        // The /dns context overrides "/" for those paths; it counts each hit and answers 500 with
        // no body.
        server.createContext("/dns", exchange -> {
            lookups.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/dns";
        // Each of the four lookup settings gets its own path under /dns, and the lookup starts at
        // DNS_LINE_1.
        for (String line : new String[] {"DNS_LINE_1", "DNS_LINE_2", "DNS_LINE_3", "DNS_LOOKUP_URL"}) {
            SettingsManager.getInstance().putString(line, base + line + "/");
        }
        Settings.System.putString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        MarketApi.fetchDynamicDns(Robolectric.buildActivity(Activity.class).setup().get(), null, base + "DNS_LINE_1/");
        // Nothing sets a reference here, so a fixed 200 rounds of idling and sleeping give all the
        // lookups time to run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly three requests reach /dns, although four addresses are configured.
        assertEquals(3, lookups.get());
    }

    /** An assets answer without an account object still tells the caller the load is over. */
    @Test
    public void assetsAnswerWithoutAnAccountStillReachesTheCaller() throws Exception {
        // datas carries userAccount as null, the case under test.
        answer = "{\"resMsg\":{\"code\":\"1000\",\"message\":\"ok\",\"method\":\"getUserAssets\"},\"datas\":{\"userAccount\":null}}";
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        user.setToken("token-1");
        user.setIs_online("1");
        // A signed-in user is saved before the load, so loadAssets has a user and token to send.
        UserInfoDao.getInstance().saveUserAsync(MyApplication.getInstance(), user);
        final AtomicReference<String> done = new AtomicReference<>();
        UserDataLoader.loadAssets(MyApplication.getInstance(), () -> done.set("done"));
        // waitFor fails unless the done callback ran even though the answer had no account object.
        waitFor(done);
    }
}
