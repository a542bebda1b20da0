/*
 * Shows the top buy and sell levels of one trading pair's order book as two animated lists, and
 * keeps them current by diffing each new snapshot against what is on screen. Snapshots arrive
 * either from an HTTP depth request, which is used only while the WebSocket is not connected, or
 * from WebSocket messages delivered to getMessage; both go through postDepthMessage to the handler
 * and then to dispatchMessage. dispatchMessage hands the snapshot to a single-thread executor,
 * where processDepth sorts and trims it and posts the result back to the handler. The first
 * snapshot after a reset replaces both adapters' data; later ones are applied row by row by
 * updateSellList and updateBuyList. sellList and buyList are the shared mirror of the adapters'
 * rows, and every adapter insert or remove is repeated on them at the same index. initView must
 * run first, because it creates the executor, adapters and observer in the order that
 * applyPlatform and the request path rely on.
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

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.MarketDepth;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.module.trans.TransBaseFragment;
import com.zb.newapp.module.trans.depth.adapter.DepthChartInfoFullAdapter;
import com.zb.newapp.module.trans.depth.model.DepthItem;
import com.zb.newapp.module.trans.depth.view.recycler.DepthChartInfoFullRecyclerView;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;
import com.zb.newapp.ws.entity.WsDishBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import butterknife.BindView;

/**
 * 交易 -- 深度图
 */
@SuppressLint("SetTextI18n")
public class KLineDepthChartDetailFragment extends TransBaseFragment {

    /**
     * 买单适配器
     */
    private DepthChartInfoFullAdapter buyAdapter;
    /**
     * 卖单适配器
     */
    private DepthChartInfoFullAdapter sellAdapter;

    /**
     * 买单布局管理器
     */
    private WrapContentLinearLayoutManager buyLayoutManager;
    /**
     * 卖单布局管理器
     */
    private WrapContentLinearLayoutManager sellLayoutManager;
    /**
     * 定时器
     */
    private Timer timer;
    /**
     * 是否启用Item动画
     */
    private boolean depthItemAnimationSwitch = false;
    /**
     * 定时器计数
     */
    private int timerCount = 0;
    /**
     * 触发刷新
     */
    private int refreshMessageWhat = 666;
    /**
     * UI可见
     */
    public boolean uiVisible = true;
    /**
     * 根据不同的情况触发单次请求
     */
    private boolean singleRequestFlag = false;
    /**
     * 进入交易对，请求成功，更新单次数据
     */
    private boolean singleUpdateData = false;
    /**
     * 首次加载颜色
     */
    private boolean firstColorLoad = true;
    /**
     * 是否显示深度数据Loading
     */
    private boolean showDepthDataLoading = true;
    /**
     * 是否需要获取Buy列表高度
     */
    private boolean drawBuyRvFlag = true;
    /**
     * 是否需要获取Sell列表高度
     */
    private boolean drawSellRvFlag = true;
    /**
     * 是否正在滑动（滑动时不更新）
     */
    public boolean mainViewScroll = false;
    /**
     * 切换交易对
     */
    public boolean switchModeFlag = false;

    /**
     * Root layout of the screen; initTouchListener attaches to it and updateThemeColor sets its
     * background.
     */
    @BindView(R.id.main_view)
    LinearLayout mainView;

    /**
     * 指示线
     */
    @BindView(R.id.view_indicator_line)
    View viewIndicatorLine;

    /**
     * Bids list; it is set to anchor at the top and is fed rows sorted from highest to lowest
     * price.
     */
    @BindView(R.id.rv_depth_buy)
    DepthChartInfoFullRecyclerView mDepthInfoViewBuy;
    /**
     * Asks list; it is set to anchor at the bottom and is fed rows sorted from lowest to highest
     * price.
     */
    @BindView(R.id.rv_depth_sell)
    DepthChartInfoFullRecyclerView mDepthInfoViewSell;

    /**
     * 买单标题
     */
    @BindView(R.id.tv_depth_data_title_text_buy)
    TextView tvDepthDataTitleTextBuy;
    /**
     * 价格标题
     */
    @BindView(R.id.tv_depth_data_title_text_price)
    TextView tvDepthDataTitleTextPrice;
    /**
     * 卖单标题
     */
    @BindView(R.id.tv_depth_data_title_text_sell)
    TextView tvDepthDataTitleTextSell;

    /**
     * 请求深度图的Observer
     */
    private TypedCallback depthObserver;

    /**
     * 网络请求
     */
    private ProgressSubscriber depthRequest;

    /**
     * 当前交易对
     */
    protected PlatformSet platformSet;

    /**
     * UI线程
     */
    UiHandler handler = new UiHandler(this);

    /**
     * 更新深度图信息
     */
    private int depthUpdateMessageWhat = 668;
    /**
     * 深度更新
     */
    private int depthDataUpdateWhat = 669;
    /**
     * 深度数据初始化
     */
    private int depthDataInitWhat = 670;

    /**
     * 价格精度
     */
    private int priceDeep = 8;
    /**
     * 当前交易币种数量精度
     */
    private int amountDeep = 8;
    /**
     * 当前卖单列表
     */
    List<DepthItem> sellList = new ArrayList<>();
    /**
     * 当前买单列表
     */
    List<DepthItem> buyList = new ArrayList<>();
    /**
     * 最新集合
     */
    private List<DepthItem> newSellItems = new ArrayList<>();
    /**
     * 最新集合
     */
    private List<DepthItem> newBuyItems = new ArrayList<>();
    /**
     * 显示条目
     */
    private int displaySize = 20;

    /**
     * 单个线程池
     */
    private ExecutorService executor;

    /**
     * Only logs the touch actions it sees on the root layout. It changes no fields of the
     * fragment.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListener() {
        if (mainView != null) {
            mainView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogUtil.d("KLineDepthChartDetailFragment", "ACTION_DOWN");
                            break;
                        case MotionEvent.ACTION_UP:
                            LogUtil.d("KLineDepthChartDetailFragment", "ACTION_UP");
                        case MotionEvent.ACTION_CANCEL:
                            LogUtil.d("KLineDepthChartDetailFragment", "ACTION_CANCEL");
                            break;
                        //滑动事件
                        case MotionEvent.ACTION_MOVE:
                            LogUtil.d("KLineDepthChartDetailFragment", "ACTION_MOVE");
                            break;
                    }
                    // Returning false means the listener never consumes an event, so the normal
                    // touch handling of the layout and its children still receives every gesture.
                    return false;
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view bound with @BindView above, or the bound fields stay
        // null and the null checks throughout this class skip that work.
        return R.layout.fragment_kline_detail_depth_chart;
    }

    /**
     * 初始化适配器
     */
    private void initDepthAdapters() {
        // RecyclerView 检查
        if (mDepthInfoViewSell == null || mDepthInfoViewBuy == null) return;
        // Both adapters start with null data; rows come later from the depth-data init message in
        // dispatchMessage.
        LogUtil.d("KLineDepthChartDetailFragment", "initDepthAdapter");
        // The two adapters differ only in side, which controls how each list treats its rows;
        // style and mode are the same for both.
        buyAdapter = new DepthChartInfoFullAdapter(activity, null,
                DepthChartInfoFullRecyclerView.DepthSide.BUY, DepthChartInfoFullRecyclerView.DepthStyle.NEW, DepthChartInfoFullAdapter.DepthKlineMode.KLINE_NEW);
        sellAdapter = new DepthChartInfoFullAdapter(activity, null,
                DepthChartInfoFullRecyclerView.DepthSide.SELL, DepthChartInfoFullRecyclerView.DepthStyle.NEW, DepthChartInfoFullAdapter.DepthKlineMode.KLINE_NEW);
        //获取RecyclerView属性值
        obtainViewHeights();
        // 设置适配器
        mDepthInfoViewBuy.setAdapter(buyAdapter);
        // obtainViewHeights was called before this line but only posts runnables, so the adapters
        // exist by the time those runnables read buyAdapter and sellAdapter.
        mDepthInfoViewSell.setAdapter(sellAdapter);
        // The same displaySize also sets the requested row count in sendDepthRequest and the
        // truncation in processDepth, so all three agree on 20 rows per side.
        mDepthInfoViewBuy.setDisplaySize(displaySize);
        mDepthInfoViewSell.setDisplaySize(displaySize);
        // 设置滑动行为
        mDepthInfoViewBuy.setAutoScroll(DepthChartInfoFullRecyclerView.AutoScrollPosition.TOP);
        // The two lists use opposite anchors.
        mDepthInfoViewSell.setAutoScroll(DepthChartInfoFullRecyclerView.AutoScrollPosition.BOTTOM);
        // 设置 RecyclerView 动画
        mDepthInfoViewSell.setLayoutAnimation(activity);
        mDepthInfoViewBuy.setLayoutAnimation(activity);
        // The layout managers are cached because insertItem and removeItem on the adapters take
        // them as an argument, and the diff methods skip work when they are null.
        sellLayoutManager = mDepthInfoViewSell.getLayoutManager();
        buyLayoutManager = mDepthInfoViewBuy.getLayoutManager();
    }

