/*
 * Shows the order-book depth of the current trading pair as a chart plus two row lists, one for
 * buy orders and one for sell orders. Data comes from WebSocket pushes on a "dish_length_" channel
 * or, while the socket is down, from an HTTP depth request fired by a 3-second timer. Every
 * snapshot goes through postDepth, which queues two messages on DepthHandler: one redraws the
 * DepthView, and the other hands the snapshot to a single-thread executor that sorts and trims
 * each side. The executor stores the result in sellListNew/buyListNew under depthListLock and
 * queues either a full reload or a row-by-row update, which dispatchMessage applies to the
 * adapters and to the sellListOld/buyListOld mirrors. Pair changes go through onPlatformChanged,
 * which drops the old channel, resets state, reloads and subscribes again; theme messages recolour
 * the chart and the lists.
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

import butterknife.BindView;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.MarketDepth;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.module.trans.TransTypeFragment;
import com.zb.newapp.module.trans.depth.adapter.DepthChartInfoFullAdapter;
import com.zb.newapp.module.trans.depth.model.DepthItem;
import com.zb.newapp.module.trans.depth.view.recycler.DepthChartInfoFullRecyclerView;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.view.loading.DepthLoading;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;
import com.zb.newapp.ws.entity.WsDishBean;
import com.garmevex.exchange.klinechart.depth.Depth;
import com.garmevex.exchange.klinechart.depth.DepthView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 深度图
 *
 */
@SuppressLint("SetTextI18n")
public class KLineDepthChartChildFragment extends TransTypeFragment {

    private static final String TAG = "KLineDepthChartChildFragment";

    @BindView(R.id.view_loading)
    DepthLoading depthLoading;

    /**
     * Polling timer created by startTimer and cancelled and nulled by stopTimer; each tick only
     * posts marketRefreshWhat to messageHandler, so all data work runs on the handler's thread
     * rather than the Timer thread.
     */
    private Timer timer;
    /**
     * Most recent HTTP depth subscriber, kept so requestDepthData can cancel it before
     * refreshMarketData sends the next request.
     */
    private ProgressSubscriber depthRequest;
    /**
     * Layout managers of the two lists, taken once in initAdapters; every row insert, remove or
     * update on an adapter passes one of them, and those branches are skipped while it is null.
     */
    private WrapContentLinearLayoutManager sellLayoutManager;
    private WrapContentLinearLayoutManager buyLayoutManager;

    /**
     * Platform set of the current pair; applyPlatformSet replaces it, and loadPlatformSet and
     * updatePrecision reload it by symbol from PlatformSetDao when needed.
     */
    protected PlatformSet platformSet;

    /**
     * 是否需要动画
     */
    private boolean depthItemAnimationSwitch = false;
    /**
     * Net count of schedule calls minus cancellations; startTimer returns at once when it is above
     * 100. A restart cancels the old timer (-1) and schedules a new one (+1), so repeated restarts
     * leave the count unchanged.
     */
    private int timerCount = 0;
    /**
     * Message code 666 for a polling tick; with 667 to 670 below, these codes route each kind of
     * work through DepthHandler, and postDepth and sortAndPostDepth remove pending messages of the
     * same code before sending.
     */
    private int marketRefreshWhat = 666;

    @BindView(R.id.nsv_depth)
    NestedScrollView bottomScrollView;
    @BindView(R.id.tv_depth_data_title_text_buy)
    TextView tvDepthDataTitleTextBuy;
    @BindView(R.id.tv_depth_data_title_text_price)
    TextView tvDepthDataTitleTextPrice;
    @BindView(R.id.tv_depth_data_title_text_sell)
    TextView tvDepthDataTitleTextSell;
    @BindView(R.id.view_indicator_bottom_line)
    View viewIndicatorLine;
    @BindView(R.id.view_indicator_bottom_line_top)
    View viewIndicatorLineTop;

    private DepthChartInfoFullAdapter sellAdapter;
    private DepthChartInfoFullAdapter buyAdapter;

    /**
     * True while the page is on screen. getMessage drops WebSocket frames while it is false, and
     * onPlatformChanged only refreshes and subscribes when it is true; it is set by the lifecycle
     * callbacks and firstLoad and saved with the instance state.
     */
    public boolean isUiVisible = false;
    /**
     * Set by firstLoad; updateColor recolours the chart and redraws the lists only once this is
     * true.
     */
    public boolean isLazyFlag = false;
    /**
     * The first chart update uses setBuyDataList/setSellDataList and later ones use setData;
     * updateDepthChart clears this after the first update that does not throw.
     */
    private boolean isFirstLoad = true;
    /**
     * Raised before a fresh load and cleared by updateDepthChart once a chart is drawn; otherwise
     * it is only saved and restored with the instance state.
     */
    private boolean singleRequestFlag = false;
    /**
     * Stays true until firstLoad finishes, so colour-update messages that arrive before the page
     * is set up are ignored in getMessage.
     */
    private boolean isFirstColorLoad = true;
    /**
     * Single-thread executor that runs sortAndPostDepth, so snapshots are sorted one at a time in
     * the order they were queued. It is created in afterViewCreated and shut down and nulled in
     * onDestroyView.
     */
    private ExecutorService executor;

    // 深度图数据
    @BindView(R.id.dv)
    DepthView depthView;
    @BindView(R.id.tv_depth_chart_title_box_buy)
    TextView tvDepthChartTitleBoxBuy;
    @BindView(R.id.tv_depth_chart_title_text_buy)
    TextView tvDepthChartTitleTextBuy;
    @BindView(R.id.tv_depth_chart_title_box_sell)
    TextView tvDepthChartTitleBoxSell;
    @BindView(R.id.tv_depth_chart_title_text_sell)
    TextView tvDepthChartTitleTextSell;
    /**
     * Record whether the chart and list loading placeholders are showing; they are written by the
     * loading helpers and saved with the instance state.
     */
    private boolean isShowDepthViewLoading = true;
    private boolean isShowDepthDataLoading = true;

    /**
     * While true, measureDepthViews still has to pass that list's measured height to its adapter.
     * resetDepthState sets both back to true so a new pair gets a fresh measurement.
     */
    public boolean drawBuyRvFlag = true;
    public boolean drawSellRvFlag = true;
    /**
     * When true, dispatchMessage skips polling ticks and new snapshots, but queued full-reload and
     * row-update messages are still applied.
     */
    public boolean isMainViewScroll = false;
    /**
     * Raised while a pair switch or reload is waiting for data; polling ticks do not call
     * refreshMarketData while it is true, and both HTTP callback outcomes clear it.
     */
    public boolean switchModeFlag = false;

    @BindView(R.id.dv_buy_info)
    DepthChartInfoFullRecyclerView mDepthInfoViewBuy;
    @BindView(R.id.dv_sell_info)
    DepthChartInfoFullRecyclerView mDepthInfoViewSell;

    /**
     * Codes 667 (redraw chart), 668 (list data for sorting), 669 (row-by-row list update) and 670
     * (full list reload), all handled in dispatchMessage.
     */
    private int depthChartWhat = 667;
    private int depthInfoWhat = 668;
    private int depthDataUpdateWhat = 669;
    private int depthDataInitWhat = 670;
    /**
     * Decimal places for price and amount in the chart and lists; they default to 8 until
     * updatePrecision reads the pair's own values.
     */
    private int priceDeep = 8;
    private int amountDeep = 8;

    /**
     * Mirrors of the rows the two adapters currently show, in the same order, so an index found in
     * a mirror can be used directly on the adapter; every row edit changes both together.
     */
    List<DepthItem> sellListOld = new ArrayList<>();
    List<DepthItem> buyListOld = new ArrayList<>();
    /**
     * Latest sorted and trimmed snapshot, written on the executor thread; it is read and replaced
     * only while depthListLock is held.
     */
    private List<DepthItem> sellListNew = new ArrayList<>();
    private List<DepthItem> buyListNew = new ArrayList<>();
    /**
     * Guards the four depth lists between the executor thread, clearDepthLists and
     * dispatchMessage.
     */
    private final Object depthListLock = new Object();
    /**
     * Rows per side: sent as the request size, used to trim each sorted snapshot, and passed to
     * the lists and adapters to size rows.
     */
    private int displaySize = 20;
    /**
     * Handler that serialises all depth updates; it holds the fragment only weakly (see
     * DepthHandler).
     */
    DepthHandler messageHandler = new DepthHandler(this);

    /**
     * HTTP result callback built in initDepthObserver and handed to each new ProgressSubscriber in
     * requestDepth.
     */
    private TypedCallback<MarketDepth> depthCallback;

