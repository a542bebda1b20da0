/*
 * Builds a WebView with JavaScript and DOM storage enabled and puts it in a Dialog without a
 * title. getWebView exposes it so a caller can hand it to a page that opens a window. Dismissing
 * the dialog, whether through dismiss or by the user, destroys the WebView, so the object cannot
 * be reused after that.
 */
package com.zb.newapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The window the Telegram login page opens (window.open): a dialog holding a WebView that the
 * opener hands to WebViewTransport, closed again on the page's window.close.
 */
public class TelegramDialog {
    private final Dialog dialog;
    private final WebView webView;

    public TelegramDialog(Activity activity) {
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient makes navigations load inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnDismissListener(d -> webView.destroy());
    }

    public WebView getWebView() {
        return webView;
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // Stretches the dialog window to fill the screen in both directions.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
