/*
 * Opens a WebSocket to the given URL. It logs the address, takes the shared OkHttp client and
 * starts the connection, with the caller's listener receiving all socket events.
 */
package com.zb.newapp.ws;

import com.zb.newapp.util.LogUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WsClientUtil {

    /**
     * 获取引用
     */
    WebSocket connect(String wsUrl, WebSocketListener webSocketListener) {
        LogUtil.log("WsClientUtil","WsClientUtil-connect..."+wsUrl);
        // The client is built only on the first call, so every later URL reuses the Origin header
        // taken from that first URL.
        OkHttpClient client = WsHttpClientFactory.getClient(wsUrl);
        Request request = new Request.Builder().url(wsUrl).build();
        return client.newWebSocket(request, webSocketListener);
    }
}
