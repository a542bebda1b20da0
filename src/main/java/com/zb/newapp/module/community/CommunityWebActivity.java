/*
 * Shows the web page named by the launching intent's extras in a WebView, with a title bar, a
 * progress bar and a retry layout. initView reads title, url and type, appends a lan query
 * parameter and loads the page. It then installs a WebViewClient that routes links and updates the
 * title and close row, a WebChromeClient that drives progress, alerts, 404 detection and image
 * picking, and a JsBridge that pages reach as JS2App. The webView and errorLayout swap visibility
 * between page and error. File-chooser callbacks wait in fields until onActivityResult hands over
 * the picked image URIs and clears them.
 */
package com.zb.newapp.module.community;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.URLUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zb.newapp.R;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.config.AppConfig2;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.JsBridge;
import com.zb.newapp.util.SchemeJumpUtils;
import com.zb.newapp.view.ProgressAnimator;

public class CommunityWebActivity extends BaseActivity implements View.OnClickListener {

    private String title;
    private String url;

    private String type;
    private String shareTitle;
    private String shareImage;
    private String shareDesc;
    /**
     * Starts as "" rather than null so initApp's network-URL test fails and falls back to the page
     * url.
     */
    private String shareUrl = "";

    private TextView backView;
    private TextView titleView;
    private ImageView closeButton;

    private WebView webView;
    private ProgressBar progressBar;

    private View errorLayout;
    private View retryButton;

