/*
 * Shows one trading pair's price header, candlestick (K-line) chart and depth chart, and keeps
 * them current either by HTTP polling or through WebSocket channels. initView restores the saved
 * period and indicator choices and builds the selector popups, then loadPlatformData resolves the
 * pair, clears old data and starts loading. resumeChart polls over HTTP only while the socket is
 * down; bindSubscription does one 2000-row HTTP load and then binds the WebSocket K-line channel.
 * Network callbacks, MessageHub events and a 3-second Timer all post to FragmentHandler, so views
 * are updated on the handler's thread, while candle parsing runs on a single-thread executor and
 * posts its result back. Shared boolean flags (sliding, create, single-request, per-request error)
 * decide at each step whether a result is applied, dropped or requested again.
 */
package com.zb.newapp.module.trans.kline.detail.second_old;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.zb.newapp.R;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.ShareTradeBean;
import com.zb.newapp.module.trans.TransBaseFragment;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.view.loading.LoadingFrameLayout;
import com.zb.newapp.view.popup.MyPopupWindow;
import com.garmevex.exchange.klinechart.KLineEntry;
import com.garmevex.exchange.klinechart.adapter.KLineDataAdapter;
import com.garmevex.exchange.klinechart.depth.DepthView;
import com.garmevex.exchange.klinechart.kdj.IndexType;
import com.garmevex.exchange.klinechart.view.KLineChartView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NavigationHelper;
import com.garmevex.exchange.klinechart.formatter.DateTimeFormatter;
import android.view.WindowManager;
import com.zb.newapp.entity.BTC123MarketData;
import com.zb.newapp.entity.ChartData;
import com.zb.newapp.entity.MarketDataListResult;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;
import com.garmevex.exchange.klinechart.view.BaseKLineChartView;
import android.os.Bundle;
import com.google.gson.Gson;
import com.zb.newapp.entity.MarketDepth;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.ws.entity.TickerBean;
import com.zb.newapp.ws.entity.WsDishBean;
import com.zb.newapp.ws.entity.WsKlineBean;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.net.HttpMethods;
import java.util.concurrent.Executors;
import android.widget.CompoundButton;
import java.util.TimerTask;
import com.zb.newapp.dao.AuxiliaryCurrencyDao;
import com.zb.newapp.entity.AuxiliaryCurrencyBean;
import com.zb.newapp.util.NumberUtil;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.NumberFormatter;
import com.zb.newapp.util.NumberUtil2;
import java.math.BigDecimal;
import com.zb.newapp.constant.CurrencyType;
import com.garmevex.exchange.klinechart.depth.Depth;
import com.zb.newapp.util.ChartListCache;
import com.garmevex.exchange.klinechart.DataHelper;
import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * Fragment for a single pair, created through newInstance with the pair symbol. The chosen period
 * and the main and secondary indicators persist in SettingsManager under the KLINE_NEW_* keys, so
 * they come back on the next launch. Runtime flags, decimals and pair codes survive recreation
 * through onSaveInstanceState and onViewStateRestored.
 */
@SuppressLint("SetTextI18n")
public class KLineChartDetailFragment extends TransBaseFragment
{


    /*************************************************分享bean********************************/
    ShareTradeBean           shareTrade;   //分享交易对象
    //底部分割线
    View                     viewBottomLine;
    LinearLayout             viewChildKline;
    LinearLayout             llSelectDepth;
    TextView                 viewIndicatorLineTimeMin;
    TextView                 viewIndicatorLineMin;
    TextView                 viewIndicatorLineHour;
    TextView                 viewIndicatorLineDay;
    TextView                 viewIndicatorLineDepth;
    LinearLayout             llSelectTimeMin;
    LinearLayout             llSelectMinute;
    //指标标题布局
    private LinearLayout     llIndexBar;
    //时间选择
    private LinearLayout     llTimeBar;
    LinearLayout             llSelectHour;
    LinearLayout             llSelectDay;
    LinearLayout             llDepthLayout;
    LinearLayout             llKlineChartBg;

    // K线图表View
    KLineChartView           kLineChartView;

    // 深度图
    DepthView                depthView;
    LinearLayout             llDepthView;
    LoadingFrameLayout       depthLoading;
    ImageView                ivSelectMinute;
    TextView                 tvSelectMinute;
    ImageView                ivSelectHour;
    TextView                 tvSelectHour;
    ImageView                ivSelectDay;
    TextView                 tvSelectDay;
    TextView                 tvSelectDepth;
    TextView                 tvSelectTimeMin;
    /**
     * Single-thread executor created by createExecutor and shut down in onDestroyView.
     * updateKLineAsync runs candle parsing on it, so batches are processed one at a time in the
     * order they were submitted.
     */
    private ExecutorService  executorService;
    private TextView         tvMin1;
    //KLine专业时间布局单位
    private TextView         tvIntervalOne;
    private TextView         tvIntervalTwo;
    private TextView         tvIntervalThree;
    private TextView         tvIntervalFour;
    private Switch           swIndexSwitch;

    // K线顶部周期选择栏
    private LinearLayout     llKlineTopBar;
    //小时布局
    private LinearLayout     hourPopupLayout;
    private TextView         firstLine;
    private TextView         secondLine;
    private TextView         tvHour1;
    private TextView         tvHour2;
    private TextView         tvHour4;
    private TextView         tvHour6;
    private TextView         tvHour12;
    private TextView         tvHigh;
    private TextView         tvEma;
    private TextView         tvBoll;
    private ImageView        actionIcon;
    //子布局
    private TextView         tvChildTab0;
    private TextView         tvChildIndex1;
    private TextView         tvChildTab1;
    private TextView         tvChildIndex2;
    private TextView         tvChildTab2;
    private TextView         lastPriceText;
    private TextView         changeText;
    private ImageView        ivChildNone;
    /**
     * Minute, hour and day popups are built in initPopups and opened by the tab listeners in
     * initListeners; selectKLinePeriod dismisses the popup of the chosen group. indexPopup is the
     * indicator popup built in initIndexPopup.
     */
    private MyPopupWindow    minutePopup;
    private MyPopupWindow    hourPopup;
    private MyPopupWindow    dayPopup;
    private MyPopupWindow    indexPopup;
    /**
     * Timer created by startTimer and cancelled by stopTimer; its task posts the refreshWhat
     * message every TIMER_INTERVAL milliseconds.
     */
    private Timer            refreshTimer;
    /**
     * Holds the in-flight market-data (ticker) request made by requestMarketData, so that the next
     * call can cancel it before sending a new one.
     */
    private ProgressSubscriber klineDataSource;
    /**
     * Holds the in-flight polling K-line request made by requestKLineChart; requestKLineChart
     * cancels it before issuing the next one.
     */
    private ProgressSubscriber depthDataSource;
    protected PlatformSet platformSet;
    private TypedCallback        klineCallback;
    private TypedCallback                                     depthCallback;
    /**
     * In-flight 2000-row request made by singleRequestKLineAllData; its replies go to
     * klineWsCallback, and a new load cancels it first.
     */
    private ProgressSubscriber                                singleKlineRequest;
    private TypedCallback                                     singleKlineCallback;
    private boolean                                           isDataLoaded;

    /**
     * Decimal places for prices and amounts. Both start at 8 and are replaced by updatePrecision
     * from the stored pair record; priceDeep also selects the right-axis width in
     * updateOverScrollRange and the formatting of every displayed price.
     */
    private int                                               priceDeep            = 8;
    private int                                               amountDeep           = 8;

    // 交易对相关
    private String                                            currentPair          = emptyText;
    /**
     * currentPair holds the latest formatted price from showPrice, previousPriceText the one
     * before it (used for up/down colouring) and proposedPriceText the converted price used by the
     * share bean. clearData resets all three to emptyText, so the next price gets the first-price
     * colour.
     */
    private String                                            previousPriceText    = emptyText;
    private String                                            proposedPriceText    = emptyText;

    //K线数据
    private KLineDataAdapter chartAdapter;
    /**
     * Base factor for updateKlineInterval. 60 serves both as seconds per minute and as minutes per
     * hour, so H1 becomes 60 * 60 = 3600 seconds.
     */
    private int                                               secondsPerUnit       = 60;
    /**
     * Candle length in seconds, sent as the third K-line request parameter. It starts at 60 * 15 =
     * 900 to match the default M15 period and is recomputed by updateKlineInterval before every
     * request.
     */
    private int                                               klineInterval        = secondsPerUnit
            * 15;
    /**
     * Fourth parameter of the polling K-line request; the full load made by
     * singleRequestKLineAllData passes MAX_DATA_SIZE (2000) in the same slot.
     */
    private int                                               requestEnd           = 1000;
    /**
     * Current period. Its enum name is what is stored under KLINE_NEW_DATA_TYPE and parsed back in
     * restoreIndicatorSettings; it drives both the interval in seconds and the WebSocket channel
     * suffix from getPeriodInterval.
     */
    private KLinePeriod                                       klinePeriod          = KLinePeriod.M15;

    // 指标线View列表
    private List<View>
                                              childIndexViews       =
        new ArrayList<>();
    /**
     * Read by selectKLinePeriod, which marks the entry at the chosen index as selected only when
     * that index lies inside this list.
     */
    private List<View>
                                              indexViews            =
        new ArrayList<>();
    /**
     * Count of timer schedules minus cancellations. startTimer increments it and stopTimer
     * decrements it; once it exceeds MAX_REFRESH_COUNT (100), startTimer returns without
     * scheduling.
     */
    private int                                               lastRefreshWhat      = 0;
    /**
     * Message code of the timer tick, handled in the first branch of handleMessageEvent. 666, 667,
     * 668, 669 and 670 are just distinct message codes inside this fragment.
     */
    private int                                               refreshWhat          = 666;
    /********************************************************** flag *************************************=========================================*/
    public boolean                                            depthVisible         = true; 
    /**
     * The sliding flag, written by setSliding and read through isActive. While it is true, HTTP
     * K-line results are thrown away and depth updates are skipped, so data fetched for a previous
     * period or pair is not drawn.
     */
    public boolean                                            switchModeFlag       = false; 
    /**
     * When set, the next ticker or K-line HTTP response is dropped and the flag cleared; an error
     * response also clears it.
     */
    private boolean                                           switchPairFlag       = false; 
    /**
     * False until the first full chart refresh or a switch to the depth chart. Once true,
     * updateChart scrolls to the newest candle and the timer tick leaves its first-load branch.
     */
    private boolean                                           kLineInitFlag        = false; 
    /**
     * True between onResume and onStop. The ticker and K-line HTTP callbacks only apply results
     * while it is true.
     */
    private boolean                                           isTimeFlag           = false; 
    public boolean                                            isMainViewScroll     = false; 
    /**
     * k线主版块上是否显示特殊内容
     */
    private boolean                                           isMainDrawLine       = false; 

    // 错误状态标志
    private boolean                                           klineRequestError    = true; 
    /**
     * klineRequestError and dataRequestError both start true, so the first timer tick without a
     * socket loads K-lines and market data. The HTTP callbacks set them again on failure, and the
     * tick clears each one after it re-requests.
     */
    private boolean                                           dataRequestError     = true; 
    /**
     * Set when the 2000-row load fails. With the socket connected, every timer tick repeats
     * singleRequestKLineAllData while this flag and single-request mode are both set.
     */
    private boolean                                           singleRequestKLineError
            = false;
    /**
     * initView sets this before the first load; the first HTTP K-line result or depth update
     * clears it. While true, pair and period switches leave the timer running, and the K-line HTTP
     * error path does not restart the timer again.
     */
    private boolean                                           singleRequestFlag    = false; 
    /**
     * Tells updateChart to notify the chart, resize the over-scroll and scroll once; updateChart
     * clears it after use.
     */
    private boolean                                           isCreateFlag         = false; 
    private boolean                                           isWsFirst            = true; 
    private boolean                                           isWsAddFirst         = true; 
    /**
     * True while waiting for the 2000-row load. klineWsCallback ignores replies unless it is set
     * and clears it on success; the request methods reset the chart's data only while it is set.
     */
    private boolean                                           isSingleRequest      = true; 
    /**
     * Returned by isSubscribed. When true, updateKLineData treats a WebSocket batch as a full
     * replacement instead of merging it into the current list.
     */
    private boolean                                           isDepthMode          = false; 
    /**
     * Current candle list. updateKLineData replaces it with a new list rather than editing it;
     * incremental merges start from a copy of it.
     */
    private List<KLineEntry>                                  klineDataList        = new ArrayList<>();
    /**
     * msgPeriod carries a MarketDepth, msgChildIndex a TickerData, and bindMessageWhat the start
     * time for the K-line channel. Every sender removes pending messages with the same code first,
     * so only the newest payload is handled.
     */
    private int                                               msgPeriod            = 667;
    private int                                               msgChildIndex        = 668;
    private int                                               bindMessageWhat      = 669;
    private int                                               msgChildIndexUnused  = 670;
    /**
     * Receives every cross-thread update: timer ticks, HTTP results, WebSocket payloads and parsed
     * candles are all turned into messages on this handler.
     */
    FragmentHandler                                           handler              = new FragmentHandler(
            this);
    /**
     * Selector group (minute, hour or day) of the current period; selectTimeLabel and
     * resetCurrentSelectView use it to choose which label and which page underline to change.
     */
    private TimeUnit2                                         periodUnit           = TimeUnit2.MINUTE;

    /**
     * KLINE or DEPTH. It decides which WebSocket payloads getMessage accepts, whether the request
     * methods fetch K-lines, and which chart loadPlatformData clears.
     */
    private ChartType                                         chartType            = ChartType.KLINE;
    TextView                 tv24hVolumeTitle;
    //综合信息栏
    TextView                 tv24hVolume;
    TextView                 tv24hMaxTitle;
    // 24小时最高
    TextView                 tv24hMax;
    TextView                 tv24hMinTitle;
    // 24小时最低价
    TextView                 tv24hMin;
    TextView                 tvProposedPriceTitle;
    TextView                 tvProposedPrice;
    TextView                 tvProposedPriceUnit;
    TextView                 tvDepthChartTitleTextBuy;
    TextView                 tvDepthChartTitleBoxBuy;
    TextView                 tvDepthChartTitleTextSell;
    TextView                 tvDepthChartTitleBoxSell;
    TextView                 tvPrice;
    TextView                 tvRate;
    ImageView                ivFull;
    ImageView ivIndex;
    private View dividerView;

    /**
     * Selectable periods. Min1 is the line-chart mode and shares the 60-second interval and the
     * "1min" channel suffix with M1; DEPTH is only a stored marker that restoreIndicatorSettings
     * turns into switchToDepth.
     */
    enum KLinePeriod
    {
        Min1, M1, M3, M5, M15, M30, H1, H2, H4, H6, H12, D1, D3, W1, Mon1, DEPTH
    }

    /**
     * Selector group of a period; selectKLinePeriod sets it from the popup group number (0 minute,
     * 1 hour, 2 day).
     */
    enum TimeUnit2
    {
        MINUTE, HOUR, DAY
    }

    /**
     * Which chart is on screen; setDepthMode switches it.
     */
    enum ChartType
    {
        KLINE, DEPTH
    }

    /**
     * Delivers messages to handleMessageEvent through a weak reference, so queued messages do not
     * keep a destroyed fragment in memory. Messages that arrive after the fragment has been
     * collected, or while it is being removed, are dropped.
     */
    public static class FragmentHandler extends Handler
    {
        private WeakReference<Fragment> fragmentRef;