    /**
     * Reads the key stored by newInstance and resolves it to a visible PlatformSet. If nothing is
     * found, platformSet stays null and pairCode and exchangeCode keep their earlier values, and
     * applyPlatform then only refreshes titles.
     */
    private void initSymbolFromArguments() {
        if (getArguments() != null) {
            String symbol = getArguments().getString("SYMBOL");
            defaultPair = symbol;
            // A symbol that is missing or not visible yields null here; callers handle a null
            // platformSet.
            platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(defaultPair);
            if (platformSet != null) {
                pairCode = platformSet.getCurrencyType();
                exchangeCode = platformSet.getExchangeType();
            }
        }
    }

    /**
     * Builds the single callback shared by every HTTP depth request. Each sendDepthRequest wraps
     * it in a new ProgressSubscriber.
     */
    private void initDepthObserver() {
        depthObserver = new TypedCallback<MarketDepth>() {
            @Override
            public void onNext(MarketDepth s) {
                // Clearing switch mode lets the timer-driven refresh in dispatchMessage send
                // requests again once the first response after a switch has arrived.
                setSwitchModeFlag(false);

                // HTTP snapshots take the same path as WebSocket ones, so the diff logic has a
                // single entry point.
                postDepthMessage(s);
                if (!WsConnectionState.connected) {
                    // While the WebSocket is down, the HTTP snapshot is also broadcast through
                    // MessageHub so other listeners receive the depth update.
                    MessageHub.sendMarketDepthUpdate(s);
                }
            }

            @Override
            public void onError(int state, String message) {
                // The flag is cleared on error too; otherwise the refresh messages would stay
                // blocked after a failed switch request.
                setSwitchModeFlag(false);
                LogUtil.e("KLineDepthChartDetailFragment", "onError-state:" + state + "-message:" + message);
            }
        };
    }

