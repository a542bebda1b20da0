/*
 * Shows market rows for every platform partition of the current trading pair and keeps their
 * prices current. The pair is read from SettingsManager and the partitions from PlatformSetDao.
 * loadData first sends one combined market request and then reloads the partition list; ticker
 * results are written to Realm asynchronously, and on success the list goes back to the adapter.
 * Periodic refreshes arrive through getMessage and are gated by timerFlag, animationEnded, network
 * availability and list scrolling. Three sibling views are switched by hand: the market list, a
 * check-network panel and a no-data panel.
 */
package com.zb.newapp.module.trans.global;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.entity.BTC123MarketData;
import com.zb.newapp.entity.MarketDataListResult;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.module.trans.TransTypeFragment;
import com.zb.newapp.module.trans.global.tab.GlobalTabAdapter;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.LoadingHandler;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NetworkUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.loading.LoadingFrameLayout;
import com.zb.newapp.view.recyclerview.DividerItemDecoration;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * 全球站行情独立Fragment
 */
public class GlobalTabSingleFragment extends TransTypeFragment {
    /**
     * Views are assigned by GlobalTabSingleFragment_ViewBinding and set back to null by its
     * unbind, which is why nearly every use of them is null-checked.
     */
    LinearLayout llFragmentMarket;
    RecyclerView mRecyclerView;
    LoadingFrameLayout flLoading;

    FrameLayout flHqView;//行情视图

    ImageView ivTip;
    LinearLayout llHqViewCheckNet;//检查网络视图
    TextView btnNetSetting;
    LinearLayout llHqViewNullData;//无数据视图
    TextView tvNullHint;

    /**
     * adapter and divider are created together in initAdapter, so divider is non-null whenever
     * adapter is; refreshTheme relies on this when it touches the divider only after checking
     * adapter.
     */
    GlobalTabAdapter adapter;
    /**
     * Starts as an empty list in afterViewCreated and is replaced wholesale by loadPlatformSets on
     * every loadData; an empty list selects the no-data panel.
     */
    List<PlatformSet> platformSets;
    private LoadingHandler messageHandler;
    DividerItemDecoration divider;


    /**
     * Assigned in registerListeners, so initView calls registerListeners before its first
     * loadData; a request sent earlier would receive a null callback.
     */
    private TypedCallback marketCallback;//行情回调

    //当前交易对，"左/右" 形式
    private String symbol = emptyText;
    /**
     * Kept in step with transPairLeft and transPairRight by updateTransPair and parseTransPair,
     * but restored from saved state as a separate string.
     */
    private String transPair = emptyText + "/" + emptyText;
    private String transPairLeft = emptyText;
    private String transPairRight = emptyText;

    //动画状态位
    private boolean animationEnded = true;

    /**
     * When true, the next periodic tick in getMessage reloads even while the list is scrolling,
     * then clears the flag if a partition list was obtained.
     */
    private boolean refreshViewSwitch = true;//界面切换刷新控制位

    /**
     * Set by the scroll listener; while it is true and refreshViewSwitch is false, periodic
     * reloads are skipped.
     */
    private boolean recyclerScrolling = false;//RecyclerView滚动中

    private boolean errorClearSwitch = true;//错误清除控制位
    /**
     * Must be true, together with animationEnded, for getMessage to refresh; both market callbacks
     * set it back to true.
     */
    private boolean timerFlag = true;//轮询控制标志位


    /**
     * Arguments are an empty Bundle: no pair is passed in, and afterViewCreated reads it from
     * settings.
     */
    public static GlobalTabSingleFragment newInstance() {

        Bundle args = new Bundle();

        GlobalTabSingleFragment fragment = new GlobalTabSingleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_single_global_tab;
    }


    /**
     * loadData sends the request before reloading partitions, so the first request after a pair
     * change lists the new pair in "zb" form followed by the symbols of the previous pair's
     * partitions.
     */
    public void updateTransPair(String left, String right) {
        transPair = left + "/" + right;
        transPairLeft = left;
        transPairRight = right;
        LogUtil.debug("GlobalTabSingleFragment", "loadData-transPair:" + transPair);
        loadData();

    }

    @Override
    public void afterViewCreated() {
        platformSets = new ArrayList<>();
        loadTransPair();
        initView();
    }


