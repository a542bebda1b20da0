/*
 * Abstract base for fragments that defer their work until the page is first shown. onCreateView
 * inflates and binds the layout, calls afterViewCreated, then marks the view as created;
 * setUserVisibleHint turns hint changes into onFirstVisible, onVisible and onInvisible calls
 * according to viewCreated, firstLoad and visibleLoaded. A true hint that arrives before the view
 * exists is remembered in pendingVisibleHint and handled at the end of onCreateView. onDestroyView
 * resets the flags, so a recreated view gets onFirstVisible again. Theme, event bus, toast,
 * vibration and language handling follow the same pattern as BaseFragment.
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
import com.zb.newapp.entity.ListVersionResult;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.util.theme.ScrollCallback;
import com.zb.newapp.view.CustomToast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLazyLoadFragment extends TrackedFragment implements ScrollCallback {

    /**
     * True from the end of onCreateView until the first visible hint is handled; it decides
     * between onFirstVisible and onVisible.
     */
    protected boolean firstLoad = false;//是够执行刷新数据方法使用
    protected boolean viewCreated = false;//是否创建了UI，禁止UI未创建完成无法访问数据
    /**
     * Set when a visible callback has run and cleared by onInvisible; a false hint calls
     * onInvisible only while this is set, so hiding a page that never showed does nothing.
     */
    protected boolean visibleLoaded = false;//是否加载数据，控制只加载一次数据
    /**
     * Set by a true hint that arrives while there is no view; onCreateView then handles it.
     */
    private boolean pendingVisibleHint = false;

    /**
     * attachContext stores the same object here as in activity.
     */
    protected Context appContext;//全局上下文
    protected Activity activity;//当前Activity
    protected Vibrator vibrator;//震动

    protected View rootView;
    Unbinder unbinder;

    protected String emptyText = "--";//无数据显示
    protected String emptyPercent = "--%";//无数据显示

    // 币种数据加载中标识
    protected boolean currencyLoading = false;

    /*** 获取布局ID*/
    public abstract int getLayoutId();

    /*** 初始化视图*/
    public abstract void afterViewCreated();

    public void onInvisible() {
    }

    public void onFirstVisible() {
    }

    public void onVisible() {
    }

    /*** 注册和应用主题*/
    private void registerAndApplyTheme() {
        MyApplication.getInstance().addListener(this);
        onShow();
    }

    /**
     * 设置上下文对象(方便吐司调用和停止请求调用)
     *
     * @param context 上下文对象
     */
    protected void attachContext(Context context) {
        activity = (Activity) context;
        appContext = context;
    }

    /*** 显示成功提示Toast*/
    protected void showSuccessToast(CharSequence text) {
        ToastManager.showToastWithListener(activity, text, CustomToast.ToastType.success);
    }


    /*** 显示失败提示Toast*/
    protected void showFailToast(CharSequence text) {
        ToastManager.showToastWithListener(activity, text, CustomToast.ToastType.fail);
    }

    /**
     * 显示Toast
     *
     * @param text 要展示的文本信息
     */
    protected void showToast(CharSequence text) {
        ToastManager.showLongToast(activity, text);
    }

    public void loadCurrencyData() {
        // The flag stays true while the request is in flight; both onNext and onError clear it,
        // and the returned result is not used here.
        currencyLoading = true;
        MarketApi.fetchCurrencyData(activity, new TypedCallback<ListVersionResult>() {
            @Override
            public void onNext(ListVersionResult result) {
                currencyLoading = false;

            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                LogUtil.e("BaseLazyLoadFragment", "更新币种信息-getCurrencyData:" + errorMsg);
                currencyLoading = false;

            }
        });
    }

    /**
     * 开启震动
     *
     * @param milliseconds 毫秒
     */
    protected void vibrate(int milliseconds) {

        // Same logic as BaseFragment.vibrate: a duration of 0 or less makes createOneShot throw on
        // API 26 and up, and nothing vibrates before onCreateView has fetched the vibrator.
        if (Build.VERSION.SDK_INT >= 26) {
            VibrationEffect mVibrationEffect = VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE); /*振动效果*/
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

    /***
     * 调用onCreateView生成View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutId(), null, false);
        // After onDestroyView the old bindings are already cleared, so unbind throws
        // IllegalStateException, which is swallowed here.
        try {
            if (null != unbinder) {
                unbinder.unbind();
            }
        } catch (Exception e) {
        }

        unbinder = ButterKnife.bind(this, rootView);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // afterViewCreated runs before viewCreated is true, so a true hint arriving during it is
        // handled below.
        afterViewCreated();
        viewCreated = true;
        /*数据暂时未加载，设置为第一次加载*/
        firstLoad = true;
        // The queued hint is handled as a first showing: onFirstVisible runs, firstLoad is
        // consumed and visibleLoaded is set, the same as setUserVisibleHint does for a view that
        // exists.
        if (pendingVisibleHint) {
            pendingVisibleHint = false;
            onFirstVisible();
            firstLoad = false;
            visibleLoaded = true;
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration also delivers the latest sticky Message to getMessage, on the main thread.
        AppUtils.registerEventBus(this);

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        LogUtil.d("BaseLazyLoadFragment", "onAttach-API < 23");
        // onAttach(Context) sets the fields on every API level; this callback repeats it only
        // below API 23.
        super.onAttach(activity);
        /*api<23时，使用此方法获取activity*/
        if (Build.VERSION.SDK_INT < 23) {
            attachContext(activity);
        }

    }

    /**
     * 兼容API>23时的activity获取
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d("BaseLazyLoadFragment", "onAttach");
        attachContext(context);
    }

    /**
     * 使用eventBus接收数据
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessage(Message message) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerAndApplyTheme();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        MyApplication.getInstance().removeListener(this);
        AppUtils.unregisterEventBus(this);

        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        // With the flags cleared, a hint arriving while there is no view is queued again, and the
        // next onCreateView sets firstLoad so the next visible hint calls onFirstVisible.
        viewCreated = false;
        firstLoad = false;
        visibleLoaded = false;
        super.onDestroyView();

    }

    @Override
    public void onShow() {
        // Mode 0 is light and 1 is night; any other stored value leaves the activity theme as it
        // is.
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
        /*在这里同步一下语言*/
        super.onStart();
        LogUtil.d("BaseLazyLoadFragment", "onStart");
        // Runs on every start, reading the language setting again and applying it to the
        // activity's resources.
        ChangeLanguageHelper.syncLanguage();// 同步语言设置
        ChangeLanguageHelper.applyResources(activity);
    }


    /**
     * 在这里实现Fragment数据的懒加载
     *
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super is TrackedFragment.setUserVisibleHint, so page tracking sees the hint before the
        // lazy-load callbacks run.
        super.setUserVisibleHint(isVisibleToUser);
        // A true hint that arrives before the view exists is handled at the end of onCreateView.
        pendingVisibleHint = isVisibleToUser && !viewCreated;
        if (isVisibleToUser) {
            if (viewCreated) {
                // Example: the first true hint after creation calls onFirstVisible, a false hint
                // then calls onInvisible, and the next true hint calls onVisible because firstLoad
                // is already false.
                if (firstLoad) {
                    onFirstVisible();
                    firstLoad = false;
                } else {
                    onVisible();
                }
                visibleLoaded = true;
            }
        } else {
            // Clearing visibleLoaded means repeated false hints call onInvisible only once.
            if (visibleLoaded) {
                onInvisible();
                visibleLoaded = false;
            }
        }
    }
}
