/*
 * Builds OkHttp clients and sends GET requests and multipart uploads asynchronously through them.
 * createClient stacks a body-level logger with a header interceptor. That interceptor fixes the
 * User-Agent, can rewrite the host header from a seed plus the configured domain, and reports
 * non-200 responses and timeouts to StatisticUtils. The hostname verifier accepts certificates
 * matching either the real host or that seeded host. uploadFile and get each build a fresh
 * unseeded client and enqueue the request, so results reach the Callback off the calling thread.
 * joinUrl merges a base URL and path with one slash between them.
 */
package com.zb.newapp.net;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.flutter.StatisticUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Http Util 工具
 * 支持自定义指定Host
 * 支持异步上传文件
 */
public class HttpUtil extends RuntimeException {

    /**
     * Reassigned by every createClient call, so it holds only the most recently built client.
     */
    private static OkHttpClient client;

    /**
     * 初始化OKHttp配置
     */
    public static OkHttpClient createClient(final String hostSeed) {
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            // 日志监听
            @Override
            public void log(String message) {
                GsonBuilder gb = new GsonBuilder();
                gb.disableHtmlEscaping().create();
            }
        });
        // BODY level hands headers and bodies of every request and response to the logger above.
        logger.setLevel(HttpLoggingInterceptor.Level.BODY);
        client = new OkHttpClient.Builder()
                //连接时间
                .connectTimeout(30, TimeUnit.SECONDS)
                //读响应超时
                .readTimeout(30, TimeUnit.SECONDS)
                //写请求超时
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(logger)
                .addInterceptor(createHostInterceptor(hostSeed))
                .hostnameVerifier(new AllowAllHostnameVerifier(hostSeed))
                .build();
        return client;
    }

    private static Interceptor createHostInterceptor(final String hostSeed) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", "android_V1_6_6");
                if (hostSeed != null) {
                    requestBuilder.removeHeader("host");
                    // For example seed api with no APP_DOMAIN_NAME setting gives host
                    // api.exchange.example; with a null seed the request's own host header stays.
                    requestBuilder.addHeader("host", hostSeed + "." + SettingsManager.getInstance().getString("APP_DOMAIN_NAME", "exchange.example"));
                }
                Request request = requestBuilder.build();
                try {
                    Response response = chain.proceed(request);
                    // 非200响应上报统计
                    if (response.code() != 200 && request.url() != null) {
                        StatisticUtils.networkError("code_" + response.code(), request.url().toString().split("\\?")[0]);
                        StatisticUtils.networkErrorIp("code_" + response.code());
                    }
                    return response;
                } catch (Exception e) {
                    if (e instanceof SocketTimeoutException) {
                        StatisticUtils.networkError("code_timeout", request.url().toString().split("\\?")[0]);
                        StatisticUtils.networkErrorIp("code_timeout");
                    }
                    // intercept may throw only IOException, so other exceptions are wrapped;
                    // timeouts are reported first and then rethrown unchanged.
                    if (e instanceof IOException) {
                        throw (IOException) e;
                    }
                    throw new IOException(e.getMessage(), e);
                }
            }
        };
    }

    public static <T> void uploadFile(String baseUrl, String path, Map<String, String> filePaths, Map<String, T> params, Callback callback, final ProgressListener listener, Headers headers, String filename) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        if (params != null) {
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    // Null values are skipped; others are sent as their String.valueOf text.
                    multipartBuilder.addFormDataPart(key, String.valueOf(params.get(key)));
                }
            }
        }
        // After the loop file holds the last path added, or null when filePaths is null or empty,
        // and that one file goes to ProgressRequestBody.
        File file = null;
        if (filePaths != null) {
            for (String key : filePaths.keySet()) {
                file = new File(filePaths.get(key));
                String partFilename = filename;
                if (TextUtils.isEmpty(partFilename)) {
                    partFilename = file.getName();
                }
                multipartBuilder.addPart(MultipartBody.Part.createFormData(key, partFilename,
                        RequestBody.create(MediaType.parse("video/*"), file)));
            }
        }

        ProgressRequestBody requestBody = new ProgressRequestBody(multipartBuilder.build(), listener, file);
        OkHttpClient client = HttpUtil.createClient(null);

        String url = joinUrl(baseUrl, path);
        Request.Builder requestBuilder = new Request.Builder().url(url);
        if (headers != null) {
            requestBuilder.headers(headers);
        }
        Request request = requestBuilder.post(requestBody)
                .build();
        // enqueue returns at once; success or failure arrives on the callback from OkHttp's
        // dispatcher thread.
        client.newCall(request).enqueue(callback);
    }

    public static String joinUrl(String baseUrl, String path) {
        // An empty path returns baseUrl unchanged, even when it too is empty; an empty base with a
        // non-empty path yields an empty string.
        if (TextUtils.isEmpty(path)) {
            return baseUrl;
        } else if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(path)) {
            return "";
        }

        // Keeps exactly one slash at the join: a/ + /b, a + b and a/ + b all give a/b.
        if (baseUrl.endsWith("/")
                && path.startsWith("/")) {
            baseUrl += path.substring(1);
        } else if (!baseUrl.endsWith("/")
                && !path.startsWith("/")) {
            baseUrl += ("/" + path);
        } else {
            baseUrl += path;
        }
        return baseUrl;
    }

    public static void get(String url, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        OkHttpClient client = HttpUtil.createClient(null);
        Request request = new Request.Builder()
                .url(url).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * 按请求Host或指定Host校验证书的Hostname
     */
    private static class AllowAllHostnameVerifier implements HostnameVerifier {

        private final String hostSeed;

        AllowAllHostnameVerifier(String hostSeed) {
            this.hostSeed = hostSeed;
        }

        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
            if (verifier.verify(hostname, sslSession)) {
                return true;
            }
            // Otherwise the certificate is checked against the seeded host built as in the host
            // interceptor; with no seed it is rejected.
            if (hostSeed != null) {
                String host = hostSeed + "." + SettingsManager.getInstance().getString("APP_DOMAIN_NAME", "exchange.example");
                return verifier.verify(host, sslSession);
            }
            return false;
        }
    }
}
