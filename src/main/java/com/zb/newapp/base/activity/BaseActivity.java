/*
 * Base for app screens. Before super.onCreate it registers the activity with the application's
 * listener and activity lists, applies the saved light or night theme and attaches the language
 * helper. A restored Bundle, or an AppConfig.startState of 0, is treated as an abnormal start:
 * every activity is finished, the app is restarted and APP_START_STATE is stored false. Otherwise
 * it reads the user_lock flag, gets the vibrator, registers for EventBus and stores
 * APP_START_STATE true. It then runs startLockScreen and the initData, initView and initListener
 * hooks. onDestroy reads the same flag to decide whether to undo the registrations.
 */
package com.zb.newapp.base.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zb.newapp.R;
import com.zb.newapp.config.AppConfig;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.module.trans.depth.view.seekbar.IndicatorSeekBar;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.PageTracker;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.util.theme.ScrollCallback;
import com.zb.newapp.view.CustomToast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面activity基类,主要是由全局性的功能在这里做拦截.主要关注触摸事件分发时拦截键盘收缩,震动等
 */

@SuppressLint("Registered")
public class  BaseActivity extends EasyPermissionActivity implements ScrollCallback{
    
    /**
     * Obtained in onCreate only on the normal start path and stays null otherwise, which vibrate()
     * checks before use.
     */
    protected Vibrator vibrator;

    /**
     * Set to this as the very first step of onCreate and used by the toast helpers.
     */
    public Context context;
    /**
     * Loaded from the user_lock setting in onCreate. While it is true, every dispatched touch
     * event triggers checkSessionTimeout, not only ACTION_DOWN.
     */
    private boolean userLock = false;
    
    /**
     * 所有生命在方法都调用完毕,只执行一次 进行初始化数据，视图,监听器
     * @param savedInstanceState
     */
    private void initComponents(Bundle savedInstanceState) {
        // The hooks run in this fixed order, so initView can rely on state prepared in initData,
        // and initListener can rely on views created in initView.
        initData(savedInstanceState);
        initView();
        initListener();
    }
    
    private void initApp() {
        MyApplication.getInstance().addListener(this);//加入全局屏幕主题变化事件回调的监听者列表
        MyApplication.getInstance().addActivity(this);//用来结束整个应用
        onShow();

        ChangeLanguageHelper.attachContext(this);
    }

    @Override
    public void onHide() {
        //如果需要增加全局的隐藏统一处理方法,直接添加代码即可
    }

