/*
 * Receives the socket events that WebSocketService forwards: open, text or binary frames, closing,
 * closed and failure.
 */
package com.zb.newapp.ws;

import okhttp3.Response;
import okhttp3.WebSocket;

public interface WebSocketCallback {


    void onOpen(WebSocket webSocket, Response response);

    void onMessage(String message);

    void onClosed(int code);

    void onClosing(int code);

    void onFailure(WebSocket webSocket, Throwable t, Response response);

    void onBinaryMessage(byte[] message);
}
