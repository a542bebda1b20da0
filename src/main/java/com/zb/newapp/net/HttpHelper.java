/*
 * Builds and sends OkHttp requests (query GET, form POST and multipart POST) and turns JSON
 * replies into maps of a shared shape. Every send first passes its URL through resolveHost. That
 * method swaps the host of a known subdomain for one held in settings and yields a host key used
 * to pick the OkHttp client. The reply then goes to the caller's Callback. ResponseCallback is the
 * usual Callback: it parses the body into a map, can store the raw body in Realm, and pushes the
 * map or an error map into an RxJava emitter. loadCache reads a stored body back, and the
 * normalize, errorResult and buildResult methods fold the differing reply formats into one flat
 * code/message/data map.
 */
package com.zb.newapp.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.config.AppConfig2;
import com.zb.newapp.entity.ZBResponseCache;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SettingsManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Same as the four-argument form, with no extra headers.
     */
    public <T> void executeGet(String url, Map<String, T> params, Callback callback) {
        executeGet(url, params, callback, null);
    }

    public String joinUrl(String path1, String path2) {
        // If either part is null or empty, the result is an empty string rather than the other
        // part.
        if (TextUtils.isEmpty(path1) || TextUtils.isEmpty(path2)) {
            return "";
        }

        // Keeps exactly one slash at the seam. "a/" + "/b" drops one slash to give "a/b", "a" +
        // "b" inserts one to give "a/b", and "a/" + "b" is concatenated unchanged.
        if (path1.endsWith("/") && path2.startsWith("/")) {
            return path1 + path2.substring(1);
        } else if (!path1.endsWith("/") && !path2.startsWith("/")) {
            return path1 + "/" + path2;
        } else {
            return path1 + path2;
        }
    }

    /**
     * Emits at most one cached reply as a map. A non-empty method is the lookup key, and otherwise
     * the url is matched against stored rows. The Observable never completes or errors, so with no
     * matching row a subscriber receives nothing at all.
     */
    public Observable loadCache(String url, String method) {
        // The Realm is fetched when loadCache is called, but subscribeOn moves the query to the
        // main thread. Realm instances can only be used on the thread that opened them, so this
        // relies on getRealm returning a main-thread instance.
        final Realm realm = MyApplication.getRealm();

        return Observable.create(new ObservableOnSubscribe<Map>() {
            @Override
            public void subscribe(ObservableEmitter<Map> emitter) throws Exception {
                ZBResponseCache cache = null;

                if (!TextUtils.isEmpty(method)) {
                    RealmQuery query = realm.where(ZBResponseCache.class);
                    query.equalTo("method", method);
                    cache = (ZBResponseCache) query.findFirst();
                } else {
                    RealmQuery query = realm.where(ZBResponseCache.class);
                    query.equalTo("url", url);
                    cache = (ZBResponseCache) query.findFirst();
                }

                if (cache != null) {
                    // Uses the same lenient Gson and MapTypeAdapter setup as ResponseCallback,
                    // because the stored result is the raw body that ResponseCallback received.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(new TypeToken<Map<String, Object>>() {}.getType(), new MapTypeAdapter())
                            .setLenient()
                            .create();

                    Map result = gson.fromJson(cache.getResult(), new TypeToken<Map<String, Object>>() {}.getType());
                    emitter.onNext(result);
                }
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Sends an asynchronous GET. The callback runs on an OkHttp worker thread, not on the caller's
     * thread.
     */
    public <T> void executeGet(String url, Map<String, T> params, Callback callback, Headers headers) {
        String[] data = resolveHost(url);
        url = data[0];
        String host = data[1];

        OkHttpClient client = HttpUtil.createClient(host);

        Request.Builder requestBuilder = new Request.Builder();
        // headers() replaces the builder's whole header set with the given one.
        if (headers != null) {
            requestBuilder.headers(headers);
        }

        // HttpUrl.parse returns null for anything but a well-formed http or https URL, so a bad
        // url fails here with a NullPointerException.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();

        if (params != null) {
            for (String key : params.keySet()) {
                // Null values are skipped. Other values are sent as their String.valueOf text, so
                // an Integer 5 becomes "5".
                if (params.get(key) != null) {
                    urlBuilder.addQueryParameter(key, String.valueOf(params.get(key)));
                }
            }
        }

        requestBuilder.url(urlBuilder.build());

        Request request = requestBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Maps a reply carrying a Boolean isSuc into the flat shape: true gives code "1000" and false
     * gives "1001". msg becomes message, and the whole original map becomes data. isSuc must be
     * present and Boolean, otherwise the cast or the unboxing throws.
     */
    public Map normalizeMsgResult(Map result) {
        Map newResult = new HashMap();
        boolean isSuc = (Boolean)result.get("isSuc");
        if (isSuc) {
            newResult.put("code", "1000");
        } else {
            newResult.put("code", "1001");
        }

        if (result.containsKey("msg")) {
            newResult.put("message", result.get("msg"));
        }
        newResult.put("data", result);

        return newResult;
    }

    /**
     * Posts params as an application/x-www-form-urlencoded body and skips null values. Unlike the
     * other senders, it takes no headers.
     */
    public void postForm(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder requestBodyBuilder = new FormBody.Builder();

        if (params != null) {
            for (String keyStr : params.keySet()) {
                if (params.get(keyStr) != null) {
                    requestBodyBuilder.add(keyStr, params.get(keyStr));
                }
            }
        }
        String[] data = resolveHost(url);
        url = data[0];
        String host = data[1];
        OkHttpClient client = HttpUtil.createClient(host);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(requestBodyBuilder.build());
        Request request = requestBuilder.build();
        Call call = client.newCall(request);

        call.enqueue(callback);
    }

    public <T> void postMultipart(String url, ArrayList<HashMap<String, String>> files, Map<String, T> params, Callback callback) {
        postMultipart(url, files, params, callback, null);
    }

    /**
     * Each files entry must supply fileKey (the form field name), filePath, fileName and mimeType.
     * The file itself is read from disk when OkHttp writes the body, not while it is built here.
     */
    public <T> void postMultipart(String url, ArrayList<HashMap<String, String>> files, Map<String, T> params, Callback callback, Headers headers) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);

        if (params != null) {
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                     // Non-null values become text parts through String.valueOf, and null values
                     // are left out.
                     bodyBuilder.addFormDataPart(key, String.valueOf(params.get(key)));
                }
            }
        }

        if (files != null) {
            for (HashMap<String, String> fileData : files) {
                String fileKey = fileData.get("fileKey");
                String filePath = fileData.get("filePath");
                File file = new File(filePath);
                bodyBuilder.addPart(MultipartBody.Part.createFormData(fileKey,
                        fileData.get("fileName"),
                        RequestBody.create(MediaType.parse(fileData.get("mimeType")), file)));

            }
        }

        String[] data = resolveHost(url);
        url = data[0];
        String host = data[1];

            OkHttpClient client = HttpUtil.createClient(host);

            Request.Builder requestBuilder = new Request.Builder().url(url);
            if (headers != null) {
                requestBuilder.headers(headers);
            }

            Request request = requestBuilder.post(bodyBuilder.build()).build();

            Call call = client.newCall(request);
            call.enqueue(callback);
    }

    /**
     * Flattens the server's two reply shapes into {code, message, data}. Fields inside resMsg are
     * read first and the top-level code and message last, so when both exist the top-level values
     * win.
     */
    public Map normalizeResponse(Map result) {
        Map newResult = new HashMap();

        if (result.containsKey("resMsg") && result.get("resMsg") instanceof Map) {
            Map resMsg = (Map) result.get("resMsg");
            if (resMsg.containsKey("code")) {
                // A code inside resMsg is stored as its String.valueOf text, while a top-level
                // code is copied below as whatever object it is.
                newResult.put("code", String.valueOf(resMsg.get("code")));
            }

            // A message inside resMsg that is not a String is dropped.
            if (resMsg.containsKey("message") && resMsg.get("message") instanceof String) {
                newResult.put("message", resMsg.get("message"));
            }
        }

        if (result.containsKey("datas")) {
            newResult.put("data", result.get("datas"));
        }

        if (result.containsKey("code")) {
            newResult.put("code", result.get("code"));
        }

        if (result.containsKey("message")) {
            newResult.put("message", result.get("message"));
        }

        return newResult;
    }

    /**
     * Builds the error in the nested resMsg form, so normalizeResponse reads it like a server
     * reply. For example, errorResult("99999", "x") normalizes to code "99999", message "x" and no
     * data.
     */
    public Map errorResult(String code, String message) {
        HashMap result = new HashMap();
        HashMap res = new HashMap();

        res.put("code", code);
        res.put("message", message);
        result.put("resMsg", res);

        return result;
    }

    /**
     * Produces the flat shape that the normalize methods output, for results created locally.
     */
    public <T> Map buildResult(String code, String message, T data) {
        HashMap result = new HashMap();
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);

        return result;
    }

    /**
     * Works like normalizeMsgResult, except the message comes from des instead of msg.
     */
    public Map normalizeDesResult(Map result) {
        Map newResult = new HashMap();
        boolean isSuc = (Boolean)result.get("isSuc");
        if (isSuc) {
            newResult.put("code", "1000");
        } else {
            newResult.put("code", "1001");
        }

        if (result.containsKey("des")) {
            newResult.put("message", result.get("des"));
        }
        newResult.put("data", result);

        return newResult;
    }

     /**
      * Bridges OkHttp to an RxJava emitter. Every outcome, including network failure, bad JSON and
      * a non-200 status, arrives as onNext with a map, never as onError, and onComplete is never
      * called. The one-argument constructor leaves url null, which turns caching off.
      */
     public class ResponseCallback implements Callback {
        ObservableEmitter<Map> emitter;
        String url;
        String method;
        Map params;
        boolean shouldCache = false;

        public ResponseCallback(ObservableEmitter<Map> emitter) { this.emitter = emitter; }
        public ResponseCallback(String url, String method, Map params, ObservableEmitter<Map> emitter, boolean shouldCache) {
            this.url = url;
            this.method = method;
            this.params = params;
            this.emitter = emitter;
            this.shouldCache = shouldCache;
        }

         @Override
         public void onFailure(Call call, IOException e) {
             // 99999 marks a failure detected in the app rather than a code from the server. The
             // message is the localized network-error string.
             Map result = errorResult("99999", MyApplication.getInstance().getResources().getString(R.string.abnormal_network_connection));
             emitter.onNext(result);
         }

         @Override
         public void onResponse(Call call, Response response) throws IOException {
             Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>() {
             }.getType(), new MapTypeAdapter()).setLenient().create();
             // Only status 200 counts as success. Any other code, including other 2xx codes,
             // becomes an error map built from the status code and reason phrase.
             if (response.code() == 200) {
                 // string() reads the whole body and closes it, so it can be called only once.
                 final String body = response.body().string();
                 Map result;

                 try {
                     // Gson returns null for an empty body. That skips the emit below but not the
                     // cache write.
                     result = gson.fromJson(body, new TypeToken<Map<String, Object>>() {
                     }.getType());
                 } catch (Exception e) {
                     Map error = errorResult("99999", MyApplication.getInstance().getResources().getString(R.string.network_message_json));
                     emitter.onNext(error);
                     return;
                 }

                 // Caching needs both a url and shouldCache. The write is posted to the main
                 // thread because Realm's executeTransactionAsync needs a Looper thread, which the
                 // OkHttp callback thread lacks.
                 if ((!TextUtils.isEmpty(url)) && shouldCache) {
                     NavigationHelper.runOnMainThread(new Runnable() {
                         @Override
                         public void run() {
                             MyApplication.getRealm().executeTransactionAsync(new Realm.Transaction() {
                                 @Override
                                 public void execute(Realm realm) {
                                     // The row keeps the raw body that loadCache later parses,
                                     // plus the url, the method when present, and the params as a
                                     // fastjson string.
                                     ZBResponseCache cache = new ZBResponseCache();
                                     cache.setUrl(HttpHelper.ResponseCallback.this.url);
                                     if (!TextUtils.isEmpty(HttpHelper.ResponseCallback.this.method)) {
                                         cache.setMethod(method);
                                     }

                                     if (params != null) {
                                         cache.setParams(JSON.toJSONString(params));
                                     }
                                     cache.setResult(body);

                                     realm.insertOrUpdate(cache);
                                 }
                             });
                         }
                     });
                 }

                 if (result != null) {
                     emitter.onNext(result);
                 }
             } else {
                 Map result = errorResult(String.valueOf(response.code()), response.message());
                 // Closed explicitly because this path never reads the body. On the 200 path,
                 // string() has already closed it.
                 response.close();
                 emitter.onNext(result);
             }
         }
     }

    /**
     * Returns {url, hostKey}. When the first label after "://" is a recognised name, the whole
     * authority is replaced with the host stored in settings under that name, which defaults to
     * name + "." + AppConfig2.getDomain(). The part from the first "/" onward is kept.
     */
    private String[] resolveHost(String url) {
        String[] result = new String[2];
        String host = null;
        int i = url.indexOf("://");
        String path = url.substring(i + 3);
        int j = path.indexOf(".");
        String sub = j < 0 ? "" : path.substring(0, j);
        int k = path.indexOf("/");
        String otherPath = k < 0 ? "" : path.substring(k);

        // Each recognised label serves as both the settings key and the host key passed to
        // HttpUtil.createClient.
        if ("vip".equals(sub)) {
            host = "vip";
        } else if ("trans".equals(sub)) {
            host = "trans";
        } else if ("ticker".equals(sub)) {
            host = "ticker";
        } else if ("als".equals(sub)) {
            host = "als";
        } else if ("news".equals(sub)) {
            host = "news";
        } else if ("newgrid".equals(sub)) {
            host = "newgrid";
        } else if ("upush".equals(sub)) {
            host = "upush";
        } else if ("strategy".equals(sub)) {
            host = "strategy";
        } else if ("www".equals(sub)) {
            host = "www";
        } else if ("web".equals(sub)) {
            host = "web";
        } else if ("s".equals(sub)) {
            host = "s";
        } else if ("zfile".equals(sub)){
            host = "zfile";
        } else if ("img1".equals(sub)){
            host = "img1";
        } else if ("futures".equals(sub)){
            host = "futures";
        } else if("gw".equals(sub)){
            host = "gw";
        }else if("dist".equals(sub)){
            host = "dist";
        }

        // An unrecognised label leaves the url unchanged and returns a null host key.
        if (host != null) {
            String baseUrl = url.substring(0, i + 3);
            String h = SettingsManager.getInstance().getString(host, host + "." + AppConfig2.getDomain());
            url = baseUrl + h + otherPath;
        }
        result[0] = url;
        result[1] = host;
        return result;
    }
}