        FragmentHandler(Fragment fragment)
        {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // A message that arrives while the fragment is being removed is discarded here, before
            // any view is touched.
            if (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().isRemoving())
            {
                return;
            }
            KLineChartDetailFragment fragment = (KLineChartDetailFragment) fragmentRef.get();
            fragment.handleMessageEvent(msg);
        }
    }
    // 恢复 指标
    private void restoreIndicatorSettings()
    {  // 缩放
        // restoreIndicatorSettings reapplies the stored period, main indicator and secondary
        // indicator, writing each one back so the stored values end up normalised. The chart gets
        // an X scale of 1.5 first. The method returns early if any indicator view is missing, so
        // it must run after initViews has built the indicator popup; selectTimeLabel inside it
        // also needs the tab underlines collected by initIndicatorViews.
        if (kLineChartView != null)
        {
            kLineChartView.setScaleX(1.5f);
        }
        if (tvHigh == null || tvEma == null || tvBoll == null || actionIcon == null || tvChildIndex1 == null || lastPriceText == null || tvChildIndex2 == null || changeText == null || ivChildNone == null)
        {
            return;
        }
        // 时间周期

        String dataType = SettingsManager.getInstance().getString("KLINE_NEW_DATA_TYPE", null);
        // A missing value means no period was ever stored: use M15 in candle mode and label the
        // minute group.
        if (dataType == null)
        {
            periodUnit = TimeUnit2.MINUTE;
            klinePeriod = KLinePeriod.M15;
            isMainDrawLine = false;
            if (kLineChartView != null)
            {
                kLineChartView.setMainDrawLine(false);
            }
            selectTimeLabel(activity.getResources().getString(R.string.more_fifty_min));

        }
        else
        {
            // Stored values are enum names written with String.valueOf(KLinePeriod), so each case
            // matches one constant; any string that matches none falls into the M15 branch.
            switch (dataType)
            {

                // Min1 goes through setTimeMinSelected, which also runs switchToTimeLine and
                // reloads data; periodUnit keeps its current value here.
                case "Min1":
                    klinePeriod = KLinePeriod.Min1;
                    isMainDrawLine = true;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(true);
                    }
                    setTimeMinSelected(true);
                    break;
                case "M1":
                    klinePeriod = KLinePeriod.M1;
                    periodUnit = TimeUnit2.MINUTE;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);
                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_one_min));
                    break;
                case "M3":
                    klinePeriod = KLinePeriod.M3;
                    periodUnit = TimeUnit2.MINUTE;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);
                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_three_min));
                    break;
                case "M5":
                    klinePeriod = KLinePeriod.M5;
                    periodUnit = TimeUnit2.MINUTE;
                    isMainDrawLine = false;
                    if (kLineChartView !=null)
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_five_min));
                    break;
                case "M30":
                    klinePeriod = KLinePeriod.M30;
                    periodUnit = TimeUnit2.MINUTE;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_thirty_min));
                    break;
                case "H1":
                    klinePeriod = KLinePeriod.H1;
                    periodUnit = TimeUnit2.HOUR;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);
                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_one_hour));
                    break;
                case "H2":
                    klinePeriod = KLinePeriod.H2;
                    periodUnit = TimeUnit2.HOUR;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);
                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_two_hour));
                    break;
                case "H4":

                    klinePeriod = KLinePeriod.H4;
                    periodUnit = TimeUnit2.HOUR;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_four_hour));
                    break;
                case "H6":
                    klinePeriod = KLinePeriod.H6;
                    periodUnit = TimeUnit2.HOUR;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_six_hour));
                    break;
                case "H12":
                    klinePeriod = KLinePeriod.H12;
                    periodUnit = TimeUnit2.HOUR;
                    isMainDrawLine = false;
                    if (kLineChartView !=null )
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_twelve_hour));
                    break;
                case "D1":
                    klinePeriod = KLinePeriod.D1;
                    periodUnit = TimeUnit2.DAY;
                    isMainDrawLine = false;
                    if (kLineChartView !=null )
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_one_day));
                    break;
                case "D3":
                    klinePeriod = KLinePeriod.D3;
                    periodUnit = TimeUnit2.DAY;
                    isMainDrawLine = false;
                    if (kLineChartView !=null )
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_three_day));
                    break;
                case "W1":
                    klinePeriod = KLinePeriod.W1;
                    periodUnit = TimeUnit2.DAY;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_one_week));
                    break;
                // DEPTH shows the depth chart and leaves klinePeriod at its current value (M15 on
                // a fresh fragment).
                case "DEPTH":
                    switchToDepth(true);
                    break;
                case "M15":default:
                    klinePeriod = KLinePeriod.M15;
                    periodUnit = TimeUnit2.MINUTE;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_fifty_min));
                    break;
            }
        }
        // 主图指标
        boolean mainIndexSwitch = SettingsManager.getInstance().getBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
        // Main indicator. A missing type means MA, which is then stored. A disabled switch or an
        // unknown type means IndexType.NONE. Exactly one of tvHigh, tvEma, tvBoll and actionIcon
        // ends up selected, matching the click handlers in initMainIndexClicks, and the result is
        // always written back.
        String mainIndexType = SettingsManager.getInstance().getString("KLINE_NEW_MAIN_INDEX_TYPE", null);

        if (mainIndexType == null)
        {
            tvHigh.setSelected(true);
            tvEma.setSelected(false);
            tvBoll.setSelected(false);
            actionIcon.setSelected(false);
            applyChartData(IndexType.MA);
            SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
            SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.MA));

        }
        else
        {
            if (mainIndexSwitch)
            {
                switch (mainIndexType)
                {
                    case "MA":
                        tvHigh.setSelected(true);
                        tvEma.setSelected(false);
                        tvBoll.setSelected(false);
                        actionIcon.setSelected(false);
                        applyChartData(IndexType.MA);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.MA));
                        break;
                    case "EMA":
                        tvHigh.setSelected(false);
                        tvEma.setSelected(true);
                        tvBoll.setSelected(false);
                        actionIcon.setSelected(false);
                        applyChartData(IndexType.EMA);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.EMA));
                        break;
                    case "BOLL":
                        tvHigh.setSelected(false);
                        tvEma.setSelected(false);
                        tvBoll.setSelected(true);
                        actionIcon.setSelected(false);
                        applyChartData(IndexType.BOLL);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.BOLL));
                        break;
                    default:
                        tvHigh.setSelected(false);
                        tvEma.setSelected(false);
                        tvBoll.setSelected(false);
                        actionIcon.setSelected(true);
                        applyChartData(IndexType.NONE);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", false);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
                        break;
                }
            }
            else
            {
                tvHigh.setSelected(false);
                tvEma.setSelected(false);
                tvBoll.setSelected(false);
                actionIcon.setSelected(true);
                applyChartData(IndexType.NONE);
                SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", false);
                SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
            }
        }
        // 副指标
        boolean childIndexSwitch=SettingsManager.getInstance().getBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",true);
        // Secondary indicator. -999 marks a value that was never stored and is handled like
        // "none", then stored as -1. Positions 0 to 3 go to setChildDraw and match the click
        // handlers: 0 is the view bound from tv_macd, 1 tv_kdj, 2 tv_rsi, 3 tv_wr; -1 hides the
        // secondary chart.
        int childIndexPosition=SettingsManager.getInstance().getInt("KLINE_NEW_CHILD_INDEX_TYPE",-999);

        if (childIndexPosition==-999)
        {
            tvChildIndex1.setSelected(false);
            tvChildIndex2.setSelected(false);
            changeText.setSelected(false);
            ivChildNone.setSelected(true);
            lastPriceText.setSelected(false);
            applyChildDraw(-1);
            SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",false);
            SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE",-1);


        }
        else
        {
            if (childIndexSwitch)
            {
                switch (childIndexPosition)
                {
                    case 0:
                        tvChildIndex1.setSelected(false);
                        tvChildIndex2.setSelected(false);
                        changeText.setSelected(false);
                        ivChildNone.setSelected(false);
                        lastPriceText.setSelected(true);
                        applyChildDraw(0);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE",0);
                        break;
                    case 1:
                        lastPriceText.setSelected(false);
                        tvChildIndex2.setSelected(false);
                        changeText.setSelected(false);
                        ivChildNone.setSelected(false);
                        tvChildIndex1.setSelected(true);
                        applyChildDraw(1);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE",1);
                        break;
                    case 2:
                        tvChildIndex1.setSelected(false);
                        changeText.setSelected(false);
                        ivChildNone.setSelected(false);
                        lastPriceText.setSelected(false);
                        tvChildIndex2.setSelected(true);
                        applyChildDraw(2);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE",2);
                        break;
                    case 3:
                        lastPriceText.setSelected(false);
                        tvChildIndex1.setSelected(false);
                        tvChildIndex2.setSelected(false);
                        ivChildNone.setSelected(false);
                        changeText.setSelected(true);
                        applyChildDraw(3);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE",3);
                        break;
                    default:
                        tvChildIndex1.setSelected(false);
                        tvChildIndex2.setSelected(false);
                        changeText.setSelected(false);
                        ivChildNone.setSelected(true);
                        lastPriceText.setSelected(false);
                        applyChildDraw(-1);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",false);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE",-1);

                    }
            }
            else
            {
                lastPriceText.setSelected(false);
                tvChildIndex1.setSelected(false);
                tvChildIndex2.setSelected(false);
                changeText.setSelected(false);
                ivChildNone.setSelected(true);
                applyChildDraw(-1);
                SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",false);
                SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE",-1);

            }
        }


    }
    /**
     * Converts klinePeriod to seconds for the request, using secondsPerUnit (60) as both factors.
     * Examples: M5 = 300, H4 = 60 * 60 * 4 = 14400, D1 = 86400, D3 = 259200, W1 = 604800, Mon1 =
     * 2678400 (31 days). DEPTH hits the default branch and keeps the previous interval.
     */
    private void updateKlineInterval()
    {
        //周期
        switch (klinePeriod)
        {
            case Min1:case M1:
                this.klineInterval = this.secondsPerUnit;
                break;
            case M3:
                this.klineInterval = this.secondsPerUnit * 3;
                break;
            case M5:
                this.klineInterval = this.secondsPerUnit * 5;
                break;
            case M15:
                this.klineInterval = this.secondsPerUnit * 15;
                break;
            case M30:
                this.klineInterval = this.secondsPerUnit * 30;
                break;
            case H1:
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit;
                break;
            case H2:
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 2;
                break;
            case H4:
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 4;
                break;
            case H6:
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 6;
                break;
            case H12:
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 12;
                break;
            case D1:
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 24;
                break;
            case D3:
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 24 * 3;
                break;
            case W1:
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 24 * 7;
                break;
            case Mon1:
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 24 * 31;
                break;
            default:
                break;
        }
    }
    private boolean synLatestFlag;

    private boolean isUpdateKLineChartFlag;

    /**
     * 更新精度
     */
    private void updatePrecision() {
        // Loads the pair's price and amount decimals from TransPairsDao and pushes them to both
        // charts. If the record or either field is missing or empty, it asks
        // MarketApi.fetchAllPairs to refresh the pair list and keeps the current decimals (8 by
        // default). The fields go through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException out of this method. A present but invalid platformSet returns
        // before the depth view is touched; a null one still updates the depth view.
        if (platformSet != null) {
            if (!platformSet.isValid()) {
                return;
            }
            //本地查询买卖精度
            TransPairs pairs = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());
            if (pairs != null
                    && kLineChartView != null
                    && pairs.getExchangeBixDian() != null
                    && !(pairs.getExchangeBixDian().equals(""))
                    && pairs.getNumberBixDian() != null
                    && !(pairs.getNumberBixDian().equals(""))) {
                priceDeep = Integer.parseInt(pairs.getExchangeBixDian());
                amountDeep = Integer.parseInt(pairs.getNumberBixDian());
                kLineChartView.setPriceDecimal(priceDeep);
                kLineChartView.setAmountDecimal(amountDeep);
                LogUtil.d("KLineChartDetailFragment", "getPrecision-" + platformSet.getSymbol() + "-priceDeep:" + priceDeep + "-amountDeep" + amountDeep);
            } else {
                MarketApi.fetchAllPairs(activity, null);
            }
        }
        if (depthView != null) {
            depthView.setAmountDeep(amountDeep);
            depthView.setPriceDeep(priceDeep);
            // The depth detail price title carries pairCode inside full-width brackets, so it
            // changes with each pair.
            depthView.setDetailPriceTitle(activity.getResources().getString(R.string.depth_view_click_price) + "（" + pairCode + "）：");
            depthView.setDetailVolumeTitle(activity.getResources().getString(R.string.depth_view_click_vol) + "：");
        }
    }
    private int lastRefreshArg;

    /**
     * 刷新价格状态
     */
    private void refreshPriceState() {
        //价格颜色处理
        if (tvPrice != null) {
            // Price text starts in the up colour: red for colour style 1, green for any other
            // style.
            if (SettingsManager.getInstance().getColorStyle() == 1) {
                tvPrice.setTextColor(activity.getResources().getColor(R.color.custom_trans_trade_value_price_color_red_light));
            } else {
                tvPrice.setTextColor(activity.getResources().getColor(R.color.custom_trans_trade_value_price_color_green_light));
            }
        }
        //第一次同步K线样式
        if(SettingsManager.getInstance().getBoolean("KLINE_NEW_SYNC_FLAG", true)){
            // KLINE_NEW_SYNC_FLAG defaults to true, so registerAndApplyTheme runs on the first
            // launch only; the flag is then stored as false. updateColor runs on every call.
            registerAndApplyTheme();
            SettingsManager.getInstance().putBoolean("KLINE_NEW_SYNC_FLAG",false);
        }
        updateColor();
    }

    /**
     * 初始化手势监听器
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListener() {
        // Only logs touch phases. ACTION_UP has no break, so it also logs ACTION_CANCEL. Returning
        // false leaves the event to the chart's own scrolling and selection.
        if (kLineChartView != null) {
            kLineChartView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogUtil.d("KLineChartDetailFragment", "ACTION_DOWN");
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogUtil.d("KLineChartDetailFragment", "ACTION_MOVE");
                            break;
                        case MotionEvent.ACTION_UP:
                            LogUtil.d("KLineChartDetailFragment", "ACTION_UP");
                        case MotionEvent.ACTION_CANCEL:
                            LogUtil.d("KLineChartDetailFragment", "ACTION_CANCEL");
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
     * 初始化子图点击按钮
     */
    private void initChildTabClicks() {
        // Day popup items, group 2 in selectKLinePeriod: indexes 0, 1 and 2 become D1, D3 and W1
        // (views tv_day_1, tv_day_3 and tv_week_1).
        if (tvChildTab0 != null
                && tvChildTab1 != null
                && tvChildTab2 != null) {
            tvChildTab0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectKLinePeriod(0, tvChildTab0, 2);

                }
            });
            tvChildTab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectKLinePeriod(1, tvChildTab1, 2);

                }
            });
            tvChildTab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectKLinePeriod(2, tvChildTab2, 2);

                }
            });
        }
    }

    /**
     * 初始化深度图
     */
    private void initDepthView() {
        // Turns on tap and long-press detail lookup on the depth chart. Radius and stroke go
        // through dp2px so they scale with screen density; the text size is passed as a plain
        // number.
        if (null != depthView) {
            depthView.setShowMatch(true);
            // 隐藏单点查询线
            depthView.setShowDetailLine(false);
            // 设置开启单点查询
            depthView.setShowDetailSingleClick(true);
            // 设置是否允许长按触发单点查询和深度图联动
            depthView.setLongPressSwitch(true);
            // 设置是否允许长按触发单点查询
            depthView.setShowDetailLongPress(true);
            // 设置单点查询图标半径
            depthView.setDetailCircleRadius(DensityUtil.dp2px(activity, 2f));
            // 设置单点查询图标镂空画笔宽度
            depthView.setDetailCircleStrokeWidth(DensityUtil.dp2px(activity, 2.5f));
            // 设置深度图等分形式
            depthView.setBisectionWidth(true);
            // 设置单点查询文字大小
            depthView.setDetailTextSize(12);
        }
    }

    /**
     * 初始化Time时间点击操作
     */
    private void initScaleClicks() {
        // Hour popup items, group 1 in selectKLinePeriod: indexes 0 to 4 become H1, H2, H4, H6 and
        // H12.
        if (tvHour1 != null
                && tvHour2 != null
                && tvHour4 != null
                && tvHour6 != null
                && tvHour12 != null) {
            tvHour1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectKLinePeriod(0, tvHour1, 1);
                }
            });
            tvHour2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectKLinePeriod(1, tvHour2, 1);
                }
            });
            tvHour4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectKLinePeriod(2, tvHour4, 1);
                }
            });

            tvHour6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectKLinePeriod(3, tvHour6, 1);
                }
            });
            tvHour12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectKLinePeriod(4, tvHour12, 1);
                }
            });
        }
    }

    //初始化指标popup
    private void initIndexPopup() {
        // Builds the indicator popup and binds its views. indexPopup is assigned before
        // bindMainViews, because initMainIndexClicks (called from there) attaches nothing when the
        // popup is null.
        View indexView = getLayoutInflater().inflate(R.layout.popup_kline_index, null);
        MyPopupWindow.Builder builder = MyPopupWindow.Builder.create(activity, indexView);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setDimAmount(1.0f);
        builder.setFocusable(true);
        builder.setAnimationStyle(R.style.TopPopAnim);
        builder.setAnimated(false);
        indexPopup = builder.build();
        // 初始化popup内的View
        bindMainViews(indexView);
    }

    /**
     * 初始化主图按钮事件
     */
    private void initMainIndexClicks() {
        // Handlers are attached only when every indicator view, ivIndex, ivFull and the popup
        // exist; otherwise none are attached. Each indicator handler ignores a tap on the item
        // that is already selected, deselects its siblings, applies the indicator and stores it
        // under the keys restoreIndicatorSettings reads.
        if (tvHigh != null
                && tvEma != null
                && tvBoll != null
                && actionIcon != null
                && lastPriceText != null
                && tvChildIndex1 != null
                && tvChildIndex2 != null
                && changeText != null
                && ivChildNone != null
                && ivIndex != null
                && indexPopup != null
                && ivFull != null) {
            tvHigh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!tvHigh.isSelected()) {
                        tvEma.setSelected(false);
                        tvBoll.setSelected(false);
                        actionIcon.setSelected(false);
                        tvHigh.setSelected(true);
                        applyChartData(IndexType.MA);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.MA));
                    }
                }
            });
            tvEma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!tvEma.isSelected()) {
                        tvHigh.setSelected(false);
                        tvBoll.setSelected(false);
                        actionIcon.setSelected(false);
                        tvEma.setSelected(true);
                        applyChartData(IndexType.EMA);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.EMA));
                    }
                }
            });
            tvBoll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!tvBoll.isSelected()) {
                        tvHigh.setSelected(false);
                        tvEma.setSelected(false);
                        actionIcon.setSelected(false);
                        tvBoll.setSelected(true);
                        applyChartData(IndexType.BOLL);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.BOLL));
                    }
                }
            });
            actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!actionIcon.isSelected()) {
                        tvHigh.setSelected(false);
                        tvEma.setSelected(false);
                        tvBoll.setSelected(false);
                        actionIcon.setSelected(true);
                        applyChartData(IndexType.NONE);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", false);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
                    }
                }
            });
            /**
             * 子图切换
             */
            lastPriceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!lastPriceText.isSelected()) {
                        tvChildIndex1.setSelected(false);
                        tvChildIndex2.setSelected(false);
                        changeText.setSelected(false);
                        ivChildNone.setSelected(false);
                        lastPriceText.setSelected(true);
                        applyChildDraw(0);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", 0);
                    }
                }
            });
            tvChildIndex1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!tvChildIndex1.isSelected()) {
                        lastPriceText.setSelected(false);
                        tvChildIndex2.setSelected(false);
                        changeText.setSelected(false);
                        ivChildNone.setSelected(false);
                        tvChildIndex1.setSelected(true);
                        applyChildDraw(1);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", 1);
                    }
                }
            });
            tvChildIndex2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!tvChildIndex2.isSelected()) {
                        tvChildIndex1.setSelected(false);
                        lastPriceText.setSelected(false);
                        changeText.setSelected(false);
                        ivChildNone.setSelected(false);
                        tvChildIndex2.setSelected(true);
                        applyChildDraw(2);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", 2);
                    }
                }
            });
            changeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!changeText.isSelected()) {
                        tvChildIndex1.setSelected(false);
                        lastPriceText.setSelected(false);
                        tvChildIndex2.setSelected(false);
                        ivChildNone.setSelected(false);
                        changeText.setSelected(true);
                        applyChildDraw(3);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", 3);
                    }
                }
            });
            ivChildNone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ivChildNone.isSelected()) {
                        tvChildIndex1.setSelected(false);
                        lastPriceText.setSelected(false);
                        tvChildIndex2.setSelected(false);
                        changeText.setSelected(false);
                        ivChildNone.setSelected(true);
                        applyChildDraw(-1);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", false);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", -1);
                    }
                }
            });
            // Opens the popup below the icon and marks the icon selected. The dismiss listener
            // below clears the mark, and applyChartData and applyChildDraw dismiss the popup after
            // a choice.
            ivIndex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivIndex.setSelected(true);
                    indexPopup.showDropDown(view, 2, 4, 0, AppUtils.dp2px(activity, 5.0f));
                }
            });
            indexPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivIndex.setSelected(false);
                }
            });
            //全屏切换
            ivFull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the full-screen chart for the same pair, passing pairCode and
                    // exchangeCode.
                    NavigationHelper.startKLineFullActivity(activity, "KLINE_JUMP_TYPE_MARKET", pairCode, exchangeCode);
                }
            });
        }
    }

    /**
     * Collects the five tab underlines in page order: 0 line chart, 1 minute, 2 hour, 3 day, 4
     * depth. showPage indexes this list, so the order must match the page numbers used by
     * selectTimeLabel, selectKLinePeriod, setTimeMinSelected and setDepthMode.
     */
    private void initIndicatorViews() {
        childIndexViews.add(viewIndicatorLineTimeMin);
        childIndexViews.add(viewIndicatorLineMin);
        childIndexViews.add(viewIndicatorLineHour);
        childIndexViews.add(viewIndicatorLineDay);
        childIndexViews.add(viewIndicatorLineDepth);
    }
    /**
     * 读取参数中的交易对
     */
    private void loadSymbol() {
        // Reads the SYMBOL argument set by newInstance and resolves it to a visible PlatformSet;
        // pairCode and exchangeCode change only when one is found.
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
     * 初始化K线图表
     */
    private void initChart() {
        // K线图数据适配器
        if (kLineChartView != null) {
            // A new adapter is attached before restoreIndicatorSettings runs, since the indicator
            // changes and the clearing of data in the switch methods go through it.
            chartAdapter = new KLineDataAdapter();
            kLineChartView.setAdapter(chartAdapter);
            kLineChartView.setDateTimeFormatter(new DateTimeFormatter());
            kLineChartView.setGridRows(4);
            kLineChartView.setGridColumns(4);
            kLineChartView.setScrollOnFling(true);
            kLineChartView.setInnerLayerSlidingConflict(true);
            kLineChartView.setTouchFollowPoint(false);
            kLineChartView.setCandleSolid(true);
            kLineChartView.setScaleXMax(5f);
            kLineChartView.setScaleXMin(1f);
            // 开启镂空效果
            kLineChartView.setCandleHollowSwitch(true);
        }
        // Restoring last applies the stored period and indicators to the chart that was just set
        // up.
        restoreIndicatorSettings();
    }
    /**
     * 初始化时间单位布局View
     */
    private void initPeriodClicks() {
        // Minute popup items, group 0 in selectKLinePeriod: indexes 0 to 4 become M1, M3, M5, M15
        // and M30 (views tv_min_1 to tv_min_30).
        if (tvMin1 != null
                && tvIntervalOne != null
                && tvIntervalTwo != null
                && tvIntervalThree != null
                && tvIntervalFour != null) {
            tvMin1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectKLinePeriod(0, tvMin1,0);
                }
            });
            tvIntervalOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectKLinePeriod(1, tvIntervalOne,0);
                }
            });
            tvIntervalTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectKLinePeriod(2, tvIntervalTwo,0);
                }
            });
            tvIntervalThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectKLinePeriod(3, tvIntervalThree,0);
                }
            });
            tvIntervalFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectKLinePeriod(4, tvIntervalFour,0);
                }
            });
        }
    }
    /**
     * 初始化函数
     */
    private void initViews() {
        // Callbacks are built before anything that can send a request: restoreIndicatorSettings,
        // called from initChart, may switch to the line chart and call resumeChart, which hands
        // these callbacks to new subscribers.
        initCallbacks();
        // 初始化指标popup
        initIndexPopup();
    }
    private TypedCallback tickerCallback;
    private TypedCallback klineHttpCallback;
    private TypedCallback klineWsCallback;

    private int lastIndicatorIndex;

    private boolean nowChangeFlag;

    /**
     * Builds the three HTTP callbacks: tickerCallback for market data, klineHttpCallback for
     * polled K-lines, and klineWsCallback for the 2000-row load that comes before the WebSocket
     * K-line channel.
     */
    private void initCallbacks() {
        tickerCallback = new TypedCallback<MarketDataListResult>() {

            @Override
            public void onError(int state, String message) {
                LogUtil.error("KLineChartDetailFragment", "onError-state:" + state + "-message:" + message);

                // A failure marks market data as failed, so the next timer tick without a socket
                // requests it again.
                dataRequestError = true;
                if (switchPairFlag) {
                    switchPairFlag = false;
                }
            }

            @Override
            public void onNext(MarketDataListResult marketDataListResult) {
                // A response that arrives after a pair switch is dropped once, which also consumes
                // the flag.
                if (switchPairFlag) {
                    switchPairFlag = false;
                    return;
                }
                if (marketDataListResult != null && marketDataListResult.isSuc()) {
                    List<BTC123MarketData> dataList = marketDataListResult.getDatas();

                    // Copies symbol and name from each wrapper onto its ticker object; only the
                    // first ticker drives the header.
                    List<TickerData> tickerList = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        TickerData ticker = dataList.get(i).getTicker();
                        ticker.setSymbol(dataList.get(i).getSymbol());
                        ticker.setcName(dataList.get(i).getcName());
                        tickerList.add(ticker);
                    }

                    if (dataList.size() > 0) {
                        TickerData nowTickerData = dataList.get(0).getTicker();
                        if (tickerList.size() > 0) {
                            // Outside a mode switch and while started, the first ticker is posted
                            // as msgChildIndex so updatePrice runs on the handler thread.
                            // Otherwise sliding is ended and, while visible, polling restarts.
                            if (!isActive() && isTimeFlag) {
                                Message msg = new Message();
                                msg.what = msgChildIndex;
                                msg.obj = nowTickerData;
                                handler.removeMessages(msg.what);
                                handler.sendMessage(msg);
                            } else {
                                LogUtil.debug("KLineChartDetailFragment", "UPDATE_Market-no:正在切换不更新");
                                LogUtil.debug("KLineChartDetailFragment", "isSwitchMode():" + isActive());
                                LogUtil.debug("KLineChartDetailFragment", "isTimeFlag:" + isTimeFlag);

                                setSliding(false);
                                if (depthVisible) {
                                    //启动定时器
                                    startTimer();
                                }
                            }
                        }
                    } else {
                        // An empty result list blanks the header through clearData. An
                        // unsuccessful result changes nothing.
                        clearData();
                    }
                }
            }
        };

        klineHttpCallback = new TypedCallback<ChartData>() {

            @Override
            public void onError(int state, String message) {
                LogUtil.error("KLineChartDetailFragment", "onError-state:" + state + "-message:" + message);
                // The timer is restarted only on the first failure after a success
                // (singleRequestFlag false). klineRequestError makes the next tick request K-lines
                // again; a pending pair-switch flag is consumed, and an active mode switch is
                // ended.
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
                if (isActive()) {
                    setSliding(false);
                }

            }

            @Override
            public void onNext(ChartData chartData) {
                // Any successful reply clears singleRequestFlag, so later pair and period switches
                // stop the timer.
                if (singleRequestFlag) {
                    singleRequestFlag = false;
                }
                if (switchPairFlag) {
                    switchPairFlag = false;
                    return;
                }

                // During a mode switch the rows are discarded and polling resumes. Only a fragment
                // that is not switching and is started passes the rows to updateKLineAsync, and
                // false makes them a full replacement.
                if (isActive()) {
                    setSliding(false);
                    if (depthVisible) {
                        //启动定时器
                        startTimer();
                    }

                } else if (!isActive() && isTimeFlag) {
                    LogUtil.debug("KLineChartDetailFragment", "UPDATE_KLINE-HTTP");
                    updateKLineAsync(chartData, false);
                } else {
                    LogUtil.debug("KLineChartDetailFragment", "UPDATE_KLINE-no:正在切换不更新");
                    LogUtil.debug("KLineChartDetailFragment", "isSwitchMode():" + isActive());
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

                // Only a failure during single-request mode counts. It marks the error, and each
                // connected timer tick then retries singleRequestKLineAllData.
                if (isSingleRequestMode()) {
                    //请求失败则为true
                    singleRequestKLineError = true;
                    //启动定时器
                    startTimer();
                }
            }

            @Override
            public void onNext(ChartData chartData) {
                // Replies that arrive after single-request mode has ended are ignored, so a late
                // or repeated reply cannot reload the chart.
                if (!isSingleRequestMode()) {
                    return;
                }

                LogUtil.debug("KLineChartDetailFragment", "UPDATE_KLINE-WS");
                LogUtil.info("KLineChartDetailFragment", "doSingleRequestKLineAllData-K线首次取HTTP全量数据");

                // Leaving single-request mode before parsing means a second reply is dropped.
                // Passing true makes updateKLineData read the HTTP row layout and then bind the
                // WebSocket K-line channel.
                setSingleRequest(false);
                singleRequestKLineError = false;

                updateKLineAsync(chartData, true);

            }
        };
    }

    /**
     * Registers the selector bar: the line-chart tab runs setTimeMinSelected(true), the three
     * period tabs open their popups below themselves, and the depth tab calls switchToDepth(true).
     * It runs from bindMainViews, while the indicator popup is being built.
     */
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
                if (minutePopup != null) {
                    minutePopup.showDropDown(view, 2, 3, 0, 0);
                }
            }
        });
        llSelectHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hourPopup != null) {
                    hourPopup.showDropDown(view, 2, 3, 0, 0);
                }
            }
        });
        llSelectDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dayPopup != null) {
                    dayPopup.showDropDown(view, 2, 3, 0, 0);
                }
            }
        });
        llSelectDepth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToDepth(true);
            }
        });
    }

    private void initPopups() {
        // 分钟
        View minuteContentView = getLayoutInflater().inflate(R.layout.popup_kline_select_minute, null);
        // Each popup is inflated from its own layout, built with the same focus and animation
        // options, and handed to a binder (bindMinuteViews, bindHourViews, bindViews) that also
        // attaches its item click handlers.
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
        bindViews(dayContentView);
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
     * Publishes klineDataList to the adapter; synchronized on the fragment. When the create flag
     * is set it also sizes the right-hand over-scroll, notifies the chart, scrolls to the newest
     * candle after the first load and then clears the flag, so later calls only hand the adapter
     * new data. The same steps run whether or not the socket is connected.
     */
    private synchronized void updateChart() {
        if (kLineChartView == null) {
            return;
        }
        if (chartAdapter == null) {
            return;
        }

        chartAdapter.setData(getKLineDataList());

        // 数据不足一屏时留出右侧空白
        if (isCreated() && getKLineDataList() != null) {
            // Over-scroll is sized only on a create-flag refresh, from the current list size and
            // the chart's candle geometry.
            int nowDataSize = getKLineDataList().size();
            int maxCandleSize = kLineChartView.getOneScreenMaxCandleSize();
            float candleWidth = kLineChartView.getCandleWidth();
            // With fewer candles than fit on one screen, the empty space becomes over-scroll.
            // Example: room for 60 candles, 20 present, candle width 10 px: (60 - 20) * 10 = 400
            // px, plus the minimum right width, minus half the circle radius.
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
            if (isCreated()) {
                kLineChartView.notifyChanged();
                // scrollToEnd is skipped on the very first draw because kLineInitFlag is still
                // false at that moment.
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
     * Marks the next chart update as a full rebuild; used after a login-reset message and when a
     * pair is reloaded while the socket is connected.
     */
    private void refreshState() {
        setCreateFlag(true);
        setRefreshPending(true);
    }

    private void updateOverScrollRange() {
        if (kLineChartView == null) {
            return;
        }

        // Widens the right-axis margin as prices get more decimals: up to 4 decimals 78 dp, up to
        // 6 85 dp, up to 8 92 dp, up to 10 108 dp, up to 12 120 dp, up to 15 135 dp; above 15 the
        // initial 78 dp stays. Example: priceDeep 7 takes the <= 8 branch, 92 dp.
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

        // The same width serves as the over-scroll range and as the right margin, so the newest
        // candle can scroll clear of the price labels.
        kLineChartView.setOverScrollRange(width);
        kLineChartView.setRightWidth(width);
    }

    /**
     * Blanks the header and the candles, then restarts loading: an HTTP refresh through
     * resumeChart (sent only while the socket is down) and, when connected, a new 2000-row load
     * plus the ticker channel through bindSubscription.
     */
    private void reloadChart() {
        clearData();
        clearKLineData();

        // Sliding is turned on only once the first request has completed, so results of the reload
        // that arrive during the switch are discarded.
        if (!singleRequestFlag) {
            setSliding(true);
            resumeChart();
        }

        setCreateFlag(true);
        resumeChart();

        if (WsConnectionState.connected) {
            bindSubscription();
        }

    }

    /**
     * Shows the loading indicator in place of the depth chart; hideDepthLoading reverses it after
     * data arrives.
     */
    private void showDepthLoading() {
        if (depthLoading != null && llDepthView != null) {
            depthLoading.setVisibility(View.VISIBLE);
            llDepthView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to the K-line chart. setDepthMode resets chartType to KLINE only when tvSelectDepth
     * exists, and the visibility swap happens only when both views exist.
     */
    private void hideDepthView() {
        if (llDepthLayout == null || kLineChartView == null) {
            return;
        }

        setDepthMode(false, false);

        llDepthLayout.setVisibility(View.GONE);
        kLineChartView.setVisibility(View.VISIBLE);
    }


    private void onTimeMinClick() {
        setTimeMinSelected(true);
    }


    /**
     * The channel name must match the one built in bindTickerSubscription: "top_single_" followed
     * by the symbol key.
     */
    private void unbindTickerSubscription() {
        String channelName = "top_single_" + getSymbolKey();
        LogUtil.debug("KLineChartDetailFragment", "unBindTickerOrDeleteSubscription-channel:" + channelName);
        WebSocketManager.getInstance().removeChannel(channelName);
    }
    private Timer timer;



    /**
     * Applies the current theme everywhere: the depth chart, header, K-line chart and every popup.
     * Theme style 1 picks the *_light resources, any other value the *_night ones.
     */
    private void updateColor() {
        LogUtil.debug("KLineChartDetailFragment", "updateColor");

        updateDepthChartStyle();
        // Each block below is skipped unless all of its views exist, so calling this before the
        // popups are built styles only what is already bound.
        if (viewChildKline != null && viewBottomLine != null && tv24hVolume != null && tv24hMax != null && tv24hMin != null && tvPrice != null) {
            if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                viewChildKline.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                viewBottomLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
                tv24hVolume.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                tv24hMax.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                tv24hMin.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));

            } else {
                viewChildKline.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                viewBottomLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
                tv24hVolume.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                tv24hMax.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                tv24hMin.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
            }
        }

        //KLineChartDetailFragment 颜色变量
        applyThemeColors();

        //kline index
        if (llIndexBar != null && ivChildNone != null && actionIcon != null && firstLine != null && secondLine != null && dividerView != null && ivIndex != null && ivFull != null && tvHigh != null && tvEma != null && tvBoll != null && lastPriceText != null && tvChildIndex1 != null && tvChildIndex2 != null && changeText != null && tvMin1 != null && tvIntervalOne != null && tvIntervalTwo != null && tvIntervalFour != null && tvHour2 != null && tvHour6 != null && tvHour12 != null && tvChildTab1 != null && tvChildTab2 != null) {
            // Indicator popup: background, divider, text colour lists and hide icons for the
            // current theme.
            if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                llIndexBar.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_light));
                dividerView.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
                firstLine.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_light));
                secondLine.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_light));
                tvHigh.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvEma.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvBoll.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                lastPriceText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvChildIndex1.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvChildIndex2.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                changeText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvMin1.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvIntervalOne.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvIntervalTwo.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvIntervalFour.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvHour2.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvHour6.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvHour12.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvChildTab1.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvChildTab2.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                ivChildNone.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_light));
                actionIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_light));
                ivIndex.setImageResource(R.drawable.kline_index_click_bg_light);
                ivFull.setImageResource(R.mipmap.icon_kline_full_light);
            } else {
                llIndexBar.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_night));
                dividerView.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
                firstLine.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_night));
                secondLine.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_night));
                tvHigh.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvEma.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvBoll.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                lastPriceText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvChildIndex1.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvChildIndex2.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                changeText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvMin1.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvIntervalOne.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvIntervalTwo.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvIntervalFour.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvHour2.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvHour6.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvHour12.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvChildTab1.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvChildTab2.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                ivChildNone.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_night));
                actionIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_night));
                ivIndex.setImageResource(R.drawable.kline_index_click_bg_night);
                ivFull.setImageResource(R.mipmap.icon_kline_full_night);
            }
        }
        // Minute popup backgrounds.
        if (llTimeBar != null && tvMin1 != null && tvIntervalOne != null && tvIntervalTwo != null && tvIntervalThree != null && tvIntervalFour != null) {
            if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                llTimeBar.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_light));
                tvMin1.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvIntervalOne.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvIntervalTwo.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvIntervalThree.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvIntervalFour.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
            } else {
                llTimeBar.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_night));
                tvMin1.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvIntervalOne.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvIntervalTwo.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvIntervalThree.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvIntervalFour.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
            }
        }
        // Hour popup backgrounds.
        if (hourPopupLayout != null && tvHour1 != null && tvHour2 != null && tvHour4 != null && tvHour6 != null && tvHour12 != null) {
            if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                hourPopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_light));
                tvHour1.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvHour2.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvHour4.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvHour6.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvHour12.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
            } else {
                hourPopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_night));
                tvHour1.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvHour2.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvHour4.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvHour6.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvHour12.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
            }
        }
        // Day popup backgrounds.
        if (llKlineTopBar != null && tvChildTab0 != null && tvChildTab1 != null && tvChildTab2 != null && tvIntervalThree != null && tvIntervalFour != null) {
            if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                llKlineTopBar.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_light));
                tvChildTab0.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvChildTab1.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvChildTab2.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
            } else {
                llKlineTopBar.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_night));
                tvChildTab0.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvChildTab1.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvChildTab2.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
            }
        }
    }

    /**
     * Routes MessageHub events. Each WebSocket payload is parsed with Gson, matched against the
     * current symbol key (K-lines also against the current period) and dropped when it belongs to
     * an earlier pair or period. HTTP depth is used only while the socket is down and the depth
     * chart is showing.
     */
    @Override
    public void getMessage(Message message) {
        // This check carries K-line channel payloads, parsed as WsKlineBean, and is used only in
        // K-line mode while visible. Example: channel "abc_kline_15min" gives market "abc" and
        // period "15min", which must equal getSymbolKey() and getPeriodInterval() before the rows
        // are queued.
        if (MessageHub.isDepthUpdate(message)) {
            if (depthVisible) {
                String od = (String) message.obj;
                WsKlineBean wsKlineBean = new Gson().fromJson(od, WsKlineBean.class);
                if (chartType == ChartType.KLINE && wsKlineBean != null) {
                    String wsReturnKLineMarket = extractMarket(wsKlineBean.getChannel());
                    String wsReturnKLineTime = parseKLineTopicTime(wsKlineBean.getChannel());
                    // The default strings returned by the parsers mean the channel could not be
                    // read, so such payloads are skipped without logging.
                    if (wsReturnKLineMarket != null && !wsReturnKLineMarket.equals("defaultKLineMarket") && wsReturnKLineTime != null && !wsReturnKLineTime.equals("defaultTime")) {

                        String markFinish = getSymbolKey();
                        String timeFinish = getPeriodInterval();

                        if (wsReturnKLineMarket.equals(markFinish)) {
                            if (wsReturnKLineTime.equals(timeFinish)) {
                                sendKLineUpdate(toChartData(wsKlineBean));
                            }else {
                                LogUtil.debug("KLineChartDetailFragment", timeFinish + "-wsReturnKLineTime：" + wsReturnKLineTime + "K线切换后脏数据过滤");
                            }
                        } else {
                            LogUtil.debug("KLineChartDetailFragment", markFinish + "-wsReturnDishMarket:" + wsReturnKLineMarket + "交易对切换后脏数据过滤");
                        }
                    }

                }
            }

        }
        // This check carries depth payloads, parsed as WsDishBean, and applies only while the
        // depth chart is selected and visible.
        if (MessageHub.isKlineUpdate(message)) {
            if (depthVisible) {
                String od = (String) message.obj;
                WsDishBean wsDishBean = new Gson().fromJson(od, WsDishBean.class);
                if (chartType == ChartType.DEPTH && wsDishBean != null) {
                    String switchMarket = extractDishMarket(wsDishBean.getChannel());
                    if (switchMarket != null && !switchMarket.equals("defaultDishMarket")) {
                        String markFinish = getSymbolKey();
                        if (switchMarket.equals(markFinish)) {
                            sendDepthUpdate(toMarketDepth(wsDishBean));
                        } else {
                            LogUtil.debug("KLineChartDetailFragment", switchMarket + "-switchMarket:" + markFinish + "交易对切换后脏数据过滤");
                        }
                    }


                }
            }

        }
        // HTTP depth applies only while the socket is down; with a socket, depth comes through the
        // WebSocket branch above.
        if (MessageHub.isMarketDepthUpdate(message)) {//http 获取数据
            if (!WsConnectionState.connected) {
                if (chartType == ChartType.DEPTH) {
                    sendDepthUpdate((MarketDepth) message.obj);
                } else {
                    LogUtil.debug("KLineChartDetailFragment", "深度图-未展示，不更新");
                }
            }
        }

        // Sets the create and refresh-pending flags so the next chart update rebuilds fully.
        if (MessageHub.isLoginReset(message)) {//http  获取数据重连
            refreshState();
        }
        // Ticker channel payloads: the text after "top_single_" must equal the current symbol key
        // before onTickerUpdate updates the header.
        if (MessageHub.isCoinChange(message)) {//ticker-price
            if (depthVisible) {
                String od = (String) message.obj;
                TickerBean tickerBean = new Gson().fromJson(od, TickerBean.class);
                if (tickerBean != null) {
                    String switchMarket = parseTickerMarket(tickerBean.getChannel());
                    if (switchMarket != null && !switchMarket.equals("defaultTickerMarket")) {
                        String markFinish = getSymbolKey();
                        if (switchMarket.equals(markFinish)) {
                            onTickerUpdate(tickerBean);
                        } else {
                            LogUtil.debug("KLineChartDetailFragment", switchMarket + "-switchMarket:" + markFinish + "交易对切换后脏数据过滤");
                        }
                    }

                }
            }

        }
        // A header-update message first releases both charts here and then reaches the reload
        // check below, so release always comes before reload.
        if (MessageHub.isHeaderUpdate(message)) {//切换交易所数据过滤
            releaseCharts();
        }
        // A footer-update message reloads without releasing the charts.
        if (MessageHub.isFooterUpdate(message)) {//二次刷新
            reloadChart();
        }
        if (MessageHub.isHeaderUpdate(message)) {//二次刷新
            reloadChart();
        }
        // Sent by the theme switch listener from setModeSwitchListener after it stores the new
        // style.
        if (MessageHub.isAnnouncement(message)) {//颜色切换
            LogUtil.debug("KLineChartDetailFragment", "isMessageNewKlineThemeUpdate");
            updateColor();
        }


    }


    //生命周期
    @Override
    protected void initView() {
        // Start-up order matters. The executor must exist before any K-line result arrives;
        // initViews builds the indicator popup before initChart restores indicators into it;
        // afterViewCreated builds the period popups; loadPlatformData runs last to clear, request
        // and subscribe for the pair.
        LogUtil.debug("KLineChartDetailFragment", "initView");

        // Set first so the initial pair load leaves the timer running and does not enter sliding
        // mode.
        singleRequestFlag = true;//首次初始化需要请求单次接口

        refreshPriceState();
        loadSymbol();
        createExecutor();

        clearData();
        clearKLineData();

        initIndicatorViews();
        initViews();
        initChart();
        initDepthView();

        afterViewCreated();
        toggleMode();
        loadPlatformData(platformSet, true);

    }


    @Override
    public void onDestroy() {
        LogUtil.debug("KLineChartDetailFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases chart resources, cancels the timer, drops queued handler messages so none reach
        // a fragment without views, and stops the executor. shutdownNow discards queued parsing
        // work and tries to interrupt running work; later updateKLineAsync calls are ignored.
        super.onDestroyView();
        LogUtil.debug("KLineChartDetailFragment", "onDestroyView");
        if (kLineChartView != null) kLineChartView.release();
        stopTimer();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        shutdownExecutor();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug("KLineChartDetailFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("KLineChartDetailFragment", "onResume");
        // Marks the fragment started and visible, so WebSocket payloads, HTTP results and timer
        // restarts take effect again.
        isTimeFlag = true;
        depthVisible = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.debug("KLineChartDetailFragment", "onSaveInstanceState-状态保存");
        //模式
        outState.putBoolean("isUiVisible", depthVisible);
        // Runtime flags, decimals and pair identity are saved under keys that must equal the KEY_*
        // constants read in onViewStateRestored; depthVisible is stored as "isUiVisible" and
        // isMainDrawLine as "timeType".
        outState.putBoolean("switchModeFlag", switchModeFlag);
        outState.putBoolean("isCreateFlag", isCreateFlag);
        outState.putBoolean("switchPairFlag", switchPairFlag);
        outState.putBoolean("kLineInitFlag", kLineInitFlag);
        outState.putBoolean("isTimeFlag", isTimeFlag);
        outState.putBoolean("isMainViewScroll", isMainViewScroll);
        outState.putBoolean("timeType", isMainDrawLine);
        outState.putBoolean("klineRequestError", klineRequestError);
        outState.putBoolean("dataRequestError", dataRequestError);
        outState.putBoolean("singleRequestFlag", singleRequestFlag);
        outState.putBoolean("singleRequestKLineError", singleRequestKLineError);
        outState.putBoolean("isWsFirst", isWsFirst);
        outState.putBoolean("isWsAddFirst", isWsAddFirst);
        outState.putBoolean("isSingleRequest", isSingleRequest);
        outState.putInt("priceDeep", priceDeep);
        outState.putInt("amountDeep", amountDeep);

        // The pair is saved as the symbol, the "currency/exchange" display text, and the two codes
        // separately.
        outState.putString("symbol", defaultPair);
        outState.putString("transPair", pendingValue);
        outState.putString("transPairLeft", pairCode);
        outState.putString("transPairRight", exchangeCode);


        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug("KLineChartDetailFragment", "onStart");

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops result handling: the HTTP callbacks and WebSocket routing check these flags before
        // updating anything.
        isTimeFlag = false;
        depthVisible = false;
        LogUtil.debug("KLineChartDetailFragment", "onStop");
    }

    // ==================== 日志标签 ====================
    private static final String TAG = "KLineChartDetailFragment";

    // ==================== 状态保存Key ====================
    private static final String KEY_IS_UI_VISIBLE = "isUiVisible";
    /**
     * Keys read in onViewStateRestored; each must equal the literal written in
     * onSaveInstanceState.
     */
    private static final String KEY_SWITCH_MODE_FLAG = "switchModeFlag";
    private static final String KEY_IS_CREATE_FLAG = "isCreateFlag";
    private static final String KEY_SWITCH_PAIR_FLAG = "switchPairFlag";
    private static final String KEY_K_LINE_INIT_FLAG = "kLineInitFlag";
    private static final String KEY_IS_TIME_FLAG = "isTimeFlag";
    private static final String KEY_IS_MAIN_VIEW_SCROLL = "isMainViewScroll";
    private static final String KEY_TIME_TYPE = "timeType";
    private static final String KEY_K_LINE_REQUEST_ERROR = "klineRequestError";
    private static final String KEY_DATA_REQUEST_ERROR = "dataRequestError";
    private static final String KEY_SINGLE_REQUEST_FLAG = "singleRequestFlag";
    private static final String KEY_SINGLE_REQUEST_KLINE_ERROR = "singleRequestKLineError";
    private static final String KEY_IS_WS_FIRST = "isWsFirst";
    private static final String KEY_IS_WS_ADD_FIRST = "isWsAddFirst";
    private static final String KEY_IS_SINGLE_REQUEST = "isSingleRequest";
    private static final String KEY_PRICE_DEEP = "priceDeep";
    private static final String KEY_AMOUNT_DEEP = "amountDeep";
    private static final String KEY_SYMBOL = "symbol";
    private static final String KEY_TRANS_PAIR = "transPair";
    private static final String KEY_TRANS_PAIR_LEFT = "transPairLeft";
    private static final String KEY_TRANS_PAIR_RIGHT = "transPairRight";

    // ==================== 常量定义 ====================
    private static final int DEFAULT_PRICE_DEEP = 8;
    private static final int DEFAULT_AMOUNT_DEEP = 8;
    /**
     * Row count requested by singleRequestKLineAllData for the load that comes before the
     * WebSocket channel.
     */
    private static final int MAX_DATA_SIZE = 2000;
    private ImageView ivIndexIcon;
    private TextView tvIndexLabel;
    private TextView tvIndexValue;
    private List<View> viewList;

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Restores the values saved in onSaveInstanceState before the superclass restores view
        // state. Without a bundle, every field keeps its initial value.
        if (savedInstanceState != null) {
            LogUtil.d(TAG, "onViewStateRestored-状态恢复");
            depthVisible = savedInstanceState.getBoolean(KEY_IS_UI_VISIBLE);
            switchModeFlag = savedInstanceState.getBoolean(KEY_SWITCH_MODE_FLAG);
            isCreateFlag = savedInstanceState.getBoolean(KEY_IS_CREATE_FLAG);
            switchPairFlag = savedInstanceState.getBoolean(KEY_SWITCH_PAIR_FLAG);
            kLineInitFlag = savedInstanceState.getBoolean(KEY_K_LINE_INIT_FLAG);
            isTimeFlag = savedInstanceState.getBoolean(KEY_IS_TIME_FLAG);
            isMainViewScroll = savedInstanceState.getBoolean(KEY_IS_MAIN_VIEW_SCROLL);
            isMainDrawLine = savedInstanceState.getBoolean(KEY_TIME_TYPE);
            klineRequestError = savedInstanceState.getBoolean(KEY_K_LINE_REQUEST_ERROR);
            dataRequestError = savedInstanceState.getBoolean(KEY_DATA_REQUEST_ERROR);
            singleRequestFlag = savedInstanceState.getBoolean(KEY_SINGLE_REQUEST_FLAG);
            singleRequestKLineError = savedInstanceState.getBoolean(KEY_SINGLE_REQUEST_KLINE_ERROR);
            isWsFirst = savedInstanceState.getBoolean(KEY_IS_WS_FIRST);
            isWsAddFirst = savedInstanceState.getBoolean(KEY_IS_WS_ADD_FIRST);
            isSingleRequest = savedInstanceState.getBoolean(KEY_IS_SINGLE_REQUEST);
            priceDeep = savedInstanceState.getInt(KEY_PRICE_DEEP);
            amountDeep = savedInstanceState.getInt(KEY_AMOUNT_DEEP);

            defaultPair = savedInstanceState.getString(KEY_SYMBOL);
            pendingValue = savedInstanceState.getString(KEY_TRANS_PAIR);
            pairCode = savedInstanceState.getString(KEY_TRANS_PAIR_LEFT);
            exchangeCode = savedInstanceState.getString(KEY_TRANS_PAIR_RIGHT);
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * 清除选中状态
     */
    private void resetAllSelectViews() {
        // Returns all three period labels to their default text and unselected state; each group
        // is skipped if its views are missing.
        if (tvSelectMinute != null && ivSelectMinute != null) {
            tvSelectMinute.setText(activity.getResources().getString(R.string.select_minute_default));
            tvSelectMinute.setSelected(false);
            ivSelectMinute.setSelected(false);
        }

        if (tvSelectHour != null && ivSelectHour != null) {
            tvSelectHour.setText(activity.getResources().getString(R.string.select_hour_default));
            tvSelectHour.setSelected(false);
            ivSelectHour.setSelected(false);
        }
        if (tvSelectDay != null && ivSelectDay != null) {
            tvSelectDay.setText(activity.getResources().getString(R.string.select_day_default));
            tvSelectDay.setSelected(false);
            ivSelectDay.setSelected(false);
        }
    }

    /**
     * 恢复默认状态
     */
    private void resetCurrentSelectView() {
        // 恢复默认状态
        switch (periodUnit) {
            // Resets only the label of the group in periodUnit; MINUTE shares the default branch.
            case HOUR:
                if (tvSelectHour != null && ivSelectHour != null) {
                    tvSelectHour.setText(activity.getResources().getString(R.string.select_hour_default));
                    tvSelectHour.setSelected(false);
                    ivSelectHour.setSelected(false);
                }
                break;
            case DAY:
                if (tvSelectDay != null && ivSelectDay != null) {
                    tvSelectDay.setText(activity.getResources().getString(R.string.select_day_default));
                    tvSelectDay.setSelected(false);
                    ivSelectDay.setSelected(false);
                }
                break;
            default:
                if (tvSelectMinute != null && ivSelectMinute != null) {
                    tvSelectMinute.setText(activity.getResources().getString(R.string.select_minute_default));
                    tvSelectMinute.setSelected(false);
                    ivSelectMinute.setSelected(false);
                }
                break;
        }
    }

    /**
     * 清理图表数据
     */
    private void clearKLineData() {
        // Clears both the chart and its adapter; does nothing unless both exist.
        if (kLineChartView != null && chartAdapter != null) {
            LogUtil.d(TAG, "clearData-KLINE");
            kLineChartView.clear();
            chartAdapter.clearData();
        }
    }

    /**
     * 关闭线程池
     */
    private void shutdownExecutor() {
        // The field is set to null after shutdownNow, so createExecutor can build a new executor
        // if the view is created again.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
            executorService = null;
        } else {
            LogUtil.d(TAG, "线程池已停止");
        }
    }

    /**
     * 隐藏深度图加载进度条
     */
    private void hideDepthLoading() {
        // 延迟100ms后隐藏加载进度条
        MyApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms later on the application's main handler; the views are checked again
                // when it runs, and isDataLoaded is reset only when the swap happens.
                if (depthLoading != null && llDepthView != null) {
                    depthLoading.setVisibility(View.GONE);
                    llDepthView.setVisibility(View.VISIBLE);
                    isDataLoaded = false;
                }
            }
        }, 100);
    }

    /**
     * 创建线程池
     */
    private void createExecutor() {
        // Reuses an existing executor, so calling this twice keeps one parsing thread.
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        } else {
            LogUtil.d(TAG, "线程池存在，不重复创建");
        }
    }

    /**
     * 实时K线请求
     */
    private void requestKLineChart() {
        // Polls candles over HTTP with [pairCode, exchangeCode, interval seconds, requestEnd]; for
        // M15 that is ["abc", "xyz", "900", "1000"] for a pair abc/xyz. The previous request is
        // cancelled first so an older reply cannot overwrite a newer period. Nothing is sent
        // unless defaultPair is set and neither code equals emptyText. Replies go to
        // klineHttpCallback.
        if (depthDataSource != null) {
            depthDataSource.cancelRequest("doRequestKLineChart");
        }
        updateKlineInterval();
        if (defaultPair != null && !pairCode.equals(emptyText) && !exchangeCode.equals(emptyText)) {
            if (kLineChartView != null && isSingleRequestMode()) {
                kLineChartView.resetData();
            }
            List<String> kLineRequest = new ArrayList<>();
            kLineRequest.add(pairCode);
            kLineRequest.add(exchangeCode);
            kLineRequest.add(String.valueOf(klineInterval));
            kLineRequest.add(String.valueOf(requestEnd));
            LogUtil.d(TAG, "REQUEST-PARAMS-kLineRequest:" + kLineRequest.toString());
            depthDataSource = new ProgressSubscriber<>(klineHttpCallback, activity, false, false);
            HttpMethods.getTertiaryInstance().getChartData(depthDataSource, kLineRequest);
        }
    }

    /**
     * 市场实时数据请求
     */
    private void requestMarketData() {
        // Fetches the ticker for defaultPair over HTTP after cancelling the previous request;
        // replies go to tickerCallback.
        if (klineDataSource != null) {
            klineDataSource.cancelRequest("doRequestMarketData");
        }
        updateKlineInterval();
        if (defaultPair != null && !pairCode.equals(emptyText) && !exchangeCode.equals(emptyText)) {
            klineDataSource = new ProgressSubscriber<>(tickerCallback, activity, false, false);
            HttpMethods.getAltInstance().getMarketByName(klineDataSource, defaultPair);
        }
    }


    /**
     * 单次请求K线数据
     */
    private void singleRequestKLineAllData() {
        // Starts the full load that comes before the WebSocket K-line channel. Single-request mode
        // is set before sending so klineWsCallback accepts the reply, the chart's data is reset,
        // and MAX_DATA_SIZE (2000) rows are requested. The reply is parsed with the HTTP row
        // layout and then leads to bindKLineSubscription.
        if (singleKlineRequest != null) {
            singleKlineRequest.cancelRequest("doSingleRequestKLineAllData");
        }
        setWsFirst(false);
        setSingleRequest(true);
        updateKlineInterval();
        if (defaultPair != null && !pairCode.equals(emptyText) && !exchangeCode.equals(emptyText)) {
            if (kLineChartView != null && isSingleRequestMode()) {
                kLineChartView.resetData();
            }
            List<String> kLineRequest = new ArrayList<>();
            kLineRequest.add(pairCode);
            kLineRequest.add(exchangeCode);
            kLineRequest.add(String.valueOf(klineInterval));
            kLineRequest.add(String.valueOf(MAX_DATA_SIZE));
            LogUtil.d(TAG, "REQUEST-PARAMS-doSingleRequestKLineAllData:" + kLineRequest.toString());
            singleKlineRequest = new ProgressSubscriber<>(klineWsCallback, activity, false, false);
            HttpMethods.getTertiaryInstance().getChartData(singleKlineRequest, kLineRequest);
        }
    }

    /**
     * 切换到分时图
     */
    private void switchToTimeLine() {
        // Switches to the line chart. The old WebSocket K-line channel is removed before
        // klinePeriod changes, because its name is built from the current period. Min1 is stored,
        // candles are cleared and line mode is enabled, then data reloads through resumeChart (no
        // socket) or bindSubscription (socket).
        setSliding(true);
        if (WsConnectionState.connected) {
            unbindAndDeleteSubscription();
        }
        klinePeriod = KLinePeriod.Min1;
        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.Min1));
        if (chartAdapter != null) {
            chartAdapter.clearData();
        }
        isMainDrawLine = true;
        if (kLineChartView != null) {
            kLineChartView.setMainDrawLine(true);
        }
        // 恢复默认状态
        resetCurrentSelectView();
        // 若单次请求K线不执行
        if (!singleRequestFlag) {
            // Once the first request has completed, the timer is stopped during the switch; a
            // K-line HTTP error restarts it.
            setSliding(true);
            stopTimer();
        }
        setCreateFlag(true);
        resumeChart();
        if (WsConnectionState.connected) {
            bindSubscription();
        }
        setSliding(false);
    }

    /**
     * 获取K线数据列表
     */
    private List<KLineEntry> getKLineDataList() {
        return klineDataList;
    }

    /**
     * 获取当前K线interval
     */
    private String getPeriodInterval() {
        // Channel suffix for the current period, also compared with incoming K-line channels in
        // getMessage. M15 and DEPTH both fall to "15min", and Min1 shares "1min" with M1.
        switch (klinePeriod) {
            case Min1:
            case M1:
                return "1min";
            case M3:
                return "3min";
            case M5:
                return "5min";
            case M30:
                return "30min";
            case H1:
                return "1hour";
            case H2:
                return "2hour";
            case H4:
                return "4hour";
            case H6:
                return "6hour";
            case H12:
                return "12hour";
            case D1:
                return "1day";
            case D3:
                return "3day";
            case W1:
                return "1week";
            case Mon1:
                return "1month";
            default:
                return "15min";
        }
    }

    private void setWsFirst(boolean wsFirst) {
        isWsFirst = wsFirst;
    }

    /**
     * 切换到深度图
     */
    private void switchToDepth(boolean isDepthMode) {
        // Shows the depth chart. kLineInitFlag is set so timer ticks take the regular branch.
        // Without a socket it ends sliding and, while visible, restarts polling and broadcasts a
        // page-changed message. The period labels and the line-chart tab are cleared before
        // setDepthMode stores DEPTH.
        kLineInitFlag = true;
        if (!WsConnectionState.connected) {
            setSliding(false);
            if (depthVisible) {
                startTimer();
                if (!WsConnectionState.connected) {
                    MessageHub.sendPageChanged();
                }
            }
        }
        // 恢复默认状态
        resetAllSelectViews();
        setTimeMinSelected(false);
        // 切换到深度图模式
        setDepthMode(true, isDepthMode);
        if (llDepthLayout != null && kLineChartView != null) {
            llDepthLayout.setVisibility(View.VISIBLE);
            kLineChartView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定行情频道订阅
     */
    private void bindTickerSubscription() {
        // Binds the ticker channel "top_single_" plus the symbol key, unless the key equals
        // emptyPlaceholder.
        String symbolKey = getSymbolKey();
        String key = "top_single_" + symbolKey;
        if (!symbolKey.equals(emptyPlaceholder)) {
            LogUtil.d(TAG, "bindTickerSubscription-channel:" + key);
            WebSocketManager.getInstance().addChannel(key);
        }
    }

    /**
     * 设置深度图样式
     */
    private void updateDepthChartStyle() {
        // Colours the depth chart and its legend for the theme and colour style. Colour style 1
        // draws buy in red and sell in green, other styles swap them; legend boxes and text use
        // the same colour as their lines. Nothing changes unless all four legend views and the
        // chart exist.
        if (tvDepthChartTitleBoxBuy != null && tvDepthChartTitleTextBuy != null &&
                tvDepthChartTitleBoxSell != null && tvDepthChartTitleTextSell != null && depthView != null) {
            if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                // 切换白天模式
                LogUtil.d(TAG, "日间模式");
                if (SettingsManager.getInstance().getColorStyle() == 1) {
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
            } else {
                // 切换夜间模式
                LogUtil.d(TAG, "夜间模式");
                if (SettingsManager.getInstance().getColorStyle() == 1) {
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
     * Period of the refresh timer in milliseconds; the first tick fires immediately.
     */
    private static final int TIMER_INTERVAL = 3 * 1000;
    private static final int MAX_REFRESH_COUNT = 100;
    private TextView tvFirstLabel, tvSecondLabel, tvThirdLabel, tvFourthLabel;


    /**
     * Sets every K-line chart colour for the current theme. Colour style 1 passes red to
     * setRedColor and green to setGreenColor; other styles swap them, and the current-price line
     * and frame background take the colour given to setRedColor. The day branch also requires
     * llKlineChartBg.
     */
    private void applyThemeColors() {
        // day
        if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
            if (kLineChartView != null) {
                if (llKlineChartBg != null) {
                    llKlineChartBg.setBackground(activity.getResources().getDrawable(R.drawable.item_bg_gradient_light));
                    kLineChartView.setCircleBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                    kLineChartView.setGridLineColor(activity.getResources().getColor(R.color.custom_attr_input_box_50_bg_color_light));
                    kLineChartView.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                    kLineChartView.setTimerLineColor(activity.getResources().getColor(R.color.zb_color_red));
                    kLineChartView.setTimerLineCircleColor(activity.getResources().getColor(R.color.zb_color_red));
                    kLineChartView.setTimerLineCircleStrokeColor(activity.getResources().getColor(R.color.custom_color_kline_timer_circle_stroke_color_light));
                    kLineChartView.setTimerStartColor(activity.getResources().getColor(R.color.custom_color_kline_timer_start_text_color_light));
                    kLineChartView.setTimerEndColor(activity.getResources().getColor(R.color.custom_color_kline_timer_end_text_color_light));
                    if (SettingsManager.getInstance().getColorStyle() == 1) {
                        kLineChartView.setRedColor(activity.getResources().getColor(R.color.zb_color_red));
                        kLineChartView.setGreenColor(activity.getResources().getColor(R.color.zb_color_green));
                        kLineChartView.setCurrentFrameStrokePaintColor(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_bg_color_light));
                        kLineChartView.setCurrentFrameBgPaint(activity.getResources().getColor(R.color.zb_color_red));
                        kLineChartView.setCurrentFrameTextPaintColor(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_bg_color_light));
                        kLineChartView.setCurrentLineColor(activity.getResources().getColor(R.color.zb_color_red));
                    } else {
                        kLineChartView.setRedColor(activity.getResources().getColor(R.color.zb_color_green));
                        kLineChartView.setGreenColor(activity.getResources().getColor(R.color.zb_color_red));
                        kLineChartView.setCurrentFrameStrokePaintColor(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_bg_color_light));
                        kLineChartView.setCurrentFrameBgPaint(activity.getResources().getColor(R.color.zb_color_green));
                        kLineChartView.setCurrentFrameTextPaintColor(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_bg_color_light));
                        kLineChartView.setCurrentLineColor(activity.getResources().getColor(R.color.zb_color_green));
                    }
                    kLineChartView.setNormalColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));

                    kLineChartView.setWhiteColor(activity.getResources().getColor(R.color.zb_color_white));
                    kLineChartView.setSelectPointColor(activity.getResources().getColor(R.color.custom_color_kline_chart_selected_point_color_light));
                    kLineChartView.setSelectPointStrokeColor(activity.getResources().getColor(R.color.custom_color_kline_chart_selected_point_stroke_color_light));
                    kLineChartView.setSelectedXLineColor(activity.getResources().getColor(R.color.custom_color_kline_chart_selected_line_x_color_light));
                    kLineChartView.setSelectedYLineColor(activity.getResources().getColor(R.color.custom_color_kline_chart_selected_line_y_color_light));

                    kLineChartView.setSelectXYFrameStrokePaintColor(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_stroke_color_light));
                    kLineChartView.setSelectXYFrameBgPaint(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_bg_color_light));
                    kLineChartView.setSelectXYFrameTextPaintColor(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_stroke_color_light));

                    kLineChartView.setSelectorBackgroundColor(activity.getResources().getColor(R.color.custom_color_kline_chart_selector_box_background_light));
                    kLineChartView.setSelectorStrokeColor(activity.getResources().getColor(R.color.custom_color_kline_chart_selector_box_stroke_light));
                    kLineChartView.setSelectorTextColor(activity.getResources().getColor(R.color.zb_color_999999));

                    kLineChartView.setDIFColor(activity.getResources().getColor(R.color.custom_color_kline_chart_ma5_light));
                    kLineChartView.setDEAColor(activity.getResources().getColor(R.color.custom_color_kline_chart_ma10_light));
                    kLineChartView.setMACDColor(activity.getResources().getColor(R.color.custom_color_kline_chart_ma30_light));
                    kLineChartView.setKColor(activity.getResources().getColor(R.color.custom_color_kline_chart_ma5_light));
                    kLineChartView.setDColor(activity.getResources().getColor(R.color.custom_color_kline_chart_ma10_light));
                    kLineChartView.setJColor(activity.getResources().getColor(R.color.custom_color_kline_chart_ma30_light));

                    kLineChartView.setRColor(activity.getResources().getColor(R.color.custom_color_kline_chart_ma5_light));
                    kLineChartView.setRSI1Color(activity.getResources().getColor(R.color.custom_color_kline_chart_ma5_light));
                    kLineChartView.setRSI2Color(activity.getResources().getColor(R.color.custom_color_kline_chart_ma10_light));
                    kLineChartView.setRSI3Color(activity.getResources().getColor(R.color.custom_color_kline_chart_ma30_light));

                    kLineChartView.setMa5Color(activity.getResources().getColor(R.color.custom_color_kline_chart_ma5_light));
                    kLineChartView.setMa10Color(activity.getResources().getColor(R.color.custom_color_kline_chart_ma10_light));
                    kLineChartView.setMa30Color(activity.getResources().getColor(R.color.custom_color_kline_chart_ma30_light));
                }
            }
        } else {
            // night
            if (kLineChartView != null) {
                llKlineChartBg.setBackground(activity.getResources().getDrawable(R.drawable.item_bg_gradient_night));

                kLineChartView.setCircleBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));

                kLineChartView.setGridLineColor(activity.getResources().getColor(R.color.custom_attr_input_box_50_bg_color_night));
                kLineChartView.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                kLineChartView.setTimerLineColor(activity.getResources().getColor(R.color.zb_color_red));
                kLineChartView.setTimerLineCircleColor(activity.getResources().getColor(R.color.zb_color_red));
                kLineChartView.setTimerLineCircleStrokeColor(activity.getResources().getColor(R.color.custom_color_kline_timer_circle_stroke_color_night));
                kLineChartView.setTimerStartColor(activity.getResources().getColor(R.color.custom_color_kline_timer_start_text_color_night));
                kLineChartView.setTimerEndColor(activity.getResources().getColor(R.color.custom_color_kline_timer_end_text_color_night));
                if (SettingsManager.getInstance().getColorStyle() == 1) {
                    kLineChartView.setRedColor(activity.getResources().getColor(R.color.custom_color_kline_red_text_color_night));
                    kLineChartView.setGreenColor(activity.getResources().getColor(R.color.zb_color_green));
                    kLineChartView.setCurrentFrameStrokePaintColor(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_bg_color_light));
                    kLineChartView.setCurrentFrameBgPaint(activity.getResources().getColor(R.color.zb_color_red));
                    kLineChartView.setCurrentFrameTextPaintColor(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_bg_color_light));
                    kLineChartView.setCurrentLineColor(activity.getResources().getColor(R.color.zb_color_red));
                } else {
                    kLineChartView.setRedColor(activity.getResources().getColor(R.color.zb_color_green));
                    kLineChartView.setGreenColor(activity.getResources().getColor(R.color.zb_color_red));
                    kLineChartView.setCurrentFrameStrokePaintColor(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_bg_color_light));
                    kLineChartView.setCurrentFrameBgPaint(activity.getResources().getColor(R.color.zb_color_green));
                    kLineChartView.setCurrentFrameTextPaintColor(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_bg_color_light));
                    kLineChartView.setCurrentLineColor(activity.getResources().getColor(R.color.zb_color_green));
                }
                kLineChartView.setNormalColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));

                kLineChartView.setWhiteColor(activity.getResources().getColor(R.color.zb_color_white));
                kLineChartView.setSelectPointColor(activity.getResources().getColor(R.color.custom_color_kline_chart_selected_point_color_night));
                kLineChartView.setSelectPointStrokeColor(activity.getResources().getColor(R.color.custom_color_kline_chart_selected_point_stroke_color_night));
                kLineChartView.setSelectedXLineColor(activity.getResources().getColor(R.color.custom_color_kline_chart_selected_line_x_color_night));
                kLineChartView.setSelectedYLineColor(activity.getResources().getColor(R.color.custom_color_kline_chart_selected_line_y_color_night));

                kLineChartView.setSelectorBackgroundColor(activity.getResources().getColor(R.color.custom_color_kline_chart_selector_box_background_night));
                kLineChartView.setSelectorStrokeColor(activity.getResources().getColor(R.color.custom_color_kline_chart_selector_box_stroke_night));
                kLineChartView.setSelectorTextColor(activity.getResources().getColor(R.color.zb_color_999999));

                kLineChartView.setSelectXYFrameStrokePaintColor(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_stroke_color_night));
                kLineChartView.setSelectXYFrameTextPaintColor(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_stroke_color_night));
                kLineChartView.setSelectXYFrameBgPaint(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_bg_color_night));

                kLineChartView.setDIFColor(activity.getResources().getColor(R.color.custom_color_kline_chart_ma5_night));
                kLineChartView.setDEAColor(activity.getResources().getColor(R.color.custom_color_kline_chart_ma10_night));
                kLineChartView.setMACDColor(activity.getResources().getColor(R.color.custom_color_kline_chart_ma30_night));

                kLineChartView.setKColor(activity.getResources().getColor(R.color.custom_color_kline_chart_ma5_night));
                kLineChartView.setDColor(activity.getResources().getColor(R.color.custom_color_kline_chart_ma10_night));
                kLineChartView.setJColor(activity.getResources().getColor(R.color.custom_color_kline_chart_ma30_night));

                kLineChartView.setRColor(activity.getResources().getColor(R.color.custom_color_kline_chart_ma5_night));
                kLineChartView.setRSI1Color(activity.getResources().getColor(R.color.custom_color_kline_chart_ma5_night));
                kLineChartView.setRSI2Color(activity.getResources().getColor(R.color.custom_color_kline_chart_ma10_night));
                kLineChartView.setRSI3Color(activity.getResources().getColor(R.color.custom_color_kline_chart_ma30_night));

                kLineChartView.setMa5Color(activity.getResources().getColor(R.color.custom_color_kline_chart_ma5_night));
                kLineChartView.setMa10Color(activity.getResources().getColor(R.color.custom_color_kline_chart_ma10_night));
                kLineChartView.setMa30Color(activity.getResources().getColor(R.color.custom_color_kline_chart_ma30_night));
            }
        }

        // Notifying the adapter makes candles already on screen redraw with the new colours.
        if (chartAdapter != null)
            chartAdapter.notifyDataChanged();
    }

    /**
     * Brings the theme switch in line with the stored style: style 1 means unchecked, anything
     * else checked. If the switch already matches, updateColor runs directly. Otherwise setChecked
     * fires the listener from setModeSwitchListener (when attached), which stores the style and
     * sends the announcement that leads to updateColor. Example: style 3 with the switch unchecked
     * becomes checked, and the listener stores style 2.
     */
    private void toggleMode() {
        if (swIndexSwitch == null) return;
        if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
            if (swIndexSwitch.isChecked()) swIndexSwitch.setChecked(false);
            else updateColor();
        } else {
            if (!swIndexSwitch.isChecked()) swIndexSwitch.setChecked(true);
            else updateColor();
        }
    }

    /**
     * Blanks the header to emptyText in grey; does nothing unless all seven header views exist.
     */
    private void clearData() {
        if (tvPrice == null || tvProposedPrice == null || tvProposedPriceTitle == null || tvRate == null || tv24hVolume == null || tv24hMax == null || tv24hMin == null)
            return;

        LogUtil.debug(TAG, "clearData-DATA");

        // Clearing previousPriceText makes the next price use the first-price colour instead of
        // comparing with a stale value.
        currentPair = previousPriceText = proposedPriceText = emptyText;
        tvPrice.setTextColor(activity.getResources().getColor(R.color.price_grey));
        tvProposedPrice.setTextColor(activity.getResources().getColor(R.color.price_grey));
        tvProposedPriceTitle.setTextColor(activity.getResources().getColor(R.color.price_grey));
        tvRate.setBackground(activity.getResources().getDrawable(R.drawable.rate_stroke_bg_grey));

        tvPrice.setText(emptyText);
        tvProposedPrice.setText(emptyText);
        tvRate.setText(emptyText + "%");
        tv24hVolume.setText(emptyText);
        tv24hMax.setText(emptyText);
        tv24hMin.setText(emptyText);
    }

    private void clearDepthView() {
        if (depthView != null){
            depthView.clear();
        }
    }

    /**
     * K-line mode starts the 2000-row load, whose reply binds the K-line channel; depth mode goes
     * through switchToDepth(false). The ticker channel is bound in both cases.
     */
    public void bindSubscription() {
        LogUtil.debug(TAG, "bindSubscription");

        if (chartType == ChartType.KLINE) singleRequestKLineAllData();
        else switchToDepth(false);

        bindTickerSubscription();
    }

    /**
     * Releases both chart views; reloadChart follows it for the header-update message.
     */
    public void releaseCharts() {
        if (kLineChartView != null) {
            kLineChartView.release();
        }
        if (depthView != null) {
            depthView.release();
        }
    }

    /**
     * HTTP path, used only while the socket is down: market data is always requested, K-lines only
     * in K-line mode. In depth mode, HTTP depth arrives as MessageHub market-depth messages
     * handled in getMessage.
     */
    public void resumeChart() {
        if (!WsConnectionState.connected) {
            requestMarketData();
            switch (chartType) {
                case DEPTH:
                    // Nothing to do here
                    break;
                case KLINE:
                    requestKLineChart();
                    break;
            }
        }
    }

    /**
     * Checked stores theme style 2, unchecked style 1; the announcement then makes getMessage call
     * updateColor.
     */
    public void setModeSwitchListener() {
        if (swIndexSwitch != null) {
            swIndexSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        SettingsManager.getInstance().setKlineThemeStyle(2);
                    } else {
                        SettingsManager.getInstance().setKlineThemeStyle(1);
                    }

                    MessageHub.sendAnnouncement();
                }
            });
        }
    }

    /**
     * Reports isDepthMode, which updateKLineData uses to choose a full replacement over an
     * incremental merge.
     */
    public boolean isSubscribed() {
        return isDepthMode;
    }

    /**
     * Reports the sliding flag set through setSliding.
     */
    public boolean isActive() {
        return switchModeFlag;
    }

    /**
     * Replaces any running timer with a new one that posts refreshWhat at once and then every 3
     * seconds (Timer.schedule with a fixed delay). The task runs on the Timer's thread, so it only
     * posts a message, removing any pending tick first so ticks never pile up.
     */
    public void startTimer() {
        LogUtil.debug(TAG, "startTimer");
        // Once more than 100 schedules are outstanding, the call does nothing and the current
        // timer keeps running.
        if (lastRefreshWhat > MAX_REFRESH_COUNT) return;

        try {
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                lastRefreshWhat--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "START-stopTimer-timer-error:" + e.getMessage());
        }

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = refreshWhat;

                handler.removeMessages(message.what);
                handler.sendMessage(message);
            }
        };

        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }

        try {
            lastRefreshWhat++;
            // The counter rises only when a schedule is attempted; a failure to schedule is logged
            // and leaves refreshTimer set.
            refreshTimer.schedule(task, 0, TIMER_INTERVAL);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "schedule-timer-error:" + e.getMessage());
        }
    }

    public void stopTimer() {
        // Cancels the timer and decrements the schedule counter; calling it with no timer changes
        // nothing.
        LogUtil.debug(TAG, "stopTimer");
        try {
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                lastRefreshWhat--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "stopTimer-timer-error:" + e.getMessage());
        }
    }

    /**
     * Empties the candle list, marks the next WebSocket batch as first, and removes the K-line and
     * ticker channels silently. It must run before klinePeriod or the pair changes, because the
     * channel name "<symbol key>_kline_<interval>" is rebuilt from them.
     */
    public void unbindAndDeleteSubscription() {
        // Clear old data
        refreshKLineDataList(new ArrayList<KLineEntry>());

        setWsFirst(true);

        String channel = getSymbolKey() + "_kline_" + getPeriodInterval();

        LogUtil.debug(TAG, "unBindOrDeleteSubscription-OrDelete-channel:" + channel);

        WebSocketManager.getInstance().removeChannelSilently(channel);


        unbindTickerSubscription();
    }

    /**
     * Same as unbindAndDeleteSubscription, but removes the K-line channel through removeChannel
     * instead of removeChannelSilently.
     */
    public void unbindSubscription() {
        // Clear old data
        refreshKLineDataList(new ArrayList<KLineEntry>());

        setWsFirst(true);

        String channel = getSymbolKey() + "_kline_" + getPeriodInterval();

        LogUtil.debug(TAG, "unBindSubscription-channel:" + channel);

        WebSocketManager.getInstance().removeChannel(channel);

        unbindTickerSubscription();
    }
    private boolean isPrepared;
    private boolean isDepthInit;
    private boolean refreshPending;

    /**
     * Only true does work: it shows page 0, leaves depth mode, hides the depth view, resets the
     * period labels and rebuilds the line chart through switchToTimeLine. false just unmarks the
     * tab. Nothing happens when tvSelectTimeMin is missing.
     */
    private void setTimeMinSelected(boolean selected) {
        if (tvSelectTimeMin != null) {
            if (selected) {
                showPage(0);
                setDepthMode(false, false);
                hideDepthView();
                resetAllSelectViews();
                resetCurrentSelectView();
                switchToTimeLine();
            }
            tvSelectTimeMin.setSelected(selected);
        }
    }

    private void showPrice(String price) {
        if (tvPrice != null) {
            // Text that is not a valid decimal gets a comma or full-width comma replaced by a dot,
            // so "1,5" becomes "1.5"; any other invalid text becomes "0".
            if (!DecimalUtils.isValidDecimal(price)) {
                if (price.contains(",")) {
                    price = price.replace(",", ".");
                } else if (price.contains("，")) {
                    price = price.replace("，", ".");
                } else {
                    price = "0";
                }
            }
            // The price is formatted to priceDeep decimals before display and before comparison
            // with the previous value.
            currentPair = NumberUtil2.format(Double.parseDouble(price), priceDeep);

            // Colour style 1 shows a price equal to or above the previous one in red and a lower
            // one in green; other styles reverse this. An equal price counts as a rise.
            if (!previousPriceText.equals(emptyText)) {
                if (SettingsManager.getInstance().getColorStyle() == 1) {//红涨绿跌
                    if (Double.parseDouble(currentPair) >= Double.parseDouble(previousPriceText)) {
                        tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                    } else {
                        tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                    }
                } else {//绿涨红跌
                    if (Double.parseDouble(currentPair) >= Double.parseDouble(previousPriceText)) {
                        tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                    } else {
                        tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                    }
                }

            } else {
                if (SettingsManager.getInstance().getColorStyle() == 1) {//红涨绿跌
                    tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                } else {//绿涨红跌
                    tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                }
            }
            tvPrice.setText(currentPair);
            // Stored so the next price is coloured relative to this one.
            previousPriceText = currentPair;

        }
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    /**
     * Converts asks (rows of [price, volume]) into Depth points with trade type 1; convertDepth
     * does the bids with type 0, and updateDepth passes bids first and asks second.
     */
    private List<com.garmevex.exchange.klinechart.depth.Depth> toDepthItems(MarketDepth depth) {
        List<com.garmevex.exchange.klinechart.depth.Depth> list = new ArrayList<>();
        for (int i = 0; i < depth.getAsks().length; i++) {
            com.garmevex.exchange.klinechart.depth.Depth entry = new com.garmevex.exchange.klinechart.depth.Depth();
            entry.setPrice((NumberUtil2.toBigDecimal(depth.getAsks()[i][0]).doubleValue()));
            entry.setVolume(NumberUtil2.toBigDecimal(depth.getAsks()[i][1]).doubleValue());
            entry.setTradeType(1);
            list.add(entry);
        }
        return list;
    }

    /**
     * Draws depth only outside a mode switch; then it hides the loading indicator and clears
     * singleRequestFlag. During a switch the data is dropped and sliding is ended, so the next
     * update is drawn.
     */
    private void updateDepth(MarketDepth depth) {
        if (depthView != null) {
            if (!isActive()) {
                depthView.setData(convertDepth(depth), toDepthItems(depth));
                hideDepthLoading();
                singleRequestFlag = false;
            } else {
                if (!singleRequestFlag) {
                    LogUtil.info("KLineChartDetailFragment", "正在切换，不更新深度图");
                    setSliding(false);
                } else {
                    LogUtil.info("KLineChartDetailFragment", "未进入页面");
                    setSliding(false);
                }
            }
        }
    }

    /**
     * Stores the symbol under "SYMBOL", the key loadSymbol reads.
     */
    public static KLineChartDetailFragment newInstance(String symbol) {
        Bundle bundle = new Bundle();
        bundle.putString("SYMBOL", symbol);
        KLineChartDetailFragment fragment = new KLineChartDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows time as the label of the current periodUnit group, resets the other two groups, hides
     * the depth view and moves the underline: page 1 for minutes, 2 for hours, 3 for days.
     */
    private void selectTimeLabel(String time) {
        hideDepthView();
        resetAllSelectViews();
        setTimeMinSelected(false);
        switch (periodUnit) {
            case HOUR:
                if (tvSelectHour != null && ivSelectHour != null) {
                    tvSelectHour.setText(time);
                    tvSelectHour.setSelected(true);
                    ivSelectHour.setSelected(true);
                }
                if (tvSelectMinute != null && ivSelectMinute != null) {
                    tvSelectMinute.setText(activity.getResources().getString(R.string.select_minute_default));
                    tvSelectMinute.setSelected(false);
                    ivSelectMinute.setSelected(false);
                }
                if (tvSelectDay != null && ivSelectDay != null) {
                    tvSelectDay.setText(activity.getResources().getString(R.string.select_day_default));
                    tvSelectDay.setSelected(false);
                    ivSelectDay.setSelected(false);
                }
                showPage(2);
                break;
            case DAY:
                if (tvSelectDay != null && ivSelectDay != null) {
                    tvSelectDay.setText(time);
                    tvSelectDay.setSelected(true);
                    ivSelectDay.setSelected(true);
                }
                if (tvSelectMinute != null && ivSelectMinute != null) {
                    tvSelectMinute.setText(activity.getResources().getString(R.string.select_minute_default));
                    tvSelectMinute.setSelected(false);
                    ivSelectMinute.setSelected(false);
                }

                if (tvSelectHour != null && ivSelectHour != null) {
                    tvSelectHour.setText(activity.getResources().getString(R.string.select_hour_default));
                    tvSelectHour.setSelected(false);
                    ivSelectHour.setSelected(false);
                }
                showPage(3);
                break;
            default:
                if (tvSelectMinute != null && ivSelectMinute != null) {
                    tvSelectMinute.setText(time);
                    tvSelectMinute.setSelected(true);
                    ivSelectMinute.setSelected(true);
                }
                if (tvSelectHour != null && ivSelectHour != null) {
                    tvSelectHour.setText(activity.getResources().getString(R.string.select_hour_default));
                    tvSelectHour.setSelected(false);
                    ivSelectHour.setSelected(false);
                }
                if (tvSelectDay != null && ivSelectDay != null) {
                    tvSelectDay.setText(activity.getResources().getString(R.string.select_day_default));
                    tvSelectDay.setSelected(false);
                    ivSelectDay.setSelected(false);
                }
                showPage(1);
                break;
        }
    }

    /**
     * The period popups and the touch logging are set up only when the chart view exists.
     * initIndicatorViews runs again here, adding the five underlines to the list a second time.
     */
    @Override
    protected void afterViewCreated() {
        if (kLineChartView != null) {
            initPopups();
            initIndicatorViews();
            initTouchListener();
        }
    }

    /**
     * Shows the converted price with its currency unit: setting 0 means CNY and 1 means USD; any
     * other setting leaves the text unchanged.
     */
    private void updateProposedPrice(String price) {
        if (tvProposedPrice != null && tvProposedPriceUnit != null) {

            if (SettingsManager.getInstance().getCurrency() == 0) {
                tvProposedPriceUnit.setText(" " + CurrencyType.CNY);
            } else if (SettingsManager.getInstance().getCurrency() == 1) {
                tvProposedPriceUnit.setText(" " + CurrencyType.USD);
            }

            // Invalid text is normalised the same way as in showPrice, then formatted to priceDeep
            // decimals.
            if (!DecimalUtils.isValidDecimal(price)) {
                if (price.contains(",")) {
                    price = price.replace(",", ".");
                } else if (price.contains("，")) {
                    price = price.replace("，", ".");
                } else {
                    price = "0";
                }
            }
            proposedPriceText = NumberUtil2.format(Double.parseDouble(price), priceDeep);

            // 处理无效值
            if (!DecimalUtils.isValidDecimal(proposedPriceText)) {
                proposedPriceText = "0";
            }
            // Small values keep more digits: below 0.01 four decimals, below 0.1 three, otherwise
            // two. Example: 0.005 gets 4 decimals and 12.3456 gets 2.
            if (SettingsManager.getInstance().getCurrency() == 0) {
                if (Double.parseDouble(proposedPriceText) < 0.01) {
                    proposedPriceText = NumberUtil2.format(new BigDecimal((proposedPriceText)).doubleValue(), 4);
                } else if (Double.parseDouble(proposedPriceText) < 0.1) {
                    proposedPriceText = NumberUtil2.format(new BigDecimal((proposedPriceText)).doubleValue(), 3);
                } else {
                    proposedPriceText = NumberUtil2.format(new BigDecimal((proposedPriceText)).doubleValue(), 2);
                }
                tvProposedPrice.setText(proposedPriceText);

            } else if (SettingsManager.getInstance().getCurrency() == 1) {
                // USD uses the stored USD rate through NumberUtil.convert and the same small-value
                // rule; without a rate, the priceDeep-formatted value is shown as it is.
                AuxiliaryCurrencyBean usD = AuxiliaryCurrencyDao.getInstance().findByAlias("USD");
                if (usD != null && usD.getRate() != null) {
                    double rate = NumberUtil.convert(Double.parseDouble(proposedPriceText), Double.parseDouble(usD.getRate()));
                    if (rate < 0.01) {
                        proposedPriceText = NumberUtil2.format(new BigDecimal(rate).doubleValue(), 4);
                    } else if (rate < 0.1) {
                        proposedPriceText = NumberUtil2.format(new BigDecimal(rate).doubleValue(), 3);
                    } else {
                        proposedPriceText = NumberUtil2.format(new BigDecimal(rate).doubleValue(), 2);
                    }
                }
                tvProposedPrice.setText(proposedPriceText);
            }
        }
    }

    /**
     * Swaps the list reference. updateKLineData calls it on the executor thread, and updateChart
     * reads the list on the handler thread.
     */
    private void refreshKLineDataList(List<KLineEntry> mKLineDataList) {
        this.klineDataList = mKLineDataList;
    }

    /**
     * Single dispatch point for every message code; all branches run on the handler's thread.
     */
    private void handleMessageEvent(Message msg) {

        // Timer tick. With a socket it only retries a failed 2000-row load; without one it polls
        // or retries over HTTP.
        if (msg.what == refreshWhat) {
            if (WsConnectionState.connected) {
                //如果WS连接成功，K线请求失败，直接拉取K线接口
                if (singleRequestKLineError) {
                    // The retry happens only while still in single-request mode, so a successful
                    // load stops the retries.
                    if (isSingleRequestMode()) {
                        LogUtil.info("KLineChartDetailFragment", "MESSAGE_MARKET_REFRESH-ws-singleKLineError");
                        singleRequestKLineAllData();
                    }
                }
            } else {
                // After the first load: outside a mode switch the tick polls everything through
                // resumeChart; during a switch it only requests what failed earlier and clears
                // that flag.
                if (kLineInitFlag) {
                    //如果WS未链接，则拉取http数据
                    if (!isActive()) {
                        LogUtil.info("KLineChartDetailFragment", "MESSAGE_MARKET_REFRESH-HTTP");
                        resumeChart();
                    } else {
                        LogUtil.info("KLineChartDetailFragment", "正在切换模式-MESSAGE_MARKET_REFRESH-HTTP-NO:");
                        if (klineRequestError) {
                            LogUtil.info("KLineChartDetailFragment", "恢复K线数据-HTTP..");
                            switch (chartType) {
                                case DEPTH:
                                    break;
                                default:
                                    requestKLineChart();
                                    break;
                            }
                            klineRequestError = false;
                        }
                        if (dataRequestError) {
                            LogUtil.info("KLineChartDetailFragment", "恢复data数据-HTTP..");
                            requestMarketData();
                            dataRequestError = false;
                        }
                    }


                } else {
                    // Before the first load, each request that is marked failed (both, initially)
                    // is sent once and then unmarked.
                    LogUtil.info("KLineChartDetailFragment", "MESSAGE_MARKET_REFRESH-HTTP-first");

                    // On the first HTTP refresh with a loading chart, both flags are forced on so
                    // that K-line data and market data are both loaded.
                    if (kLineChartView != null && kLineChartView.isShowLoading()) {
                        // While the chart shows its loading state, both requests are forced so the
                        // first HTTP pass always loads K-line and market data.
                        klineRequestError = true;
                        dataRequestError = true;
                    }

                    if (klineRequestError) {
                        LogUtil.info("KLineChartDetailFragment", "恢复K线数据-first-HTTP");

                        switch (chartType) {
                            case DEPTH:
                                break;
                            default:
                                requestKLineChart();
                                break;
                        }
                        klineRequestError = false;
                    }
                    if (dataRequestError) {
                        LogUtil.info("KLineChartDetailFragment", "恢复data数据-first-HTTP");

                        requestMarketData();
                        dataRequestError = false;
                    }
                }
            }
        }


        // lastIndicatorIndex keeps its default 0, which is the redraw code posted by
        // updateKLineData after parsing.
        if (msg.what == lastIndicatorIndex) {
            updateChart();
        }

        // Ticker posted by tickerCallback; updatePrice refreshes the header.
        if (msg.what == msgChildIndex) {
            TickerData tickerData = (TickerData) msg.obj;
            updatePrice(tickerData);
        }

        // Posted after the full load; the payload is the millisecond start time for the K-line
        // channel.
        if (msg.what == bindMessageWhat) {
            String topic = String.valueOf(msg.obj);
            bindKLineSubscription(topic);
        }

        // Depth with both sides is drawn; a null depth or a missing side triggers resumeChart,
        // which polls again only while the socket is down.
        if (msg.what == msgPeriod) {
            MarketDepth marketDepth = (MarketDepth) msg.obj;
            if (marketDepth != null) {
                if (marketDepth.getBids() != null && marketDepth.getAsks() != null) {
                    updateDepth(marketDepth);
                } else {
                    resumeChart();
                }
            } else {
                resumeChart();
            }
        }

    }

    /**
     * Returns the text after the last underscore that follows "_kline_", or "defaultTime" when the
     * marker is missing or parsing throws. Example: "abc_kline_15min" gives "15min".
     */
    private String parseKLineTopicTime(String topic) {
        String periodText = "defaultTime";
        if (topic != null) {
            try {
                if (topic.contains("_kline_".toLowerCase())) {
                    String afterPrefix = topic.split("_kline_")[1];
                    periodText = afterPrefix.substring(afterPrefix.lastIndexOf("_") + 1);
                }
            } catch (Exception e) {
                LogUtil.error("KLineChartDetailFragment", "WS-Market 截取失败");
            }
        }
        return periodText;
    }

    /**
     * Returns the text after "top_single_". Example: "top_single_abc" gives "abc"; anything
     * without the prefix yields "defaultTickerMarket".
     */
    private String parseTickerMarket(String topic) {
        String market = "defaultTickerMarket";
        if (topic != null) {
            try {
                if (topic.contains("top_single_".toLowerCase())) {
                    market = topic.split("top_single_")[1];
                }
            } catch (Exception e) {
                LogUtil.error("KLineChartDetailFragment", "WS-Market 截取失败");
            }
        }
        return market;
    }

    /**
     * Binds the minute popup; its container is also llTimeBar, which updateColor styles.
     */
    private void bindMinuteViews(View root) {
        tvMin1 = (TextView) root.findViewById(R.id.tv_min_1);
        tvIntervalOne = (TextView) root.findViewById(R.id.tv_min_3);
        tvIntervalTwo = (TextView) root.findViewById(R.id.tv_min_5);
        tvIntervalThree = (TextView) root.findViewById(R.id.tv_min_15);
        tvIntervalFour = (TextView) root.findViewById(R.id.tv_min_30);
        llTimeBar = (LinearLayout) root.findViewById(R.id.popup_layout);
        initPeriodClicks();
    }

    /**
     * Binds the hour popup; hourPopupLayout is its container for theming.
     */
    private void bindHourViews(View root) {
        tvHour1 = (TextView) root.findViewById(R.id.tv_hour_1);
        tvHour2 = (TextView) root.findViewById(R.id.tv_hour_2);
        tvHour4 = (TextView) root.findViewById(R.id.tv_hour_4);
        tvHour6 = (TextView) root.findViewById(R.id.tv_hour_6);
        tvHour12 = (TextView) root.findViewById(R.id.tv_hour_12);
        hourPopupLayout = (LinearLayout) root.findViewById(R.id.popup_layout);
        initScaleClicks();
    }

    /**
     * Binds the indicator popup. Field names differ from the view ids: tvHigh is tv_ma,
     * lastPriceText tv_macd, tvChildIndex1 tv_kdj, tvChildIndex2 tv_rsi, changeText tv_wr,
     * actionIcon iv_main_hide. Listeners are attached afterwards because initMainIndexClicks needs
     * all of these fields.
     */
    private void bindMainViews(View root) {
        swIndexSwitch = (Switch) root.findViewById(R.id.theme_switch);
        dividerView = root.findViewById(R.id.index_top_line);
        firstLine = (TextView) root.findViewById(R.id.first_line);
        secondLine = (TextView) root.findViewById(R.id.second_line);
        tvHigh = (TextView) root.findViewById(R.id.tv_ma);
        tvEma = (TextView) root.findViewById(R.id.tv_ema);
        tvBoll = (TextView) root.findViewById(R.id.tv_boll);
        actionIcon = (ImageView) root.findViewById(R.id.iv_main_hide);

        lastPriceText = (TextView) root.findViewById(R.id.tv_macd);
        tvChildIndex1 = (TextView) root.findViewById(R.id.tv_kdj);
        tvChildIndex2 = (TextView) root.findViewById(R.id.tv_rsi);
        changeText = (TextView) root.findViewById(R.id.tv_wr);
        ivChildNone = (ImageView) root.findViewById(R.id.iv_secondary_hide);
        llIndexBar = (LinearLayout) root.findViewById(R.id.popup_layout);

        initListeners();
        initMainIndexClicks();
    }

    /**
     * Posts depth to the handler as msgPeriod, replacing any message not yet handled; nothing is
     * posted while the main view is scrolling or when the depth is null.
     */
    private void sendDepthUpdate(MarketDepth marketDepth) {
        if (WsConnectionState.connected) {
            LogUtil.info("KLineChartDetailFragment", "updateDepthWsSendMessage-WS");
        } else {
            LogUtil.info("KLineChartDetailFragment", "updateDepth-HTTP");
        }

        if (!isMainViewScroll) {
            if (marketDepth != null) {
                Message m = new Message();
                m.what = msgPeriod;
                m.obj = marketDepth;
                handler.removeMessages(m.what);
                handler.sendMessage(m);
            }
        } else {
            LogUtil.info("KLineChartDetailFragment", "updateDepthWsSendMessage-正在滑动，不更新");
        }
    }

    /**
     * Text containing "-" is a fall: colour style 1 shows falls green and rises red, other styles
     * the reverse. An emptyText rate gets the rise colour.
     */
    private void updateRate(String rate) {
        if (tvRate != null) {
            if (!rate.equals(emptyText)) {
                if (rate.contains("-")) {
                    if (SettingsManager.getInstance().getColorStyle() == 1) {
                        tvRate.setBackground(activity.getResources().getDrawable(R.drawable.rate_stroke_bg_green));
                    } else {
                        tvRate.setBackground(activity.getResources().getDrawable(R.drawable.rate_stroke_bg_red));
                    }
                } else {
                    if (SettingsManager.getInstance().getColorStyle() == 1) {
                        tvRate.setBackground(activity.getResources().getDrawable(R.drawable.rate_stroke_bg_red));
                    } else {
                        tvRate.setBackground(activity.getResources().getDrawable(R.drawable.rate_stroke_bg_green));
                    }
                }
            } else {
                if (SettingsManager.getInstance().getColorStyle() == 1) {
                    tvRate.setBackground(activity.getResources().getDrawable(R.drawable.rate_stroke_bg_red));
                } else {
                    tvRate.setBackground(activity.getResources().getDrawable(R.drawable.rate_stroke_bg_green));
                }
            }
            tvRate.setText(rate);
        }
    }


    /**
     * Changes chartType only when tvSelectDepth exists. Entering depth shows page 4 and stores
     * DEPTH, so restoreIndicatorSettings reopens the depth chart next time.
     */
    private void setDepthMode(boolean depth, boolean notification) {
        if (tvSelectDepth != null) {
            if (depth) {
                chartType = ChartType.DEPTH;
                showPage(4);
                SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.DEPTH));
            } else {
                chartType = ChartType.KLINE;
            }

            tvSelectDepth.setSelected(depth);
        }
    }


    /**
     * Hides every underline, then shows the one at index; out-of-range values such as -1 leave all
     * of them hidden.
     */
    public void showPage(int index) {
        for (View page : childIndexViews) {
            page.setVisibility(View.INVISIBLE);
        }
        if (index > -1 && index < childIndexViews.size()) {
            childIndexViews.get(index).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sliding marks a mode or period switch in progress; isActive reports it.
     */
    public void setSliding(boolean sliding) {
        this.switchModeFlag = sliding;
    }

    private void setCreateFlag(boolean createFlag) {
        this.isCreateFlag = createFlag;
    }

    private void setSingleRequest(boolean singleRequest) {
        this.isSingleRequest = singleRequest;
    }

    private void setWsAddFirst(boolean wsAddFirst) {
        this.isWsAddFirst = wsAddFirst;
    }

    /**
     * Builds the share snapshot from an HTTP ticker and hands it to the host, which must be a
     * KLineDetailActivity. It reads proposedPriceText, so updateProposedPrice must run first, as
     * updatePrice does. Prices are formatted to priceDeep, and the icon URL stays empty unless the
     * platform set is valid.
     */
    private void buildShareBean(TickerData tickerData) {
        shareTrade = new ShareTradeBean();
        String iconUrl = "";
        if (platformSet != null && platformSet.isValid()) {
            iconUrl = platformSet.getCurrencyData().newIconUrl64();

        }
        shareTrade.setTransPair(pendingValue);
        shareTrade.setIconUrl(iconUrl);
        shareTrade.setUnitPrice(NumberUtil2.format(Double.parseDouble(tickerData.getLast()), priceDeep));

        if (SettingsManager.getInstance().getCurrency() == 0) {
            shareTrade.setLegalUnitPrice(CurrencyType.CNY.getSymbol() + proposedPriceText);
        } else if (SettingsManager.getInstance().getCurrency() == 1) {
            shareTrade.setLegalUnitPrice(CurrencyType.USD.getSymbol() + proposedPriceText);
        }
        shareTrade.setRiseRate(tickerData.getRiseRate());
        shareTrade.setHigh(NumberUtil2.format(Double.parseDouble(tickerData.getHigh()), priceDeep));
        shareTrade.setLow(NumberUtil2.format(Double.parseDouble(tickerData.getLow()), priceDeep));
        shareTrade.setVol(NumberFormatter.formatVolume(activity, tickerData.getVol()));

        if (activity != null) {
            ((KLineDetailActivity) activity).setShareTradeBean(shareTrade);
        }

    }

    private int marketRefreshWhat;
    private int childIndex;

    /**
     * Binds the day popup; its container is llKlineTopBar for theming.
     */
    private void bindViews(View view) {
        tvChildTab0 = (TextView) view.findViewById(R.id.tv_day_1);
        tvChildTab1 = (TextView) view.findViewById(R.id.tv_day_3);
        tvChildTab2 = (TextView) view.findViewById(R.id.tv_week_1);
        llKlineTopBar = (LinearLayout) view.findViewById(R.id.popup_layout);
        initChildTabClicks();
    }

    /**
     * 线程池异步更新K线
     * @param chartData
     * @param isRefresh
     */
    private void updateKLineAsync(final ChartData chartData, final boolean isRefresh){
        // Runs updateKLineData on the single-thread executor, so batches are parsed one after
        // another in arrival order; exceptions are logged, not thrown. Work is dropped without
        // notice when the executor is null or shut down, as after onDestroyView.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d("KLineChartDetailFragment", "线程池更新K线：" + Thread.currentThread().getName() +"-线程id：" + Thread.currentThread().getId());
                    KLineChartDetailFragment.this.updateKLineData(chartData, isRefresh);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("KLineChartDetailFragment", "线程池-ERROR："+e.getMessage());
                }
            }
        };
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(runnable);
        }
    }

    /**
     * Applies a period chosen in a popup: group 0 minute, 1 hour, 2 day, with selectIndex as the
     * item position. Example: group 1, index 2 gives H4, an interval of 14400 seconds and channel
     * suffix "4hour". An index outside the group leaves klinePeriod unchanged while the reload
     * still runs.
     */
    private void selectKLinePeriod(int selectIndex, TextView labelTextView,int group) {
        hideDepthView();
        resetAllSelectViews();
        LogUtil.d("KLineChartDetailFragment", "exchangeKlineSelect-selectIndex:" + selectIndex);
        switch (group) {
            case 1:
                periodUnit = TimeUnit2.HOUR;
                if (hourPopup != null) {
                    hourPopup.dismiss();
                }
                break;
            case 2:
                periodUnit = TimeUnit2.DAY;
                if (dayPopup != null) {
                    dayPopup.dismiss();
                }
                break;
            default:
                periodUnit = TimeUnit2.MINUTE;
                if (null != minutePopup) {
                    minutePopup.dismiss();
                }
                break;
        }
        // Sliding is on for the whole switch, so HTTP results for the old period are discarded
        // until the final setSliding(false).
        setSliding(true);
        // The old channel is removed before klinePeriod changes, since getPeriodInterval builds
        // its name from the current period.
        if (WsConnectionState.connected){
            unbindAndDeleteSubscription();
        }
        // Each branch stores the new period so restoreIndicatorSettings reapplies it, then moves
        // the underline to the group's page.
        switch (periodUnit) {
            case MINUTE:
                switch (selectIndex) {
                    case 0:
                        klinePeriod = KLinePeriod.M1;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE",String.valueOf(KLinePeriod.M1));
                        break;
                    case 1:
                        klinePeriod = KLinePeriod.M3;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE",String.valueOf(KLinePeriod.M3));
                        break;
                    case 2:
                        klinePeriod = KLinePeriod.M5;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE",String.valueOf(KLinePeriod.M5));
                        break;
                    case 3:
                        klinePeriod = KLinePeriod.M15;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE",String.valueOf(KLinePeriod.M15));
                        break;
                    case 4:
                        klinePeriod = KLinePeriod.M30;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE",String.valueOf(KLinePeriod.M30));
                        break;
                }
                showPage(1);
                break;
            case HOUR:
                switch (selectIndex) {
                    case 0:
                        klinePeriod = KLinePeriod.H1;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE",String.valueOf(KLinePeriod.H1));
                        break;
                    case 1:
                        klinePeriod = KLinePeriod.H2;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE",String.valueOf(KLinePeriod.H2));
                        break;
                    case 2:
                        klinePeriod = KLinePeriod.H4;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE",String.valueOf(KLinePeriod.H4));
                        break;
                    case 3:
                        klinePeriod = KLinePeriod.H6;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE",String.valueOf(KLinePeriod.H6));
                        break;
                    case 4:
                        klinePeriod = KLinePeriod.H12;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE",String.valueOf(KLinePeriod.H12));
                        break;
                }
                showPage(2);
                break;

            case DAY:
                switch (selectIndex) {
                    case 0:
                        klinePeriod = KLinePeriod.D1;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE",String.valueOf(KLinePeriod.D1));
                        break;
                    case 1:
                        klinePeriod = KLinePeriod.D3;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE",String.valueOf(KLinePeriod.D3));
                        break;
                    case 2:
                        klinePeriod = KLinePeriod.W1;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE",String.valueOf(KLinePeriod.W1));
                        break;
                }
                showPage(3);
                break;
        }

        // Old candles are cleared and line mode turned off because the chosen period always draws
        // candles.
        if (null != chartAdapter) {
            chartAdapter.clearData();
        }
        isMainDrawLine = false;
        if (null != kLineChartView) {
            kLineChartView.setMainDrawLine(isMainDrawLine);
        }
        //切换周期切换选中按钮
        if (selectIndex > -1 && selectIndex < indexViews.size()) {
            indexViews.get(selectIndex).setSelected(true);
        }
        // The label shows the clicked item's own text, so it matches whatever the popup displays.
        if(null != labelTextView){
            String labelText = labelTextView.getText().toString().trim();
            selectTimeLabel(labelText);
        }
        // Once the first request has completed, the timer is stopped during the switch; the K-line
        // HTTP error path restarts it.
        if (!singleRequestFlag){
            setSliding(true);
            stopTimer();
        }
        // The create flag makes the next updateChart rebuild and scroll; data then reloads over
        // HTTP (no socket) or through the 2000-row load plus channel (socket).
        setCreateFlag(true);
        resumeChart();
        if (WsConnectionState.connected){
            bindSubscription();
        }
        setSliding(false);
    }


    /**
     * -1 hides the secondary chart, any other value selects it by position. Nothing changes unless
     * the chart, popup and ivIndex all exist. The chart selection is cleared first so no candle
     * stays highlighted.
     */
    private void applyChildDraw(int index) {
        if (null != kLineChartView && null != indexPopup && null != ivIndex) {
            kLineChartView.clearSelected();
            if(index != -1){
                kLineChartView.setChildDraw(index);
            }else{
                kLineChartView.hideChildDraw();
            }
            indexPopup.dismiss();
            ivIndex.setSelected(false);
        }
    }

    /**
     * Switches the main-chart overlay; same preconditions and popup handling as applyChildDraw.
     */
    private void applyChartData(IndexType type) {
        if (null != kLineChartView && null != indexPopup && null != ivIndex) {
            kLineChartView.clearSelected();
            kLineChartView.changeMainDrawType(type);
            indexPopup.dismiss();
            ivIndex.setSelected(false);
        }
    }

    /**
     * HTTP ticker path for the header. updateProposedPrice runs before buildShareBean because the
     * share bean reads its result.
     */
    private void updatePrice(TickerData tickerData) {
        if (null != tickerData) {
            LogUtil.d("KLineChartDetailFragment","UPDATE_PRICE-HTTP");
            showPrice(tickerData.getLast());
            updateProposedPrice(tickerData.getLastRmb());
            updateRate(NumberFormatter.formatPercent(tickerData.getRiseRate()));
            update24hStats(tickerData.getVol(), tickerData.getHigh(), tickerData.getLow());
            buildShareBean(tickerData);
        }
    }

    /**
     * WebSocket ticker variant. It recomputes proposedPriceText from the same ticker before using
     * it, so the legal price matches this update; the host must be a KLineDetailActivity.
     */
    private void buildShareBean(TickerBean tickerBean) {
        ShareTradeBean shareTradeBean = new ShareTradeBean();
        shareTradeBean.setTransPair(pendingValue);
        String iconUrl = "";
        if ((null != this.platformSet) && this.platformSet.isValid()){
            iconUrl = this.platformSet.getCurrencyData().newIconUrl64();
        }
        shareTradeBean.setIconUrl(iconUrl);
        shareTradeBean.setUnitPrice(NumberUtil2.format(Double.parseDouble(tickerBean.getData().getLast()), priceDeep));
        updateProposedPrice(tickerBean.getData().getLastRmb());
        if (SettingsManager.getInstance().getCurrency() == 0) {
            shareTradeBean.setLegalUnitPrice(CurrencyType.CNY.getSymbol() + proposedPriceText);
        } else if (SettingsManager.getInstance().getCurrency() == 1) {
            shareTradeBean.setLegalUnitPrice(CurrencyType.USD.getSymbol() + proposedPriceText);
        }
        shareTradeBean.setRiseRate(tickerBean.getData().getRiseRate());
        shareTradeBean.setHigh(NumberUtil2.format(Double.parseDouble(tickerBean.getData().getHigh()), priceDeep));
        shareTradeBean.setLow(NumberUtil2.format(Double.parseDouble(tickerBean.getData().getLow()), priceDeep));
        shareTradeBean.setVol(NumberFormatter.formatVolume(activity, tickerBean.getData().getVol()));
        if ((null != this.activity)){
            ((KLineDetailActivity)this.activity).setShareTradeBean(shareTradeBean);
        }
    }

    /**
     * Volume goes through formatVolume, high and low are formatted to priceDeep; nothing changes
     * unless all three views exist.
     */
    private void update24hStats(String vol, String high, String low) {
        if (null != this.tv24hVolume && null != this.tv24hMax && null != this.tv24hMin) {
            this.tv24hVolume.setText(NumberFormatter.formatVolume(activity, vol));
            this.tv24hMax.setText(NumberUtil2.format(Double.parseDouble(high),priceDeep));
            this.tv24hMin.setText(NumberUtil2.format(Double.parseDouble(low),priceDeep));
        }
    }

    @Override
    public void onHide() {
        LogUtil.d("KLineChartDetailFragment", "notifyByThemeChanged");
        toggleMode();
    }


    /**
     * Returns the text before "_kline_". Example: "abc_kline_15min" gives "abc"; returns
     * "defaultKLineMarket" when the marker is missing.
     */
    private String extractMarket(String topic) {
        String str = "defaultKLineMarket";
        try {
            if (null != topic) {
                if (topic.contains("_kline_".toLowerCase())) {
                    str = topic.split("_kline_")[0];
                }
            }
        } catch (Exception e) {
            LogUtil.e("KLineChartDetailFragment", "WS-Market 截取失败");
        }
        return str;
    }

    /**
     * Takes the text before the first "default" and keeps what follows its last underscore.
     * Example: "pre_abcdefault" gives "abc"; if that text ends with an underscore, as in
     * "abc_default", the result is empty.
     */
    private String extractDishMarket(String topic) {
        String str = "defaultDishMarket";
        try {
            if (null != topic) {
                if (topic.contains("default".toLowerCase())) {
                    int indexParts = topic.split("default")[0].lastIndexOf("_");
                    str = topic.split("default")[0].substring(indexParts + 1);
                }
            }
        } catch (Exception e) {
            LogUtil.e("KLineChartDetailFragment", "WS-Market 截取失败");
        }
        return str;
    }

    /**
     * Converts bids (rows of [price, volume]) into Depth points with trade type 0.
     */
    private List<Depth> convertDepth(MarketDepth depth) {
        List<Depth> depths = new ArrayList<>();
        for (int i = 0; i < depth.getBids().length; i++) {
            Depth bid = new Depth();
            bid.setPrice(NumberUtil2.toBigDecimal(depth.getBids()[i][0]).doubleValue());
            bid.setVolume(NumberUtil2.toBigDecimal(depth.getBids()[i][1]).doubleValue());
            bid.setTradeType(0); // 买入
            depths.add(bid);
        }
        return depths;
    }

    /**
     * Parses a batch of rows into KLineEntry objects and publishes them. HTTP rows (full load, or
     * no socket) hold time in seconds at 0, open 3, close 4, high 5, low 6, volume 7; WebSocket
     * rows hold time in milliseconds at 0, then open, high, low, close and volume at 1 to 5. A
     * connected batch that is neither a full load nor a full replacement is merged into a copy of
     * the current list. The result is sorted, passed to DataHelper.calculate, stored and redrawn.
     */
    @SuppressLint("SimpleDateFormat")
    private void updateKLineData(ChartData result, boolean singleRequestToBind) {
        // An empty result shows the chart's empty state and leaves the current list untouched.
        if (result == null || result.getChartData() == null) {
            if (kLineChartView != null) {
                kLineChartView.showEmptyData();
            }
            return;
        }

        // In full-replacement mode the next redraw is also a full rebuild.
        if (isSubscribed()) {
            setRefreshPending(false);
            if (chartAdapter != null) {
                setCreateFlag(true);
            }
        }

        List<KLineEntry> list = new ArrayList<>();
        String[][] chartData = result.getChartData();

        KLineEntry kLineEntry;

        /**
         * WebSocket已连接-数据刷新
         */

        if (WsConnectionState.connected) {
            //判断是首次全量chart数据控制
            if (singleRequestToBind) {


                /**
                 * http首次全量数据填充
                 */

                for (String[] items : chartData) {
                    // Full-load rows use the HTTP layout. The timestamp is in seconds, so it is
                    // multiplied by 1000 for the date strings but stored unchanged.
                    kLineEntry = new KLineEntry();
                    long time = Long.parseLong(items[0]);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
                    SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd");
                    kLineEntry.setDateTime(sdf1.format(time * 1000));
                    kLineEntry.setMonthDayTime(sdf2.format(time * 1000));
                    kLineEntry.setHourMinute(sdf3.format(time * 1000));
                    kLineEntry.setMonthDay(sdf4.format(time * 1000));
                    kLineEntry.setTime(time);
                    // Periods up to H4 are tagged "single", longer ones "week"; the same mapping
                    // is repeated in every branch below.
                    switch (klinePeriod) {
                        case Min1:
                        case M1:
                        case M3:
                        case M5:
                        case M15:
                        case M30:
                        case H1:
                        case H2:
                        case H4:
                            kLineEntry.setPeriodType("single");
                            break;
                        case H6:
                        case H12:
                        case D1:
                        case D3:
                        case W1:
                        case Mon1:
                            kLineEntry.setPeriodType("week");
                            break;
                    }
                    kLineEntry.setOpen(Double.parseDouble(items[3]));//open
                    kLineEntry.setClose(Double.parseDouble(items[4]));//close
                    kLineEntry.setHigh(Double.parseDouble(items[5]));//high
                    kLineEntry.setLow(Double.parseDouble(items[6]));//low
                    // Volume is formatted with NumberUtil2 and parsed back, so the stored value
                    // carries the formatter's precision.
                    kLineEntry.setVolume(Double.parseDouble(NumberUtil2.format(Double.parseDouble(items[7]))));

                    list.add(kLineEntry);
                }
            } else {
                // Full replacement from a WebSocket batch uses the WebSocket layout and clears the
                // first-batch flag.
                if (isSubscribed()) {

                    /**
                     * WebSocket已连接-首次KLine全量数据填充
                     */

                    LogUtil.log("KLineChartDetailFragment", "KLine首次全量更新:" + chartData.length);
                    setWsFirst(false);
                    for (String[] items : chartData) {
                        kLineEntry = new KLineEntry();
                        long time = Long.parseLong(items[0]);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
                        SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                        SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd");
                        // WebSocket times are already milliseconds, so they are formatted
                        // directly.
                        kLineEntry.setDateTime(sdf1.format(time));
                        kLineEntry.setMonthDayTime(sdf2.format(time));
                        kLineEntry.setHourMinute(sdf3.format(time));
                        kLineEntry.setMonthDay(sdf4.format(time));
                        kLineEntry.setTime(time);

                        switch (klinePeriod) {
                            case Min1:
                            case M1:
                            case M3:
                            case M5:
                            case M15:
                            case M30:
                            case H1:
                            case H2:
                            case H4:
                                kLineEntry.setPeriodType("single");
                                break;
                            case H6:
                            case H12:
                            case D1:
                            case D3:
                            case W1:
                            case Mon1:
                                kLineEntry.setPeriodType("week");
                                break;
                        }
                        kLineEntry.setOpen(Double.parseDouble(items[1]));//open
                        kLineEntry.setHigh(Double.parseDouble(items[2]));//high
                        kLineEntry.setLow(Double.parseDouble(items[3]));//low
                        kLineEntry.setClose(Double.parseDouble(items[4]));//close
                        kLineEntry.setVolume(Double.parseDouble(NumberUtil2.format(Double.parseDouble(items[5]))));

                        list.add(kLineEntry);
                    }
                } else {
                    /**
                     * WebSocket已连接-KLine增量处理
                     * 1.根据返回值去处理
                     * 2.根据当前list数据去处理
                     */

                    list = new ArrayList<>(getKLineDataList());
                    // listSize is the index of the last candle; with fewer than two candles the
                    // batch is ignored and the copy is published unchanged.
                    int listSize = list.size() - 1;
                    if (listSize > 0) {
                        String timeSign;
                        // HTTP-loaded candles store seconds (10 digits) while WebSocket rows carry
                        // milliseconds, so the last candle's time is scaled before comparing.
                        // Example: 1000000000 becomes 1000000000000.
                        if (String.valueOf(list.get(list.size() - 1).getTime()).length() == 10) {
                            timeSign = String.valueOf(list.get(list.size() - 1).getTime() * 1000);
                        } else {
                            timeSign = String.valueOf(list.get(list.size() - 1).getTime());
                        }
                        // Only batches of up to three rows are merged; larger ones are logged and
                        // ignored.
                        if (result.getChartData().length <= 3) {
                            for (int i = 0; i < result.getChartData().length; i++) {
                                String symbolTime = result.getChartData()[i][0];
                                //更新
                                if (timeSign.equals(String.valueOf(symbolTime))) {
                                    // A row with the same start time as the last candle rewrites
                                    // that candle with the new prices.
                                    kLineEntry = list.get(listSize);
                                    long time = Long.parseLong(result.getChartData()[i][0]);
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
                                    SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                                    SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd");
                                    kLineEntry.setDateTime(sdf1.format(time));
                                    kLineEntry.setMonthDayTime(sdf2.format(time));
                                    kLineEntry.setHourMinute(sdf3.format(time));
                                    kLineEntry.setMonthDay(sdf4.format(time));
                                    kLineEntry.setTime(time);

                                    switch (klinePeriod) {
                                        case Min1:
                                        case M1:
                                        case M3:
                                        case M5:
                                        case M15:
                                        case M30:
                                        case H1:
                                        case H2:
                                        case H4:
                                            kLineEntry.setPeriodType("single");
                                            break;
                                        case H6:
                                        case H12:
                                        case D1:
                                        case D3:
                                        case W1:
                                        case Mon1:
                                            kLineEntry.setPeriodType("week");
                                            break;
                                    }
                                    kLineEntry.setOpen(Double.parseDouble(result.getChartData()[i][1]));//open
                                    kLineEntry.setHigh(Double.parseDouble(result.getChartData()[i][2]));//high
                                    kLineEntry.setLow(Double.parseDouble(result.getChartData()[i][3]));//low
                                    kLineEntry.setClose(Double.parseDouble(result.getChartData()[i][4]));//close
                                    kLineEntry.setVolume(Double.parseDouble(NumberUtil2.format(Double.parseDouble(result.getChartData()[i][5]))));

                                    list.set(list.size() - 1, kLineEntry);

                                    LogUtil.log("KLineChartDetailFragment", "增量更新-相同时间戳，K线数据更新-result：" + Arrays.toString(result.getChartData()[i]));

                                } else if (Long.parseLong(symbolTime) >= Long.parseLong(timeSign)) {//新增
                                    // A newer row is inserted at index size - 1 and the oldest
                                    // candle at index 0 is removed, so the list length stays
                                    // constant; the sort below puts the new candle in time order.
                                    LogUtil.log("KLineChartDetailFragment", "增量更新-不同时间戳，K线数据更新-add：-list.time:" + list.get(list.size() - 1).getTime() + "-result:" + Arrays.toString(result.getChartData()[i]));
                                    kLineEntry = new KLineEntry();
                                    long time = Long.parseLong(result.getChartData()[i][0]);
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
                                    SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                                    SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd");
                                    kLineEntry.setDateTime(sdf1.format(time));
                                    kLineEntry.setMonthDayTime(sdf2.format(time));
                                    kLineEntry.setHourMinute(sdf3.format(time));
                                    kLineEntry.setMonthDay(sdf4.format(time));
                                    kLineEntry.setTime(time);

                                    switch (klinePeriod) {
                                        case Min1:
                                        case M1:
                                        case M3:
                                        case M5:
                                        case M15:
                                        case M30:
                                        case H1:
                                        case H2:
                                        case H4:
                                            kLineEntry.setPeriodType("single");
                                            break;
                                        case H6:
                                        case H12:
                                        case D1:
                                        case D3:
                                        case W1:
                                        case Mon1:
                                            kLineEntry.setPeriodType("week");
                                            break;
                                    }

                                    kLineEntry.setOpen(Double.parseDouble(result.getChartData()[i][1]));//open
                                    kLineEntry.setHigh(Double.parseDouble(result.getChartData()[i][2]));//high
                                    kLineEntry.setLow(Double.parseDouble(result.getChartData()[i][3]));//low
                                    kLineEntry.setClose(Double.parseDouble(result.getChartData()[i][4]));//close
                                    kLineEntry.setVolume(Double.parseDouble(NumberUtil2.format(Double.parseDouble(result.getChartData()[i][5]))));

                                    list.add(list.size() - 1, kLineEntry);
                                    list.remove(0);
                                }
                            }
                        } else {
                            LogUtil.log("KLineChartDetailFragment", "WebSocket-KLine-" + "数据异常");
                        }
                    }
                }
            }
        } else {

            /**
             * WebSocket未连接-数据刷新
             */

            for (String[] items : chartData) {
                // Without a socket every batch is a full HTTP reload, using the HTTP layout with
                // seconds-based times.
                kLineEntry = new KLineEntry();
                long time = Long.parseLong(items[0]);
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
                SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd");
                kLineEntry.setDateTime(sdf1.format(time * 1000));
                kLineEntry.setMonthDayTime(sdf2.format(time * 1000));
                kLineEntry.setHourMinute(sdf3.format(time * 1000));
                kLineEntry.setMonthDay(sdf4.format(time * 1000));
                kLineEntry.setTime(time);
                switch (klinePeriod) {
                    case Min1:
                    case M1:
                    case M3:
                    case M5:
                    case M15:
                    case M30:
                    case H1:
                    case H2:
                    case H4:
                        kLineEntry.setPeriodType("single");
                        break;
                    case H6:
                    case H12:
                    case D1:
                    case D3:
                    case W1:
                    case Mon1:
                        kLineEntry.setPeriodType("week");
                        break;
                }
                kLineEntry.setOpen(Double.parseDouble(items[3]));//open
                kLineEntry.setClose(Double.parseDouble(items[4]));//close
                kLineEntry.setHigh(Double.parseDouble(items[5]));//high
                kLineEntry.setLow(Double.parseDouble(items[6]));//low
                kLineEntry.setVolume(Double.parseDouble(NumberUtil2.format(Double.parseDouble(items[7]))));

                list.add(kLineEntry);
            }
        }

        // Sorting restores time order after the merge inserts; DataHelper.calculate then runs on
        // the sorted list before it is published.
        ChartListCache.sortByTime(list);

        DataHelper.calculate(list);

        refreshKLineDataList(list);
        // The redraw is posted to the handler because this method runs on the executor thread.
        Message msg = new Message();
        msg.what = lastIndicatorIndex;
        handler.removeMessages(msg.what);
        handler.sendMessage(msg);

        // After a full load, and only while visible, the K-line channel is bound with the first
        // row's time in milliseconds (seconds 1000 become "1000000"), or "0" for an empty batch.
        if (singleRequestToBind) {
            if (depthVisible) {
                LogUtil.log("KLineChartDetailFragment", "http首次全量填充数据，再绑定增量K线数据-singleRequestToBind:" + singleRequestToBind);
                Message msg2 = new Message();
                msg2.what = bindMessageWhat;
                if (chartData != null && chartData.length > 0) {
                    long recentTime = Long.parseLong(chartData[0][0]) * 1000;
                    msg2.obj = String.valueOf(recentTime);
                } else {
                    msg2.obj = "0";
                }
                handler.removeMessages(msg2.what);
                handler.sendMessage(msg2);
                setWsAddFirst(true);
            }
        }
    }

    /**
     * Switches to a pair. An invalid platform returns at once; null only refreshes the decimals.
     * Otherwise the old channels are removed (when connected and the symbol key differs from
     * emptyText written twice), the new pair is applied, and with make set the displayed data is
     * cleared and reloaded.
     */
    public void loadPlatformData(PlatformSet platform, boolean make) {
        if (platform != null && !platform.isValid()) {
            return;
        }
        if (platform != null) {
            if (WsConnectionState.connected && !getSymbolKey().equals(emptyText + emptyText)) {
                unbindAndDeleteSubscription();
            }

            // Must run after the unbind above, because the channel names come from the current
            // pair.
            applyPlatform(platform);

            if (make) {

                clearData();

                switch (chartType) {
                    case KLINE:
                        clearKLineData();
                        break;
                    case DEPTH:
                        clearDepthView();
                        break;
                }

                // Once the first request has completed, the timer is stopped and sliding turned on
                // while the pair changes.
                if (!singleRequestFlag) {
                    setSliding(true);
                    stopTimer();
                }

                setCreateFlag(true);
                resumeChart();

                // With a socket, the full-rebuild flags are set and the 2000-row load plus ticker
                // channel are started for the new pair.
                if (WsConnectionState.connected) {
                    refreshState();
                    bindSubscription();//K线重新绑定订阅
                }
            }
        } else {
            updatePrecision();
        }
    }

    /**
     * Stores the pair codes, the symbol and the display text "currency/exchange", for example
     * "abc/xyz", then loads this pair's decimals.
     */
    private void applyPlatform(PlatformSet platformSet) {
        this.platformSet = platformSet;

        pairCode = platformSet.getCurrencyType();
        exchangeCode = platformSet.getExchangeType();

        defaultPair = platformSet.getSymbol();
        pendingValue = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();
        LogUtil.log("KLineChartDetailFragment", "loadData-:transPairLeft:" + pairCode + "-transPairRight:" + exchangeCode);
        updatePrecision();
    }

    /**
     * Binds "<symbol key>_kline_<interval>" starting from timeSign, unless the key equals
     * emptyPlaceholder; handleMessageEvent calls it after the full load.
     */
    private void bindKLineSubscription(String timeSign) {
        String symbolKey = getSymbolKey();
        String channelKLine = symbolKey + "_kline_" + getPeriodInterval();
        if (!symbolKey.equals(emptyPlaceholder)) {
            LogUtil.log("KLineChartDetailFragment", "bindKLineSubscription-channel:" + channelKLine + "~lastTime：" + timeSign);
            WebSocketManager.getInstance().addChannelWithLastTime(channelKLine, timeSign);
        }
    }

    /**
     * Wraps WebSocket K-line rows so they take the same ChartData path as HTTP results.
     */
    private ChartData toChartData(WsKlineBean wsBean) {
        ChartData data = new ChartData();
        data.setChartData(wsBean.getData());
        return data;
    }

    /**
     * Copies a WebSocket depth payload into MarketDepth so HTTP and WebSocket depth share
     * sendDepthUpdate.
     */
    private MarketDepth toMarketDepth(WsDishBean wsBean) {
        MarketDepth data = new MarketDepth();
        data.setCurrentPrice(wsBean.getCurrentPrice());
        data.setRate(wsBean.getRate());
        data.setAsks(wsBean.getAsks());
        data.setBids(wsBean.getBids());
        return data;
    }

    /**
     * WebSocket rows are parsed as a non-full batch, so updateKLineData merges or replaces them
     * depending on isSubscribed.
     */
    private void sendKLineUpdate(ChartData data) {
        if (WsConnectionState.connected) {
            LogUtil.log("KLineChartDetailFragment", "updateKLineWsSendMessage-WS");
        } else {
            LogUtil.log("KLineChartDetailFragment", "updateKLine-HTTP");
        }
        updateKLineAsync(data, false);
    }

    /**
     * WebSocket ticker path; it updates the header only while the socket is connected, in the same
     * order as updatePrice.
     */
    private void onTickerUpdate(TickerBean data) {
        if (WsConnectionState.connected) {
            LogUtil.log("KLineChartDetailFragment", "UPDATE_PRICE-WS");
            if (data != null) {
                showPrice(data.getData().getLast());
                updateProposedPrice(data.getData().getLastRmb());
                updateRate(NumberFormatter.formatPercent(data.getData().getRiseRate()));
                update24hStats(data.getData().getVol(), data.getData().getHigh(), data.getData().getLow());
                buildShareBean(data);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kline_detail_kline_chart;
    }

}
