/*
 * Hosts a locally stored web app in a WebView that has a JavaScript bridge, with a small back and
 * menu option bar over it. onCreateView reads the app detail and page parameters from the host
 * activity's intent and wires the buttons. It then configures the WebView, registers the bridge
 * handlers, paints the bar white, and loads the app's index file from disk with the parameters in
 * the query string. Page scripts can recolor the bar and toggle full screen through
 * setZAppUIConfig, and apps whose inner status is 1 get extra handlers. Pause and resume are
 * passed on to the WebView, and onDestroyView destroys it and drops the reference.
 */
package com.zb.newapp.base.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zb.newapp.R;
import com.zb.newapp.base.activity.ZAppWebActivity;
import com.zb.newapp.bridge.JsBridgeHandlers;
import com.zb.newapp.bridge.WebBridgeHandler;
import com.zb.newapp.entity.ZAppAppDetail;
import com.zb.newapp.util.ZAppManager;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.util.NavigationHelper;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppFragment  extends TrackedFragment implements View.OnClickListener  {

    /**
     * Raw value of the intent extra "pageParams". It is appended unencoded after "?pageParams=" in
     * the load URL.
     */
    String pageParams;
    /**
     * Read from the intent extra "appInfo". bindBridgeHandlers and the load URL both dereference
     * it, so it must be non-null by the time configureWebView runs.
     */
    ZAppAppDetail appDetail;
    private BridgeWebView webView;
    private ImageButton menuButton, backButton;
    private LinearLayout optionBar;

    /**
     * The first four handler names are registered for every app, and the rest only when
     * getInnerStatus() returns 1. Both handler objects take getContext(), so this must run while
     * the fragment is attached.
     */
    private void bindBridgeHandlers() {
        WebBridgeHandler bridgeHandler = new WebBridgeHandler(getContext(), appDetail);
        JsBridgeHandlers bridgeHandlers = new JsBridgeHandlers(getContext());
        // get userInfo from JS Code
        webView.registerHandler("getUserInfo", bridgeHandler.userOpenIdHandler);
        webView.registerHandler("getZAppToken", bridgeHandler.groupDataHandler);
        webView.registerHandler("getApiInfo", bridgeHandler.appInfoHandler);
        // Takes a JSON object whose navBtnColor and showStatusBar keys are each optional and
        // handled independently. Malformed JSON is printed and ignored, and on no path is the
        // callback function invoked.
        webView.registerHandler("setZAppUIConfig", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    String bgColor = json.optString("navBtnColor");
                    if(!TextUtils.isEmpty(bgColor)) {
                        // Accepts only a '#' followed by exactly six or three hex digits, in
                        // either case.
                        String pattern = "^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$";

                        if(Pattern.matches(pattern, bgColor)){
                            // The three-digit form is expanded by doubling each digit before
                            // parsing: "#1aF" becomes "#11aaFF", which Color.parseColor accepts.
                            if(bgColor.length() == 4) {
                                bgColor = "#" + bgColor.charAt(1) + bgColor.charAt(1) + bgColor.charAt(2) + bgColor.charAt(2) + bgColor.charAt(3) + bgColor.charAt(3);
                            }
                            applyThemeColor(Color.parseColor(bgColor));
                        }else{
                            ToastManager.showToast(getContext(), "无效的颜色值");
                        }
                    }
                    // getBoolean throws JSONException for a value it cannot read as a boolean, and
                    // the catch below absorbs it after any color change has already been applied.
                    // The cast requires the host activity to be a ZAppWebActivity.
                    if(json.has("showStatusBar")) {
                        ZAppWebActivity activity = (ZAppWebActivity) getActivity();
                        activity.setFullScreen(json.getBoolean("showStatusBar"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        if (appDetail.getInnerStatus() == 1) {
            // bind interface if is inner App
            webView.registerHandler("doRequest", bridgeHandler.signedRequestHandler);
            webView.registerHandler("getZBUserInfo", bridgeHandler.userInfoHandler);
            webView.registerHandler("getEncryptPwd", bridgeHandler.encryptPasswordHandler);
            webView.registerHandler("showVerifyKeyboard", bridgeHandler.verifyKeyboardHandler);
            webView.registerHandler("getServerDomain", bridgeHandler.channelHandler);
            webView.registerHandler("moduleJump",  bridgeHandler.openPageHandler);
            webView.registerHandler("shareWithImage", bridgeHandler.saveImageHandler);
            webView.registerHandler("networkRequest", bridgeHandlers.requestHandler);
            webView.registerHandler("getPasteInfo", bridgeHandler.resultHandler);
        }
    }

    private void configureWebView() {

        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        WebSettings settings = webView.getSettings();
        settings.setAllowContentAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort (true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache, stored under the application's cache
        // directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // Mixed content mode exists only from API 21.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        bindBridgeHandlers();
        // The back key steps back through WebView history and consumes the event. When there is no
        // history it returns false, so the activity handles back normally.
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_menu:
                if(getActivity() != null) {
                    JSONObject detailParams = new JSONObject();
                    try {
                        detailParams.put("appId", appDetail.getAppId());
                        detailParams.put("isHideOpenBtn", true);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NavigationHelper.startFlutterActivityPage(getActivity(), "ZApp/ZAppDetail", detailParams.toString());
                }
                break;
            case R.id.btn_back:
                if(webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The intent is read and the views are found before configureWebView, because
        // configuration and applyThemeColor use appDetail and the button fields.
        View view = inflater.inflate(R.layout.fragment_web_zapp, container, false);
        appDetail = (ZAppAppDetail) getActivity().getIntent().getSerializableExtra("appInfo");
        pageParams = getActivity().getIntent().getStringExtra("pageParams");

        webView = (BridgeWebView) view.findViewById(R.id.zapp_webview);
        menuButton = (ImageButton) view.findViewById(R.id.btn_menu);
        optionBar = (LinearLayout) view.findViewById(R.id.bg_option_btn);
        backButton = (ImageButton) view.findViewById(R.id.btn_back);

        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        configureWebView();

        applyThemeColor(Color.WHITE);

        webView.loadUrl("file://" + ZAppManager.getInstance(getContext()).getIndexPath(""+appDetail.getAppId()) + "?pageParams=" + pageParams);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView and clears the field when the view goes away; a new one is created
        // in the next onCreateView.
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers is process-wide and affects every WebView in the app. onResume restores
        // timers first, then resumes this view.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    /**
     * Tints both buttons and sets a 1-pixel stroke of the same color on the option bar's rounded
     * background.
     */
    private void applyThemeColor(int themeColor) {
        menuButton.setColorFilter(themeColor);
        backButton.setColorFilter(themeColor);
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.shape_zapp_menu_bg);
        drawable.setStroke(1, themeColor);
        optionBar.setBackground(drawable);
    }
}
