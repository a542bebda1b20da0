/*
 * Supplies one shared OkHttp client for WebSocket connections, created lazily on first use. Each
 * request through it gets an Origin header set to the URL from that first call, then passes a
 * logging interceptor. Pings every 5 seconds keep the socket alive, and failed connections are not
 * retried.
 */
package com.zb.newapp.ws;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class WsHttpClientFactory extends RuntimeException {

    /**
     * Stays null until the first getClient call builds it; every call after that returns this same
     * instance.
     */
    private static OkHttpClient client = null;

    private WsHttpClientFactory() {
    }

    /**
     * WS 获取客户端实例
     */
    public static OkHttpClient getClient(String url) {
        if (client == null) {
            synchronized (WsHttpClientFactory.class) {
                // Checked again under the lock, so when two threads pass the first check together,
                // only one of them builds a client.
                if (client == null) {
                    // The pool keeps up to 5 idle connections for 10 seconds. Because
                    // retryOnConnectionFailure is false, a failed connect reaches the listener
                    // instead of being retried quietly.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // TLS uses the platform's default certificate and hostname checks
                    client = builder.addInterceptor(createHeaderInterceptor("Origin", url))
                            .addInterceptor(createLoggingInterceptor())
                            .pingInterval(5, TimeUnit.SECONDS).connectTimeout(8, TimeUnit.SECONDS).
                                    readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(5, 10L, TimeUnit.SECONDS))
                            .retryOnConnectionFailure(false).build();
                }
            }
        }
        return client;
    }

    private static Interceptor createLoggingInterceptor() {
        //日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        loggingInterceptor.setLevel(level);
        return loggingInterceptor;
    }

    /**
     * Returns an interceptor that adds this header to every outgoing request. addHeader appends,
     * so any existing header with the same name is kept alongside the new one.
     */
    private static Interceptor createHeaderInterceptor(final String keyName, final String keyValue) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().addHeader(keyName, keyValue).build());
            }
        };
    }
}
