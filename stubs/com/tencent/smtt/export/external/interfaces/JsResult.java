// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.JsResult (see sdk/WebView.java).
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void cancel();

    void confirm();
}
