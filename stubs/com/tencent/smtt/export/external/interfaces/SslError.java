// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.SslError (see sdk/WebView.java).
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();

    String getUrl();
}