    @Override
    public void onShow() {
        int themeType=  SettingsManager.getInstance().getThemeMode();
        // Mode 0 selects the light theme and mode 1 the night theme. Any other value leaves the
        // theme declared for the activity unchanged.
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


    protected void showToast(int msgId) {
        ToastManager.showLongToast(context, getResources().getString(msgId));
    }

    /**
     * 震动特定毫秒
     * 
     * @param milliseconds
     */
    protected void vibrate(int milliseconds) {
        // API 26 and later use a one-shot VibrationEffect at default amplitude, while older
        // versions use the millisecond overload. cancel() runs first so that each call stops any
        // vibration still in progress before starting the new one.
        if (Build.VERSION.SDK_INT >= 26) {
            //OREO
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
            if (vibrationEffect != null) {
                if(vibrator != null && vibrator.hasVibrator()) {
                    vibrator.cancel();
                    vibrator.vibrate(vibrationEffect);
                }
            }
        }
        else {
            if(vibrator != null && vibrator.hasVibrator()) {
                vibrator.cancel();
                vibrator.vibrate(milliseconds);
            }
        }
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
     * 启动屏保
     */
    protected void startLockScreen() {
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
            // isOutsideEditText returns false unless the focused view is an EditText. The keyboard
            // is therefore hidden only when an EditText has focus and the tap lands outside it.
            if (isOutsideEditText(view, event)) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && null != view) {
                    // The trans_vol_progress seek bar exists only on layouts that include it. When
                    // it is absent, or the tap hits it, only a log is written; a tap anywhere else
                    // sends the balance-changed message. Raw screen coordinates match the
                    // getLocationOnScreen bounds that isPointInView uses.
                    IndicatorSeekBar seekBar = findViewById(R.id.trans_vol_progress);
                    if (seekBar != null && !isPointInView(seekBar, (int) event.getRawX(), (int) event.getRawY())) {
                        LogUtil.debug("BaseActivity", "触摸空白区域，清空输入框的焦点");
                        MessageHub.sendBalanceChanged();
                    } else {
                        LogUtil.debug("BaseActivity", "滑动滑块时，不清空输入框的焦点");
                    }

                    // The keyboard is hidden in both branches; the seek bar check only decides
                    // whether the message is sent.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * 是否在editText之外的区域<br>
     * 
     * true.触摸的是非editText<br>
     * false.触摸的是editText<br>
     * 
     * @param view
     * @param event
     *
     */
    public boolean isOutsideEditText(View view, MotionEvent event) {
        // Bounds are the window location plus the view size, compared strictly. For an EditText at
        // (100, 200) sized 300 by 80, a tap at x 100 or x 400 counts as outside.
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
        // A system font scale of 1.3, for example, is reset to 1 so sp text keeps its default
        // size. The update runs only when the scale differs from 1, and it changes the Resources
        // object returned to every caller.
        if(res != null && res.getConfiguration() != null && res.getConfiguration().fontScale != 1){//非默认值
            Configuration conf = res.getConfiguration();
            conf.fontScale=1 ;
            res.updateConfiguration(conf,res.getDisplayMetrics());
        }
        return res;
    }

    // 按语言打开对应的服务器地址
    public void openServerUrl() {
        int languageId = ChangeLanguageHelper.getLanguageId();
        String url;
        // Language id 1 reads APP_SERVER_URL_1 and every other id reads APP_SERVER_URL_2. Each
        // uses a built-in default when the setting is absent.
        if (languageId == 1) {
            url = SettingsManager.getInstance().getString("APP_SERVER_URL_1", "https://203.0.113.10");
        } else {
            url = SettingsManager.getInstance().getString("APP_SERVER_URL_2", "https://www.server.example");
        }
        MarketApi.fetchDynamicDns(this, null, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        context = BaseActivity.this;

        // initApp runs before super.onCreate so that setTheme takes effect before the window and
        // views are created.
        initApp();

        super.onCreate(savedInstanceState);

        // As the log states, a startState of 0 is treated as the process having been killed and
        // recreated outside the normal launch flow.
        if (AppConfig.startState == 0) {
            LogUtil.warn("BaseActivity","Kill被杀死-非正常启动流程-reInitApp");

            MyApplication.getInstance().finishAllActivities();//关闭所有的页签
            MyApplication.restartApp();//重启程序

            // Storing false before finish() makes onDestroy skip its teardown, which matches the
            // fact that EventBus was never registered on this path.
            SettingsManager.getInstance().putBoolean("APP_START_STATE", false);

            finish();
            return;
        } else {

            // A saved-state Bundle also forces a full restart, so initData is only ever reached
            // with a null Bundle.
            if(savedInstanceState != null){
                LogUtil.warn("BaseActivity","正常启动流程-reInitApp-savedInstanceState != null");
                MyApplication.getInstance().finishAllActivities();//关闭所有的页签
                MyApplication.restartApp();//重启程序
                SettingsManager.getInstance().putBoolean("APP_START_STATE", false);
                finish();
                return;
            }

            LogUtil.warn("BaseActivity","正常启动流程-reInitApp-savedInstanceState == null");
            userLock = SettingsManager.getInstance().getBoolean("user_lock", false);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            AppUtils.registerEventBus(this);
            // Marks a normal start. This shared flag is read in onDestroy by every activity built
            // on these bases.
            SettingsManager.getInstance().putBoolean("APP_START_STATE", true);

            // The lock screen hook runs before the init hooks.
            startLockScreen();
            
            initComponents(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs only while APP_START_STATE is true, which is also the default when the key
        // is absent.
        if (SettingsManager.getInstance().getBoolean("APP_START_STATE", true)) {
            MyApplication.getInstance().removeListener(this);
            MyApplication.getInstance().finishActivity(this);
            AppUtils.unregisterEventBus(this);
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

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.debug("BaseActivity", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Orientation changes are only logged; nothing is rebuilt here.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                LogUtil.debug("BaseActivity", "onConfigurationChanged-竖屏");
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                LogUtil.debug("BaseActivity", "onConfigurationChanged-横屏");
                break;
            default:
                break;
        }
    }

    /**
     * Unlike isOutsideEditText, this uses screen coordinates and the measured size, with inclusive
     * edges. A bar at (0, 900) measuring 1080 by 60 contains raw y values from 900 to 960.
     */
    private boolean isPointInView(View view, int x, int y) {
        if (view == null)
            return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // point is inside view bounds
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    protected void showSuccessToast(CharSequence text) {
        ToastManager.showToastWithListener(context, text, CustomToast.ToastType.success);
    }

    public String getTrimmedText(EditText editText) {
        // Leading and trailing whitespace is removed, so input made only of spaces yields an empty
        // string.
        return editText.getText().toString().trim();
    }

    protected void showToastMessage(CharSequence text) {
        ToastManager.showLongToast(context, text);
    }
}
