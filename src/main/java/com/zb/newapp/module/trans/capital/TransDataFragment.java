/*
 * Shows capital-flow data for one trading pair: a line chart of values from the most recent six
 * hours, a pie chart and two bar charts of buy and sell volume split by order size, a table of
 * historical fund flow, and a list of large trades. requestData sends four HTTP requests in a row.
 * Each typed callback wraps its result in a Message for messageHandler, which calls the matching
 * update method on its own thread, and only while the fragment is added. A Timer asks for a new
 * requestData every 20 seconds, skipping its first tick. The first-init flags decide whether chart
 * setup runs as a first render and whether the scroll view jumps back to the top.
 */
package com.zb.newapp.module.trans.capital;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.entity.CapitalFlow;
import com.zb.newapp.entity.CapitalFlow.BigRecord;
import com.zb.newapp.entity.CapitalFlow.FundDistribute;
import com.zb.newapp.entity.CapitalFlow.HistoryFunds;
import com.zb.newapp.entity.CapitalFlow.Kline;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.module.trans.TransTypeFragment;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ConfigUtils;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.ListViewHeightHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ThemeUtils;
import com.zb.newapp.view.loading.DepthLoading;
import com.zb.newapp.view.scrollview.ScrollViewForList;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 交易资金流模块
 */