    /**
     * Creates the fragment with an empty argument bundle; pair data is set later, for example
     * through onPlatformChanged or restored state.
     */
    public static KLineDepthChartChildFragment newInstance() {
        Bundle args = new Bundle();

        KLineDepthChartChildFragment fragment = new KLineDepthChartChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 解绑当前tabpager页面
     */
    public void unbindSubscription() {
        // Builds the same channel name as bindSubscription: "dish_length_", the prefix, the pair
        // key, then "default"; with prefix "20_" and key "abc" that is
        // "dish_length_20_abcdefault".
        String prefix = getChannelPrefix();
        String key = prefix + getPairKey();
        String channel = "dish_length_" + key + "default";
        LogUtil.i(TAG, "unBindSubscription-channel:" + channel);
        WebSocketManager.getInstance().removeChannel(channel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_kline_child_depth_chart;
    }

    @Override
    public void getMessage(Message message) {
        super.getMessage(message);


        /**
         * 深度图更新
         */
        if (MessageHub.isKlineUpdate(message)) {
            // Frames are parsed only while the page is visible, and the market taken from the
            // channel must equal the current pair key, so frames still arriving for a pair the
            // user has left are logged and dropped.
            if (isUiVisible) {
                String jsonString = (String) message.obj;
                Gson gson = new Gson();
                WsDishBean wsDishBean = gson.fromJson(jsonString, WsDishBean.class);
                if (wsDishBean != null) {
                    String channel = wsDishBean.getChannel();
                    // getMarketFromChannel returns "defaultMarket" when the channel is null, has
                    // no "default", or cannot be split, and that value is ignored below.
                    String switchMarket = getMarketFromChannel(channel);
                    if (switchMarket != null && !switchMarket.equals("defaultMarket")) {
                        String currentMarket = getPairKey();
                        if (switchMarket.equals(currentMarket)) {
                            MarketDepth depth = toMarketDepth(wsDishBean);
                            postDepth(depth);
                        } else {
                            LogUtil.i(TAG, switchMarket + "-switchMarket:" + currentMarket
                                    + "交易对切换后脏数据过滤");
                        }
                    }
                }
            }
        }
        // A login change only hides the chart's detail popup; the data is kept.
        if (MessageHub.isLoginFlag(message)) {
            resetDepthView();
        }
        // A video-status message triggers a full reload: recolour, clear, refetch and resubscribe.
        if (MessageHub.isVideoStatus(message)) {
            refreshDepthOnWs();
        }

        /**
         * 更新涨跌色
         */
        if (MessageHub.isNewsUpdate(message)) {
            // Colour changes are ignored until firstLoad has set up the page.
            if (!isFirstColorLoad) {
                updateColor();
            }
        }

        /**
         * 判断ws 是否已连接上 如果连接上 就发起请求消息
         */
        if (MessageHub.isFooterUpdate(message)) {
            // A footer message after the socket connects subscribes to the depth channel, but only
            // while the page is visible.
            if (WsConnectionState.connected && isUiVisible) {
                LogUtil.i(TAG, "切换网络方案-WS-业务发起订阅消息");
                bindSubscription();
            }
        }

        if (MessageHub.isHeaderUpdate(message)) {
            // A header message clears the chart and lists and shows loading until the next
            // snapshot arrives.
            resetDepthState(); // 初始化状态
        }
    }

    /**
     * Applies the light or night palette to the list headers and backgrounds based on the kline
     * theme setting (1 is light, anything else is night). Once firstLoad has run, it also
     * recolours the chart and redraws both lists. The first call also registers the theme and then
     * clears a persisted first-init flag, so later calls skip that step.
     */
    private void updateColor() {
        LogUtil.i(TAG, "updateColor");
        boolean isFirst = SettingsManager.getInstance().getBoolean("KLINE_THEME_DEPTH_FIRST_INIT", true);
        if (isFirst) {
            registerAndApplyTheme();
            // 关闭第一次加载
            SettingsManager.getInstance().putBoolean("KLINE_THEME_DEPTH_FIRST_INIT", false);
        }
        // The activity check comes after theme registration, so registration can happen even when
        // no activity is attached.
        if (activity == null) {
            return;
        }

        // All six views must be bound; if any is null, header colouring is skipped but the chart
        // part below still runs.
        if (bottomScrollView != null
                && viewIndicatorLine != null && viewIndicatorLineTop != null
                && tvDepthDataTitleTextBuy != null && tvDepthDataTitleTextPrice != null
                && tvDepthDataTitleTextSell != null
        ) {
            // 对应模式的背景色
            if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                bottomScrollView.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                viewIndicatorLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
                viewIndicatorLineTop.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
                tvDepthDataTitleTextBuy.setTextColor(
                        activity.getResources().getColor(R.color.custom_color_depth_history_title_text_color_light));
                tvDepthDataTitleTextPrice.setTextColor(
                        activity.getResources().getColor(R.color.custom_color_depth_history_title_text_color_light));
                tvDepthDataTitleTextSell.setTextColor(
                        activity.getResources().getColor(R.color.custom_color_depth_history_title_text_color_light));
            } else {
                bottomScrollView.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                viewIndicatorLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
                viewIndicatorLineTop.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
                tvDepthDataTitleTextBuy.setTextColor(
                        activity.getResources().getColor(R.color.custom_color_depth_history_title_text_color_night));
                tvDepthDataTitleTextPrice.setTextColor(
                        activity.getResources().getColor(R.color.custom_color_depth_history_title_text_color_night));
                tvDepthDataTitleTextSell.setTextColor(
                        activity.getResources().getColor(R.color.custom_color_depth_history_title_text_color_night));
            }
        }
        // Before firstLoad the chart is left alone; notifyDataSetChanged redraws the rows so they
        // take the new colours.
        if (isLazyFlag) {
            updateDepthChartColor();
            // 刷新ui
            if (buyAdapter != null) {
                buyAdapter.notifyDataSetChanged();
            }
            if (sellAdapter != null) {
                sellAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void afterViewCreated() {
        // The executor is created first because the list path hands snapshots to it; the adapters
        // must exist before callbacks can post data to them.
        createExecutor();
        initAdapters();
        initCallbacks();
    }

    private void createExecutor() {
        // onDestroyView shuts the executor down and nulls it, so a recreated view gets a fresh one
        // here and an existing one is not replaced.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        } else {
            LogUtil.i(TAG, "线程池存在，不重复创建");
        }
    }

    private void initAdapters() {
        // 确保 RecyclerView 已初始化
        if (mDepthInfoViewSell == null || mDepthInfoViewBuy == null) {
            return;
        }
        
        // Both adapters start with no items; they get rows through setItems on the first full
        // reload.
        buyAdapter = new DepthChartInfoFullAdapter(activity, null,
                DepthChartInfoFullRecyclerView.DepthSide.BUY,
                DepthChartInfoFullRecyclerView.DepthStyle.DEFAULT,
                DepthChartInfoFullAdapter.DepthKlineMode.KLINE_CHILD
        );
        sellAdapter = new DepthChartInfoFullAdapter(activity, null,
                DepthChartInfoFullRecyclerView.DepthSide.SELL,
                DepthChartInfoFullRecyclerView.DepthStyle.DEFAULT,
                DepthChartInfoFullAdapter.DepthKlineMode.KLINE_CHILD
        );
        // Runs before setAdapter, but the posted measurement code only runs after the lists are
        // laid out.
        measureDepthViews();
        mDepthInfoViewBuy.setAdapter(buyAdapter);
        mDepthInfoViewSell.setAdapter(sellAdapter);

        // The lists stay invisible until configureDepthView has set the price and amount scales,
        // so rows are not shown with the default precision.
        mDepthInfoViewSell.setVisibility(View.INVISIBLE);
        mDepthInfoViewBuy.setVisibility(View.INVISIBLE);
        mDepthInfoViewBuy.setDisplaySize(displaySize);
        mDepthInfoViewSell.setDisplaySize(displaySize);

        // 设置对齐方式
        mDepthInfoViewBuy.setAutoScroll(DepthChartInfoFullRecyclerView.AutoScrollPosition.TOP);
        mDepthInfoViewSell.setAutoScroll(DepthChartInfoFullRecyclerView.AutoScrollPosition.BOTTOM);

        // 默认的清单动画
        mDepthInfoViewSell.setLayoutAnimation(activity);
        mDepthInfoViewBuy.setLayoutAnimation(activity);
        // 获取单独的布局管理器
        sellLayoutManager = mDepthInfoViewSell.getLayoutManager();
        buyLayoutManager = mDepthInfoViewBuy.getLayoutManager();

    }

    /**
     * Sets up the chart's detail popup (single tap on, long-press switch off), circle size in dp,
     * precision, and the price and volume titles, where the price title includes pairCode. It then
     * gives the precision to both adapters and makes the lists visible.
     */
    private void configureDepthView() {
        if (depthView != null) {
            depthView.setShowMatch(false);
            depthView.setShowDetailLine(false);  // 是否显示详情线
            depthView.setShowDetailSingleClick(true); // 是否点按
            depthView.setLongPressSwitch(false); // 是否长按

            depthView.setShowDetailLongPress(true); // 是否需要实现长按
            depthView.setDetailCircleRadius(DensityUtil.dp2px(activity, 2.0f)); // 设置圆的大小
            depthView.setDetailCircleStrokeWidth(DensityUtil.dp2px(activity, 2.5f)); // 设置圆的边值
            depthView.setBisectionWidth(true);
            depthView.setDetailTextSize(12);
            depthView.setAmountDeep(amountDeep); // 设置数量小数位
            depthView.setPriceDeep(priceDeep); // 设置价格小数位
            String priceText = activity.getResources().getString(R.string.depth_view_click_price);
            String moneyText = activity.getResources().getString(R.string.depth_view_click_vol);
            depthView.setDetailPriceTitle(priceText + "（" + pairCode + "）：");
            depthView.setDetailVolumeTitle(moneyText + "：");
        }
        // The scales and visibility are applied only when both adapters and both lists exist;
        // otherwise the lists stay invisible.
        if (buyAdapter != null && sellAdapter != null ) {
            if (mDepthInfoViewSell == null || mDepthInfoViewBuy == null) {
                return;
            }
            buyAdapter.setPriceScale(priceDeep);
            buyAdapter.setAmountScale(amountDeep);
            sellAdapter.setPriceScale(priceDeep);
            sellAdapter.setAmountScale(amountDeep);
            mDepthInfoViewSell.setVisibility(View.VISIBLE);
            mDepthInfoViewBuy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts to each list so its height is read after layout and passed to the adapter with
     * displaySize. If the height is still 0, the flag stays true and nothing is reposted here; the
     * size is applied on a later call, for example from resetDepthState.
     */
    private void measureDepthViews() {
        if (mDepthInfoViewBuy != null) {
            mDepthInfoViewBuy.post(new Runnable() {
                @Override
                public void run() {
                    if (drawBuyRvFlag) {
                        if (mDepthInfoViewBuy != null) {
                            if (mDepthInfoViewBuy.getMeasuredHeight() != 0) {
                                // 重新绘制数据和位置
                                buyAdapter.setTotalAndItemCount(
                                        mDepthInfoViewBuy.getMeasuredHeight(),
                                        displaySize
                                );
                                drawBuyRvFlag = false;

                            } else {
                                LogUtil.i(TAG, "obtainViewHeight-View高度正在获取...");
                                drawBuyRvFlag = true;
                            }
                        }
                    }
                }
            });
        }
        if (mDepthInfoViewSell != null) {
            mDepthInfoViewSell.post(new Runnable() {
                @Override
                public void run() {
                    if (drawSellRvFlag) {
                        if (mDepthInfoViewSell != null) {
                            if (mDepthInfoViewSell.getMeasuredHeight() != 0) {
                                // 重新绘制数据和位置
                                sellAdapter.setTotalAndItemCount(
                                        mDepthInfoViewSell.getMeasuredHeight(),
                                        displaySize // 暂时两个一样
                                );
                                drawSellRvFlag = false;

                            } else {
                                LogUtil.i(TAG, "obtainViewHeight-View高度正在获取...");
                                drawSellRvFlag = true;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Full reload: recolour the chart, clear all data, then refreshMarketData fetches over HTTP
     * only while the socket is down, and a connected socket is subscribed instead. switchModeFlag
     * pauses polling ticks until the HTTP callback or the socket branch clears it.
     */
    private void refreshDepthOnWs() {
        // 初始化色值状态
        updateDepthChartColor();
        // 初始化深度图
        resetDepthState();
        singleRequestFlag = true;
        setSwitchModeFlag(true);
        refreshMarketData();
        if (WsConnectionState.connected) {
            setSwitchModeFlag(false);
            bindSubscription();
        }
    }

    /**
     * 显示深度图loading效果
     */
    private void showDepthViewLoading() {
        // Swaps the chart for its loading view; hideLoadingDelayed swaps them back after the next
        // chart update.
        if (depthLoading == null || depthView == null) {
            return;
        }
        isShowDepthViewLoading = true;
        depthLoading.setVisibility(View.VISIBLE);
        depthView.setVisibility(View.GONE);
    }

    /**
     * The same MarketDepth feeds the chart and the list path. Removing pending messages of each
     * code before sending means that if several snapshots arrive before the handler runs, only the
     * newest of each kind is processed.
     */
    private void postDepth(MarketDepth depth) {
        // 更新深度图
        Message msg1 = new Message();
        msg1.what = depthChartWhat;
        msg1.obj = depth;
        messageHandler.removeMessages(msg1.what);
        messageHandler.sendMessage(msg1);

        // 更新数据
        Message msg2 = new Message();
        msg2.what = depthInfoWhat;
        msg2.obj = depth;
        messageHandler.removeMessages(msg2.what);
        messageHandler.sendMessage(msg2);
    }

    /**
     * dispatchMessage only calls this when both sides are non-null. Any exception from the view or
     * conversion is logged, and isFirstLoad and singleRequestFlag then keep their values.
     */
    private void updateDepthChart(MarketDepth depth) {
        try {
            if (depthView != null) {
                // 更新深度图
                LogUtil.i(TAG, "updateDepthChart buy-size:"
                        + depth.getBids().length + "-sell-size:" + depth.getAsks().length);
                if (isFirstLoad) {
                    depthView.setBuyDataList(buildBidChartData(depth));
                    depthView.setSellDataList(buildAskChartData(depth));
                    isFirstLoad = false;
                } else {
                    depthView.setData(buildBidChartData(depth), buildAskChartData(depth));
                }
                hideLoadingDelayed();

                // 关单一请求
                singleRequestFlag = false;

            }
        } catch (Exception e) {
            LogUtil.e(TAG, "updateDepthChart-error:" + e.getMessage());
        }
    }

    private void hideLoadingDelayed() {
        // The chart is shown 100 ms after new data was set, hiding the loading view; the null
        // checks cover a view destroyed in the meantime.
        MyApplication.getMainHandler().postDelayed(new Runnable() {
            public void run() {
                if (depthLoading != null && depthView != null) {
                    depthLoading.setVisibility(View.GONE);
                    depthView.setVisibility(View.VISIBLE);
                    isShowDepthViewLoading = false;
                }
            }
        }, 100L);
    }

    /**
     * Must run after initAdapters: the HTTP callback it builds posts data that the adapters
     * consume.
     */
    private void initCallbacks() {
        initDepthObserver();
        bindTouchListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindTouchListener() {
        // Dragging the lower scroll area hides the chart's detail popup. Returning false leaves
        // every event to the scroll view, and ACTION_UP falls through to the ACTION_CANCEL log.
        if (bottomScrollView != null) {
            bottomScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogUtil.i(TAG, "ACTION_DOWN");
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogUtil.i(TAG, "ACTION_MOVE");
                            if (depthView != null) {
                                depthView.hideDetail();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            LogUtil.i(TAG, "ACTION_UP");
                        case MotionEvent.ACTION_CANCEL:
                            LogUtil.i(TAG, "ACTION_CANCEL");
                            break;
                    }
                    return false;
                }
            });
        }
    }

    private void initDepthObserver() {
        // Both outcomes clear switchModeFlag so polling resumes; a successful HTTP snapshot takes
        // the same postDepth path as a WebSocket push.
        depthCallback = new TypedCallback<MarketDepth>() {
            @Override
            public void onNext(MarketDepth depth) {

                setSwitchModeFlag(false);
                // 以下是更新 数据 显示 ui 相关通知
                postDepth(depth);
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                setSwitchModeFlag(false);
                LogUtil.e(TAG, "onError-state:" + errorCode + "-message:" + errMsg);
            }
        };
    }

    /**
     * Picks the legend and chart colours from two settings: theme (1 is light, else night) and
     * colour style (1 is red buys and green sells, else green buys and red sells). For example,
     * theme 2 with style 1 gives night-red line and gradient for buys and night-green for sells.
     * It returns without change if any legend view or the chart is unbound.
     */
    private void updateDepthChartColor() {
        if (tvDepthChartTitleBoxBuy == null || tvDepthChartTitleTextBuy == null
                || tvDepthChartTitleBoxSell == null || tvDepthChartTitleTextSell == null) {
            return;
        }
        if (depthView == null) {
            return;
        }

        // 更新背景颜色
        if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
            LogUtil.i(TAG, "日间模式");
            if (SettingsManager.getInstance().getColorStyle() == 1) {
                tvDepthChartTitleBoxBuy.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_light));

                tvDepthChartTitleTextBuy.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_light));

                tvDepthChartTitleBoxSell.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_light));

                tvDepthChartTitleTextSell.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_light));
                // 买买
                depthView.setBuyLineColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_light));
                depthView.setBuyBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_red_start_bg_light));
                depthView.setBuyBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_red_center_bg_light));
                depthView.setBuyBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_red_end_bg_light));
                // 卖卖
                depthView.setSellLineColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_light));
                depthView.setSellBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_green_start_bg_light));
                depthView.setSellBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_green_center_bg_light));
                depthView.setSellBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_green_end_bg_light));


            } else {
                tvDepthChartTitleBoxBuy.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_light));

                tvDepthChartTitleTextBuy.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_light));

                tvDepthChartTitleBoxSell.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_light));

                tvDepthChartTitleTextSell.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_light));

                // 买买
                depthView.setBuyLineColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_light));
                depthView.setBuyBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_green_start_bg_light));
                depthView.setBuyBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_green_center_bg_light));
                depthView.setBuyBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_green_end_bg_light));

                // 卖卖
                depthView.setSellLineColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_light));
                depthView.setSellBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_red_start_bg_light));
                depthView.setSellBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_red_center_bg_light));
                depthView.setSellBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_red_end_bg_light));


            }
            // The detail circle and popup text colours depend only on the theme, not on the colour
            // style.
            depthView.setDetailCircleStrokeColor(activity.getResources().getColor(R.color.custom_color_depth_select_circle_bg_light));
            depthView.setDetailTextColor(activity.getResources().getColor(R.color.custom_color_depth_select_box_text_color_light));

        } else {
            LogUtil.i(TAG, "夜间模式");
            if (SettingsManager.getInstance().getColorStyle() == 1) {

                tvDepthChartTitleBoxBuy.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_night));

                tvDepthChartTitleTextBuy.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_night));

                tvDepthChartTitleBoxSell.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_night));

                tvDepthChartTitleTextSell.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_night));

                // 买买
                depthView.setBuyLineColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_night));
                depthView.setBuyBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_red_start_bg_night));
                depthView.setBuyBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_red_center_bg_night));
                depthView.setBuyBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_red_end_bg_night));

                // 卖卖
                depthView.setSellLineColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_night));
                depthView.setSellBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_green_start_bg_night));
                depthView.setSellBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_green_center_bg_night));
                depthView.setSellBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_green_end_bg_night));


            } else {

                tvDepthChartTitleBoxBuy.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_night));

                tvDepthChartTitleTextBuy.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_night));

                tvDepthChartTitleBoxSell.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_night));

                tvDepthChartTitleTextSell.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_night));
                // 买买
                depthView.setBuyLineColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_night));
                depthView.setBuyBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_green_start_bg_night));
                depthView.setBuyBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_green_center_bg_night));
                depthView.setBuyBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_green_end_bg_night));

                // 卖卖
                depthView.setSellLineColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_night));
                depthView.setSellBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_red_start_bg_night));
                depthView.setSellBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_red_center_bg_night));
                depthView.setSellBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_red_end_bg_night));
            }
            depthView.setDetailCircleStrokeColor(activity.getResources().getColor(R.color.custom_color_depth_select_circle_bg_night));
            depthView.setDetailTextColor(activity.getResources().getColor(R.color.custom_color_depth_select_box_text_color_night));
        }
        // 刷新深度图
        depthView.invalidate();
    }

    /**
     * Order matters: the mirrors are emptied before the flags are reset and measureDepthViews
     * runs, so the next snapshot finds both mirrors empty and takes the full-reload path in
     * sortAndPostDepth.
     */
    private void resetDepthState() {
        // 重置深度图
        clearDepthView();
        // 重置深度数据
        clearDepthLists();
        // 重置布局
        drawBuyRvFlag = true;
        drawSellRvFlag = true;
        // 重置最新的状态
        measureDepthViews();
        // 显示loading
        if (mDepthInfoViewSell != null && mDepthInfoViewBuy != null) {
            // The lists show their loading state and the chart shows its loading view until
            // dispatchMessage sees a non-null snapshot.
            mDepthInfoViewSell.showLoading();
            mDepthInfoViewBuy.showLoading();
        }
        // 重置深度图
        isShowDepthDataLoading = true;
        showDepthViewLoading();
    }

    private void clearDepthView() {
        // Clears the chart's data so the next snapshot draws from scratch.
        if (depthView != null) {
            depthView.reset();
        }
    }

    private void clearDepthLists() {
        // The lists are replaced with new objects under the lock, so the executor and
        // dispatchMessage never see them half-changed; the adapter clear is posted to the UI
        // thread because this can be called from message handling.
        synchronized (depthListLock) {
            sellListOld = new ArrayList<>();
            buyListOld = new ArrayList<>();
            sellListNew = new ArrayList<>();
            buyListNew = new ArrayList<>();
        }
        if (activity != null) {
            if (sellAdapter != null && buyAdapter != null) {
                activity.runOnUiThread(() -> {
                    sellAdapter.setItems((List<DepthItem>) null);
                    buyAdapter.setItems((List<DepthItem>) null);
                });
            }
        }
    }

    /**
     * 深度行的变化类型
     *
     */
    enum DepthChangeType {
        // 存在不相同
        EXIST_NOT_EQUAL,
        // 不存在（新增）
        NOT_EXIST,
        // 存在且相同
        EXIST_EQUAL,
        // 不存在需要删除
        NOT_EXIST_DELETE,
        // 默认
        DEFAULT,
    }

    // ===============================定位下标==============================
    private void updateRowInPlace(DepthItem item,
                                  DepthChartInfoFullRecyclerView rv,
                                  DepthChartInfoFullAdapter adapter,
                                  DepthChartInfoFullRecyclerView.DepthSide side) {
        // 这里的脚标要注意
        int removeIndex = indexOfPrice(item, side);

        // 开关控制动画
        if (depthItemAnimationSwitch) {
            // With animation on, a changed amount plays the UPDATE animation; otherwise the row
            // changes without animation.
            rv.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.UPDATE);
        } else {
            rv.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.NO_ANIMATION);
        }
        // removeIndex is the row with the same price; the row is removed from the adapter and
        // mirror and the new item is put back at that same index. This keeps adapter and mirror
        // aligned while only the amount changes.
        switch (side) {
            case BUY:
                if (buyLayoutManager != null) {
                    // 不管是哪种类型的删除 都需要清理旧数据
                    adapter.removeItemAt(removeIndex, buyLayoutManager);
                    buyListOld.remove(removeIndex);

                    // 更新
                    adapter.updateItem(removeIndex, item, buyLayoutManager);
                    // 现在是放到指定的位置
                    buyListOld.add(removeIndex, item);
                }
                break;
            case SELL:
                if (sellLayoutManager != null) {
                    // 不管是哪种类型的删除 都需要清理旧数据
                    adapter.removeItemAt(removeIndex, sellLayoutManager);
                    sellListOld.remove(removeIndex);

                    // 更新
                    adapter.updateItem(removeIndex, item, sellLayoutManager);
                    // 现在是放到指定的位置
                    sellListOld.add(removeIndex, item);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Swaps a row whose price disappeared (removeItem) for a row whose price is new (updateItem).
     * With animation on, the direction follows the removed row's place: with 10 old rows, (10+1)/2
     * = 5, so indexes 0-4 use INSERT_DOWN and 5-9 use INSERT_TOP. Both branches of the index test
     * then do the same steps: remove by identity, recompute the sorted place against the shortened
     * mirror, and insert there in adapter and mirror.
     */
    private void replaceRow(DepthItem removeItem,
                            DepthItem updateItem,
                            DepthChartInfoFullRecyclerView rv,
                            DepthChartInfoFullAdapter adapter,
                            DepthChartInfoFullRecyclerView.DepthSide side) {
        // 这里的脚标要注意
        int removeIndex = indexOfRow(removeItem, side);
        // Computed while the mirror still holds removeItem, so it is used only for the comparison
        // below; each branch recomputes it after the removal.
        int updateIndex = sortedIndexOf(updateItem, side);

        switch (side) {
            case BUY:
                // 开关控制动画
                if (depthItemAnimationSwitch) {
                    // 更新帧动画状态
                    if (removeIndex < (buyListOld.size() + 1) / 2) {
                        // 需要向下插入
                        rv.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.INSERT_DOWN);
                    } else {
                        // 需要向上插入
                        rv.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.INSERT_TOP);
                    }
                } else {
                    rv.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.NO_ANIMATION);
                }

                if (removeIndex == updateIndex) {
                    if (buyLayoutManager != null) {
                        // 重新获取一次
                        removeIndex = indexOfRow(removeItem, side);
                        adapter.removeItem(removeIndex, buyLayoutManager);
                        buyListOld.remove(removeIndex);

                        // 更新的话需要先用排序定位找出原来在数据是的位置
                        updateIndex = sortedIndexOf(updateItem, side);
                        adapter.insertItem(updateIndex, updateItem, buyLayoutManager);
                        buyListOld.add(updateIndex, updateItem);
                    }
                } else {
                    if (buyLayoutManager != null) {

                        // 重新获取一次
                        removeIndex = indexOfRow(removeItem, side);
                        adapter.removeItem(removeIndex, buyLayoutManager);
                        buyListOld.remove(removeIndex);

                        // 更新的话需要先用排序定位找出原来在数据是的位置
                        updateIndex = sortedIndexOf(updateItem, side);
                        adapter.insertItem(updateIndex, updateItem, buyLayoutManager);
                        buyListOld.add(updateIndex, updateItem);
                    }
                }
                break;
            case SELL:
                // 开关控制动画
                if (depthItemAnimationSwitch) {
                    // 更新帧动画状态
                    if (removeIndex < (sellListOld.size() + 1) / 2) {
                        // 需要向下插入
                        rv.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.INSERT_DOWN);
                    } else {
                        // 需要向上插入
                        rv.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.INSERT_TOP);
                    }
                } else {
                    rv.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.NO_ANIMATION);
                }

                if (removeIndex == updateIndex) {
                    if (sellLayoutManager != null) {
                        removeIndex = indexOfRow(removeItem, side);
                        adapter.removeItem(removeIndex, sellLayoutManager);
                        sellListOld.remove(removeIndex);
                        // 重新获取一次
                        updateIndex = sortedIndexOf(updateItem, side);
                        adapter.insertItem(updateIndex, updateItem, sellLayoutManager);
                        sellListOld.add(updateIndex, updateItem);
                    }
                } else {
                    if (sellLayoutManager != null) {
                        // 重新获取一次
                        removeIndex = indexOfRow(removeItem, side);
                        adapter.removeItem(removeIndex, sellLayoutManager);
                        sellListOld.remove(removeIndex);

                        // 更新的话需要先用排序定位找出原来在数据是的位置
                        updateIndex = sortedIndexOf(updateItem, side);
                        adapter.insertItem(updateIndex, updateItem, sellLayoutManager);
                        sellListOld.add(updateIndex, updateItem);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds a row by DepthItem.equals in the side's mirror; returns -1 if it is absent or the side
     * is not BUY or SELL.
     */
    private int indexOfRow(DepthItem depth, DepthChartInfoFullRecyclerView.DepthSide side) {
        int index = -1;
        switch (side) {
            case BUY:
                index = buyListOld.indexOf(depth);
                break;
            case SELL:
                index = sellListOld.indexOf(depth);
                break;
        }
        return index;
    }

    /**
     * Matches by price string only, so "1.0" and "1.00" count as different prices; returns the
     * first match or -1.
     */
    private int indexOfPrice(DepthItem depth, DepthChartInfoFullRecyclerView.DepthSide side) {
        int index = -1;
        switch (side) {
            case BUY:
                List<String> buyPrices = new ArrayList<>();
                for (int i = 0; i < buyListOld.size(); i++) {
                    buyPrices.add(buyListOld.get(i).getPrice());
                }
                index = buyPrices.indexOf(depth.getPrice());
                break;
            case SELL:
                List<String> sellPrices = new ArrayList<>();
                for (int i = 0; i < sellListOld.size(); i++) {
                    sellPrices.add(sellListOld.get(i).getPrice());
                }
                index = sellPrices.indexOf(depth.getPrice());
                break;
        }
        return index;
    }

    /**
     * Returns the index the item would take in a sorted copy of the mirror plus the item, using
     * the side's order; for example, bid prices 5, 4, 2 with a new 3 give index 2. The mirror
     * itself is not changed.
     */
    private int sortedIndexOf(DepthItem depth, DepthChartInfoFullRecyclerView.DepthSide side) {
        int index = -1;
        switch (side) {
            case BUY:
                List<DepthItem> buyNewSortList = new ArrayList<>(buyListOld);
                buyNewSortList.add(depth); // 添加需要
                sortBidsDescending(buyNewSortList);
                index = buyNewSortList.indexOf(depth);
                break;
            // 卖盘
            case SELL:
                List<DepthItem> sellNewSortList = new ArrayList<>(sellListOld);
                sellNewSortList.add(depth); // 添加需要
                sortAsksAscending(sellNewSortList);
                index = sellNewSortList.indexOf(depth);
                break;
        }
        return index;
    }


    /**
     * Sorts asks by price, parsed as a double, from low to high; equal prices fall back to
     * comparing getNum() in natural order.
     */
    public static void sortAsksAscending(List<DepthItem> asks) {
        Collections.sort(asks, new Comparator<DepthItem>() {
            @Override
            public int compare(DepthItem o1, DepthItem o2) {
                // 升序，价格越高，索引越大
                // 如果价格相同就排序金额
                double gap = NumberUtil2.parseDouble(o1.getPrice()) - NumberUtil2.parseDouble(o2.getPrice());
                if (gap == 0) {
                    return o1.getNum().compareTo(o2.getNum());
                }
                if (gap > 0) {
                    return 1;
                } else if (gap < 0) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Sorts bids the other way: the higher price comes first, and equal prices put the larger
     * getNum() first.
     */
    public static void sortBidsDescending(List<DepthItem> bids) {
        Collections.sort(bids, new Comparator<DepthItem>() {
            @Override
            public int compare(DepthItem o1, DepthItem o2) {
                // 降序，价格越高，索引越小
                // 如果价格相同就排序金额
                double gap = NumberUtil2.parseDouble(o2.getPrice()) - NumberUtil2.parseDouble(o1.getPrice());
                if (gap == 0) {
                    return o2.getNum().compareTo(o1.getNum());
                }
                if (gap > 0) {
                    return 1;
                } else if (gap < 0) {
                    return -1;
                }
                return 0;
            }
        });
    }


    private void updateDepthData(MarketDepth depth) {
        // Only hands the snapshot to the executor; sorting and list updates happen later.
        try {
            // WS-无限接收数据写法
            sortDepthInBackground(depth);
        } catch (Exception e) {
            LogUtil.e(TAG, "updateDepthData-error:" + e.getMessage());
        }
    }

    /**
     * 在后台线程排序并更新深度数据
     */
    private void sortDepthInBackground(MarketDepth depth) {
        // If the executor is null or shut down (after onDestroyView), the snapshot is dropped.
        // Exceptions inside the task are logged there, not thrown to the caller.
        Runnable readTask = new Runnable() {
            @Override
            public void run() {
                try {
                    sortAndPostDepth(depth);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i(TAG, "线程池-ERROR：" + e.getMessage());
                }
            }
        };
        if (executor != null && !executor.isShutdown())
            executor.execute(readTask);
    }

    /**
     * 排序并更新深度数据
     */
    private void sortAndPostDepth(final MarketDepth depth) {
        // Turns each [price, amount] entry of the asks and bids into a DepthItem, sorts asks from
        // low to high and bids from high to low by the same rules as the two public sort helpers,
        // and keeps the first displaySize of each. For example, with displaySize 20 and 35 asks,
        // the 20 lowest asks remain.
        List<DepthItem> mSellList = new ArrayList<>();
        List<DepthItem> mBuyList = new ArrayList<>();
        DepthItem item = null;
        // 卖盘
        for (int i = 0; i < depth.getAsks().length; i++) {
            item = new DepthItem();
            // 价格
            item.setPrice(depth.getAsks()[i][0]);
            // 量
            item.setVolume(depth.getAsks()[i][1]);
            // 缓存数据
            mSellList.add(item);
        }
        // 买盘
        for (int i = 0; i < depth.getBids().length; i++) {
            item = new DepthItem();
            // 价格
            item.setPrice(depth.getBids()[i][0]);
            // 量
            item.setVolume(depth.getBids()[i][1]);
            // 缓存数据
            mBuyList.add(item);
        }

        Collections.sort(mSellList, new Comparator<DepthItem>() {
            @Override
            public int compare(DepthItem o1, DepthItem o2) {
                // 如果价格相同就排序金额
                double gap = NumberUtil2.parseDouble(o1.getPrice()) - NumberUtil2.parseDouble(o2.getPrice());
                if (gap == 0) {
                    return o1.getNum().compareTo(o2.getNum());
                }
                if (gap > 0) {
                    return 1;
                } else if (gap < 0) {
                    return -1;
                }
                return 0;
            }
        });
        // 买盘
        Collections.sort(mBuyList, new Comparator<DepthItem>() {
            @Override
            public int compare(DepthItem o1, DepthItem o2) {
                // 如果价格相同就排序金额
                double gap = NumberUtil2.parseDouble(o2.getPrice()) - NumberUtil2.parseDouble(o1.getPrice());
                if (gap == 0) {
                    return o2.getNum().compareTo(o1.getNum());
                }
                if (gap > 0) {
                    return 1;
                } else if (gap < 0) {
                    return -1;
                }
                return 0;
            }
        });

        // 修剪
        if (mSellList.size() > displaySize) {
            mSellList = mSellList.subList(0, displaySize);
        }
        if (mBuyList.size() > displaySize) {
            // 一样 两个数据源一样
            mBuyList = mBuyList.subList(0, displaySize);
        }

        // 更新第一组或更新数据
        synchronized (depthListLock) {
        // Both mirrors being empty means a fresh start, such as after resetDepthState, so the
        // whole snapshot is loaded at once.
        if (sellListOld.size() == 0 && buyListOld.size() == 0) {
            // 改标识 数据第一次更新
            LogUtil.i(TAG, "切换交易对-新数据填充");
            sellListNew = mSellList;
            buyListNew = mBuyList;
            Message msg = new Message();
            msg.what = depthDataInitWhat;
            messageHandler.removeMessages(msg.what);
            messageHandler.sendMessage(msg);
        } else {
            // The row-by-row path pairs new rows with old ones by index, so it needs the same row
            // count on both sides; any size change, such as 18 old sell rows and 20 new ones,
            // falls back to a full reload.
            if ((mSellList.size() == sellListOld.size()) && (mBuyList.size() == buyListOld.size())) {
                // 脚标更新代码
                // 改标识 数据更新
                sellListNew = mSellList;
                buyListNew = mBuyList;
                Message msg = new Message();
                msg.what = depthDataUpdateWhat;
                messageHandler.removeMessages(msg.what);
                messageHandler.sendMessage(msg);
            } else {
                LogUtil.i(TAG, "脏数据-新数据大于旧数据情况:" + pendingKey
                        + "-mSellListOld："
                        + sellListOld.size() + "-mBuyListOld："
                        + buyListOld.size()
                        + "新数据大于旧数据-mSellList：" + mSellList.size() + "-mBuyList："
                        + mBuyList.size()
                );
                // 数据量不一致时全部重新填充
                sellListNew = mSellList;
                buyListNew = mBuyList;
                Message msg = new Message();
                msg.what = depthDataInitWhat;
                messageHandler.removeMessages(msg.what);
                messageHandler.sendMessage(msg);
            }
        }
        }
    }

    /**
     * Compares each new sell row with the mirror by price: same price and amount is EXIST_EQUAL,
     * same price with a new amount is EXIST_NOT_EQUAL, and no match is NOT_EXIST. Old rows whose
     * price is gone collect in dieList in mirror order, and each NOT_EXIST row replaces the first
     * one left. For example, old prices 10, 11, 12 and new 10, 11, 13 with the amount at 11
     * changed: 11 updates in place and 13 replaces 12.
     */
    private void updateSellRows(List<DepthItem> sellList) {

        // 卖盘
        List<String> currentPrices = new ArrayList<>();
        List<DepthItem> dieList = new ArrayList<DepthItem>();
        List<DepthChangeType> changes = new ArrayList<DepthChangeType>();
        // Every row starts as DEFAULT; with an empty mirror the inner loop never runs, so every
        // row stays DEFAULT and nothing changes.
        for (int i = 0; i < sellList.size(); i++) {
            changes.add(DepthChangeType.DEFAULT);
        }
        for (int x = 0; x < sellList.size(); x++) {
            for (int i = 0; i < sellListOld.size(); i++) {
                // 存在不相同
                if (sellList.get(x).getPrice().equals(sellListOld.get(i).getPrice())) {
                    if (!sellList.get(x).getNum().equals(sellListOld.get(i).getNum())) {
                        changes.set(x, DepthChangeType.EXIST_NOT_EQUAL);
                        break;
                    } else {
                        changes.set(x, DepthChangeType.EXIST_EQUAL);
                        break;
                    }
                }
                // 都要进行遍历
                if (i == sellListOld.size() - 1) {
                    // 新增
                    changes.set(x, DepthChangeType.NOT_EXIST);
                }
            }
            // 无论是否有变化都加入
            currentPrices.add(sellList.get(x).getPrice());
        }

        // Old prices missing from the new snapshot become replacement targets for the NOT_EXIST
        // rows.
        for (int x = 0; x < sellListOld.size(); x++) {
            if (currentPrices.indexOf(sellListOld.get(x).getPrice()) == -1) {
                // 数据不存在
                dieList.add(sellListOld.get(x));
            }
        }

        // Loops over the old size and reads changes by the same index, which depends on
        // sortAndPostDepth sending the update message only when the sizes match. replaceRow and
        // updateRowInPlace each remove one row and add one, so the size stays the same during the
        // loop.
        for (int i = 0; i < sellListOld.size(); i++) {

            switch (changes.get(i)) {
                case NOT_EXIST:
                    if (mDepthInfoViewSell != null && sellAdapter != null && dieList.size() > 0) {
                        replaceRow(
                                dieList.get(0),
                                sellList.get(i),
                                mDepthInfoViewSell,
                                sellAdapter,
                                DepthChartInfoFullRecyclerView.DepthSide.SELL
                        );
                        // 删除第一个元素
                        dieList.remove(0);
                    }
                    break;
                case EXIST_EQUAL: // 存在相同
                    break;
                case EXIST_NOT_EQUAL:
                    if (mDepthInfoViewSell != null && sellAdapter != null) {
                        // 原地更新
                        updateRowInPlace(sellList.get(i), mDepthInfoViewSell, sellAdapter,
                                DepthChartInfoFullRecyclerView.DepthSide.SELL);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Same comparison and replacement as updateSellRows, applied to the buy mirror, adapter and
     * list.
     */
    private void updateBuyRows(List<DepthItem> buyList) {
        // 买盘
        List<String> currentPrices = new ArrayList<>();
        List<DepthItem> dieList = new ArrayList<DepthItem>();
        List<DepthChangeType> changes = new ArrayList<DepthChangeType>();
        for (int i = 0; i < buyList.size(); i++) {
            changes.add(DepthChangeType.DEFAULT);
        }
        for (int x = 0; x < buyList.size(); x++) {
            for (int i = 0; i < buyListOld.size(); i++) {
                // 存在不相同
                if (buyList.get(x).getPrice().equals(buyListOld.get(i).getPrice())) {
                    if (!buyList.get(x).getNum().equals(buyListOld.get(i).getNum())) {
                        changes.set(x, DepthChangeType.EXIST_NOT_EQUAL);
                        break;
                    } else {
                        changes.set(x, DepthChangeType.EXIST_EQUAL);
                        break;
                    }
                }
                // 都要进行遍历
                if (i == buyListOld.size() - 1) {
                    // 新增
                    changes.set(x, DepthChangeType.NOT_EXIST);
                }
            }
            // 无论是否有变化都加入
            currentPrices.add(buyList.get(x).getPrice());
        }

        for (int x = 0; x < buyListOld.size(); x++) {
            if (currentPrices.indexOf(buyListOld.get(x).getPrice()) == -1) {
                // 数据不存在
                dieList.add(buyListOld.get(x));
            }
        }

        for (int i = 0; i < buyListOld.size(); i++) {

            switch (changes.get(i)) {
                case NOT_EXIST:
                    if (mDepthInfoViewBuy != null && buyAdapter != null && dieList.size() > 0) {
                        replaceRow(
                                dieList.get(0),
                                buyList.get(i),
                                mDepthInfoViewBuy,
                                buyAdapter,
                                DepthChartInfoFullRecyclerView.DepthSide.BUY
                        );
                        // 删除第一个元素
                        dieList.remove(0);
                    }
                    break;
                case EXIST_EQUAL: // 存在相同
                    break;
                case EXIST_NOT_EQUAL:
                    if (mDepthInfoViewBuy != null && buyAdapter != null) {
                        updateRowInPlace(buyList.get(i), mDepthInfoViewBuy, buyAdapter,
                                DepthChartInfoFullRecyclerView.DepthSide.BUY);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 订阅当前交易对的深度频道
     */
    public void bindSubscription() {
        // Uses the same channel format as unbindSubscription; nothing is subscribed while the pair
        // key equals emptyPlaceholder.
        String channelPrefix = getChannelPrefix();
        String key = getPairKey();
        String channel = "dish_length_" + channelPrefix + key + "default";
        if (!key.equals(emptyPlaceholder)) {
            LogUtil.i(TAG, "bindSubscription-channel:" + channel);
            WebSocketManager.getInstance().addChannel(channel);
        }
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        LogUtil.i(TAG, "onLazyLoad");
        // Marks the page visible and restarts polling; the first tick fires at once.
        isUiVisible = true;
        // 恢复轮询
        startTimer();
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        // Stops polling before the base teardown so no new ticks are posted.
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases the chart, drops all queued messages and shuts down the executor, so no pending
        // snapshot reaches the destroyed views.
        super.onDestroyView();
        LogUtil.i(TAG, "onDestroyView");
        if(depthView != null){
            depthView.release(); //释放内存
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        shutdownExecutor();
    }
    // 关闭线程池
    private void shutdownExecutor() {
        // shutdownNow also interrupts a sort in progress; nulling lets createExecutor build a new
        // executor for a recreated view.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor=null;
        } else {
            LogUtil.i(TAG, "线程池已停止");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause");
        // Hides the page; WebSocket frames are ignored until onResume or onVisible.
        isUiVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
        isUiVisible = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i(TAG, "onSaveInstanceState-状态保存");
        // 在这里保存自定义状态
        outState.putBoolean("isUiVisible", isUiVisible);
        outState.putBoolean("isLazyFlag", isLazyFlag);
        outState.putBoolean("isFirstLoad", isFirstLoad);
        outState.putBoolean("singleRequestFlag", singleRequestFlag);
        outState.putBoolean("isDepthItemAnimationSwitch", depthItemAnimationSwitch);
        outState.putBoolean("isFirstColorLoad", isFirstColorLoad);
        outState.putBoolean("isShowDepthViewLoading", isShowDepthViewLoading);
        outState.putBoolean("isShowDepthDataLoading", isShowDepthDataLoading);
        outState.putBoolean("drawBuyRvFlag", drawBuyRvFlag);
        outState.putBoolean("drawSellRvFlag", drawSellRvFlag);
        outState.putBoolean("isMainViewScroll", isMainViewScroll);
        outState.putBoolean("switchModeFlag", switchModeFlag);
        outState.putInt("priceDeep", priceDeep);
        outState.putInt("amountDeep", amountDeep);
        outState.putString("symbol", defaultKey);
        outState.putString("transPair", pendingKey);
        outState.putString("transPairLeft", pairCode);
        outState.putString("transPairRight", exchangeCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // A key missing from the bundle reads as false, 0 or null, so a bundle without these
        // entries resets the flags and precision and nulls the pair fields.
        if (savedInstanceState != null) {
            LogUtil.i(TAG, "onViewStateRestored-状态恢复");
            // 在这里恢复自定义状态
            isUiVisible = savedInstanceState.getBoolean("isUiVisible");
            isLazyFlag = savedInstanceState.getBoolean("isLazyFlag");
            isFirstLoad = savedInstanceState.getBoolean("isFirstLoad");
            singleRequestFlag = savedInstanceState.getBoolean("singleRequestFlag");
            depthItemAnimationSwitch = savedInstanceState.getBoolean("isDepthItemAnimationSwitch");
            isFirstColorLoad = savedInstanceState.getBoolean("isFirstColorLoad");
            isShowDepthViewLoading = savedInstanceState.getBoolean("isShowDepthViewLoading");
            isShowDepthDataLoading = savedInstanceState.getBoolean("isShowDepthDataLoading");
            drawBuyRvFlag = savedInstanceState.getBoolean("drawBuyRvFlag");
            drawSellRvFlag = savedInstanceState.getBoolean("drawSellRvFlag");
            isMainViewScroll = savedInstanceState.getBoolean("isMainViewScroll");
            switchModeFlag = savedInstanceState.getBoolean("switchModeFlag");
            priceDeep = savedInstanceState.getInt("priceDeep");
            amountDeep = savedInstanceState.getInt("amountDeep");
            defaultKey = savedInstanceState.getString("symbol");
            pendingKey = savedInstanceState.getString("transPair");
            pairCode = savedInstanceState.getString("transPairLeft");
            exchangeCode = savedInstanceState.getString("transPairRight");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        LogUtil.i(TAG, "onHint");
        // Set false and true by the visibility callbacks, which also control whether WebSocket
        // frames are used.
        isUiVisible = false;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        LogUtil.i(TAG, "onVisible");
        isUiVisible = true;
    }

    public void onDataLoading() {
    }

    public void onDataLoaded() {
    }

    /**
     * 取消正在进行的深度数据请求
     */
    public void requestDepthData() {
        // 要判断有没有数据请求及时取消掉
        if (depthRequest != null) {
            depthRequest.cancelRequest("requestDepthData");
        }
    }

    public void resetDepthView() {
        // Only hides the chart's detail popup; the data and loading state stay as they are.
        if (depthView != null) {
            depthView.hideDetail();
        }
    }

    /**
     * Called on each polling tick and on reloads. With a known pair it fetches over HTTP only
     * while the socket is down, cancelling the previous request first. If either code still equals
     * emptyText, it reloads the pair from settings, and that call sends no request.
     */
    public void refreshMarketData() {
        if (pairCode.equals(emptyText) || exchangeCode.equals(emptyText)) {
            LogUtil.i(TAG, "transPairLeft:" + pairCode);
            LogUtil.i(TAG, "transPairRight:" + exchangeCode);
            // 重新请求数据
            loadPlatformSet();
        } else {
            if (!WsConnectionState.connected) {
                requestDepthData();
                requestDepth();
            }
        }
    }


    /**
     * Order: the visibility and lazy flags come first so updateColor also recolours the chart,
     * then configureDepthView sets precision and shows the lists, then polling starts and a
     * connected socket is subscribed. isFirstColorLoad is cleared last, after which colour
     * messages are applied.
     */
    public void firstLoad() {
        LogUtil.i(TAG, "firstLoad");
        // 初始请求数据
        isUiVisible = true;
        isLazyFlag = true;
        updateColor();
        configureDepthView();
        singleRequestFlag = true;

        startTimer();
        if (WsConnectionState.connected) {
            bindSubscription();
        }
        isFirstColorLoad = false;
    }

    public boolean getSwitchModeFlag() {
        return switchModeFlag;
    }

    /**
     * 开启定时器
     */
    public void startTimer() {
        // Cancels any existing timer and schedules a new one, so at most one timer posts ticks;
        // the count check stops scheduling once more than 100 schedules are outstanding.
        LogUtil.i(TAG, "startTimer:");
        if (timerCount > 100) {
            return;
        }
        try {
            if (timer != null) {
                timer.purge();
                timer.cancel();
                timerCount--;
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "START-stopTimer-timer-error:" + e.getMessage());
        }
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // Each tick replaces any pending tick message, so a busy handler sees at most one
                // refresh queued.
                Message msg = new Message();
                msg.what = marketRefreshWhat;
                messageHandler.removeMessages(msg.what);
                messageHandler.sendMessage(msg);
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        try {
            timerCount++;
            // First tick immediately, then every 3000 ms, until stopTimer or the next startTimer
            // cancels it.
            timer.schedule(task, 0, 3000L);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        LogUtil.i(TAG, "stopTimer-flag:");
        try {
            // Does nothing when no timer exists, and timerCount only changes when one is
            // cancelled.
            if (timer != null) {
                timer.purge();
                timer.cancel();
                timerCount--;
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "stopTimer-timer-error:" + e.getMessage());
        }
    }

    public void setSwitchModeFlag(boolean switchModeFlag) {
        // 切换状态
        LogUtil.i(TAG, "switchModeFlag:" + switchModeFlag);
        this.switchModeFlag = switchModeFlag;
    }

    public void unbindOrDeleteSubscription() {
        // Same channel name as bindSubscription, but removed through removeChannelSilently;
        // onPlatformChanged uses this before switching pairs.
        String key = getChannelPrefix() + getPairKey();
        String channel = "dish_length_" + key + "default";
        LogUtil.i(TAG, "unBindOrDeleteSubscription-OrDelete-channel:" + channel);
        WebSocketManager.getInstance().removeChannelSilently(channel);
    }

    /**
     * 请求深度数据
     */
    private void requestDepth() {
        // Request parameters in order: row count, pairCode, exchangeCode; with displaySize 20 and
        // pair "abc/xyz" that is ["20", "abc", "xyz"].
        ArrayList<String> depthDataRequests = new ArrayList<>();
        // 获取数据最大数量
        depthDataRequests.add(String.valueOf(displaySize));
        depthDataRequests.add(pairCode);
        depthDataRequests.add(exchangeCode);
        LogUtil.i(TAG, "REQUEST-PARAMS-depthDataRequests:" + depthDataRequests.toString());
        // 订阅获取解析数据
        depthRequest = new ProgressSubscriber<MarketDepth>(
                depthCallback,
                activity, false, false);
        HttpMethods.getTertiaryInstance().getDepth(depthRequest, depthDataRequests, false);

    }

    /**
     * Reads the pair's price and amount decimal counts as integers from TransPairs and applies
     * them to the adapters, the chart and the column headers. If either count is missing, it asks
     * MarketApi to fetch platform sets and keeps the current precision; a missing or invalid
     * platform set leaves everything unchanged.
     */
    private void updatePrecision() {
        if (platformSet == null) {
            platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(defaultKey);
        }
        if (platformSet != null) {
            if (!platformSet.isValid()) {
                return;
            }
            TransPairs transPairs = TransPairsDao.getInstance()
                    .getTransPairs(platformSet.getSymbol());
            if (transPairs != null && transPairs.getExchangeBixDian() != null
                    && !transPairs.getExchangeBixDian().equals("")
                    && transPairs.getNumberBixDian() != null
                    && !transPairs.getNumberBixDian().equals("")
            ) {
                // Integer.parseInt throws on text that is not a plain integer, and nothing here
                // catches it.
                priceDeep = Integer.parseInt(transPairs.getExchangeBixDian());
                amountDeep = Integer.parseInt(transPairs.getNumberBixDian());
                // 设置适配器精度
                if (sellAdapter != null && buyAdapter != null) {
                    sellAdapter.setAmountScale(amountDeep);
                    sellAdapter.setPriceScale(priceDeep);
                    buyAdapter.setAmountScale(amountDeep);
                    buyAdapter.setPriceScale(priceDeep);
                }
                // 更新精度
                if (depthView != null) {
                    depthView.setAmountDeep(amountDeep);
                    depthView.setPriceDeep(priceDeep);
                    String priceText = activity.getResources().getString(R.string.depth_view_click_price);
                    String moneyText = activity.getResources().getString(R.string.depth_view_click_vol);
                    depthView.setDetailPriceTitle(priceText + "（" + pairCode + "）：");
                    depthView.setDetailVolumeTitle(moneyText + "：");
                }
                if (tvDepthDataTitleTextBuy != null && tvDepthDataTitleTextSell != null
                        && tvDepthDataTitleTextPrice != null
                ) {
                    if (1 == ChangeLanguageHelper.getSavedLanguage()) {
                        tvDepthDataTitleTextBuy.setText(activity.getResources().getString(R.string.child_depth_title_buy) + " " + activity.getResources().getString(R.string.child_depth_title_amount) + "（" + pairCode.toUpperCase() + "）");
                        tvDepthDataTitleTextSell.setText(activity.getResources().getString(R.string.child_depth_title_amount) + " （" + pairCode.toUpperCase() + "）" + activity.getResources().getString(R.string.child_depth_title_sell));
                    } else {
                        tvDepthDataTitleTextBuy.setText(activity.getResources().getString(R.string.child_depth_title_buy) + " " + activity.getResources().getString(R.string.child_depth_title_amount) + "（" + pairCode.toUpperCase() + "）");
                        tvDepthDataTitleTextSell.setText(activity.getResources().getString(R.string.child_depth_title_amount) + " （" + pairCode.toUpperCase() + "）" + activity.getResources().getString(R.string.child_depth_title_sell));
                    }
                    tvDepthDataTitleTextPrice.setText(activity.getResources().getString(R.string.child_depth_title_price) + " (" + exchangeCode.toUpperCase() + ")");
                }
                LogUtil.i(TAG, "getPrecision-" + platformSet.getSymbol() + "-priceDeep:" + priceDeep + "-amountDeep" + amountDeep);
            } else {
                MarketApi.fetchPlatformSets(activity, null);
            }
        }
    }

    /**
     * Rebuilds the current pair from settings when the codes are unknown: defaultKey falls back to
     * the TRANS_SYMBOL setting, then the platform set is looked up by that symbol. It returns
     * early when there is no valid set or no pendingKey.
     */
    private void loadPlatformSet() {
        if (defaultKey == null) {
            defaultKey = SettingsManager.getInstance().getString("TRANS_SYMBOL", emptyText);
        }
        if (defaultKey != null) {
            platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(defaultKey);
        }
        if (platformSet == null || pendingKey == null) {
            return;
        }
        if (!platformSet.isValid()) {
            return;
        }
        // "--/--" means no pair is chosen yet, and it is rebuilt from the platform set. Otherwise
        // the key is split on "/": "abc/xyz" gives pairCode "abc" and exchangeCode "xyz". Text
        // without a "/" would throw at names[1].
        if (!pendingKey.equals("--/--")) {
            // 数据来源符号
            String[] names = pendingKey.split("/");
            pairCode = names[0];
            exchangeCode = names[1];
            defaultKey = platformSet.getSymbol();
        } else {
            pendingKey = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();
        }
    }

    /**
     * A null set only re-applies precision for the current pair, and an invalid set is ignored.
     * For a new pair, a live subscription is dropped first, the new pair is applied, the view is
     * reset, and data is reloaded: over HTTP while the socket is down, otherwise by subscribing.
     */
    public void onPlatformChanged(PlatformSet platformSet, boolean isReconnected) {
        if (platformSet != null) {
            if (!platformSet.isValid()) {
                return;
            }
        }
        if (platformSet != null) {
            // 判断交易对有没有修改
            if (WsConnectionState.connected) {
                String key = getPairKey();
                // A key equal to two empty texts joined means no pair has been chosen yet, so
                // there is no old channel to remove.
                if (!key.equals(emptyText + emptyText)) {
                    unbindOrDeleteSubscription();
                }
            }
            // 平台设置变更
            applyPlatformSet(platformSet);
            // Clearing after applyPlatformSet ensures the next snapshot fills the lists from
            // scratch with the new precision.
            resetDepthState();
            if (isUiVisible) {
                setSwitchModeFlag(true);
                refreshMarketData();
            }
            if (WsConnectionState.connected) {
                setSwitchModeFlag(false);
                // isReconnected is the main page's isFirstLoad: before its first bottom page load
                // the channel is left to firstLoad.
                if (!isReconnected) {
                    if (isUiVisible) {
                        bindSubscription();
                    }
                }
            }
            // Marks a fresh load; updateDepthChart clears it once the new pair's chart is drawn.
            singleRequestFlag = true;
        } else {
            updatePrecision();
        }
    }

    /**
     * Sets every pair field from the platform set and then refreshes precision. pendingKey is
     * built in the "currency/exchange" form that loadPlatformSet splits; for example, currency
     * "abc" and exchange "xyz" give "abc/xyz".
     */
    private void applyPlatformSet(PlatformSet newPlatformSet) {
        platformSet = newPlatformSet;
        pairCode = newPlatformSet.getCurrencyType();
        exchangeCode = newPlatformSet.getExchangeType();
        defaultKey = newPlatformSet.getSymbol();
        pendingKey = newPlatformSet.getCurrencyType() + "/" + newPlatformSet.getExchangeType();
        updatePrecision();
        LogUtil.i(TAG, "loadData-:"
                + "transPairLeft:" + pairCode
                + "-transPairRight:" + exchangeCode
        );
    }

    private String getChannelPrefix() {
        // Prefix shared by every subscribe and unsubscribe channel name, so both always build the
        // same name.
        return "20_";
    }


    /**
     * 深度图类
     */
    public static class DepthHandler extends Handler {
        /**
         * The weak reference lets queued messages outlive the fragment without keeping it in
         * memory; handleMessage drops any message once the fragment is gone or being removed.
         */
        private WeakReference<Fragment> fragmentReference;

        /**
         * 构造函数
         *
         */
        DepthHandler(Fragment fragment) {
            fragmentReference = new WeakReference<>(fragment);
        }

        /**
         * 处理消息
         *
         */
        @Override
        public void handleMessage(Message msg) {
            // 判断引用是否为空
            if (null == fragmentReference ||
                    null == fragmentReference.get() || fragmentReference.get().isRemoving())
                return;

            // 处理消息
            ((KLineDepthChartChildFragment) fragmentReference.get()).dispatchMessage(msg);
        }
    }

    /**
     * Runs on the handler's thread. While isMainViewScroll is set, ticks and new snapshots are
     * dropped, but reload and row-update messages below still run. These apply under depthListLock
     * so the executor cannot replace sellListNew/buyListNew partway through.
     */
    private void dispatchMessage(Message msg) {

        if (!isMainViewScroll) {
            // 这个表示一般就是没ws那就轮询
            if (msg.what == marketRefreshWhat) {
                // Ticks are skipped during a pair switch so a polling request does not overlap the
                // switch's own load.
                if (!getSwitchModeFlag()) {
                    LogUtil.i(TAG, "MESSAGE_MARKET_REFRESH:");
                    refreshMarketData();
                }
            }


            // 深度图更新
            if (msg.what == depthChartWhat) {
                // The chart needs both sides; a null snapshot or a missing side switches the chart
                // back to its loading view.
                MarketDepth depth = (MarketDepth) msg.obj;
                if (depth != null) {
                    // 要判断数据
                    if (depth.getBids() != null && depth.getAsks() != null) {
                        updateDepthChart(depth);
                    } else {
                        // 显示loading
                        showDepthViewLoading();
                        isShowDepthDataLoading = true;
                    }
                } else {
                    // 显示loading
                    showDepthViewLoading();
                    isShowDepthDataLoading = true;
                }
            }
            // 深度数据更新
            if (msg.what == depthInfoWhat) {
                // Each list shows its rows or its loading state on its own; the snapshot is still
                // sent for sorting when one side is missing.
                MarketDepth depth = (MarketDepth) msg.obj;
                if (depth != null) {
                    // 要判断数据
                    if (depth.getBids() != null) {
                        if (mDepthInfoViewBuy != null) {
                            mDepthInfoViewBuy.showRecyclerDelayed();
                        }
                    } else {
                        if (mDepthInfoViewBuy != null) {
                            mDepthInfoViewBuy.showLoading();
                        }
                    }
                    if (depth.getAsks() != null) {
                        if (mDepthInfoViewSell != null) {
                            mDepthInfoViewSell.showRecyclerDelayed();
                        }
                    } else {
                        if (mDepthInfoViewSell != null) {
                            mDepthInfoViewSell.showLoading();
                        }
                    }
                    updateDepthData(depth);
                } else {
                    if (mDepthInfoViewSell != null && mDepthInfoViewBuy != null) {
                        mDepthInfoViewSell.showLoading();
                        mDepthInfoViewBuy.showLoading();
                    }
                }
            }
        } else {
            LogUtil.i(TAG, "MESSAGE_MARKET_REFRESH-正在滑动，不更新");
        }


        // 数据初始化
        synchronized (depthListLock) {
        // Full reload: the adapters take the new lists, and the mirrors become new ArrayLists
        // filled from them, separate list objects from the ones given to the adapters.
        if (msg.what == depthDataInitWhat) {
            // 每次响应都会更新
            try {
                // 全部渲染
                if (sellAdapter != null && buyAdapter != null) {
                    sellAdapter.setItems(sellListNew);
                    buyAdapter.setItems(buyListNew);
                    sellListOld = new ArrayList<>();
                    buyListOld = new ArrayList<>();
                    sellListOld.addAll(sellListNew);
                    buyListOld.addAll(buyListNew);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "DEPTH_DATA_INIT-error:" + e.getMessage());
            }
        }

        // 数据逐行更新
        if (msg.what == depthDataUpdateWhat) {
            // 每次响应都会更新
            try {
                // 卖盘
                updateSellRows(sellListNew);
                // 买盘
                updateBuyRows(buyListNew);
            } catch (Exception e) {
                LogUtil.e(TAG, "DEPTH_DATA_UPDATE-error:" + e.getMessage());
            }

        }
        }
    }

    /**
     * Copies only the price, rate and the two order arrays from the WebSocket bean into the model
     * shared with the HTTP path.
     */
    private MarketDepth toMarketDepth(WsDishBean temp) {
        MarketDepth marketDepth = new MarketDepth();
        marketDepth.setCurrentPrice(temp.getCurrentPrice());
        marketDepth.setRate(temp.getRate());
        marketDepth.setAsks(temp.getAsks());
        marketDepth.setBids(temp.getBids());
        return marketDepth;
    }

    /**
     * For example, "dish_length_20_abcdefault" is split on "default" into "dish_length_20_abc",
     * and the text after the last "_" gives "abc", which getMessage compares with the pair key.
     */
    private String getMarketFromChannel(String channel) {
        String switchMarket = "defaultMarket";
        if (channel != null) {
            try {
                if (channel.contains("default".toLowerCase())) {
                    switchMarket = channel.split("default")[0];
                    switchMarket = switchMarket.substring(switchMarket.lastIndexOf("_") + 1);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "WS-Market 截取失败");
            }
        }
        return switchMarket;
    }

    /**
     * 卖出深度图
     */
    private List<Depth> buildAskChartData(MarketDepth depth) {
        // Converts each ask through BigDecimal to double price and volume and marks it with trade
        // type 1; the order is kept as received.
        List<Depth> askChartList = new ArrayList<>();
        if (depth != null && depth.getBids() != null) {
            int length = depth.getAsks().length;
            for (int i = 0; i < length; i++) {
                Depth askAppendItem = new Depth();
                // 价格
                double price = NumberUtil2.toBigDecimal(depth.getAsks()[i][0]).doubleValue();
                askAppendItem.setPrice(price);
                // 量
                double amount = NumberUtil2.toBigDecimal(depth.getAsks()[i][1]).doubleValue();
                askAppendItem.setVolume(amount);

                // 卖单
                askAppendItem.setTradeType(1);
                // 缓存数据
                askChartList.add(askAppendItem);
            }
        }
        return askChartList;
    }

    /**
     * 买入深度图
     */
    private List<Depth> buildBidChartData(MarketDepth depth) {
        // Same conversion for bids, marked with trade type 0; a null snapshot or null bids gives
        // an empty list.
        List<Depth> bidChartList = new ArrayList<>();
        if (depth != null && depth.getBids() != null) {
            int length = depth.getBids().length;
            for (int i = 0; i < length; i++) {
                Depth bidAppendItem = new Depth();
                // 价格
                double price = NumberUtil2.toBigDecimal(depth.getBids()[i][0]).doubleValue();
                bidAppendItem.setPrice(price);
                // 量
                double amount = NumberUtil2.toBigDecimal(depth.getBids()[i][1]).doubleValue();
                bidAppendItem.setVolume(amount);

                // 买单
                bidAppendItem.setTradeType(0);
                // 缓存数据
                bidChartList.add(bidAppendItem);
            }
        }
        return bidChartList;
    }


    @Override
    public void onHide() {
        LogUtil.i(TAG, "notifyByThemeChanged");
        // Re-registers the theme and then recolours the whole page through updateColor.
        registerAndApplyTheme();
        updateColor();

    }
}
