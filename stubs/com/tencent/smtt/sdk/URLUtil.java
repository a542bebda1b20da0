// Stand-in for Tencent X5's com.tencent.smtt.sdk.URLUtil (see WebView.java): hands on to android.webkit.URLUtil.
package com.tencent.smtt.sdk;

public class URLUtil {
    public static boolean isNetworkUrl(String url) {
        return android.webkit.URLUtil.isNetworkUrl(url);
    }
}
