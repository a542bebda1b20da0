// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): a system WebView that keeps the
// native handlers by name. The page's script (which would reach them through the library's
// yy:// URL protocol) does not run on the desktop JVM, so callHandler dispatches here: it calls
// the handler registered under that name with the data given, and the handler's answer goes to
// the callback. With no handler of that name nothing answers.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends android.webkit.WebView {
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, final CallBackFunction callBack) {
        BridgeHandler handler = messageHandlers.get(handlerName);
        if (handler != null) {
            handler.handler(data, answer -> {
                if (callBack != null) {
                    callBack.onCallBack(answer);
                }
            });
        }
    }
}
