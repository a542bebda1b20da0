/*
 * Shows the latest trades for the selected trading pair in a RecyclerView, fed either by a
 * 3-second HTTP poll or by a WebSocket "_lasttrades" channel, chosen by
 * WsConnectionState.connected. A Timer posts refresh messages to FragmentHandler, which runs
 * handleMarketMessage on the handler's thread; that calls refreshMarketData, whose HTTP callback,
 * like the WebSocket path in getMessage, posts a HistoryBean back through sendHistoryMessage. HTTP
 * batches replace the list (updateHistory) while WS batches are merged into it (mergeHistory),
 * both capped at maxHistoryCount rows. While the chart or list is dragged, refreshes are skipped
 * and WS rows are held in history with pendingUpdate until flushPendingUpdate. Pair changes arrive
 * through onPlatformChanged, which swaps the pair fields, precision and socket channel.
 */
package com.zb.newapp.module.trans.kline.child;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.HistoryBean;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.module.trans.TransTypeFragment;
import com.zb.newapp.module.trans.depth.adapter.HistoryInfoAdapter;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;
import com.zb.newapp.ws.entity.WsHistoryBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetTextI18n")
public class KLineHistoryDataChildFragment extends TransTypeFragment {

    TextView tvHistoryDirection;
    TextView tvHistoryPriceTitle;
    TextView tvHistoryAmountTitle;
    TextView tvHistoryTimeTitle;
    RecyclerView mRecyclerView;
    NestedScrollView bottomScrollView;
    /**
     * Created only in initDepthAdapter when the RecyclerView exists, so most methods that touch it
     * check for null first.
     */
    private HistoryInfoAdapter depthAdapter;

    /**
     * Stays true until firstLoad ends; theme messages in getMessage are ignored while it is true.
     */
    private boolean isFirstColorLoad = true;
    /**
     * Written by the scroll listener: true in any non-idle state, and while true
     * handleMarketMessage skips timer refreshes.
     */
    private boolean isRecyclerViewScroll = false;//手势锁定标识
    /**
     * Gates WS trade handling, footer-triggered rebinding and the refresh in onPlatformChanged;
     * set true by onVisible, onFirstVisible, onResume and firstLoad, false by onInvisible and
     * onPause.
     */
    public boolean isUiVisible = false;
    /**
     * Set true by firstLoad and onPlatformChanged; cleared when a batch is applied, or by
     * handleMarketMessage when it lifts switch mode.
     */
    private boolean singleRequestFlag = false;//单独请求标识
    /**
     * Set by firstLoad; updateColors redraws rows only once it is true.
     */
    public boolean isLazyFlag = false;//是否懒加载标识
    public boolean switchPairFlag = false; //切换交易标识
    private WrapContentLinearLayoutManager layoutManager;
    private Timer refreshTimer;

    /**
     * Written from outside this class; while true, timer refreshes and HTTP batches are skipped
     * and WS batches are stored as pending instead of drawn.
     */
    public boolean isMainViewScroll = false; //图标手势滑动锁定标识
    /**
     * While true, timer ticks send no request and the next HTTP batch is discarded, which also
     * clears it.
     */
    public boolean switchModeFlag = false;//切换模式
    /**
     * Rows kept after each update, e.g. 25 incoming rows leave 20.
     */
    private int maxHistoryCount = 20; //最大展示个数
    /**
     * Holds WS rows built while the chart is dragged; flushPendingUpdate applies them and
     * clearHistory resets them to null.
     */
    HistoryBean history;
    /**
     * Incremented per scheduled timer and decremented per cancelled one; startTimer does nothing
     * once it exceeds 100.
     */
    private int timerCount = 0;
    /**
     * Message codes for the handler; they only need to differ, since handleMarketMessage
     * dispatches on them and removeMessages clears by them.
     */
    private int refreshWhat = 666;//刷新请求
    private int updateHistoryWhat = 667;//历史成交更新
    /**
     * Used until updatePrecision finds scales for the pair in TransPairs, then passed to the
     * adapter.
     */
    private int priceDeep = 8;//默认价格精度
    private int amountDeep = 8;//默认数量精度

    protected PlatformSet platformSet;
    /**
     * Kept so requestHistoryData can cancel it before the next poll.
     */
    private ProgressSubscriber historyRequest; //请求
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * Timer-thread messages are handled there.
     */
    FragmentHandler handler = new FragmentHandler(this);
    /**
     * Null until afterViewCreated runs initHistoryCallback.
     */
    private TypedCallback historyCallback;

