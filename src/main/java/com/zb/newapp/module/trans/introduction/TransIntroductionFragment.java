/*
 * Shows an introduction page for one trading pair in a com.tencent.smtt WebView that loads a
 * bundled HTML asset. The symbol comes in through the fragment arguments and is looked up in the
 * platform-set table to get the currency and exchange codes. The currency code, theme, language
 * and API host are then placed in the asset URL's query string. Nothing loads until onFirstVisible
 * sets lazyLoaded, configures the view and schedules the first load; later loads come from
 * loadData, onHide and announcement messages. Each load also posts a delayed notifyWaiter, which
 * sends one message to pendingHandler if one is set.
 */
package com.zb.newapp.module.trans.introduction;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.module.trans.TransTypeFragment;
import com.zb.newapp.network.LoadingHandler;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 行情-介绍
 */
public class TransIntroductionFragment extends TransTypeFragment {
    private List<Object> productListData = new ArrayList<>();
    /**
     * Result of the last platform-set lookup for defaultKey; it may be null or invalid, and then
     * the pair fields keep their earlier values.
     */
    protected PlatformSet platformSet;

    //可见 - UI是否已经显示
    public boolean uiVisible = false;
    //UI是否已经加载
    public boolean lazyLoaded = false;

    protected LinearLayout mWebViewRelativeLayout;
    /**
     * Bound by TransIntroductionFragment_ViewBinding and set to null after teardown in
     * onDestroyView or onDestroy, which is why most methods check it before use.
     */
    protected WebView mWebView;

    /**
     * Set to "light" or "dark" on every loadWebPage call and sent as the theme query parameter.
     */
    String themeName = "";