    @Override
    public void onInvisible() {
        super.onInvisible();
        LogUtil.debug("GlobalTabSingleFragment", "onHint");
    }

    protected void initView() {
        LogUtil.debug("GlobalTabSingleFragment", "initView");
        refreshTheme();
        initAdapter();
        registerListeners();
        /*检查网络*/
        if (NetworkUtils.isNetworkAvailable()) {
            refreshViewSwitch = false;
            updateViewState();
            loadData();
            if (platformSets != null) {
                if (platformSets.size() > 0) {
                    initData();
                } else {
                    if (llHqViewNullData != null) {
                        if (!llHqViewNullData.isShown()) {
                            flHqView.setVisibility(View.GONE);
                            llHqViewNullData.setVisibility(View.VISIBLE);
                            tvNullHint.setText(activity.getResources().getString(R.string.null_data_tip));
                        }
                    }
                }
            }
        } else {
            // Marks that the first periodic tick once the network returns should reload without
            // waiting for scrolling to stop.
            refreshViewSwitch = true;
            showNoNetwork();
        }

    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        LogUtil.debug("GlobalTabSingleFragment", "onLazyLoad");
        if (NetworkUtils.isNetworkAvailable()) {
            updateViewState();
        } else {
            showNoNetwork();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        LogUtil.debug("GlobalTabSingleFragment", "onVisible");
    }

    /**
     * Sends message 2 and then drops the reference, so each handler receives at most one message
     * and later calls do nothing until the field is assigned again.
     */
    public void notifyMessageHandler() {
        if (messageHandler != null) {
            messageHandler.obtainMessage(2).sendToTarget();
            messageHandler = null;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.debug("GlobalTabSingleFragment", "onSaveInstanceState-状态保存");
        outState.putBoolean("animationEndFlag", animationEnded);
        outState.putBoolean("isRefreshViewSwitch", refreshViewSwitch);
        outState.putBoolean("isRecyclerViewScroll", recyclerScrolling);
        outState.putBoolean("errorClearSwitch", errorClearSwitch);
        outState.putBoolean("timerFlag", timerFlag);

        outState.putString("symbol", symbol);
        outState.putString("transPair", transPair);
        outState.putString("transPairLeft", transPairLeft);
        outState.putString("transPairRight", transPairRight);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.debug("GlobalTabSingleFragment", "onStop");
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LogUtil.debug("GlobalTabSingleFragment", "onViewStateRestored-状态恢复");
            animationEnded = savedInstanceState.getBoolean("animationEndFlag");
            refreshViewSwitch = savedInstanceState.getBoolean("isRefreshViewSwitch");
            recyclerScrolling = savedInstanceState.getBoolean("isRecyclerViewScroll");
            errorClearSwitch = savedInstanceState.getBoolean("errorClearSwitch");
            timerFlag = savedInstanceState.getBoolean("timerFlag");

            symbol = savedInstanceState.getString("symbol");
            transPair = savedInstanceState.getString("transPair");

            transPairLeft = savedInstanceState.getString("transPairLeft");
            transPairRight = savedInstanceState.getString("transPairRight");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    protected void initData() {
        LogUtil.debug("GlobalTabSingleFragment", "initData");
        setAdapterData();
        initIntentData();
    }

    @Override
    public void getMessage(Message message) {
        super.getMessage(message);


        if (MessageHub.isLogout(message)) {
            if (timerFlag && animationEnded) {
                if (NetworkUtils.isNetworkAvailable()) {
                    updateViewState();
                    if (refreshViewSwitch) {
                        loadData();
                        // loadPlatformSets has just replaced the list, so the switch is cleared
                        // only when the DAO returned a list.
                        if (platformSets != null) {
                            refreshViewSwitch = false;
                        } else {
                            refreshViewSwitch = true;
                        }
                    } else {
                        /**判断RecyclerView是否在滑动，如果不在滑动则允许刷新*/
                        if (!recyclerScrolling) {
                            loadData();
                        }
                    }
                } else {
                    showNoNetwork();
                }
            }

        }

        // Rebinds every row without reloading data.
        if (MessageHub.isVideoStatus(message)){
            refreshAdapter();
        }
        // Gives the pending handler its single message.
        if (MessageHub.isSettingsChanged(message)) {
            notifyMessageHandler();
        }
        //夜间模式切换
        if (MessageHub.isAnnouncement(message)) {
            LogUtil.debug("GlobalTabSingleFragment", "isMessageNewKlineThemeUpdate");
            refreshTheme();
        }

    }

    @Override
    public void onHide() {
        refreshTheme();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Theme mode 1 picks the light divider and any other value the night one. On the first call
     * from initView, adapter is still null, so only ivTip is restyled.
     */
    private void refreshTheme() {
        if (activity != null) {
            ThemeHelper mThemeHelper = ThemeHelper.from(activity);
            if (null != mRecyclerView) {
                if (null != adapter) {
                    if (SettingsManager.getInstance().getThemeMode() == 1) {
                        divider.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_light));
                    } else {
                        divider.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_night));
                    }
                }
            }
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }

            if (null != ivTip) {
                mThemeHelper.applyImageAttr(ivTip, R.attr.custom_attr_no_data_tip_icon);
            }
        }
    }

    /**
     * The request is built from the partitions held before this call; loadPlatformSets replaces
     * them only afterwards.
     */
    private void loadData() {
        requestMarketData();
        loadPlatformSets();
    }

    /**
     * 加载PlatformSets
     */
    private void loadPlatformSets() {
        // The panel switch below only runs once the adapter exists. isShown is also false when an
        // ancestor is hidden, so the guard can re-apply visibility that is already set.
        LogUtil.debug("GlobalTabSingleFragment", "getPlatformSets-transPair:" + transPair);
        /**获取交易对对应所有平台币分区*/
        platformSets = PlatformSetDao.getInstance().getAllPlatformSetsByPair(transPairLeft, transPairRight);
        if (adapter != null) {
            if (platformSets.size() > 0) {
                if (llHqViewNullData != null) {
                    if (flHqView != null && !flHqView.isShown()) {
                        flHqView.setVisibility(View.VISIBLE);
                        llHqViewNullData.setVisibility(View.GONE);
                    }
                }
            } else {
                if (llHqViewNullData != null) {
                    if (!llHqViewNullData.isShown()) {
                        flHqView.setVisibility(View.GONE);
                        llHqViewNullData.setVisibility(View.VISIBLE);
                        tvNullHint.setText(activity.getResources().getString(R.string.null_data_tip));
                    }
                }
            }
        }
    }

    private void requestMarketData() {
        // Builds a comma list from valid partitions only: the first valid one becomes "zb" plus
        // the lower-cased pair, and each later one adds its own symbol. For "BTC/QC" with three
        // valid partitions whose second and third symbols are x and y, this gives "zbbtcqc,x,y".
        // With no valid partition the request is still sent with "".
        String Params = "";
        if (platformSets != null) {
            for (int i = 0; i < platformSets.size(); i++) {
                if (platformSets.get(i).isValid()) {
                    if (Params.equals("")) {
                        if (transPair != null) {
                            // 首个有效分区以当前交易对代替
                            String[] split = transPair.split("/");
                            Params = "zb" + split[0].toLowerCase() + split[1].toLowerCase();
                            continue;
                        }
                    }
                    Params += "," + platformSets.get(i).getSymbol();
                }
            }
        }

        LogUtil.debug("GlobalTabSingleFragment", "request-Params:" + Params);
        HttpMethods.getAltInstance()
                .getMarketByName(new ProgressSubscriber<MarketDataListResult>(marketCallback, activity,
                        false, false), Params);
    }

    private void initAdapter() {
        // Builds the list view once. Because afterViewCreated left platformSets empty, the first
        // call shows the no-data panel.
        LogUtil.debug("GlobalTabSingleFragment", "initAdapter");
        if (null != mRecyclerView) {
            adapter = new GlobalTabAdapter(activity);
            // Tells RecyclerView that its size does not depend on adapter contents, so data
            // changes need no relayout of the view itself.
            mRecyclerView.setHasFixedSize(true);
            divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL, false);
            if (SettingsManager.getInstance().getThemeMode() == 1) {
                divider.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_light));
            } else {
                divider.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_night));
            }
            mRecyclerView.addItemDecoration(divider);
            mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));

            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            if (platformSets != null) {
                adapter.setData(platformSets);
                mRecyclerView.setAdapter(adapter);
                if (platformSets.size() > 0) {
                    if (llHqViewNullData != null) {
                        if (flHqView != null && !flHqView.isShown()) {
                            flHqView.setVisibility(View.VISIBLE);
                            llHqViewNullData.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (llHqViewNullData != null) {
                        if (!llHqViewNullData.isShown()) {
                            flHqView.setVisibility(View.GONE);
                            llHqViewNullData.setVisibility(View.VISIBLE);
                            tvNullHint.setText(activity.getResources().getString(R.string.null_data_tip));
                        }
                    }
                }
            }

        }
    }

    private void setAdapterData() {
        // Repeats the binding and panel switch from initAdapter for a list loaded later; it does
        // nothing until both adapter and mRecyclerView exist.
        LogUtil.debug("GlobalTabSingleFragment", "initAdapterSetData");
        if (adapter != null) {
            if (mRecyclerView != null) {
                if (platformSets != null) {
                    adapter.setData(platformSets);
                    mRecyclerView.setAdapter(adapter);
                    if (platformSets.size() > 0) {
                        if (llHqViewNullData != null) {
                            if (flHqView != null && !flHqView.isShown()) {
                                flHqView.setVisibility(View.VISIBLE);
                                llHqViewNullData.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (llHqViewNullData != null) {
                            if (!llHqViewNullData.isShown()) {
                                flHqView.setVisibility(View.GONE);
                                llHqViewNullData.setVisibility(View.VISIBLE);
                                tvNullHint.setText(activity.getResources().getString(R.string.null_data_tip));
                            }
                        }
                    }
                }
            }
        }
    }

    private void initIntentData() {
        LogUtil.debug("GlobalTabSingleFragment", "initIntentData");
    }

    private void registerListeners() {
        // Installs the scroll listener, the market callback and the retry button, in that order.
        if (null != mRecyclerView) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (adapter != null) {
                        // 0 is RecyclerView.SCROLL_STATE_IDLE: rows are enabled only when
                        // scrolling has stopped, and every other state also sets
                        // recyclerScrolling, which pauses periodic reloads.
                        if (newState == 0) {
                            //滚动停止了
                            adapter.setItemsEnabled(true);
                            recyclerScrolling = false;
                        } else {
                            //滚动开始了
                            adapter.setItemsEnabled(false);
                            recyclerScrolling = true;
                        }
                    }

                }


                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }

        //行情数据回调
        marketCallback = new TypedCallback<MarketDataListResult>() {
            @Override
            public void onNext(MarketDataListResult result) {
                errorClearSwitch = true;
                timerFlag = true;
                // A null or unsuccessful result saves nothing, but the flags above have already
                // been reset, so the next tick can request again.
                if (result != null && result.isSuc()) {


                    List<BTC123MarketData> datas = result.getDatas();
                    List<TickerData> marketList = new ArrayList<>();
                    // Each entry's ticker receives its parent's symbol and name before it is
                    // stored; an entry without a ticker would throw here.
                    for (int i = 0; i < datas.size(); i++) {
                        TickerData ticker = datas.get(i).getTicker();
                        ticker.setSymbol(datas.get(i).getSymbol());
                        ticker.setcName(datas.get(i).getcName());
                        marketList.add(ticker);
                    }
                    // With no tickers there is no Realm write, so the success path and its handler
                    // message do not run.
                    if (marketList.size() > 0) {
                        saveMarketData(marketList);
                    }
                }
            }

            @Override
            public void onError(int state, String errorMsg) {
                LogUtil.error("GlobalTabSingleFragment", "-state:" + state + "-error:" + errorMsg);
                if (errorClearSwitch) {
                    errorClearSwitch = true;
                }

                //允许内部计时器进行
                timerFlag = true;
                notifyMessageHandler();

            }
        };
        if (null != btnNetSetting) {
            // The retry button repeats initView's online sequence; when still offline it keeps the
            // check-network panel and shows a toast.
            btnNetSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        updateViewState();
                        loadData();
                        if (platformSets != null) {
                            if (platformSets.size() > 0) {
                                initData();
                            } else {
                                if (llHqViewNullData != null) {
                                    if (!llHqViewNullData.isShown()) {
                                        flHqView.setVisibility(View.GONE);
                                        llHqViewNullData.setVisibility(View.VISIBLE);
                                        tvNullHint.setText(activity.getResources().getString(R.string.null_data_tip));
                                    }
                                }
                            }
                        }
                    } else {
                        showNoNetwork();
                        showToast(activity.getResources().getString(R.string.toast_network_tip));

                    }
                }
            });
        }
    }

    /**
     * Switches only when the check-network panel is not already shown, and leaves the no-data
     * panel as it is.
     */
    private void showNoNetwork() {
        if (null != flHqView) {
            if (null != llHqViewCheckNet) {
                if (!llHqViewCheckNet.isShown()) {
                    LogUtil.debug("GlobalTabSingleFragment", "noNetWorkShow");
                    flHqView.setVisibility(View.GONE);
                    llHqViewCheckNet.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * 从缓冲器获取交易对
     */
    private void loadTransPair() {
        // With no stored value the default "--/--" gives left and right parts of "--"; a stored
        // null leaves both parts at their previous values.
        transPair = SettingsManager.getInstance().getString("TRANS_PAIR", "--/--");
        if (transPair != null) {
            parseTransPair();
        } else {
            LogUtil.debug("GlobalTabSingleFragment", "transPair == null");

        }

    }

    private void parseTransPair() {
        if (transPair != null) {
            LogUtil.debug("GlobalTabSingleFragment", "transPair：" + transPair);
            // Only the first two parts are used: "A/B/C" gives "A" and "B", and a string with no
            // "/" throws at splits[1].
            String[] splits = transPair.split("/");
            transPairLeft = splits[0];
            transPairRight = splits[1];
        }
    }

    /**
     * Writes on a Realm background transaction; copyToRealmOrUpdate replaces existing rows by
     * primary key. Only success re-feeds the adapter and notifies the handler; failure is just
     * logged.
     */
    public void saveMarketData(final List<TickerData> symbolInfoList) {

        MyApplication.getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(symbolInfoList);
            }
        }, new Realm.Transaction.OnSuccess() {

            @Override
            public void onSuccess() {

                updateListVisibility();
                notifyMessageHandler();

            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.debug("GlobalTabSingleFragment", "价格更新失败");
            }
        });


    }

    /**
     * 行情数据插入数据库后执行
     */
    private void updateListVisibility() {

        // Gives the unchanged partition list back to the adapter after each successful write, then
        // reapplies the list or no-data panel.
        if (null != adapter && platformSets != null) {
            adapter.setData(platformSets);
            if (platformSets.size() > 0) {
                if (llHqViewNullData != null) {
                    if (flHqView != null && !flHqView.isShown()) {
                        flHqView.setVisibility(View.VISIBLE);
                        llHqViewNullData.setVisibility(View.GONE);
                    }
                }
            } else {
                if (llHqViewNullData != null) {
                    if (!llHqViewNullData.isShown()) {
                        flHqView.setVisibility(View.GONE);
                        llHqViewNullData.setVisibility(View.VISIBLE);
                        tvNullHint.setText(activity.getResources().getString(R.string.null_data_tip));
                    }
                }
            }
        }
    }

    private void updateViewState() {
        // Acts only when all four views are bound. A non-empty list shows the market view and
        // hides both panels; an empty list shows the no-data panel but leaves the check-network
        // panel as it was.
        if (null != flHqView) {
            if (null != llHqViewCheckNet) {
                if (null != tvNullHint) {
                    if (null != llHqViewNullData) {
                        if (platformSets != null && platformSets.size() != 0) {
                            if (!flHqView.isShown()) {
                                flHqView.setVisibility(View.VISIBLE);
                                llHqViewCheckNet.setVisibility(View.GONE);
                                llHqViewNullData.setVisibility(View.GONE);
                            }
                        } else {
                            if (!llHqViewNullData.isShown()) {
                                flHqView.setVisibility(View.GONE);
                                llHqViewNullData.setVisibility(View.VISIBLE);
                                tvNullHint.setText(activity.getResources().getString(R.string.null_data_tip));
                            }
                        }
                    }
                }
            }
        }
    }

}
