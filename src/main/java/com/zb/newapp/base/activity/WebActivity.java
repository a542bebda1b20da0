/*
 * Shows a web page in an in-app web view with a header bar, a progress bar and an error layout
 * with a retry button. startLockScreen sets the layout and the activity field. initView reads
 * title, url and type from the intent extras, adds a language parameter to the URL and loads the
 * page. initView also installs a client for navigation, errors and titles, and a chrome client for
 * alerts, progress and file choosers. Finally it exposes a JsBridge to the page as JS2App. File
 * picks go through openImageChooser with request code 10000 and come back in onActivityResult to
 * whichever upload callback is pending. The back key steps back through web history before it
 * closes the page.
 */
package com.zb.newapp.base.activity;

import android.annotation.SuppressLint;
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
import com.zb.newapp.config.AppConfig2;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.JsBridge;
import com.zb.newapp.util.SchemeJumpUtils;
import com.zb.newapp.view.ProgressAnimator;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private TextView backView, titleView;
    private ImageView closeView;
    private String title;
    private WebView webView;
    private String url;
    private String type;
    /**
     * Callback for the older single-file chooser path. uploadCallbackArray serves the Lollipop
     * path. Each is set to null once it has received a value.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackArray;
    private JsBridge jsBridge;
    private Activity activity;
    /**
     * Only shareUrl starts as "". The other share fields stay null until a type "2" intent or a
     * bridge share call fills them.
     */
    private String shareDesc, shareTitle, shareImg, shareUrl = "";
    private ProgressBar progressBar;
    private View errorLayout;
    private View retryButton;
    private ProgressAnimator progressHelper;

    /**
     * Request code 10000 must match the checks in onActivityResult and handleFileChooserResult.
     */
    private void openImageChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"),
                10000);
    }

    private void showErrorView() {
        try {
            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            // The listener is attached again on each error. Retry hides the error layout and
            // reloads, and onProgressChanged makes the web view visible again once progress passes
            // 80.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorLayout.setVisibility(View.GONE);
                    webView.reload();
                }
            });
        } catch (Exception e) {
            AppUtils.logContextError(this, e);
        }
    }

    public void finish() {
        super.finish();
        // Setting the animator to null after release makes the clients' null checks skip any later
        // progress updates.
        if (progressHelper != null) {
            progressHelper.release();
            progressHelper = null;
        }
    }

    @Override
    public void initView() {
        backView = findViewById(R.id.tv_head_back);
        titleView = findViewById(R.id.tv_head_title);
        closeView = findViewById(R.id.iv_head_close);
        closeView.setOnClickListener(this);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        errorLayout = findViewById(R.id.layout_error_retry);
        retryButton = findViewById(R.id.iv_error_retry);

        // configureSettings blocks network images; onPageFinished lifts that block.
        configureSettings(webView);

        Bundle bundle = getIntent().getExtras();
        // The extras bundle and url are assumed non-null. url is used with contains straight away.
        title = bundle.getString("title");
        url = bundle.getString("url");
        type = bundle.getString("type");
        // Type "2" means the intent also carries share description, URL and image.
        if ("2".equals(type)) {
            shareDesc = bundle.getString("shareDes");
            shareUrl = bundle.getString("shareUrl");
            shareImg = bundle.getString("shareImg");
        }

        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
        backView.setOnClickListener(this);

        if (url.contains("?") && !url.contains("?lan=") && !url.contains("&lan=")) {
            url = url + "&lan=" + ChangeLanguageHelper.getLanguageCode();
        } else if (!url.contains("?")) {
            url = url + "?lan=" + ChangeLanguageHelper.getLanguageCode();
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        WebView.setWebContentsDebuggingEnabled(false);
        webView.getSettings().setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= 7) {
            webView.getSettings().setLoadWithOverviewMode(true);
        }

        // Created before the clients are installed, so the first onPageStarted finds it.
        progressHelper = new ProgressAnimator(progressBar);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title replaces the header only if it is non-empty and contains no "/",
                // so a title that looks like a URL leaves the intent's title in place.
                if (view != null && view.getTitle() != null && view.getTitle().length() > 0
                        && view.getTitle().indexOf("/") == -1) {
                    titleView.requestFocus();
                    titleView.setText(view.getTitle());
                }
                webView.getSettings().setBlockNetworkImage(false);
                // The close icon shows and hides with its word (the row that holds both).
                if (webView.canGoBack()) {
                    ((View) closeView.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) closeView.getParent()).setVisibility(View.GONE);
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                super.onPageStarted(view, url, facIcon);
                if (progressHelper != null)
                    progressHelper.show();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error stops the load, and no error layout is shown for it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String webRequest) {
                // Only the start page's site and the app's domain load here, where JS2App is
                // reachable; a link to any other site opens in the browser.
                String host = Uri.parse(webRequest).getHost();
                // The leading dot matches whole labels only. With domain "d.com", host "a.d.com"
                // gives ".a.d.com", which ends with ".d.com" and stays in the web view. Host
                // "xd.com" gives ".xd.com", which does not match, so the link opens outside the
                // app. Non-network URLs and URLs without a host always load here.
                if (URLUtil.isNetworkUrl(webRequest) && host != null && !host.equals(Uri.parse(url).getHost())
                        && !("." + host).endsWith("." + AppConfig2.getDomain())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webRequest)));
                    return true;
                }
                // Returning true after loading the URL ourselves stops the web view from also
                // handling the navigation.
                webView.loadUrl(webRequest);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Only this older error overload shows the error layout. The request-based
                // overload above just calls super.
                showErrorView();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Uses the activity field, so startLockScreen must have set it before any page
                // alert arrives.
                AlertDialog.Builder b = new AlertDialog.Builder(WebActivity.this.activity);
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The dialog cannot be cancelled, so OK is the only way to release
                                // the page's waiting alert call.
                                result.confirm();
                            }
                        });
                b.setCancelable(false);
                b.create().show();
                return true;
            }

            public void onProgressChanged(WebView view, int progress) {
                //根据进度设置加载进度条
                if (progressHelper != null) {
                    progressHelper.setProgress(progress);
                }
                // Shows the web view once loading passes 80 percent, unless the error layout is
                // visible.
                if (progress > 80 && errorLayout.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // A title containing "404" is treated as an error page.
                if (title.contains("404")) {
                    showErrorView();
                }
            }

            @TargetApi(21)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true commits to delivering a value later. handleFileChooserResult
                // delivers the chosen URIs, or null when nothing was picked.
                uploadCallbackArray = filePathCallback;
                openImageChooser();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                uploadCallback = filePathCallback;
                openImageChooser();
            }
        });

        // The bridge gets the activity field, which is also passed on to the route handlers below.
        jsBridge = new JsBridge(activity, webView);
        jsBridge.setShareListener(new JsBridge.ShareListener() {

            @Override
            public void share(String desc, String title, String img, String url) {
                shareDesc = title;
                shareTitle = desc;
                shareImg = img;
                shareUrl = url;

                // Replaces shareUrl with the loaded page URL when it is not an http or https URL.
                prepareShareUrl();
            }

        });
        jsBridge.setExchangeListener(new JsBridge.ExchangeListener() {
            @Override
            public void jumpToTrade(String dType, String dCode, String cid) {
                // A trade jump from the page only closes this screen.
                finish();
            }
        });

        jsBridge.setRouteListener(new JsBridge.RouteListener() {
            @Override
            public void openUrl(String url, String code, String id) {
                SchemeJumpUtils.handleJumpUrl(activity, url);
            }

            @Override
            public void openRoute(String route, String data, String type) {
                SchemeJumpUtils.handleJumpData(activity, data, type);
            }
        });
        // Page scripts reach the bridge under the name JS2App. shouldOverrideUrlLoading limits
        // which sites load into this web view.
        webView.addJavascriptInterface(jsBridge, "JS2App");
    }

    @Override
    protected void startLockScreen() {
        setContentView(R.layout.activity_web);
        activity = this;
    }

    public void prepareShareUrl() {
        // A null, empty or non-http shareUrl falls back to url, which includes the added language
        // parameter.
        if (!URLUtil.isNetworkUrl(shareUrl)){
            shareUrl = url;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10000) {
            // A result that arrives when no chooser is pending is ignored.
            if (uploadCallback == null && uploadCallbackArray == null)
                return;
            Uri data = null;
            if (intent != null && resultCode == RESULT_OK) {
                data = intent.getData();
            }
            // The Lollipop array callback takes priority and is resolved in
            // handleFileChooserResult.
            if (uploadCallbackArray != null) {
                handleFileChooserResult(requestCode,resultCode,intent);
            } else if (uploadCallback != null) {
                // null is also delivered on cancel, so the page's chooser is released either way.
                uploadCallback.onReceiveValue(data);
                uploadCallback = null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_head_back:
                // The header back button reuses the back-key logic. The KEYCODE_BACK branch never
                // reads the null event.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            case R.id.iv_head_close: {
                finish();
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Web history is consumed first. The page closes only when there is nothing left
                // to go back to.
                if (this.webView.canGoBack()) {
                    this.webView.goBack(); // goBack()表示返回webView的上一页面
                    return true;
                }
                finish();
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(WebView webView) {
        final WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(false);

        settings.setLoadWithOverviewMode(true);

        // mixed content mode
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);


        // Keeps network images from loading until onPageFinished lifts the block.
        settings.setBlockNetworkImage(true);

        settings.setAppCacheEnabled(true);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 10000)
            return;
        if (uploadCallbackArray == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // Several picks arrive as ClipData, one URI per item. A single pick arrives as the
            // data string, and a cancel leaves results null.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // When both are present, the data string wins and replaces the ClipData array with one
            // URI.
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        uploadCallbackArray.onReceiveValue(results);
        uploadCallbackArray = null;
    }
}
