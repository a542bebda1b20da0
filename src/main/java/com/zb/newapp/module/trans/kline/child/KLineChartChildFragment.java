package com.zb.newapp.module.trans.kline.child;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.constant.CurrencyType;
import com.zb.newapp.dao.AuxiliaryCurrencyDao;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.AuxiliaryCurrencyBean;
import com.zb.newapp.entity.BTC123MarketData;
import com.zb.newapp.entity.ChartData;
import com.zb.newapp.entity.MarketDataListResult;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.ShareTradeBean;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.module.trans.TransTypeFragment;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChartListCache;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.NumberFormatter;
import com.zb.newapp.util.NumberUtil;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.view.popup.MyPopupWindow;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;
import com.zb.newapp.ws.entity.TickerBean;
import com.zb.newapp.ws.entity.WsKlineBean;
import com.garmevex.exchange.klinechart.DataHelper;
import com.garmevex.exchange.klinechart.KLineEntry;
import com.garmevex.exchange.klinechart.adapter.KLineDataAdapter;
import com.garmevex.exchange.klinechart.formatter.DateTimeFormatter;
import com.garmevex.exchange.klinechart.kdj.IndexType;
import com.garmevex.exchange.klinechart.view.BaseKLineChartView;
import com.garmevex.exchange.klinechart.view.KLineChartView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * K线图(交易页面)
 */
@SuppressLint("SetTextI18n")
public class KLineChartChildFragment extends TransTypeFragment {
    /**
     * Arrow icon beside tvMore; it is always selected or deselected together with tvMore, so both
     * show whether the active period comes from the "more" popup.
     */
    ImageView ivMoreSwitch;
    /**
     * Label for the "more" period entry; exchangeKlineMore and restoreKlineSettings copy the
     * chosen popup period's text into it, and exchangeKline resets it to the
     * transaction_kline_button_more string.
     */
    TextView tvMore;
    /**
     * Tapping it opens the full-screen chart for the current pairCode and exchangeCode with the
     * "KLINE_JUMP_TYPE_HISTORY" jump type.
     */
    ImageView ivFull;
    /**
     * Opens popupIndex; it stays selected while that popup is shown and is deselected on dismiss
     * or whenever setMainIndex or setChildIndicator applies a choice.
     */
    ImageView ivIndex;
    /**
     * Every use is null-checked, because listeners, timers and executor tasks can reach this
     * fragment before the chart view is bound or after it has been released.
     */
    KLineChartView kLineChartView;
    /**
     * Holds the five fixed periods (line, 15 min, 1 hour, 4 hour, 1 day); when a popup period is
     * active the group is emptied through clearRadioChecked.
     */
    RadioGroup radioGroup;
    /**
     * Background of the chart panel, painted with the light or night theme colour in updateTheme.
     */
    LinearLayout viewChildKline;
    /**
     * Divider under the chart panel, recoloured with the theme in updateTheme.
     */
    View viewBottomLine;
    /**
     * Single worker thread, so applyChartData calls run one at a time in the order they were
     * submitted; createExecutor builds it in afterViewCreated and shutdownExecutor nulls it in
     * onDestroyView, after which updateKlineAsync drops work.
     */
    private ExecutorService executor;
    /**
     * Both popups are built in createPopups; popupMore holds the ten extra periods and popupIndex
     * holds the indicator buttons and the theme switch.
     */
    private MyPopupWindow popupMore, popupIndex;
    /**
     * Digits used to format prices and to size the right-hand margin in adjustOverScroll; stays 8
     * until updatePrecision reads the pair's setting or saved state restores it.
     */
    private int priceDecimal = 8;
    /**
     * Digits for amounts, passed to the chart by updatePrecision and carried through saved state.
     */
    private int amountDecimal = 8;
    /**
     * prevPrice holds the last formatted price so updatePrice can colour the next one as a rise or
     * fall; clearTickerData resets all three to emptyText, which makes the next price take the
     * rise colour.
     */
    private String latestPrice = emptyText, prevPrice = emptyText, proposedPriceText = emptyText;
    /**
     * Base unit for updatePeriodSeconds; for example H4 becomes 60 * 60 * 4 = 14400 seconds.
     */
    private int minuteSeconds = 60;
    /**
     * Period length in seconds sent with each kline request; its starting value 60 * 15 = 900
     * matches the default M15 period.
     */
    private int periodSeconds = minuteSeconds * 15;
    /**
     * Candle count sent by requestKLineChart; requestSingleKlineAll asks for 2000 instead.
     */
    private int pageSize = 1000;
    /**
     * Current period; it drives getPeriodString (WebSocket channel names and filtering of incoming
     * pushes), updatePeriodSeconds, and the period type stored on each parsed entry.
     */
    private Period klinePeriod = Period.M15;
    /**
     * Six underline views filled by collectIndicatorViews in the order line, 15 min, 1 hour, 4
     * hour, 1 day, more; showIndicator's index relies on this order.
     */
    private List<View> indicatorViews = new ArrayList<>();
    /**
     * Ten popup period buttons in the order bindMorePopup adds them; positions 0 to 9 match
     * exchangeKlineMore's selectIndex and the fixed indexes used in restoreKlineSettings.
     */
    private List<View> timeframeButtons = new ArrayList<>();
    /**
     * Text in the indicator popup, recoloured per theme in updateTheme.
     */
    private TextView firstLine;
    /**
     * Second text in the indicator popup, recoloured alongside firstLine.
     */
    private TextView secondLine;
    //popup主副图相关
    private Switch themeSwitch;
    /**
     * Pair settings for the current symbol; set by applyPlatformSet or looked up lazily by
     * updatePrecision from defaultKey.
     */
    protected PlatformSet platformSet;
    /**
     * Counts schedules minus cancellations; each startTimer adds one after cancelling the old
     * timer (minus one), so balanced use keeps it near 1, and startTimer does nothing once it is
     * above 100.
     */
    private int timerCount = 0;
    /**
     * MSG_MARKET_REFRESH and the MSG_* values 666 to 669 must stay distinct, since handleMessage
     * dispatches on them.
     */
    private int MSG_MARKET_REFRESH = 666;
    //是否已懒加载
    public boolean lazyLoaded = false;
    //fragment是否显示
    public boolean uiVisible = false;
    //是否正在切换模式
    public boolean switchingMode = false;
    //是否正在切换交易对
    private boolean switchingPair = false;
    //初始化标记
    private boolean klineInited = false;
    /**
     * True between onResume and onStop; the HTTP observers only draw results while it is true and
     * otherwise just end the switch and restart the timer.
     */
    private boolean timeFlag = false;
    /**
     * Only written to and read from saved instance state in this class.
     */
    public boolean mainViewScroll = false;
    /**
     * True only for the line ("time") mode chosen by rb_time or the stored Min1 period; it is
     * passed to setMainDrawLine each time the period changes.
     */
    private boolean mainDrawLine = false;
    //http请求K线失败
    private boolean klineRequestFailed = true;
    //http请求行情数据失败
    private boolean dataRequestFailed = true;
    //全量K线请求失败
    private boolean singleKlineFailed = false;
    /**
     * Set by afterViewCreated and firstLoad and cleared by the first kline HTTP response; while it
     * is set, period and pair switches neither stop the timer nor leave switchingMode on, and a
     * kline error only restarts the timer when it was clear.
     */
    private boolean singleRequestFlag = false;
    /**
     * Marks a fresh load: while true, requests show the chart's loading view and the next
     * updateKlineChart fixes the over-scroll, hides loading and then clears it.
     */
    private boolean created = false;
    //为true时忽略RadioGroup选中回调
    private boolean radioEnabled = true;
    //websocket第一次数据更新
    private boolean wsFirst = true;
    /**
     * Set to true after each full history load that binds the incremental channel, and carried
     * through saved state.
     */
    private boolean wsAddFirst = true;
    //在全量更新期间，singleRequest是否能请求全量K线数据
    private boolean singleRequest = true;
    /**
     * Adapter bound to the chart in initChart; updateKlineChart hands it each new list, and
     * clearKlineData and the period switches empty it.
     */
    private KLineDataAdapter klineAdapter;
    //清空数据标记
    private boolean clearDataFlag = false;
    /**
     * Replaced with a new list by applyChartData after each full load and each incremental
     * update.
     */
    private List<KLineEntry> klineDataList = new ArrayList<>();
    /**
     * Handler code that makes updateKlineChart draw the list applyChartData has just stored.
     */
    private int MSG_KLINE_UPDATE = 667;
    /**
     * Handler code carrying a TickerData for updatePriceHttp.
     */
    private int MSG_TICKER_UPDATE = 668;
    /**
     * Handler code carrying the earliest loaded candle time (milliseconds, as a string) for
     * bindKlineSubscription.
     */
    private int MSG_WS_BIND = 669;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the fragment; timer and executor threads reach the UI only through it.
     */
    MessageHandler handler = new MessageHandler(this);
    /**
     * Repeating timer that posts MSG_MARKET_REFRESH; startTimer and stopTimer cancel it and set it
     * to null before any new one is created.
     */
    private Timer refreshTimer;
    /**
     * Kept so the next market request, or cancelRequests, can cancel the one still pending.
     */
    private ProgressSubscriber marketRequest;
    /**
     * Kept so the next kline request, or cancelRequests, can cancel the one still pending.
     */
    private ProgressSubscriber klineRequest;
    /**
     * Kept so requestSingleKlineAll can cancel the previous full-history request before sending a
     * new one.
     */
    private ProgressSubscriber singleKlineRequest;
    /**
     * Callbacks created once in createObservers and reused for every request of their kind.
     */
    private TypedCallback marketObserver;
    /**
     * Observer for the periodic kline request, shared by each new klineRequest subscriber.
     */
    private TypedCallback klineObserver;
    /**
     * Observer for the full-history request used before the WebSocket kline channel is bound.
     */
    private TypedCallback singleKlineObserver;
    /**
     * Gradient background behind the chart, swapped between light and night drawables in
     * applyChartColors.
     */
    LinearLayout llKlineChartBg;
    /**
     * Divider inside the indicator popup, recoloured per theme.
     */
    private View indexTopLine;
    /**
     * Root of the "more" popup content, given the light or night stroke background in updateTheme.
     */
    private LinearLayout moreLayout;
    /**
     * The ten period buttons below are found in the "more" popup by bindMorePopup and map to M1,
     * M3, M5, M30, H2, H6, H12, D3, W1 and Mon1.
     */
    private TextView tvMin1;
    private TextView tvMin3;
    private TextView tvMin5;
    private TextView tvMin30;
    private TextView tvHour2;
    private TextView tvHour6;
    private TextView tvHour12;
    private TextView tvDay3;
    private TextView tvOneWeek;
    private TextView tvOneMonth;
    /**
     * Title beside the converted price, greyed by clearTickerData.
     */
    TextView tvProposedPriceTitle;
    /**
     * Currency suffix for tvProposedPrice, set to CNY or USD from the currency setting.
     */
    TextView tvProposedPriceUnit;
    /**
     * Main indicator buttons (MA, EMA, BOLL and the hide icon) behave as one exclusive group
     * through bindIndexClickListeners.
     */
    private TextView tvMa;
    private TextView tvEma;
    private TextView tvBoll;
    private ImageView ivMainHide;
    /**
     * Secondary indicator buttons map to child draw types MACD 0, KDJ 1, RSI 2 and WR 3, with the
     * hide icon standing for -1.
     */
    private TextView tvMacd;
    private TextView tvKdj;
    private TextView tvRsi;
    private TextView tvWr;
    private ImageView ivSecondaryHide;
    /**
     * Root of the indicator popup content, given the themed stroke background in updateTheme.
     */
    private LinearLayout indexLayout;

    /**
     * Underline views for the five radio periods and "more"; only the one chosen by showIndicator
     * is visible.
     */
    TextView viewIndicatorLineTime;
    TextView viewIndicatorLine15Min;
    TextView viewIndicatorLine1Hour;
    TextView viewIndicatorLine4Hour;
    TextView viewIndicatorLine1Day;
    TextView viewIndicatorLineMore;

    /**
     * Latest price, coloured by updatePrice against the previous value.
     */
    TextView tvPrice;
    TextView tv24hVolume;
    TextView tv24hMax;
    TextView tv24hMin;
    /**
     * Latest price converted to the chosen fiat currency by updateProposedPrice.
     */
    TextView tvProposedPrice;
    TextView tv24hVolumeTitle;
    TextView tv24hMaxTitle;
    TextView tv24hMinTitle;
    /**
     * 24-hour change; setRateText picks its background from the sign and the colour style.
     */
    TextView tvRate;
    /**
     * Fixed-period buttons; restoreKlineSettings checks one of them to restore a stored period.
     */
    RadioButton rbTime;
    RadioButton rb15Min;
    RadioButton rb1Hour;
    RadioButton rb4Hour;
    RadioButton rb1Day;

    /**
     * A public no-argument constructor is required so the framework can recreate the fragment, for
     * example after a configuration change.
     */
    public KLineChartChildFragment() {
    }

