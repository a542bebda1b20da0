// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.BridgeHandler (see BridgeWebView.java).
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