    /**
     * Single-URI callback from openFileChooser; filesCallback takes the multi-URI callback from
     * onShowFileChooser. Each is set before the picker opens and nulled once answered.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;

    private JsBridge jsBridge;
    private ProgressAnimator progressHelper;

    @Override
    protected void startLockScreen() {
        // Sets the layout whose ids initView looks up with findViewById.
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initView() {
        backView = findViewById(R.id.tv_head_back);
        titleView = findViewById(R.id.tv_head_title);
        closeButton = findViewById(R.id.iv_head_close);
        closeButton.setOnClickListener(this);

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        errorLayout = findViewById(R.id.layout_error_retry);
        retryButton = findViewById(R.id.iv_error_retry);

        // The extras must be present and must hold "url", because url.contains is called on it
        // further down.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        url = bundle.getString("url");
        type = bundle.getString("type");

        if ("2".equals(type)) { // 活动分享有分享描述，内容，图片
            bundle.getString("shareDes");
            shareUrl = bundle.getString("shareUrl");
            bundle.getString("shareImg");
        }
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }

        backView.setOnClickListener(this);

        // 设置启用或禁用 Web 内容调试开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        // 设置支持Js调用
        webView.getSettings().setJavaScriptEnabled(true);
        // 启用 DOM 存储
        webView.getSettings().setDomStorageEnabled(true);
        // 设置默认的字符编码
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // 将图片调整到适合webView的大小
        webView.getSettings().setUseWideViewPort(true);
        // 禁用文件访问
        webView.getSettings().setAllowFileAccess(false);
        // 缩放至屏幕的大小
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // 设置渲染优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 先不加载图片，最后自己加载
        webView.getSettings().setBlockNetworkImage(true);
        // 设置应用程序缓存机制为打开
        webView.getSettings().setAppCacheEnabled(true);

        progressHelper = new ProgressAnimator(progressBar);

        // 追加语言参数 lan
        if (url.contains("?") && !url.contains("?lan=") && !url.contains("&lan=")) {
            url += "&lan=" + ChangeLanguageHelper.getLanguageCode();
        } else if (!url.contains("?")) {
            url += "?lan=" + ChangeLanguageHelper.getLanguageCode();
        }

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String pageUrl, Bitmap favicon) {
                super.onPageStarted(webView, pageUrl, favicon);
                if (progressHelper != null) {
                    progressHelper.show();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                super.onPageFinished(webView, pageUrl);
                if (webView != null) {
                    if (webView.getTitle() != null) {
                        // A title that contains "/" (such as a URL or path shown while loading) is
                        // not copied into the header, so the title from the intent stays.
                        if (webView.getTitle().length() > 0 && webView.getTitle().indexOf("/") == -1) {
                            titleView.requestFocus();
                            titleView.setText(webView.getTitle());
                        }
                    }
                }
                // webView 默认加载完成后，再加载图片
                CommunityWebActivity.this.webView.getSettings().setBlockNetworkImage(false);
                // The close icon shows and hides with its word (the row that holds both).
                if (CommunityWebActivity.this.webView.canGoBack()) {
                    ((View) closeButton.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) closeButton.getParent()).setVisibility(View.GONE);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Swaps the WebView for the retry layout.
                showErrorPage();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel(); // 证书出错时取消加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String pageUrl) {
                // Only the start page's site and the app's domain load here, where JS2App is
                // reachable; a link to any other site opens in the browser.
                String host = Uri.parse(pageUrl).getHost();
                // The field url (the start page with lan added) supplies the allowed host, and the
                // leading dots make the domain test match whole labels: with domain "d.com", host
                // "m.d.com" gives ".m.d.com", which ends with ".d.com" and stays here, while
                // "xd.com" gives ".xd.com" and opens outside. URLs that are not http or https skip
                // this test and load in the WebView.
                if (URLUtil.isNetworkUrl(pageUrl) && host != null && !host.equals(Uri.parse(url).getHost())
                        && !("." + host).endsWith("." + AppConfig2.getDomain())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)));
                    return true;
                }
                // Loading here and returning true keeps every other navigation inside this
                // WebView.
                webView.loadUrl(pageUrl);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, final JsResult
                    jsResult) {
                // The dialog cannot be cancelled, so its OK button is the only way out, and that
                // button confirms the JsResult; returning true tells the WebView the alert is
                // handled here.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        jsResult.confirm();
                    }
                });
                builder.setCancelable(false);
                if (context != null) {
                    Activity activity = (Activity) context;
                    // The dialog is shown only while the activity is not finishing.
                    if (!activity.isFinishing()) {
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
                return true;
            }

            @Override
            public void onCloseWindow(WebView webView) {
                super.onCloseWindow(webView);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (progressHelper != null) {
                    progressHelper.setProgress(newProgress);
                }
                // The outer WebView field is used because the parameter shadows it. Waiting for
                // progress above 80 while the error layout is hidden means a failed page keeps
                // showing the retry view; after Retry hides that layout, the reload brings the
                // WebView back this way.
                if (newProgress > 80 && errorLayout.getVisibility() != View.VISIBLE) {
                    CommunityWebActivity.this.webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String receivedTitle) {
                super.onReceivedTitle(webView, receivedTitle);
                // 404失败
                if (receivedTitle.contains("404")) {
                    showErrorPage();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                    valueCallback, FileChooserParams fileChooserParams) {
                // Returning true commits this activity to answer valueCallback, which
                // handleFileChooserResult does from onActivityResult.
                filesCallback = valueCallback;
                launchImagePicker();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                    String capture) {
                fileCallback = valueCallback;
                launchImagePicker();
            }
        });

        // The bridge is built after the clients are set, and its listeners are registered before
        // addJavascriptInterface so calls from the page find them in place.
        jsBridge = new JsBridge(context, webView);
        // 注册回调
        jsBridge.setShareListener(new JsBridge.ShareListener() {
            @Override
            public void share(String title, String desc, String image, String shareUrl) {
                CommunityWebActivity.this.shareDesc = desc;
                CommunityWebActivity.this.shareTitle = title;
                CommunityWebActivity.this.shareImage = image;
                CommunityWebActivity.this.shareUrl = shareUrl;
                // Stores the shared values first, so initApp sees the new shareUrl and replaces it
                // with the page url unless it is an http or https URL.
                CommunityWebActivity.this.initApp();  //生成 shareUrl
            }
        });

        jsBridge.setExchangeListener(new JsBridge.ExchangeListener() {
            @Override
            public void jumpToTrade(String exchangeCurrency, String coinPair, String direction) {
                CommunityWebActivity.this.finish();
            }
        });

        jsBridge.setExchangeListener(new JsBridge.ExchangeListener() {
            @Override
            public void jumpToTrade(String exchangeCurrency, String coinPair, String direction) {
                CommunityWebActivity.this.finish();
            }
        });

        jsBridge.setRouteListener(new JsBridge.RouteListener() {
            @Override
            public void openUrl(String link, String action, String route) {
                SchemeJumpUtils.handleJumpUrl(context, link);
            }

            @Override
            public void openRoute(String link, String action, String route) {
                SchemeJumpUtils.handleJumpData(context, action, route);
            }
        });
        // Pages call the bridge through the global JavaScript object named "JS2App".
        webView.addJavascriptInterface(jsBridge, "JS2App");
    }

    @Override
    public void finish() {
        super.finish();
        // The field is nulled after release, so the progress callbacks' null checks skip any later
        // updates once the activity is finishing.
        if (progressHelper != null) {
            progressHelper.release();
            progressHelper = null;
        }
    }

    /**
     * Exceptions here are logged and not rethrown, so a failure while swapping views does not
     * reach the WebView callback that called this method.
     */
    private void showErrorPage() {
        try {
            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hiding the error layout before reload lets onProgressChanged show the
                    // WebView again once progress passes 80.
                    errorLayout.setVisibility(View.GONE);
                    webView.reload();
                }
            });
        } catch (Exception e) {
            AppUtils.logContextError(this, e);
        }
    }

    public void initApp() { // 初始化参数
        // For example, a shared "" or "share/1" is not a network URL, so the page url is shared in
        // its place.
        if (!URLUtil.isNetworkUrl(shareUrl)) {
            shareUrl = url;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 10000 is the request code launchImagePicker uses; other results belong to the
        // superclass.
        if (requestCode != 10000) {
            return;
        }
        if (fileCallback == null && filesCallback == null) {
            return;
        }
        // A cancelled pick or a missing intent gives null, which the single-URI callback still
        // receives so the page is not left waiting.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        // The multi-URI callback is checked first; each path nulls its callback after answering so
        // a later pick does not reuse it.
        if (filesCallback != null) {
            handleFileChooserResult(requestCode, resultCode, intent);
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_head_back:
                // The header back label acts like the hardware back key, stepping through WebView
                // history before it closes the activity.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            case R.id.iv_head_close:
                // Close finishes at once, whatever history the WebView holds.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through page history first and finishes only when the WebView has none
            // left.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10000) {
            return;
        }
        if (filesCallback == null) {
            return;
        }
        // Stays null on cancel or when there is no data intent, and the callback receives that
        // null.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            // A multi-select returns ClipData, and each item's URI fills the array, so two picked
            // images give an array of length 2.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }
            // When the intent also carries a data string, a one-element array of that URI takes
            // the place of the ClipData array.
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        filesCallback.onReceiveValue(results);
        filesCallback = null;
    }

    private void launchImagePicker() {
        // Asks for any openable image through a system chooser, and the result comes back to
        // onActivityResult under request code 10000.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"),
                10000);
    }
}
