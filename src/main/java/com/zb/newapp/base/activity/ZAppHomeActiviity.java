/*
 * Hosts the mini-app home page as a local HTML page inside a JsBridge web view, under a native
 * header bar whose colours and icons follow the app theme and the stored desktop style. initData
 * reads the desktop style, paints the header and loads either an installed page package or the
 * page bundled in the assets, passing language, theme and style in the query string. The page
 * calls back through named bridge handlers to show or hide the native title. It answers the style
 * button with a new style, which is stored and repainted. Theme changes arrive through onHide, and
 * list-change messages through getMessage reload the installed page.
 */
package com.zb.newapp.base.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zb.newapp.R;
import com.zb.newapp.bridge.JsBridgeHandlers;
import com.zb.newapp.bridge.WebBridgeHandler;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ZAppHomeManager;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Mini-app home page
 * */
public class ZAppHomeActiviity extends BaseActivity implements View.OnClickListener {

    /**
     * Header bar container; initApp only ever changes its background colour.
     */
    RelativeLayout mRlButtonElements;
    ImageView imgHeaderLeft;
    ImageView imgHeaderSearch;
    ImageView imgHeaderStyle;

    BridgeWebView webView;

    TextView titleView;

    private Unbinder unbinder;

    /**
     * Desktop style as a string: "1" selects the list icon and "0" the grid icon, and it is sent
     * to the page as the desktopStyle query value. It is set from settings in initData and
     * replaced by the page's reply when the style button is tapped.
     */
    String desktopStyle;
    /**
     * Repaints the header for the current theme and desktopStyle, and is rerun after style and
     * theme changes. Each view is null-checked, so a call while the views are unbound changes
     * nothing.
     */
    private void initApp() {

        // Theme mode 0 selects the light resources; every other value falls into the night branch.
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            if (imgHeaderSearch != null) {
                imgHeaderSearch.setImageResource(R.mipmap.icon_market_top_search_black);
            }
            if (imgHeaderStyle!=null){
                // A desktopStyle other than "1" or "0", including null, leaves the style icon as
                // it was.
                if ("1".equals(desktopStyle)){
                    imgHeaderStyle.setImageResource(R.mipmap.icon_zapp_home_style_list_light);
                }else if ("0".equals(desktopStyle)){
                    imgHeaderStyle.setImageResource(R.mipmap.icon_zapp_home_style_grid_light);
                }
            }
            if (mRlButtonElements != null) {
                mRlButtonElements.setBackgroundColor(getResources().getColor(R.color.custom_zapp_home_bar_bg_light));
            }
            if (titleView!=null){
                titleView.setTextColor(getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_light));
            }
        } else {
            if (imgHeaderSearch != null) {
                imgHeaderSearch.setImageResource(R.mipmap.icon_market_top_search);
            }
            if (imgHeaderStyle!=null){
                if ("1".equals(desktopStyle)){
                    imgHeaderStyle.setImageResource(R.mipmap.icon_zapp_home_style_list_night);
                }else if ("0".equals(desktopStyle)){
                    imgHeaderStyle.setImageResource(R.mipmap.icon_zapp_home_style_grid_night);
                }
            }
            if (mRlButtonElements != null) {
                mRlButtonElements.setBackgroundColor(getResources().getColor(R.color.custom_zapp_home_bar_bg_night));
            }
            if (titleView!=null){
                titleView.setTextColor(getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_night));
            }
        }
    }


    /**
     * Builds the query appended to the page URL. With theme mode 0 and desktopStyle "1" the result
     * is "?lang=<language id>&theme=0&desktopStyle=1". A null desktopStyle is appended as the text
     * "null", and no value is URL-encoded.
     */
    private String buildQueryString() {
        StringBuilder sb = new StringBuilder();
        sb.append("?lang=");
        sb.append(ChangeLanguageHelper.getLanguageId());
        sb.append("&theme=");
        sb.append(SettingsManager.getInstance().getThemeMode());
        sb.append("&desktopStyle=");
        sb.append(desktopStyle);
        return sb.toString();
    }


    /**
     * Fades the title out over 250 ms. The visibility check turns repeated calls into no-ops, so
     * the animation does not restart while the title is already gone.
     */
    private void hideTitle() {
        if (titleView != null && titleView.getVisibility() != View.GONE) {
            titleView.setVisibility(View.GONE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(250);
            titleView.startAnimation(alphaAnimation);
        }
    }

    /**
     * Fades the title in over 250 ms, but only when it is not already visible, so a call while it
     * is shown does not update the text. An empty or null title keeps the previous text.
     */
    private void showTitle(String title) {
        if (titleView != null && titleView.getVisibility() != View.VISIBLE) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            titleView.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(250);
            titleView.startAnimation(alphaAnimation);
        }
    }

    /**
     * The handler names are the contract with the page's script; renaming one breaks the matching
     * call made from the page.
     */
    private void registerJsHandlers() {

        webView.registerHandler("showNavTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The payload must be a JSON object. A missing title key is ignored and
                    // malformed JSON is only logged, and the callback function is never invoked.
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("title")) {
                        String title = jsonObject.getString("title");
                        showTitle(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("hideNavTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                hideTitle();
            }
        });


        // Handler objects built with this activity's context; what each handler does is defined in
        // those classes.
        JsBridgeHandlers bridgeHandlers = new JsBridgeHandlers(context);
        //app信息
        webView.registerHandler("getAppVersion", bridgeHandlers.versionHandler);
        webView.registerHandler("getThemeStyle", bridgeHandlers.userIdHandler);
        webView.registerHandler("getCurrentLanguage", bridgeHandlers.versionCodeHandler);
        webView.registerHandler("networkRequest", bridgeHandlers.requestHandler);
        webView.registerHandler("getLocalInfo", bridgeHandlers.deviceInfoHandler);
        webView.registerHandler("isPrdEnv", bridgeHandlers.successHandler);
        webView.registerHandler("showTabBar", bridgeHandlers.showMenuHandler);
        webView.registerHandler("getZAppHomeVersion", bridgeHandlers.zAppHomeVersionHandler);

        //模块跳转
        WebBridgeHandler jsBridgeHandlers = new WebBridgeHandler(context);
        webView.registerHandler("moduleJump", jsBridgeHandlers.openPageHandler);
        webView.registerHandler("getServerDomain", jsBridgeHandlers.channelHandler);


    }

    private void configureWebView() {
        // Content debugging is a static switch covering every web view in the process, and the
        // call only exists from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        WebSettings webSettings = webView.getSettings();

        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        // Pages loaded from file URLs may read local files (setAllowFileAccess below), but their
        // scripts may not read other file URLs or other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // App cache limit of 1024 * 1024 * 8 = 8,388,608 bytes, kept in the application's cache
        // directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = context.getApplicationContext().getCacheDir()
                .getAbsolutePath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        //SDK 21后 默认不允许http、https混合
        if (Build.VERSION.SDK_INT >= 21) {
            /*
            MIXED_CONTENT_NEVER_ALLOW：不允许混合。
            MIXED_CONTENT_COMPATIBILITY_MODE：兼容模式，一些 HTTPS URL 下允许 HTTP 资源加载
            MIXED_CONTENT_ALWAYS_ALLOW：允许混合。不管是https还是http，没有限制。
            * */
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        registerJsHandlers();


        // The back key walks the web view history first. Only when there is no earlier page does
        // it return false, so the activity handles the key itself.
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    // goBack is posted to the UI thread while true is returned at once to consume
                    // the key.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.goBack();
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Whenever a list-changed message arrives, reloads the page from the installed package for the
     * stored version, carrying the current query parameters.
     */
    @Override
    public void getMessage(Message message) {
        if (MessageHub.isListChanged(message)) {
            String version = SettingsManager.getInstance().getZAppHomeVersion();
            webView.loadUrl("file://" + ZAppHomeManager.getInstance(context).getIndexPath(version) + buildQueryString());
        }
    }

    /**
     * Configures the web view and sends clicks on the three header icons to onClick, which
     * dispatches them by view id.
     */
    @Override
    protected void initView() {
        super.initView();
        configureWebView();

        imgHeaderLeft.setOnClickListener(this);
        imgHeaderSearch.setOnClickListener(this);
        imgHeaderStyle.setOnClickListener(this);

    }

    /**
     * Sets the layout, then binds the views. Any earlier binding is released first, because
     * rebinding replaces every bound field.
     */
    @Override
    protected void startLockScreen() {
        setContentView(R.layout.activity_main_zapp);
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_header_left:
                finish();
                break;
            case R.id.img_header_search:
                NavigationHelper.startFlutterActivityPage(this, "ZApp/ZAppListSearch", "");
                break;

            // Asks the page to switch style. The page's reply becomes the new desktopStyle, is
            // stored in settings and repaints the header icon, and later URL loads carry it in
            // their query.
            case R.id.img_header_style:
                if (webView != null) {
                    webView.callHandler("desktopStyleChange", "", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            desktopStyle = data;
                            SettingsManager.getInstance().setDesktopStyle(desktopStyle);
                            initApp();
                        }
                    });
                }
                break;

        }

    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    /**
     * pauseTimers pauses JavaScript timers for every web view in the process, so it must stay
     * paired with resumeTimers in onResume.
     */
    @Override
    public void onPause() { // 应用程序挂起的时候，调用webview的onPause和pauseTimers()方法
        super.onPause();
        webView.onPause();
        webView.pauseTimers();

    }

    @Override
    public void onResume() {// 应用程序从后台唤醒时，webview的onResume和resumeTimers()方法
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    /**
     * Repaints the header for the current theme, then sends the theme mode to the page as a string
     * such as "0" through themeStyleChange, without a callback.
     */
    @Override
    public void onHide() {
        initApp();
        if (webView != null) {
            webView.callHandler("themeStyleChange", "" + SettingsManager.getInstance().getThemeMode(), null);
        }
    }

    @Override
    protected void initData(Bundle state) {
        super.initData(state);
        // desktopStyle is read before initApp and buildQueryString because both depend on it.
        desktopStyle = SettingsManager.getInstance().getDesktopStyle();
        initApp();
        String version = SettingsManager.getInstance().getZAppHomeVersion();
        // The installed page is loaded only when the stored version both passes isNewerVersion and
        // has its package present. Otherwise the stored version is overwritten with the bundled
        // value and the asset page is loaded, so later list-change reloads use that version.
        if (ZAppHomeManager.getInstance(context).isNewerVersion(version)
                && ZAppHomeManager.getInstance(context).hasHomeInstalled(version, true)) {
            webView.loadUrl("file://" + ZAppHomeManager.getInstance(context).getIndexPath(version) + buildQueryString());
        } else {
            version = "1.2.7";
            SettingsManager.getInstance().setZAppHomeVersion(version);
            webView.loadUrl("file:///android_asset/zappHome/index.html" + buildQueryString());
        }
    }
}
