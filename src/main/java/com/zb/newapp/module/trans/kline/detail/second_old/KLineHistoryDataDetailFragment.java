/*
 * Shows the recent-trades list for one trading pair, fed either by HTTP polling or by socket
 * pushes. Socket text arrives through getMessage and HTTP results through historyCallback. Both
 * are wrapped by sendHistoryMessage and posted to WeakMessageHandler, which runs dispatchMessage
 * on the handler's looper. There HTTP batches replace the list in updateHistory, and socket
 * batches are prepended in appendHistory. A Timer posts a refresh message every 3 seconds, and
 * that message only starts an HTTP request while the socket is disconnected. The flags switchMode,
 * singleRequest, the two scrolling flags and pendingUpdate decide whether data reaches the adapter
 * or is buffered in lastHistory.
 */
package com.zb.newapp.module.trans.kline.detail.second_old;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.module.trans.depth.adapter.HistoryInfoAdapter;
import com.zb.newapp.module.trans.TransBaseFragment;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.entity.HistoryBean;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;
import com.zb.newapp.ws.entity.WsHistoryBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 历史成交Fragment
 */
@SuppressLint("SetTextI18n")
public class KLineHistoryDataDetailFragment extends TransBaseFragment {
    private static final String TAG = "KLineHistoryDataDetailFragment";

    /**
     * 历史成交：成交时间、方向、价格、数量
     */
    LinearLayout mainView;
    RecyclerView mRecyclerView;
    TextView tvHistoryTimeTitle;
    TextView tvHistoryDirection;
    TextView tvHistoryPriceTitle;
    TextView tvHistoryAmountTitle;

    /**
     * 适配器
     */
    private HistoryInfoAdapter historyAdapter;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * 刷新定时器
     */
    private Timer refreshTimer;

    /**
     * 是否首次加载
     */
    private boolean firstColorLoad = true;
    /**
     * 是否正在滑动
     */
    private boolean recyclerScrolling = false;
    /**
     * 主页面是否可见
     */
    public boolean uiVisible = false;
    /**
     * 是否单次请求
     */
    private boolean singleRequest = true;
    /**
     * 是否平台切换开关
     */
    private boolean switchPair = false;
    /**
     * 主页面是否滑动
     */
    public boolean mainViewScrolling = false;
    /**
     * 是否平台切换（数据清空效果）
     */
    public boolean switchMode = false;

    /**
     * HTTP 请求数据：一页展示的数据数量
     */
    private int pageSize = 20;
    /**
     * 定时器计数
     */
    private int timerCount = 0;
    /**
     * 市场刷新
     */
    private int marketRefreshWhat = 666;
    /**
     * 更新历史
     */
    private int updateHistoryWhat = 667;

    /**
     * 价格精度
     */
    private int priceDeep = 8;
    /**
     * 数量精度
     */
    private int amountDeep = 8;

    /**
     * Socket rows buffered while the main view scrolls; updateOnTouchRelease or a later
     * appendHistory consumes them.
     */
    HistoryBean lastHistory;
    protected PlatformSet platformSet;
    /**
     * Handler
     */
    WeakMessageHandler handler = new WeakMessageHandler(this);
    /**
     * 请求
     */
    private TypedCallback historyCallback;
    /**
     * Kept so that requestHistory can cancel the call in flight before a new one starts.
     */
    private ProgressSubscriber historyRequest;

