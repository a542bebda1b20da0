/*
 * Home screen fragment that hosts a local HTML page in a BridgeWebView under a native header with
 * a menu button, a search button, a list/grid style toggle and a title the page can show or hide.
 * onLoadData reads the desktop style, colors the header for the current theme and loads either an
 * installed page version from ZAppHomeManager or the copy bundled in assets, passing language,
 * theme and style in the query string. initView then places the header below the status bar,
 * configures the WebView and registers the JS bridge handlers. The page is reloaded when a
 * list-changed message arrives, and theme and style changes are pushed to it through callHandler.
 */
package com.zb.newapp.base.fragment;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.ScreenUtil;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ZAppHomeManager;
import com.zb.newapp.bridge.JsBridgeHandlers;
import com.zb.newapp.bridge.WebBridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ZAppHomeFragment extends BaseFragment implements View.OnClickListener {

    RelativeLayout mRlButtonElements;
    LottieAnimationView imgHeaderLeft;
    ImageView imgHeaderSearch;
    ImageView imgHeaderStyle;

    BridgeWebView webView;

    TextView titleView;

    String desktopStyle; //列表桌面样式

    /**
     * Private, so it does not override BaseFragment's method of the same name; it only recolors
     * the header. Each view is null-checked, so a call after unbind skips that view. desktopStyle
     * "1" picks the list icon and "0" the grid icon; any other value leaves the icon unchanged.
     */
    private void registerAndApplyTheme() {
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            if (imgHeaderLeft != null) {
                imgHeaderLeft.setAnimation("menu_animation_black.json");
            }
            if (imgHeaderSearch != null) {
                imgHeaderSearch.setImageResource(R.mipmap.icon_market_top_search_black);
            }
            if (null != imgHeaderStyle) {
                if ("1".equals(desktopStyle)) {//列表图标
                    imgHeaderStyle.setImageResource(R.mipmap.icon_zapp_home_style_list_light);
                } else if ("0".equals(desktopStyle)) {
                    imgHeaderStyle.setImageResource(R.mipmap.icon_zapp_home_style_grid_light);
                }
            }
            if (null != mRlButtonElements) {
                mRlButtonElements.setBackgroundColor(getResources().getColor(R.color.custom_zapp_home_bar_bg_light));
            }

            if (null != titleView) {
                titleView.setTextColor(getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_light));
            }
        } else {
            if (imgHeaderLeft != null) {
                imgHeaderLeft.setAnimation("menu_animation.json");
            }
            if (imgHeaderSearch != null) {
                imgHeaderSearch.setImageResource(R.mipmap.icon_market_top_search);
            }
            if (null != imgHeaderStyle) {
                if ("1".equals(desktopStyle)) {//列表图标
                    imgHeaderStyle.setImageResource(R.mipmap.icon_zapp_home_style_list_night);
                } else if ("0".equals(desktopStyle)) {
                    imgHeaderStyle.setImageResource(R.mipmap.icon_zapp_home_style_grid_night);
                }
            }
            if (null != mRlButtonElements) {
                mRlButtonElements.setBackgroundColor(getResources().getColor(R.color.custom_zapp_home_bar_bg_night));
            }
            if (null != titleView) {
                titleView.setTextColor(getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_night));
            }
        }
    }

    /*** 顶部留出状态栏高度*/
    private void applyStatusBarMargin() {
        // The cast requires the header's parent to be a LinearLayout; the top margin moves the
        // header below the status bar.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
        if (null != mRlButtonElements) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlButtonElements.getLayoutParams();
            params.topMargin = statusBarHeight;
            mRlButtonElements.setLayoutParams(params);
        }
    }


    private String buildPageQuery() {
        // Example: theme mode 1 and desktopStyle "0" give a query ending in
        // "&theme=1&desktopStyle=0"; a null desktopStyle is appended as the text null.
        return "?lang=" + ChangeLanguageHelper.getLanguageId() + "&theme="
                + SettingsManager.getInstance().getThemeMode() + "&desktopStyle=" + desktopStyle;
    }

    private void hideTitle() {
        // The visibility checks make repeated hide or show calls no-ops, so the 250 ms fade runs
        // only on an actual change.
        if (titleView.getVisibility() != View.GONE) {
            titleView.setVisibility(View.GONE);

            AlphaAnimation hideAnimation = new AlphaAnimation(1f, 0f);
            hideAnimation.setDuration(250);
            titleView.startAnimation(hideAnimation);
        }
    }

    private void showTitle(String title) {
        if (titleView.getVisibility() != View.VISIBLE) {
            // An empty title keeps the previous text but still shows the view.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            titleView.setVisibility(View.VISIBLE);
            AlphaAnimation showAnimation = new AlphaAnimation(0f, 1f);
            showAnimation.setDuration(250);
            titleView.startAnimation(showAnimation);
        }
    }

    private void registerJsHandlers() {
        webView.registerHandler("showNavTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                try {
                    // The page sends a JSON object; data without a title key is ignored, and
                    // malformed JSON only prints a stack trace.
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("title")) {
                        showTitle(jsonObject.getString("title"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("hideNavTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                hideTitle();
            }
        });


        // The page calls these handlers by their string names, so renaming one here breaks the
        // matching call on the page side.
        JsBridgeHandlers handlers = new JsBridgeHandlers(getContext());
        webView.registerHandler("getAppVersion", handlers.versionHandler);
        webView.registerHandler("getThemeStyle", handlers.userIdHandler); //获取主题风格
        webView.registerHandler("getCurrentLanguage", handlers.versionCodeHandler); // 获取语言id
        webView.registerHandler("networkRequest", handlers.requestHandler);
        webView.registerHandler("getLocalInfo", handlers.deviceInfoHandler);
        webView.registerHandler("isPrdEnv", handlers.successHandler);
        webView.registerHandler("showTabBar", handlers.showMenuHandler);
        webView.registerHandler("getZAppHomeVersion", handlers.zAppHomeVersionHandler);

        WebBridgeHandler wHandler = new WebBridgeHandler(getContext());
        webView.registerHandler("moduleJump", wHandler.openPageHandler);
        webView.registerHandler("getServerDomain", wHandler.channelHandler);
    }

    private void setupWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //如果想动态设置WebView是否可调试, Android SDK API 19以上
            WebView.setWebContentsDebuggingEnabled(false);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of application cache, stored in the app's cache
        // directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        registerJsHandlers();

        // 进行返回等事件监听，所有返回都通过webView内部栈回退
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Back is consumed only while the WebView has history; returning false otherwise
                // lets the key reach the activity.
                if (KeyEvent.KEYCODE_BACK == i && webView.canGoBack()) {
                    getActivity().runOnUiThread(new Runnable() {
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

    @Override
    public void getMessage(Message message) {
        // Reloads the installed version's index page with a fresh query, so the page gets the
        // current language, theme and style.
        if (MessageHub.isListChanged(message)) {
            String version = SettingsManager.getInstance().getZAppHomeVersion();
            webView.loadUrl("file://" + ZAppHomeManager.getInstance(getContext()).getIndexPath(version)
                    + buildPageQuery());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_zapp;
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs after onLoadData, so the page URL has already been requested when the settings and
        // handlers are set up here.
        applyStatusBarMargin();
        setupWebView();
        imgHeaderLeft.setOnClickListener(this);
        imgHeaderSearch.setOnClickListener(this);
        imgHeaderStyle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_header_left:
                ((MainActivity) activity).getDrawerMenuView().openMenu();
                break;
            case R.id.img_header_search:
                NavigationHelper.startFlutterActivityPage(getActivity(), "ZApp/ZAppListSearch", "");
                break;
            case R.id.img_header_style:
                if (null != webView) {
                    // The page answers with the new style string, which is stored in the field and
                    // in settings and then used to redraw the style icon.
                    webView.callHandler("desktopStyleChange", "", new CallBackFunction() {
                        @Override
                        public void onCallBack(String desktopStyle) {
                            ZAppHomeFragment.this.desktopStyle = desktopStyle;
                            SettingsManager.getInstance().setDesktopStyle(desktopStyle);
                            registerAndApplyTheme();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the base unbind, which would otherwise only null the
        // field.
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers applies to every WebView in the process, pausing their JavaScript timers;
        // onResume resumes them.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    public void onHide() {
        registerAndApplyTheme();
        if (null != webView) {
            // theme style change callback to h5  theme = 0(light) 1 (night)
            webView.callHandler("themeStyleChange", "" + SettingsManager.getInstance().getThemeMode(), null);
        }
    }

    @Override
    protected void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);
        desktopStyle = SettingsManager.getInstance().getDesktopStyle();
        registerAndApplyTheme();
        String version = SettingsManager.getInstance().getZAppHomeVersion();
        // The installed copy is used only if isNewerVersion passes and hasHomeInstalled confirms
        // it; otherwise the stored version is reset to 1.2.7 and the copy in the assets is loaded.
        if (ZAppHomeManager.getInstance(getActivity()).isNewerVersion(version) &&
                ZAppHomeManager.getInstance(getActivity()).hasHomeInstalled(version, true)) {
            webView.loadUrl("file://" + ZAppHomeManager.getInstance(getContext()).getIndexPath(version)
                    + buildPageQuery());
        } else {
            SettingsManager.getInstance().setZAppHomeVersion("1.2.7");
            webView.loadUrl("file:///android_asset/zappHome/index.html" + buildPageQuery());
        }
    }
}