public class TransDataFragment extends TransTypeFragment {
    /**
     * Show the total buy and sell volume. Every method that uses them checks for null first, so
     * fund-count updates are skipped while either one is unset.
     */
    protected TextView mTvFundCountSell;
    protected TextView mTvFundCountBuy;
    /**
     * Loading placeholders, one per chart. A showXLoading method shows the placeholder and hides
     * its chart. The matching showXDelayed method reverses that 200 ms after a response arrives.
     */
    protected DepthLoading flLoadingLineChart;
    protected DepthLoading flLoadingPieChart;
    protected DepthLoading flLoadingBarChartSell;
    protected DepthLoading flLoadingBarChartBuy;
    protected TextView tv_history_state;
    protected TextView tv_bigRecord_state;
    protected ScrollViewForList listview_history;
    protected ScrollViewForList listview_bigRecord;
    /**
     * Built by initCallbacks inside initView and handed to each ProgressSubscriber. Their onNext
     * methods only post messages; the drawing happens later in messageHandler.
     */
    private TypedCallback fundDistributeCallback;
    private TypedCallback bigRecordCallback;
    private TypedCallback klineCallback;
    private TypedCallback historyFundsCallback;
    /**
     * Bind historyList and bigRecordList to their list views. Each update method refills the
     * backing list and then calls replaceAll on the adapter.
     */
    private QuickAdapter<CapitalFlow.HistoryFunds.ListBean> historyAdapter;
    private QuickAdapter<CapitalFlow.BigRecord.ListBean> bigRecordAdapter;
    private List<CapitalFlow.HistoryFunds.ListBean> historyList = new ArrayList<>();
    private List<CapitalFlow.BigRecord.ListBean> bigRecordList = new ArrayList<>();
    /**
     * Passed as the interval argument of every kline request, from requestData and from
     * refreshTheme.
     */
    private String timeInterval = "5";
    /**
     * One argument list shared by all four request methods. Each one clears it and refills it just
     * before calling HttpMethods, so the contents always belong to the most recent request.
     */
    private List<String> requestMethod = new ArrayList<>();
    /**
     * True from onFirstVisible or onVisible until onInvisible. switchFlag(true) starts the timer
     * only while this is set.
     */
    public boolean isUiVisible = false;
    /**
     * Set once onFirstVisible has run. refreshData resets the views only when it is set, and
     * refreshTheme redraws the cached distribution only when it is set.
     */
    public boolean isLazyFlag = false;
    protected PlatformSet platformSet;
    /**
     * Both first-init flags are set to true by refreshData and cleared after the first successful
     * render of their chart. While true, the chart is set up as a first render and the scroll view
     * jumps to the top.
     */
    private boolean isCapitalFlowFirstInit = true;//是否初始化数据，如果初始化则自动滚动到顶部
    private boolean isFundDistributeFirstInit = true;//是否初始化数据，如果初始化则自动滚动到顶部
    /**
     * While true, the next timer tick only clears this flag and sends nothing. Because the timer
     * is scheduled with zero delay, the tick that fires straight away does not repeat the load
     * that refreshData has just sent.
     */
    private boolean timerFirst = true;//定时任务是否首次进入
    /**
     * These codes tell the message kinds apart in messageHandler. The sender removes any pending
     * message of the same code before sending, so at most one of each kind is ever waiting.
     */
    private int msgMarketRefresh = 666;//行情刷新
    private int msgFundDistribute = 667;
    private int msgBigRecord = 668;
    private int msgKline = 669;
    private int msgHistoryFunds = 670;
    /**
     * timerCount goes up when a task is scheduled and down when a timer is cancelled. startTimer
     * does nothing once the count is above 100.
     */
    private Timer timer; //定时任务
    private int timerCount = 0;
    /**
     * The last distribution received. refreshTheme and refreshFundCountColors redraw the pie and
     * bar charts from it without a new request.
     */
    private FundDistribute fundDistribute;
    /**
     * Reset to -90 by loadData and applied to the pie chart. Before each redraw,
     * updateFundDistribute reads the chart's current angle back into this field, so new data keeps
     * the rotation the chart already has.
     */
    private float rotationAngle = -90f;
    /**
     * This Handler has no Looper argument, so it binds to the Looper of the thread that creates
     * the fragment. onDestroyView removes all of its pending messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the timer task sends this code.
            if (msg.what == msgMarketRefresh) {//刷新行情信息，这里只是做一个触发动作
                LogUtil.info("TransDataFragment", "MESSAGE_MARKET_REFRESH-TYPE:");
                requestData();
            }
            if (msg.what == msgFundDistribute) {
                FundDistribute fundDistribute = (FundDistribute) msg.obj;
                // A response can arrive after the fragment is detached. The update methods read
                // activity resources, so they run only while it is added.
                if (isAdded()) {
                    // Cached before drawing so that later theme or colour changes can redraw the
                    // same data.
                    TransDataFragment.this.fundDistribute = fundDistribute;
                    // Both branches pass the current value of the first-init flag;
                    // updateFundDistribute clears the flag after its first render.
                    if (isFundDistributeFirstInit)
                        updateFundDistribute(fundDistribute, true);
                    else
                        updateFundDistribute(fundDistribute, false);
                }
            }
            // Large-trade records go straight to updateBigRecord; they carry no first-init state.
            if (msg.what == msgBigRecord) {
                BigRecord bigRecord = (BigRecord) msg.obj;
                if (isAdded())
                    updateBigRecord(bigRecord);
            }
            // The kline result drives the line chart, with the same first-init handling as the
            // distribution.
            if (msg.what == msgKline) {
                Kline kline = (Kline) msg.obj;
                if (isAdded()) {
                    if (isCapitalFlowFirstInit)
                        updateLineChart(kline, true);
                    else
                        updateLineChart(kline, false);
                }
            }
            // Historical fund rows are handed to updateHistoryFunds, which fills the table.
            if (msg.what == msgHistoryFunds) {
                HistoryFunds historyFunds = (HistoryFunds) msg.obj;
                if (isAdded())
                    updateHistoryFunds(historyFunds);
            }
        }
    };

    protected ScrollView mSvTransCaptical;
    protected LinearLayout mLLCapitalDistribution;
    View llCapitalDistributionBottomLine;
    protected LinearLayout mLLLargeMonitoring;
    protected LinearLayout mLLFunds;
    View linearFundsBottomLine;
    protected LinearLayout mLLHistory_captital;
    TextView tvBigMonitor;
    TextView tvFundMonitor;
    //折线图
    protected LineChart mLineChart;
    private LineDataSet lineDataSet;
    //饼状图
    protected PieChart mPieChart;
    //柱状买图
    protected BarChart mBarChartBuy;
    // 柱状卖图
    protected BarChart mBarChartSell;
    // 中间划线
    protected View mVline;

    /**
     * The pair is stored under "SYMBOL", the key that initIntentData reads back after the view is
     * created.
     */
    public static TransDataFragment newInstance(String pairs) {
        TransDataFragment fragment = new TransDataFragment();
        Bundle args = new Bundle();
        args.putString("SYMBOL", pairs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_trans_capital;
    }

    /**
     * Does nothing unless all four charts have been found, so it must run after the findViewById
     * calls in initView.
     */
    private void initNoDataText() {
        if (mLineChart == null || mPieChart == null || mBarChartBuy == null || mBarChartSell == null) {
            return;
        }
        mLineChart.setNoDataText(activity.getResources().getString(R.string.trans_data_chart_no_data_tip));
        mPieChart.setNoDataText(activity.getResources().getString(R.string.trans_data_chart_no_data_tip));
        mBarChartBuy.setNoDataText(activity.getResources().getString(R.string.trans_data_chart_no_data_tip));
        mBarChartSell.setNoDataText(activity.getResources().getString(R.string.trans_data_chart_no_data_tip));
    }

    /**
     * Called from afterViewCreated. With no arguments, defaultKey and the pair fields keep their
     * current values.
     */
    private void initIntentData() {

        // updatePlatformSet turns the symbol into pairCode, exchangeCode and pendingKey, which
        // every request reads.
        if (getArguments() != null) {
            defaultKey = getArguments().getString("SYMBOL");
            LogUtil.info("TransDataFragment", "initIntentData-symbol:" + defaultKey);
            updatePlatformSet();
        }
    }

    /**
     * Every onError is empty. A failed request therefore leaves any loading placeholder visible
     * and keeps the data already drawn.
     */
    private void initCallbacks() {
        fundDistributeCallback = new TypedCallback<FundDistribute>() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onNext(FundDistribute fundDistribute) {
                // The pie and both bar charts are revealed 200 ms from now, on the application's
                // main handler. The data itself is drawn when messageHandler processes the message
                // below.
                showPieChartDelayed();
                showBarChartBuyDelayed();
                showBarChartSellDelayed();
                // 把服务器数据发送到UI消息队列
                Message msgToSend = new Message();
                msgToSend.what = msgFundDistribute;
                msgToSend.obj = fundDistribute;
                // Drops an older response of this kind that has not been delivered yet, so only
                // the newest one is drawn.
                messageHandler.removeMessages(msgToSend.what);
                messageHandler.sendMessage(msgToSend);
            }
        };
        // Same pattern as above, except that no chart needs to be revealed because the large-trade
        // list toggles its own visibility.
        bigRecordCallback = new TypedCallback<BigRecord>() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onNext(BigRecord bigRecord) {
                // 把服务器数据发送到UI消息队列
                Message msgToSend = new Message();
                msgToSend.what = msgBigRecord;
                msgToSend.obj = bigRecord;
                messageHandler.removeMessages(msgToSend.what);
                messageHandler.sendMessage(msgToSend);
            }
        };
        klineCallback = new TypedCallback<Kline>() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onNext(Kline kline) {
                // Only the line chart depends on the kline, so only its placeholder is hidden.
                showLineChartDelayed();
                // 把服务器数据发送到UI消息队列
                Message msgToSend = new Message();
                msgToSend.what = msgKline;
                msgToSend.obj = kline;
                messageHandler.removeMessages(msgToSend.what);
                messageHandler.sendMessage(msgToSend);
            }
        };
        // Historical funds go to a list view that updateHistoryFunds shows or hides itself.
        historyFundsCallback = new TypedCallback<HistoryFunds>() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onNext(HistoryFunds historyFunds) {
                // 把服务器数据发送到UI消息队列
                Message msgToSend = new Message();
                msgToSend.what = msgHistoryFunds;
                msgToSend.obj = historyFunds;
                messageHandler.removeMessages(msgToSend.what);
                messageHandler.sendMessage(msgToSend);
            }
        };
    }

    /**
     * Clears the old charts and lists only after a first load has finished, meaning both first
     * renders are done. Re-arming both flags then makes the next results draw as a first render
     * and scroll to the top. On the first load both flags are still true, so nothing is reset.
     */
    private void refreshData() {
        if (isLazyFlag && !isFundDistributeFirstInit && !isCapitalFlowFirstInit) {
            resetViews();
        }
        isFundDistributeFirstInit = true;
        isCapitalFlowFirstInit = true;
        requestData();
    }

    /**
     * The four requests go out back to back. Each one rewrites requestMethod before the next
     * begins. The results may arrive in any order because each has its own message code.
     */
    private void requestData() {
        LogUtil.info("TransDataFragment", "requestMethod-transPair" + pendingKey);
        requestKline(timeInterval);
        requestFundDistribute();
        requestHistoryFunds();
        requestBigRecord();
    }

    /**
     * The null checks let the loading helpers be called safely before the views exist.
     */
    private void showBarChartBuyLoading() {
        if (flLoadingBarChartBuy == null || mBarChartBuy == null) {
            return;
        }
        flLoadingBarChartBuy.setVisibility(View.VISIBLE);
        mBarChartBuy.setVisibility(View.GONE);
    }

    private void showBarChartSellLoading() {
        if (flLoadingBarChartSell == null || mBarChartSell == null) {
            return;
        }
        flLoadingBarChartSell.setVisibility(View.VISIBLE);
        mBarChartSell.setVisibility(View.GONE);
    }

    private void showLineChartLoading() {
        if (flLoadingLineChart == null || mLineChart == null) {
            return;
        }
        flLoadingLineChart.setVisibility(View.VISIBLE);
        mLineChart.setVisibility(View.GONE);
    }

    /**
     * Called at the end of resetViews, so the placeholders appear even when the reset itself was
     * skipped.
     */
    private void showAllLoading() {
        showLineChartLoading();
        showPieChartLoading();
        showBarChartBuyLoading();
        showBarChartSellLoading();
    }

    private void showPieChartLoading() {
        if (flLoadingPieChart == null || mPieChart == null) {
            return;
        }
        flLoadingPieChart.setVisibility(View.VISIBLE);
        mPieChart.setVisibility(View.GONE);
    }

    /**
     * Resolves defaultKey to the visible platform set. A null or invalid result returns early and
     * leaves the previous pair fields as they were.
     */
    private void updatePlatformSet() {
        LogUtil.info("TransDataFragment", "updatePlatformSet-symbol" + defaultKey);
        platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(defaultKey);
        // Together with the next check, this continues only when a set exists and is valid.
        if (platformSet != null && !platformSet.isValid()) {
            return;
        }
        if (platformSet == null) {
            return;
        }
        pairCode = platformSet.getCurrencyType();
        exchangeCode = platformSet.getExchangeType();
        // A currency type A and an exchange type B give pendingKey "A/B". The kline, distribution
        // and large-trade requests send it in upper case; the history request sends it in lower
        // case.
        pendingKey = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();

    }

    /**
     * Posted on the application's main handler with a 200 ms delay. The views are checked again
     * when the task runs, because they may be gone by then.
     */
    private void showPieChartDelayed() {
        MyApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flLoadingPieChart == null || mPieChart == null) {
                    return;
                }
                flLoadingPieChart.setVisibility(View.GONE);
                mPieChart.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * Sends the upper-case pair followed by three fixed arguments: "1", "20" and an empty string.
     */
    private void requestBigRecord() {
        requestMethod.clear();
        requestMethod.add(pendingKey.toUpperCase());
        requestMethod.add("1");
        requestMethod.add("20");
        requestMethod.add("");
        HttpMethods.getMainInstance().getBigRecord(new ProgressSubscriber<BigRecord>(bigRecordCallback, activity, false, false), requestMethod);
    }

    /**
     * The distribution request takes only the upper-case pair.
     */
    private void requestFundDistribute() {
        requestMethod.clear();
        requestMethod.add(pendingKey.toUpperCase());
        HttpMethods.getMainInstance().getFundDistribution(new ProgressSubscriber<FundDistribute>(fundDistributeCallback, activity, false, false), requestMethod);
    }

    /**
     * Unlike the other requests, this one sends the pair in lower case.
     */
    private void requestHistoryFunds() {
        requestMethod.clear();
        requestMethod.add(pendingKey.toLowerCase());
        HttpMethods.getMainInstance().getHistoryFunds(new ProgressSubscriber<HistoryFunds>(historyFundsCallback, activity, false, false), requestMethod);
    }

    /**
     * Order matters here. The list views must be found before initAdapters, which attaches
     * adapters only when both exist. The charts must be found before initNoDataText. The callbacks
     * must be built before onFirstVisible calls refreshData.
     */
    protected void initView() {
        listview_history = rootView.findViewById(R.id.listview_history);
        listview_bigRecord = rootView.findViewById(R.id.listview_bigRecord);
        tv_history_state = rootView.findViewById(R.id.tv_history_state);
        tv_bigRecord_state = rootView.findViewById(R.id.tv_bigRecord_state);
        mLineChart = rootView.findViewById(R.id.lineChart);
        mPieChart = rootView.findViewById(R.id.pieChart);
        mBarChartBuy = rootView.findViewById(R.id.barChartBuy);
        mBarChartSell = rootView.findViewById(R.id.barChartSell);
        initNoDataText();
        initAdapters();
        initCallbacks();
    }

    private void initAdapters() {
        // Each row shows the interval label, then the buy, sell and net amounts. Colour style 1
        // makes buy red and sell green; any other style swaps them.
        historyAdapter = new QuickAdapter<CapitalFlow.HistoryFunds.ListBean>(activity, R.layout.item_historical_capital_flow, historyList) {

            @Override
            protected void convert(BaseAdapterHelper holder, CapitalFlow.HistoryFunds.ListBean entity) {
                final TextView tv_0 = holder.getView().findViewById(R.id.tv_0);
                final TextView tv_1 = holder.getView().findViewById(R.id.tv_1);
                final TextView tv_2 = holder.getView().findViewById(R.id.tv_2);
                final TextView tv_3 = holder.getView().findViewById(R.id.tv_3);
                tv_0.setText(formatInterval(entity.getTime()));
                tv_1.setText(com.zb.newapp.module.trans.capital.NumberFormatter.format(entity.getBuy()));
                tv_2.setText(NumberFormatter.format(entity.getSell()));
                tv_3.setText(NumberFormatter.format(entity.getNet()));
                tv_0.setTextColor(AppUtils.getColorValue(R.color.zb_color_8D9BA8));
                if (SettingsManager.getInstance().getColorStyle() == 1) {
                    tv_1.setTextColor(AppUtils.getColorValue(R.color.zb_color_D0021B));
                    tv_2.setTextColor(AppUtils.getColorValue(R.color.zb_color_green));
                } else {
                    tv_1.setTextColor(AppUtils.getColorValue(R.color.zb_color_green));
                    tv_2.setTextColor(AppUtils.getColorValue(R.color.zb_color_D0021B));
                }

                // A net value whose text does not start with a digit, such as -3.5 printed as
                // "-3.5", takes the else branch. With style 1 that gives green, and with other
                // styles red; a positive net gets the opposite colour.
                if (AppUtils.startsWithDigit(String.valueOf(entity.getNet()))) {
                    if (SettingsManager.getInstance().getColorStyle() == 1) {
                        tv_3.setTextColor(AppUtils.getColorValue(R.color.zb_color_D0021B));
                    } else {
                        tv_3.setTextColor(AppUtils.getColorValue(R.color.zb_color_green));
                    }
                } else {
                    if (SettingsManager.getInstance().getColorStyle() == 1) {
                        tv_3.setTextColor(AppUtils.getColorValue(R.color.zb_color_green));
                    } else {
                        tv_3.setTextColor(AppUtils.getColorValue(R.color.zb_color_D0021B));
                    }
                }
            }

            // Turns a minute count into a label. 1440, 10080, 1, 5, 10 and 60 map to fixed
            // strings. Any other value, for example 30, becomes "30" followed by the tran_data_min
            // string. The switch works on the value truncated to int.
            private String formatInterval(long min) {
                int i = (int) min;
                String s;
                switch (i) {
                    case 1440:
                        s = activity.getResources().getString(R.string.tran_data_1day);
                        break;
                    case 10080:
                        s = activity.getResources().getString(R.string.tran_data_1week);
                        break;
                    case 1:
                        s = activity.getResources().getString(R.string.tran_data_today);
                        break;
                    case 5:
                        s = activity.getResources().getString(R.string.tran_data_5min);
                        break;
                    case 10:
                        s = activity.getResources().getString(R.string.tran_data_10min);
                        break;
                    case 60:
                        s = activity.getResources().getString(R.string.tran_data_1hour);
                        break;
                    default:
                        s = min + activity.getResources().getString(R.string.tran_data_min);
                        break;
                }
                return s;
            }
        };
        // Each large-trade row shows the time, the price coloured by the trade type, and the
        // quantity in grey.
        bigRecordAdapter = new QuickAdapter<CapitalFlow.BigRecord.ListBean>(activity, R.layout.item_capital_big_record, bigRecordList) {

            @Override
            protected void convert(BaseAdapterHelper holder, CapitalFlow.BigRecord.ListBean entity) {
                final TextView tv_0 = holder.getView().findViewById(R.id.tv_0);
                final TextView tv_1 = holder.getView().findViewById(R.id.tv_1);
                final TextView tv_2 = holder.getView().findViewById(R.id.tv_2);
                // The time is treated as epoch milliseconds and formatted with the device's
                // default locale.
                tv_0.setText(ConfigUtils.formatDate(new Date(entity.getTime()), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
                tv_1.setText(com.zb.newapp.module.trans.capital.NumberFormatter.format(entity.getPrice().floatValue()));
                tv_2.setText(NumberFormatter.format(entity.getQuantitative().floatValue()));
                // Types 0 and 1 set the same price text again and only choose the colour, using
                // the same style-1 swap as the history rows. Other types keep the layout's default
                // price colour.
                switch (entity.getType()) {
                    case 0:
                        tv_1.setText(NumberFormatter.format(entity.getPrice().floatValue()));
                        if (SettingsManager.getInstance().getColorStyle() == 1) {
                            tv_1.setTextColor(AppUtils.getColorValue(R.color.zb_color_D0021B));
                        } else {
                            tv_1.setTextColor(AppUtils.getColorValue(R.color.zb_color_green));
                        }
                        break;
                    case 1:
                        tv_1.setText(NumberFormatter.format(entity.getPrice().floatValue()));
                        if (SettingsManager.getInstance().getColorStyle() == 1) {
                            tv_1.setTextColor(AppUtils.getColorValue(R.color.zb_color_green));
                        } else {
                            tv_1.setTextColor(AppUtils.getColorValue(R.color.zb_color_D0021B));
                        }
                        break;
                    default:
                        break;
                }
                tv_0.setTextColor(AppUtils.getColorValue(R.color.zb_color_8D9BA8));
                tv_2.setTextColor(AppUtils.getColorValue(R.color.zb_color_8D9BA8));
            }
        };
        // Both list views must be present before either adapter is attached.
        if (listview_history != null & listview_bigRecord != null) {
            listview_history.setAdapter(historyAdapter);
            listview_bigRecord.setAdapter(bigRecordAdapter);
        }
    }

    /**
     * The shared message bus drives two refreshes: one recolours the buy and sell figures, the
     * other repaints the theme and redraws the cached distribution.
     */
    @Override
    public void getMessage(Message msg) {
        if (MessageHub.isVideoStatus(msg)) {
            refreshFundCountColors();
        }
        if (MessageHub.isAnnouncement(msg)) {
            LogUtil.info("TransDataFragment", "isMessageNewKlineThemeUpdate");
            refreshTheme(true);
        }
    }

    /**
     * Clears the flag that switchFlag checks. A timer that is already running is not stopped here.
     */
    @Override
    public void onInvisible(){
        super.onInvisible();
        LogUtil.info("TransDataFragment", "onHint");
        isUiVisible = false;
    }

    @Override
    public void onDestroy() {
        LogUtil.info("TransDataFragment", "onDestroy");
        super.onDestroy();

    }

    /**
     * Removing every pending message stops later responses from updating views that have been
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.info("TransDataFragment", "onDestroyView");
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Stopping the timer here pauses the periodic refresh. onResume does not restart it; only
     * switchFlag(true) does.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info("TransDataFragment", "onPause");
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.info("TransDataFragment", "onResume");

    }

    /**
     * Saves the lazy-load flags and the pair fields under the keys that onViewStateRestored reads
     * back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        LogUtil.info("TransDataFragment", "onSaveInstanceState-状态保存");
        savedInstanceState.putBoolean("isUiVisible", isUiVisible);
        savedInstanceState.putBoolean("isLazyFlag", isLazyFlag);
        savedInstanceState.putBoolean("isCapitalFlowFirstInit", isCapitalFlowFirstInit);
        savedInstanceState.putBoolean("isFundDistributeFirstInit", isFundDistributeFirstInit);
        savedInstanceState.putBoolean("timerFirst", timerFirst);
        savedInstanceState.putString("symbol", defaultKey);
        savedInstanceState.putString("transPair", pendingKey);
        savedInstanceState.putString("transPairLeft", pairCode);
        savedInstanceState.putString("transPairRight", exchangeCode);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.info("TransDataFragment", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.info("TransDataFragment", "onStop");
    }

    /**
     * Restores the fields before calling the superclass, mirroring the save order above.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            LogUtil.info("TransDataFragment", "onViewStateRestored-状态恢复");
            isUiVisible = savedInstanceState.getBoolean("isUiVisible");
            isLazyFlag = savedInstanceState.getBoolean("isLazyFlag");
            isCapitalFlowFirstInit = savedInstanceState.getBoolean("isCapitalFlowFirstInit");
            isFundDistributeFirstInit = savedInstanceState.getBoolean("isFundDistributeFirstInit");
            timerFirst = savedInstanceState.getBoolean("timerFirst");
            defaultKey = savedInstanceState.getString("symbol");
            pendingKey = savedInstanceState.getString("transPair");
            pairCode = savedInstanceState.getString("transPairLeft");
            exchangeCode = savedInstanceState.getString("transPairRight");

        }
        // Always call the superclass so it can restore the view hierarchy
        super.onViewStateRestored(savedInstanceState);

    }

    /**
     * 刷新主题
     *
     * @param needUpdateData updateData
     */
    private void refreshTheme(boolean needUpdateData) {
        // Recolours the views only once all of them exist. Theme mode 1 uses the light colours and
        // any other mode the night ones. It then requests the kline again so the line chart
        // redraws.
        if (activity != null) {
            ThemeUtils.ThemeHelper.applyTheme(activity);
            // 视图创建完成后才刷新颜色
            if (mSvTransCaptical != null && mLLCapitalDistribution != null &&
                    mLLLargeMonitoring != null && mLLFunds != null && mLLHistory_captital != null &&
                    mVline != null && llCapitalDistributionBottomLine != null && linearFundsBottomLine != null && tvBigMonitor != null && tvFundMonitor != null &&
                    tv_bigRecord_state != null && tv_history_state != null) {
                // 根据主题，设置背景色
                if (SettingsManager.getInstance().getThemeMode() == 1) {
                    mSvTransCaptical.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                    mVline.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
                    llCapitalDistributionBottomLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
                    linearFundsBottomLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
                    tvBigMonitor.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    tvFundMonitor.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    tv_bigRecord_state.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    tv_history_state.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                } else {
                    mSvTransCaptical.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                    mVline.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
                    llCapitalDistributionBottomLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
                    linearFundsBottomLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
                    tvBigMonitor.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    tvFundMonitor.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    tv_bigRecord_state.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    tv_history_state.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                }
                // 刷新折线图
                requestKline(timeInterval);
            }

            // Before the first lazy load, or before any distribution has arrived, there is nothing
            // cached to redraw.
            if (!isLazyFlag || fundDistribute == null) {
                return;
            }
            if (needUpdateData)
                updateFundDistribute(fundDistribute, true);
        }
    }

    /**
     * Sets the buy and sell colours for the current colour style, redraws the charts from the
     * cached distribution as a first render, and notifies both adapters so convert applies the new
     * colours to every visible row.
     */
    private void refreshFundCountColors() {
        if (mTvFundCountBuy == null || mTvFundCountSell == null) {
            return;
        }
        if (SettingsManager.getInstance().getColorStyle() == 1) {
            mTvFundCountBuy.setTextColor(getResources().getColor(R.color.zb_color_D0021B));
            mTvFundCountSell.setTextColor(getResources().getColor(R.color.zb_color_green));
        } else {
            mTvFundCountBuy.setTextColor(getResources().getColor(R.color.zb_color_green));
            mTvFundCountSell.setTextColor(getResources().getColor(R.color.zb_color_D0021B));
        }
        updateFundDistribute(fundDistribute, true);
        if (bigRecordAdapter != null) {
            bigRecordAdapter.notifyDataSetChanged();
        }
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the charts and lists only when every view and adapter exists. The loading
     * placeholders are shown either way.
     */
    private void resetViews() {
        if (mBarChartBuy != null && mBarChartSell != null
                && mLineChart != null && mPieChart != null
                && historyAdapter != null && tv_history_state != null && listview_history != null
                && bigRecordAdapter != null && tv_bigRecord_state != null && listview_bigRecord != null
                && mTvFundCountBuy != null && mTvFundCountSell != null
        ) {
            mBarChartBuy.clear();
            mBarChartSell.clear();
            mLineChart.clear();
            // The line chart gets ChartHelper's no-data text, while the other charts keep the text
            // set in initNoDataText.
            mLineChart.setNoDataText(ChartHelper.noDataText);
            mPieChart.clear();

            historyAdapter.clear();
            tv_history_state.setVisibility(View.VISIBLE);
            listview_history.setVisibility(View.GONE);
            bigRecordAdapter.clear();
            // Sets the plain no-data text. updateBigRecord replaces it with a version that
            // includes the high amount when a response has no rows.
            tv_bigRecord_state.setText(activity.getResources().getString(R.string.str_trans_now_no_data));
            tv_bigRecord_state.setVisibility(View.VISIBLE);
            listview_bigRecord.setVisibility(View.GONE);
            mTvFundCountBuy.setText("");
            mTvFundCountSell.setText("");
        }

        showAllLoading();
    }

    /**
     * Same delayed reveal as the pie chart: 200 ms on the main handler, with the views checked
     * again when the task runs.
     */
    private void showBarChartBuyDelayed() {
        MyApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flLoadingBarChartBuy == null || mBarChartBuy == null) {
                    return;
                }
                flLoadingBarChartBuy.setVisibility(View.GONE);
                mBarChartBuy.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    private void showBarChartSellDelayed() {
        MyApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flLoadingBarChartSell == null || mBarChartSell == null) {
                    return;
                }
                flLoadingBarChartSell.setVisibility(View.GONE);
                mBarChartSell.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    private void showLineChartDelayed() {
        MyApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flLoadingLineChart == null || mLineChart == null) {
                    return;
                }
                flLoadingLineChart.setVisibility(View.GONE);
                mLineChart.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * Repaints the theme and redraws the cached distribution, but only while the fragment is
     * added.
     */
    @Override
    public void onHide() {
        if (isAdded()) {
            refreshTheme(true);
        }
    }

    /**
     * The arguments are read here, after the view exists, so the pair fields are set before
     * onFirstVisible sends any request.
     */
    @Override
    public void afterViewCreated() {
        initIntentData();
    }

    /**
     * Runs once. In order, it scrolls to the top, finds the views, sets the flags, loads the data,
     * then applies the theme without redrawing the distribution. Because the first-init flags are
     * still true, refreshData skips the reset on this first load.
     */
    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        LogUtil.info("TransDataFragment", "onLazyLoad");
        if (mSvTransCaptical != null) {
            mSvTransCaptical.fullScroll(ScrollView.FOCUS_UP);
        }
        initView();
        isUiVisible = true;//表示页面可见
        isLazyFlag = true;
        timerFirst = true;
        refreshData();
        refreshTheme(false);
    }

    /**
     * Later visibility only sets the flag. Restarting the timer is left to switchFlag.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        LogUtil.info("TransDataFragment", "onVisible");
        isUiVisible = true;
    }

    /**
     * Timer sequence: the task is scheduled at 0 s and then every 20 s. With timerFirst true, the
     * 0 s tick only clears the flag, and the ticks at 20 s, 40 s and so on post a refresh. The
     * tasks run on the Timer's own thread and only post messages, so requestData runs on
     * messageHandler's thread.
     */
    public void startTimer() {
        LogUtil.info("TransDataFragment", "startTimer");
        //固定20s刷新。注意删除定时器
        if (timerCount > 100) {
            return;
        }
        try {
            // Cancels the previous timer so that only one is ticking at a time. The decrement
            // keeps timerCount balanced with the increment below.
            if (timer != null) {
                timer.purge();
                timer.cancel();
                timerCount--;
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("TransDataFragment", "START-stopTimer-timer-error:" + e.getMessage());
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // 首次执行只清除标记，之后每次发送刷新消息
                if (!timerFirst) {
                    Message msgToSend = new Message();
                    msgToSend.what = msgMarketRefresh;
                    messageHandler.removeMessages(msgToSend.what);
                    messageHandler.sendMessage(msgToSend);
                } else {
                    timerFirst = false;
                }
            }
        };
        // A cancelled java.util.Timer cannot schedule again, so a fresh Timer is made whenever the
        // field was cleared.
        if (timer == null) {
            timer = new Timer();
        }
        try {
            // The count goes up before schedule, even if schedule then throws.
            timerCount++;
            timer.schedule(task, 0, 20 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("TransDataFragment", "schedule-timer-error:" + e.getMessage());
        }

    }

    /**
     * Safe to call when no timer exists; it then only logs.
     */
    public void stopTimer() {
        LogUtil.info("TransDataFragment", "stopTimer");
        try {
            if (timer != null) {
                timer.purge();
                timer.cancel();
                timerCount--;
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("TransDataFragment", "stopTimer-timer-error:" + e.getMessage());
        }
    }

    /**
     * Sends the upper-case pair and the interval. Both requestData and refreshTheme use this
     * method.
     */
    private void requestKline(String interval) {
        requestMethod.clear();
        requestMethod.add(pendingKey.toUpperCase());
        requestMethod.add(interval);
        HttpMethods.getMainInstance().getKline(new ProgressSubscriber<Kline>(klineCallback, activity, false, false), requestMethod);
    }

    /**
     * false always stops the timer. true starts it only while the page is visible.
     */
    public void switchFlag(boolean flag) {
        LogUtil.info("TransDataFragment", "switchFlag:" + flag);
        if (flag) {
            if (isUiVisible)
                startTimer();
        } else {
            stopTimer();
        }
    }

    /**
     * Switches to a new pair, but only while the fragment is added. The log line shows the pair
     * fields from before updatePlatformSet runs. Re-arming timerFirst and setting the pie back to
     * -90 make the new pair start like a first load.
     */
    public void loadData(String key) {
        LogUtil.info("TransDataFragment", "loadData-:transPairLeft:" + pairCode + "-transPairRight:" + exchangeCode);
        if (isAdded()) {
            this.defaultKey = key;
            updatePlatformSet();
            timerFirst = true;
            rotationAngle = -90f;
            if (mPieChart != null) {
                mPieChart.setRotationAngle(rotationAngle);
            }
            refreshData();
        }
    }

    /**
     * With an empty kline, and an earlier data set present, that data set is put back on the chart
     * and then cleared. The no-data text is shown either way.
     */
    private void updateLineChart(Kline kline, boolean firstInit) {
        List<String> labels = new ArrayList<>();
        List<Entry> entryList = new ArrayList<>();
        final List klineArrays = kline.getArray();
        if (klineArrays == null || klineArrays.size() == 0) {
            if (mLineChart == null) {
                return;
            }
            if (lineDataSet != null) {
                mLineChart.setData(new LineData(lineDataSet));
                mLineChart.clear();
            }
            mLineChart.setNoDataText(ChartHelper.noDataText);
            return;
        }
        // 只显示最近6小时的数据
        List tmpKlineArrays = new ArrayList();
        labels.clear();
        // 6 hours is 21,600,000 ms. The last row's timestamp is taken as the newest; if it is
        // 1,000,000,000, every row from 978,400,000 onwards is kept.
        long range = 1000 * 60 * 60 * 6L;
        long maxTime = Long.valueOf((String) ((List) klineArrays.get(klineArrays.size() - 1)).get(0));
        long minTime = maxTime - range;
        for (int i = 0; i < klineArrays.size(); i++) {
            if (Long.valueOf((String) ((List) klineArrays.get(i)).get(0)) >= minTime)
                tmpKlineArrays.add(klineArrays.get(i));
        }
        // The x value is the row's position within the six-hour window, not its time; the time
        // appears only in the labels below.
        for (int i = 0; i < tmpKlineArrays.size(); i++) {
            entryList.add(new Entry(i, Float.valueOf((String) ((List) tmpKlineArrays.get(i)).get(1))));
        }
        //标签
        for (int i = 0; i < tmpKlineArrays.size(); i += 18) {
            labels.add(ConfigUtils.formatDate(new Date(Long.valueOf((String) ((List) tmpKlineArrays.get(i)).get(0))), new SimpleDateFormat("HH:mm")));
        }
        // Kept so that a later empty response can clear the chart, as handled above.
        lineDataSet = new LineDataSet(entryList, "");

        //1.坐标轴
        ChartHelper.initLineChart(mLineChart, labels, false, firstInit);
        //2.数据
        LineData data = ChartHelper.createLineData(entryList, "zb", Color.WHITE, Color.RED, false);
// 更新折线图上的数据
        ChartHelper.setLineData(mLineChart, data);
        // The first successful render clears the flag and brings the scroll view back to the top.
        if (isCapitalFlowFirstInit) {
            isCapitalFlowFirstInit = false;
            if (mSvTransCaptical != null) {
                mSvTransCaptical.fullScroll(ScrollView.FOCUS_UP);
            }
        }
    }

    /**
     * Each row holds the time, buy, sell and net values as strings. A cell that does not parse
     * throws NumberFormatException. An empty or missing array hides the list and shows the state
     * text.
     */
    private void updateHistoryFunds(HistoryFunds historyFunds) {
        if (listview_history == null || tv_history_state == null || historyAdapter == null) {
            return;
        }
        historyList.clear();
        final List<List<String>> result = historyFunds.getArray();
        if (result == null || result.size() == 0) {
            historyAdapter.clear();
            tv_history_state.setVisibility(View.VISIBLE);
            listview_history.setVisibility(View.GONE);
            return;
        }
        tv_history_state.setVisibility(View.GONE);
        listview_history.setVisibility(View.VISIBLE);
        for (List<String> data : result) {
            CapitalFlow.HistoryFunds.ListBean historyFundsItem = new CapitalFlow.HistoryFunds.ListBean(Long.valueOf(data.get(0)),
                    Float.valueOf(data.get(1)),
                    Float.valueOf(data.get(2)),
                    Float.valueOf(data.get(3)));
            historyList.add(historyFundsItem);
        }
        // historyList is the adapter's backing list and has already been refilled; replaceAll then
        // rebuilds the adapter contents from it.
        historyAdapter.replaceAll(historyList);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Each row holds the time, an integer trade type and three numbers, all as strings. An empty
     * response shows a message built around the record's high amount instead of the list.
     */
    private void updateBigRecord(BigRecord bigRecord) {
        if (tv_bigRecord_state == null || listview_bigRecord == null || bigRecordAdapter == null) {
            return;
        }
        bigRecordList.clear();
        final List<List<String>> result = bigRecord.getArray();
        if (result == null || result.size() == 0) {
            bigRecordAdapter.clear();
            tv_bigRecord_state.setText(activity.getResources().getString(R.string.str_trans_now_big_no_data, com.zb.newapp.module.trans.capital.NumberFormatter.format(bigRecord.getHighAmount())));
            tv_bigRecord_state.setVisibility(View.VISIBLE);
            listview_bigRecord.setVisibility(View.GONE);
            return;
        }
        tv_bigRecord_state.setVisibility(View.GONE);
        listview_bigRecord.setVisibility(View.VISIBLE);
        for (List<String> data : result) {
            CapitalFlow.BigRecord.ListBean bigRecordItem = new CapitalFlow.BigRecord.ListBean(Long.valueOf(data.get(0)),
                    Integer.valueOf(data.get(1)),
                    Float.valueOf(data.get(2)),
                    Float.valueOf(data.get(3)),
                    Float.valueOf(data.get(4)));
            bigRecordList.add(bigRecordItem);
        }
        bigRecordAdapter.replaceAll(bigRecordList);
        bigRecordAdapter.notifyDataSetChanged();
        // After the rows are replaced, the list height is set from its items, passing 10 to
        // ListViewHeightHelper.
        ListViewHeightHelper.setListViewHeightByItems(bigRecordAdapter, listview_bigRecord, 10);
    }

    /**
     * Draws nothing without the two count views or without an obj. Otherwise it fills the counts,
     * the pie chart and both bar charts, then clears the first-init flag.
     */
    private void updateFundDistribute(FundDistribute fundDistribute, boolean firstInit) {
        if (mTvFundCountBuy == null || mTvFundCountSell == null) {
            return;
        }

        FundDistribute.ObjBean objBean = fundDistribute.getObj();
        if (objBean == null) {
            return;
        }
        double buyVolume = objBean.getBuyVolume();
        double sellVolume = objBean.getSellVolume();
        String buy = activity.getResources().getString(R.string.str_trans_hcf_buy);
        String sell = activity.getResources().getString(R.string.str_trans_hcf_sell);
        // The buy shares are ordered large, middle, small; the sell shares are ordered small,
        // middle, large. The slice and colour loops below rely on these orders.
        List<Float> percentages = Arrays.asList((float) objBean.getLargeTransBuyVolume(), (float) objBean.getMiddleTransBuyVolume(), (float) objBean.getSmallTransBuyVolume());
        List<Float> percentages2 = Arrays.asList((float) objBean.getSmallTransSellVolume(), (float) objBean.getMiddleTransSellVolume(), (float) objBean.getLargeTransSellVolume());
        // Building BigDecimal from the double's string avoids scientific notation. For example,
        // 1.0E-5 is shown as "0.000010".
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(buyVolume));

        mTvFundCountBuy.setText(bigDecimal.toPlainString());
        BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(sellVolume));

        mTvFundCountSell.setText(bigDecimal2.toPlainString());

        // 根据主题设置买卖后面的文字颜色
        if (SettingsManager.getInstance().getColorStyle() == 1) {
            mTvFundCountBuy.setTextColor(getResources().getColor(R.color.zb_color_D0021B));
            mTvFundCountSell.setTextColor(getResources().getColor(R.color.zb_color_green));
        } else {
            mTvFundCountBuy.setTextColor(getResources().getColor(R.color.zb_color_green));
            mTvFundCountSell.setTextColor(getResources().getColor(R.color.zb_color_D0021B));
        }
        // 数据饼状图
        List<PieEntry> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        List<String> labels2 = Arrays.asList(activity.getResources().getString(R.string.str_trans_large_trans), activity.getResources().getString(R.string.str_trans_middle_trans), activity.getResources().getString(R.string.str_trans_small_trans));
        List<BarEntry> rightList = new ArrayList<>();
        List<BarEntry> leftList = new ArrayList<>();
        // Each slice's share is its volume divided by the total of buy and sell, formatted to four
        // decimals. For example, volume 25 out of 60 buy plus 40 sell gives "0.2500", which
        // becomes a one-decimal percentage label.
        float weidu = (float) (buyVolume + sellVolume);
        for (int i = 0; i < percentages2.size(); i++) {
            Float percent2 = percentages2.get(i);
            String percent2Wei = String.format(Locale.ENGLISH, "%.4f", percent2 / weidu);
            // Only positive, valid volumes become pie slices. Every sell share still gets a bar.
            if (DecimalUtils.isValidDecimal(String.valueOf(percent2)) && percent2 > 0.0f) {
                if (DecimalUtils.isValidDecimal(percent2Wei)) {
                    entries.add(new PieEntry(percent2, NumberUtil2.formatDecimal(Double.parseDouble(percent2Wei) * 100, 1) + "%"));
                } else {
                    float tmpPercent2Wei = (int) (Float.valueOf(percent2Wei) * 100);
                    entries.add(new PieEntry(percent2, (int) tmpPercent2Wei + "%"));
                }
                labels.add(sell + percent2);

            }
            // The index is reversed, so the sell bars come out large, middle, small. That matches
            // the buy bars and the labels2 order.
            rightList.add(new BarEntry(i, percentages2.get(percentages2.size() - i - 1)));
        }
        for (int i = 0; i < percentages.size(); i++) {
            Float percent = percentages.get(i);
            if (DecimalUtils.isValidDecimal(String.valueOf(percent)) && percent > 0.0f) {
                String percentBuyWei = String.format(Locale.ENGLISH, "%.4f", percent / weidu);
                if (DecimalUtils.isValidDecimal(percentBuyWei)) {
                    entries.add(new PieEntry(percent, NumberUtil2.formatDecimal(Double.parseDouble(percentBuyWei) * 100, 1) + "%"));
                } else {
                    float tmpPercentBuyWei = (int) (Float.valueOf(percentBuyWei) * 100);
                    entries.add(new PieEntry(percent, (int) tmpPercentBuyWei + "%"));
                }
                labels.add(buy + percent);
            }
            // Every buy share gets a bar, including zero ones, so both bar charts always have
            // three bars.
            leftList.add(new BarEntry(i, percent));
        }
        // Colours are added in the same order and under the same filter as the pie slices (sell
        // small, middle, large, then buy large, middle, small), so colour i belongs to slice i.
        List<Integer> sectorsColorList = new ArrayList<>();
        for (int i = 0; i < percentages2.size(); i++) {
            float percent = percentages2.get(i);
            if (DecimalUtils.isValidDecimal(String.valueOf(percent)) && percent > 0.0f) {
                switch (i) {
                    case 0:
                        sectorsColorList.add(ChartHelper.sellSmallColor);
                        break;
                    case 1:
                        sectorsColorList.add(ChartHelper.sellMiddleColor);
                        break;
                    case 2:
                        sectorsColorList.add(ChartHelper.sellLargeColor);
                        break;
                    default:
                        sectorsColorList.add(ChartHelper.defaultColor);
                        break;
                }
            }
        }
        for (int i = 0; i < percentages.size(); i++) {
            float percent = percentages.get(i);
            if (DecimalUtils.isValidDecimal(String.valueOf(percent)) && percent > 0.0f) {
                switch (i) {
                    case 0:
                        sectorsColorList.add(ChartHelper.buyLargeColor);
                        break;
                    case 1:
                        sectorsColorList.add(ChartHelper.buyMiddleColor);
                        break;
                    case 2:
                        sectorsColorList.add(ChartHelper.buySmallColor);
                        break;
                    default:
                        sectorsColorList.add(ChartHelper.defaultColor);
                        break;
                }
            }
        }
        // Reading the current angle keeps the pie at its present rotation when the data is
        // replaced.
        rotationAngle = mPieChart.getRotationAngle();
        LogUtil.info("TransDataFragment", "rotationAngle:" + rotationAngle);
        //1.坐标轴和图例
        ChartHelper.initPieChart(mPieChart, labels, activity.getResources().getString(R.string.str_trans_fund_transaction_distribution), false, firstInit);
        //2.扇形的颜色和百分比
        ChartHelper.setPieData(mPieChart, sectorsColorList, rotationAngle, new PieDataSet(entries, ""));
        // isLight is false when theme mode is 1 and true in any other mode.
        boolean isLight = SettingsManager.getInstance().getThemeMode() == 1 ? false : true;
        //1.坐标轴和图例
        ChartHelper.initBarChart(mBarChartBuy, labels2, firstInit);
        //2.柱状的颜色和百分比
        ChartHelper.setBarData(mBarChartBuy, true, isLight, new BarDataSet(leftList, ""));

        //1.坐标轴和图例
        ChartHelper.initBarChart(mBarChartSell, labels2, firstInit);
        //2.柱状的颜色和百分比
        ChartHelper.setBarData(mBarChartSell, false, isLight, new BarDataSet(rightList, ""));
        // The first successful render clears the flag and scrolls to the top, just as
        // updateLineChart does.
        if (isFundDistributeFirstInit) {
            isFundDistributeFirstInit = false;
            if (mSvTransCaptical != null) {
                mSvTransCaptical.fullScroll(ScrollView.FOCUS_UP);
            }
        }

    }


}
