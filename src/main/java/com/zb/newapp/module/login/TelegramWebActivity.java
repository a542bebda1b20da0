/*
 * Hosts a web sign-in page in a WebView and turns its Telegram login result into an app session.
 * initView reads the URL, title and options from the intent extras, may append a language
 * parameter, configures the WebView and loads the page; pop-up windows the page opens are placed
 * in a TelegramDialog. The result arrives as a broadcast with action "telegramLoginSucceeded"
 * carrying JSON, which loginWithTelegram sends to the server. Depending on the reply it opens the
 * phone-binding screen, stores the user and opens the main screen, or shows the server message.
 * The receiver is registered in initView and onResume and dropped in onPause, and page scripts
 * reach the app through a WebJsBridge named JS2App.
 */
package com.zb.newapp.module.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zb.newapp.R;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.LoginResult;
import com.zb.newapp.entity.LoginType;
import com.zb.newapp.entity.TelegramReponseBean;
import com.zb.newapp.entity.TitleLocationType;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.HttpResultCallback;
import com.zb.newapp.network.ProgressSubscriber2;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SchemeJumpUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.WebJsBridge;
import com.zb.newapp.view.ProgressAnimator;
import com.zb.newapp.view.TelegramDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TelegramWebActivity extends BaseActivity implements View.OnClickListener {
    private String title;
    private String url;
    /**
     * Non-null while a receiver is registered; onPause nulls it after unregistering, which is what
     * lets onResume register a fresh one without stacking two.
     */
    public BroadcastReceiver loginReceiver;
    private TextView backView;
    private TextView titleView;
    private ImageView closeView;
    private WebView webView;
    private TelegramDialog telegramDialog;
    private ProgressAnimator progressHelper;
    private ProgressBar progressBar;
    private View errorLayout;
    private View retryView;

    private String type;
    private String shareDesc;
    private WebJsBridge jsBridge;
    private String shareTitle;
    /**
     * Starts empty so that initApp falls back to the page URL when no share link has been
     * supplied.
     */
    private String shareUrl = "";
    private String shareImage;

    private ValueCallback<Uri> fileCallback;
    /**
     * Held from onShowFileChooser until onActivityResult answers the page, then cleared so the
     * next chooser starts fresh.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private Activity activity;

    /**
     * These three defaults are overridden only when the extras "isNeedLan", "isNeedClose" or
     * "titleLocation" are present.
     */
    private boolean needLan = true;
    private boolean needClose = true;
    private TitleLocationType titleLocation = TitleLocationType.center;

    /**
     * Only the "telegramLoginSucceeded" action is acted on; the extra under the same key holds the
     * JSON passed to loginWithTelegram, and any other action is ignored.
     */
    private BroadcastReceiver createLoginReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Bundle bundle = intent.getExtras();
                if ("telegramLoginSucceeded".equals(action)) {
                    String strData = bundle.getString("telegramLoginSucceeded");
                    loginWithTelegram(strData);
                }
            }

        };
    }

    // 打开系统图库选择图片
    private void openImageChooser() {
        // Request code 10000 is the one onActivityResult and handleFileResult match to route the
        // picked image back to the page.
        Intent in = new Intent(Intent.ACTION_GET_CONTENT);
        in.addCategory(Intent.CATEGORY_OPENABLE);
        in.setType("image/*");
        startActivityForResult(Intent.createChooser(in, "Image Chooser"), 10000);
    }

    /**
     * Hides the WebView behind the error layout. The retry click hides the layout and reloads, and
     * onProgressChanged shows the WebView again once progress passes 80. Any exception here is
     * logged rather than thrown.
     */
    private void showErrorRetry() {
        try {
            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            retryView.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Sticky subscriber on the main thread: a Message that MessageHub.isResume accepts finishes
     * this page. Because it is sticky, the latest such Message posted before this object
     * subscribes is delivered on subscription as well.
     */
    @Subscribe (sticky = true, threadMode = ThreadMode.MAIN)
    public void closeTelegramLogin(Message data) {
        if (MessageHub.isResume(data) && activity != null) {
            activity.finish();
        }
    }

    /**
     * The animator is released after finishing; nulling it makes the later null checks in
     * onPageStarted and onProgressChanged skip it.
     */
    @Override
    public void finish() {
        super.finish();
        if (progressHelper != null) {
            progressHelper.release();
            progressHelper = null;
        }
    }

    /**
     * Precondition: the launching intent must carry extras, and "url" must be non-null, since it
     * is searched for "?" when needLan is true and then loaded.
     */
    @Override
    public void initView() {
        activity = this;
        RelativeLayout webLayout = (RelativeLayout) findViewById(R.id.rl_web_activity);
        backView = (TextView) findViewById(R.id.tv_head_back);
        titleView = (TextView) findViewById(R.id.tv_head_title);
        closeView = (ImageView) findViewById(R.id.iv_head_close);
        closeView.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorLayout = findViewById(R.id.layout_error_retry);
        retryView = findViewById(R.id.iv_error_retry);
        Bundle tmpBundle = getIntent().getExtras();
        title = tmpBundle.getString("title");
        url = tmpBundle.getString("url");
        type = tmpBundle.getString("type");

        if (tmpBundle.containsKey("isNeedLan")) {
            needLan = tmpBundle.getBoolean("isNeedLan");
        }
        if (tmpBundle.containsKey("isNeedClose")) {
            needClose = tmpBundle.getBoolean("isNeedClose");
        }
        if (tmpBundle.containsKey("titleLocation")) {
            titleLocation = (TitleLocationType) tmpBundle.getSerializable("titleLocation");
        }
        // Type "2" supplies a share link under "shareUrl", which initApp later checks.
        if ("2".equals(type)) {
            tmpBundle.getString("shareDes");
            shareUrl = tmpBundle.getString("shareUrl");
            tmpBundle.getString("shareImg");
        }
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
        // Left placement only changes gravity, and it relies on the title's layout params being
        // LinearLayout params, as the cast requires.
        if (titleLocation == TitleLocationType.left) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();

            lp.gravity = Gravity.LEFT;
            titleView.setLayoutParams(lp);
        }
        // The close icon shows and hides with its word (the row that holds both).
        ((View) closeView.getParent()).setVisibility(needClose ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(this);

        // 注册广播接收器
        loginReceiver = createLoginReceiver();
        // onResume registers again only after onPause has cleared loginReceiver, so this
        // registration and that one never overlap.
        IntentFilter filter = new IntentFilter();
        filter.addAction("telegramLoginSucceeded");
        context.registerReceiver(loginReceiver, filter);
        progressHelper = new ProgressAnimator(progressBar);
        // Example with language code L: "page?a=1" becomes "page?a=1&lan=L", "page" becomes
        // "page?lan=L", and a URL already holding "?lan=" or "&lan=" is left as it is.
        if (needLan) {
            if (url.contains("?") && !url.contains("?lan=") && !url.contains("&lan=")) {
                String lanstr = "&lan=" + ChangeLanguageHelper.getLanguageCode();
                url = url + lanstr;
            } else if (!url.contains("?")) {
                String lanstr = "?lan=" + ChangeLanguageHelper.getLanguageCode();
                url = url + lanstr;
            }
        }

        configureWebView(webView);

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page's own title is used only when no "title" extra was given, and titles
                // containing "/" are skipped.
                if (TextUtils.isEmpty(title)) {
                    if (view != null && view.getTitle() != null && view.getTitle().length() > 0) {
                        if (view.getTitle().indexOf("/") == -1) {
                            titleView.requestFocus();
                            titleView.setText(view.getTitle());
                        }
                    }
                }
                // Network images were blocked in configureWebView, so they load only once the page
                // has finished.
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressHelper != null) progressHelper.show();
            }

            // Calling super lets the platform pass main-frame errors on to the older
            // onReceivedError overload below, which shows the retry layout.
            @TargetApi (Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError err) {
                // Any certificate error cancels that load; there is no path here that proceeds.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String uri) {
                view.loadUrl(uri);
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showErrorRetry();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                if (telegramDialog != null) {
                    telegramDialog.dismiss();
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                telegramDialog = new TelegramDialog((Activity) context);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(telegramDialog.getWebView());
                resultMsg.sendToTarget();
                telegramDialog.show();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                        if (telegramDialog != null) {
                            telegramDialog.dismiss();
                        }
                    }
                });
                builder.setCancelable(false);
                if (context != null && !((Activity) context).isFinishing()) {
                    builder.create().show();
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressHelper != null) progressHelper.setProgress(newProgress);
                if (newProgress > 80) {
                    if (errorLayout.getVisibility() != View.VISIBLE) webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title containing "404" is treated as a failed load.
                if (title.contains("404")) {
                    showErrorRetry();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                TelegramWebActivity.this.filePathCallback = filePathCallback;
                openImageChooser();
                return true;
            }
        });
        // The share callback stores the page's share fields, then initApp replaces a non-http(s)
        // share link with the page URL.
        jsBridge = new WebJsBridge(context, webView);
        jsBridge.setShareListener(new WebJsBridge.ShareCallback() {
            @Override
            public void share(String title, String desc, String image, String url) {
                shareDesc = desc;
                shareTitle = title;
                shareImage = image;
                shareUrl = url;
                initApp();
            }
        });
        jsBridge.setTransListener(new WebJsBridge.TransCallback() {
            @Override
            public void openTrade(String symbol, String currencyType, String exchangeType) {
                finish();
            }
        });
        jsBridge.setTransListener(new WebJsBridge.TransCallback() {
            @Override
            public void openTrade(String symbol, String currencyType, String exchangeType) {
                finish();
            }
        });
        jsBridge.setRouteListener(new WebJsBridge.RouteCallback() {
            @Override
            public void openUrl(String url, String phone, String paramJSON) {
                SchemeJumpUtils.handleJumpUrl(context, url);
            }

            @Override
            public void openRoute(String url, String route, String paramJSON) {
                SchemeJumpUtils.handleJumpData(context, route, paramJSON);
            }
        });

        // Page scripts reach the bridge and its listeners under the name JS2App.
        webView.addJavascriptInterface(jsBridge, "JS2App");

    }

    /**
     * initView's view lookups need this layout to have been set first.
     */
    @Override
    protected void startLockScreen() {
        setContentView(R.layout.activity_web_telegram);
    }

    /**
     * URLUtil.isNetworkUrl accepts only http or https, so an empty or null share link falls back
     * to url.
     */
    public void initApp() {
        if (!URLUtil.isNetworkUrl(shareUrl)) {
            shareUrl = url;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10000) {
            // If no callback is pending, no page is waiting for a file and the result is dropped.
            if (fileCallback == null && filePathCallback == null) return;

            Uri retVal = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;

            if (filePathCallback != null) {
                handleFileResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(retVal);
                fileCallback = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        int id = v.getId();
        if (id == R.id.iv_head_close) {
            finish();
        } else if (id == R.id.tv_head_back) {
            if (needClose) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();// 返回前一个页面
                return true;
            } else {
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginReceiver == null) {
            loginReceiver = createLoginReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("telegramLoginSucceeded");
            context.registerReceiver(loginReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        // Stops receiving login broadcasts while paused; nulling the field tells onResume to
        // register a new receiver.
        super.onPause();
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * JavaScript and DOM storage are on for the sign-in page, and file access is off. Multiple
     * windows with automatic window opening route pop-ups to onCreateWindow. Network images stay
     * blocked until onPageFinished, and remote debugging is off from KitKat on.
     */
    private void configureWebView(WebView myWebView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        {

            WebSettings settings = myWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setAllowFileAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setDatabaseEnabled(true);
            settings.setSupportMultipleWindows(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setBlockNetworkImage(true);
            settings.setAppCacheEnabled(true);
        }

    }

    @TargetApi (Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000 && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) results = new Uri[] {
                        Uri.parse(dataString)};
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    /**
     * Malformed or null JSON gives a null bean and the method returns without a request. Each
     * absent field becomes "" so the server always receives all seven keys.
     */
    public void loginWithTelegram(String strData) {

        TelegramReponseBean bean = null;
        try {
            bean = new Gson().fromJson(strData, TelegramReponseBean.class);
        } catch (JsonSyntaxException e) {
            AppUtils.logDebugError(e);
        }
        if (bean == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", bean.getId() == null ? "" : bean.getId());
        map.put("auth_date", bean.getAuth_date() == null ? "" : bean.getAuth_date());
        map.put("first_name", bean.getFirst_name() == null ? "" : bean.getFirst_name());
        map.put("last_name", bean.getLast_name() == null ? "" : bean.getLast_name());
        map.put("hash", bean.getHash() == null ? "" : bean.getHash());
        map.put("photo_url", bean.getPhoto_url() == null ? "" : bean.getPhoto_url());
        map.put("username", bean.getUsername() == null ? "" : bean.getUsername());
        HttpResultCallback<LoginResult> callback = new HttpResultCallback<LoginResult>() {
            @Override
            public void onResult(HttpResult<LoginResult> result) {
                // With no resMsg, both msg and code are null, so a reply without data ends in the
                // toast branch.
                String msg = result.getResMsg() == null ? null : result.getResMsg().getMessage();
                String code = result.getResMsg() == null ? null : result.getResMsg().getCode();
                LoginResult datas = result.getDatas();
                // Code "1032" with data opens the phone-binding screen, carrying the returned key
                // and loginType telegramLogin.
                if ("1032".equals(code) && datas != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key", datas.getKey());
                    bundle.putSerializable("loginType", LoginType.telegramLogin);
                    NavigationHelper.startBindPhoneActivity(context, bundle);
                } else if (datas != null) {
                    UserInfo userbean = datas.getUserInfo();
                    if (userbean != null) {
                        SettingsManager.getInstance().putString("login_name", userbean.getUserName());
                    }

                    if (userbean != null) {
                        userbean.setIs_online("1");
                    }
                    if (userbean != null) {
                        userbean.setToken(datas.getToken());
                    }
                    if ("1000".equals(code)) {
                        UserInfoDao.getInstance().updateLoginUser(userbean);

                        MessageHub.sendStart();
                        NavigationHelper.startMainActivity((Activity) context, null);
                    }

                } else if ("1030".equals(code)) {
                } else {
                    showToastMessage(msg);
                }
            }

			@Override
			public void onError(int errorCode, String errorMessage) {
			}
        };

        // context is cast to Activity for the progress subscriber, so it must be an Activity here.
        HttpMethods.createSessionInstance().submitSecure(new ProgressSubscriber2<LoginResult>(callback, (Activity) context), map);
    }
}