    /**
     * True while history holds WS rows that the adapter has not shown yet.
     */
    private boolean pendingUpdate = false;

    public void onEnterPage() {
    }

    public void onLeavePage() {
    }


    /**
     * Empties both the adapter and the pending copy; before the adapter exists it does nothing,
     * leaving history as it was.
     */
    private void clearHistory() {
        if (this.depthAdapter != null) {
            this.history = null;
            this.depthAdapter.setHistory(this.history);
            this.depthAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 订阅历史成交记录
     */

    private void subscribeHistoryChannel() {
        // Arguments are the upper-cased pair and exchange codes joined, e.g. "btc" and "usdt" give
        // "BTCUSDT", followed by "0".
        List historyList = new ArrayList();
        historyList.add(pairCode.toUpperCase() + exchangeCode.toUpperCase());
        historyList.add("0");
        // A new subscriber per request replaces the reference that requestHistoryData cancels;
        // results go to historyCallback.
        historyRequest = new ProgressSubscriber<HistoryBean>(historyCallback, activity, false, false);
        HttpMethods.getTertiaryInstance().getHistory(historyRequest, historyList);
    }

    /**
     * 根据缓存的交易对符号恢复PlatformSet及交易对信息
     */

    private void resolvePlatformSet() {
        // Without a symbol, falls back to the cached TRANS_SYMBOL setting, with emptyText as its
        // default.
        if (defaultKey == null) {
            defaultKey = SettingsManager.getInstance().getString("TRANS_SYMBOL", emptyText);
        }
        if (defaultKey != null) {
            platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(defaultKey);
        }

        // Nothing changes when no visible set matches, pendingKey is null or the set is invalid.
        if (platformSet != null) {
            if (pendingKey == null) {
                return;
            }
            if (!platformSet.isValid()) {
                return;
            }
            // When pendingKey is the literal "--/--" only pendingKey is rebuilt; otherwise the
            // pair fields are refilled too, e.g. currency "btc" and exchange "usdt" give
            // pendingKey "btc/usdt", pairCode "btc", exchangeCode "usdt".
            if (!pendingKey.equals("--/--")) {
                pendingKey = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();
                String[] transPairArr = pendingKey.split("/");
                pairCode = transPairArr[0];
                exchangeCode = transPairArr[1];
                defaultKey = platformSet.getSymbol();
            } else {
                pendingKey = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();
            }
        }
    }

    /**
     * Looks up the TransPairs entry for the current symbol; when both scale strings are non-empty
     * they become priceDeep and amountDeep and go to the adapter, otherwise MarketApi fetches all
     * pairs and the previous scales stay.
     */
    private void updatePrecision() {
        if (platformSet == null) {
            platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(defaultKey);
        }
        if (platformSet == null) {
            return;
        }
        // An invalid set leaves precision unchanged and triggers no fetch.
        if (!platformSet.isValid()) {
            return;
        }
        TransPairs trans = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());
        if (trans != null && trans.getExchangeBixDian() != null && !trans.getExchangeBixDian().equals("")
                && trans.getNumberBixDian() != null && !trans.getNumberBixDian().equals("")) {
            // E.g. strings "2" and "4" set priceDeep 2 and amountDeep 4.
            priceDeep = Integer.parseInt(trans.getExchangeBixDian());
            amountDeep = Integer.parseInt(trans.getNumberBixDian());
            LogUtil.debug("KLineHistoryDataChildFragment", "getPrecision-" + platformSet.getSymbol() + "-priceDeep:"
                    + priceDeep + "-amountDeep" + amountDeep);
            // Without an adapter the scales are only stored; initDepthAdapter does not apply them
            // later.
            if (depthAdapter != null) {
                depthAdapter.setAmountScale(amountDeep);
                depthAdapter.setPriceScale(priceDeep);
            }
        } else {
            MarketApi.fetchAllPairs(activity, null);//精度缺失时请求配置
        }
    }


    /**
     * 底部区域触摸事件日志
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        // Only logs touch actions; returning false leaves each event to the scroll view's own
        // handling.
        if (bottomScrollView != null) {
            bottomScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogUtil.debug("KLineHistoryDataChildFragment", "ACTION_DOWN");
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogUtil.debug("KLineHistoryDataChildFragment", "ACTION_MOVE");
                            break;
                        case MotionEvent.ACTION_UP:
                            LogUtil.debug("KLineHistoryDataChildFragment", "ACTION_UP");
                            LogUtil.debug("KLineHistoryDataChildFragment", "ACTION_CANCEL");
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            LogUtil.debug("KLineHistoryDataChildFragment", "ACTION_CANCEL");
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The adapter starts with no history; nested scrolling is off so the outer NestedScrollView
     * scrolls, and no item animator runs on the frequent full refreshes and moves.
     */
    private void initDepthAdapter() {
        layoutManager = new WrapContentLinearLayoutManager(activity);
        if (mRecyclerView != null) {
            LogUtil.debug("KLineHistoryDataChildFragment", "initDepthAdapter");
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setNestedScrollingEnabled(false);
            depthAdapter = new HistoryInfoAdapter(activity,
                    null,
                    HistoryInfoAdapter.HistoryLayoutStyle.NEW,
                    HistoryInfoAdapter.HistoryKlineMode.KLINE_CHILD);
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(depthAdapter);
        }
    }


    /**
     * Runs after the adapter so the HTTP callback and listeners exist before the timer's first
     * poll.
     */
    private void initComponents() {
        initHistoryCallback();
        addScrollListener();
        setupTouchListener();
    }


    /**
     * Arguments stay empty; the pair arrives later through onPlatformChanged or restored state.
     */
    public static KLineHistoryDataChildFragment newInstance() {
        Bundle args = new Bundle();
        KLineHistoryDataChildFragment fragment = new KLineHistoryDataChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_kline_child_history_data;
    }

    @Override
    public void getMessage(Message message) {
        super.getMessage(message);
        //收到socket数据
        if (MessageHub.isOrderUpdate(message) && isUiVisible) {
            // For order updates obj carries the raw JSON text of a socket frame.
            String result = (String) message.obj;
            Gson gson = new Gson();
            WsHistoryBean wsHistoryBean = gson.fromJson(result, WsHistoryBean.class);
            if (wsHistoryBean != null) {
                String channel = wsHistoryBean.getChannel();
                // Frames whose channel lacks "_lasttrades" yield "defaultMarket" and are dropped.
                String market = extractMarket(channel);
                if (market != null && !market.equals("defaultMarket")) {
                    String switchMarket = getPairKey();
                    // Frames for a previous pair can still arrive after a switch; matching against
                    // getPairKey filters them out.
                    if (market.equals(switchMarket)) {
                        sendHistoryMessage(convertWsHistory(wsHistoryBean));
                    } else {
                        LogUtil.debug("KLineHistoryDataChildFragment", market + "-" + "switchMarket:" + switchMarket + "交易对切换后脏数据过滤");
                    }
                }
            }
        }

        //行情刷新后
        if (MessageHub.isMarketRefresh(message)) {
            onMarketRefresh();
        }


        // Theme messages take effect only after firstLoad has cleared isFirstColorLoad.
        if (MessageHub.isNewsUpdate(message) && !isFirstColorLoad) {//夜间主题切换
            updateColors();
        }

        // Resubscribes when the network scheme changes, WS is up and the page is showing.
        if (MessageHub.isFooterUpdate(message) && WsConnectionState.connected && isUiVisible) {//切换网络方案
            LogUtil.debug("KLineHistoryDataChildFragment", "切换网络方案-WS-业务发起订阅消息");
            bindSubscription();
        }
        // A header update with a payload empties the list.
        if (MessageHub.isHeaderUpdate(message) && message.obj != null) {
            clearHistory();
        }
    }

    /**
     * Turns on switch mode so polling pauses and the next HTTP batch is not drawn, empties the
     * list, refreshes, and resubscribes when WS is up.
     */
    private void onMarketRefresh() {
        enableSwitchMode();
        clearHistory();
        refreshMarketData();
        if (WsConnectionState.connected) {
            bindSubscription();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        LogUtil.debug("KLineHistoryDataChildFragment", "onVisible");
        this.isUiVisible = true;
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        LogUtil.debug("KLineHistoryDataChildFragment", "onHint");
        this.isUiVisible = false;
    }

    /**
     * startTimer cancels any running timer first, so calling it again from firstLoad does not add
     * a second one.
     */
    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        LogUtil.debug("KLineHistoryDataChildFragment", "onLazyLoad");
        this.isUiVisible = true;
        startTimer();
    }

    @Override
    public void afterViewCreated() {
        LogUtil.debug("KLineHistoryDataChildFragment", "init");
        // Views are set up only while the fragment is attached.
        if (isAdded()) {
            initDepthAdapter();
            initComponents();
        }
    }


    /**
     * Subscribes to "<pairKey>_lasttrades", the format extractMarket parses back; nothing is sent
     * while the pair key equals emptyPlaceholder.
     */
    public void bindSubscription() {
        String transPair = getPairKey();
        String channel = transPair + "_lasttrades";
        if (!transPair.equals(emptyPlaceholder)) {
            LogUtil.debug("KLineHistoryDataChildFragment", "bindSubscription-channel:" + channel);
            WebSocketManager.getInstance().addChannel(channel);
        }
    }


    /**
     * Appends upper-cased codes to the column titles, exchangeCode on price and pairCode on
     * amount, e.g. "(USDT)"; skipped when either view is null.
     */
    private void updateTitles() {
        if (tvHistoryPriceTitle == null || tvHistoryAmountTitle == null) {
            return;
        }
        tvHistoryPriceTitle.setText(
                activity.getResources().getString(R.string.child_history_title_price) + "(" + exchangeCode.toUpperCase() + ")");
        tvHistoryAmountTitle.setText(
                activity.getResources().getString(R.string.child_history_title_amount) + "(" + pairCode.toUpperCase() + ")");
    }

    @Override
    public void onDestroy() {
        LogUtil.debug("KLineHistoryDataChildFragment", "onDestroy");
        // The timer is stopped only here; onDestroyView just drops queued messages, so ticks
        // posted after it still reach the handler.
        stopTimer("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        LogUtil.debug("KLineHistoryDataChildFragment", "onDestroyView");
        if (handler != null) {
            // Drops refresh and batch messages already queued.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug("KLineHistoryDataChildFragment", "onPause");
        this.isUiVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("KLineHistoryDataChildFragment", "onResume");
        this.isUiVisible = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.debug("KLineHistoryDataChildFragment", "onSaveInstanceState-状态保存");
        // Keys must match those read in onViewStateRestored; the inherited pair fields are saved
        // too.
        outState.putBoolean("isFirstColorLoad", this.isFirstColorLoad);
        outState.putBoolean("isRecyclerViewScroll", this.isRecyclerViewScroll);
        outState.putBoolean("isUiVisible", this.isUiVisible);
        outState.putBoolean("singleRequestFlag", this.singleRequestFlag);
        outState.putBoolean("isLazyFlag", this.isLazyFlag);
        outState.putBoolean("switchPairFlag", this.switchPairFlag);
        outState.putBoolean("isFirstLoad", this.firstLoad);
        outState.putBoolean("isMainViewScroll", this.isMainViewScroll);
        outState.putBoolean("switchModeFlag", this.switchModeFlag);
        outState.putInt("priceDeep", this.priceDeep);
        outState.putInt("amountDeep", this.amountDeep);
        outState.putString("symbol", this.defaultKey);
        outState.putString("transPair", this.pendingKey);
        outState.putString("transPairLeft", this.pairCode);
        outState.putString("transPairRight", this.exchangeCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug("KLineHistoryDataChildFragment", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.debug("KLineHistoryDataChildFragment", "onStop");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Fields are restored before super only when a bundle exists; otherwise current values
        // stay.
        if (savedInstanceState != null) {
            LogUtil.debug("KLineHistoryDataChildFragment", "onViewStateRestored-状态恢复");
            this.isFirstColorLoad = savedInstanceState.getBoolean("isFirstColorLoad");
            this.isRecyclerViewScroll = savedInstanceState.getBoolean("isRecyclerViewScroll");
            this.isUiVisible = savedInstanceState.getBoolean("isUiVisible");
            this.singleRequestFlag = savedInstanceState.getBoolean("singleRequestFlag");
            this.isLazyFlag = savedInstanceState.getBoolean("isLazyFlag");
            this.switchPairFlag = savedInstanceState.getBoolean("switchPairFlag");
            this.firstLoad = savedInstanceState.getBoolean("isFirstLoad");
            this.isMainViewScroll = savedInstanceState.getBoolean("isMainViewScroll");
            this.switchModeFlag = savedInstanceState.getBoolean("switchModeFlag");
            this.priceDeep = savedInstanceState.getInt("priceDeep");
            this.amountDeep = savedInstanceState.getInt("amountDeep");
            this.defaultKey = savedInstanceState.getString("symbol");
            this.pendingKey = savedInstanceState.getString("transPair");
            this.pairCode = savedInstanceState.getString("transPairLeft");
            this.exchangeCode = savedInstanceState.getString("transPairRight");
        }
        super.onViewStateRestored(savedInstanceState);
    }



    /**
     * HTTP results go through sendHistoryMessage like WS data, so both are applied in
     * handleMarketMessage; errors are only logged and the next timer tick requests again.
     */
    private void initHistoryCallback() {
        historyCallback = new TypedCallback<HistoryBean>() {
            @Override
            public void onNext(HistoryBean historyBean) {
                LogUtil.debug("KLineHistoryDataChildFragment", "MESSAGE_UPDATE_DEPTH_CHART:更新历史成交数据");
                sendHistoryMessage(historyBean);
            }

            @Override
            public void onError(int state, String message) {
                LogUtil.error("KLineHistoryDataChildFragment", "onError-state:" + state + "-message:" + message);
            }
        };
    }

    /**
     * Over HTTP, queued messages of the same what are removed first, so only the newest
     * undelivered batch is handled. WS batches are incremental, so every one is kept.
     */
    private void sendHistoryMessage(HistoryBean historyBean) {
        Message message = new Message();
        message.what = updateHistoryWhat;
        message.obj = historyBean;
        if (!WsConnectionState.connected) {
            handler.removeMessages(message.what);
        }
        handler.sendMessage(message);
    }

    private void addScrollListener() {
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Dragging and settling both count as scrolling.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isRecyclerViewScroll = false;
                    } else {
                        isRecyclerViewScroll = true;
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
     * Only cancels the outstanding HTTP history request; refreshMarketData starts the next one.
     */
    public void requestHistoryData() {
        if (historyRequest != null) {
            historyRequest.cancelRequest("requestHistory");
        }
    }

    /**
     * Over HTTP, cancels the last request, then requests history when both pair codes are set;
     * when either equals emptyText, resolvePlatformSet fills them and a later tick makes the
     * request. Over WS nothing is requested here.
     */
    public void refreshMarketData() {
        if (!WsConnectionState.connected) {
            requestHistoryData();
        }
        if (pairCode.equals(emptyText) || exchangeCode.equals(emptyText)) {
            LogUtil.debug("KLineHistoryDataChildFragment", "transPairLeft:" + pairCode);
            LogUtil.debug("KLineHistoryDataChildFragment", "transPairRight:" + exchangeCode);
            resolvePlatformSet();
        } else {
            if (!WsConnectionState.connected) {//处于HTTP网络
                subscribeHistoryChannel();
            }
        }
    }


    /**
     * 更新颜色
     */
    private void updateColors() {
        LogUtil.debug("KLineHistoryDataChildFragment", "updateColor");
        // registerAndApplyTheme runs once while the persisted KLINE_THEME_HISTORY_FIRST_INIT flag
        // is true; onHide sets it true again.
        if (SettingsManager.getInstance().getBoolean("KLINE_THEME_HISTORY_FIRST_INIT", true)) {
            registerAndApplyTheme();
            SettingsManager.getInstance().putBoolean("KLINE_THEME_HISTORY_FIRST_INIT", false);
        }
        if (activity != null) {
            if (bottomScrollView != null) {
                // Style 1 gets the light background, any other value the night one.
                if (SettingsManager.getInstance().getKlineThemeStyle() == 1) { //白天模式
                    bottomScrollView.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                } else {
                    bottomScrollView.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                }
            }
            // Rows are redrawn only after firstLoad.
            if (isLazyFlag) {
                if (depthAdapter != null) {
                    depthAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Colors and titles are applied before polling starts and the WS channel is bound;
     * isFirstColorLoad is cleared last, so only later theme messages are honoured.
     */
    public void firstLoad() {
        LogUtil.debug("KLineHistoryDataChildFragment", "firstLoad");
        isUiVisible = true;
        isLazyFlag = true;
        updateColors();
        updateTitles();
        singleRequestFlag = true;
        startTimer();
        if (WsConnectionState.connected) {
            bindSubscription();
        }
        isFirstColorLoad = false;
    }

    boolean isPendingUpdate() {
        return pendingUpdate;
    }

    public boolean isSwitchModeFlag() {
        return switchModeFlag;
    }


    private void setPendingUpdate(boolean pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }

    public void startTimer() {
        LogUtil.debug("KLineHistoryDataChildFragment", "startTimer");
        int timeCount = 100;
        // Once more than 100 timers have been counted, no new timer starts.
        if (timerCount > timeCount) {
            return;
        }
        try {
            // A restart cancels the old timer first, so the count drops and rises again and stays
            // the same.
            if (refreshTimer != null) {
                this.refreshTimer.purge();
                this.refreshTimer.cancel();
                timerCount--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("KLineHistoryDataChildFragment", "START-stopTimer-timer-error:" + e.getMessage());
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = refreshWhat;
                // Removing queued refreshes before sending keeps at most one waiting if the
                // handler falls behind.
                handler.removeMessages(message.what);
                handler.sendMessage(message);
            }
        };
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        try {
            timerCount++;
            // First tick runs at once, then every 3000 ms; a scheduling exception is only logged.
            refreshTimer.schedule(task, 0, 3 * 1000); // 间隔3s,循环请求,0 表示立即执行
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("KLineHistoryDataChildFragment", "schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * Does nothing when no timer exists; exceptions are logged.
     */
    public void stopTimer(String flag) {
        LogUtil.debug("KLineHistoryDataChildFragment", "stopTimer-flag:" + flag);
        try {
            if (refreshTimer != null) {
                this.refreshTimer.purge();
                this.refreshTimer.cancel();
                timerCount--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("KLineHistoryDataChildFragment", "stopTimer-timer-error:" + e.getMessage());
        }

    }

    /**
     * Uses removeChannelSilently, while unbindSubscription uses removeChannel on the same channel
     * name.
     */
    public void unbindOrDeleteSubscription() {
        String transPair = getPairKey();
        String channel = transPair + "_lasttrades";
        LogUtil.debug("KLineHistoryDataChildFragment", "unBindOrDeleteSubscription-channel:" + channel);
        WebSocketManager.getInstance().removeChannelSilently(channel);
    }

    public void unbindSubscription() {
        String transPair = getPairKey();
        String channel = transPair + "_lasttrades";
        LogUtil.debug("KLineHistoryDataChildFragment", "unBindSubscription-channel:" + channel);
        WebSocketManager.getInstance().removeChannel(channel);
    }

    /**
     * 刷新暂存的历史数据
     */
    public void flushPendingUpdate() {

        if (depthAdapter != null) {
            if (isPendingUpdate()) {
                LogUtil.debug("KLineHistoryDataChildFragment", "放开手指立即更新");
                setPendingUpdate(false);
                depthAdapter.setHistory(history);
                depthAdapter.notifyDataSetChanged();
                return;
            }
            LogUtil.debug("KLineHistoryDataChildFragment", "已更新-放开手指不更新");

        }
    }

    /**
     * 平台选择回调
     */

    public void onPlatformChanged(PlatformSet set, boolean isFirstLoad) {

        // An invalid set is ignored entirely.
        if (set != null) {
            if (!set.isValid()) {
                return;
            }
        }

        if (set != null) {
            if (WsConnectionState.connected) {
                // Skips unsubscribing when getPairKey equals emptyText twice concatenated.
                if (!getPairKey().equals(emptyText + emptyText)) {
                    // Runs before applyPlatformSet overwrites pairCode, exchangeCode and the keys.
                    unbindOrDeleteSubscription();
                }
            }
            applyPlatformSet(set);
            clearHistory();
            updateTitles();
            // Only a visible page refreshes now; a hidden one waits for the timer or firstLoad.
            if (isUiVisible) {
                enableSwitchMode();
                refreshMarketData();
            }
            // Before the first bottom page load the channel is left to firstLoad.
            if (WsConnectionState.connected && !isFirstLoad && isUiVisible) {
                bindSubscription();
            }
            singleRequestFlag = true;
        } else {
            // A null set only retries precision for the current platform.
            updatePrecision();
        }
    }

    /**
     * 应用选中的PlatformSet
     */
    private void applyPlatformSet(PlatformSet set) {
        // updatePrecision runs after the fields are set, so it reads scales for the new symbol.
        platformSet = set;
        pairCode = set.getCurrencyType();
        exchangeCode = set.getExchangeType();
        defaultKey = set.getSymbol();
        pendingKey = set.getCurrencyType() + "/" + set.getExchangeType();
        updatePrecision();
        LogUtil.debug("KLineHistoryDataChildFragment", "loadData-:transPairLeft:" + pairCode + "-transPairRight:" + exchangeCode);
    }

    private void handleMarketMessage(Message message) {
        // Scrolling blocks only refresh ticks; batch messages below are still handled.
        if (isMainViewScroll || isRecyclerViewScroll) {
            LogUtil.debug("KLineHistoryDataChildFragment", "MESSAGE_MARKET_REFRESH-正在滑动，不更新");
        } else {
            if (message.what == refreshWhat) {
                if (!isSwitchModeFlag()) {
                    LogUtil.debug("KLineHistoryDataChildFragment", "MESSAGE_MARKET_REFRESH:");
                    refreshMarketData();
                } else {
                    // A tick lifts switch mode only when the page is visible and singleRequestFlag
                    // is set; otherwise the next HTTP batch clears it.
                    if (isUiVisible && singleRequestFlag) {
                        LogUtil.debug("KLineHistoryDataChildFragment", "网络异常，开启定时器");
                        setSwitchModeFlag(false);
                        singleRequestFlag = false;
                    }
                    LogUtil.debug("KLineHistoryDataChildFragment", "正在切换模式-MESSAGE_MARKET_REFRESH-NO:");
                }
            }
        }
        if (message.what == updateHistoryWhat) {
            try {
                HistoryBean historyBean = (HistoryBean) message.obj;
                // The WS or HTTP path is chosen when the message is handled, not when it was sent.
                if (WsConnectionState.connected) {
                    LogUtil.debug("KLineHistoryDataChildFragment", "MESSAGE_UPDATE_HISTORY-WS");
                    mergeHistory(historyBean);
                } else {
                    if (!isMainViewScroll) {
                        LogUtil.debug("KLineHistoryDataChildFragment", "MESSAGE_UPDATE_HISTORY-HTTP");
                        updateHistory(historyBean);
                    } else {
                        LogUtil.debug("KLineHistoryDataChildFragment", "MESSAGE_UPDATE_HISTORY-HTTP-正在滑动，不更新");
                    }
                }
            } catch (Exception e) {
                // Any exception while applying a batch is logged and that batch is dropped.
                LogUtil.error("KLineHistoryDataChildFragment", "updateDepthChart-error:" + e.getMessage());
            }
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; messages are ignored once
     * it is gone or being removed, and the cast expects a KLineHistoryDataChildFragment.
     */
    public static class FragmentHandler extends Handler {
        private WeakReference<Fragment> fragmentRef;

        FragmentHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            if (fragmentRef != null && fragmentRef.get() != null && !fragmentRef.get().isRemoving()) {
                KLineHistoryDataChildFragment fragment = (KLineHistoryDataChildFragment) fragmentRef.get();
                fragment.handleMarketMessage(message);  // 在 Fragment 内部执行
            }
        }
    }

    public void setSwitchModeFlag(boolean switchModeFlag) {
        this.switchModeFlag = switchModeFlag;
    }

    @Override
    public void onHide() {
        LogUtil.debug("KLineHistoryDataChildFragment", "notifyByThemeChanged");
        // Resetting the flag makes updateColors re-register the theme.
        SettingsManager.getInstance().putBoolean("KLINE_THEME_HISTORY_FIRST_INIT", true);
        updateColors();
    }

    /**
     * 从字符串中截取Market信息
     */
    private String extractMarket(String input) {
        String result = "defaultMarket";
        if (input == null) {
            return result;
        }
        try {
            if (input.contains("_lasttrades".toLowerCase())) {
                String[] parts = input.split("_lasttrades");
                result = parts[0];
            }
        } catch (Exception e) {
            LogUtil.error("KLineHistoryDataChildFragment", "WS-Market 截取失败");
        }
        return result;
    }


    /**
     * Copies price, amount, type and date of each socket entry into a HistoryBean, in the same
     * order; getD() must not be null.
     */
    private HistoryBean convertWsHistory(WsHistoryBean wsHistoryBean) {
        HistoryBean historyBean = new HistoryBean();
        List<HistoryBean.DatasBean> datasBeanList = new ArrayList<>();
        for (int i = 0; i < wsHistoryBean.getD().size(); i++) {
            HistoryBean.DatasBean bean = new HistoryBean.DatasBean();
            bean.setPrice(wsHistoryBean.getD().get(i).getPrice());
            bean.setAmount(wsHistoryBean.getD().get(i).getAmount());
            bean.setType(wsHistoryBean.getD().get(i).getType());
            bean.setDate(wsHistoryBean.getD().get(i).getDate());
            datasBeanList.add(bean);
        }
        historyBean.setDatas(datasBeanList);
        return historyBean;
    }

    private void mergeHistory(HistoryBean bean) {
        if (depthAdapter != null && layoutManager != null) {
            List<HistoryBean.DatasBean> currentData;
            // currentData may be the adapter's own list, so addAll and reverse below change it in
            // place.
            if (depthAdapter.getHistory() != null) {
                currentData = depthAdapter.getHistory().getDatas();
            } else {
                currentData = new ArrayList<>();
            }
            if (bean.getDatas() != null) {
                // First batch into an empty list: reverse it and keep the first 20, e.g. 30 rows
                // reversed keep the last 20 of the incoming order; subList is a view of
                // currentData.
                if (currentData.size() == 0) {
                    currentData.addAll(bean.getDatas());
                    Collections.reverse(currentData);
                    if (currentData.size() >= maxHistoryCount) {
                        bean.setDatas(currentData.subList(0, maxHistoryCount));
                    } else {
                        bean.setDatas(currentData.subList(0, currentData.size()));
                    }
                    if (!isMainViewScroll) {
                        setPendingUpdate(false);
                        depthAdapter.setHistory(bean);
                        depthAdapter.notifyDataSetChanged();
                    } else {
                        this.history = bean;
                        setPendingUpdate(true);
                        LogUtil.debug("KLineHistoryDataChildFragment", "updateAddHistory-正在滑动，先更新数据，不更新UI");
                    }
                } else {
                    if (!isMainViewScroll) {
                        for (int i = 0; i < bean.getDatas().size(); i++) {
                            // Each incoming row goes to the adapter's moveItem with position 0 and
                            // the current list's last index.
                            depthAdapter.moveItem(0, currentData.size() - 1, bean.getDatas().get(i), layoutManager);
                        }
                        setPendingUpdate(false);

                    } else {
                        // While dragging, builds on the pending rows if any, otherwise on the
                        // shown rows, copied so the adapter's list is not touched.
                        List<HistoryBean.DatasBean> pendingData = new ArrayList<>(
                                isPendingUpdate() && this.history != null && this.history.getDatas() != null
                                        ? this.history.getDatas() : currentData);
                        for (int i = 0; i < bean.getDatas().size(); i++) {
                            // Inserting each at index 0 reverses the batch: shown [A,B] plus batch
                            // [x,y] gives [y,x,A,B].
                            pendingData.add(0, bean.getDatas().get(i));
                        }
                        if (pendingData.size() >= maxHistoryCount) {
                            // Copied out of the subList view so it no longer depends on
                            // pendingData.
                            bean.setDatas(new ArrayList<>(pendingData.subList(0, maxHistoryCount)));
                        } else {
                            bean.setDatas(pendingData);
                        }
                        this.history = bean;
                        setPendingUpdate(true);
                        LogUtil.debug("KLineHistoryDataChildFragment", "updateAddHistory-正在滑动，先更新数据，不更新UI");
                    }
                }
            }
        }
        // Cleared even when the batch had no rows or no adapter exists.
        singleRequestFlag = false;
    }


   private void updateHistory(HistoryBean bean) {
        // An HTTP batch replaces the whole list unless switch mode is on.
        if (!isSwitchModeFlag()) {
            LogUtil.debug("KLineHistoryDataChildFragment", "updateHistory");
            if (bean.getDatas() != null) {
                List<HistoryBean.DatasBean> newData = bean.getDatas();
                // Reverses the bean's own list in place, e.g. [t1..t25] becomes [t25..t1] and
                // t25..t6 are kept.
                Collections.reverse(newData);
                if (newData.size() >= maxHistoryCount) {
                    bean.setDatas(newData.subList(0, maxHistoryCount));
                } else {
                    bean.setDatas(newData.subList(0, newData.size()));
                }
            }
            HistoryInfoAdapter adapter = depthAdapter;
            adapter.setHistory(bean);
            adapter.notifyDataSetChanged();
            singleRequestFlag = false;
        } else {
            // Either branch clears switch mode, and the batch is not drawn.
            if (!singleRequestFlag) {
                LogUtil.debug("KLineHistoryDataChildFragment", "正在切换，不更新历史数据");
                disableSwitchMode();
            } else {
                LogUtil.debug("KLineHistoryDataChildFragment", "未进入页面");
                setSwitchModeFlag(false);
            }
        }
    }

    private void disableSwitchMode() {
        setSwitchModeFlag(false);
    }

    private void enableSwitchMode() {
        setSwitchModeFlag(true);
    }

}