    @Override
    public void getMessage(Message message) {
        super.getMessage(message);
        if (MessageHub.isOrderUpdate(message)) {
            //防止 Fragment 不在前端时接收滚动数据
            if (this.uiVisible) {
                String description = (String) message.obj;
                // The message text is parsed as socket trade JSON; a null parse result is ignored.
                WsHistoryBean wsHistoryBean = new Gson().fromJson(description, WsHistoryBean.class);
                if (wsHistoryBean != null) {
                    // extractMarket returns the channel prefix, for example "ethbtc_lasttrades"
                    // gives "ethbtc", or "defaultMarket" when there is no suffix, which is skipped
                    // here.
                    String wsTransPair = extractMarket(wsHistoryBean.getChannel());
                    if (wsTransPair != null && !wsTransPair.equals("defaultMarket")) {
                        // Batches from a channel other than the current symbol key are dropped, so
                        // trades from the previous pair are not shown after a switch.
                        if (wsTransPair.equals(getSymbolKey())) {
                            HistoryBean newHistoryBean = convertWsHistory(wsHistoryBean);
                            sendHistoryMessage(newHistoryBean);
                        } else {
                            LogUtil.debug(TAG, wsTransPair + "-switchMarket:" + getSymbolKey() + "交易对切换后脏数据过滤");
                        }
                    }

                }
            }
        }
        if (MessageHub.isVideoStatus(message)) {
            // Clears the list and reloads it through HTTP, and through the socket channel when
            // connected.
            refreshData();
        }
        if (MessageHub.isAnnouncement(message)) {
            // Skipped until initView has finished, because initView already applies the colors
            // itself.
            if (!firstColorLoad) {
                updateColors();
            }
        }
    }

    /**
     * Socket 绑定历史成交频道
     */
    public void bindSubscription() {

        // Channel name is the symbol key plus "_lasttrades", e.g. "btcusdt" becomes
        // "btcusdt_lasttrades"; nothing is subscribed while the key still equals emptyPlaceholder.
        String transPairWs = getSymbolKey();
        String newTransPair = transPairWs + "_lasttrades";
        if (!transPairWs.equals(emptyPlaceholder)) {
            LogUtil.debug(TAG, "bindSubscription-channel:" + newTransPair);
            WebSocketManager.getInstance().addChannel(newTransPair);
        }
    }

    /**
     * 取消 HTTP 历史成交请求
     */
    public void requestHistory() {
        if (this.historyRequest != null) {
            // Only cancels the pending HTTP subscriber, if there is one; nothing is started here.
            this.historyRequest.cancelRequest("requestHistory");
        }
    }

    /**
     * HTTP 刷新历史成交数据信息
     */
    public void refreshMarket() {
        // While the socket is connected this method does nothing, because live trades come from
        // the channel.
        if (!WsConnectionState.connected) {
            // 请求前取消之前的请求
            requestHistory();
        }
        // Both pair codes must be set (not emptyText) before an HTTP request can be built.
        if (!this.pairCode.equals(emptyText) && !this.exchangeCode.equals(emptyText)) {
            // Socket 未连接时走 HTTP
            if (!WsConnectionState.connected) {
                subscribeHistory();
            }
        }
    }

    /**
     * 获取历史成交
     */
    private void subscribeHistory() {

        List<String> list = new ArrayList<>();
        // The first parameter joins both codes in upper case, for example "btc" and "usdt" give
        // "BTCUSDT".
        list.add(pairCode.toUpperCase() + exchangeCode.toUpperCase());
        list.add("0");
        // A new subscriber is made for each call; results go to historyCallback, which
        // initMessageHandler must already have set.
        historyRequest = new ProgressSubscriber(historyCallback, activity, false, false);
        HttpMethods.getTertiaryInstance().getHistory(historyRequest, list);
    }

    @Override
    protected void afterViewCreated() {
        // Must run before updatePlatform triggers refreshMarket, or subscribeHistory would pass a
        // null callback.
        initMessageHandler();
        setupScrollListener();
        setupTouchListener();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_kline_detail_history_data;
    }

    @Override
    protected void initView() {
        // Order matters: colors are set while firstColorLoad is still true, and the adapter exists
        // before updatePlatform pushes precision and clears the list.
        LogUtil.debug(TAG, "initView");
        updateColors();
        loadArguments();
        initAdapter();
        afterViewCreated();
        updatePlatform(this.platformSet, true);
        this.firstColorLoad = false;
    }

