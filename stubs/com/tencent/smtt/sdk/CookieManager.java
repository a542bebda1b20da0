// Stand-in for Tencent X5's com.tencent.smtt.sdk.CookieManager (see WebView.java): hands on to
// android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void removeAllCookies(final ValueCallback<Boolean> callback) {
        android.webkit.CookieManager.getInstance().removeAllCookies(callback == null ? null : callback::onReceiveValue);
    }

    public void flush() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
