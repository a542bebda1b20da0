package com.zb.newapp.module.trans.kline.detail.second_old;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import com.zb.newapp.R;
import com.zb.newapp.entity.BTC123MarketData;
import com.zb.newapp.entity.ChartData;
import com.zb.newapp.entity.MarketDataListResult;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.module.trans.TransBaseFragment;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.view.loading.LoadingFrameLayout;
import com.zb.newapp.view.popup.MyPopupWindow;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;
import com.garmevex.exchange.klinechart.KLineEntry;
import com.garmevex.exchange.klinechart.adapter.KLineDataAdapter;
import com.garmevex.exchange.klinechart.view.BaseKLineChartView;
import com.garmevex.exchange.klinechart.view.KLineChartView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class KLineChartDetailFragment extends TransBaseFragment {

    KLineChartView kLineChartView;
    LinearLayout llDepthView;
    LoadingFrameLayout depthLoading;

    LinearLayout llSelectTimeMin;
    LinearLayout llSelectMinute;
    LinearLayout llSelectHour;
    LinearLayout llSelectDay;
    LinearLayout llSelectDepth;
    LinearLayout llDepthLayout;

    FragmentHandler handler;
    private TypedCallback tickerCallback;
    private TypedCallback klineHttpCallback;
    private TypedCallback klineWsCallback;
    private KLineDataAdapter chartAdapter;


    private MyPopupWindow minutePopup;
    private MyPopupWindow hourPopup;
    private MyPopupWindow dayPopup;

    private Switch swIndexSwitch;

    private ImageView actionIcon;

    private int priceDeep = 8;// 精度
    private String currentPair;
    public boolean depthVisible;
    private boolean switchPairFlag = false;
    private boolean kLineInitFlag = false;
    private boolean isTimeFlag = false;
    private boolean klineRequestError = false;
    private boolean dataRequestError = false;
    private boolean singleRequestKLineError = false;
    private boolean singleRequestFlag = false;
    private boolean isCreateFlag = false;
    private boolean isWsFirst = false;
    private boolean isWsAddFirst = false;

    private boolean isSingleRequest = false;

    private List<KLineEntry> klineDataList = null;

    private int lastIndicatorIndex;
    private int msgChildIndex;
    private int bindMessageWhat;
    private int msgPeriod;

    private ProgressSubscriber depthDataSource;

    private boolean nowChangeFlag;

    enum KLinePeriod {
        Min1,
        M1,
        M3,
        M5,
        M15,
        M30,
        H1,
        H2,
        H4,
        H6,
        H12,
        D1,
        D3,
        W1,
        Mon1,
        DEPTH
    }

    enum ChartType {
        KLINE,
        DEPTH
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; messages are dropped once
     * the fragment is gone or being removed. The cast assumes it only wraps a
     * KLineChartDetailFragment.
     */
    public static class FragmentHandler extends Handler {
        private WeakReference<Fragment> fragmentRef;

        FragmentHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null && !fragmentRef.get().isRemoving()) {
                ((KLineChartDetailFragment) fragmentRef.get()).handleMessageEvent(msg);
            }
        }
    }

    private void initCallbacks() {
        tickerCallback = new TypedCallback<MarketDataListResult>() {

            @Override
            public void onError(int state, String message) {
                LogUtil.error("KLineChartDetailFragment", "onError-state:" + state + "-message:" + message);

                // An error also clears switchPairFlag, so the next response after a switch is not
                // dropped by mistake.
                dataRequestError = true;
                if (switchPairFlag) {
                    switchPairFlag = false;
                }
            }

            @Override
            public void onNext(MarketDataListResult marketDataListResult) {
                // A set switchPairFlag marks this response as belonging to the pair shown before a
                // switch, so it is consumed once and discarded.
                if (switchPairFlag) {
                    switchPairFlag = false;
                    return;
                }
                if (marketDataListResult != null && marketDataListResult.isSuc()) {
                    List<BTC123MarketData> dataList = marketDataListResult.getDatas();

                    List<TickerData> tickerList = new ArrayList<>();
                    // Each ticker is tagged with its entry's symbol and name. A null data list
                    // from a successful result would throw here.
                    for (int i = 0; i < dataList.size(); i++) {
                        TickerData ticker = dataList.get(i).getTicker();
                        ticker.setSymbol(dataList.get(i).getSymbol());
                        ticker.setcName(dataList.get(i).getcName());
                        tickerList.add(ticker);
                    }

                    // Only the first entry's ticker is posted. An empty list clears the shown data
                    // instead.
                    if (dataList.size() > 0) {
                        TickerData nowTickerData = dataList.get(0).getTicker();
                        if (tickerList.size() > 0) {
                            if (!isSwitchMode() && isTimeFlag) {
                                Message msg = new Message();
                                msg.what = msgChildIndex;
                                msg.obj = nowTickerData;
                                // Removing pending messages with the same what first leaves at
                                // most one queued ticker, the newest.
                                handler.removeMessages(msg.what);
                                handler.sendMessage(msg);
                            } else {
                                LogUtil.debug("KLineChartDetailFragment", "UPDATE_Market-no:正在切换不更新");
                                LogUtil.debug("KLineChartDetailFragment", "isSwitchMode():" + isSwitchMode());
                                LogUtil.debug("KLineChartDetailFragment", "isTimeFlag:" + isTimeFlag);

                                // While switching, or before the time flag is set, the ticker is
                                // not applied; sliding stops, and the depth view restarts its
                                // timer.
                                setSliding(false);
                                if (depthVisible) {
                                    //启动定时器
                                    startTimer();
                                }
                            }
                        }
                    } else {
                        clearData();
                    }
                }
            }
        };

        klineHttpCallback = new TypedCallback<ChartData>() {

            @Override
            public void onError(int state, String message) {
                LogUtil.error("KLineChartDetailFragment", "onError-state:" + state + "-message:" + message);
                // The retry timer starts only on the first failure in a row; a later success
                // clears singleRequestFlag. While it is set, reloadChart does not issue its own
                // request.
                if (!singleRequestFlag) {
                    singleRequestFlag = true;
                    //启动定时器
                    startTimer();
                }
                //请求失败则为true
                klineRequestError = true;
                if (switchPairFlag) {
                    switchPairFlag = false;
                }
                if (isSwitchMode()) {
                    setSliding(false);
                }

            }

            @Override
            public void onNext(ChartData chartData) {
                if (singleRequestFlag) {
                    singleRequestFlag = false;
                }
                if (switchPairFlag) {
                    switchPairFlag = false;
                    return;
                }

                // In switch mode the HTTP data is never applied; only the sliding state is reset.
                if (isSwitchMode()) {
                    setSliding(false);
                    if (depthVisible) {
                        //启动定时器
                        startTimer();
                    }

                } else if (!isSwitchMode() && isTimeFlag) {
                    LogUtil.debug("KLineChartDetailFragment", "UPDATE_KLINE-HTTP");
                    updateKLineAsync(chartData, false);
                } else {
                    LogUtil.debug("KLineChartDetailFragment", "UPDATE_KLINE-no:正在切换不更新");
                    LogUtil.debug("KLineChartDetailFragment", "isSwitchMode():" + isSwitchMode());
                    LogUtil.debug("KLineChartDetailFragment", "isTimeFlag:" + isTimeFlag);

                    setSliding(false);
                    if (depthVisible) {
                        //启动定时器
                        startTimer();
                    }
                }

            }

        };

        klineWsCallback = new TypedCallback<ChartData>() {
            @Override
            public void onError(int state, String message) {
                LogUtil.error("KLineChartDetailFragment", "mKLineOnNextWs-onError-state:" + state + "-message:" + message);

                if (isSingleRequestMode()) {
                    //请求失败则为true
                    singleRequestKLineError = true;
                    //启动定时器
                    startTimer();
                }
            }

            @Override
            public void onNext(ChartData chartData) {
                // Socket pushes are handled here only in single-request mode. The first one ends
                // that mode, so later pushes are ignored by this callback.
                if (!isSingleRequestMode()) {
                    return;
                }

                LogUtil.debug("KLineChartDetailFragment", "UPDATE_KLINE-WS");
                LogUtil.info("KLineChartDetailFragment", "doSingleRequestKLineAllData-K线首次取HTTP全量数据");

                setSingleRequest(false);
                singleRequestKLineError = false;

                // The second argument is true for socket data and false for HTTP data.
                updateKLineAsync(chartData, true);

            }
        };
    }

    private void initListeners() {
        kLineChartView.setOnSelectedChangedListener(new BaseKLineChartView.OnSelectedChangedListener() {
            @Override
            public void onSelectedChanged(BaseKLineChartView view, Object point, int index) {
                // selection changes are ignored
            }
        });
        llSelectTimeMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTimeMinClick();
            }
        });
        llSelectMinute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popups are null until initPopups has run, so a click before that does
                // nothing.
                if (minutePopup != null) {
                    minutePopup.showAtAnchor(view, 2, 3, 0, 0);
                }
            }
        });
        llSelectHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hourPopup != null) {
                    hourPopup.showAtAnchor(view, 2, 3, 0, 0);
                }
            }
        });
        llSelectDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dayPopup != null) {
                    dayPopup.showAtAnchor(view, 2, 3, 0, 0);
                }
            }
        });
        llSelectDepth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToDepthMode(true);
            }
        });
    }

    private void initPopups() {
        // 分钟
        View minuteContentView = getLayoutInflater().inflate(R.layout.popup_kline_select_minute, null);
        // All three popups are built the same way; their item views are bound only after each
        // popup exists.
        MyPopupWindow.Builder minuteBuilder = MyPopupWindow.Builder.create(activity, minuteContentView);
        minuteBuilder.setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        minuteBuilder.setDimAmount(1f);
        minuteBuilder.setFocusable(true);
        minuteBuilder.setAnimationStyle(R.style.LeftTopPopAnim);
        minuteBuilder.setAnimated(false);
        minutePopup = minuteBuilder.build();
        bindMinuteViews(minuteContentView);

        // 小时
        View hourContentView = getLayoutInflater().inflate(R.layout.popup_kline_select_hour, null);
        MyPopupWindow.Builder hourBuilder = MyPopupWindow.Builder.create(activity, hourContentView);
        hourBuilder.setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        hourBuilder.setDimAmount(1f);
        hourBuilder.setFocusable(true);
        hourBuilder.setAnimationStyle(R.style.LeftTopPopAnim);
        hourBuilder.setAnimated(false);
        hourPopup = hourBuilder.build();
        bindHourViews(hourContentView);

        // 日
        View dayContentView = getLayoutInflater().inflate(R.layout.popup_kline_select_day, null);
        MyPopupWindow.Builder dayBuilder = MyPopupWindow.Builder.create(activity, dayContentView);
        dayBuilder.setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dayBuilder.setDimAmount(1f);
        dayBuilder.setFocusable(true);
        dayBuilder.setAnimationStyle(R.style.LeftTopPopAnim);
        dayBuilder.setAnimated(false);
        dayPopup = dayBuilder.build();
        bindDayViews(dayContentView);
    }

    private void setupModeSwitch() {
        setModeSwitchListener();
    }


    private boolean isCreated() {
        return isCreateFlag;
    }

    private boolean isSingleRequestMode(){
        return isSingleRequest;
    }
    private boolean isWsFirstMode(){
        return isWsFirst;
    }


    /**
     * Synchronized because it can be reached from the async K-line update as well as from the UI.
     */
    private synchronized void updateChart() {
        if (kLineChartView == null) {
            return;
        }
        if (chartAdapter == null) {
            return;
        }

        // The adapter gets the new list before sizing, so the candle count below matches what is
        // drawn.
        chartAdapter.setData(getKLineDataList());

        // 数据不足一屏时留出右侧空白
        if (isCreated() && getKLineDataList() != null) {
            int nowDataSize = getKLineDataList().size();
            int maxCandleSize = kLineChartView.getOneScreenMaxCandleSize();
            float candleWidth = kLineChartView.getCandleWidth();
            // With less than one screen of candles, the empty slots become over-scroll space. For
            // example, 60 slots, 40 candles, width 10, min right 50 and radius 8 give 20*10 + 50 -
            // 4 = 246.
            if (nowDataSize < maxCandleSize) {
                float differenceVal = (maxCandleSize - nowDataSize) * candleWidth + kLineChartView.getMinRightWidth() - (kLineChartView.getCircleRadius() / 2.0F);
                kLineChartView.setOverScrollRange(differenceVal);
                kLineChartView.setLessData(true);
            } else {
                kLineChartView.setLessData(false);
                updateOverScrollRange();
            }
        }

        if (WsConnectionState.connected) {
            // The chart is notified only once per created flag. The very first draw skips
            // scrollToEnd because kLineInitFlag is still false.
            if (isCreated()) {
                kLineChartView.notifyChanged();
                if (kLineInitFlag) {
                    kLineChartView.scrollToEnd();
                }
                kLineInitFlag = true;
                setCreateFlag(false);
            }

        } else {
            if (isCreated()) {
                kLineChartView.notifyChanged();
                if (kLineInitFlag) {
                    kLineChartView.scrollToEnd();
                }
                kLineInitFlag = true;
                setCreateFlag(false);
            }
        }

    }

    /**
     * Sets the create flag so the next updateChart call notifies the chart again.
     */
    private void refreshState() {
        setCreateFlag(true);
        setRefreshPending(true);
    }

    private void updateOverScrollRange() {
        if (kLineChartView == null) {
            return;
        }

        // The right margin widens with price precision so longer price labels fit. For example,
        // priceDeep 8 gives 92dp; values above 15 keep the 78dp default.
        float width = DensityUtil.dip2px(activity, 78.0F);
        if (priceDeep <= 2) {
            width = DensityUtil.dip2px(activity, 78.0F);
        } else if (priceDeep <= 4) {
            width = DensityUtil.dip2px(activity, 78.0F);
        } else if (priceDeep <= 6) {
            width = DensityUtil.dip2px(activity, 85.0F);
        } else if (priceDeep <= 8) {
            width = DensityUtil.dip2px(activity, 92.0F);
        } else if (priceDeep <= 10) {
            width = DensityUtil.dip2px(activity, 108.0F);
        } else if (priceDeep <= 12) {
            width = DensityUtil.dip2px(activity, 120.0F);
        } else if (priceDeep <= 15) {
            width = DensityUtil.dip2px(activity, 135.0F);
        }

        // The same width is used for both the over-scroll range and the right axis area.
        kLineChartView.setOverScrollRange(width);
        kLineChartView.setRightWidth(width);
    }

    private void reloadChart() {
        // Old data is cleared before any new request, so a late response is not drawn over an
        // empty chart.
        clearData();
        clearKLineData();

        if (!singleRequestFlag) {
            setSliding(true);
            requestData();
        }

        // Marks the chart as created so the next updateChart redraws and sizes it.
        setCreateFlag(true);
        resumeChart();

        // Subscribes only while the socket is connected; otherwise the HTTP request is the only
        // source.
        if (WsConnectionState.connected) {
            bindSubscription();
        }

    }

    private void showDepthLoading() {
        // Does nothing unless both views exist.
        if (depthLoading != null && llDepthView != null) {
            depthLoading.setVisibility(View.VISIBLE);
            llDepthView.setVisibility(View.GONE);
        }
    }

    private void hideDepthView() {
        if (llDepthLayout == null || kLineChartView == null) {
            return;
        }

        // Depth mode is turned off before the views change, so the K-line chart is shown in K-line
        // mode.
        setDepthMode(false, false);

        llDepthLayout.setVisibility(View.GONE);
        kLineChartView.setVisibility(View.VISIBLE);
    }


    private void onTimeMinClick() {
        setTimeMinSelected(true);
    }


    private void unbindTickerSubscription() {
        // Subscribe and unsubscribe must build the same channel name from the current symbol key,
        // or the old channel stays subscribed.
        String channelName = "top_single_" + getSymbolKey();
        LogUtil.debug("KLineChartDetailFragment", "unBindTickerOrDeleteSubscription-channel:" + channelName);
        WebSocketManager.getInstance().unsubscribeChannel(channelName);
    }

    private void bindTickerSubscription() {
        String channelName = "top_single_" + getSymbolKey();
        LogUtil.debug("KLineChartDetailFragment", "bindTickerSubscription-channel:" + channelName);
        WebSocketManager.getInstance().subscribeChannel(channelName);
    }


}