    /**
     * 主题色变化
     */
    private void updateColors() {
        LogUtil.debug(TAG, "updateColor");
        if (activity != null) {
            if (mainView != null) {
                // Theme style 1 selects the light background; any other value selects the night
                // one.
                if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                    mainView.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                } else {
                    mainView.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                }
            }
            if (this.historyAdapter != null) {
                // Rebinds every row after a theme change.
                this.historyAdapter.notifyDataSetChanged();
            }
        }
    }


    public static KLineHistoryDataDetailFragment newInstance(String symbol) {
        Bundle args = new Bundle();
        // Stored under "SYMBOL", the key loadArguments reads back.
        args.putString("SYMBOL", symbol);
        KLineHistoryDataDetailFragment fragment = new KLineHistoryDataDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置历史结果回调
     */
    private void initMessageHandler() {
        // HTTP results take the same handler path as socket data. Errors are only logged, so the
        // list keeps what it already shows.
        this.historyCallback = new TypedCallback<HistoryBean>() {
            @Override
            public void onNext(HistoryBean result) {
                LogUtil.debug(TAG, "MESSAGE_UPDATE_DEPTH_CHART:更新历史成交数据");
                sendHistoryMessage(result);
            }

            @Override
            public void onError(int state, String message) {
                LogUtil.error(TAG, "onError-state:" + state + "-message:" + message);
            }
        };
    }

    public boolean isSwitchMode() {
        return switchMode;
    }

    public void startTimer() {
        LogUtil.debug(TAG, "startTimer");
        // Refuses to start once more than 100 starts are outstanding. A restart cancels the old
        // timer (-1) and schedules a new one (+1), so the count is unchanged; only a start without
        // an existing timer raises it.
        if (this.timerCount > 100) {
            return;
        }
        try {
            // An existing timer is cancelled first, so only one refresh task is ever scheduled.
            if (this.refreshTimer != null) {
                this.refreshTimer.purge();
                this.refreshTimer.cancel();
                this.timerCount--;
                this.refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "START-stopTimer-timer-error:" + e.getMessage());
        }
        TimerTask refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Any refresh message still queued is removed first, so at most one waits at a
                // time even if the handler falls behind.
                android.os.Message message = new android.os.Message();
                message.what = marketRefreshWhat;
                KLineHistoryDataDetailFragment.this.handler.removeMessages(message.what);
                KLineHistoryDataDetailFragment.this.handler.sendMessage(message);
            }
        };
        if (this.refreshTimer == null) {
            // First run is immediate, then every 3000 ms on the timer thread; the work itself
            // happens when the handler delivers the message.
            this.refreshTimer = new Timer();
        }
        try {
            this.timerCount++;
            /*设置 0 秒后开始执行*/
            this.refreshTimer.schedule(refreshTask, 0, 3000);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "schedule-timer-error:" + e.getMessage());
        }
    }

    public void stopTimer() {
        LogUtil.debug(TAG, "stopTimer");
        try {
            // A second call finds refreshTimer null and leaves timerCount unchanged.
            if (this.refreshTimer != null) {
                this.refreshTimer.purge();
                this.refreshTimer.cancel();
                this.timerCount--;
                this.refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "stopTimer-timer-error:" + e.getMessage());
        }
    }


    @Override
    public void onDestroy() {
        LogUtil.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.debug(TAG, "onDestroyView");
        if (this.handler != null) {
            // Drops queued refresh and update messages so none is dispatched against a destroyed
            // view.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug(TAG, "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        LogUtil.debug(TAG, "onSaveInstanceState-状态保存");
        // Each key here has a matching read in onViewStateRestored; rename both together.
        outState.putBoolean("isFirstColorLoad", this.firstColorLoad);
        outState.putBoolean("isRecyclerViewScroll", this.recyclerScrolling);
        outState.putBoolean("isUiVisible", this.uiVisible);
        outState.putBoolean("singleRequestFlag", this.singleRequest);
        outState.putBoolean("switchPairFlag", this.switchPair);
        outState.putBoolean("isMainViewScroll", this.mainViewScrolling);
        outState.putBoolean("switchModeFlag", this.switchMode);

        outState.putInt("priceDeep", this.priceDeep);
        outState.putInt("amountDeep", this.amountDeep);

        outState.putString("symbol", this.defaultPair);
        outState.putString("transPair", this.pendingValue);
        outState.putString("transPairLeft", this.pairCode);
        outState.putString("transPairRight", this.exchangeCode);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.debug(TAG, "onStop");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        // Fields are restored only when a bundle exists; on a fresh start the defaults remain.
        if (savedInstanceState != null) {
            LogUtil.debug(TAG, "onViewStateRestored-状态恢复");
            this.firstColorLoad = savedInstanceState.getBoolean("isFirstColorLoad");
            this.recyclerScrolling = savedInstanceState.getBoolean("isRecyclerViewScroll");
            this.uiVisible = savedInstanceState.getBoolean("isUiVisible");
            this.singleRequest = savedInstanceState.getBoolean("singleRequestFlag");
            this.switchPair = savedInstanceState.getBoolean("switchPairFlag");
            this.mainViewScrolling = savedInstanceState.getBoolean("isMainViewScroll");
            this.switchMode = savedInstanceState.getBoolean("switchModeFlag");

            this.priceDeep = savedInstanceState.getInt("priceDeep");
            this.amountDeep = savedInstanceState.getInt("amountDeep");

            this.defaultPair = savedInstanceState.getString("symbol");
            this.pendingValue = savedInstanceState.getString("transPair");
            this.pairCode = savedInstanceState.getString("transPairLeft");
            this.exchangeCode = savedInstanceState.getString("transPairRight");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * 取消Socket 绑定交易对
     */
    public void unBindOrDeleteSubscription() {
        // Called from updatePlatform before the pair fields change, so the channel removed is the
        // outgoing pair's.
        String silentTransPair = getSymbolKey();
        String silentSymbol = silentTransPair + "_lasttrades";
        LogUtil.debug(TAG, "unBindOrDeleteSubscription-channel:" + silentSymbol);
        WebSocketManager.getInstance().removeChannelSilently(silentSymbol);
    }

    /**
     * Socket 取消绑定历史成交频道
     */
    public void unbindSubscription() {
        String removeChannel = getSymbolKey() + "_lasttrades";
        LogUtil.debug(TAG, "unBindSubscription-channel:" + removeChannel);
        // Builds the same "<symbolKey>_lasttrades" name that bindSubscription registers.
        WebSocketManager.getInstance().removeChannel(removeChannel);
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        // The layout manager is created even without a RecyclerView; appendHistory needs both it
        // and the adapter.
        this.layoutManager = new WrapContentLinearLayoutManager(this.activity);
        if (this.mRecyclerView != null) {
            LogUtil.debug(TAG, "initDepthAdapter");
            this.mRecyclerView.setLayoutManager(this.layoutManager);
            this.mRecyclerView.setNestedScrollingEnabled(false);
            this.historyAdapter = new HistoryInfoAdapter(this.activity, null, HistoryInfoAdapter.HistoryLayoutStyle.NEW, HistoryInfoAdapter.HistoryKlineMode.KLINE_NEW);
            // Gives the adapter a 554dp total height (converted to pixels) and the 20-row page
            // size.
            this.historyAdapter.setTotalAndItemCount(DensityUtil.dp2px(this.activity, 554.0f), pageSize);
            // No item animator, so the row moves done by appendHistory appear at once.
            this.mRecyclerView.setItemAnimator(null);
            this.mRecyclerView.setAdapter(this.historyAdapter);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // switchMode is set before the request. The next HTTP batch that reaches updateHistory is
        // then dropped and the mode cleared, unless a timer tick clears it first.
        setSwitchMode(true);
        clearHistory();
        refreshMarket();
        if (WsConnectionState.connected) {
            bindSubscription();
        }
    }

    /**
     * 手指离开屏幕时更新历史
     */
    public void updateOnTouchRelease() {
        // Applies socket data buffered while the main view was scrolling, then redraws the whole
        // list.
        if (this.historyAdapter != null) {
            if (isPendingUpdate()) {
                LogUtil.debug(TAG, "放开手指立即更新");
                this.setPendingUpdate(false);
                this.historyAdapter.setHistory(lastHistory);
                this.historyAdapter.notifyDataSetChanged();
            } else {
                LogUtil.debug(TAG, "已更新-放开手指不更新");
            }
        }
    }

    /**
     * 消息分发
     */
    private void dispatchMessage(Message message) {
        // Refresh ticks are ignored while either the main view or the list is scrolling.
        if (!mainViewScrolling && !recyclerScrolling) {
            if (message.what == marketRefreshWhat) {
                // Outside switch mode each tick polls over HTTP; in switch mode a visible fragment
                // clears the mode once per singleRequest without polling.
                if (!isSwitchMode()) {
                    LogUtil.debug(TAG, "MESSAGE_MARKET_REFRESH:");
                    refreshMarket();
                } else {
                    if (this.uiVisible) {
                        if (singleRequest) {
                            /*手动设置是否需要屏蔽平台切换效果*/
                            setSwitchMode(false);
                            singleRequest = false;
                        }
                    }
                }
            }
        } else {
            LogUtil.debug(TAG, "MESSAGE_MARKET_REFRESH-正在滑动，不更新");
        }
        // Data messages are handled even while the list scrolls; only main-view scrolling defers
        // them.
        if (message.what == updateHistoryWhat) {
            try {
                HistoryBean priceList = (HistoryBean) message.obj;
                // Over the socket each batch is appended; over HTTP each batch replaces the list,
                // unless the main view is scrolling, in which case it is discarded.
                if (WsConnectionState.connected) {
                    LogUtil.debug(TAG, "MESSAGE_UPDATE_HISTORY-WS");
                    appendHistory(priceList);
                } else {
                    if (!mainViewScrolling) {
                        LogUtil.debug(TAG, "MESSAGE_UPDATE_HISTORY-HTTP");
                        updateHistory(priceList);
                    } else {
                        LogUtil.debug(TAG, "MESSAGE_UPDATE_HISTORY-HTTP-正在滑动，不更新");
                    }
                }
            } catch (Exception e) {
                // A message whose obj is not a HistoryBean, or a null batch, ends here and is only
                // logged.
                LogUtil.error(TAG, "MESSAGE_UPDATE_HISTORY-error:" + e.getMessage());
            }
        }
    }

    boolean isPendingUpdate() {
        return pendingUpdate;
    }

    private void setPendingUpdate(boolean value) {
        pendingUpdate = value;
    }

    /**
     * True while lastHistory holds rows that the adapter does not show yet.
     */
    private boolean pendingUpdate = false;


    /**
     * 刷新HTTP历史（数据更新）
     */
    private void updateHistory(HistoryBean historyBean) {
        // In switch mode the whole batch is dropped and the mode cleared, so the list stays empty
        // until the next batch.
        if (!isSwitchMode()) {
            LogUtil.debug(TAG, "updateHistory");
            if (historyBean.getDatas() != null) {
                List<HistoryBean.DatasBean> list = historyBean.getDatas();
                // Reverses the received order in place and keeps at most pageSize rows: 50 rows
                // are reversed and entries 0 to 19 are kept, while 12 rows are all kept.
                Collections.reverse(list);
                if (list.size() >= this.pageSize) {
                    historyBean.setDatas(list.subList(0, this.pageSize));
                } else {
                    historyBean.setDatas(list.subList(0, list.size()));
                }
            }
            this.historyAdapter.setHistory(historyBean);
            /*刷新整个列表*/
            this.historyAdapter.notifyDataSetChanged();
            // Marks that a batch has been shown, so the timer's one-time switch-mode clearing no
            // longer applies.
            this.singleRequest = false;
        } else {
            setSwitchMode(false);
        }
    }

    /**
     * 设置平台切换效果
     */
    public void setSwitchMode(boolean value) {
        this.switchMode = value;
    }

    /**
     * 更新历史（数据新增）ws
     */
    private void appendHistory(HistoryBean newHistoryBean) {

        // Without both adapter and layout manager nothing is appended, but singleRequest is still
        // cleared below.
        if (this.historyAdapter != null && layoutManager != null) {
            List<HistoryBean.DatasBean> list;
            // When the adapter already holds history, this list is the adapter's own data list.
            if (this.historyAdapter.getHistory() != null) {
                list = this.historyAdapter.getHistory().getDatas();
            } else {
                list = new ArrayList<>();
            }
            if (newHistoryBean.getDatas() != null) {
                /*默认首次网络请求第一条数据*/
                if (list.size() == 0) {
                    list.addAll(newHistoryBean.getDatas());
                    Collections.reverse(list);
                    if (list.size() >= this.pageSize) {
                        newHistoryBean.setDatas(list.subList(0, this.pageSize));
                    } else {
                        newHistoryBean.setDatas(list.subList(0, list.size()));
                    }
                    if (!this.mainViewScrolling) {
                        this.setPendingUpdate(false);
                        this.historyAdapter.setHistory(newHistoryBean);
                        /*刷新整个列表*/
                        this.historyAdapter.notifyDataSetChanged();
                    } else {
                        // Shown later by updateOnTouchRelease.
                        this.lastHistory = newHistoryBean;
                        this.setPendingUpdate(true);
                        LogUtil.debug(TAG, "updateAddHistory-正在滑动，先更新数据，不更新UI");
                    }
                } else {
                    if (!this.mainViewScrolling) {
                        // Each incoming row goes to the adapter in received order, with the first
                        // and last indexes of the current list.
                        for (int i = 0; i < newHistoryBean.getDatas().size(); i++) {
                            this.historyAdapter.moveItem(0, list.size() - 1, newHistoryBean.getDatas().get(i), this.layoutManager);
                        }
                        this.setPendingUpdate(false);
                    } else {
                        // Works on a copy, starting from the buffered rows if an update is already
                        // pending, so the adapter's list is left unchanged.
                        list = new ArrayList<>(this.isPendingUpdate() && this.lastHistory != null
                                && this.lastHistory.getDatas() != null ? this.lastHistory.getDatas() : list);
                        for (int m = 0; m < newHistoryBean.getDatas().size(); m++) {
                            // Each row is inserted at index 0, so the last incoming row ends on
                            // top: [a, b] plus [x, y] gives [y, x, a, b], then it is trimmed to
                            // 20.
                            list.add(0, newHistoryBean.getDatas().get(m));
                        }
                        if (list.size() >= this.pageSize) {
                            newHistoryBean.setDatas(list.subList(0, this.pageSize));
                        } else {
                            newHistoryBean.setDatas(list.subList(0, list.size()));
                        }
                        this.lastHistory = newHistoryBean;
                        this.setPendingUpdate(true);
                        LogUtil.debug(TAG, "updateAddHistory-正在滑动，先更新数据，不更新UI");
                    }
                }
            }
        }
        this.singleRequest = false;
    }

    /**
     * 将Ws历史Bean 转换给 HTTP 历史 Bean使用
     */
    private HistoryBean convertWsHistory(WsHistoryBean wsHistoryBean) {
        // Copies price, amount, type and date of each socket entry into a new HTTP-style row,
        // keeping their order.
        HistoryBean historyBean = new HistoryBean();
        List<HistoryBean.DatasBean> datas = new ArrayList<>();
        for (int i = 0; i < wsHistoryBean.getD().size(); i++) {
            HistoryBean.DatasBean datasBean = new HistoryBean.DatasBean();
            datasBean.setPrice(wsHistoryBean.getD().get(i).getPrice());
            datasBean.setAmount(wsHistoryBean.getD().get(i).getAmount());
            datasBean.setType(wsHistoryBean.getD().get(i).getType());
            datasBean.setDate(wsHistoryBean.getD().get(i).getDate());
            datas.add(datasBean);
        }
        historyBean.setDatas(datas);
        return historyBean;
    }

    /**
     * 清空历史
     */
    private void clearHistory() {
        // Also drops the buffered rows, so a later touch release cannot restore the old pair's
        // data.
        if (this.historyAdapter != null) {
            this.lastHistory = null;
            this.historyAdapter.setHistory(null);
            this.historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The single entry point for new data from both sources; delivery happens on the handler's
     * looper.
     */
    private void sendHistoryMessage(HistoryBean newHistoryBean) {
        android.os.Message message = new Message();
        message.what = updateHistoryWhat;
        message.obj = newHistoryBean;
        // Over HTTP only the newest undelivered payload is kept; an earlier one still queued is
        // replaced. Socket payloads are increments, so every one is kept.
        if (!WsConnectionState.connected) {
            this.handler.removeMessages(message.what);
        }
        this.handler.sendMessage(message);
    }


    /**
     * 主视图设置触摸监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        // Every branch returns false, so touches are only logged and still reach the views
        // underneath. ACTION_UP falls through into the ACTION_CANCEL case.
        if (this.mainView != null) {
            this.mainView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    final int action = ev.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_MOVE: {
                            LogUtil.debug(TAG, "ACTION_MOVE");
                            return false;
                        }
                        case MotionEvent.ACTION_DOWN: {
                            LogUtil.debug(TAG, "ACTION_DOWN");
                            return false;
                        }
                        case MotionEvent.ACTION_UP: {
                            LogUtil.debug(TAG, "ACTION_UP");
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            LogUtil.debug(TAG, "ACTION_CANCEL");
                            return false;
                        }
                    }
                    return false;
                }
            });
        }
    }

    private void setupScrollListener() {
        if (this.mRecyclerView != null) {
            this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // State 0 is RecyclerView's idle state; dragging and settling both count as
                    // scrolling and block refresh ticks.
                    if (newState == 0) {
                        /*空闲状态*/
                        recyclerScrolling = false;
                    } else {
                        /*拖拽、惯性*/
                        recyclerScrolling = true;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            });
        }
    }

    /**
     * Ws解析market数据
     * 数据截取
     */
    private String extractMarket(String channel) {
        // Returned unchanged when the channel is null, lacks the suffix, or splitting fails.
        String WsTransPair = "defaultMarket";
        if (channel != null) {
            try {
                if (channel.contains("_lasttrades".toLowerCase())) {
                    WsTransPair = channel.split("_lasttrades")[0];
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "WS-Market 截取失败");
            }
        }
        return WsTransPair;
    }

    public void updatePlatform(PlatformSet platformSet, boolean onResume) {
        // An invalid set is ignored. A null set only refreshes precision for the current
        // platformSet.
        if (platformSet != null && !platformSet.isValid()) {
            return;
        }
        if (platformSet != null) {
            // Runs before applyPlatformSet replaces the pair fields, and is skipped while the
            // symbol key is still empty.
            if (WsConnectionState.connected) {
                if (!getSymbolKey().equals(emptyText + emptyText)) {
                    unBindOrDeleteSubscription();
                }
            }
            applyPlatformSet(platformSet);
            if (onResume) {
                // While visible the list is cleared, the titles are set and switch mode is entered
                // before polling. With a live socket the mode is cleared at once and the channel
                // is subscribed instead.
                if (this.uiVisible) {
                    clearHistory();
                    updateTitles();
                    setSwitchMode(true);
                    refreshMarket();
                    if (WsConnectionState.connected) {
                        setSwitchMode(false);
                        bindSubscription();
                    }
                } else {
                    clearHistory();
                }
            } else {
                clearHistory();
            }
            // Re-arms the one-time switch-mode clearing in dispatchMessage for the new pair.
            this.singleRequest = true;
        } else {
            refreshPrecision();
        }
    }

    /**
     * 刷新精度
     */
    private void refreshPrecision() {
        if (this.platformSet != null) {
            if (!this.platformSet.isValid()) {
                return;
            }
            TransPairs transPairs = TransPairsDao.getInstance().getTransPairs(this.platformSet.getSymbol());
            // Both precision strings must be present and non-empty; otherwise all pairs are
            // fetched and the previous precisions (default 8) stay in use.
            if (transPairs != null && transPairs.getExchangeBixDian() != null && !transPairs.getExchangeBixDian().equals("") && transPairs.getNumberBixDian() != null && !transPairs.getNumberBixDian().equals("")) {
                this.priceDeep = Integer.parseInt(transPairs.getExchangeBixDian());
                this.amountDeep = Integer.parseInt(transPairs.getNumberBixDian());
                if (this.historyAdapter != null) {
                    // Pushes the new scales so the rows are formatted with this pair's digits.
                    this.historyAdapter.setAmountScale(this.amountDeep);
                    this.historyAdapter.setPriceScale(this.priceDeep);
                }
                LogUtil.debug(TAG, "getPrecision-" + this.platformSet.getSymbol() + "-priceDeep:" + this.priceDeep + "-amountDeep" + this.amountDeep);
            } else {
                MarketApi.fetchAllPairs(this.activity, null);
            }
        }
    }

    /**
     * 设置平台
     */
    private void applyPlatformSet(PlatformSet platformSet) {
        this.platformSet = platformSet;
        this.pairCode = platformSet.getCurrencyType();
        this.exchangeCode = platformSet.getExchangeType();
        this.defaultPair = platformSet.getSymbol();
        // For example currency "btc" and exchange "usdt" give "btc/usdt".
        this.pendingValue = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();
        LogUtil.debug(TAG, "refreshTransPair-:" + "transPairLeft:" + this.pairCode + "-transPairRight:" + this.exchangeCode);
        // Must follow the field updates, because the lookup uses the new platformSet's symbol.
        refreshPrecision();
    }

    /**
     * 获取参数
     */
    private void loadArguments() {
        if (getArguments() != null) {
            this.defaultPair = getArguments().getString("SYMBOL");
            // When no visible set matches, the pair codes keep their earlier values and
            // updatePlatform only refreshes precision.
            this.platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(this.defaultPair);
            if (platformSet != null) {
                this.pairCode = platformSet.getCurrencyType();
                this.exchangeCode = platformSet.getExchangeType();
            }
        }
    }

    @Override
    public void onHide() {
        LogUtil.debug(TAG, "notifyByThemeChanged");
        // Only recolors; data and subscriptions are not touched.
        updateColors();
    }

    private void updateTitles() {
        if (this.tvHistoryPriceTitle != null && this.tvHistoryAmountTitle != null) {
            // The price column is labelled with the exchange code and the amount column with the
            // pair code, for example "(USDT)" and "(BTC)".
            this.tvHistoryPriceTitle.setText(this.activity.getResources().getString(R.string.child_history_title_price) + "(" + this.exchangeCode.toUpperCase() + ")");
            this.tvHistoryAmountTitle.setText(this.activity.getResources().getString(R.string.child_history_title_amount) + "(" + this.pairCode.toUpperCase() + ")");
        }
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep it alive. It is bound to the
     * looper of the thread that constructs the fragment.
     */
    public static class WeakMessageHandler extends Handler {
        private WeakReference<Fragment> fragmentRef;

        WeakMessageHandler(Fragment _activity) {
            this.fragmentRef = new WeakReference(_activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages are dropped once the fragment has been collected or is being removed.
            if (this.fragmentRef != null && this.fragmentRef.get() != null && !this.fragmentRef.get().isRemoving()) {
                ((KLineHistoryDataDetailFragment) this.fragmentRef.get()).dispatchMessage(msg);
            }
        }
    }
}
