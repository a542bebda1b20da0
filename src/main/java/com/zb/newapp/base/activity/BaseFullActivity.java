/*
 * Full-screen landscape base built on the platform Activity rather than AppCompat, and without the
 * permission handling. onCreate removes the title and status bar before super.onCreate, then
 * registers with the application's lists and applies the saved theme and language. After that it
 * reads user_lock, registers for EventBus, calls the lockOrientation hook, requests landscape, and
 * runs initData, initView and initListener. Unlike BaseActivity it performs no abnormal-start
 * check and never writes APP_START_STATE. Its onDestroy still reads that flag, so teardown follows
 * the value last stored elsewhere.
 */
package com.zb.newapp.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.PageTracker;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.theme.ScrollCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全屏Activity基类<br>
 */
@SuppressLint("Registered")
public class BaseFullActivity extends Activity implements ScrollCallback {

    /**
     * Read from user_lock in onCreate. While it is true, every touch event triggers
     * checkSessionTimeout.
     */
    private boolean userLock = false;
    /**
     * 所有生命在方法都调用完毕,只执行一次 进行初始化数据，视图,监听器
     * @param savedInstanceState
     */
    private void initComponents(Bundle savedInstanceState) {
        // Same fixed order as in BaseActivity: data first, then views, then listeners.
        initData(savedInstanceState);
        initView();
        initListener();
    }

    /** 无标题全屏属性<br> */
    private void setupFullScreen() {
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initApp(){
        MyApplication.getInstance().addListener(this);//加入全局屏幕主题变化事件回调的监听者列表
        MyApplication.getInstance().addActivity(this);//用来结束整个应用
        onShow();
        ChangeLanguageHelper.attachContext(this);
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
        // Mode 0 selects light and mode 1 night; other values keep the declared theme.
        int themeType=  SettingsManager.getInstance().getThemeMode();
        switch (themeType){
            case 0:
                setTheme(R.style.AppTheme_Light);
                break;
            case 1:
                setTheme(R.style.AppTheme_Night);
                break;
        }
    }
    
    /**
     * 消息回调方法
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getMessage(Message msg) {
    }

    /**
     * 初始化配置
     * 
     * @param savedInstanceState
     */
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 附加初始化页面,在initView中被调用
     */
    protected void initView() {
    }

    /**
     * 初始化监听器
     */
    protected void initListener() {
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (userLock) {
            MyApplication.getInstance().checkSessionTimeout();
        }

        // 判断是不是点击事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // A true result implies that view is a non-null EditText, so the getWindowToken call
            // below never receives null.
            if (isOutsideEditText(view, event)) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            // ACTION_DOWN goes through the full Activity dispatch after the keyboard check.
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }


    /**
     * 是否在editText之外的区域
     * true.触摸的是非editText
     * false.触摸的是editText
     *
     * @param view
     * @param event
     *
     */
    public boolean isOutsideEditText(View view, MotionEvent event) {
        // Uses the same strict window-coordinate bounds as BaseActivity, so a tap exactly on an
        // edge counts as outside.
        if (view != null && (view instanceof EditText)) {

            int[] location = {0,0};
            view.getLocationInWindow(location);

            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    // 字体大小不跟随系统缩放
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Here the scale is forced to 1 on every call, with no check for an existing value of 1.
        Configuration conf = res.getConfiguration();
        conf.fontScale=1 ;
        res.updateConfiguration(conf,res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so the full-screen setup
        // comes first.
        setupFullScreen();//无标题全屏设置
        // Theme and language are applied before super.onCreate so they take effect when the window
        // is built.
        initApp();
        super.onCreate(savedInstanceState);
        userLock = SettingsManager.getInstance().getBoolean("user_lock", false);
        AppUtils.registerEventBus(this);
        // Landscape is requested after this hook, so any orientation the hook sets is replaced by
        // landscape.
        lockOrientation();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
        initComponents(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Of the code here, only BaseActivity writes this flag. When it is absent it defaults to
        // true and teardown runs.
        if (SettingsManager.getInstance().getBoolean("APP_START_STATE", true)) {
            MyApplication.getInstance().removeListener(this);
            MyApplication.getInstance().finishActivity(this);
            LogUtil.debug("BaseFullActivity", "BaseFullActivity-onDestroy-Tools.eventBusUnregister-start");
            AppUtils.unregisterEventBus(this);
            LogUtil.debug("BaseFullActivity", "BaseFullActivity-onDestroy-Tools.eventBusUnregister-end");
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
    }

    /**
     * 屏幕方向发生切换时回调<br>
     * 
     * ORIENTATION_LANDSCAPE.横屏<br>
     * ORIENTATION_PORTRAIT.竖屏<br>
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        LogUtil.debug("BaseFullActivity", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Orientation is only logged; the activity itself requests landscape in onCreate.
        switch (newConfig.orientation) {
        case Configuration.ORIENTATION_UNDEFINED:
            break;
        case Configuration.ORIENTATION_PORTRAIT:
            LogUtil.debug("BaseFullActivity", "onConfigurationChanged-竖屏");
            break;
        case Configuration.ORIENTATION_LANDSCAPE:
            LogUtil.debug("BaseFullActivity", "onConfigurationChanged-横屏");
            break;
        default:
            break;
        }
    }


    /**
     * Empty hook, called from onCreate before landscape is requested.
     */
    protected void lockOrientation() {
    }
}