    /**
     * 获取RecyclerView属性值
     */
    private void obtainViewHeights() {
        if (mDepthInfoViewBuy != null) {
            mDepthInfoViewBuy.post(new Runnable() {
                @Override
                public void run() {
                    if (drawBuyRvFlag) {
                        if (mDepthInfoViewBuy != null) {
                            if (mDepthInfoViewBuy.getMeasuredHeight() != 0) {
                                // Once a size is handed over, the flag turns false so later calls
                                // do not resize the adapter until resetDepthViews re-arms it.
                                buyAdapter.setTotalAndItemCount(mDepthInfoViewBuy.getMeasuredHeight(), displaySize);
                                drawBuyRvFlag = false;
                            } else {
                                LogUtil.d("KLineDepthChartDetailFragment", "obtainViewHeight-View\u9ad8\u5ea6\u6b63\u5728\u83b7\u53d6...");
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
                                sellAdapter.setTotalAndItemCount(mDepthInfoViewSell.getMeasuredHeight(), displaySize);
                                drawSellRvFlag = false;
                            } else {
                                LogUtil.d("KLineDepthChartDetailFragment", "obtainViewHeight-View\u9ad8\u5ea6\u6b63\u5728\u83b7\u53d6...");
                                drawSellRvFlag = true;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs for video-status messages. It clears the lists, sets switch mode to block timer
     * refreshes, and requests over HTTP when the WebSocket is down, or subscribes to the channel
     * when it is up.
     */
    private void reloadDepthData() {
        resetDepthViews();
        singleRequestFlag = true;
        setSwitchModeFlag(true);
        requestDepthIfVisible();
        if (WsConnectionState.connected) {
            // With the WebSocket up no HTTP request was sent, so nothing would clear switch mode
            // later; it is cleared here, before subscribing.
            setSwitchModeFlag(false);
            bindSubscription();
        }
    }

    /**
     * Called from initView before applyPlatform, so depthObserver is set by the time the first
     * request wraps it in a ProgressSubscriber.
     */
    @Override
    protected void afterViewCreated() {
        initDepthObserver();
        initTouchListener();
    }

    /**
     * UI Init
     */
    @Override
    protected void initView() {
        // The order below matters. The executor must exist before any snapshot is processed, the
        // symbol must be read before applyPlatform, and the adapters must exist before
        // applyPlatform resets them.
        LogUtil.d("KLineDepthChartDetailFragment", "initView");
        updateThemeColor();
        startExecutor();
        initSymbolFromArguments();
        initDepthAdapters();

        afterViewCreated();
        // clearValue is true, so if the fragment is visible this first call also sends the first
        // request or subscribes.
        applyPlatform(platformSet, true);
        // From here on, announcement messages in getMessage reapply the theme colours.
        firstColorLoad = false;
    }

    /**
     * 绑定频道
     */
    public void bindSubscription() {
        // The channel name has the form dish_length_ + 20_ + symbol key + default; for a key K it
        // is dish_length_20_Kdefault. extractMarket reverses this format, and both unbind methods
        // rebuild the same string, so all of them must stay in step.
        String channelPrefix = getChannelPrefix();
        String symbolKey = getSymbolKey();
        String extraValue = "default";
        String marketDepthChannel = "dish_length_" + channelPrefix + symbolKey + extraValue;
        // No channel is added while the symbol key still equals emptyPlaceholder.
        if (!symbolKey.equals(emptyPlaceholder)) {
            LogUtil.d("KLineDepthChartDetailFragment", "bindSubscription-channel:" + marketDepthChannel);
            WebSocketManager.getInstance().addChannel(marketDepthChannel);
        }
    }

    /**
     * 取消请求
     */
    public void cancelDepthRequest() {
        // Called before each new request, so at most one depth request is outstanding and a slow
        // older response cannot arrive after a newer one.
        if (depthRequest != null) {
            depthRequest.cancelRequest("requestDepthData");
        }
    }

    /**
     * WS未连接时请求深度图数据
     */
    public void requestDepthIfVisible() {
        if (!WsConnectionState.connected) {
            sendDepthRequest();
        }
    }

    /**
     * 切换交易对
     */
    public boolean isSwitchMode() {
        // While true, refresh ticks in dispatchMessage do not send requests.
        return switchModeFlag;
    }

    @Override
    public void onDestroy() {
        LogUtil.d("KLineDepthChartDetailFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d("KLineDepthChartDetailFragment", "onDestroyView");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The executor field becomes null, and only initView creates a new one, so a recreated
        // view gets a fresh executor.
        shutdownExecutor();
    }

    @Override
    public void onPause() {
        super.onPause();
        //---------------------------------可见状态管理
        LogUtil.d("KLineDepthChartDetailFragment", "onPause");
        // While false, WebSocket snapshots are ignored unless singleUpdateData is set, page-change
        // messages send no request, and applyPlatform resets the lists without requesting.
        uiVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("KLineDepthChartDetailFragment", "onResume");
        uiVisible = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d("KLineDepthChartDetailFragment", "onSaveInstanceState-\u72b6\u6001\u4fdd\u5b58");
        outState.putBoolean("isUiVisible", uiVisible);
        outState.putBoolean("singleRequestFlag", singleRequestFlag);
        outState.putBoolean("isSingleUpdateData", singleUpdateData);
        outState.putBoolean("isDepthItemAnimationSwitch", depthItemAnimationSwitch);
        outState.putBoolean("isFirstColorLoad", firstColorLoad);
        outState.putBoolean("isShowDepthDataLoading", showDepthDataLoading);
        outState.putBoolean("drawBuyRvFlag", drawBuyRvFlag);
        outState.putBoolean("drawSellRvFlag", drawSellRvFlag);
        outState.putBoolean("isMainViewScroll", mainViewScroll);
        outState.putBoolean("switchModeFlag", switchModeFlag);

        outState.putInt("priceDeep", priceDeep);
        outState.putInt("amountDeep", amountDeep);

        outState.putString("symbol", defaultPair);
        // pendingValue holds the pair as currency/exchange, as built in applyPlatformSet.
        outState.putString("transPair", pendingValue);
        outState.putString("transPairLeft", pairCode);
        outState.putString("transPairRight", exchangeCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("KLineDepthChartDetailFragment", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d("KLineDepthChartDetailFragment", "onStop");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LogUtil.d("KLineDepthChartDetailFragment", "onViewStateRestored-\u72b6\u6001\u6062\u590d");
            uiVisible = savedInstanceState.getBoolean("isUiVisible");
            singleRequestFlag = savedInstanceState.getBoolean("singleRequestFlag");
            singleUpdateData = savedInstanceState.getBoolean("isSingleUpdateData");
            depthItemAnimationSwitch = savedInstanceState.getBoolean("isDepthItemAnimationSwitch");
            firstColorLoad = savedInstanceState.getBoolean("isFirstColorLoad");
            showDepthDataLoading = savedInstanceState.getBoolean("isShowDepthDataLoading");
            drawBuyRvFlag = savedInstanceState.getBoolean("drawBuyRvFlag");
            drawSellRvFlag = savedInstanceState.getBoolean("drawSellRvFlag");
            mainViewScroll = savedInstanceState.getBoolean("isMainViewScroll");
            switchModeFlag = savedInstanceState.getBoolean("switchModeFlag");

            // A restored 0 here means no precision was saved, and updatePrecisionAndTitles
            // overwrites it when the pair data has precision strings.
            priceDeep = savedInstanceState.getInt("priceDeep");
            amountDeep = savedInstanceState.getInt("amountDeep");

            defaultPair = savedInstanceState.getString("symbol");
            pendingValue = savedInstanceState.getString("transPair");
            pairCode = savedInstanceState.getString("transPairLeft");
            exchangeCode = savedInstanceState.getString("transPairRight");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Starts a repeating tick, at once and then every 3000 ms, that posts refreshMessageWhat to
     * the handler; dispatchMessage turns it into an HTTP request when allowed. timerCount goes up
     * once per schedule and down once per cancel, and above 100 the method returns without
     * starting anything.
     */
    public void startTimer() {
        LogUtil.d("KLineDepthChartDetailFragment", "startTimer");
        if (timerCount > 100) {
            return;
        }

        try {
            // Any running timer is cancelled first, so repeated calls replace the tick rather than
            // adding a second one.
            if (timer != null) {
                timer.purge();
                timer.cancel();
                timerCount--;
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("KLineDepthChartDetailFragment", "START-stopTimer-timer-error:" + e.getMessage());
        }

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so it only posts a message and
                // all the work happens on the handler's thread.
                Message message = new Message();
                message.what = refreshMessageWhat;
                // Removing a queued tick before sending means that ticks piling up while the
                // handler is busy cause a single refresh.
                handler.removeMessages(message.what);
                handler.sendMessage(message);
            }
        };

        if (timer == null) {
            timer = new Timer();
        }

        try {
            timerCount++;
            timer.schedule(task, 0L, 3000L);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("KLineDepthChartDetailFragment", "schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * Cancels the tick and balances the counter in startTimer; with no timer set it does nothing.
     */
    public void stopTimer() {
        LogUtil.d("KLineDepthChartDetailFragment", "stopTimer");
        try {
            if (timer != null) {
                timer.purge();
                timer.cancel();
                timerCount--;
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("KLineDepthChartDetailFragment", "stopTimer-timer-error:" + e.getMessage());
        }
    }

    /**
     * 删除或解除频道
     */
    public void unbindOrDeleteSubscription() {
        String symbolKey = getSymbolKey();
        String channelPrefix = getChannelPrefix();
        String extraValue = "default";
        String marketDepthChannel = "dish_length_" + channelPrefix + symbolKey + extraValue;

        LogUtil.d("KLineDepthChartDetailFragment", "unBindOrDeleteSubscription-OrDelete-channel:" + marketDepthChannel);
        WebSocketManager.getInstance().removeChannelSilently(marketDepthChannel);
    }

    /**
     * 解除频道
     */
    public void unbindSubscription() {
        String symbolKey = getSymbolKey();
        String channelPrefix = getChannelPrefix();
        String extraValue = "default";
        String marketDepthChannel = "dish_length_" + channelPrefix + symbolKey + extraValue;

        LogUtil.d("KLineDepthChartDetailFragment", "unBindSubscription-channel:" + marketDepthChannel);
        WebSocketManager.getInstance().removeChannel(marketDepthChannel);
    }


    /**
     * Theme style 1 selects the light colours and any other value selects the night ones. Colours
     * are applied only when every bound view is present.
     */
    private void updateThemeColor() {
        LogUtil.d("KLineDepthChartDetailFragment", "updateColor");
        if (activity != null) {
            if (mainView != null && viewIndicatorLine != null
                    && tvDepthDataTitleTextBuy != null && tvDepthDataTitleTextPrice != null && tvDepthDataTitleTextSell != null) {
                if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                    mainView.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                    viewIndicatorLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
                    tvDepthDataTitleTextBuy.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_history_title_text_color_light));
                    tvDepthDataTitleTextPrice.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_history_title_text_color_light));
                    tvDepthDataTitleTextSell.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_history_title_text_color_light));

                } else {
                    mainView.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                    viewIndicatorLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
                    tvDepthDataTitleTextBuy.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_history_title_text_color_night));
                    tvDepthDataTitleTextPrice.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_history_title_text_color_night));
                    tvDepthDataTitleTextSell.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_history_title_text_color_night));
                }
            }
            // The adapters are notified even if the views above were not recoloured, so the
            // visible rows are rebound.
            if (buyAdapter != null) {
                buyAdapter.notifyDataSetChanged();
            }
            if (sellAdapter != null) {
                sellAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Emptying the mirror lists is what makes the next processDepth result take the init path
     * instead of the row-by-row diff. The height flags are re-armed so the lists are measured
     * again after the reset.
     */
    private void resetDepthViews() {
        clearDepthLists();

        drawBuyRvFlag = true;
        drawSellRvFlag = true;
        obtainViewHeights();
        if (mDepthInfoViewSell != null && mDepthInfoViewBuy != null) {
            mDepthInfoViewSell.showLoading();
            mDepthInfoViewBuy.showLoading();
        }

        showDepthDataLoading = true;
    }

    /**
     * New list instances are assigned instead of calling clear(), so no list given to an adapter
     * earlier is changed through these fields.
     */
    private void clearDepthLists() {
        sellList = new ArrayList<>();
        buyList = new ArrayList<>();
        newSellItems = new ArrayList<>();
        newBuyItems = new ArrayList<>();
        if (activity != null && sellAdapter != null && buyAdapter != null) {
            // runOnUiThread runs the block at once when already on the main thread and posts it
            // otherwise, so the adapters are only touched on the main thread.
            activity.runOnUiThread(() -> {
                sellAdapter.setItems(null);
                buyAdapter.setItems(null);
            });
        }
    }

    /**
     * shutdownNow interrupts a running processDepth and drops queued ones. Setting the field to
     * null lets startExecutor create a new executor later.
     */
    private void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        } else {
            LogUtil.d("KLineDepthChartDetailFragment", "\u7ebf\u7a0b\u6c60\u5df2\u505c\u6b62");
        }
    }

    /**
     * Creates at most one executor. A single thread processes snapshots one at a time in the order
     * dispatchMessage submits them.
     */
    private void startExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        } else {
            LogUtil.d("KLineDepthChartDetailFragment", "\u7ebf\u7a0b\u6c60\u5b58\u5728\uff0c\u4e0d\u91cd\u590d\u521b\u5efa");
        }
    }

    /**
     * 构建深度图请求参数
     */
    private void sendDepthRequest() {
        cancelDepthRequest();
        List<String> depthDataRequests = new ArrayList<>();
        //请求条数
        depthDataRequests.add(String.valueOf(displaySize));
        //交易币种
        depthDataRequests.add(pairCode);
        //兑换币种
        depthDataRequests.add(exchangeCode);

        LogUtil.d("KLineDepthChartDetailFragment", "REQUEST-PARAMS-depthDataRequests:" + depthDataRequests.toString());
        // A new subscriber is kept in depthRequest so that the next call can cancel it.
        depthRequest = new ProgressSubscriber<>(depthObserver, activity, false, false);
        HttpMethods.getTertiaryInstance().getDepth(depthRequest, depthDataRequests, false);
    }

    /**
     * 更新精度与标题
     */
    private void updatePrecisionAndTitles() {
        if (platformSet != null) {
            if (!platformSet.isValid()) return;
            //获取精度并更新 priceDeep & amountDeep
            TransPairs transPairs = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());
            // Both precision strings must be present and non-empty; otherwise the current values,
            // 8 by default, stay in use and the pair list is fetched again.
            boolean precisionValid = (transPairs != null && (transPairs.getExchangeBixDian() != null && !transPairs.getExchangeBixDian().equals(""))
                    && (transPairs.getNumberBixDian() != null && !transPairs.getNumberBixDian().equals("")));
            if (precisionValid) {
                // parseInt throws NumberFormatException for a non-numeric string such as "8.0"; it
                // is not caught here.
                priceDeep = Integer.parseInt(transPairs.getExchangeBixDian());
                amountDeep = Integer.parseInt(transPairs.getNumberBixDian());
                if (buyAdapter != null && sellAdapter != null && mDepthInfoViewSell != null && mDepthInfoViewBuy != null) {
                    sellAdapter.setAmountScale(amountDeep);
                    sellAdapter.setPriceScale(priceDeep);
                    buyAdapter.setAmountScale(amountDeep);
                    buyAdapter.setPriceScale(priceDeep);
                }
                LogUtil.d("KLineDepthChartDetailFragment", "getPrecision-" + platformSet.getSymbol() + "-priceDeep:" + priceDeep + "-amountDeep" + amountDeep);
            } else {
                // The fetched pair data is not applied here; a later call to this method reads the
                // refreshed data.
                MarketApi.fetchAllPairs(activity, null);
            }
        }

        //设置买、卖单标题
        if (tvDepthDataTitleTextBuy != null && tvDepthDataTitleTextSell != null && tvDepthDataTitleTextPrice != null) {
            // pairCode and exchangeCode must be non-null when the title views exist, because both
            // are upper-cased here; activity must be non-null as well.
            if (1 == ChangeLanguageHelper.getSavedLanguage()) {
                String buyTitle = activity.getResources().getString(R.string.child_depth_title_buy) + " " + activity.getResources().getString(R.string.child_depth_title_amount) +
                        "\uff08" + pairCode.toUpperCase() + "\uff09";
                tvDepthDataTitleTextBuy.setText(buyTitle);
                String sellTitle = activity.getResources().getString(R.string.child_depth_title_amount) + " \uff08" + pairCode.toUpperCase() + "\uff09"
                        + activity.getResources().getString(R.string.child_depth_title_sell);
                tvDepthDataTitleTextSell.setText(sellTitle);
            } else {
                String buyTitle = activity.getResources().getString(R.string.child_depth_title_buy) + " " + activity.getResources().getString(R.string.child_depth_title_amount) +
                        "\uff08" + pairCode.toUpperCase() + "\uff09";
                tvDepthDataTitleTextBuy.setText(buyTitle);
                String sellTitle = activity.getResources().getString(R.string.child_depth_title_amount) + " \uff08" + pairCode.toUpperCase() + "\uff09"
                        + activity.getResources().getString(R.string.child_depth_title_sell);
                tvDepthDataTitleTextSell.setText(sellTitle);
            }

            // The price column shows the exchange currency code, upper-cased.
            String priceTitle = activity.getResources().getString(R.string.child_depth_title_price) + " (" + exchangeCode.toUpperCase() + ")";
            tvDepthDataTitleTextPrice.setText(priceTitle);
        }
    }

