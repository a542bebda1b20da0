/*
 * Shows a trading pair's order book in a fragment, both as a depth chart and as a buy list and a
 * sell list with a fixed number of rows. Depth snapshots arrive from a WebSocket channel when it
 * is connected, or from an HTTP request otherwise, and both routes end in sendDepthMessages. From
 * there a main-loop Handler redraws the chart, and a single background thread sorts and trims the
 * rows. That thread then posts either a full list replacement or a row-by-row diff, which the
 * Handler applies to the adapters. The four row lists are shared between the background thread and
 * the Handler and are guarded by one lock. The old lists must always mirror what each adapter
 * shows, because every later diff is computed against them.
 */
package com.zb.newapp.module.trans.kline.detail.second_new;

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
import com.zb.newapp.app.MyApplication;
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
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fragment that owns the depth chart, the two depth lists, the channel subscription and the
 * refresh timer for one trading pair at a time. The pair can be swapped in place through
 * bindPlatformSet.
 */
@SuppressLint("SetTextI18n")
public class KLineDepthChartChildNewFragment extends TransBaseFragment {

    /**
     * Pair configuration currently shown. applyPrecision and resolveTransPair look it up again by
     * defaultPair when it is null.
     */
    protected PlatformSet platformSet;
    /**
     * Root layout. It gets the theme background and the touch listener that hides the chart's
     * detail popup while the user drags.
     */
    LinearLayout mainView;
    TextView tvDepthDataTitleTextBuy;
    TextView tvDepthDataTitleTextSell;
    TextView tvDepthDataTitleTextPrice;

    /**
     * The two title boxes and two title texts take the same line colours as the chart's buy and
     * sell curves, so the legend matches the chart.
     */
    TextView tvDepthChartTitleBoxBuy;
    TextView tvDepthChartTitleBoxSell;
    TextView tvDepthChartTitleTextBuy;
    TextView tvDepthChartTitleTextSell;
    DepthView depthView;

    DepthLoading depthLoading;

    DepthChartInfoFullRecyclerView mDepthInfoViewBuy;

    View viewIndicatorLine;

    DepthChartInfoFullRecyclerView mDepthInfoViewSell;

    /**
     * Adapters for the two lists. They are created in initDepthAdapters and must exist before
     * bindPlatformSet runs, because applyPrecision calls them without a null check.
     */
    private DepthChartInfoFullAdapter sellAdapter, buyAdapter;
    /**
     * Shared result handler for every HTTP depth request. Both success and error clear switchMode.
     */
    private TypedCallback depthCallback;
    /**
     * Last HTTP subscriber. It is kept so refreshDepthRequest can cancel it before a new request
     * goes out.
     */
    private ProgressSubscriber depthRequest;
    /**
     * Single background thread that runs buildDepthLists, so snapshots are processed one at a time
     * in arrival order. It is shut down and set to null in onDestroyView and recreated by
     * initExecutor.
     */
    private ExecutorService executor;
    private Timer refreshTimer;
    /**
     * When false, every row edit uses NO_ANIMATION. It only becomes true through saved state.
     */
    private boolean animationEnabled = false;
    /**
     * Counts schedules minus cancellations. startRefreshTimer stops creating timers once it
     * exceeds 100.
     */
    private int timerCount = 0;
    /**
     * The message codes here must all stay distinct, because dispatchMessage tells the kinds apart
     * only by msg.what.
     */
    private int refreshMessageWhat = 666;
    private WrapContentLinearLayoutManager sellLayoutManager, buyLayoutManager;
    /**
     * drawBuyRv and drawSellRv stay true until the matching list has been given its height.
     * switchMode is true while a pair switch waits for data, and it blocks the timer-driven
     * refresh.
     */
    public boolean uiVisible = false, lazyFlag = false, drawBuyRv = true, drawSellRv = true, mainViewScrolling = false, switchMode = false;
    /**
     * firstLoad picks the chart's initial setters over setData. The two loading flags record
     * whether the chart overlay and the list data are still loading.
     */
    private boolean firstLoad = true, singleRequest = false, firstColorLoad = true, depthViewLoading = true, depthDataLoading = true;
    /**
     * buyMessage drives the chart, and sellMessage drives the list build. initMessage and
     * dynamicUpdateMessage carry the build result back to the Handler. priceDeep and amountDeep
     * default to 8 decimal places until applyPrecision reads the pair's own precision.
     */
    private int buyMessage = 667, sellMessage = 668, dynamicUpdateMessage = 669, initMessage = 670, priceDeep = 8, amountDeep = 8;
    /**
     * Rows currently in the sell adapter. Every diff in updateSellRows is measured against this
     * list, and refreshDepthRow and replaceDepthRow edit it in step with the adapter.
     */
    List<DepthItem> oldSellList = new ArrayList<>();//深度显示只显示上一次的数据
    List<DepthItem> oldBuyList = new ArrayList<>();//深度显示只显示上一次的数据
    /**
     * Latest sorted and trimmed snapshot from the background thread. It is written under
     * depthListLock and read by the Handler under the same lock.
     */
    private List<DepthItem> newSellList = new ArrayList<>();//深度显示只显示最新的数据
    private List<DepthItem> newBuyList = new ArrayList<>();//深度显示只显示最新的数据
    /**
     * Guards all four row lists. buildDepthLists writes them on the executor thread, while
     * dispatchMessage and clearDepthLists replace or read them on other threads.
     */
    private final Object depthListLock = new Object();
    /**
     * Rows kept per side. It is also the size sent in the HTTP request and the row count given to
     * both lists.
     */
    private int displayCount = 20;//深度显示列表长度
    /**
     * Created as a field, so it binds to the looper of the thread that constructs the fragment.
     * All depth messages and timer ticks are funnelled through it.
     */
    FragmentHandler handler = new FragmentHandler(this);


    /**
     * Handler holding the fragment only weakly, so queued messages do not keep a destroyed
     * fragment alive.
     */
    public static class FragmentHandler extends Handler {
        private WeakReference<Fragment> fragmentRef;

        FragmentHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message if the fragment was collected or is being removed. Otherwise it
            // forwards the message to dispatchMessage.
            if (fragmentRef != null && fragmentRef.get() != null && !fragmentRef.get().isRemoving()
                    ) {
                ((KLineDepthChartChildNewFragment) fragmentRef.get()).dispatchMessage(msg);
            }
        }
    }

    /**
     * Creates the single-thread executor only when none exists. A second initView therefore reuses
     * the running thread instead of leaking another one.
     */
    private void initExecutor() {
        if (null == executor) {
            executor = Executors.newSingleThreadExecutor();
        } else {
            LogUtil.debug("KLineDepthChartChildNewFragment", "线程池存在，不重复创建");
        }
    }

    /**
     * Routes an HTTP depth result into the same message path the WebSocket uses. On either outcome
     * it ends switch mode, which lets the timer refresh again.
     */
    private void initDepthCallback() {
        depthCallback = new TypedCallback<MarketDepth>() {
            @Override
            public void onNext(MarketDepth marketDepth) {
                setSwitchMode(false);
                sendDepthMessages(marketDepth);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                setSwitchMode(false);
                LogUtil.error("KLineDepthChartChildNewFragment", "onError-state:" + errorCode + "-message:" + errorMsg);
            }
        };
    }

    /**
     * Each post runs after the list's next layout pass, so getMeasuredHeight is meaningful. If the
     * height is still 0, the flag stays true and the next call retries. Once set, the flag turns
     * false, so the height is applied only once per resetDepthState.
     */
    private void setupRecyclerHeights() {
        if (mDepthInfoViewBuy != null) {
            mDepthInfoViewBuy.post(new Runnable() {
                @Override
                public void run() {
                    if (drawBuyRv && mDepthInfoViewBuy != null && buyAdapter != null) {
                        if (mDepthInfoViewBuy.getMeasuredHeight() != 0) {
                            // Gives the adapter a total height of 552.5 dp converted to pixels,
                            // plus the row count of 20, so the adapter can size its rows.
                            buyAdapter.setTotalAndItemCount(DensityUtil.dp2px(activity, 552.5f), displayCount);
                            drawBuyRv = false;
                        } else {
                            LogUtil.debug("KLineDepthChartChildNewFragment", "obtainViewHeight-View高度正在获取...");
                            drawBuyRv = true;
                        }
                    }
                }
            });
        }

        if (mDepthInfoViewSell != null) {
            mDepthInfoViewSell.post(new Runnable() {
                @Override
                public void run() {
                    if (drawSellRv && mDepthInfoViewSell != null && sellAdapter != null) {
                        if (mDepthInfoViewSell.getMeasuredHeight() != 0) {
                            sellAdapter.setTotalAndItemCount(DensityUtil.dp2px(activity, 552.5f), displayCount);
                            drawSellRv = false;
                        } else {
                            LogUtil.debug("KLineDepthChartChildNewFragment", "obtainViewHeight-View高度正在获取...");
                            drawSellRv = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Full reload for the current pair. It recolours, clears everything, marks switch mode, asks
     * over HTTP (a no-op while the socket is connected), and when connected it clears switch mode
     * and subscribes instead, since data then comes over the socket.
     */
    private void reloadDepthData() {
        updateDepthColors();
        resetDepthState();
        singleRequest = true;
        setSwitchMode(true);
        loadMarketData();
        if (WsConnectionState.connected) {
            setSwitchMode(false);
            subscribeDepthChannel();
        }
    }

    /**
     * Parses a pushed socket payload and forwards it only when the view is visible, the channel
     * parses to a real market, that market equals the current symbol key, and the user is not
     * scrolling. The symbol check drops data still arriving for a pair that was just switched away
     * from.
     */
    private void updateWsSendMessage(String messageBody) {
        if (uiVisible) {
            WsDishBean wsDishBean = new Gson().fromJson(messageBody, WsDishBean.class);
            if (wsDishBean != null) {
                String wsSymbolName = wsDishBean.getChannel();
                wsSymbolName = getWsSymbolName(wsSymbolName);
                // "defaultMarket" is what getWsSymbolName returns when the channel is null or has
                // no "default" marker, so such payloads are ignored.
                if (wsSymbolName != null && !wsSymbolName.equals("defaultMarket")) {
                    String switchMarket = getSymbolKey();
                    if (wsSymbolName.equals(switchMarket)) {
                        if (!mainViewScrolling) {
                            MarketDepth marketDepth = getMarketDepth(wsDishBean);
                            sendDepthMessages(marketDepth);
                        } else {
                            LogUtil.debug("KLineDepthChartChildNewFragment", "updateWsSendMessage-正在滑动，不更新");
                        }
                    } else {
                        LogUtil.debug("KLineDepthChartChildNewFragment", wsSymbolName + "-" + "switchMarket:" + switchMarket + "交易对切换后脏数据过滤");
                    }
                }
            }
        }
    }

    /**
     * Swaps the chart for its loading view. Both views must exist, otherwise nothing changes and
     * depthViewLoading keeps its old value.
     */
    private void showDepthLoading() {
        if (null != depthLoading && null != depthView) {
            depthViewLoading = true;
            depthLoading.setVisibility(View.VISIBLE);
            depthView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the light or night palette to the root, divider and list titles, then recolours the
     * chart. It then rebinds both adapters so existing rows redraw under the new theme. Nothing
     * happens before the fragment has an activity.
     */
    private void updateThemeColors() {
        LogUtil.debug("KLineDepthChartChildNewFragment", "updateColor");
        if (null != activity) {
            if (null != mainView && null != viewIndicatorLine && null != tvDepthDataTitleTextBuy && null != tvDepthDataTitleTextPrice && null != tvDepthDataTitleTextSell) {
                // A theme value of 1 selects the light resources; any other value selects night.
                if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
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
            updateDepthColors();

            if (buyAdapter != null) {
                buyAdapter.notifyDataSetChanged();
            }

            if (sellAdapter != null) {
                sellAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Posts the same snapshot twice: the buy message redraws the chart and the sell message
     * rebuilds the lists. Removing pending messages of the same code first keeps at most one
     * queued of each kind, so a burst of updates collapses to the newest snapshot.
     */
    private void sendDepthMessages(MarketDepth marketDepth) {
        Message buyMessageInfo = new Message();
        buyMessageInfo.what = buyMessage;
        buyMessageInfo.obj = marketDepth;
        handler.removeMessages(buyMessageInfo.what);
        handler.sendMessage(buyMessageInfo);

        Message sellTransMessageInfo = new Message();
        sellTransMessageInfo.what = sellMessage;
        sellTransMessageInfo.obj = marketDepth;
        handler.removeMessages(sellTransMessageInfo.what);
        handler.sendMessage(sellTransMessageInfo);
    }

    /**
     * Recolours the chart and its legend from the theme and the colour style. Colour style 1 draws
     * buys with the red set and sells with the green set, and any other value swaps them. The
     * trailing invalidate makes the chart redraw with the new paints.
     */
    private void updateDepthColors() {
        if (null != tvDepthChartTitleBoxBuy && null != tvDepthChartTitleTextBuy && null != tvDepthChartTitleBoxSell && null != tvDepthChartTitleTextSell && null != depthView) {
            if (SettingsManager.getInstance().getKlineNewTheme() == 1) {//白天主题
                LogUtil.debug("KLineDepthChartChildNewFragment", "日间模式");
                int type = SettingsManager.getInstance().getColorStyle();
                if (type == 1) {//红涨
                    tvDepthChartTitleBoxBuy.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_light));
                    tvDepthChartTitleTextBuy.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_light));

                    tvDepthChartTitleBoxSell.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_light));
                    tvDepthChartTitleTextSell.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_light));

                    depthView.setBuyLineColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_light));
                    depthView.setBuyBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_red_start_bg_light));
                    depthView.setBuyBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_red_center_bg_light));
                    depthView.setBuyBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_red_end_bg_light));
                    depthView.setSellLineColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_light));
                    depthView.setSellBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_green_start_bg_light));
                    depthView.setSellBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_green_center_bg_light));
                    depthView.setSellBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_green_end_bg_light));
                } else {
                    tvDepthChartTitleBoxBuy.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_light));
                    tvDepthChartTitleTextBuy.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_light));

                    tvDepthChartTitleBoxSell.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_light));
                    tvDepthChartTitleTextSell.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_light));

                    depthView.setBuyLineColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_light));
                    depthView.setBuyBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_green_start_bg_light));
                    depthView.setBuyBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_green_center_bg_light));
                    depthView.setBuyBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_green_end_bg_light));
                    depthView.setSellLineColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_light));
                    depthView.setSellBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_red_start_bg_light));
                    depthView.setSellBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_red_center_bg_light));
                    depthView.setSellBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_red_end_bg_light));
                }
                depthView.setDetailCircleStrokeColor(activity.getResources().getColor(R.color.custom_color_depth_select_circle_bg_light));
                depthView.setDetailTextColor(activity.getResources().getColor(R.color.custom_color_depth_select_box_text_color_light));
            } else {//夜间主题
                LogUtil.debug("KLineDepthChartChildNewFragment", "夜间模式");
                int type = SettingsManager.getInstance().getColorStyle();
                if (type == 1) {//红涨
                    tvDepthChartTitleBoxBuy.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_night));
                    tvDepthChartTitleTextBuy.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_night));

                    tvDepthChartTitleBoxSell.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_night));
                    tvDepthChartTitleTextSell.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_night));

                    depthView.setBuyLineColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_night));
                    depthView.setBuyBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_red_start_bg_night));
                    depthView.setBuyBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_red_center_bg_night));
                    depthView.setBuyBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_red_end_bg_night));
                    depthView.setSellLineColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_night));
                    depthView.setSellBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_green_start_bg_night));
                    depthView.setSellBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_green_center_bg_night));
                    depthView.setSellBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_green_end_bg_night));
                } else {
                    tvDepthChartTitleBoxBuy.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_night));
                    tvDepthChartTitleTextBuy.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_night));

                    tvDepthChartTitleBoxSell.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_night));
                    tvDepthChartTitleTextSell.setTextColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_night));

                    depthView.setBuyLineColor(activity.getResources().getColor(R.color.custom_color_depth_green_line_color_night));
                    depthView.setBuyBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_green_start_bg_night));
                    depthView.setBuyBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_green_center_bg_night));
                    depthView.setBuyBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_green_end_bg_night));
                    depthView.setSellLineColor(activity.getResources().getColor(R.color.custom_color_depth_red_line_color_night));
                    depthView.setSellBgStartColor(activity.getResources().getColor(R.color.custom_color_depth_red_start_bg_night));
                    depthView.setSellBgCenterColor(activity.getResources().getColor(R.color.custom_color_depth_red_center_bg_night));
                    depthView.setSellBgEndColor(activity.getResources().getColor(R.color.custom_color_depth_red_end_bg_night));
                }
                depthView.setDetailCircleStrokeColor(activity.getResources().getColor(R.color.custom_color_depth_select_circle_bg_night));
                depthView.setDetailTextColor(activity.getResources().getColor(R.color.custom_color_depth_select_box_text_color_night));
            }
            depthView.invalidate();
        }
    }

    /**
     * Returns the fragment to an empty loading state before new pair data arrives. It clears the
     * chart and all four lists, re-arms and reapplies the list heights, shows list loaders, and
     * puts the chart overlay back.
     */
    private void resetDepthState() {
        clearDepthView();
        clearDepthLists();
        drawBuyRv = true;
        drawSellRv = true;
        setupRecyclerHeights();

        if (mDepthInfoViewSell != null && mDepthInfoViewBuy != null) {
            mDepthInfoViewSell.showLoading();
            mDepthInfoViewBuy.showLoading();
        }

        depthDataLoading = true;
        showDepthLoading();
    }

    private void clearDepthView() {
        if (null != depthView) {
            depthView.clearData();
        }
    }

    /**
     * Swaps in fresh lists under the lock, so a build in progress on the executor cannot write
     * into a list that is being discarded. The adapters are cleared on the UI thread because this
     * may run elsewhere.
     */
    private void clearDepthLists() {
        synchronized (depthListLock) {
            oldSellList = new ArrayList<>();
            oldBuyList = new ArrayList<>();
            newSellList = new ArrayList<>();
            newBuyList = new ArrayList<>();
        }
        if (activity != null && sellAdapter != null && buyAdapter != null) {
            activity.runOnUiThread(() -> {
                sellAdapter.setItems(null);
                buyAdapter.setItems(null);
            });
        }
    }

    /**
     * shutdownNow interrupts a running build and drops queued ones. Nulling the field makes
     * submitDepthBuild skip work and lets initExecutor start a new thread later.
     */
    private void stopExecutor() {
        if (null != executor && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        } else {
            LogUtil.debug("KLineDepthChartChildNewFragment", "线程池已停止");
        }
    }

    /**
     * Shows the chart 100 ms after data was set, through the application's main handler. It does
     * nothing if either view is gone.
     */
    private void hideDepthLoadingDelayed() {
        MyApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != depthLoading && null != depthView) {
                    depthLoading.setVisibility(View.GONE);
                    depthView.setVisibility(View.VISIBLE);
                    depthViewLoading = false;
                }
            }
        }, 100);
    }

    /**
     * Event-bus entry point. Each matching event triggers its own action, and several checks can
     * fire for one message. Socket depth data is only taken while the view is visible.
     */
    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        if (MessageHub.isKlineUpdate(msg) && uiVisible) {
            String messageBody = (String) msg.obj;
            updateWsSendMessage(messageBody);
        }
        if (MessageHub.isLoginFlag(msg)) {
            redrawDepthView();
        }
        if (MessageHub.isVideoStatus(msg)) {
            reloadDepthData();
        }
        if (MessageHub.isNewsUpdate(msg)) {
            updateThemeColors();
        }
        // On this event, the channel is subscribed again, but only if the socket is up and the
        // view is visible.
        if (MessageHub.isFooterUpdate(msg) && WsConnectionState.connected && uiVisible) {
            LogUtil.debug("KLineDepthChartChildNewFragment", "切换网络方案-WS-业务发起订阅消息");
            subscribeDepthChannel();
        }
        // A header-update event with a payload clears the depth state, so stale rows are not shown
        // until fresh data arrives.
        if (MessageHub.isHeaderUpdate(msg) && msg.obj != null) {
            resetDepthState();
        }
        if (MessageHub.isAnnouncement(msg)) {//收到主题变更消息
            LogUtil.debug("KLineDepthChartChildNewFragment", "isMessageNewKlineThemeUpdate");
            updateThemeColors();
        }
    }

    @Override
    protected void afterViewCreated() {
        initDepthCallback();
        bindTouchListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_kline_child_depth_new_chart;
    }

    /**
     * Set-up order matters here. Arguments give the pair, and the executor and adapters must exist
     * before bindPlatformSet loads data and applies precision through the adapters. firstColorLoad
     * is cleared only after all of that.
     */
    @Override
    public void initView() {
        updateThemeColors();
        readArguments();
        initExecutor();
        initDepthAdapters();
        afterViewCreated();
        bindPlatformSet(platformSet, true);
        firstColorLoad = false;
    }

    /**
     * Constant piece of the channel name, shared by subscribe and both unsubscribe methods so that
     * all three build the same string.
     */
    private String getChannelPrefix() {
        return "20_";
    }


    /**
     * Channel name is "dish_length_" + "20_" + symbol key + "default"; getWsSymbolName later cuts
     * the symbol back out of it. A symbol key equal to emptyPlaceholder means no pair is set, so
     * nothing is subscribed.
     */
    public void subscribeDepthChannel() {
        String initChannelPrefix = getChannelPrefix();
        String exchangeSymbol = getSymbolKey();
        String mDepthChannel = "dish_length_" + initChannelPrefix + exchangeSymbol + "default";
        if (!exchangeSymbol.equals(emptyPlaceholder)) {
            LogUtil.debug("KLineDepthChartChildNewFragment", "bindSubscription-channel:" + mDepthChannel);
            WebSocketManager.getInstance().addChannel(mDepthChannel);
        }
    }

    /**
     * Removes the same channel through removeChannelSilently. bindPlatformSet uses this path to
     * drop the old pair's channel before switching.
     */
    public void unsubscribeOrDeleteChannel() {
        String initChannelPrefix = getChannelPrefix();
        String exchangeSymbol = getSymbolKey();
        String mDepthChannel = "dish_length_" + initChannelPrefix + exchangeSymbol + "default";
        LogUtil.debug("KLineDepthChartChildNewFragment", "unBindOrDeleteSubscription-OrDelete-channel:" + mDepthChannel);
        WebSocketManager.getInstance().removeChannelSilently(mDepthChannel);
    }

    public void unsubscribeChannel() {
        String initChannelPrefix = getChannelPrefix();
        String exchangeSymbol = getSymbolKey();
        String mDepthChannel = "dish_length_" + initChannelPrefix + exchangeSymbol + "default";

        LogUtil.debug("KLineDepthChartChildNewFragment", "unBindSubscription-channel:" + mDepthChannel);
        WebSocketManager.getInstance().removeChannel(mDepthChannel);
    }

    /**
     * Hides the chart's detail popup, for example after the login event.
     */
    public void redrawDepthView() {
        if (depthView != null) {
            depthView.hideDetail();
        }
    }

    /**
     * 刷新请求
     */
    public void loadMarketData() {
        // Without both pair codes no request can be built, so this call only tries to resolve them
        // and returns without data. A later call, such as the next timer tick, then makes the
        // request.
        if (pairCode.equals(emptyText) || exchangeCode.equals(emptyText)) {
            LogUtil.debug("KLineDepthChartChildNewFragment", "transPairLeft:" + pairCode);
            LogUtil.debug("KLineDepthChartChildNewFragment", "transPairRight:" + exchangeCode);
            resolveTransPair();
        } else {
            // HTTP is used only when the socket is down, because a connected socket pushes depth
            // on its own.
            if (!WsConnectionState.connected) {
                refreshDepthRequest();
                sendDepthRequest();
            }
        }
    }


    /**
     * Cancels the previous in-flight request, so a slow old response cannot overwrite a newer one.
     */
    public void refreshDepthRequest() {
        if (null != depthRequest) {
            depthRequest.cancelRequest("requestDepthData");
        }
    }

    //发起深度数据请求
    private void sendDepthRequest() {
        // Request parameters are positional: row count, then pair code, then exchange code. With
        // displayCount 20 and codes A and B, the list is ["20", A, B].
        List<String> depthDataRequests = new ArrayList<>();
        depthDataRequests.add(String.valueOf(displayCount));
        depthDataRequests.add(pairCode);
        depthDataRequests.add(exchangeCode);
        LogUtil.debug("KLineDepthChartChildNewFragment", "REQUEST-PARAMS-depthDataRequests:" + depthDataRequests.toString());
        // A fresh subscriber per request. It is kept in depthRequest so the next refresh can
        // cancel it.
        depthRequest = new ProgressSubscriber<>(depthCallback, activity, false, false);
        HttpMethods.getTertiaryInstance().getDepth(depthRequest, depthDataRequests, false);
    }

    public boolean isSwitchingMode() {
        return switchMode;
    }

    /**
     * While true, timer ticks do not trigger loadMarketData. The HTTP callback and the socket
     * branches of reloadDepthData and bindPlatformSet set it back to false.
     */
    public void setSwitchMode(boolean switchModeFlag) {
        LogUtil.debug("KLineDepthChartChildNewFragment", "switchModeFlag:" + switchModeFlag);
        switchMode = switchModeFlag;
    }

    @Override
    public void onDestroy() {
        LogUtil.debug("KLineDepthChartChildNewFragment", "onDestroy");
        super.onDestroy();
    }

    /**
     * Releases the chart and drops every queued depth message and timer tick before stopping the
     * executor. This way no message reaches views that are being torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.debug("KLineDepthChartChildNewFragment", "onDestroyView");
        if (depthView != null) {
            depthView.release();
        }

        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        stopExecutor();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug("KLineDepthChartChildNewFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("KLineDepthChartChildNewFragment", "onResume");
    }

    /**
     * Saves flags and pair identity under fixed keys. Each key must match the one read in
     * onViewStateRestored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.debug("KLineDepthChartChildNewFragment", "onSaveInstanceState-状态保存");
        outState.putBoolean("isUiVisible", uiVisible);
        outState.putBoolean("isLazyFlag", lazyFlag);
        outState.putBoolean("isFirstLoad", firstLoad);
        outState.putBoolean("singleRequestFlag", singleRequest);
        outState.putBoolean("isDepthItemAnimationSwitch", animationEnabled);
        outState.putBoolean("isFirstColorLoad", firstColorLoad);

        outState.putBoolean("isShowDepthViewLoading", depthViewLoading);
        outState.putBoolean("isShowDepthDataLoading", depthDataLoading);

        outState.putBoolean("drawBuyRvFlag", drawBuyRv);
        outState.putBoolean("drawSellRvFlag", drawSellRv);

        outState.putBoolean("isMainViewScroll", mainViewScrolling);
        outState.putBoolean("switchModeFlag", switchMode);

        outState.putInt("priceDeep", priceDeep);
        outState.putInt("amountDeep", amountDeep);

        outState.putString("symbol", defaultPair);
        outState.putString("transPair", pendingValue);
        outState.putString("transPairLeft", pairCode);
        outState.putString("transPairRight", exchangeCode);

        super.onSaveInstanceState(outState);
    }


    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug("KLineDepthChartChildNewFragment", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.debug("KLineDepthChartChildNewFragment", "onStop");
    }


    /**
     * Restores the state written in onSaveInstanceState before the base class restores views.
     * Missing boolean keys read as false, and missing int keys read as 0.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LogUtil.debug("KLineDepthChartChildNewFragment", "onViewStateRestored-状态恢复");
            uiVisible = savedInstanceState.getBoolean("isUiVisible");
            lazyFlag = savedInstanceState.getBoolean("isLazyFlag");
            firstLoad = savedInstanceState.getBoolean("isFirstLoad");
            singleRequest = savedInstanceState.getBoolean("singleRequestFlag");
            animationEnabled = savedInstanceState.getBoolean("isDepthItemAnimationSwitch");
            firstColorLoad = savedInstanceState.getBoolean("isFirstColorLoad");

            depthViewLoading = savedInstanceState.getBoolean("isShowDepthViewLoading");
            depthDataLoading = savedInstanceState.getBoolean("isShowDepthDataLoading");

            drawBuyRv = savedInstanceState.getBoolean("drawBuyRvFlag");
            drawSellRv = savedInstanceState.getBoolean("drawSellRvFlag");
            mainViewScrolling = savedInstanceState.getBoolean("isMainViewScroll");
            switchMode = savedInstanceState.getBoolean("switchModeFlag");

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
     * Runs on the executor thread. It turns asks into sell rows and bids into buy rows, each entry
     * being [price, volume]. It then sorts and trims each side to displayCount rows, stores the
     * result as the new lists under the lock, and posts either a full replace or a diff to the
     * Handler.
     */
    private void buildDepthLists(MarketDepth marketDepth) {
        List<DepthItem> sellDepthTempList = new ArrayList<>();
        List<DepthItem> buyDepthTempList = new ArrayList<>();

        //数据处理
        for (int i = 0; i < marketDepth.getAsks().length; i++) {
            DepthItem depthItem = new DepthItem();
            depthItem.setPrice(marketDepth.getAsks()[i][0]);//price
            depthItem.setVolume(marketDepth.getAsks()[i][1]);//volume
            sellDepthTempList.add(depthItem);
        }
        for (int i = 0; i < marketDepth.getBids().length; i++) {
            DepthItem depthItem = new DepthItem();
            depthItem.setPrice(marketDepth.getBids()[i][0]);//price
            depthItem.setVolume(marketDepth.getBids()[i][1]);//volume
            buyDepthTempList.add(depthItem);
        }

        /**
         * 价格一致的情况下，
         * 卖排序：volume,升序
         */
        Collections.sort(sellDepthTempList, (o1, o2) -> {
            double result = NumberUtil2.toDouble(o1.getPrice()) - NumberUtil2.toDouble(o2.getPrice());
            if (result == 0) {
                return o1.getNum().compareTo(o2.getNum());
            } else if (result > 0) {
                return 1;
            } else if (result < 0) {
                return -1;
            } else {//比较o1 = o2
                return 0;
            }
        });

        /**
         * 买排序：volume,降序
         */
        Collections.sort(buyDepthTempList, (o1, o2) -> {
            // Buy side is the mirror: descending price, and descending getNum on ties. The best
            // bid therefore comes first.
            double result = NumberUtil2.toDouble(o2.getPrice()) - NumberUtil2.toDouble(o1.getPrice());
            if (result == 0) {
                return o2.getNum().compareTo(o1.getNum());
            } else if (result > 0) {
                return 1;
            } else if (result < 0) {
                return -1;
            } else {//比较o1 = o2
                return 0;
            }
        });

        // subList keeps the first 20 after sorting, which are the lowest asks and the highest
        // bids. Rows beyond that never reach the lists.
        if (sellDepthTempList.size() > displayCount) {
            sellDepthTempList = sellDepthTempList.subList(0, displayCount);
        }
        if (buyDepthTempList.size() > displayCount) {
            buyDepthTempList = buyDepthTempList.subList(0, displayCount);
        }

        synchronized (depthListLock) {
        // Empty old lists on both sides mean nothing is displayed yet, for example after
        // resetDepthState. The snapshot then goes out as a full replace (initMessage).
        if (oldSellList.size() == 0 && oldBuyList.size() == 0) {//第一次加载
            LogUtil.debug("KLineDepthChartChildNewFragment", "切换交易对-新数据填充");
            newSellList = sellDepthTempList;
            newBuyList = buyDepthTempList;
            Message message = new Message();
            message.what = initMessage;
            handler.removeMessages(message.what);
            handler.sendMessage(message);
        } else {
            //判断刷新的时候数据长度是否一致
            if (sellDepthTempList.size() == oldSellList.size() && buyDepthTempList.size() == oldBuyList.size()) {
                newSellList = sellDepthTempList;
                newBuyList = buyDepthTempList;
                Message message = new Message();
                message.what = dynamicUpdateMessage;
                handler.removeMessages(message.what);
                handler.sendMessage(message);
            } else {
                LogUtil.debug("KLineDepthChartChildNewFragment", "脏数据-新数据大于旧数据情况:" + pendingValue
                        + "-mSellListOld：" + oldSellList.size()
                        + "-mBuyListOld：" + oldBuyList.size()
                        + "新数据大于旧数据-mSellList：" + sellDepthTempList.size()
                        + "-mBuyList：" + buyDepthTempList.size()
                );
                newSellList = sellDepthTempList;
                newBuyList = buyDepthTempList;
                Message message = new Message();
                message.what = initMessage;
                handler.removeMessages(message.what);
                handler.sendMessage(message);
            }
        }
        }
    }

    /**
     * Hands the build to the executor. Exceptions are caught and logged so one bad snapshot cannot
     * kill the single worker thread. Nothing runs once the executor is null or shut down.
     */
    private void submitDepthBuild(MarketDepth marketDepth) {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                try {
                    buildDepthLists(marketDepth);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.debug("KLineDepthChartChildNewFragment", "线程池-ERROR：" + e.getMessage());
                }
            }
        };
        if (executor != null && !executor.isShutdown()) {
            executor.execute(command);
        }
    }

    /**
     * Handles every depth message on the Handler's thread. The refresh, chart and list-build steps
     * are skipped while mainViewScrolling is true. Applying init and diff results is not gated by
     * scrolling, so a build already finished is still shown.
     */
    private void dispatchMessage(Message msg) {
        if (!mainViewScrolling) {//没在滑动的时候
            //收到这个消息需要刷新交易对调用接口，重新计算买入卖出盘口信息
            if (msg.what == refreshMessageWhat && !isSwitchingMode()) {
                LogUtil.debug("KLineDepthChartChildNewFragment", "MESSAGE_MARKET_REFRESH:");
                loadMarketData();
            }

            if (msg.what == buyMessage) {
                MarketDepth marketDepth = (MarketDepth) msg.obj;
                if (marketDepth != null) {
                    // The chart needs both sides. If either is missing, the loading overlay comes
                    // back instead of a half-drawn chart.
                    if (marketDepth.getBids() != null && marketDepth.getAsks() != null) {
                        updateDepthChart(marketDepth);
                    } else {
                        showDepthLoading();
                        depthDataLoading = true;
                    }
                } else {
                    showDepthLoading();
                    depthDataLoading = true;
                }
            }
            // Each list shows or hides its own loader depending on whether its side arrived. The
            // snapshot is then sent to the executor for sorting and diffing.
            if (msg.what == sellMessage) {
                MarketDepth marketDepth = (MarketDepth) msg.obj;
                if (marketDepth != null) {
                    if (marketDepth.getBids() != null) {
                        if (mDepthInfoViewBuy != null) {
                            mDepthInfoViewBuy.hideLoading();
                        }
                    } else {
                        if (mDepthInfoViewBuy != null) {
                            mDepthInfoViewBuy.showLoading();
                        }
                    }
                    if (marketDepth.getAsks() != null) {
                        if (mDepthInfoViewSell != null) {
                            mDepthInfoViewSell.hideLoading();
                        }
                    } else {
                        if (mDepthInfoViewSell != null) {
                            mDepthInfoViewSell.showLoading();
                        }
                    }
                    updateDepthData(marketDepth);
                } else {
                    if (mDepthInfoViewSell != null && mDepthInfoViewBuy != null) {
                        mDepthInfoViewSell.showLoading();
                        mDepthInfoViewBuy.showLoading();
                    }
                }
            }
        } else {
            LogUtil.debug("KLineDepthChartChildNewFragment", "MESSAGE_MARKET_REFRESH-正在滑动，不更新");
        }

        // Reads the new lists under the same lock the executor writes them under, so a
        // half-written snapshot is never applied.
        synchronized (depthListLock) {
        if (msg.what == initMessage) {//初始化/大数据的时候 处理UI
            //只更新UI
            try {
                if (sellAdapter != null && buyAdapter != null) {
                    // Full replace: the adapters take the new lists, and the old lists become
                    // copies of them. Later diffs then start from exactly what is on screen.
                    sellAdapter.setItems(newSellList);
                    buyAdapter.setItems(newBuyList);

                    oldSellList = new ArrayList<>();
                    oldBuyList = new ArrayList<>();
                    oldSellList.addAll(newSellList);
                    oldBuyList.addAll(newBuyList);
                }
            } catch (Exception e) {
                LogUtil.error("KLineDepthChartChildNewFragment", "DEPTH_DATA_INIT-error:" + e.getMessage());
            }
        }
        // Diff path. Only rows whose price is new or whose amount changed are touched, leaving the
        // others in place.
        if (msg.what == dynamicUpdateMessage) {
            //只更新UI
            LogUtil.debug("KLineDepthChartChildNewFragment", "dynamicSellDepthChange-size:" + newSellList.size());
            LogUtil.debug("KLineDepthChartChildNewFragment", "dynamicBuyDepthChange-size:" + newBuyList.size());

            try {
                updateSellRows(newSellList);
                updateBuyRows(newBuyList);
            } catch (Exception e) {
                LogUtil.error("KLineDepthChartChildNewFragment", "DEPTH_DATA_UPDATE-error:" + e.getMessage());
            }
        }
        }
    }

    //钳制数据以最终更新数据为准
    private void updateSellRows(List<DepthItem> newList) {
        List<DepthChangeState> oldMarkList = new ArrayList<>();
        List<String> newPriceTempList = new ArrayList<>();
        List<DepthItem> oldSellListTempDelete = new ArrayList<>();

        // Every new row starts as DEFAULT. That mark stays only if the old list is empty, because
        // the inner loop then never runs.
        for (int k = 0; k < newList.size(); k++) {
            oldMarkList.add(DepthChangeState.DEFAULT);
        }
        //价格相同，数量不相同，则更新，插入，删除
        for (int i = 0; i < newList.size(); i++) {
            for (int j = 0; j < oldSellList.size(); j++) {
                if (newList.get(i).getPrice().equals(oldSellList.get(j).getPrice())) {//价格相同
                    if (!newList.get(i).getNum().equals(oldSellList.get(j).getNum())) {//数量不同
                        oldMarkList.set(i, DepthChangeState.EXIST_NOT_EQUAL);
                    } else {//数量相同
                        oldMarkList.set(i, DepthChangeState.EXIST_EQUAL);
                    }
                    break;
                } else {//价格不存在
                    // NOT_EXIST is set only after the scan reaches the last old row without a
                    // price match. A match breaks out earlier.
                    if (j == oldSellList.size() - 1) {
                        oldMarkList.set(i, DepthChangeState.NOT_EXIST);
                    }
                }
            }
            newPriceTempList.add(newList.get(i).getPrice());
        }
        //收集待删的数据
        for (int i = 0; i < oldSellList.size(); i++) {
            // Old rows whose price appears nowhere in the new snapshot must leave. They are kept
            // in list order, so the first stale row is replaced first.
            if (newPriceTempList.indexOf(oldSellList.get(i).getPrice()) == -1) {
                oldSellListTempDelete.add(oldSellList.get(i));
            }
        }
        //根据标记加载
        for (int i = 0; i < oldSellList.size(); i++) {
            switch (oldMarkList.get(i)) {
                case EXIST_NOT_EQUAL:
                    if (null != mDepthInfoViewSell && sellAdapter != null) {
                        refreshDepthRow(newList.get(i), mDepthInfoViewSell, sellAdapter, DepthChartInfoFullRecyclerView.DepthSide.SELL);
                    }
                    break;
                case EXIST_EQUAL:
                    break;
                case NOT_EXIST:
                    if (null != mDepthInfoViewSell && sellAdapter != null) {
                        // A new price is only inserted when a stale row is available to remove.
                        // That keeps the adapter at a constant row count.
                        if (oldSellListTempDelete.size() > 0) {//先排除脏数据
                            replaceDepthRow(oldSellListTempDelete.get(0), newList.get(i), mDepthInfoViewSell, sellAdapter, DepthChartInfoFullRecyclerView.DepthSide.SELL);
                            oldSellListTempDelete.remove(0);
                        }
                    }
                    break;
                case NOT_EXIST_DELETE:
                    break;
                case DEFAULT:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same algorithm as updateSellRows, applied to the buy list and its adapter with BUY-side
     * sorting and animations.
     */
    private void updateBuyRows(List<DepthItem> newList) {
        List<DepthChangeState> oldMarkList = new ArrayList<>();
        List<String> newPriceTempList = new ArrayList<>();
        List<DepthItem> oldBuyListTempDelete = new ArrayList<>();

        for (int k = 0; k < newList.size(); k++) {
            oldMarkList.add(DepthChangeState.DEFAULT);
        }
        //价格相同，数量不相同，则更新，插入，删除
        for (int i = 0; i < newList.size(); i++) {
            for (int j = 0; j < oldBuyList.size(); j++) {
                if (newList.get(i).getPrice().equals(oldBuyList.get(j).getPrice())) {//价格相同
                    if (!newList.get(i).getNum().equals(oldBuyList.get(j).getNum())) {//数量不同
                        oldMarkList.set(i, DepthChangeState.EXIST_NOT_EQUAL);
                    } else {//数量相同
                        oldMarkList.set(i, DepthChangeState.EXIST_EQUAL);
                    }
                    break;
                } else {//价格不存在
                    if (j == oldBuyList.size() - 1) {
                        oldMarkList.set(i, DepthChangeState.NOT_EXIST);
                    }
                }
            }
            newPriceTempList.add(newList.get(i).getPrice());
        }
        //收集待删的数据
        for (int i = 0; i < oldBuyList.size(); i++) {
            if (newPriceTempList.indexOf(oldBuyList.get(i).getPrice()) == -1) {
                // Stale buy rows are queued in old-list order, that is from the highest price
                // down. They are consumed front first by the NOT_EXIST branch.
                oldBuyListTempDelete.add(oldBuyList.get(i));
            }
        }
        //根据标记加载
        for (int i = 0; i < oldBuyList.size(); i++) {
            switch (oldMarkList.get(i)) {
                case EXIST_NOT_EQUAL:
                    if (null != mDepthInfoViewBuy && buyAdapter != null) {
                        refreshDepthRow(newList.get(i), mDepthInfoViewBuy, buyAdapter, DepthChartInfoFullRecyclerView.DepthSide.BUY);
                    }
                    break;
                case EXIST_EQUAL:

                    break;
                case NOT_EXIST:
                    if (null != mDepthInfoViewBuy && buyAdapter != null) {
                        if (oldBuyListTempDelete.size() > 0) {//先排除脏数据
                            replaceDepthRow(oldBuyListTempDelete.get(0), newList.get(i), mDepthInfoViewBuy, buyAdapter, DepthChartInfoFullRecyclerView.DepthSide.BUY);
                            oldBuyListTempDelete.remove(0);
                        }
                    }
                    break;
                case NOT_EXIST_DELETE:

                    break;
                case DEFAULT:

                    break;
                default:

                    break;
            }
        }
    }

    //原地更新一行
    private void refreshDepthRow(DepthItem newRow, DepthChartInfoFullRecyclerView depthView,
                                 DepthChartInfoFullAdapter adapter, DepthChartInfoFullRecyclerView.DepthSide side) {
        int idx = indexInCurrentList(newRow, side);
        if (animationEnabled) {
            depthView.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.UPDATE);
        } else {
            depthView.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.NO_ANIMATION);
        }
        switch (side) {
            case BUY:
                if (buyLayoutManager != null) {
                    adapter.removeItem(idx, buyLayoutManager);
                    oldBuyList.remove(idx);
                    adapter.insertItem(idx, newRow, buyLayoutManager);
                    oldBuyList.add(idx, newRow);
                }
                break;
            case SELL:
                if (sellLayoutManager != null) {
                    adapter.removeItem(idx, sellLayoutManager);
                    oldSellList.remove(idx);
                    adapter.insertItem(idx, newRow, sellLayoutManager);
                    oldSellList.add(idx, newRow);
                }
                break;
        }
    }

    /**
     * Position of the first old row with the same price string, or -1 when none matches. Price
     * strings are compared exactly, so "1.0" and "1.00" count as different.
     */
    private int indexInCurrentList(DepthItem row, DepthChartInfoFullRecyclerView.DepthSide side) {
        int position = -1;
        switch (side) {
            case BUY:
                List<String> buyListTemp = new ArrayList<>();
                for (int i = 0; i < oldBuyList.size(); i++) {
                    buyListTemp.add(oldBuyList.get(i).getPrice());
                }
                position = buyListTemp.indexOf(row.getPrice());
                break;
            case SELL:
                List<String> sellListTemp = new ArrayList<>();
                for (int i = 0; i < oldSellList.size(); i++) {
                    sellListTemp.add(oldSellList.get(i).getPrice());
                }
                position = sellListTemp.indexOf(row.getPrice());
                break;
        }
        return position;
    }

    /**
     * Finds where a row belongs by adding it to a copy of the current list, sorting the copy with
     * the same ordering used in buildDepthLists, and returning the row's index. Example: sell list
     * 10,11 plus row 13 sorts to 10,11,13, which gives 2. The old list itself is not changed.
     */
    private int computeInsertIndex(DepthItem row, DepthChartInfoFullRecyclerView.DepthSide side) {
        int position = -1;
        switch (side) {
            case BUY:
                //买降序
                List<DepthItem> buyListTemp = new ArrayList<>(oldBuyList);
                buyListTemp.add(row);
                sortDescending(buyListTemp);
                position = buyListTemp.indexOf(row);
                break;
            case SELL:
                //卖升序
                List<DepthItem> sellListTemp = new ArrayList<>(oldSellList);
                sellListTemp.add(row);
                sortAscending(sellListTemp);
                position = sellListTemp.indexOf(row);
                break;
        }
        return position;
    }

    //先删除再插入至对应位置
    private void replaceDepthRow(DepthItem oldRow, DepthItem newRow,
                                 DepthChartInfoFullRecyclerView depthView,
                                 DepthChartInfoFullAdapter adapter,
                                 DepthChartInfoFullRecyclerView.DepthSide side) {
        int oldIndex = indexOfEntry(oldRow, side);
        int newIndex = computeInsertIndex(newRow, side);
        switch (side) {
            case BUY:
                if (animationEnabled) {
                    // (size + 1) / 2 splits the list in half, rounding the middle row into the
                    // top. With 20 rows, indexes 0 to 9 get INSERT_DOWN and 10 to 19 get
                    // INSERT_TOP; with 5 rows, indexes 0 to 2 count as top.
                    if (oldIndex < (oldBuyList.size() + 1) / 2) {//顶部删除
                        depthView.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.INSERT_DOWN);
                    } else {//底部删除
                        depthView.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.INSERT_TOP);
                    }
                } else {
                    depthView.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.NO_ANIMATION);
                }
                // Both branches do the same thing. The remove index and the insert index are each
                // recomputed right before use, because the removal shifts every later position by
                // one.
                if (oldIndex == newIndex) {
                    if (buyLayoutManager != null) {
                        int position = indexOfEntry(oldRow, side);
                        adapter.removeItem(position, buyLayoutManager);
                        oldBuyList.remove(position);
                        int newPosition = computeInsertIndex(newRow, side);
                        adapter.insertItem(newPosition, newRow, buyLayoutManager);
                        oldBuyList.add(newPosition, newRow);
                    }
                } else {
                    if (buyLayoutManager != null) {
                        int position = indexOfEntry(oldRow, side);
                        adapter.removeItem(position, buyLayoutManager);
                        oldBuyList.remove(position);

                        int newPosition = computeInsertIndex(newRow, side);
                        adapter.insertItem(newPosition, newRow, buyLayoutManager);
                        oldBuyList.add(newPosition, newRow);
                    }
                }
                break;
            case SELL:
                if (animationEnabled) {
                    if (oldIndex < (oldSellList.size() + 1) / 2) {//顶部删除
                        depthView.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.INSERT_DOWN);
                    } else {//底部删除
                        depthView.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.INSERT_TOP);
                    }
                } else {
                    depthView.setDataTypeAndSide(side, DepthChartInfoFullRecyclerView.RowAnimation.NO_ANIMATION);
                }
                if (oldIndex == newIndex) {
                    if (sellLayoutManager != null) {
                        int position = indexOfEntry(oldRow, side);
                        adapter.removeItem(position, sellLayoutManager);
                        oldSellList.remove(position);
                        int newPosition = computeInsertIndex(newRow, side);
                        adapter.insertItem(newPosition, newRow, sellLayoutManager);
                        oldSellList.add(newPosition, newRow);
                    }
                } else {
                    if (sellLayoutManager != null) {
                        int position = indexOfEntry(oldRow, side);
                        adapter.removeItem(position, sellLayoutManager);
                        oldSellList.remove(position);
                        int newPosition = computeInsertIndex(newRow, side);
                        adapter.insertItem(newPosition, newRow, sellLayoutManager);
                        oldSellList.add(newPosition, newRow);
                    }
                }
                break;
        }
    }

    /**
     * Looks up a row with List.indexOf, that is by equals on the row object and not by price
     * alone. It returns -1 when absent.
     */
    private int indexOfEntry(DepthItem row, DepthChartInfoFullRecyclerView.DepthSide side) {
        int idx = -1;
        switch (side) {
            case BUY:
                idx = oldBuyList.indexOf(row);
                break;
            case SELL:
                idx = oldSellList.indexOf(row);
                break;
        }
        return idx;
    }

    /**
     * Restarts the periodic refresh. Any existing timer is cancelled first so only one keeps
     * ticking, and a fresh Timer fires at once and then every 3000 ms. Each tick runs on the
     * timer's thread and only posts a message, so the actual fetch runs on the Handler's thread.
     */
    public void startRefreshTimer() {
        LogUtil.debug("KLineDepthChartChildNewFragment", "startTimer");
        // Hard stop after more than 100 net schedules. Calls beyond that point create no timer.
        if (timerCount > 100) {
            return;
        }
        try {
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                timerCount = timerCount - 1;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("KLineDepthChartChildNewFragment", "START-stopTimer-timer-error:" + e.getMessage());
        }
        TimerTask mRefreshTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = refreshMessageWhat;
                handler.removeMessages(message.what);
                handler.sendMessage(message);
            }
        };
        // A cancelled Timer cannot schedule again, which is why the field was nulled above and a
        // new Timer is built here.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        try {
            timerCount = timerCount + 1;
            refreshTimer.schedule(mRefreshTask, 0, 1000 * 3);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("KLineDepthChartChildNewFragment", "schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * Cancels and drops the timer, and counts one cancellation. Calling it with no timer running
     * changes nothing.
     */
    public void stopRefreshTimer() {
        LogUtil.debug("KLineDepthChartChildNewFragment", "stopTimer");
        try {
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                timerCount = timerCount - 1;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("KLineDepthChartChildNewFragment", "stopTimer-timer-error:" + e.getMessage());
        }
    }

    /**
     * Returning false leaves every touch for the child views, so the lists and the chart still
     * scroll and respond to taps. Dragging also hides the chart's detail popup.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindTouchListener() {
        if (mainView != null) {
            mainView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int action = motionEvent.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            LogUtil.debug("KLineDepthChartChildNewFragment", "ACTION_DOWN");
                            break;
                        case MotionEvent.ACTION_MOVE://滑动中
                            LogUtil.debug("KLineDepthChartChildNewFragment", "ACTION_MOVE");
                            if (depthView != null) {
                                depthView.hideDetail();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            LogUtil.debug("KLineDepthChartChildNewFragment", "ACTION_UP");
                            // falls through: an up event is logged as cancel as well
                        case MotionEvent.ACTION_CANCEL:
                            LogUtil.debug("KLineDepthChartChildNewFragment", "ACTION_CANCEL");
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Reads the pair symbol passed by newInstance and looks up its visible configuration. The pair
     * codes are filled only when a configuration is found.
     */
    private void readArguments() {
        if (getArguments() != null) {
            defaultPair = getArguments().getString("SYMBOL");
            platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(defaultPair);

            if (platformSet != null) {
                pairCode = platformSet.getCurrencyType();
                exchangeCode = platformSet.getExchangeType();
            }
        }
    }

    /**
     * Switches the fragment to another pair. An invalid configuration is ignored. With a socket
     * connection and a non-blank current symbol, the old channel is removed first, then the new
     * pair's fields and precision are applied. Data is reloaded only on an initial load while
     * visible; otherwise the views are just cleared. A null argument only reapplies precision for
     * the current pair.
     */
    public void bindPlatformSet(PlatformSet tPlatformSet, boolean initLoad) {
        if (tPlatformSet != null && !tPlatformSet.isValid()) return;
        if (tPlatformSet != null) {
            // emptyText + emptyText is the symbol key when neither code is set. In that case there
            // is no old channel to drop.
            if (WsConnectionState.connected && !getSymbolKey().equals(emptyText + emptyText)) {
                unsubscribeOrDeleteChannel();
            }
            applyPlatformSet(tPlatformSet);

            if (initLoad && uiVisible) {
                resetDepthState();
                //ws 退订老消息 发起新消息
                setSwitchMode(true);
                loadMarketData();
                if (WsConnectionState.connected) {
                    setSwitchMode(false);
                    subscribeDepthChannel();
                }
            } else {
                resetDepthState();
            }
            singleRequest = true;
        } else {
            applyPrecision();
        }
    }

    /**
     * Copies codes and symbol from the configuration. pendingValue becomes "base/quote", which
     * resolveTransPair can split again. Precision is then reapplied for the new pair.
     */
    private void applyPlatformSet(PlatformSet platformSet) {
        this.platformSet = platformSet;
        pairCode = platformSet.getCurrencyType();
        exchangeCode = platformSet.getExchangeType();
        defaultPair = platformSet.getSymbol();
        pendingValue = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();
        applyPrecision();
        LogUtil.debug("KLineDepthChartChildNewFragment", "loadData-:transPairLeft:" + pairCode + "-transPairRight:" + exchangeCode);
    }

    /**
     * Builds one adapter per side and attaches it. Both lists stay invisible until
     * configureDepthView has set the number scales. Layout managers are cached because every row
     * edit in refreshDepthRow and replaceDepthRow needs them.
     */
    private void initDepthAdapters() {
        if (null != mDepthInfoViewSell && null != mDepthInfoViewBuy) {
            LogUtil.debug("KLineDepthChartChildNewFragment", "initDepthAdapter");

            buyAdapter = new DepthChartInfoFullAdapter(activity, null,
                    DepthChartInfoFullRecyclerView.DepthSide.BUY, DepthChartInfoFullRecyclerView.DepthStyle.DEFAULT,
                    DepthChartInfoFullAdapter.DepthKlineMode.KLINE_NEW);

            sellAdapter = new DepthChartInfoFullAdapter(activity, null,
                    DepthChartInfoFullRecyclerView.DepthSide.SELL, DepthChartInfoFullRecyclerView.DepthStyle.DEFAULT,
                    DepthChartInfoFullAdapter.DepthKlineMode.KLINE_NEW);

            setupRecyclerHeights();

            mDepthInfoViewBuy.setAdapter(buyAdapter);
            mDepthInfoViewSell.setAdapter(sellAdapter);

            mDepthInfoViewSell.setVisibility(View.INVISIBLE);
            mDepthInfoViewBuy.setVisibility(View.INVISIBLE);

            mDepthInfoViewBuy.setDisplaySize(displayCount);
            mDepthInfoViewSell.setDisplaySize(displayCount);

            // The buy list scrolls to its top and the sell list to its bottom, so the best bid and
            // the best ask both sit next to the price divider.
            mDepthInfoViewBuy.setAutoScroll(DepthChartInfoFullRecyclerView.AutoScrollPosition.TOP);
            mDepthInfoViewSell.setAutoScroll(DepthChartInfoFullRecyclerView.AutoScrollPosition.BOTTOM);
            mDepthInfoViewSell.setLayoutAnimation(activity);
            mDepthInfoViewBuy.setLayoutAnimation(activity);

            sellLayoutManager = mDepthInfoViewSell.getLayoutManager();
            buyLayoutManager = mDepthInfoViewBuy.getLayoutManager();
        }
        //UpdateUI
        configureDepthView();
    }

    /**
     * Sets the chart's fixed display options, including the detail popup on single tap and on long
     * press. It then applies the decimal scales to both adapters and makes the lists visible.
     */
    private void configureDepthView() {
        if (depthView != null) {
            depthView.setShowMatch(true);
            depthView.setShowDetailLine(false);
            depthView.setShowDetailSingleClick(true);
            depthView.setLongPressSwitch(false);
            depthView.setShowDetailLongPress(true);
            depthView.setDetailCircleRadius(DensityUtil.dp2px(activity, 2f));
            depthView.setDetailCircleStrokeWidth(DensityUtil.dp2px(activity, 2.5f));
            depthView.setBisectionWidth(true);
            depthView.setDetailTextSize(12);
        }
        if (buyAdapter != null && sellAdapter != null && null != mDepthInfoViewSell && null != mDepthInfoViewBuy) {
            buyAdapter.setPriceScale(priceDeep);
            buyAdapter.setAmountScale(amountDeep);

            sellAdapter.setPriceScale(priceDeep);
            sellAdapter.setAmountScale(amountDeep);

            mDepthInfoViewSell.setVisibility(View.VISIBLE);
            mDepthInfoViewBuy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the pair's price and amount decimals and pushes them to both adapters, the chart and
     * the column titles. If the pair's precision record is missing or empty, it triggers a refresh
     * of all pairs and leaves the current scales in place.
     */
    private void applyPrecision() {
        if (platformSet == null) {
            platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(defaultPair);
        }
        if (platformSet != null) {
            if (!platformSet.isValid()) return;

            TransPairs transPairs = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());
            if (transPairs != null && transPairs.getExchangeBixDian() != null && !transPairs.getExchangeBixDian().equals("")
                    && transPairs.getNumberBixDian() != null && !transPairs.getNumberBixDian().equals("")) {
                // Integer.parseInt throws on a non-numeric value. Only null and empty strings are
                // screened out above.
                priceDeep = Integer.parseInt(transPairs.getExchangeBixDian());
                amountDeep = Integer.parseInt(transPairs.getNumberBixDian());
                sellAdapter.setAmountScale(amountDeep);
                sellAdapter.setPriceScale(priceDeep);
                buyAdapter.setAmountScale(amountDeep);
                buyAdapter.setPriceScale(priceDeep);

                if (null != depthView) {
                    depthView.setAmountDeep(amountDeep);
                    depthView.setPriceDeep(priceDeep);

                    depthView.setDetailPriceTitle(activity.getResources().getString(R.string.depth_view_click_price) + "（" + pairCode + "）：");
                    depthView.setDetailVolumeTitle(activity.getResources().getString(R.string.depth_view_click_vol) + "：");
                }

                if (null != tvDepthDataTitleTextBuy && null != tvDepthDataTitleTextSell && null != tvDepthDataTitleTextPrice) {
                    if (1 == ChangeLanguageHelper.getLanguageId()) {
                        tvDepthDataTitleTextBuy.setText(activity.getResources().getString(R.string.child_depth_title_buy) + " " + activity.getResources().getString(R.string.child_depth_title_amount) + "（" + pairCode.toUpperCase() + "）");
                        tvDepthDataTitleTextSell.setText(activity.getResources().getString(R.string.child_depth_title_amount) + " （" + pairCode.toUpperCase() + "）" + activity.getResources().getString(R.string.child_depth_title_sell));
                    } else {
                        tvDepthDataTitleTextBuy.setText(activity.getResources().getString(R.string.child_depth_title_buy) + " " + activity.getResources().getString(R.string.child_depth_title_amount) + "（" + pairCode.toUpperCase() + "）");
                        tvDepthDataTitleTextSell.setText(activity.getResources().getString(R.string.child_depth_title_amount) + " （" + pairCode.toUpperCase() + "）" + activity.getResources().getString(R.string.child_depth_title_sell));
                    }
                    tvDepthDataTitleTextPrice.setText(activity.getResources().getString(R.string.child_depth_title_price) + " (" + exchangeCode.toUpperCase() + ")");
                }

                LogUtil.debug("KLineDepthChartChildNewFragment", "getPrecision-" + platformSet.getSymbol() + "-priceDeep:" + priceDeep + "-amountDeep" + amountDeep);
            } else {
                MarketApi.fetchAllPairs(activity, null);
            }
        }
    }

    /**
     * Recovers the pair codes when they are blank. It falls back to the persisted "TRANS_SYMBOL"
     * for the symbol, then splits pendingValue on "/". Example: "aaa/bbb" gives pairCode "aaa" and
     * exchangeCode "bbb". The placeholder "--/--" is replaced by the configuration's own codes
     * instead of being split.
     */
    private void resolveTransPair() {
        if (defaultPair == null) {
            defaultPair = SettingsManager.getInstance().getString("TRANS_SYMBOL", emptyText);
        }

        if (defaultPair != null) {
            platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(defaultPair);
        }

        if (platformSet != null) {
            if (pendingValue != null) {
                if (!platformSet.isValid()) return;

                if (!pendingValue.equals("--/--")) {
                    String[] arr = pendingValue.split("/");
                    pairCode = arr[0];
                    exchangeCode = arr[1];
                    defaultPair = platformSet.getSymbol();
                } else {
                    pendingValue = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();
                }
            }
        }
    }

    // Extracts the market part from a channel like "..._<market>default..."
    private String getWsSymbolName(String channel) {
        // Returned unchanged when the channel is null, has no "default" marker, or cannot be
        // parsed. updateWsSendMessage then ignores the payload.
        String symbolName = "defaultMarket";
        if (channel != null) {
            try {
                if (channel.contains("default".toLowerCase())) {
                    // Takes the text before "default" and then keeps what follows the last
                    // underscore. Example: "dish_length_20_xyzdefault" becomes
                    // "dish_length_20_xyz", then "xyz".
                    symbolName = channel.split("default")[0];
                    symbolName = symbolName.substring(symbolName.lastIndexOf("_") + 1);
                }
            } catch (Exception e) {
                LogUtil.error("KLineDepthChartChildNewFragment", "WS-Market 截取失败");
            }
        }
        return symbolName;
    }

    /**
     * Copies only price, rate and both sides from the socket payload, so socket and HTTP data take
     * the same MarketDepth path.
     */
    private MarketDepth getMarketDepth(WsDishBean wsDishBean){
        MarketDepth marketDepth = new MarketDepth();
        marketDepth.setCurrentPrice(wsDishBean.getCurrentPrice());
        marketDepth.setRate(wsDishBean.getRate());
        marketDepth.setAsks(wsDishBean.getAsks());
        marketDepth.setBids(wsDishBean.getBids());
        return marketDepth;
    }

    private void updateDepthData(MarketDepth marketDepth) {
        try {
            submitDepthBuild(marketDepth);
        } catch (Exception e) {
            LogUtil.error("KLineDepthChartChildNewFragment", "updateDepthData-error:" + e.getMessage());
        }
    }

    /**
     * The symbol travels under the "SYMBOL" argument key, which readArguments reads back.
     */
    public static KLineDepthChartChildNewFragment newInstance(String currentToken) {
        Bundle args = new Bundle();
        args.putString("SYMBOL", currentToken);
        KLineDepthChartChildNewFragment fragment = new KLineDepthChartChildNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The first snapshot after creation goes through the separate buy and sell setters, and later
     * ones through setData. The chart becomes visible 100 ms after its data is set. Errors are
     * logged and leave the overlay in place.
     */
    private void updateDepthChart(MarketDepth marketDepth) {
        try {
            if (null != depthView) {
                LogUtil.debug("KLineDepthChartChildNewFragment", "updateDepthChart" + " buy-size:" + marketDepth.getBids().length + "-sell-size:" + marketDepth.getAsks().length);
                if (firstLoad) {
                    depthView.setBuyDataList(toBidPoints(marketDepth));
                    depthView.setSellDataList(toAskPoints(marketDepth));
                    firstLoad = false;
                } else {
                    depthView.setData(toBidPoints(marketDepth), toAskPoints(marketDepth));
                }
                hideDepthLoadingDelayed();

                singleRequest = false;//数据请求成功
            }

        } catch (Exception e) {
            LogUtil.error("KLineDepthChartChildNewFragment", "updateDepthChart-error:" + e.getMessage());
        }
    }

    /**
     * Re-registers the theme through the base class, then repaints this fragment's views.
     */
    @Override
    public void onHide() {
        LogUtil.debug("KLineDepthChartChildNewFragment", "notifyByThemeChanged");
        registerAndApplyTheme();
        updateThemeColors();
    }

    /**
     * Same ordering as the sell sort in buildDepthLists. computeInsertIndex relies on this, so a
     * row's computed position matches where a full rebuild would put it.
     */
    public static void sortAscending(List<DepthItem> list) {
        Collections.sort(list, (o1, o2) -> {
            Double priceO1 = NumberUtil2.toDouble(o1.getPrice());
            Double priceO2 = NumberUtil2.toDouble(o2.getPrice());
            double result = priceO1 - priceO2;
            if (result == 0) {
                return o1.getNum().compareTo(o2.getNum());
            } else if (result > 0) {
                return 1;
            } else if (result < 0) {
                return -1;
            } else {//比较o1 = o2
                return 0;
            }
        });
    }

    /**
     * Same ordering as the buy sort in buildDepthLists: price descending, then getNum descending
     * on ties.
     */
    public static void sortDescending(List<DepthItem> list) {
        Collections.sort(list, (o1, o2) -> {
            Double priceO1 = NumberUtil2.toDouble(o1.getPrice());
            Double priceO2 = NumberUtil2.toDouble(o2.getPrice());
            double result = priceO2 - priceO1;
            if (result == 0) {
                return o2.getNum().compareTo(o1.getNum());
            } else if (result > 0) {
                return 1;
            } else if (result < 0) {
                return -1;
            } else {//比较o1 = o2
                return 0;
            }
        });
    }

    /**
     * Converts each bid [price, volume] to a chart point through BigDecimal. Trade type 0 marks it
     * as a buy point. A null snapshot or null bids yield an empty list.
     */
    private List<Depth> toBidPoints(MarketDepth marketDepth) {
        List<Depth> bidsArray = new ArrayList<>();
        if (marketDepth != null && marketDepth.getBids() != null) {
            int length = marketDepth.getBids().length;
            for (int i = 0; i < length; i++) {
                Depth depth = new Depth();
                depth.setPrice(NumberUtil2.toBigDecimal(marketDepth.getBids()[i][0]).doubleValue());
                depth.setVolume(NumberUtil2.toBigDecimal(marketDepth.getBids()[i][1]).doubleValue());
                depth.setTradeType(0);
                bidsArray.add(depth);
            }
        }
        return bidsArray;
    }

    /**
     * Converts each ask [price, volume] to a chart point in the same way as bids, with trade type
     * 1 marking it as a sell point.
     */
    private List<Depth> toAskPoints(MarketDepth marketDepth) {
        List<Depth> askArray = new ArrayList<>();
        if (marketDepth != null && marketDepth.getBids() != null) {
            int length = marketDepth.getAsks().length;
            for (int i = 0; i < length; i++) {
                Depth depth = new Depth();
                depth.setPrice(NumberUtil2.toBigDecimal(marketDepth.getAsks()[i][0]).doubleValue());
                depth.setVolume(NumberUtil2.toBigDecimal(marketDepth.getAsks()[i][1]).doubleValue());
                depth.setTradeType(1);
                askArray.add(depth);
            }
        }
        return askArray;
    }


    /**
     * Per-row result of the diff in updateSellRows and updateBuyRows. Only EXIST_NOT_EQUAL and
     * NOT_EXIST lead to an edit; the other states leave the row alone.
     */
    enum DepthChangeState {
        EXIST_NOT_EQUAL,
        NOT_EXIST,
        EXIST_EQUAL,
        NOT_EXIST_DELETE,
        DEFAULT;
    }

}
