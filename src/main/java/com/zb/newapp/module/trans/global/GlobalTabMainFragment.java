/*
 * Hosts one child trading fragment for a single symbol and keeps its currency and pair
 * configuration loaded while the page lives. afterViewCreated resolves the symbol from the
 * arguments into pairCode and exchangeCode through PlatformSetDao, adds the child and binds the
 * retry button. onFirstVisible checks the network, starts the config fetches and starts a
 * two-second Timer. Each tick goes through MainHandler to handleRefreshMessage, which fetches
 * again any config whose status is not "success" and updates the no-network layout. The status
 * strings are null before a fetch reports or after the view is destroyed, and are "success" or
 * "error" once a callback runs.
 */
package com.zb.newapp.module.trans.global;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.entity.ListVersionResult;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.module.trans.TransTypeFragment;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NetworkUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.view.loading.LoadingFrameLayout;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GlobalTabMainFragment extends TransTypeFragment {
    /*******
     * hq相关属性
     */
    protected PlatformSet platformSet;

    /*******
     * ui相关属性
     */
    LoadingFrameLayout flLoading;
    FrameLayout flMainView;
    TextView btnNetSetting;
    LinearLayout llHqViewCheckNet;
    LinearLayout idMainMarketLayout;


    /**
     * Created in initChildFragment; loadView hands it the current pair.
     */
    private GlobalTabSingleFragment singleFragment;

    /**
     * 重试次数
     */
    int retryCount;

    /*******
     * 计时器相关属性
     */
    private Timer pollTimer;
    private int timerCount = 0;
    /**
     * The what code shared by the timer task and handleRefreshMessage; removeMessages uses it to
     * keep at most one refresh queued.
     */
    private int refreshMessageId = 666;

    /*******
     * 切换语言会存内存，标志
     */
    public boolean uiVisible = false;
    public boolean lazyLoadDone = false;
    public boolean isScrolling = false;

    //用于网络状态切换时布局刷新
    private boolean resetLayoutFlag = false;

    //记录币种数据
    private String currencyDataStatus = null;

    //记录交易对数据
    private String transPairDataStatus = null;

    /*******
     * handler相关属性
     */
    GlobalTabMainFragment.MainHandler handler = new GlobalTabMainFragment.MainHandler(this);

    /**
     * Holds the fragment weakly, so queued refresh messages do not keep a destroyed fragment
     * alive; messages are dropped once the fragment is gone or being removed, and the cast
     * requires the held fragment to be a GlobalTabMainFragment.
     */
    public static class MainHandler extends Handler {

        private WeakReference<Fragment> fragmentRef;

        MainHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null && !fragmentRef.get().isRemoving()) {
                ((GlobalTabMainFragment) fragmentRef.get()).handleRefreshMessage(msg);
            }
        }
    }

    /**
     * Success sets "success" and resets retryCount; failure sets "error", so the next tick
     * requests currency data again.
     */
    private void requestCurrencyData() {
        MarketApi.fetchCurrencyData(activity, new TypedCallback<ListVersionResult>() {
            @Override
            public void onNext(ListVersionResult data) {
                currencyDataStatus = "success";
                retryCount = 0;
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.error("GlobalTabMainFragment", "getCurrencyData:" + message);
                currencyDataStatus = "error";
            }
        });
    }

    /**
     * The platform-set fetch starts only after the all-pairs fetch succeeds, so "success" means
     * both requests succeeded and either failure leaves "error". Before fetching, both config
     * versions are stored as "0" and their init flags are set to true.
     */
    private void requestPlatformSetAndInit() {
        LogUtil.info("GlobalTabMainFragment", "getPlatformSetAndInitData");
        SettingsManager.getInstance().putString("PLATFORMSET_CONFIG_VERSION", "0");
        SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", true);
        SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
        SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_CONFIG_INIT", true);
        MarketApi.fetchAllPairs(activity, new TypedCallback<ListVersionResult>() {
            @Override
            public void onNext(ListVersionResult data) {
                //拉取交易对信息
                MarketApi.fetchPlatformSets(activity, new TypedCallback<ListVersionResult>() {
                    @Override
                    public void onNext(ListVersionResult data) {
                        transPairDataStatus = "success";
                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtil.error("GlobalTabMainFragment", "getPlatformSet:" + message);
                        transPairDataStatus = "error";
                    }
                });
            }

            // A failed version request marks transPairDataStatus as "error", so the refresh tick
            // requests it again.
            @Override
            public void onError(int code, String message) {
                transPairDataStatus = "error";
            }
        });
    }

    /**
     * Runs before the child fragment is added; if the lookup finds nothing, the pair fields keep
     * their previous values.
     */
    private void initIntentData() {
        if (getArguments() != null) {
            this.defaultKey = getArguments().getString("SYMBOL");
            updatePlatformSet();
            LogUtil.info("GlobalTabMainFragment", "initIntentData-symbol:" + defaultKey);
        }
    }

    private void bindNetSettingClick() {
        if (null != btnNetSetting) {
            btnNetSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These views are null after unbinding, so a late click does nothing.
                    if (flMainView == null || llHqViewCheckNet == null) {
                        return;
                    }
                    //再一次判断是否有网络,没有网络就进行toast的提示
                    if (NetworkUtils.isNetworkAvailable()) {
                        flMainView.setVisibility(View.VISIBLE);
                        llHqViewCheckNet.setVisibility(View.GONE);
                        //加载数据
                        MyApplication.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                List<PlatformSet> list = PlatformSetDao.getInstance().getVisiblePlatformSets();
                                if (list != null && list.size() > 0) {
                                    requestCurrencyData();
                                    transPairDataStatus = "success";
                                } else {
                                    MyApplication.getMainHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestCurrencyData();
                                            requestPlatformSetAndInit();
                                        }
                                    }, 1);
                                }
                            }
                        }, 1);
                    } else {
                        // Without network the retry layout stays visible and a toast is shown.
                        flMainView.setVisibility(View.GONE);
                        llHqViewCheckNet.setVisibility(View.VISIBLE);
                        showToast(activity.getResources().getString(R.string.toast_network_tip));
                    }
                }
            });
        }
    }

    /**
     * 把当前交易对传给子页面
     */
    private void loadView() {
        // Passes pairCode and exchangeCode to the child; pendingKey is only logged, and nothing
        // happens before initChildFragment has run.
        if (null != singleFragment) {
            LogUtil.info("GlobalTabMainFragment", "loadView-transPair：" + pendingKey);
            singleFragment.updateTransPair(pairCode, exchangeCode);
        }
    }

    /**
     * 根据指定币种更新platformSet
     */
    private void updatePlatformSet() {
        LogUtil.info("GlobalTabMainFragment", "updatePlatformSet-symbol" + defaultKey);
        platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(defaultKey);
        // A null or invalid platform set returns early, keeping the previous pairCode,
        // exchangeCode and pendingKey.
        if (null != platformSet && !platformSet.isValid()) {
            return;
        }
        if (null == platformSet) {
            return;
        }
        pairCode = platformSet.getCurrencyType();
        exchangeCode = platformSet.getExchangeType();
        // Joins the two types with a slash; for example, "ab" and "cd" give "ab/cd".
        pendingKey = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();
    }

    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
    }

    /**
     * The order matters: the intent data fills the pair fields before the child exists, and
     * onFirstVisible later hands them to the child through loadView.
     */
    @Override
    public void afterViewCreated() {
        LogUtil.info("GlobalTabMainFragment", "init");
        initIntentData();
        initChildFragment();
        bindNetSettingClick();
    }

    /**
     * 当fragment被隐藏时触发的动作
     */
    @Override
    public void onInvisible() {
        // Only clears uiVisible; the timer keeps ticking until onDestroy.
        super.onInvisible();
        LogUtil.info("GlobalTabMainFragment", "onHint");
        uiVisible = false;
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        LogUtil.info("GlobalTabMainFragment", "onLazyLoad");
        // Same load path as the retry button, but with a single posted task; without network only
        // the retry layout is shown, and the timer starts even when these views are null.
        if (flMainView != null && llHqViewCheckNet != null) {
            //判断是否有网络
            if (NetworkUtils.isNetworkAvailable()) {
                flMainView.setVisibility(View.VISIBLE);
                llHqViewCheckNet.setVisibility(View.GONE);
                //加载数据
                MyApplication.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<PlatformSet> list = PlatformSetDao.getInstance().getVisiblePlatformSets();
                        if (list != null && list.size() > 0) {
                            requestCurrencyData();
                            transPairDataStatus = "success";
                        } else {
                            requestCurrencyData();
                            requestPlatformSetAndInit();
                        }
                    }
                }, 1);
            } else {
                flMainView.setVisibility(View.GONE);
                llHqViewCheckNet.setVisibility(View.VISIBLE);
            }
            uiVisible = true;
            lazyLoadDone = true;
            loadView();
        }
        startTimer();
    }

    /**
     * 当fragment被显示时触发的动作
     */
    @Override
    public void onVisible() {
        super.onVisible();
        LogUtil.info("GlobalTabMainFragment", "onVisible");
        uiVisible = true;
    }

    public void initChildFragment() {
        singleFragment = GlobalTabSingleFragment.newInstance();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_main_view, singleFragment);
        // commitAllowingStateLoss avoids the IllegalStateException that a plain commit throws
        // after state is saved, at the cost of losing this add if state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info("GlobalTabMainFragment", "onCreate");
    }

    @Override
    public void onDestroy() {
        LogUtil.info("GlobalTabMainFragment", "onDestroy");
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.info("GlobalTabMainFragment", "onDestroyView");
        // With null statuses, later ticks only log and skip the retries until a fetch reports
        // again; queued handler messages are dropped, but the timer can still post new ones until
        // onDestroy.
        currencyDataStatus = null;
        transPairDataStatus = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info("GlobalTabMainFragment", "onPause");
    }

    @Override
    public void onResume() {
        LogUtil.info("GlobalTabMainFragment", "onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.info("GlobalTabMainFragment", "onSaveInstanceState-状态保存");
        // These keys pair with the ones read back in onViewStateRestored.
        outState.putBoolean("isUiVisible", uiVisible);
        outState.putBoolean("isLazyFlag", lazyLoadDone);
        outState.putBoolean("isScroll", isScrolling);
        outState.putBoolean("isResetLayoutFlag", resetLayoutFlag);
        outState.putString("symbol", defaultKey);
        outState.putString("transPair", pendingKey);
        outState.putString("transPairLeft", pairCode);
        outState.putString("transPairRight", exchangeCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        LogUtil.info("GlobalTabMainFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.info("GlobalTabMainFragment", "onStop");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // A null bundle leaves the flags and the pair fields as they are.
        if (savedInstanceState != null) {
            LogUtil.info("GlobalTabMainFragment", "onViewStateRestored-状态恢复");
            uiVisible = savedInstanceState.getBoolean("isUiVisible");
            lazyLoadDone = savedInstanceState.getBoolean("isLazyFlag");
            isScrolling = savedInstanceState.getBoolean("isScroll");
            resetLayoutFlag = savedInstanceState.getBoolean("isResetLayoutFlag");

            defaultKey = savedInstanceState.getString("symbol");
            pendingKey = savedInstanceState.getString("transPair");
            pairCode = savedInstanceState.getString("transPairLeft");
            exchangeCode = savedInstanceState.getString("transPairRight");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /*************
     * timer相关操作
     */

    /**
     * 开启定时器，定时发送刷新消息
     */
    public void startTimer() {
        LogUtil.info("GlobalTabMainFragment", "startTimer");

        //避免创建事件太多，或没有释放
        if (timerCount > 100) {
            return;
        }
        // Any existing timer is cancelled first and timerCount is decremented, so repeated calls
        // replace the timer instead of adding another, and timerCount counts live timers.
        try {
            if (pollTimer != null) {
                pollTimer.purge();
                pollTimer.cancel();/*回收内存*/
                timerCount--;
                pollTimer = null;/*人为清空该值*/
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TimerTask task = new TimerTask() {
            // The task runs on the Timer thread, so it only posts a message; the handler runs
            // handleRefreshMessage on the looper of the thread that built the fragment, and
            // removing pending messages first keeps at most one refresh queued.
            public void run() {
                Message message = new Message();
                message.what = refreshMessageId;
                handler.removeMessages(message.what);
                //向Handler发送消息，更新UI
                handler.sendMessage(message);
            }
        };
        if (null == pollTimer) {
            pollTimer = new Timer();
        }
        try {
            timerCount++;
            // 立即开始执行，执行间隔时间为2秒钟
            pollTimer.schedule(task, 0, 2 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no timer is running; onDestroy calls it to end the ticks.
     */
    public void stopTimer() {
        LogUtil.info("GlobalTabMainFragment", "stopTimer");
        try {
            if (pollTimer != null) {
                pollTimer.purge();
                pollTimer.cancel();/*回收内存*/
                timerCount--;
                pollTimer = null;/*人为清空该值*/
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * initIntentData reads the "SYMBOL" argument back.
     */
    public static GlobalTabMainFragment newInstance(String symbol) {
        Bundle args = new Bundle();
        args.putString("SYMBOL", symbol);
        GlobalTabMainFragment fragment = new GlobalTabMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void handleRefreshMessage(Message msg) {
        // While isScrolling is true the whole tick is skipped; otherwise a null status means no
        // result yet, and "error" triggers a new fetch.
        if (msg.what == refreshMessageId) {
            if (!isScrolling) {
                LogUtil.info("GlobalTabMainFragment", "MESSAGE_MARKET_REFRESH-TYPE:");
                if (currencyDataStatus == null || transPairDataStatus == null) {
                    LogUtil.info("GlobalTabMainFragment", "配置正在拉取，请稍后");
                } else {
                    if (!currencyDataStatus.equals("success")) {
                        //配置拉取失败，需要重新获取
                        requestCurrencyData();
                        LogUtil.info("GlobalTabMainFragment", "币种信息配置拉取失败，需要重新拉取");
                    }
                    if (!transPairDataStatus.equals("success")) {
                        requestPlatformSetAndInit();
                        LogUtil.info("GlobalTabMainFragment", "交易对配置拉取失败，需要重新拉取");
                    }
                }
                // While the flag is set, each tick checks the network again; once the network is
                // back, the main view is shown, currency data is fetched and the flag is cleared.
                if (resetLayoutFlag && flMainView != null && llHqViewCheckNet != null) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        flMainView.setVisibility(View.VISIBLE);
                        llHqViewCheckNet.setVisibility(View.GONE);
                        //加载数据
                        requestCurrencyData();
                        resetLayoutFlag = false;
                    } else {
                        resetLayoutFlag = true;
                        flMainView.setVisibility(View.GONE);
                        llHqViewCheckNet.setVisibility(View.VISIBLE);
                    }
                }
                // Sent on every tick that is not skipped for scrolling.
                MessageHub.sendLogout();
            } else {
                LogUtil.info("GlobalTabMainFragment", "正在滑动，不更新");
            }
        }
    }

    /**
     * 当fragment对用户不可见时触发的动作
     */
    @Override
    public void onHide() {
        if (isAdded()) {
            onPageRefresh();
        }
    }

    public void loadData(String currencyType) {
        // The pair fields update even when the fragment is not added; the child only gets them
        // here when it is added, and otherwise at onFirstVisible's loadView.
        defaultKey = currencyType;
        updatePlatformSet();
        if (isAdded()) {
            LogUtil.info("GlobalTabMainFragment", "loadData-transPair:" + pendingKey);
            loadView();
        }
    }

    private void onPageRefresh() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_global_tab;
    }
}