    /**
     * Stores the symbol under "SYMBOL", which readIntentData reads back after the view is created.
     * A fragment built without arguments skips the platform-set lookup entirely.
     */
    public static TransIntroductionFragment newInstance(String symbol) {
        Bundle args = new Bundle();
        args.putString("SYMBOL", symbol);
        TransIntroductionFragment fragment = new TransIntroductionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gets one message with what 2 from notifyWaiter and is then cleared; nothing is sent while it
     * is null.
     */
    private LoadingHandler pendingHandler;

    @Override
    public int getLayoutId() {
        return R.layout.layout_fragment_trans_introduction;
    }

    //读取传入参数
    @Override
    public void afterViewCreated() {
        readIntentData();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        uiVisible = false;
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // lazyLoaded must be true before the posted reloadPage runs, because reloadPage and
        // resetWebView do nothing while it is false.
        uiVisible = true;
        lazyLoaded = true;
        // initView uses mWebView without a null check, so the view must already be bound when the
        // fragment first becomes visible.
        initView();
        setupWebViewClient();

        // The first load is posted 100 ms later on the main handler instead of running inline;
        // reloadPage checks lazyLoaded again when it fires.
        MyApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadPage();
            }
        }, 100);

    }

    @Override
    public void onVisible() {
        super.onVisible();
        uiVisible = true;

        // Language resources are applied again each time the fragment becomes visible; the web
        // page only picks up a new language on its next loadWebPage.
        ChangeLanguageHelper.syncLanguage();
        ChangeLanguageHelper.applyResources(activity);
    }

    public void notifyWaiter() {
        if (pendingHandler != null) {
            // The handler is cleared right after sending, so each handler gets at most one message
            // even though both the delayed post in loadWebPage and settings-changed messages call
            // this method.
            pendingHandler.obtainMessage(2).sendToTarget();
            pendingHandler = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the WindowManager from the application context rather than from the activity.
        // activity must already be non-null when onCreate runs, or this line throws a
        // NullPointerException.
        WindowManager win = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        injectWindowManager(win);
    }

    @Override
    public void onDestroy() {
        LogUtil.debug("TransIntroductionFragment", "onDestroy");
        if (mWebView != null) {
            // The view is detached from its parent before it is stopped and destroyed, so it is no
            // longer in the hierarchy during teardown.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            mWebView.stopLoading();

            mWebView.getSettings().setJavaScriptEnabled(false);
            // JavaScript is switched off and a blank page is loaded, so the old page stops running
            // script before its history is cleared and the view is destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
            // Setting the field to null makes this teardown run once: whichever of onDestroyView
            // and onDestroy runs first does the work, and the other finds null and skips it.
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.debug("TransIntroductionFragment", "onDestroyView");
        // Same teardown as in onDestroy; the fragment lifecycle normally calls onDestroyView
        // first, so this copy usually does the work.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            mWebView.stopLoading();

            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    /**
     * 状态保存
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.debug("TransIntroductionFragment", "onSaveInstanceState-状态保存");
        //参数存储
        outState.putBoolean("isUiVisible", uiVisible);
        outState.putBoolean("isLazyFlag", lazyLoaded);

        // The pair fields are saved under their own keys so onViewStateRestored can restore them
        // before any reload reads pairCode.
        outState.putString("symbol", defaultKey);
        outState.putString("transPair", pendingKey);
        outState.putString("transPairLeft", pairCode);
        outState.putString("transPairRight", exchangeCode);
        if (mWebView != null) {
            // WebView history goes into the same bundle; this is skipped once the view has been
            // destroyed.
            mWebView.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 状态恢复
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // A null bundle means there is no saved state, so the fields keep the values set by
        // readIntentData.
        if (savedInstanceState != null) {
            LogUtil.debug("TransIntroductionFragment", "onViewStateRestored-状态恢复");
            uiVisible = savedInstanceState.getBoolean("isUiVisible");
            lazyLoaded = savedInstanceState.getBoolean("isLazyFlag");

            // getString returns null for a missing key, so a bundle without these keys sets the
            // pair fields to null.
            defaultKey = savedInstanceState.getString("symbol");
            pendingKey = savedInstanceState.getString("transPair");
            pairCode = savedInstanceState.getString("transPairLeft");
            exchangeCode = savedInstanceState.getString("transPairRight");

            if (mWebView != null) {
                mWebView.restoreState(savedInstanceState);
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void getMessage(Message message) {
        // The two checks are independent, so a single message can both release the waiter and
        // trigger a reload.
        if (MessageHub.isSettingsChanged(message)) {
            notifyWaiter();
        }
        if (MessageHub.isAnnouncement(message)) {
            LogUtil.debug("TransIntroductionFragment", "isMessageNewKlineThemeUpdate");
            // reloadPage only loads after onFirstVisible, so announcements that arrive earlier are
            // ignored.
            reloadPage();
        }
    }

    /**
     * 初始化WebView
     */
    private void initView() {
        // Theme mode 1 selects the light background and any other value selects the night colour;
        // loadWebPage applies the same test when it picks the theme query parameter.
        if (SettingsManager.getInstance().getThemeMode() == 1) {
            mWebView.setBackgroundColor(appContext.getResources().getColor(R.color.custom_attr_theme_color_light));
        } else {
            mWebView.setBackgroundColor(appContext.getResources().getColor(R.color.custom_attr_theme_color_night));
        }

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(linearParams);

        mWebView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        WebSettings settings = mWebView.getSettings();
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load fetch fresh content instead of reusing cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(true);
        // 设置是否支持Plugin,需要传入PluginState参数，PluginState是一个枚举类型，主要包括：ON、ON_DEMAND、OFF
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(false);
        // 将图片调整到适合WebView的大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // 隐藏缩放控件
            settings.setDisplayZoomControls(false);
        }

        //关闭网页调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Called on the WebView class rather than on mWebView, so the setting is not tied to
            // this instance.
            WebView.setWebContentsDebuggingEnabled(false);
        }

        //language
        ChangeLanguageHelper.syncLanguage();
        ChangeLanguageHelper.applyResources(activity);
    }

    private void reloadPage() {
        // Prevents any load before onFirstVisible has run initView and setupWebViewClient.
        if (lazyLoaded) {
            loadWebPage();
        }
    }

    private void readIntentData() {
        //initialize data
        if (getArguments() != null) {
            defaultKey = getArguments().getString("SYMBOL");
            // Fills pairCode, exchangeCode and pendingKey from the symbol; if no valid platform
            // set is found, they keep their earlier values.
            refreshPlatformSet();

            LogUtil.debug("TransIntroductionFragment", "initIntentData-symbol:" + defaultKey);
        }
    }

    private void resetWebView() {
        if (mWebView != null) {
            //clear cache
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.clearSslPreferences();
            mWebView.clearView();

            // A load starts only if the page has been shown once; before that, the cleared view
            // waits for onFirstVisible to load the new pair.
            if (lazyLoaded) {
                loadWebPage();
                // Runs right after loadUrl to reset the scroll position left over from the
                // previous pair.
                mWebView.scrollTo(0, 0);
            }
        }
    }

    private void loadWebPage() {
        if (SettingsManager.getInstance().getThemeMode() == 1) {
            themeName = "light";
        } else {
            themeName = "dark";
        }

        if (mWebView != null) {
            // The API host gets the prefix "vip.", so a host h becomes "vip.h".
            String requestUrl = "vip." + SettingsManager.getInstance().getApiHost();
            LogUtil.debug("TransIntroductionFragment", "requestUrl:" + requestUrl);
            if (ChangeLanguageHelper.getSavedLanguage() == 1) {
                String filePath = "file:///android_asset/coinDetail/cn/index.html?coin=" + pairCode + "&theme=" + themeName + "&lan=0&requestUrl=" + requestUrl;
                mWebView.loadUrl(filePath);
            } else {
                String filePath = "file:///android_asset/coinDetail/en/index.html?coin=" + pairCode + "&theme=" + themeName + "&lan=1&requestUrl=" + requestUrl;
                mWebView.loadUrl(filePath);
            }
        }

        // The waiter is notified 300 ms after the load starts, whether or not mWebView existed;
        // this is a fixed delay and is not tied to onPageFinished.
        MyApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyWaiter();
            }
        }, 300);
    }

    private void refreshPlatformSet() {
        LogUtil.debug("TransIntroductionFragment", "updatePlatformSet-symbol" + defaultKey);
        // Returns only a visible platform set matching defaultKey; a null or invalid result leaves
        // every pair field untouched.
        platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(defaultKey);
        if (platformSet != null && !platformSet.isValid()) {
            return;
        }
        if (platformSet == null) {
            return;
        }

        pairCode = platformSet.getCurrencyType();
        exchangeCode = platformSet.getExchangeType();
        // Joins the two codes with a slash; for example, currency btc and exchange usdt give
        // "btc/usdt".
        pendingKey = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();
    }

    @Override
    public void onHide() {
        // Hiding the fragment reloads the page, but only if it has been shown once before.
        reloadPage();
    }

    /**
     * Walks a chain of declared fields by reflection: the type of WebView.mWebViewCore, then that
     * type's mBrowserFrame, then that type's static sConfigCallback. mWebViewCore and
     * mBrowserFrame are only read for their types and are never accessed. When the callback object
     * is non-null, its mWindowManager field is set to the given manager. Any lookup or access
     * failure, such as a missing field, falls into the catch and has no effect.
     */
    public void injectWindowManager(WindowManager manager) {
        Field webViewCoreField;
        try {
            webViewCoreField = WebView.class.getDeclaredField("mWebViewCore");

            Class<?> webViewCoreClass = webViewCoreField.getType();
            Field browserFrameField = webViewCoreClass.getDeclaredField("mBrowserFrame");

            Class<?> browserFrameClass = browserFrameField.getType();
            Field sConfigCallBackField = browserFrameClass.getDeclaredField("sConfigCallback");

            sConfigCallBackField.setAccessible(true);
            // get(null) reads the static field; a null value means there is no callback object to
            // update.
            Object sConfigCallBack = sConfigCallBackField.get(null);
            if (sConfigCallBack == null) {
                return;
            }

            Field windowManagerField = sConfigCallBackField.getType().getDeclaredField("mWindowManager");

            windowManagerField.setAccessible(true);
            windowManagerField.set(sConfigCallBack, manager);
        } catch (Exception e) {
        }
    }

    /*设置WebViewClient*/
    protected void setupWebViewClient() {
        if (mWebView != null) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true marks every URL as handled, and since nothing else is done
                    // here, navigations started from inside the page are not followed.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    // cancel() stops loading the resource whenever a certificate error is
                    // reported.
                    sslErrorHandler.cancel();
                }
            });
        }
    }

     //加载数据
    public void loadData(String transPair) {
        // Entry point for switching pairs: defaultKey must be set first because refreshPlatformSet
        // looks it up.
        defaultKey = transPair;
        refreshPlatformSet();
        LogUtil.debug("TransIntroductionFragment", "loadData-:transPairLeft:" + pairCode + "-transPairRight:" + exchangeCode);

        // Clears the cache, form data and SSL preferences, then reloads only if the page has been
        // shown once.
        resetWebView();
    }
}