    /**
     * Creates the fragment with an empty argument bundle; all pair data arrives later through
     * setPlatformSet or saved state.
     */
    public static KLineChartChildFragment newInstance() {
        Bundle args = new Bundle();
        KLineChartChildFragment fragment = new KLineChartChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * shutdownNow interrupts a running applyChartData and discards queued ones; the field is
     * nulled so createExecutor can build a fresh executor the next time the view is created.
     */
    private void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        } else {
            LogUtil.debug("KLineChartChildFragment", "线程池已停止");
        }
    }

    /**
     * Builds the single-thread executor only when none exists, so repeated afterViewCreated calls
     * do not leave extra threads.
     */
    private void createExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        } else {
            LogUtil.debug("KLineChartChildFragment", "线程池存在，不重复创建");
        }
    }

    /**
     * Sends the periodic HTTP kline request for pairCode and exchangeCode; for M15 the params are
     * [pairCode, exchangeCode, "900", "1000"], and nothing is sent when defaultKey is null or
     * either code equals emptyText.
     */
    private void requestKLineChart() {
        if (klineRequest != null)
            klineRequest.cancelRequest("doRequestKLineChart");
        // periodSeconds is recomputed here so a period changed a moment earlier is the one
        // requested.
        updatePeriodSeconds();
        if (defaultKey != null && !pairCode.equals(emptyText) && !exchangeCode.equals(emptyText)) {
            // The loading view is shown only during a fresh load (created true), not on every
            // 3-second poll.
            if (kLineChartView != null && isCreated())
                kLineChartView.showLoading();
            List<String> params = new ArrayList<>();
            params.add(pairCode);
            params.add(exchangeCode);
            params.add(String.valueOf(periodSeconds));
            params.add(String.valueOf(pageSize));
            LogUtil.debug("KLineChartChildFragment", "REQUEST-PARAMS-kLineRequest:" + params.toString());
            // A new subscriber is made for each request while the shared klineObserver receives
            // its result.
            klineRequest = new ProgressSubscriber(klineObserver, activity, false, false);
            HttpMethods.getTertiaryInstance().getChartData(klineRequest, params);
        }
    }

    /**
     * Requests the 24-hour market data for defaultKey; the result reaches marketObserver, which
     * posts the first item's ticker to the handler.
     */
    private void requestMarketData() {
        if (marketRequest != null)
            marketRequest.cancelRequest("doRequestMarketData");
        updatePeriodSeconds();
        if (defaultKey != null && !pairCode.equals(emptyText) && !exchangeCode.equals(emptyText)) {
            marketRequest = new ProgressSubscriber(marketObserver, activity, false, false);
            HttpMethods.getAltInstance().getMarketByName(marketRequest, defaultKey);
        }
    }

    /**
     * Loads up to 2000 candles over HTTP before the incremental WebSocket kline channel is bound;
     * singleKlineObserver accepts the reply once, and applyChartData then posts MSG_WS_BIND.
     */
    private void requestSingleKlineAll() {
        if (singleKlineRequest != null)
            singleKlineRequest.cancelRequest("doSingleRequestKLineAllData");
        // With wsFirst false, pushes that arrive after this history go to applyChartData's
        // incremental branch rather than its first-push branch.
        setWsFirst(false);
        // Lets singleKlineObserver accept exactly one reply; it clears the flag on success.
        setSingleRequest(true);
        updatePeriodSeconds();
        if (defaultKey != null && !pairCode.equals(emptyText) && !exchangeCode.equals(emptyText)) {
            if (kLineChartView != null && isCreated())
                kLineChartView.showLoading();
            List<String> params = new ArrayList<>();
            params.add(pairCode);
            params.add(exchangeCode);
            params.add(String.valueOf(periodSeconds));
            params.add(String.valueOf(2000));
            LogUtil.debug("KLineChartChildFragment", "REQUEST-PARAMS-doSingleRequestKLineAllData:" + params.toString());
            singleKlineRequest = new ProgressSubscriber(singleKlineObserver, activity, false, false);
            HttpMethods.getTertiaryInstance().getChartData(singleKlineRequest, params);
        }
    }

    /**
     * The list is replaced rather than edited, so a caller holds whichever list was current when
     * it called.
     */
    private List<KLineEntry> getKlineDataList() {
        return klineDataList;
    }

    /**
     * Period name used in WebSocket kline channel names and to filter incoming pushes; M1 and Min1
     * both map to "1min", so line mode and the 1-minute popup period share one channel.
     */
    private String getPeriodString() {
        switch (klinePeriod) {
            case M15:
                return "15min";
            case H1:
                return "1hour";
            case H4:
                return "4hour";
            case D1:
                return "1day";
            case H2:
                return "2hour";
            case H6:
                return "6hour";
            case H12:
                return "12hour";
            case D3:
                return "3day";
            case W1:
                return "1week";
            case Mon1:
                return "1month";
            case M1:
            case Min1:
                return "1min";
            case M5:
                return "5min";
            case M3:
                return "3min";
            case M30:
                return "30min";
            default:
                return "15min";
        }
    }

    /**
     * Re-applies stored choices: the period from KLINE_DATA_TYPE, the main indicator from
     * KLINE_MAIN_INDEX_SWITCH and KLINE_MAIN_INDEX_TYPE, and the secondary indicator from
     * KLINE_CHILD_INDEX_SWITCH and KLINE_CHILD_INDEX_TYPE. Nothing past the scale is restored
     * unless the nine indicator views from bindTopViews exist, and each branch writes the keys
     * back so they stay consistent.
     */
    private void restoreKlineSettings() {
        if (kLineChartView != null) {
            // Starts at a horizontal scale of 1.5 each time settings are restored.
            kLineChartView.setScaleX(1.5f);
        }
        if (tvMa == null || tvEma == null || tvBoll == null || ivMainHide == null ||
                tvKdj == null || tvMacd == null || tvRsi == null || tvWr == null || ivSecondaryHide == null) {
        } else {
            // Holds the Period name saved by exchangeKline or exchangeKlineMore; null means
            // nothing was saved yet, which falls back to 15 minutes.
            String dataType = SettingsManager.getInstance().getString("KLINE_DATA_TYPE", null);
            if (dataType == null) {
                klinePeriod = Period.M15;
                if (radioGroup != null && rb15Min != null) {
                    // clearRadioChecked leaves radioEnabled false, so the setChecked that follows
                    // fires the group listener and runs exchangeKline for this period, which
                    // reloads its data.
                    clearRadioChecked();
                    rb15Min.setChecked(true);
                }
                mainDrawLine = false;
                if (kLineChartView != null)
                    kLineChartView.setMainDrawLine(mainDrawLine);
                if (tvMore != null && ivMoreSwitch != null) {
                    tvMore.setSelected(false);
                    ivMoreSwitch.setSelected(false);
                }
                // Index 1 is the 15-minute underline in indicatorViews.
                showIndicator(1);
                for (View view : timeframeButtons)
                    view.setSelected(false);
            } else {
                // Cases match String.valueOf of each Period constant, the form exchangeKline and
                // exchangeKlineMore store.
                switch (dataType) {
                    // Min1 is line mode: rb_time is checked and mainDrawLine is set to true.
                    case "Min1":
                        klinePeriod = Period.Min1;
                        if (radioGroup != null && rbTime != null) {
                            clearRadioChecked();
                            rbTime.setChecked(true);
                        }
                        mainDrawLine = true;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }
                        showIndicator(0);
                        for (View view : timeframeButtons)
                            view.setSelected(false);
                        break;
                    case "M15":
                        klinePeriod = Period.M15;
                        if (radioGroup != null && rb15Min != null) {
                            clearRadioChecked();
                            rb15Min.setChecked(true);
                        }
                        mainDrawLine = false;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }
                        showIndicator(1);
                        for (View view : timeframeButtons)
                            view.setSelected(false);
                        break;
                    case "H1":
                        if (radioGroup != null && rb1Hour != null) {
                            clearRadioChecked();
                            rb1Hour.setChecked(true);
                        }
                        klinePeriod = Period.H1;
                        mainDrawLine = false;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }
                        showIndicator(2);
                        for (View view : timeframeButtons)
                            view.setSelected(false);
                        break;
                    case "H4":
                        if (radioGroup != null && rb4Hour != null) {
                            clearRadioChecked();
                            rb4Hour.setChecked(true);
                        }
                        klinePeriod = Period.H4;
                        mainDrawLine = false;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }
                        showIndicator(3);
                        for (View view : timeframeButtons)
                            view.setSelected(false);
                        break;
                    case "D1":
                        if (radioGroup != null && rb1Day != null) {
                            clearRadioChecked();
                            rb1Day.setChecked(true);
                        }
                        klinePeriod = Period.D1;
                        mainDrawLine = false;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }
                        showIndicator(4);
                        for (View view : timeframeButtons)
                            view.setSelected(false);
                        break;
                    // Popup periods only empty the radio group, so no listener fires; klinePeriod
                    // is set here directly and the popup button and tvMore label show the choice.
                    case "H2":
                        klinePeriod = Period.H2;
                        if (radioGroup != null)
                            clearRadioChecked();
                        mainDrawLine = false;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null && tvHour2 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvHour2.getText().toString().trim());
                        }
                        showIndicator(5);
                        // Position 4 in timeframeButtons is tvHour2; the size check keeps these
                        // fixed indexes inside the ten buttons added by bindMorePopup.
                        if (timeframeButtons.size() >= 10)
                            timeframeButtons.get(4).setSelected(true);
                        break;
                    case "H6":
                        klinePeriod = Period.H6;
                        if (radioGroup != null)
                            clearRadioChecked();
                        mainDrawLine = false;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null && tvHour6 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvHour6.getText().toString().trim());
                        }
                        showIndicator(5);
                        if (timeframeButtons.size() >= 10)
                            timeframeButtons.get(5).setSelected(true);
                        break;
                    case "W1":
                        klinePeriod = Period.W1;
                        if (radioGroup != null)
                            clearRadioChecked();
                        mainDrawLine = false;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null && tvOneWeek != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvOneWeek.getText().toString().trim());
                        }
                        showIndicator(5);
                        if (timeframeButtons.size() >= 10)
                            timeframeButtons.get(8).setSelected(true);
                        break;
                    case "H12":
                        klinePeriod = Period.H12;
                        if (radioGroup != null)
                            clearRadioChecked();
                        mainDrawLine = false;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null && tvHour12 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvHour12.getText().toString().trim());
                        }
                        showIndicator(5);
                        if (timeframeButtons.size() >= 10)
                            timeframeButtons.get(6).setSelected(true);
                        break;
                    case "D3":
                        klinePeriod = Period.D3;
                        if (radioGroup != null)
                            clearRadioChecked();
                        mainDrawLine = false;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null && tvDay3 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvDay3.getText().toString().trim());
                        }
                        showIndicator(5);
                        if (timeframeButtons.size() >= 10)
                            timeframeButtons.get(7).setSelected(true);
                        break;
                    case "Mon1":
                        klinePeriod = Period.Mon1;
                        if (radioGroup != null)
                            clearRadioChecked();
                        mainDrawLine = false;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null && tvOneMonth != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvOneMonth.getText().toString().trim());
                        }
                        showIndicator(5);
                        if (timeframeButtons.size() >= 10)
                            timeframeButtons.get(9).setSelected(true);
                        break;
                    case "M1":
                        klinePeriod = Period.M1;
                        if (radioGroup != null)
                            clearRadioChecked();
                        mainDrawLine = false;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null && tvMin1 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvMin1.getText().toString().trim());
                        }
                        showIndicator(5);
                        if (timeframeButtons.size() >= 10)
                            timeframeButtons.get(0).setSelected(true);
                        break;
                    case "M5":
                        klinePeriod = Period.M5;
                        if (radioGroup != null)
                            clearRadioChecked();
                        mainDrawLine = false;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null && tvMin5 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvMin5.getText().toString().trim());
                        }
                        showIndicator(5);
                        if (timeframeButtons.size() >= 10)
                            timeframeButtons.get(2).setSelected(true);
                        break;
                    case "M3":
                        klinePeriod = Period.M3;
                        if (radioGroup != null)
                            clearRadioChecked();
                        mainDrawLine = false;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null && tvMin3 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvMin3.getText().toString().trim());
                        }
                        showIndicator(5);
                        if (timeframeButtons.size() >= 10)
                            timeframeButtons.get(1).setSelected(true);
                        break;
                    case "M30":
                        klinePeriod = Period.M30;
                        if (radioGroup != null)
                            clearRadioChecked();
                        mainDrawLine = false;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null && tvMin30 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvMin30.getText().toString().trim());
                        }
                        showIndicator(5);
                        if (timeframeButtons.size() >= 10)
                            timeframeButtons.get(3).setSelected(true);
                        break;
                    // An unrecognised stored name is treated like the default 15-minute period.
                    default:
                        klinePeriod = Period.M15;
                        if (radioGroup != null && rb15Min != null) {
                            clearRadioChecked();
                            rb15Min.setChecked(true);
                        }
                        mainDrawLine = false;
                        if (kLineChartView != null)
                            kLineChartView.setMainDrawLine(mainDrawLine);
                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }
                        showIndicator(1);
                        for (View view : timeframeButtons)
                            view.setSelected(false);
                        break;
                }
            }
            // The switch defaults to on, so a missing switch value shows the stored or default
            // main indicator.
            boolean mainSwitch = SettingsManager.getInstance().getBoolean("KLINE_MAIN_INDEX_SWITCH", true);
            String mainType = SettingsManager.getInstance().getString("KLINE_MAIN_INDEX_TYPE", null);
            // No stored type yet: MA is shown and both keys are written.
            if (mainType == null) {
                tvMa.setSelected(true);
                tvEma.setSelected(false);
                tvBoll.setSelected(false);
                ivMainHide.setSelected(false);
                setMainIndex(IndexType.MA);
                SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", true);
                SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.MA));
            } else {
                if (mainSwitch) {
                    switch (mainType) {
                        case "MA":
                            tvMa.setSelected(true);
                            tvEma.setSelected(false);
                            tvBoll.setSelected(false);
                            ivMainHide.setSelected(false);
                            setMainIndex(IndexType.MA);
                            SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.MA));
                            break;
                        case "EMA":
                            tvMa.setSelected(false);
                            tvEma.setSelected(true);
                            tvBoll.setSelected(false);
                            ivMainHide.setSelected(false);
                            setMainIndex(IndexType.EMA);
                            SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.EMA));
                            break;
                        case "BOLL":
                            tvMa.setSelected(false);
                            tvEma.setSelected(false);
                            tvBoll.setSelected(true);
                            ivMainHide.setSelected(false);
                            setMainIndex(IndexType.BOLL);
                            SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.BOLL));
                            break;
                        // Any other stored type, including the NONE value written by the hide
                        // button, hides the main indicator and stores the switch as off.
                        default:
                            tvMa.setSelected(false);
                            tvEma.setSelected(false);
                            tvBoll.setSelected(false);
                            ivMainHide.setSelected(true);
                            setMainIndex(IndexType.NONE);
                            SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", false);
                            SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
                            break;
                    }
                } else {
                    tvMa.setSelected(false);
                    tvEma.setSelected(false);
                    tvBoll.setSelected(false);
                    ivMainHide.setSelected(true);
                    setMainIndex(IndexType.NONE);
                    SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", false);
                    SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
                }
            }

            boolean childSwitch = SettingsManager.getInstance().getBoolean("KLINE_CHILD_INDEX_SWITCH", true);
            // -999 marks a type never saved; MACD (0) is then chosen and both keys are written.
            int childType = SettingsManager.getInstance().getInt("KLINE_CHILD_INDEX_TYPE", -999);
            if (childType == -999) {
                tvMacd.setSelected(true);
                tvKdj.setSelected(false);
                tvRsi.setSelected(false);
                tvWr.setSelected(false);
                ivSecondaryHide.setSelected(false);
                setChildIndicator(0);
                SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 0);
            } else {
                if (childSwitch) {
                    switch (childType) {
                        case 0:
                            tvMacd.setSelected(true);
                            tvKdj.setSelected(false);
                            tvRsi.setSelected(false);
                            tvWr.setSelected(false);
                            ivSecondaryHide.setSelected(false);
                            setChildIndicator(0);
                            SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 0);
                            break;
                        case 1:
                            tvMacd.setSelected(false);
                            tvKdj.setSelected(true);
                            tvRsi.setSelected(false);
                            tvWr.setSelected(false);
                            ivSecondaryHide.setSelected(false);
                            setChildIndicator(1);
                            SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 1);
                            break;
                        case 2:
                            tvMacd.setSelected(false);
                            tvKdj.setSelected(false);
                            tvRsi.setSelected(true);
                            tvWr.setSelected(false);
                            ivSecondaryHide.setSelected(false);
                            setChildIndicator(2);
                            SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 2);
                            break;
                        case 3:
                            tvMacd.setSelected(false);
                            tvKdj.setSelected(false);
                            tvRsi.setSelected(false);
                            tvWr.setSelected(true);
                            ivSecondaryHide.setSelected(false);
                            setChildIndicator(3);
                            SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 3);
                            break;
                        // Unknown types reset the secondary indicator to MACD while the switch is
                        // on.
                        default:
                            tvMacd.setSelected(true);
                            tvKdj.setSelected(false);
                            tvRsi.setSelected(false);
                            tvWr.setSelected(false);
                            ivSecondaryHide.setSelected(false);
                            setChildIndicator(0);
                            SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 0);
                            break;
                    }
                } else {
                    tvMacd.setSelected(false);
                    tvKdj.setSelected(false);
                    tvRsi.setSelected(false);
                    tvWr.setSelected(false);
                    ivSecondaryHide.setSelected(true);
                    // -1 tells setChildIndicator to hide the secondary chart.
                    setChildIndicator(-1);
                    SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", false);
                    SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", -1);
                }
            }
        }
    }

    /**
     * Converts klinePeriod to seconds for request params, e.g. D1 = 60 * 60 * 24 = 86400, W1 =
     * 604800 and Mon1 = 60 * 60 * 24 * 31 = 2678400; the default branch keeps the previous value.
     */
    private void updatePeriodSeconds() {
        switch (klinePeriod) {
            case M15:
                periodSeconds = (minuteSeconds * 15);
                break;
            case H1:
                periodSeconds = (minuteSeconds * minuteSeconds);
                break;
            case H4:
                periodSeconds = (minuteSeconds * minuteSeconds * 4);
                break;
            case D1:
                periodSeconds = (minuteSeconds * minuteSeconds * 24);
                break;
            case H2:
                periodSeconds = (minuteSeconds * minuteSeconds * 2);
                break;
            case H6:
                periodSeconds = (minuteSeconds * minuteSeconds * 6);
                break;
            case W1:
                periodSeconds = (minuteSeconds * minuteSeconds * 24 * 7);
                break;
            case H12:
                periodSeconds = (minuteSeconds * minuteSeconds * 12);
                break;
            case D3:
                periodSeconds = (minuteSeconds * minuteSeconds * 24 * 3);
                break;
            case Mon1:
                periodSeconds = (minuteSeconds * minuteSeconds * 24 * 31);
                break;
            case M1:
            case Min1:
                periodSeconds = (minuteSeconds);
                break;
            case M5:
                periodSeconds = (minuteSeconds * 5);
                break;
            case M3:
                periodSeconds = (minuteSeconds * 3);
                break;
            case M30:
                periodSeconds = (minuteSeconds * 30);
                break;
            default:
                break;
        }
    }

    /**
     * Loads price and amount digits for the pair and pushes them into the chart; if the pair
     * record or either digit field is missing it starts MarketApi.fetchAllPairs and keeps the
     * current digits.
     */
    private void updatePrecision() {
        // Looked up only when applyPlatformSet has not already supplied the settings.
        if (platformSet == null) {
            platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(defaultKey);
        }
        if (platformSet != null) {
            // Invalid pair settings leave the current digits unchanged.
            if (!platformSet.isValid()) {
                return;
            }
            TransPairs transPair = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());
            if (transPair != null && kLineChartView != null
                    && transPair.getExchangeBixDian() != null && !transPair.getExchangeBixDian().equals("")
                    && transPair.getNumberBixDian() != null && !transPair.getNumberBixDian().equals("")) {
                priceDecimal = Integer.parseInt(transPair.getExchangeBixDian());
                amountDecimal = Integer.parseInt(transPair.getNumberBixDian());
                kLineChartView.setPriceDecimal(priceDecimal);
                kLineChartView.setAmountDecimal(amountDecimal);
                LogUtil.debug("KLineChartChildFragment", "getPrecision-" + platformSet.getSymbol() + "-priceDeep:" + priceDecimal + "-amountDeep" + amountDecimal);
            } else {
                MarketApi.fetchAllPairs(activity, null);
            }
        }
    }

    /**
     * Colour style 1 starts the price in red, any other style in green, matching updatePrice's
     * rise colour for each style.
     */
    private void updatePriceColor() {
        if (tvPrice != null) {
            if (SettingsManager.getInstance().getColorStyle() == 1)
                tvPrice.setTextColor(activity.getResources().getColor(R.color.custom_trans_trade_value_price_color_red_light));
            else
                tvPrice.setTextColor(activity.getResources().getColor(R.color.custom_trans_trade_value_price_color_green_light));
        }
    }

    /**
     * Logs touch phases only; returning false leaves the event unconsumed so the chart's own
     * scrolling and scaling still run.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTouchListener() {
        if (kLineChartView != null) {
            kLineChartView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogUtil.debug("KLineChartChildFragment", "ACTION_DOWN");
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogUtil.debug("KLineChartChildFragment", "ACTION_MOVE");
                            break;
                        case MotionEvent.ACTION_UP:
                            LogUtil.debug("KLineChartChildFragment", "ACTION_UP");
                        case MotionEvent.ACTION_CANCEL:
                            LogUtil.debug("KLineChartChildFragment", "ACTION_CANCEL");
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Reads the stored symbol into defaultKey before initView so later requests have a key.
     */
    private void initSymbol() {
        loadSymbolFromPrefs();
    }

    /**
     * Wires the indicator popup: each button ignores taps while already selected, deselects the
     * others in its group, applies the choice to the chart and stores it. Nothing is wired unless
     * all listed views exist and popupIndex was already built, so createPopups must build it
     * before bindTopViews calls this.
     */
    private void bindIndexClickListeners() {
        if (tvMa == null || tvEma == null || tvBoll == null || ivMainHide == null ||
                tvMacd == null || tvKdj == null || tvRsi == null || tvWr == null || ivSecondaryHide == null ||
                ivIndex == null || popupIndex == null || ivFull == null) {
        } else {
            // Main group: MA, EMA, BOLL and hide; the hide entry stores switch false and type
            // NONE.
            tvMa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tvMa.isSelected()) {
                        tvEma.setSelected(false);
                        tvBoll.setSelected(false);
                        ivMainHide.setSelected(false);
                        tvMa.setSelected(true);
                        setMainIndex(IndexType.MA);
                        SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.MA));
                    }
                }
            });
            tvEma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tvEma.isSelected()) {
                        tvMa.setSelected(false);
                        tvBoll.setSelected(false);
                        ivMainHide.setSelected(false);
                        tvEma.setSelected(true);
                        setMainIndex(IndexType.EMA);
                        SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.EMA));
                    }
                }
            });
            tvBoll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tvBoll.isSelected()) {
                        tvMa.setSelected(false);
                        tvEma.setSelected(false);
                        ivMainHide.setSelected(false);
                        tvBoll.setSelected(true);
                        setMainIndex(IndexType.BOLL);
                        SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.BOLL));
                    }
                }
            });
            ivMainHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ivMainHide.isSelected()) {
                        tvMa.setSelected(false);
                        tvEma.setSelected(false);
                        tvBoll.setSelected(false);
                        ivMainHide.setSelected(true);
                        setMainIndex(IndexType.NONE);
                        SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", false);
                        SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
                    }
                }
            });
            // Secondary group: MACD 0, KDJ 1, RSI 2, WR 3; hide stores switch false and type -1.
            tvMacd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tvMacd.isSelected()) {
                        tvKdj.setSelected(false);
                        tvRsi.setSelected(false);
                        tvWr.setSelected(false);
                        ivSecondaryHide.setSelected(false);
                        tvMacd.setSelected(true);
                        setChildIndicator(0);
                        SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 0);
                    }
                }
            });
            tvKdj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tvKdj.isSelected()) {
                        tvMacd.setSelected(false);
                        tvRsi.setSelected(false);
                        tvWr.setSelected(false);
                        ivSecondaryHide.setSelected(false);
                        tvKdj.setSelected(true);
                        setChildIndicator(1);
                        SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 1);
                    }
                }
            });
            tvRsi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tvRsi.isSelected()) {
                        tvKdj.setSelected(false);
                        tvMacd.setSelected(false);
                        tvWr.setSelected(false);
                        ivSecondaryHide.setSelected(false);
                        tvRsi.setSelected(true);
                        setChildIndicator(2);
                        SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 2);
                    }
                }
            });
            tvWr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tvWr.isSelected()) {
                        tvKdj.setSelected(false);
                        tvMacd.setSelected(false);
                        tvRsi.setSelected(false);
                        ivSecondaryHide.setSelected(false);
                        tvWr.setSelected(true);
                        setChildIndicator(3);
                        SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 3);
                    }
                }
            });
            ivSecondaryHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ivSecondaryHide.isSelected()) {
                        tvKdj.setSelected(false);
                        tvMacd.setSelected(false);
                        tvRsi.setSelected(false);
                        tvWr.setSelected(false);
                        ivSecondaryHide.setSelected(true);
                        setChildIndicator(-1);
                        SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", false);
                        SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", -1);
                    }
                }
            });
            // ivIndex stays highlighted while the popup is open; the dismiss listener below clears
            // it.
            ivIndex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivIndex.setSelected(true);
                    popupIndex.showDropDown(v, 2, 4
                            , 0, AppUtils.dp2px(activity, 5.0f));
                }
            });
            popupIndex.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivIndex.setSelected(false);
                }
            });
            // Opens the full-screen chart with the current pair codes.
            ivFull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHelper.startKLineFullActivity(activity, "KLINE_JUMP_TYPE_HISTORY", pairCode, exchangeCode);
                }
            });
        }
    }

    /**
     * The add order defines showIndicator's indexes 0 to 5; each call appends, so the list has
     * exactly six entries only when called once per view.
     */
    private void collectIndicatorViews() {
        indicatorViews.add(viewIndicatorLineTime);
        indicatorViews.add(viewIndicatorLine15Min);
        indicatorViews.add(viewIndicatorLine1Hour);
        indicatorViews.add(viewIndicatorLine4Hour);
        indicatorViews.add(viewIndicatorLine1Day);
        indicatorViews.add(viewIndicatorLineMore);
    }

    /**
     * The listener acts only when radioEnabled is false; clearRadioChecked turns it on just around
     * clearCheck so that reset does not reload data. Indexes passed to exchangeKline match
     * showIndicator's underline order.
     */
    private void setRadioListener() {
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (!isRadioEnabled()) {
                    switch (checkedId) {
                        case R.id.rb_time:
                            // The line button passes isSpecial true, which switches the chart to
                            // line drawing with Min1 data.
                            exchangeKline(0, true);
                            break;
                        case R.id.rb_15_min:
                            exchangeKline(1, false);
                            break;
                        case R.id.rb_1_hour:
                            exchangeKline(2, false);
                            break;
                        case R.id.rb_4_hour:
                            exchangeKline(3, false);
                            break;
                        case R.id.rb_1_day:
                            exchangeKline(4, false);
                            break;
                        default:
                            // Any other id, such as -1 after the group is emptied, only moves the
                            // underline to "more".
                            showIndicator(5);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Configures the adapter and chart options, then restores stored settings; initView builds the
     * popups first so the indicator views that restoreKlineSettings needs already exist.
     */
    private void initChart() {
        if (kLineChartView != null) {
            klineAdapter = new KLineDataAdapter();
            kLineChartView.setAdapter(klineAdapter);
            kLineChartView.setDateTimeFormatter(new DateTimeFormatter());
            kLineChartView.setGridRows(4);
            kLineChartView.setGridColumns(4);
            kLineChartView.setScrollOnFling(true);
            kLineChartView.setInnerLayerSlidingConflict(false);
            kLineChartView.setTouchFollowPoint(false);
            kLineChartView.setCandleSolid(true);
            // Scaling is bounded between 1x and 5x; restoreKlineSettings starts at 1.5.
            kLineChartView.setScaleXMax(5f);
            kLineChartView.setScaleXMin(1f);
            kLineChartView.setCandleHollowSwitch(true);
        }
        restoreKlineSettings();
    }

    /**
     * Creates the HTTP observers and the radio and touch listeners only when the chart view is
     * bound.
     */
    private void setupChartListeners() {
        if (kLineChartView != null) {
            createObservers();
            kLineChartView.setOnSelectedChangedListener(new BaseKLineChartView.OnKLineSelectedListener() {
                @Override
                public void onSelected(BaseKLineChartView view, Object point, int index) {
                }
            });
            setRadioListener();
            setTouchListener();
        }
    }

    /**
     * Wires the ten popup period buttons to exchangeKlineMore with their positions in
     * timeframeButtons; nothing is wired unless every button, tvMore and popupMore exist, so
     * bindMorePopup must run after popupMore is built.
     */
    private void bindMoreMenuListeners() {
        if (tvMin1 == null || tvMin3 == null || tvMin5 == null || tvMin30 == null ||
                tvHour2 == null || tvHour6 == null || tvHour12 == null ||
                tvDay3 == null || tvOneWeek == null || tvOneMonth == null ||
                tvMore == null || popupMore == null) {
        } else {
            tvMin1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeKlineMore(0, tvMin1);
                }
            });
            tvMin3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeKlineMore(1, tvMin3);
                }
            });
            tvMin5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeKlineMore(2, tvMin5);
                }
            });
            tvMin30.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeKlineMore(3, tvMin30);
                }
            });
            tvHour2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeKlineMore(4, tvHour2);
                }
            });
            tvHour6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeKlineMore(5, tvHour6);
                }
            });
            tvHour12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeKlineMore(6, tvHour12);
                }
            });
            tvDay3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeKlineMore(7, tvDay3);
                }
            });
            tvOneWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeKlineMore(8, tvOneWeek);
                }
            });
            tvOneMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeKlineMore(9, tvOneMonth);
                }
            });
            // tvMore and its arrow are highlighted while the popup is open.
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvMore.setSelected(true);
                    ivMoreSwitch.setSelected(true);
                    popupMore.showDropDown(v, 2, 4
                            , 0, AppUtils.dp2px(activity, 5.0f));
                }
            });
            // On dismiss the highlight stays if any popup period button is selected and is cleared
            // once the loop reaches the last button without finding one.
            popupMore.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    for (int i = 0; i < timeframeButtons.size(); i++) {
                        if (timeframeButtons.get(i).isSelected()) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            break;
                        } else {
                            if (i == timeframeButtons.size() - 1) {
                                tvMore.setSelected(false);
                                ivMoreSwitch.setSelected(false);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Inflates and builds both popups, then binds their views; each build happens before its bind
     * call because the listener binders require popupMore and popupIndex to be non-null.
     */
    private void createPopups() {
        View viewMore = getLayoutInflater().inflate(R.layout.popup_kline_more, null);
        MyPopupWindow.Builder builderMore = MyPopupWindow.Builder.create(activity, viewMore);
        builderMore.setSize(-1, -2);
        builderMore.setDimAmount(1.0f);
        builderMore.setFocusable(true);
        builderMore.setAnimationStyle(R.style.TopPopAnim);
        builderMore.setAnimated(false);
        popupMore = builderMore.build();
        bindMorePopup(viewMore);

        View viewIndex = getLayoutInflater().inflate(R.layout.popup_kline_index, null);
        MyPopupWindow.Builder builderIndex = MyPopupWindow.Builder.create(activity, viewIndex);
        builderIndex.setSize(-1, -2);
        builderIndex.setDimAmount(1.0f);
        builderIndex.setFocusable(true);
        builderIndex.setAnimationStyle(R.style.TopPopAnim);
        builderIndex.setAnimated(false);
        popupIndex = builderIndex.build();
        bindTopViews(viewIndex);
    }

    /**
     * Creates the three shared observers; each one checks switchingPair, switchingMode, timeFlag
     * or singleRequest before touching the UI, so responses for an old pair or period are dropped.
     */
    private void createObservers() {
        marketObserver = new TypedCallback<MarketDataListResult>() {
            @Override
            public void onNext(MarketDataListResult result) {
                // The first response after markSwitchingPair belongs to the old pair; it is
                // dropped and the flag is cleared.
                if (switchingPair) {
                    switchingPair = false;
                } else {
                    // Every returned item gets its symbol and name copied onto its ticker, but
                    // only the first item's ticker is posted for display.
                    if (result != null && result.isSuc()) {
                        List<BTC123MarketData> marketData = result.getDatas();
                        List<TickerData> tickerDatas = new ArrayList<>();
                        for (int i = 0; i < marketData.size(); i++) {
                            TickerData ticker = marketData.get(i).getTicker();
                            ticker.setSymbol(marketData.get(i).getSymbol());
                            ticker.setcName(marketData.get(i).getcName());
                            tickerDatas.add(ticker);
                        }
                        if (marketData.size() > 0) {
                            TickerData ticker = marketData.get(0).getTicker();
                            if (tickerDatas.size() > 0) {
                                // Results are shown only when no switch is in progress and the
                                // fragment is started; otherwise the switch ends here and the
                                // timer restarts if visible.
                                if (!isSwitchingMode() && timeFlag) {
                                    Message message = new Message();
                                    message.what = MSG_TICKER_UPDATE;
                                    message.obj = ticker;
                                    // Removing any queued ticker message first means only the
                                    // newest ticker waits to be drawn.
                                    handler.removeMessages(message.what);
                                    handler.sendMessage(message);
                                } else {
                                    LogUtil.debug("KLineChartChildFragment", "UPDATE_Market-no:正在切换不更新");
                                    LogUtil.debug("KLineChartChildFragment", "isSwitchMode():" + isSwitchingMode());
                                    LogUtil.debug("KLineChartChildFragment", "isTimeFlag:" + timeFlag);
                                    setSwitchingMode(false);
                                    if (uiVisible) {
                                        startTimer();
                                    }
                                }
                            }
                        } else {
                            // An empty data list blanks the ticker fields.
                            clearTickerData();
                        }
                    }
                }

            }

            @Override
            public void onError(int state, String message) {
                LogUtil.error("KLineChartChildFragment", "onError-state:" + state + "-message:" + message);
                // Marks the market data for re-request on the next timer tick during a switch or
                // before the first draw.
                dataRequestFailed = true;
                if (switchingPair) {
                    switchingPair = false;
                }
            }
        };

        // Periodic kline results: while a switch is in progress the first response only ends the
        // switch and restarts the timer, whose immediate tick then requests and draws the new
        // period.
        klineObserver = new TypedCallback<ChartData>() {
            @Override
            public void onNext(ChartData result) {
                // Any successful kline response ends the single-request phase, so later switches
                // stop the timer and wait for responses.
                if (singleRequestFlag) {
                    singleRequestFlag = false;
                }
                if (switchingPair) {
                    switchingPair = false;
                } else {
                    // The result is dropped here; with the timer restarted at zero delay,
                    // handleMessage's next tick fetches fresh data for the new period.
                    if (isSwitchingMode()) {
                        setSwitchingMode(false);
                        if (uiVisible) {
                            startTimer();
                        }
                    } else {
                        if (!isSwitchingMode() && timeFlag) {
                            LogUtil.debug("KLineChartChildFragment", "UPDATE_KLINE-HTTP");
                            updateKlineAsync(result, false);
                        } else {
                            LogUtil.debug("KLineChartChildFragment", "UPDATE_KLINE-no:正在切换不更新");
                            LogUtil.debug("KLineChartChildFragment", "isSwitchMode():" + isSwitchingMode());
                            LogUtil.debug("KLineChartChildFragment", "isTimeFlag:" + timeFlag);
                            setSwitchingMode(false);
                            if (uiVisible) {
                                startTimer();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                LogUtil.error("KLineChartChildFragment", "onError-state:" + state + "-message:" + message);
                // Only the first failure after the single-request phase ended restarts the timer
                // and re-enters that phase.
                if (!singleRequestFlag) {
                    singleRequestFlag = true;
                    startTimer();
                }
                // Tells handleMessage to send the kline request again on a later tick.
                klineRequestFailed = true;
                if (switchingPair)
                    switchingPair = false;
                if (isSwitchingMode())
                    setSwitchingMode(false);
            }
        };
        // Receives the full history used before the WebSocket kline channel is bound.
        singleKlineObserver = new TypedCallback<ChartData>() {
            @Override
            public void onNext(ChartData result) {
                // Only the first reply after requestSingleKlineAll is applied; clearing
                // singleRequest makes later replies be ignored.
                if (isSingleRequest()) {
                    LogUtil.debug("KLineChartChildFragment", "UPDATE_KLINE-WS");
                    LogUtil.info("KLineChartChildFragment", "doSingleRequestKLineAllData-K线首次取HTTP全量数据");
                    setSingleRequest(false);
                    singleKlineFailed = false;
                    updateKlineAsync(result, true);
                }
            }

            @Override
            public void onError(int state, String message) {
                LogUtil.error("KLineChartChildFragment", "mKLineOnNextWs-onError-state:" + state + "-message:" + message);
                // On failure while still expected, singleKlineFailed lets the next timer tick call
                // requestSingleKlineAll again.
                if (isSingleRequest()) {
                    singleKlineFailed = true;
                    startTimer();
                }
            }
        };
    }

    /**
     * Falls back to emptyText when no symbol was stored.
     */
    private void loadSymbolFromPrefs() {
        defaultKey = SettingsManager.getInstance().getString("TRANS_SYMBOL", emptyText);
    }

    private void bindThemeSwitch() {
        setThemeSwitchChangeListener();
    }

    private boolean isRadioEnabled() {
        return radioEnabled;
    }

    /**
     * created is true only during a fresh load; see setCreated.
     */
    private boolean isCreated() {
        return created;
    }

    private boolean isSingleRequest() {
        return singleRequest;
    }

    private boolean isWsFirst() {
        return wsFirst;
    }

    /**
     * Order matters: the underline list and popups must exist before initChart restores settings
     * into them.
     */
    private void initView() {
        collectIndicatorViews();
        createPopups();
        initChart();
    }

    /**
     * Runs on the handler's thread and is synchronized; it hands the current list to the adapter
     * and, on a fresh load, sets the over-scroll so short histories sit at the right edge.
     */
    private synchronized void updateKlineChart() {
        if (kLineChartView == null || klineAdapter == null) {
            return;
        }
        klineAdapter.setData(getKlineDataList());
        if (isCreated() && getKlineDataList() != null) {
            int dataSize = getKlineDataList().size();
            int screenSize = kLineChartView.getOneScreenMaxCandleSize();
            float candleWidth = kLineChartView.getCandleWidth();
            // Fewer candles than fit on one screen: the range covers the empty slots, e.g. 60
            // slots, 40 candles, width 10 px gives 200 px plus getMinRightWidth minus half
            // getCircleRadius.
            if (dataSize < screenSize) {
                float overScrollRange = (screenSize - dataSize) * candleWidth + kLineChartView.getMinRightWidth() - kLineChartView.getCircleRadius() / 2.0f;
                kLineChartView.setOverScrollRange(overScrollRange);
                kLineChartView.setLessData(true);
            } else {
                kLineChartView.setLessData(false);
                // A full screen of candles uses the fixed, digit-based margin from
                // adjustOverScroll.
                adjustOverScroll();
            }
        }
        // Connected or not, a fresh load ends the same way: hide loading, scroll to the end only
        // when an earlier load already finished, then mark the chart initialised and clear
        // created.
        if (WsConnectionState.connected) {
            if (isCreated()) {
                kLineChartView.hideLoading();
                if (klineInited) {
                    kLineChartView.scrollToEnd();
                }
                klineInited = true;
                setCreated(false);
            }
        } else {
            if (isCreated()) {
                kLineChartView.hideLoading();
                if (klineInited) {
                    kLineChartView.scrollToEnd();
                }
                klineInited = true;
                setCreated(false);
            }
        }
    }

    /**
     * Used after a login reset; applyChartData consumes clearDataFlag and sets created so the next
     * draw is handled as a fresh load.
     */
    private void enableRefresh() {
        setCreated(true);
        setClearDataFlag(true);
    }

    /**
     * 因小数点长度不同，调整overScroll以调整display
     */
    private void adjustOverScroll() {
        if (kLineChartView != null) {
            float overScrollRange = DensityUtil.dp2px(activity, 78f);
            if (priceDecimal <= 2)
                overScrollRange = DensityUtil.dp2px(activity, 78f);
            else if (priceDecimal <= 4)
                overScrollRange = DensityUtil.dp2px(activity, 78f);
            else if (priceDecimal <= 6)
                overScrollRange = DensityUtil.dp2px(activity, 85f);
            else if (priceDecimal <= 8)
                overScrollRange = DensityUtil.dp2px(activity, 92f);
            else if (priceDecimal <= 10)
                overScrollRange = DensityUtil.dp2px(activity, 108f);
            else if (priceDecimal <= 12)
                overScrollRange = DensityUtil.dp2px(activity, 120f);
            else if (priceDecimal <= 15)
                overScrollRange = DensityUtil.dp2px(activity, 135f);
            // The same width is used for both the over-scroll range and the right-hand area.
            kLineChartView.setOverScrollRange(overScrollRange);
            kLineChartView.setRightWidth(overScrollRange);
        }
    }

    /**
     * Blanks the ticker and chart and reloads the current pair and period; the timer is stopped
     * and switchingMode set only after the single-request phase has ended.
     */
    private void refreshAll() {
        clearTickerData();
        clearKlineData();
        if (!singleRequestFlag) {
            setSwitchingMode(true);
            stopTimer();
        }
        setCreated(true);
        requestDataIfNotWs();
        if (WsConnectionState.connected) {
            bindSubscription();
        }
    }

    /**
     * Ticker channels are named "top_single_" plus getPairKey(), matching extractTickerMarket's
     * filter.
     */
    private void unbindTickerOrDeleteSubscription() {
        String channelTicker = "top_single_" + getPairKey();
        LogUtil.debug("KLineChartChildFragment", "unBindTickerOrDeleteSubscription-channel:" + channelTicker);
        WebSocketManager.getInstance().removeChannelSilently(channelTicker);
    }

    private void unbindTickerSubscription() {
        String channelTicker = "top_single_" + getPairKey();
        LogUtil.debug("KLineChartChildFragment", "unBindTickerSubscription-channel:" + channelTicker);
        WebSocketManager.getInstance().removeChannel(channelTicker);
    }

    /**
     * On the first call after KLINE_THEME_KLINE_FIRST_INIT was set, the theme is registered and
     * applied once; afterwards the chart panel, chart colours and both popups are recoloured for
     * kline theme style 1 (light resources) or any other style (night resources).
     */
    private void updateTheme() {
        LogUtil.debug("KLineChartChildFragment", "updateColor");
        if (SettingsManager.getInstance().getBoolean("KLINE_THEME_KLINE_FIRST_INIT", true)) {
            registerAndApplyTheme();
            SettingsManager.getInstance().putBoolean("KLINE_THEME_KLINE_FIRST_INIT", false);
        }
        // Panel colours are skipped unless all these views are bound.
        if (viewChildKline == null || viewBottomLine == null || tv24hVolume == null ||
                tv24hMax == null || tv24hMin == null || tvPrice == null) {
        } else {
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
        // Chart colours are applied even when the panel views are missing.
        applyChartColors();
        if (moreLayout == null || indexLayout == null || ivSecondaryHide == null ||
                ivMainHide == null || firstLine == null || secondLine == null || indexTopLine == null ||
                ivIndex == null || ivFull == null
                || tvMa == null || tvEma == null || tvBoll == null || tvMacd == null || tvKdj == null || tvRsi == null || tvWr == null
                || tvMin1 == null || tvMin3 == null || tvMin5 == null || tvMin30 == null || tvHour2 == null || tvHour6 == null
                || tvHour12 == null || tvDay3 == null || tvOneWeek == null || tvOneMonth == null) {
            // Popup colours need every listed popup view; if any is missing, none are recoloured.
            return;
        } else {
            if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                moreLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_light));
                indexLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_light));
                indexTopLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
                firstLine.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_light));
                secondLine.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_light));
                tvMa.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvEma.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvBoll.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvMacd.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvKdj.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvRsi.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvWr.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvMin1.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvMin3.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvMin5.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvMin30.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvHour2.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvHour6.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvHour12.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvDay3.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvOneWeek.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvOneMonth.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                ivSecondaryHide.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_light));
                ivMainHide.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_light));
                ivIndex.setImageResource(R.drawable.kline_index_click_bg_light);
                ivFull.setImageResource(R.mipmap.icon_kline_full_light);
            } else {
                moreLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_night));
                indexLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_night));
                indexTopLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
                firstLine.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_night));
                secondLine.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_night));
                tvMa.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvEma.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvBoll.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvMacd.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvKdj.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvRsi.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvWr.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvMin1.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvMin3.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvMin5.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvMin30.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvHour2.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvHour6.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvHour12.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvDay3.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvOneWeek.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvOneMonth.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                ivSecondaryHide.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_night));
                ivMainHide.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_night));
                ivIndex.setImageResource(R.drawable.kline_index_click_bg_night);
                ivFull.setImageResource(R.mipmap.icon_kline_full_night);
            }
        }
    }

    /**
     * Dispatches MessageHub events. Kline and ticker pushes are parsed only while uiVisible, and
     * their channel's pair and period are compared with the current ones so pushes still arriving
     * for an old pair or period are logged and dropped.
     */
    @Override
    public void getMessage(Message event) {
        // Kline pushes use channels of the form "<pair>_kline_<period>"; the pair part must equal
        // getPairKey() and the period part getPeriodString().
        if (MessageHub.isDepthUpdate(event) && uiVisible) {
            String data = (String) event.obj;
            ///////////////////////K线数据处理START/////////////////////////////////////
            WsKlineBean wsKlineBean = new Gson().fromJson(data, WsKlineBean.class);
            if (wsKlineBean == null) {
            } else {
                // The extract helpers return "defaultMarket" or "defaultTime" when the channel has
                // no "_kline_" part, and those values are skipped.
                String channelMarket = extractKlineMarket(wsKlineBean.getChannel());
                String channelTime = extractKlineTime(wsKlineBean.getChannel());
                if (channelMarket == null || channelMarket.equals("defaultMarket")) {
                } else {
                    if (channelTime == null || channelTime.equals("defaultTime")) {
                    } else {
                        String subscribedMarket = getPairKey();
                        String subscribedTime = getPeriodString();
                        if (channelMarket.equals(subscribedMarket)) {
                            if (channelTime.equals(subscribedTime)) {
                                updateKlineWs(toChartData(wsKlineBean));
                            } else {
                                LogUtil.debug("KLineChartChildFragment", subscribedTime + "-wsReturnKLineTime：" + channelTime + "K线切换后脏数据过滤");
                            }
                        } else {
                            LogUtil.debug("KLineChartChildFragment", subscribedMarket + "-wsReturnDishMarket:" + channelMarket + "交易对切换后脏数据过滤");
                        }
                    }
                }
            }
            ///////////////////////K线数据处理END/////////////////////////////////////
        }
        // After a login reset the next kline result is treated as a fresh load.
        if (MessageHub.isLoginReset(event)) {
            enableRefresh();
        }
        // Ticker pushes use "top_single_<pair>" channels; only the current pair's ticker is shown.
        if (MessageHub.isCoinChange(event) && uiVisible) {
            String result = (String) event.obj;
            ///////////////////////DETAIL数据处理START/////////////////////////////////////
            TickerBean wsTicker = new Gson().fromJson(result, TickerBean.class);
            if (wsTicker == null) {
            } else {
                String channelMarketTicker = extractTickerMarket(wsTicker.getChannel());
                if (channelMarketTicker == null || channelMarketTicker.equals("defaultTickerMarket")) {
                } else {
                    String subscribedMarketNow = getPairKey();
                    if (channelMarketTicker.equals(subscribedMarketNow)) {
                        updatePriceWs(wsTicker);
                    } else
                        LogUtil.debug("KLineChartChildFragment", channelMarketTicker + "-switchMarket:" + subscribedMarketNow + "交易对切换后脏数据过滤");
                }
            }
            ///////////////////////DETAIL数据处理END//////////////////////////////////////
        }
        // A login event hides the chart's selected-point overlay.
        if (MessageHub.isLoginFlag(event)) {
            refreshKlineChart();
        }
        // Both verification events reload the ticker and chart for the current pair.
        if (MessageHub.isVideoAuth(event)) {
            refreshAll();
        }
        if (MessageHub.isVideoStatus(event)) {
            refreshAll();
        }
        // themeSwitch's listener sends this event, so toggling the switch recolours the chart
        // here.
        if (MessageHub.isNewsUpdate(event)) {
            LogUtil.debug("KLineChartChildFragment", "isMessageKlineThemeUpdate");
            updateTheme();
        }
        // When the network mode changes to a live socket while visible, the HTTP history load and
        // the ticker channel start here.
        if (MessageHub.isFooterUpdate(event)) {
            if (WsConnectionState.connected && uiVisible) {
                LogUtil.debug("KLineChartChildFragment", "切换网络方案-WS-业务发起订阅消息");
                bindSubscription();
            }
        }
        // Blanks the ticker and chart only when the event carries a payload.
        if (MessageHub.isHeaderUpdate(event)) {
            if (event.obj != null) {
                clearTickerData();
                clearKlineData();
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.debug("KLineChartChildFragment", "onDestroy");
        super.onDestroy();
    }

    /**
     * Releases the chart, drops queued handler messages so none reach the released views, stops
     * the timer and shuts the executor, in that order.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.debug("KLineChartChildFragment", "onDestroyView");
        if (kLineChartView != null)
            kLineChartView.release();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        stopTimer();
        shutdownExecutor();
    }

    /**
     * With uiVisible false, socket pushes are ignored and HTTP callbacks no longer restart the
     * timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug("KLineChartChildFragment", "onPause");
        uiVisible = false;
    }

    /**
     * timeFlag true lets HTTP results be drawn again.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("KLineChartChildFragment", "onResume");
        timeFlag = true;
        uiVisible = true;
    }

    /**
     * Each key here must match the one read in onViewStateRestored; the pair codes and decimals
     * travel with the flags so requests can resume without reloading pair settings.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.debug("KLineChartChildFragment", "onSaveInstanceState-状态保存");
        outState.putBoolean("isLazyFlag", lazyLoaded);
        outState.putBoolean("isUiVisible", uiVisible);
        outState.putBoolean("switchModeFlag", switchingMode);
        outState.putBoolean("isCreateFlag", created);
        outState.putBoolean("switchPairFlag", switchingPair);
        outState.putBoolean("kLineInitFlag", klineInited);
        outState.putBoolean("isTimeFlag", timeFlag);
        outState.putBoolean("isMainViewScroll", mainViewScroll);
        outState.putBoolean("timeType", mainDrawLine);
        outState.putBoolean("klineRequestError", klineRequestFailed);
        outState.putBoolean("dataRequestError", dataRequestFailed);
        outState.putBoolean("singleRequestFlag", singleRequestFlag);
        outState.putBoolean("singleRequestKLineError", singleKlineFailed);
        outState.putBoolean("isWsFirst", wsFirst);
        outState.putBoolean("isWsAddFirst", wsAddFirst);
        outState.putBoolean("isSingleRequest", singleRequest);
        outState.putInt("priceDeep", priceDecimal);
        outState.putInt("amountDeep", amountDecimal);
        outState.putString("symbol", defaultKey);
        outState.putString("transPair", pendingKey);
        outState.putString("transPairLeft", pairCode);
        outState.putString("transPairRight", exchangeCode);
        super.onSaveInstanceState(outState);
    }

    /**
     * KLINE_REFRESH_FLAG requests one re-sync of the theme switch and stored chart settings on
     * start; the flag is cleared afterwards.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug("KLineChartChildFragment", "onStart");
        if (SettingsManager.getInstance().getBoolean("KLINE_REFRESH_FLAG", false)) {
            LogUtil.debug("KLineChartChildFragment", "刷新K刷新K线配置");
            syncThemeSwitch();
            restoreKlineSettings();
            SettingsManager.getInstance().putBoolean("KLINE_REFRESH_FLAG", false);
        }
    }

    /**
     * With timeFlag false, HTTP results that arrive after the fragment stops are not drawn.
     */
    @Override
    public void onStop() {
        super.onStop();
        timeFlag = false;
        LogUtil.debug("KLineChartChildFragment", "onStop");
    }

    /**
     * Reads back the keys written by onSaveInstanceState; absent keys give Bundle defaults (false,
     * 0 or null).
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LogUtil.debug("KLineChartChildFragment", "onViewStateRestored-状态恢复");
            lazyLoaded = savedInstanceState.getBoolean("isLazyFlag");
            uiVisible = savedInstanceState.getBoolean("isUiVisible");
            switchingMode = savedInstanceState.getBoolean("switchModeFlag");
            created = savedInstanceState.getBoolean("isCreateFlag");
            switchingPair = savedInstanceState.getBoolean("switchPairFlag");
            klineInited = savedInstanceState.getBoolean("kLineInitFlag");
            timeFlag = savedInstanceState.getBoolean("isTimeFlag");
            mainViewScroll = savedInstanceState.getBoolean("isMainViewScroll");
            mainDrawLine = savedInstanceState.getBoolean("timeType");
            klineRequestFailed = savedInstanceState.getBoolean("klineRequestError");
            dataRequestFailed = savedInstanceState.getBoolean("dataRequestError");
            singleRequestFlag = savedInstanceState.getBoolean("singleRequestFlag");
            singleKlineFailed = savedInstanceState.getBoolean("singleRequestKLineError");
            wsFirst = savedInstanceState.getBoolean("isWsFirst");
            wsAddFirst = savedInstanceState.getBoolean("isWsAddFirst");
            singleRequest = savedInstanceState.getBoolean("isSingleRequest");
            priceDecimal = savedInstanceState.getInt("priceDeep");
            amountDecimal = savedInstanceState.getInt("amountDeep");
            defaultKey = savedInstanceState.getString("symbol");
            pendingKey = savedInstanceState.getString("transPair");
            pairCode = savedInstanceState.getString("transPairLeft");
            exchangeCode = savedInstanceState.getString("transPairRight");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Subscribes the ticker channel for the current pair unless getPairKey() equals
     * emptyPlaceholder.
     */
    private void bindTickerSubscription() {
        String dishTicker = getPairKey();
        String channelTicker = "top_single_" + dishTicker;
        if (!dishTicker.equals(emptyPlaceholder)) {
            LogUtil.debug("KLineChartChildFragment", "bindTickerSubscription-channel:" + channelTicker);
            WebSocketManager.getInstance().addChannel(channelTicker);
        }
    }

    /**
     * Colours the chart for the kline theme (style 1 light, any other night) and the colour style:
     * style 1 keeps the chart's red role red and its green role green, any other style swaps them;
     * notifyDataChanged then redraws with the new colours.
     */
    private void applyChartColors() {
        if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
            if (kLineChartView != null) {
                // Light colours are applied only when both the chart and its background container
                // are bound.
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
        if (klineAdapter != null)
            klineAdapter.notifyDataChanged();
    }

    /**
     * Brings themeSwitch in line with the stored style; changing its checked state fires the
     * listener, which stores the style and sends the news event that reaches updateTheme, so
     * updateTheme is called directly only when the switch already matches.
     */
    private void syncThemeSwitch() {
        if (themeSwitch != null) {
            if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                if (themeSwitch.isChecked()) {
                    themeSwitch.setChecked(false);
                } else {
                    updateTheme();
                }
            } else {
                if (!themeSwitch.isChecked()) {
                    themeSwitch.setChecked(true);
                } else {
                    updateTheme();
                }
            }
        }
    }

    /**
     * Blanks the ticker to emptyText with grey colours; resetting prevPrice makes the next price
     * be coloured as a rise. Nothing is done unless all listed views are bound.
     */
    private void clearTickerData() {
        if (tvPrice == null || tvProposedPrice == null || tvProposedPriceTitle == null || tvRate == null ||
                tv24hVolume == null || tv24hMax == null || tv24hMin == null) {
        } else {
            LogUtil.debug("KLineChartChildFragment", "clearData-" + "DATA");
            latestPrice = emptyText;
            prevPrice = emptyText;
            proposedPriceText = emptyText;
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
    }

    /**
     * Empties the radio group with radioEnabled true so the listener ignores it, then leaves
     * radioEnabled false so later checks reach exchangeKline. Callers must ensure radioGroup is
     * non-null.
     */
    private void clearRadioChecked() {
        setRadioEnabled(true);
        radioGroup.clearCheck();
        setRadioEnabled(false);
    }

    /**
     * Resets the chart and empties the adapter; klineDataList itself is left as is.
     */
    private void clearKlineData() {
        if (kLineChartView == null || klineAdapter == null) {
        } else {
            LogUtil.debug("KLineChartChildFragment", "clearData-" + "KLINE");
            //清空
            kLineChartView.resetChart();
            klineAdapter.clearData();
        }
    }

    private void setSingleRequest(boolean singleRequest) {
        this.singleRequest = singleRequest;
    }

    private void setWsAddFirst(boolean wsAddFirst) {
        this.wsAddFirst = wsAddFirst;
    }

    private void setWsFirst(boolean wsFirst) {
        this.wsFirst = wsFirst;
    }

    /**
     * Removes the current kline and ticker channels; the names come from the current pair and
     * period, so this must run before either changes, as exchangeKline, exchangeKlineMore and
     * setPlatformSet do.
     */
    public void unbindKlineSubscriptionAndDelete() {
        // A fresh list and wsFirst true make the next socket push be handled as a first full
        // update.
        setKlineDataList(new ArrayList<>());
        setWsFirst(true);
        String channel = getPairKey() + "_kline_" + getPeriodString();
        LogUtil.debug("KLineChartChildFragment", "unBindOrDeleteSubscription-OrDelete-channel:" + channel);
        WebSocketManager.getInstance().removeChannelSilently(channel);
        unbindTickerOrDeleteSubscription();
    }

    /**
     * Same as unbindKlineSubscriptionAndDelete but uses removeChannel and
     * unbindTickerSubscription.
     */
    public void unbindKlineSubscription() {
        setKlineDataList(new ArrayList<>());
        setWsFirst(true);
        String channel = getPairKey() + "_kline_" + getPeriodString();
        LogUtil.debug("KLineChartChildFragment", "unBindSubscription-channel:" + channel);
        WebSocketManager.getInstance().removeChannel(channel);
        unbindTickerSubscription();
    }

    /**
     * The first time the fragment becomes visible it starts polling.
     */
    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        LogUtil.debug("KLineChartChildFragment", "onLazyLoad");
        this.uiVisible = true;
        startTimer();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        LogUtil.debug("KLineChartChildFragment", "onVisible");
        this.uiVisible = true;
    }

    /**
     * Sends the full-history request now and subscribes the ticker channel; the kline channel is
     * subscribed later via MSG_WS_BIND after that history is drawn.
     */
    public void bindSubscription() {
        LogUtil.debug("KLineChartChildFragment", "bindSubscription");
        requestSingleKlineAll();
        bindTickerSubscription();
    }

    public void refreshKlineChart() {
        if (kLineChartView != null)
            kLineChartView.hideSelectData();
    }

    /**
     * Cancels the pending market and periodic kline requests; the full-history request is not
     * touched.
     */
    public void cancelRequests() {
        if (marketRequest != null)
            marketRequest.cancelRequest("doRequestMarketData");
        if (klineRequest != null)
            klineRequest.cancelRequest("doRequestKLineChart");
    }

    /**
     * HTTP polling requests are sent only while no socket is connected.
     */
    public void requestDataIfNotWs() {
        if (!WsConnectionState.connected) {
            requestMarketData();
            requestKLineChart();
        }
    }

    /**
     * Marks the fragment loaded and visible, enters the single-request phase, starts polling and,
     * if connected, starts the history load and ticker subscription.
     */
    public void firstLoad() {
        LogUtil.debug("KLineChartChildFragment", "firstLoad");
        this.lazyLoaded = true;
        this.uiVisible = true;
        this.singleRequestFlag = true;
        startTimer();
        if (WsConnectionState.connected) {
            bindSubscription();
        }
    }

    /**
     * 设置switch开关拨动监听
     */
    public void setThemeSwitchChangeListener() {
        // Checked stores kline theme style 2, unchecked style 1; the news event it sends makes
        // getMessage call updateTheme.
        if (themeSwitch != null) {
            themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        SettingsManager.getInstance().setKlineThemeStyle(2);
                    } else {
                        SettingsManager.getInstance().setKlineThemeStyle(1);
                    }
                    MessageHub.sendNewsUpdate();
                }
            });
        }
    }

    public boolean isClearDataFlag() {
        return clearDataFlag;
    }

    public boolean isSwitchingMode() {
        return switchingMode;
    }

    /**
     * Stops polling while the fragment is visible.
     */
    public void onOpenClearData() {
        if (uiVisible) {
            LogUtil.debug("KLineChartChildFragment", "openClearData-" + "isUiVisible = true");
            stopTimer();
        }
    }

    /**
     * Only a visible fragment marks the switch, so the next market or kline response is dropped.
     */
    public void markSwitchingPair() {
        if (uiVisible) {
            this.switchingPair = true;
        }
    }

    /**
     * Replaces any running timer with a new one that fires at once and then every 3000 ms; each
     * tick removes any queued MSG_MARKET_REFRESH before posting a new one, so ticks never pile up
     * on the handler.
     */
    public void startTimer() {
        LogUtil.debug("KLineChartChildFragment", "startTimer");
        // Once timerCount is above 100 no timer is started.
        if (timerCount > 100)
            return;
        try {
            //立即清除定时器任务
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                timerCount--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("KLineChartChildFragment", "START-stopTimer-timer-error:" + e.getMessage());
        }
        // Runs on the Timer's own thread and only posts to the handler.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = MSG_MARKET_REFRESH;
                handler.removeMessages(msg.what);
                handler.sendMessage(msg);
            }
        };
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        try {
            timerCount++;
            refreshTimer.schedule(task, 0L, 3000L);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("KLineChartChildFragment", "schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * Cancels the timer and drops it so startTimer builds a new one.
     */
    public void stopTimer() {
        LogUtil.debug("KLineChartChildFragment", "stopTimer");
        try {
            //立即清除定时器任务
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                timerCount--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("KLineChartChildFragment", "stopTimer-timer-error:" + e.getMessage());
        }
    }

    /**
     * Returns the text after "top_single_", or "defaultTickerMarket" when the channel is null,
     * lacks the prefix, or splitting throws.
     */
    private String extractTickerMarket(String channel) {
        String marketTicker = "defaultTickerMarket";
        if (channel != null) {
            try {
                String channelMarketTicker = "top_single_";
                if (channel.contains(channelMarketTicker.toLowerCase())) {
                    marketTicker = channel.split("top_single_")[1];
                }
            } catch (Exception e) {
                LogUtil.error("KLineChartChildFragment", "WS-Market 截取失败");
            }
        }
        return marketTicker;
    }

    private void setRadioEnabled(boolean radioEnabled) {
        this.radioEnabled = radioEnabled;
    }

    private void setCreated(boolean created) {
        this.created = created;
    }

    /**
     * A "-" in the text means a fall: colour style 1 shows falls green and other text red, any
     * other style the reverse; the emptyText placeholder gets the rise background.
     */
    private void setRateText(String rateStr) {
        if (tvRate == null) {
        } else {
            if (!rateStr.equals(emptyText)) {
                if (rateStr.contains("-")) {
                    if (SettingsManager.getInstance().getColorStyle() == 1)
                        tvRate.setBackground(activity.getResources().getDrawable(R.drawable.rate_stroke_bg_green));
                    else
                        tvRate.setBackground(activity.getResources().getDrawable(R.drawable.rate_stroke_bg_red));
                } else {
                    if (SettingsManager.getInstance().getColorStyle() == 1)
                        tvRate.setBackground(activity.getResources().getDrawable(R.drawable.rate_stroke_bg_red));
                    else
                        tvRate.setBackground(activity.getResources().getDrawable(R.drawable.rate_stroke_bg_green));
                }
            } else {
                if (SettingsManager.getInstance().getColorStyle() == 1)
                    tvRate.setBackground(activity.getResources().getDrawable(R.drawable.rate_stroke_bg_red));
                else
                    tvRate.setBackground(activity.getResources().getDrawable(R.drawable.rate_stroke_bg_green));
            }
            tvRate.setText(rateStr);
        }
    }

    public void setClearDataFlag(boolean clearDataFlag) {
        this.clearDataFlag = clearDataFlag;
    }

    /**
     * Setup order: executor, blank ticker and chart, stored symbol, views and popups with restored
     * settings, listeners, then theme; syncThemeSwitch runs last because themeSwitch is found
     * while the popups are built.
     */
    @Override
    public void afterViewCreated() {
        LogUtil.debug("KLineChartChildFragment", "init");
        this.singleRequestFlag = true;
        updatePriceColor();
        createExecutor();
        clearTickerData();
        clearKlineData();
        initSymbol();
        initView();
        setupChartListeners();
        if (SettingsManager.getInstance().getBoolean("KLINE_THEME_KLINE_FIRST_INIT", true)) {
            registerAndApplyTheme();
            SettingsManager.getInstance().putBoolean("KLINE_THEME_KLINE_FIRST_INIT", false);
        }
        // When KLINE_INIT_SYNC is set, the chart theme is applied again once and the flag is
        // cleared.
        if (SettingsManager.getInstance().getBoolean("KLINE_INIT_SYNC", false)) {
            LogUtil.debug("KLineChartChildFragment", "k线未初始化时，K线模块配置跟随总配置");
            registerAndApplyTheme();
            SettingsManager.getInstance().putBoolean("KLINE_INIT_SYNC", false);
        }
        syncThemeSwitch();
    }

    /**
     * While hidden, socket pushes are ignored.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        LogUtil.debug("KLineChartChildFragment", "onHint");
        this.uiVisible = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_kline_child_kline_chart;
    }

    /**
     * The add order fixes each button's position (0 M1 through 9 Mon1), which exchangeKlineMore
     * and restoreKlineSettings rely on.
     */
    private void bindMorePopup(View viewRoot) {
        tvMin1 = viewRoot.findViewById(R.id.tv_min_1);
        tvMin3 = viewRoot.findViewById(R.id.tv_min_3);
        tvMin5 = viewRoot.findViewById(R.id.tv_min_5);
        tvMin30 = viewRoot.findViewById(R.id.tv_min_30);
        tvHour2 = viewRoot.findViewById(R.id.tv_hour_2);
        tvHour6 = viewRoot.findViewById(R.id.tv_hour_6);
        tvHour12 = viewRoot.findViewById(R.id.tv_hour_12);
        tvDay3 = viewRoot.findViewById(R.id.tv_day_3);
        tvOneWeek = viewRoot.findViewById(R.id.tv_one_week);
        tvOneMonth = viewRoot.findViewById(R.id.tv_one_month);
        timeframeButtons.add(tvMin1);
        timeframeButtons.add(tvMin3);
        timeframeButtons.add(tvMin5);
        timeframeButtons.add(tvMin30);
        timeframeButtons.add(tvHour2);
        timeframeButtons.add(tvHour6);
        timeframeButtons.add(tvHour12);
        timeframeButtons.add(tvDay3);
        timeframeButtons.add(tvOneWeek);
        timeframeButtons.add(tvOneMonth);
        // Each popup has its own popup_layout id; it is looked up within this popup's root.
        moreLayout = viewRoot.findViewById(R.id.popup_layout);
        bindMoreMenuListeners();
    }

    /**
     * Shows the price converted to fiat: the unit is CNY for currency 0 and USD for 1. The value
     * is first formatted to priceDecimal, then shortened by size: under 0.01 keeps 4 decimals,
     * under 0.1 keeps 3 and anything else 2, so 0.05 gets 3 decimals.
     */
    private void updateProposedPrice(String lastRmb) {
        if (tvProposedPrice == null || tvProposedPriceUnit == null) {
        } else {
            if (SettingsManager.getInstance().getCurrency() == 0) {
                tvProposedPriceUnit.setText(" " + CurrencyType.CNY);
            } else if (SettingsManager.getInstance().getCurrency() == 1) {
                tvProposedPriceUnit.setText(" " + CurrencyType.USD);
            }
            // A value that fails validation has a comma or full-width comma turned into a dot;
            // anything else becomes "0".
            if (!DecimalUtils.isValidDecimal(lastRmb))
                if (lastRmb.contains(","))
                    lastRmb = lastRmb.replace(",", ".");
                else if (lastRmb.contains("，"))
                    lastRmb = lastRmb.replace("，", ".");
                else
                    lastRmb = "0";
            proposedPriceText = NumberUtil2.formatDecimal(Double.parseDouble(lastRmb), priceDecimal);
            if (!DecimalUtils.isValidDecimal(proposedPriceText))
                proposedPriceText = "0";
            if (SettingsManager.getInstance().getCurrency() == 0) {
                if (Double.parseDouble(proposedPriceText) < 0.01)
                    proposedPriceText = NumberUtil2.formatDecimal(new BigDecimal(proposedPriceText).doubleValue(), 4);
                else if (Double.parseDouble(proposedPriceText) < 0.1)
                    proposedPriceText = NumberUtil2.formatDecimal(new BigDecimal(proposedPriceText).doubleValue(), 3);
                else
                    proposedPriceText = NumberUtil2.formatDecimal(new BigDecimal(proposedPriceText).doubleValue(), 2);
                tvProposedPrice.setText(proposedPriceText);
            } else if (SettingsManager.getInstance().getCurrency() == 1) {
                // For USD the value is converted with the stored USD rate; if the rate record or
                // its rate is missing, the priceDecimal-formatted value is shown as is.
                AuxiliaryCurrencyBean bean = AuxiliaryCurrencyDao.getInstance().findByAlias("USD");
                if (bean != null) {
                    double priceFinal;
                    if (bean.getRate() == null) {
                    } else {
                        priceFinal = NumberUtil.convert(Double.parseDouble(proposedPriceText), Double.parseDouble(bean.getRate()));
                        if (priceFinal < 0.01)
                            proposedPriceText = NumberUtil2.formatDecimal(new BigDecimal(priceFinal).doubleValue(), 4);
                        else if (priceFinal < 0.1)
                            proposedPriceText = NumberUtil2.formatDecimal(new BigDecimal(priceFinal).doubleValue(), 3);
                        else
                            proposedPriceText = NumberUtil2.formatDecimal(new BigDecimal(priceFinal).doubleValue(), 2);
                    }
                }
                tvProposedPrice.setText(proposedPriceText);
            }
        }
    }

    /**
     * Formats the price to priceDecimal and colours it against prevPrice; an equal price counts as
     * a rise, e.g. with colour style 1 a move from 100.5 to 100.4 shows green.
     */
    private void updatePrice(String last) {
        if (tvPrice == null) {
        } else {
            // Same separator normalisation as updateProposedPrice.
            if (!DecimalUtils.isValidDecimal(last))
                if (last.contains(","))
                    last = last.replace(",", ".");
                else if (last.contains("，"))
                    last = last.replace("，", ".");
                else
                    last = "0";
            latestPrice = NumberUtil2.formatDecimal(Double.parseDouble(last), priceDecimal);
            if (!prevPrice.equals(emptyText)) {
                if (SettingsManager.getInstance().getColorStyle() == 1) {
                    if (Double.parseDouble(latestPrice) >= Double.parseDouble(prevPrice)) { //涨用红色，跌用绿色
                        tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                    } else {
                        tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                    }
                } else {
                    if (Double.parseDouble(latestPrice) >= Double.parseDouble(prevPrice)) { //涨用绿色，跌用红色
                        tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                    } else {
                        tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                    }
                }
            } else {
                if (SettingsManager.getInstance().getColorStyle() == 1) { //涨用红色，跌用绿色
                    tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                } else {
                    tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                }
            }
            tvPrice.setText(latestPrice);
            // Storing the formatted value keeps the next comparison on the same precision.
            prevPrice = latestPrice;
        }
    }

    /**
     * Hides every underline, then shows the one at index; an index outside 0 to 5 leaves all
     * hidden.
     */
    public void showIndicator(int index) {
        for (View view : indicatorViews) {
            view.setVisibility(View.INVISIBLE);
        }
        if (index > -1 && index < indicatorViews.size()) {
            indicatorViews.get(index).setVisibility(View.VISIBLE);
        }
    }

    private void setKlineDataList(List<KLineEntry> list) {
        this.klineDataList = list;
    }

    public void setSwitchingMode(boolean switchingMode) {
        this.switchingMode = switchingMode;
    }

    /**
     * Runs on the handler's thread. For MSG_MARKET_REFRESH with a live socket, only a failed
     * full-history load is retried; without one, steady polling resumes once the chart has been
     * drawn and no switch is in progress, while during a switch or before the first draw only
     * requests flagged as failed are sent.
     */
    private void handleMessage(Message msg) {
        if (msg.what == MSG_MARKET_REFRESH) {
            if (WsConnectionState.connected) {
                // singleKlineFailed is set by singleKlineObserver.onError and cleared on success.
                if (singleKlineFailed && isSingleRequest()) {
                    LogUtil.debug("KLineChartChildFragment", "MESSAGE_MARKET_REFRESH-ws-singleKLineError");
                    requestSingleKlineAll();
                }
            } else {
                if (klineInited) {
                    if (!isSwitchingMode()) {
                        LogUtil.debug("KLineChartChildFragment", "MESSAGE_MARKET_REFRESH");
                        requestDataIfNotWs();
                    } else {
                        LogUtil.debug("KLineChartChildFragment", "正在切换模式-MESSAGE_MARKET_REFRESH-NO:");
                        // Each failed flag is cleared as soon as its request is sent; onError sets
                        // it again if that attempt fails.
                        if (klineRequestFailed) {
                            LogUtil.debug("KLineChartChildFragment", "恢复K线数据..");
                            requestKLineChart();
                            klineRequestFailed = false;
                        }
                        if (dataRequestFailed) {
                            LogUtil.debug("KLineChartChildFragment", "恢复data数据..");
                            requestMarketData();
                            dataRequestFailed = false;
                        }
                    }
                } else {
                    LogUtil.debug("KLineChartChildFragment", "MESSAGE_MARKET_REFRESH-first");
                    // Before the first draw, a chart still showing its loading view makes both
                    // requests be sent again, e.g. when the first response has not arrived after 3
                    // seconds.
                    if (kLineChartView != null && kLineChartView.isLoading()) {
                        klineRequestFailed = true;
                        dataRequestFailed = true;
                    }
                    if (klineRequestFailed) {
                        LogUtil.debug("KLineChartChildFragment", "恢复K线数据-first");
                        requestKLineChart();
                        klineRequestFailed = false;
                    }
                    if (dataRequestFailed) {
                        LogUtil.debug("KLineChartChildFragment", "恢复data数据-first");
                        requestMarketData();
                        dataRequestFailed = false;
                    }
                }

            }
        }
        if (msg.what == MSG_KLINE_UPDATE) {
            updateKlineChart();
        }
        if (msg.what == MSG_TICKER_UPDATE) {
            updatePriceHttp((TickerData) msg.obj);
        }
        // msg.obj carries the earliest loaded candle time, or "0" when the history was empty.
        if (msg.what == MSG_WS_BIND) {
            bindKlineSubscription(String.valueOf(msg.obj));
        }
    }

    /**
     * Returns the text before "_kline_", or "defaultMarket" when the channel is null, lacks that
     * part, or splitting throws.
     */
    private String extractKlineMarket(String channel) {
        String marketKline = "defaultMarket";
        if (channel != null) {
            try {
                String channelMarketKline = "_kline_";
                if (channel.contains(channelMarketKline.toLowerCase())) {
                    marketKline = channel.split("_kline_")[0];
                }
            } catch (Exception e) {
                LogUtil.error("KLineChartChildFragment", "WS-Market 截取失败");
            }
        }
        return marketKline;
    }

    /**
     * Type -1 hides the secondary chart; 0 to 3 select MACD, KDJ, RSI or WR. It does nothing until
     * the chart, popupIndex and ivIndex exist, and otherwise clears any selected point and closes
     * the popup.
     */
    public void setChildIndicator(int type) {
        if (kLineChartView == null || popupIndex == null || ivIndex == null) {
        } else {
            kLineChartView.hideSelectData();
            if (type != -1) {
                kLineChartView.setChildDraw(type);
            } else {
                kLineChartView.hideChildDraw();
            }
            popupIndex.dismiss();
            ivIndex.setSelected(false);
        }
    }

    /**
     * Queues applyChartData on the executor; parse errors are caught and logged so the worker
     * thread keeps running, and work is dropped once the executor is null or shut down.
     */
    private void updateKlineAsync(ChartData result, boolean singleRequestToBind) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.debug("KLineChartChildFragment", "线程池更新K线：" + Thread.currentThread().getName() + "-线程id：" + Thread.currentThread().getId());
                    applyChartData(result, singleRequestToBind);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.debug("KLineChartChildFragment", "线程池-ERROR：" + e.getMessage());
                }
            }
        };
        if (executor != null && !executor.isShutdown()) {
            executor.execute(task);
        }
    }

    /**
     * Takes the text after "_kline_" and then only what follows its last "_"; for
     * "<pair>_kline_15min" this gives "15min", and "defaultTime" is returned on any failure.
     */
    private String extractKlineTime(String channel) {
        String timeKline = "defaultTime";
        if (channel != null) {
            try {
                String channelMarketKline = "_kline_";
                if (channel.contains(channelMarketKline.toLowerCase())) {
                    timeKline = channel.split("_kline_")[1];
                    timeKline = timeKline.substring(timeKline.lastIndexOf("_") + 1);
                }
            } catch (Exception e) {
                LogUtil.error("KLineChartChildFragment", "WS-Market 截取失败");
            }
        }
        return timeKline;
    }

    /**
     * Builds a shareable ticker snapshot (pair label, icon, formatted prices, change and volume)
     * and sends it through MessageHub; the icon is filled only when platformSet is valid.
     */
    private void pushShareBean(TickerBean wsTicker) {
        ShareTradeBean shareBean = new ShareTradeBean();
        String iconUrlCrypto = "";
        if (platformSet != null) {
            if (platformSet.isValid()) {
                iconUrlCrypto = platformSet.getCurrencyData().newIconUrl64();
            }
        }
        shareBean.setTransPair(pendingKey);
        shareBean.setIconUrl(iconUrlCrypto);
        shareBean.setUnitPrice(NumberUtil2.formatDecimal(Double.parseDouble(wsTicker.getData().getLast()), priceDecimal));
        // This also refreshes the converted-price view, so on each socket ticker it is updated
        // twice with the same value.
        updateProposedPrice(wsTicker.getData().getLastRmb());
        shareBean.setRiseRate(wsTicker.getData().getRiseRate());
        shareBean.setHigh(NumberUtil2.formatDecimal(Double.parseDouble(wsTicker.getData().getHigh()), priceDecimal));
        shareBean.setLow(NumberUtil2.formatDecimal(Double.parseDouble(wsTicker.getData().getLow()), priceDecimal));
        shareBean.setVol(NumberFormatter.formatVolume(activity, wsTicker.getData().getVol()));
        if (activity != null) {
            // The cast requires the host activity to be a MainActivity whenever activity is
            // non-null.
            MainActivity mainActivity = (MainActivity) activity;
            MessageHub.sendShareTradeUpdate(shareBean);
        }
    }

    /**
     * Finds the indicator popup's views, then wires the theme switch and indicator buttons; it
     * must run after popupIndex is built.
     */
    private void bindTopViews(View contentView) {
        themeSwitch = contentView.findViewById(R.id.theme_switch);
        indexTopLine = contentView.findViewById(R.id.index_top_line);
        firstLine = contentView.findViewById(R.id.first_line);
        secondLine = contentView.findViewById(R.id.second_line);
        tvMa = contentView.findViewById(R.id.tv_ma);
        tvEma = contentView.findViewById(R.id.tv_ema);
        tvBoll = contentView.findViewById(R.id.tv_boll);
        ivMainHide = contentView.findViewById(R.id.iv_main_hide);
        tvMacd = contentView.findViewById(R.id.tv_macd);
        tvKdj = contentView.findViewById(R.id.tv_kdj);
        tvRsi = contentView.findViewById(R.id.tv_rsi);
        tvWr = contentView.findViewById(R.id.tv_wr);
        ivSecondaryHide = contentView.findViewById(R.id.iv_secondary_hide);
        indexLayout = contentView.findViewById(R.id.popup_layout);
        bindThemeSwitch();
        bindIndexClickListeners();
    }

    /**
     * Clearing KLINE_THEME_KLINE_FIRST_INIT back to true makes the next updateTheme re-register
     * the theme before syncing the switch.
     */
    @Override
    public void onHide() {
        LogUtil.debug("KLineChartChildFragment", "notifyByThemeChanged");
        SettingsManager.getInstance().putBoolean("KLINE_THEME_KLINE_FIRST_INIT", true);
        syncThemeSwitch();
    }

    /**
     * Switches the main overlay (MA, EMA, BOLL or NONE), clears any selected point and closes the
     * popup; it does nothing until the chart, popupIndex and ivIndex exist.
     */
    public void setMainIndex(IndexType indexType) {
        if (kLineChartView == null || popupIndex == null || ivIndex == null) {
        } else {
            kLineChartView.hideSelectData();
            kLineChartView.changeMainDrawType(indexType);
            popupIndex.dismiss();
            ivIndex.setSelected(false);
        }
    }

    /**
     * Switches to one of the radio periods (0 line, 1 15 min, 2 1 hour, 3 4 hour, 4 1 day): the
     * old channel is removed while klinePeriod still holds the old period, then the new period is
     * stored, the chart is emptied and reloaded; isSpecial picks line drawing.
     */
    private void exchangeKline(int selectIndex, boolean isSpecial) {
        LogUtil.debug("KLineChartChildFragment", "exchangeKline-klineIndex:" + selectIndex);
        setSwitchingMode(true);
        if (WsConnectionState.connected) {
            unbindKlineSubscriptionAndDelete();
        }
        // Indexes outside 0 to 4 leave klinePeriod and the stored value unchanged.
        switch (selectIndex) {
            case 0:
                klinePeriod = Period.Min1;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(Period.Min1));
                break;
            case 1:
                klinePeriod = Period.M15;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(Period.M15));
                break;
            case 2:
                klinePeriod = Period.H1;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(Period.H1));
                break;
            case 3:
                klinePeriod = Period.H4;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(Period.H4));
                break;
            case 4:
                klinePeriod = Period.D1;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(Period.D1));
                break;
        }
        showIndicator(selectIndex);
        // A radio period clears any popup period selection.
        for (View view : timeframeButtons) {
            view.setSelected(false);
        }
        if (klineAdapter != null)
            klineAdapter.clearData();
        this.mainDrawLine = isSpecial;
        if (kLineChartView != null)
            kLineChartView.setMainDrawLine(mainDrawLine);
        if (tvMore != null && ivMoreSwitch != null) {
            tvMore.setSelected(false);
            ivMoreSwitch.setSelected(false);
            tvMore.setText(activity.getResources().getString(R.string.transaction_kline_button_more));
        }
        // Outside the single-request phase the timer stops and switchingMode stays on until
        // klineObserver or marketObserver restarts the timer.
        if (!singleRequestFlag) {
            LogUtil.debug("KLineChartChildFragment", "正常-切换");
            setSwitchingMode(true);
            stopTimer();
        }
        // created makes requests show loading and the next draw handle scrolling as a fresh load.
        setCreated(true);
        requestDataIfNotWs();
        if (WsConnectionState.connected) {
            bindSubscription();
        }
        // While singleRequestFlag is set the switch flag is cleared here; otherwise the reload's
        // responses clear it and restart the timer.
        if (singleRequestFlag) {
            setSwitchingMode(false);
        }
    }

    /**
     * Switches to a popup period; selectIndex 0 to 9 maps to M1, M3, M5, M30, H2, H6, H12, D3, W1
     * and Mon1 and to the same position in timeframeButtons. As in exchangeKline, the old channel
     * is removed before klinePeriod changes.
     */
    private void exchangeKlineMore(int selectIndex, TextView tvFrame) {
        LogUtil.debug("KLineChartChildFragment", "exchangeKlineMore-selectIndex:" + selectIndex);
        setSwitchingMode(true);
        if (WsConnectionState.connected) {
            unbindKlineSubscriptionAndDelete();
        }
        switch (selectIndex) {
            case 0:
                klinePeriod = Period.M1;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(Period.M1));
                break;
            case 1:
                klinePeriod = Period.M3;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(Period.M3));
                break;
            case 2:
                klinePeriod = Period.M5;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(Period.M5));
                break;
            case 3:
                klinePeriod = Period.M30;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(Period.M30));
                break;
            case 4:
                klinePeriod = Period.H2;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(Period.H2));
                break;
            case 5:
                klinePeriod = Period.H6;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(Period.H6));
                break;
            case 6:
                klinePeriod = Period.H12;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(Period.H12));
                break;
            case 7:
                klinePeriod = Period.D3;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(Period.D3));
                break;
            case 8:
                klinePeriod = Period.W1;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(Period.W1));
                break;
            case 9:
                klinePeriod = Period.Mon1;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(Period.Mon1));
                break;
        }
        // Emptying the radio group with the listener suppressed keeps it from reloading a radio
        // period.
        if (radioGroup != null)
            clearRadioChecked();
        if (klineAdapter != null)
            klineAdapter.clearData();
        this.mainDrawLine = false;
        if (kLineChartView != null)
            kLineChartView.setMainDrawLine(mainDrawLine);
        showIndicator(5);
        for (View view : timeframeButtons) {
            view.setSelected(false);
        }
        // The bounds check keeps an out-of-range index from selecting a button.
        if (selectIndex > -1 && selectIndex < timeframeButtons.size()) {
            timeframeButtons.get(selectIndex).setSelected(true);
        }
        if (popupMore != null)
            popupMore.dismiss();
        if (tvMore != null && ivMoreSwitch != null && tvFrame != null) {
            tvMore.setText(tvFrame.getText().toString().trim());
            tvMore.setSelected(true);
            ivMoreSwitch.setSelected(true);
        }
        if (!singleRequestFlag) {
            setSwitchingMode(true);
            stopTimer();
        }
        setCreated(true);
        requestDataIfNotWs();
        if (WsConnectionState.connected) {
            bindSubscription();
        }
        // During the single-request phase the switch ends immediately, so the first response is
        // drawn directly.
        if (singleRequestFlag) {
            setSwitchingMode(false);
        }
    }

    /**
     * Fills the ticker fields from an HTTP ticker; null is ignored.
     */
    private void updatePriceHttp(TickerData ticker24H) {
        if (ticker24H != null) {
            LogUtil.debug("KLineChartChildFragment", "UPDATE_PRICE-HTTP");
            updatePrice(ticker24H.getLast());
            updateProposedPrice(ticker24H.getLastRmb());
            setRateText(NumberFormatter.formatPercent(ticker24H.getRiseRate()));
            updateVolumeAndRange(ticker24H.getVol(), ticker24H.getHigh(), ticker24H.getLow());
        }
    }

    /**
     * Formats volume with NumberFormatter and high and low to priceDecimal digits; nothing is done
     * unless all three views are bound.
     */
    private void updateVolumeAndRange(String vol, String high, String low) {
        if (tv24hVolume == null || tv24hMax == null || tv24hMin == null) {
        } else {
            tv24hVolume.setText(NumberFormatter.formatVolume(activity, vol));
            tv24hMax.setText(NumberUtil2.formatDecimal(Double.parseDouble(high), priceDecimal));
            tv24hMin.setText(NumberUtil2.formatDecimal(Double.parseDouble(low), priceDecimal));
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void applyChartData(ChartData result, boolean singleRequestToBind) {
        // A null result or null rows show the chart's empty state and leave the list unchanged.
        if (result == null || result.getChartData() == null) {
            if (kLineChartView != null)
                kLineChartView.showEmpty();
            return;
        }
        // A pending login reset turns this result into a fresh load for updateKlineChart.
        if (isClearDataFlag()) {
            setClearDataFlag(false);
            if (klineAdapter != null)
                setCreated(true);
        }
        List<KLineEntry> dataList = new ArrayList<>();
        String[][] chartData = result.getChartData();

        if (WsConnectionState.connected) {
            // Full history for socket mode: each time is in seconds and is multiplied by 1000
            // before formatting; SimpleDateFormat uses the device's default time zone.
            if (singleRequestToBind) {
                String[][] kline = chartData;
                for (String[] array : kline) {
                    KLineEntry entry = new KLineEntry();
                    long srcTime = Long.parseLong(array[0]);
                    long srcMillis = srcTime * 1000L;
                    String formattedDateTimeMMddHHmm = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(srcMillis);
                    String formattedDateMMddHHmm = (new SimpleDateFormat("MM-dd HH:mm")).format(srcMillis);
                    String formattedTimeHHmm = (new SimpleDateFormat("HH:mm")).format(srcMillis);
                    String formattedDateMMdd = (new SimpleDateFormat("MM/dd")).format(srcMillis);
                    entry.setDateTime(formattedDateTimeMMddHHmm);
                    entry.setShortDateTime(formattedDateMMddHHmm);
                    entry.setTime(formattedTimeHHmm);
                    entry.setShortDate(formattedDateMMdd);
                    entry.setTime(srcTime);
                    // Periods up to four hours, and line mode, are tagged "single"; six hours and
                    // longer are tagged "week".
                    switch (klinePeriod) {
                        case M1:
                        case M3:
                        case M5:
                        case M15:
                        case M30:
                        case H1:
                        case H2:
                        case H4:
                        case Min1:
                            entry.setPeriodType("single");
                            break;
                        case H6:
                        case W1:
                        case H12:
                        case D1:
                        case D3:
                        case Mon1:
                            entry.setPeriodType("week");
                    }
                    entry.setOpen(Double.parseDouble(array[3]));
                    entry.setClose(Double.parseDouble(array[4]));
                    entry.setHigh(Double.parseDouble(array[5]));
                    entry.setLow(Double.parseDouble(array[6]));
                    entry.setVolume(Double.parseDouble(NumberUtil2.formatPlain(Double.parseDouble(array[7]))));
                    dataList.add(entry);
                }
            } else {
                // The first socket push after the list was reset replaces the chart with its rows,
                // which already use millisecond times.
                if (isWsFirst()) {
                    LogUtil.debug("KLineChartChildFragment", "KLine首次全量更新:" + chartData.length);
                    setWsFirst(false);
                    String[][] kline = chartData;
                    for (String[] array : kline) {
                        KLineEntry entry = new KLineEntry();
                        long time = Long.parseLong(array[0]);
                        String formattedDateTimeMMddHHmm = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(time);
                        String formattedDateMMddHHmm = (new SimpleDateFormat("MM-dd HH:mm")).format(time);
                        String formattedTimeHHmm = (new SimpleDateFormat("HH:mm")).format(time);
                        String formattedDateMMdd = (new SimpleDateFormat("MM/dd")).format(time);
                        entry.setDateTime(formattedDateTimeMMddHHmm);
                        entry.setShortDateTime(formattedDateMMddHHmm);
                        entry.setTime(formattedTimeHHmm);
                        entry.setShortDate(formattedDateMMdd);
                        entry.setTime(time);
                        switch (klinePeriod) {
                            case M1:
                            case M3:
                            case M5:
                            case M15:
                            case M30:
                            case H1:
                            case H2:
                            case H4:
                            case Min1:
                                entry.setPeriodType("single");
                                break;
                            case H6:
                            case W1:
                            case H12:
                            case D1:
                            case D3:
                            case Mon1:
                                entry.setPeriodType("week");
                        }
                        entry.setOpen(Double.parseDouble(array[1]));
                        entry.setHigh(Double.parseDouble(array[2]));
                        entry.setLow(Double.parseDouble(array[3]));
                        entry.setClose(Double.parseDouble(array[4]));
                        entry.setVolume(Double.parseDouble(NumberUtil2.formatPlain(Double.parseDouble(array[5]))));
                        dataList.add(entry);
                    }

                } else {
                    // Incremental WebSocket update. This edits a copy of klineDataList, so the
                    // list the adapter is reading is not changed while it draws.
                    dataList = new ArrayList<>(getKlineDataList());
                    // The incremental branch runs only when the copied list has at least two
                    // entries; with fewer it is left as is.
                    int index = dataList.size() - 1;
                    if (index > 0) {
                        // The last candle's time is made comparable with push times: a 10-digit
                        // value is taken as seconds and multiplied by 1000, any other length is
                        // used as is.
                        String time = (String.valueOf(dataList.get(dataList.size() - 1).getTimestamp()).length() == 10) ? String.valueOf((dataList.get(dataList.size() - 1).getTimestamp()) * 1000L) : String.valueOf(dataList.get(dataList.size() - 1).getTimestamp());
                        // Only pushes of up to three rows are merged; larger pushes are logged and
                        // leave the list unchanged.
                        if (result.getChartData().length <= 3) {
                            for (int i = 0; i < result.getChartData().length; i++) {
                                String respTime = result.getChartData()[i][0];
                                // A row with the same time as the last candle replaces that
                                // candle, updating the bar still forming.
                                if (time.equals(String.valueOf(respTime))) {
                                    KLineEntry entry = new KLineEntry();
                                    long responceTime = Long.parseLong(result.getChartData()[i][0]);
                                    String formattedDateTimeMMddHHmm = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(responceTime);
                                    String formattedDateMMddHHmm = (new SimpleDateFormat("MM-dd HH:mm")).format(responceTime);
                                    String formattedTimeHHmm = (new SimpleDateFormat("HH:mm")).format(responceTime);
                                    String formattedDateMMdd = (new SimpleDateFormat("MM/dd")).format(responceTime);
                                    entry.setDateTime(formattedDateTimeMMddHHmm);
                                    entry.setShortDateTime(formattedDateMMddHHmm);
                                    entry.setTime(formattedTimeHHmm);
                                    entry.setShortDate(formattedDateMMdd);
                                    entry.setTime(responceTime);
                                    switch (klinePeriod) {
                                        case M1:
                                        case M3:
                                        case M5:
                                        case M15:
                                        case M30:
                                        case H1:
                                        case H2:
                                        case H4:
                                        case Min1:
                                            entry.setPeriodType("single");
                                            break;
                                        case H6:
                                        case W1:
                                        case H12:
                                        case D1:
                                        case D3:
                                        case Mon1:
                                            entry.setPeriodType("week");
                                            break;
                                    }
                                    entry.setOpen(Double.parseDouble(result.getChartData()[i][1]));
                                    entry.setHigh(Double.parseDouble(result.getChartData()[i][2]));
                                    entry.setLow(Double.parseDouble(result.getChartData()[i][3]));
                                    entry.setClose(Double.parseDouble(result.getChartData()[i][4]));
                                    entry.setVolume(Double.parseDouble(NumberUtil2.formatPlain(Double.parseDouble(result.getChartData()[i][5]))));
                                    dataList.set(dataList.size() - 1, entry);
                                    LogUtil.debug("KLineChartChildFragment", "增量更新-相同时间戳，K线数据更新-result：" + Arrays.toString(result.getChartData()[i]));
                                } else {
                                    //判断时间是否为最新
                                    if (Long.parseLong(respTime) >= Long.parseLong(time)) {
                                        // A newer row is inserted just before the current last
                                        // entry and the oldest entry is removed, so the list keeps
                                        // its length.
                                        LogUtil.debug("KLineChartChildFragment", "增量更新-不同时间戳，K线数据更新-add："
                                                + "-list.time:" + dataList.get(dataList.size() - 1).getTimestamp()
                                                + "-result:" + Arrays.toString(result.getChartData()[i]));
                                        KLineEntry entry = new KLineEntry();
                                        long responceTime = Long.parseLong(result.getChartData()[i][0]);
                                        String formattedDateTimeMMddHHmm = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(responceTime);
                                        String formattedDateMMddHHmm = (new SimpleDateFormat("MM-dd HH:mm")).format(responceTime);
                                        String formattedTimeHHmm = (new SimpleDateFormat("HH:mm")).format(responceTime);
                                        String formattedDateMMdd = (new SimpleDateFormat("MM/dd")).format(responceTime);
                                        entry.setDateTime(formattedDateTimeMMddHHmm);
                                        entry.setShortDateTime(formattedDateMMddHHmm);
                                        entry.setTime(formattedTimeHHmm);
                                        entry.setShortDate(formattedDateMMdd);
                                        entry.setTime(responceTime);
                                        switch (klinePeriod) {
                                            case M1:
                                            case M3:
                                            case M5:
                                            case M15:
                                            case M30:
                                            case H1:
                                            case H2:
                                            case H4:
                                            case Min1:
                                                entry.setPeriodType("single");
                                                break;
                                            case H6:
                                            case W1:
                                            case H12:
                                            case D1:
                                            case D3:
                                            case Mon1:
                                                entry.setPeriodType("week");
                                                break;
                                        }
                                        entry.setOpen(Double.parseDouble(result.getChartData()[i][1]));
                                        entry.setHigh(Double.parseDouble(result.getChartData()[i][2]));
                                        entry.setLow(Double.parseDouble(result.getChartData()[i][3]));
                                        entry.setClose(Double.parseDouble(result.getChartData()[i][4]));
                                        entry.setVolume(Double.parseDouble(NumberUtil2.formatPlain(Double.parseDouble(result.getChartData()[i][5]))));
                                        dataList.add(dataList.size() - 1, entry);
                                        dataList.remove(0);
                                    }
                                }
                            }

                        } else {
                            LogUtil.debug("KLineChartChildFragment", "WebSocket-KLine-数据异常");
                        }
                    }


                }

            }
        } else {
            // HTTP polling without a socket: times are in seconds like the full history and use
            // the same column layout.
            if (chartData != null) {
                for (String[] array : chartData) {
                    KLineEntry entry = new KLineEntry();
                    long time = Long.parseLong(array[0]);
                    long timeMillis = time * 1000L;
                    String formattedDateTimeMMddHHmm = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(timeMillis);
                    String formattedDateMMddHHmm = (new SimpleDateFormat("MM-dd HH:mm")).format(timeMillis);
                    String formattedTimeHHmm = (new SimpleDateFormat("HH:mm")).format(timeMillis);
                    String formattedDateMMdd = (new SimpleDateFormat("MM/dd")).format(timeMillis);
                    entry.setDateTime(formattedDateTimeMMddHHmm);
                    entry.setShortDateTime(formattedDateMMddHHmm);
                    entry.setTime(formattedTimeHHmm);
                    entry.setShortDate(formattedDateMMdd);
                    entry.setTime(time);
                    switch (klinePeriod) {
                        case M1:
                        case M3:
                        case M5:
                        case M15:
                        case M30:
                        case H1:
                        case H2:
                        case H4:
                        case Min1:
                            entry.setPeriodType("single");
                            break;
                        case H6:
                        case W1:
                        case H12:
                        case D1:
                        case D3:
                        case Mon1:
                            entry.setPeriodType("week");
                            break;
                    }
                    entry.setOpen(Double.parseDouble(array[3]));
                    entry.setClose(Double.parseDouble(array[4]));
                    entry.setHigh(Double.parseDouble(array[5]));
                    entry.setLow(Double.parseDouble(array[6]));
                    entry.setVolume(Double.parseDouble(NumberUtil2.formatPlain(Double.parseDouble(array[7]))));
                    dataList.add(entry);
                }
            }
        }
        // Sorting by time puts rows in order before DataHelper.calculate fills in the indicator
        // values.
        ChartListCache.sortByTime(dataList);
        DataHelper.calculate(dataList);
        // The finished list replaces klineDataList in one assignment, so updateKlineChart reads
        // either the old list or this new one.
        setKlineDataList(dataList);
        Message msg = new Message();
        msg.what = MSG_KLINE_UPDATE;
        // Only the newest pending redraw stays queued.
        handler.removeMessages(msg.what);
        handler.sendMessage(msg);
        // After the HTTP history is drawn, and only while visible, the kline channel is bound with
        // the first raw row's time in milliseconds, or "0" for an empty history.
        if (singleRequestToBind && uiVisible) {
            LogUtil.debug("KLineChartChildFragment", "http首次全量填充数据，再绑定增量K线数据-singleRequestToBind:" + singleRequestToBind);
            Message message = new Message();
            message.what = MSG_WS_BIND;
            message.obj = (chartData != null && chartData.length > 0) ? String.valueOf(Long.parseLong(chartData[0][0]) * 1000L) : "0";
            handler.removeMessages(message.what);
            handler.sendMessage(message);
            setWsAddFirst(true);
        }
    }

    /**
     * Switches the chart to a new pair: invalid settings are ignored, null settings show a toast
     * and trigger MarketApi.fetchPlatformSets, otherwise the old channels are removed while
     * getPairKey() still gives the old pair, the new pair is applied and the ticker and chart are
     * reloaded.
     */
    public void setPlatformSet(PlatformSet platformSet, boolean needFooterUpdate) {
        if (platformSet != null) {
            if (!platformSet.isValid()) {
                return;
            }
        }
        if (platformSet == null) {
            showToast((CharSequence) "kline-platformSet == null");
            MarketApi.fetchPlatformSets(activity, null);
            return;
        }
        // Channels are removed only when the current pair key differs from an empty one built from
        // two emptyText parts.
        if (WsConnectionState.connected && !getPairKey().equals(emptyText + emptyText)) {
            unbindKlineSubscriptionAndDelete();
        }
        applyPlatformSet(platformSet);
        clearTickerData();
        clearKlineData();
        if (!singleRequestFlag) {
            LogUtil.debug("KLineChartChildFragment", "singleRequestFlag-setSwitchMode");
            setSwitchingMode(true);
            stopTimer();
        } else {
            LogUtil.debug("KLineChartChildFragment", "singleRequestFlag-true");
        }
        setCreated(true);
        requestDataIfNotWs();
        // When needFooterUpdate is true the socket subscription is left to the footer-update event
        // handled in getMessage.
        if (WsConnectionState.connected && !needFooterUpdate && uiVisible) {
            bindSubscription();
        }
    }

    /**
     * Copies the pair codes and symbol from p and builds pendingKey as "<currency>/<exchange>";
     * updatePrecision then uses this platformSet instead of looking one up.
     */
    private void applyPlatformSet(PlatformSet p) {
        platformSet = p;
        pairCode = p.getCurrencyType();
        exchangeCode = p.getExchangeType();
        defaultKey = p.getSymbol();
        pendingKey = p.getCurrencyType() + "/" + p.getExchangeType();
        updatePrecision();
        LogUtil.debug("KLineChartChildFragment", "loadData-:" + "transPairLeft" + ":" + pairCode + "-" + "transPairRight" + ":" + exchangeCode);
    }

    /**
     * Subscribes "<pair>_kline_<period>" with the earliest loaded time; the subscription is
     * skipped when getPairKey() equals emptyPlaceholder.
     */
    private void bindKlineSubscription(String responceTime) {
        String dishKline = getPairKey();
        String channel = dishKline + "_kline_" + getPeriodString();
        if (!dishKline.equals(emptyPlaceholder)) {
            LogUtil.debug("KLineChartChildFragment", "bindSubscription-channel:" + channel + "~lastTime：" + responceTime);
            WebSocketManager.getInstance().addChannelWithLastTime(channel, responceTime);
        }
    }

    /**
     * Wraps pushed rows so they follow the same applyChartData path as HTTP results.
     */
    private ChartData toChartData(WsKlineBean wsKlineBean) {
        ChartData chartData = new ChartData();
        chartData.setChartData(wsKlineBean.getData());
        return chartData;
    }

    /**
     * Pushed rows always go through the non-history path: with a socket they take the first-push
     * or incremental branch, otherwise the HTTP polling branch.
     */
    private void updateKlineWs(ChartData chartDataWs) {
        if (WsConnectionState.connected) {
            LogUtil.debug("KLineChartChildFragment", "updateKLineWsSendMessage-WS");
        } else {
            LogUtil.debug("KLineChartChildFragment", "updateKLine-HTTP");
        }
        updateKlineAsync(chartDataWs, false);
    }

    /**
     * Socket tickers update the price, converted price, change, volume and range, then publish a
     * share snapshot; nothing is done without a live socket.
     */
    private void updatePriceWs(TickerBean wsTicker) {
        if (WsConnectionState.connected) {
            LogUtil.debug("KLineChartChildFragment", "UPDATE_PRICE-WS");
            if (wsTicker != null) {
                updatePrice(wsTicker.getData().getLast());
                updateProposedPrice(wsTicker.getData().getLastRmb());
                setRateText(NumberFormatter.formatPercent(wsTicker.getData().getRiseRate()));
                updateVolumeAndRange(wsTicker.getData().getVol(), wsTicker.getData().getHigh(), wsTicker.getData().getLow());
                pushShareBean(wsTicker);
            }
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed fragment in memory;
     * messages are dropped once the fragment is gone or being removed.
     */
    public static class MessageHandler extends Handler {
        private WeakReference<Fragment> fragmentRef;

        MessageHandler(Fragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().isRemoving())
                return;
            ((KLineChartChildFragment) fragmentRef.get()).handleMessage(msg);
        }
    }

    /**
     * Constant names are stored in KLINE_DATA_TYPE and matched as strings in restoreKlineSettings,
     * so renaming one loses saved choices. Min1 is the line mode from rb_time and M1 the 1-minute
     * candle period from the popup; both map to 60 seconds and "1min".
     */
    enum Period {
        Min1, M1, M3, M5, M15, M30, H1, H2, H4, H6, H12, D1, D3, W1, Mon1;
    }

}
