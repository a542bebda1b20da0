/*
 * Abstract base for fragments that inflate a layout, bind it with ButterKnife, then run the
 * subclass hooks onLoadData, initView and afterViewCreated in that order from onCreateView. The
 * host activity is captured in onAttach and reused for toasts, the vibrator service, theming and
 * language resources. In onCreate the fragment registers itself as a listener on the application
 * and applies the stored theme, and onActivityCreated adds an event bus registration; onDestroy
 * undoes both. onDestroyView releases the view bindings, so every recreated view is bound afresh.
 */
package com.zb.newapp.base.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.util.theme.ScrollCallback;
import com.zb.newapp.view.CustomToast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends TrackedFragment implements ScrollCallback {

    protected Activity activity;
    protected Vibrator vibrator;

    protected View rootView;
    Unbinder unbinder;

    protected String emptyText = "--";//无数据显示

    /*** 初始化数据*/
    protected void onLoadData(Bundle savedInstanceState) {
    }

    /*** 初始化视图*/
    protected void initView() {
    }

    /*** 获取布局ID*/
    protected abstract int getLayoutId();

    /*** 在onCreateView中调用*/
    protected void afterViewCreated() {
    }

    /*** 在onCreateView中依次初始化数据和视图*/
    private void setupViews(Bundle savedInstanceState) {
        // Subclasses rely on this order: onLoadData already sees the bound view fields, initView
        // runs after the data hook, and afterViewCreated sees both finished.
        onLoadData(savedInstanceState);
        initView();
        afterViewCreated();
    }

    /*** 注册和应用主题*/
    private void registerAndApplyTheme() {
        // Runs from onCreate, after onAttach has set activity, so onShow can call setTheme on it.
        MyApplication.getInstance().addListener(this);
        onShow();
    }

    /**
     * 开启震动
     *
     * @param milliseconds 毫秒
     */
    protected void vibrate(int milliseconds) {

        // On API 26 and up the duration is wrapped in a one-shot effect at the default amplitude;
        // createOneShot rejects a duration of 0 or less with IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= 26) {
            VibrationEffect mVibrationEffect = VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE); /*振动效果*/
            // vibrator stays null until onCreateView fetches it, so calls made before the view
            // exists do nothing; cancel stops any vibration still running before the new one
            // starts.
            if (null != mVibrationEffect && null != vibrator && vibrator.hasVibrator()) {
                vibrator.cancel();
                vibrator.vibrate(mVibrationEffect);
            }
        } else {
            if (null != vibrator && vibrator.hasVibrator()) {
                vibrator.cancel();
                vibrator.vibrate(milliseconds);
            }
        }
    }

    /*** 显示成功提示Toast*/
    protected void showSuccessToast(CharSequence text) {
        ToastManager.showToastWithListener(activity, text, CustomToast.ToastType.success);
    }

    /*** 显示失败提示Toast*/
    protected void showFailToast(CharSequence text) {
        ToastManager.showToastWithListener(activity, text, CustomToast.ToastType.fail);
    }

    /*** 显示Toast*/
    protected void showToast(CharSequence text) {
        ToastManager.showLongToast(activity, text);
    }

    /*** 调用onCreateView生成View */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_ attributes on the layout's root element are not applied
        // during inflation.
        rootView = inflater.inflate(getLayoutId(), null, false);
        if (unbinder != null) {
            // ButterKnife's unbind throws IllegalStateException when the bindings were already
            // cleared, which is why the call is wrapped.
            try {
                unbinder.unbind();
            } catch (Exception e) {
                // 视图重建时上一次的绑定已在onDestroyView中解除
            }
        }
        unbinder = ButterKnife.bind(this, rootView);
        // activity is set by onAttach, which runs before onCreateView, so this lookup has a host
        // to ask.
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        setupViews(savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d("BaseFragment", "BaseFragment-onActivityCreated-Tools.eventBusRegister-start");
        // getMessage is a sticky main-thread subscriber, so once registered it also receives the
        // latest sticky Message already posted; subclasses override it to react.
        AppUtils.registerEventBus(this);
        LogUtil.d("BaseFragment", "BaseFragment-onActivityCreated-Tools.eventBusRegister-end");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // onAttach(Context) below sets activity on every API level; this older callback adds the
        // same assignment only under API 23.
        LogUtil.d("BaseFragment", "onAttach-API < 23");
        super.onAttach(activity);
        /*api<23时，使用此方法获取activity*/
        if (Build.VERSION.SDK_INT < 23)
            attachContext(activity);
    }

    /**
     * 兼容API>23时的activity获取
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d("BaseFragment", "onAttach");
        attachContext(context);
    }

    protected void attachContext(Context context) {
        // The cast requires the host to be an Activity; any other Context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    /**
     * 使用eventBus接收数据
     */
    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessage(Message message) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, so the activity style is set before this
        // fragment inflates its views.
        registerAndApplyTheme();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The listener and the event bus registration from onActivityCreated are always removed.
        MyApplication.getInstance().removeListener(this);
        AppUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // unbind nulls the bound view fields; a later onCreateView rebinds against the new
        // rootView.
        unbinder.unbind();
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        LogUtil.d("BaseFragment", "onDetach");
        super.onDetach();
    }

    @Override
    public void onShow() {
        // Mode 0 selects the light style and 1 the night style; any other value leaves the
        // activity theme unchanged, and setTheme only affects views inflated afterwards.
        switch (SettingsManager.getInstance().getThemeMode()) {
            case 0:
                activity.setTheme(R.style.AppTheme_Light);
                break;
            case 1:
                activity.setTheme(R.style.AppTheme_Night);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("BaseFragment", "onStart");
        // Runs on every start, so the language setting is read again and applied to the activity's
        // resources each time the fragment is started.
        ChangeLanguageHelper.syncLanguage();// 同步语言设置
        ChangeLanguageHelper.applyResources(activity);
    }


}
