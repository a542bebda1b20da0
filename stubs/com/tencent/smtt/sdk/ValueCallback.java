// Stand-in for Tencent X5's com.tencent.smtt.sdk.ValueCallback (see WebView.java).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