    /**
     * UI 状态管理
     */
    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        //---------------------------------------------------------------------------数据更新
        if (MessageHub.isKlineUpdate(msg)) {
            // singleUpdateData lets a snapshot through while the fragment is hidden; the init and
            // update branches of dispatchMessage reset it to false.
            if (uiVisible || singleUpdateData) {
                String message = (String) msg.obj;
                Gson gson = new Gson();
                // msg.obj must be a JSON string; malformed text makes Gson throw, and nothing in
                // this method catches it.
                WsDishBean wsDishBean = gson.fromJson(message, WsDishBean.class);
                if (wsDishBean != null) {
                    String switchMarket = extractMarket(wsDishBean.getChannel());

                    // defaultMarket is what extractMarket returns when no market can be read, and
                    // such messages are dropped.
                    if (switchMarket != null && !switchMarket.equals("defaultMarket")) {
                        String symbolKey = getSymbolKey();
                        // After a pair switch, messages from the old channel can still arrive;
                        // comparing the market in the channel name with the current key drops
                        // them.
                        if (switchMarket.equals(symbolKey)) {
                            if (!mainViewScroll) {
                                postDepthMessage(toMarketDepth(wsDishBean));
                            } else {
                                LogUtil.d("KLineDepthChartDetailFragment", "updateWsSendMessage-\u6b63\u5728\u6ed1\u52a8\uff0c\u4e0d\u66f4\u65b0");
                            }
                        } else {
                            LogUtil.d("KLineDepthChartDetailFragment", switchMarket + "-switchMarket:" + symbolKey + "\u4ea4\u6613\u5bf9\u5207\u6362\u540e\u810f\u6570\u636e\u8fc7\u6ee4");
                        }
                    }
                }
            }
        }
        //---------------------------------------------------------------------------数据请求
        if (MessageHub.isPageChanged(msg)) {
            if (uiVisible) {
                requestDepthIfVisible();
            }
        }
        // Any video-status message fully reloads the data, whatever the visibility.
        if (MessageHub.isVideoStatus(msg)) {
            reloadDepthData();
        }
        //主题颜色更新
        if (MessageHub.isAnnouncement(msg)) {
            // Before initView has finished, the theme is applied by initView itself, so earlier
            // announcements are ignored.
            if (!firstColorLoad) {
                updateThemeColor();
            }
        }
    }

    /**
     * 频道前缀
     */
    private String getChannelPrefix() {
        // Used in every channel name built in this class.
        return "20_";
    }

    /**
     * 主线程消息处理
     */
    public static class UiHandler extends Handler {
        private WeakReference<Fragment> fragmentRef;

        UiHandler(Fragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages for a fragment that is collected or being removed are dropped without
            // effect.
            if (fragmentRef != null && fragmentRef.get() != null && !fragmentRef.get().isRemoving()) {
                ((KLineDepthChartDetailFragment) fragmentRef.get()).dispatchMessage(msg);
            }
        }
    }

    /**
     * 列表与Item变化展示的状态
     */
    enum DiffState {
        /**
         * The price is already shown but with a different amount; updateItemAt replaces the row in
         * place.
         */
        EXIST_NOT_EQUAL,
        /**
         * The price is not shown yet; the row takes the place of a stale row, or is inserted at
         * its sorted position when no stale rows are left.
         */
        NOT_EXIST,
        /**
         * The price and amount are unchanged, so the row is left alone.
         */
        EXIST_EQUAL,
        NOT_EXIST_DELETE,
        DEFAULT
    }

    /**
     * 创建Fragment
     */
    public static KLineDepthChartDetailFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("SYMBOL", key);
        KLineDepthChartDetailFragment fragment = new KLineDepthChartDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 按价格查找Item在当前列表中的位置
     */
    private int findIndexInList(DepthItem item, DepthChartInfoFullRecyclerView.DepthSide depthSide) {
        int index = -1;
        switch (depthSide) {
            case BUY:
                List<Object> bidsPrice = new ArrayList<>();
                for (int i = 0; i < buyList.size(); i++) {
                    bidsPrice.add(buyList.get(i).getPrice());
                }
                index = bidsPrice.indexOf(item.getPrice());
                break;
            case SELL:
                List<Object> asksPrice = new ArrayList<>();
                for (int i = 0; i < sellList.size(); i++) {
                    asksPrice.add(sellList.get(i).getPrice());
                }
                index = asksPrice.indexOf(item.getPrice());
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * 分发消息
     */
    private void dispatchMessage(Message msg) {
        // While mainViewScroll is true, refresh ticks and incoming snapshots are dropped, not
        // deferred, but results that were already processed (init and update) are still applied
        // below.
        if (!mainViewScroll) {
            //数据刷新
            if (msg.what == refreshMessageWhat) {
                //切换时不执行
                if (!isSwitchMode()) {
                    LogUtil.d("KLineDepthChartDetailFragment", "MESSAGE_MARKET_REFRESH:");
                    requestDepthIfVisible();
                }
            }

            //深度数据更新与请求
            if (msg.what == depthUpdateMessageWhat) {
                MarketDepth depthData = (MarketDepth) msg.obj;
                if (depthData != null) {
                    // Each side shows its list when data for it is present and the loading state
                    // otherwise. The snapshot is processed in either case.
                    if (depthData.getBids() != null) {
                        if (mDepthInfoViewBuy != null) mDepthInfoViewBuy.showRecyclerDelayed();
                    } else {
                        if (mDepthInfoViewBuy != null) mDepthInfoViewBuy.showLoading();
                    }
                    if (depthData.getAsks() != null) {
                        if (mDepthInfoViewSell != null) mDepthInfoViewSell.showRecyclerDelayed();
                    } else {
                        if (mDepthInfoViewSell != null) mDepthInfoViewSell.showLoading();
                    }

                    // The snapshot is processed on the executor; the result comes back as a
                    // depth-data init or update message.
                    updateDepthData(depthData);
                } else {
                    if (mDepthInfoViewSell != null && mDepthInfoViewBuy != null) {
                        mDepthInfoViewSell.showLoading();
                        mDepthInfoViewBuy.showLoading();
                    }
                }
            }
        } else {
            LogUtil.d("KLineDepthChartDetailFragment", "MESSAGE_UPDATE_DEPTH-\u6b63\u5728\u6ed1\u52a8\uff0c\u4e0d\u66f4\u65b0");
        }

        //深度数据初始化
        if (msg.what == depthDataInitWhat) {
            try {
                if (sellAdapter != null && buyAdapter != null) {
                    LogUtil.d("KLineDepthChartDetailFragment", "DEPTH_DATA_INIT");
                    // The adapters take the new lists whole. sellList and buyList are then filled
                    // as separate lists holding the same rows, and from here the diff methods keep
                    // them in step with the adapters by index.
                    sellAdapter.setItems(newSellItems);
                    buyAdapter.setItems(newBuyItems);
                    sellList = new ArrayList<>();
                    buyList = new ArrayList<>();
                    sellList.addAll(newSellItems);
                    buyList.addAll(newBuyItems);
                    singleUpdateData = false;
                }
            } catch (Exception e) {
                LogUtil.e("KLineDepthChartDetailFragment", "DEPTH_DATA_INIT-error:" + e.getMessage());
            }
        }

        //深度数据更新
        if (msg.what == depthDataUpdateWhat) {
            try {
                LogUtil.d("KLineDepthChartDetailFragment", "DEPTH_DATA_UPDATE");
                updateSellList(newSellItems);
                updateBuyList(newBuyItems);
                singleUpdateData = false;
            } catch (Exception e) {
                LogUtil.e("KLineDepthChartDetailFragment", "DEPTH_DATA_UPDATE-error:" + e.getMessage());
            }
        }
    }

    /**
     * 更新深度数据
     */
    private void updateDepthData(MarketDepth depthData) {
        try {
            runDepthProcessing(depthData);
        } catch (Exception e) {
            LogUtil.e("KLineDepthChartDetailFragment", "updateDepthData-error:" + e.getMessage());
        }
    }

    /**
     * 更新消息
     */
    private void postDepthMessage(MarketDepth depthData) {
        if (!mainViewScroll) {
            Message message = new Message();
            message.what = depthUpdateMessageWhat;
            message.obj = depthData;
            //删除上一条信息
            handler.removeMessages(message.what);
            handler.sendMessage(message);
        } else {
            LogUtil.d("KLineDepthChartDetailFragment", "updateWsSendMessage-\u6b63\u5728\u6ed1\u52a8\uff0c\u4e0d\u66f4\u65b0");
        }
    }

    /**
     * 在线程池中处理深度数据
     */
    private void runDepthProcessing(MarketDepth depthData) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    processDepth(depthData);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("KLineDepthChartDetailFragment", "\u7ebf\u7a0b\u6c60-ERROR\uff1a" + e.getMessage());
                }
            }
        };
        if (executor != null && !executor.isShutdown()) {
            executor.execute(runnable);
        }
    }

    /**
     * 更新sell列表
     */
    private void updateSellList(List<DepthItem> sales) {
        List<Object> salesCompareTemp = new ArrayList<>();
        List<DepthItem> notExistDataList = new ArrayList<>();
        List<DiffState> indexDiffStates = new ArrayList<>();
        /**
         * 初始化状态Flag，并对比sell列表
         */
        for (int i = 0; i < sales.size(); i++) {
            indexDiffStates.add(DiffState.NOT_EXIST);
        }
        // Each new row gets one state. EXIST_EQUAL or EXIST_NOT_EQUAL means the price is already
        // shown. NOT_EXIST means the inner loop reached the last mirrored row without a price
        // match. If sellList is empty, the inner loop never runs and the state stays NOT_EXIST.
        for (int i = 0; i < sales.size(); i++) {
            for (int j = 0; j < sellList.size(); j++) {
                // Prices are compared with equals, so they must match exactly as received; amounts
                // are then compared with getNum.
                if (sales.get(i).getPrice().equals(sellList.get(j).getPrice())) {
                    if (sales.get(i).getNum().equals(sellList.get(j).getNum())) {
                        //两个价格相同，两个数量相同
                        indexDiffStates.set(i, DiffState.EXIST_EQUAL);
                        break;
                    } else {
                        //两个价格相同，两个数量不同
                        indexDiffStates.set(i, DiffState.EXIST_NOT_EQUAL);
                        break;
                    }
                }
                if (j == sellList.size() - 1) {
                    //两个价格不相等，新列表有值（进行操作）
                    indexDiffStates.set(i, DiffState.NOT_EXIST);
                }
            }
            // Collected for the stale-row scan below, which needs the full set of new prices.
            salesCompareTemp.add(sales.get(i).getPrice());
        }

        // Any mirror row whose price is absent from the new snapshot is stale and will be replaced
        // or removed.
        for (int j = 0; j < sellList.size(); j++) {
            //sellList中在新列表里已不存在的值
            if (salesCompareTemp.indexOf(sellList.get(j).getPrice()) == -1) {
                notExistDataList.add(sellList.get(j));
            }
        }
        /**
         * 更新Sell列表
         */
        for (int i = 0; i < sales.size(); i++) {
            switch (indexDiffStates.get(i)) {
                case EXIST_EQUAL:
                    //两个价格相等，数量相等
                    break;
                case EXIST_NOT_EQUAL:
                    //两个价格相等，数量不等
                    if (mDepthInfoViewSell != null && sellAdapter != null) {
                        updateItemAt(sales.get(i), mDepthInfoViewSell, sellAdapter, DepthChartInfoFullRecyclerView.DepthSide.SELL);
                    }
                    break;
                case NOT_EXIST:
                    //两个价格不相等，新列表有值（进行操作）
                    if (mDepthInfoViewSell != null && sellAdapter != null && notExistDataList.size() > 0) {
                        replaceItemAt(notExistDataList.get(0), sales.get(i), mDepthInfoViewSell, sellAdapter, DepthChartInfoFullRecyclerView.DepthSide.SELL);
                        notExistDataList.remove(0);
                    } else if (notExistDataList.size() == 0 && sellAdapter != null && sellLayoutManager != null) {
                        // Once no stale rows are left, the new row is inserted at the index it
                        // would have in the sorted mirror, and the mirror gets it at the same
                        // index.
                        int insertIndex = simulateInsertIndex(sales.get(i), DepthChartInfoFullRecyclerView.DepthSide.SELL);
                        sellAdapter.insertItem(insertIndex, sales.get(i), sellLayoutManager);
                        sellList.add(insertIndex, sales.get(i));
                    }
                    break;
                default:
                    break;
            }
        }
        // Stale rows that no new price reused are removed. Each index is looked up again, because
        // every removal shifts the later positions.
        if (sellAdapter != null && sellLayoutManager != null) {
            for (DepthItem staleItem : notExistDataList) {
                int removeIndex = indexOfItem(staleItem, DepthChartInfoFullRecyclerView.DepthSide.SELL);
                sellAdapter.removeItem(removeIndex, sellLayoutManager);
                sellList.remove(removeIndex);
            }
        }
    }

    /**
     * 小到大
     * 1、Price
     * 2、Amount 小优先
     */
    public static void sortAscending(List<DepthItem> newList) {
        Collections.sort(newList, (d1, d2) -> {
            double subPrice = NumberUtil2.toDouble(d1.getPrice()) - NumberUtil2.toDouble(d2.getPrice());
            if (subPrice == 0) {
                return d1.getNum().compareTo(d2.getNum());
            }
            if (subPrice > 0) {
                return +1;
            } else if (subPrice < 0) {
                return -1;
            }
            return 0;
        });
    }

    /**
     * 更新切换状态
     */
    public void setSwitchModeFlag(boolean switchModeFlag) {
        LogUtil.d("KLineDepthChartDetailFragment", "switchModeFlag:" + switchModeFlag);
        this.switchModeFlag = switchModeFlag;
    }

    /**
     * 更新价格相同、数量不同的Item
     */
    private void updateItemAt(DepthItem item, DepthChartInfoFullRecyclerView recyclerView, DepthChartInfoFullAdapter adapter, DepthChartInfoFullRecyclerView.DepthSide depthSide) {
        int updateIndex = findIndexInList(item, depthSide);
        /* 选择动画 */
        if (depthItemAnimationSwitch) {
            recyclerView.setDataTypeAndSide(depthSide, DepthChartInfoFullRecyclerView.RowAnimation.UPDATE);
        } else {
            recyclerView.setDataTypeAndSide(depthSide, DepthChartInfoFullRecyclerView.RowAnimation.NO_ANIMATION);
        }

        switch (depthSide) {
            case BUY:
                if (buyLayoutManager != null) {
                    adapter.removeItem(updateIndex, buyLayoutManager);
                    buyList.remove(updateIndex);
                    adapter.insertItem(updateIndex, item, buyLayoutManager);
                    buyList.add(updateIndex, item);
                }
                break;
            case SELL:
                if (sellLayoutManager != null) {
                    adapter.removeItem(updateIndex, sellLayoutManager);
                    sellList.remove(updateIndex);
                    adapter.insertItem(updateIndex, item, sellLayoutManager);
                    sellList.add(updateIndex, item);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 返回模拟插入的位置
     * 在不插入的情况下，预测位置，模拟插入后会变成哪个位置
     */
    private int simulateInsertIndex(DepthItem item, DepthChartInfoFullRecyclerView.DepthSide depthSide) {
        int index = -1;
        List<DepthItem> copy = null;
        switch (depthSide) {
            case BUY:
                copy = new ArrayList<>(buyList);
                copy.add(item);
                sortDescending(copy);
                index = copy.indexOf(item);
                break;
            case SELL:
                copy = new ArrayList<>(sellList);
                copy.add(item);
                sortAscending(copy);
                index = copy.indexOf(item);
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * 处理深度图数据
     */
    private void processDepth(MarketDepth marketDepthData) {
        List<DepthItem> salesItems = new ArrayList<>();
        List<DepthItem> buysItems = new ArrayList<>();

        for (int i = 0; i < marketDepthData.getAsks().length; i++) {
            DepthItem depthItem = new DepthItem();
            depthItem.setPrice(marketDepthData.getAsks()[i][0]);
            depthItem.setAmount(marketDepthData.getAsks()[i][1]);
            salesItems.add(depthItem);
        }

        for (int i = 0; i < marketDepthData.getBids().length; i++) {
            DepthItem depthItem = new DepthItem();
            depthItem.setPrice(marketDepthData.getBids()[i][0]);
            depthItem.setAmount(marketDepthData.getBids()[i][1]);
            buysItems.add(depthItem);
        }
        //升序
        Collections.sort(salesItems, (d1, d2) -> {
            double subPrice = NumberUtil2.toDouble(d1.getPrice()) - NumberUtil2.toDouble(d2.getPrice());
            if (subPrice == 0) {
                return d1.getNum().compareTo(d2.getNum());
            }
            if (subPrice > 0) {
                return +1;
            } else if (subPrice < 0) {
                return -1;
            }
            return 0;
        });

        //降序
        Collections.sort(buysItems, (d1, d2) -> {
            double subPrice = NumberUtil2.toDouble(d2.getPrice()) - NumberUtil2.toDouble(d1.getPrice());
            if (subPrice == 0) {
                return d2.getNum().compareTo(d1.getNum());
            }
            if (subPrice > 0) {
                return +1;
            } else if (subPrice < 0) {
                return -1;
            }
            return 0;
        });

        if (salesItems.size() > displaySize) {
            // subList is a view over the local sorted list, which nothing else holds, so keeping
            // it beyond this method is fine.
            salesItems = salesItems.subList(0, displaySize);
        }
        if (buysItems.size() > displaySize) {
            buysItems = buysItems.subList(0, displaySize);
        }

        // Either mirror list being empty is what selects the init path. resetDepthViews and
        // clearDepthLists empty them, so the first snapshot after a reset or pair switch replaces
        // the adapters wholesale, and later snapshots are diffed row by row.
        // The mirror lists are read and the new lists stored on the main thread, where they are
        // edited.
        final List<DepthItem> sellSnapshot = salesItems;
        final List<DepthItem> buySnapshot = buysItems;
        // The mirror check and the stores into newSellItems and newBuyItems run on the handler's
        // thread, the same thread where the mirrors are edited.
        handler.post(() -> {
            if (sellList.size() == 0 || buyList.size() == 0) {
                // 1、深度图数据初始化
                newSellItems = sellSnapshot;
                newBuyItems = buySnapshot;
                Message message = new Message();
                message.what = depthDataInitWhat;
                // A still-queued message of the same kind is dropped; it would have read these
                // same fields, which now hold the latest lists.
                handler.removeMessages(message.what);
                handler.sendMessage(message);
            } else {
                // 2、深度图数据更新
                newSellItems = sellSnapshot;
                newBuyItems = buySnapshot;
                Message message = new Message();
                message.what = depthDataUpdateWhat;
                handler.removeMessages(message.what);
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onHide() {
        LogUtil.d("KLineDepthChartDetailFragment", "notifyByThemeChanged");
        updateThemeColor();
    }

    /**
     * 更新buy列表
     */
    private void updateBuyList(List<DepthItem> bids) {
        List<Object> bidsCompareTemp = new ArrayList<>();
        List<DepthItem> notExistDataList = new ArrayList<>();
        //Item各种状态的情况
        List<DiffState> indexDiffStates = new ArrayList<>();
        /**
         * 初始化状态Flag，并对比buy列表
         */
        for (int i = 0; i < bids.size(); i++) {
            indexDiffStates.add(DiffState.NOT_EXIST);
        }
        for (int i = 0; i < bids.size(); i++) {
            for (int j = 0; j < buyList.size(); j++) {
                if (bids.get(i).getPrice().equals(buyList.get(j).getPrice())) {
                    if (bids.get(i).getNum().equals(buyList.get(j).getNum())) {
                        //两个价格相同，两个数量相同
                        indexDiffStates.set(i, DiffState.EXIST_EQUAL);
                        break;
                    } else {
                        //两个价格相同，两个数量不同
                        indexDiffStates.set(i, DiffState.EXIST_NOT_EQUAL);
                        break;
                    }
                }
                if (j == buyList.size() - 1) {
                    //两个价格不相等，新列表有值（进行操作）
                    indexDiffStates.set(i, DiffState.NOT_EXIST);
                }
            }
            bidsCompareTemp.add(bids.get(i).getPrice());
        }

        for (int j = 0; j < buyList.size(); j++) {
            //buyList中在新列表里已不存在的值
            if (bidsCompareTemp.indexOf(buyList.get(j).getPrice()) == -1) {
                notExistDataList.add(buyList.get(j));
            }
        }
        /**
         * 更新Buy列表
         */
        for (int i = 0; i < bids.size(); i++) {
            switch (indexDiffStates.get(i)) {
                case EXIST_EQUAL:
                    //两个价格相等，数量相等
                    break;
                case EXIST_NOT_EQUAL:
                    //两个价格相等，数量不等
                    if (mDepthInfoViewBuy != null && buyAdapter != null) {
                        updateItemAt(bids.get(i), mDepthInfoViewBuy, buyAdapter, DepthChartInfoFullRecyclerView.DepthSide.BUY);
                    }
                    break;
                case NOT_EXIST:
                    //两个价格不相等，新列表有值（进行操作）
                    if (mDepthInfoViewBuy != null && buyAdapter != null && notExistDataList.size() > 0) {
                        replaceItemAt(notExistDataList.get(0), bids.get(i), mDepthInfoViewBuy, buyAdapter, DepthChartInfoFullRecyclerView.DepthSide.BUY);
                        notExistDataList.remove(0);
                    } else if (notExistDataList.size() == 0 && buyAdapter != null && buyLayoutManager != null) {
                        int insertIndex = simulateInsertIndex(bids.get(i), DepthChartInfoFullRecyclerView.DepthSide.BUY);
                        // The insert index comes from the current mirror, which already includes
                        // edits made earlier in this loop.
                        buyAdapter.insertItem(insertIndex, bids.get(i), buyLayoutManager);
                        buyList.add(insertIndex, bids.get(i));
                    }
                    break;
                default:
                    break;
            }
        }
        // Removal indices are looked up one at a time because each removal shifts the later rows.
        if (buyAdapter != null && buyLayoutManager != null) {
            for (DepthItem staleItem : notExistDataList) {
                int removeIndex = indexOfItem(staleItem, DepthChartInfoFullRecyclerView.DepthSide.BUY);
                buyAdapter.removeItem(removeIndex, buyLayoutManager);
                buyList.remove(removeIndex);
            }
        }
    }

    /**
     * 大到小
     * 1、Price
     * 2、Amount 大优先
     */
    public static void sortDescending(List<DepthItem> newList) {
        Collections.sort(newList, (d1, d2) -> {
            double subPrice = NumberUtil2.toDouble(d2.getPrice()) - NumberUtil2.toDouble(d1.getPrice());
            if (subPrice == 0) {
                return d2.getNum().compareTo(d1.getNum());
            }
            if (subPrice > 0) {
                return +1;
            } else if (subPrice < 0) {
                return -1;
            }
            return 0;
        });
    }

    /**
     * 用新Item替换列表中已不存在的旧Item
     */
    private void replaceItemAt(DepthItem oldItem, DepthItem newItem, DepthChartInfoFullRecyclerView recyclerView, DepthChartInfoFullAdapter adapter, DepthChartInfoFullRecyclerView.DepthSide depthSide) {
        int removeIndex = indexOfItem(oldItem, depthSide);
        // This first index only serves the comparison below; the insert index is computed again
        // after the removal.
        int insertIndex = simulateInsertIndex(newItem, depthSide);
        switch (depthSide) {
            case BUY:
                /* 选择动画 */
                if (depthItemAnimationSwitch) {
                    if (removeIndex < (buyList.size() + 1) / 2) {
                        recyclerView.setDataTypeAndSide(depthSide, DepthChartInfoFullRecyclerView.RowAnimation.INSERT_DOWN);
                    } else {
                        recyclerView.setDataTypeAndSide(depthSide, DepthChartInfoFullRecyclerView.RowAnimation.INSERT_TOP);
                    }
                } else {
                    recyclerView.setDataTypeAndSide(depthSide, DepthChartInfoFullRecyclerView.RowAnimation.NO_ANIMATION);
                }

                if (removeIndex == insertIndex) {
                    if (buyLayoutManager != null) {
                        // Both indices are recomputed around the removal because it shifts
                        // positions. For bids [14, 12, 11, 10], replacing 12 with 13 gives index 1
                        // both before and after; for asks [10, 11, 12, 14], replacing 12 with 13
                        // gives 3 before the removal but 2 after it.
                        removeIndex = indexOfItem(oldItem, depthSide);
                        adapter.removeItem(removeIndex, buyLayoutManager);
                        buyList.remove(removeIndex);
                        insertIndex = simulateInsertIndex(newItem, depthSide);
                        adapter.insertItem(insertIndex, newItem, buyLayoutManager);
                        buyList.add(insertIndex, newItem);
                    }
                } else {
                    if (buyLayoutManager != null) {
                        removeIndex = indexOfItem(oldItem, depthSide);
                        adapter.removeItem(removeIndex, buyLayoutManager);
                        buyList.remove(removeIndex);
                        insertIndex = simulateInsertIndex(newItem, depthSide);
                        adapter.insertItem(insertIndex, newItem, buyLayoutManager);
                        buyList.add(insertIndex, newItem);
                    }
                }
                break;
            case SELL:
                if (depthItemAnimationSwitch) {
                    if (removeIndex < (sellList.size() + 1) / 2) {
                        recyclerView.setDataTypeAndSide(depthSide, DepthChartInfoFullRecyclerView.RowAnimation.INSERT_DOWN);
                    } else {
                        recyclerView.setDataTypeAndSide(depthSide, DepthChartInfoFullRecyclerView.RowAnimation.INSERT_TOP);
                    }
                } else {
                    recyclerView.setDataTypeAndSide(depthSide, DepthChartInfoFullRecyclerView.RowAnimation.NO_ANIMATION);
                }

                // The same sequence as the buy side, on sellList and sellLayoutManager.
                if (removeIndex == insertIndex) {
                    if (sellLayoutManager != null) {
                        removeIndex = indexOfItem(oldItem, depthSide);
                        adapter.removeItem(removeIndex, sellLayoutManager);
                        sellList.remove(removeIndex);
                        insertIndex = simulateInsertIndex(newItem, depthSide);
                        adapter.insertItem(insertIndex, newItem, sellLayoutManager);
                        sellList.add(insertIndex, newItem);
                    }
                } else {
                    if (sellLayoutManager != null) {
                        removeIndex = indexOfItem(oldItem, depthSide);
                        adapter.removeItem(removeIndex, sellLayoutManager);
                        sellList.remove(removeIndex);
                        insertIndex = simulateInsertIndex(newItem, depthSide);
                        adapter.insertItem(insertIndex, newItem, sellLayoutManager);
                        sellList.add(insertIndex, newItem);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Buy、Sell列表Index
     */
    private int indexOfItem(DepthItem item, DepthChartInfoFullRecyclerView.DepthSide depthSide) {
        int index = -1;
        switch (depthSide) {
            case BUY:
                index = buyList.indexOf(item);
                break;
            case SELL:
                index = sellList.indexOf(item);
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * 从频道名中截取交易对，用于过滤脏数据
     */
    private String extractMarket(String channel) {
        String switchMarket = "defaultMarket";
        if (channel != null) {
            try {
                if (channel.contains("default".toLowerCase())) {
                    // Only the text before the first occurrence of default is kept, so a key that
                    // itself contains default or an underscore yields a shorter market and no
                    // longer matches getSymbolKey.
                    switchMarket = channel.split("default")[0];
                    switchMarket = switchMarket.substring(switchMarket.lastIndexOf("_") + 1);
                }
            } catch (Exception e) {
                LogUtil.e("KLineDepthChartDetailFragment", "WS-Market \u622a\u53d6\u5931\u8d25");
            }
        }
        return switchMarket;
    }

    /**
     * 构建深度图模型
     */
    private MarketDepth toMarketDepth(WsDishBean wsDishBean) {
        MarketDepth depth = new MarketDepth();
        depth.setCurrentPrice(wsDishBean.getCurrentPrice());
        depth.setRate(wsDishBean.getRate());
        depth.setAsks(wsDishBean.getAsks());
        depth.setBids(wsDishBean.getBids());
        return depth;
    }

    /**
     * 切换到指定交易对
     */
    public void applyPlatform(PlatformSet pl, boolean clearValue) {
        if (pl == null || pl.isValid()) {
            if (pl != null) {
                // The old channel must be removed before applyPlatformSet changes the symbol key,
                // because the channel name is built from that key. A key of two placeholders means
                // no pair was set, so there is nothing to remove.
                if (WsConnectionState.connected && !getSymbolKey().equals(emptyPlaceholder + emptyPlaceholder)) {
                    //先解除订阅（删除旧的Channel）
                    unbindOrDeleteSubscription();
                }
                //赋予新值便于订阅
                applyPlatformSet(pl);

                //清空列表，载入动画在Adapter里面
                if (clearValue && uiVisible) {
                    // Same sequence as reloadDepthData: reset, block refresh ticks, then request
                    // over HTTP or subscribe.
                    resetDepthViews();
                    //显示中
                    setSwitchModeFlag(true);
                    requestDepthIfVisible();
                    if (WsConnectionState.connected) {
                        // 取消切换状态，重新绑定Channel
                        setSwitchModeFlag(false);
                        bindSubscription();
                    }
                } else {
                    // When hidden or not clearing, the lists are still emptied, so the next
                    // snapshot takes the init path; data only arrives after a later request or
                    // subscription.
                    resetDepthViews();
                }
                // singleUpdateData is false after every switch, so a WebSocket snapshot reaches
                // the lists only when uiVisible is true.
                singleRequestFlag = true;
                singleUpdateData = false;
            } else {
                updatePrecisionAndTitles();
            }
        }
    }

    /**
     * Stores the pair fields used to build channel keys, request parameters and titles. For a
     * currency type X and exchange type Y, pendingValue becomes X/Y. The precision and titles are
     * then refreshed for the new pair.
     */
    private void applyPlatformSet(PlatformSet platformSet) {
        this.platformSet = platformSet;
        this.pairCode = platformSet.getCurrencyType();
        this.exchangeCode = platformSet.getExchangeType();
        this.defaultPair = platformSet.getSymbol();
        this.pendingValue = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();

        LogUtil.d("KLineDepthChartDetailFragment", "refreshTransPair-:transPairLeft:" + pairCode + "-transPairRight:" + exchangeCode);
        updatePrecisionAndTitles();
    }
}
