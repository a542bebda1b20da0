/*
 * Shows a full-screen candlestick chart for one trading pair with its latest price and change
 * rate. When the socket is down, candles and ticker come over HTTP. When it is up, there is one
 * full HTTP load, then subscriptions to incremental kline and ticker socket channels. Bus events
 * from getMessage, HTTP callbacks and a three-second Timer all end up in ActivityHandler, which
 * runs onHandlerMessage; candle parsing runs on a single-thread executor that stores a new
 * klineDataList and posts msgUpdateKline, so only updateChartData pushes candles into the chart.
 * currentPeriod, the pair fields and several flags (chartReady, firstFullUpdate,
 * klineSocketActive, wsKlineError, klineRetrying, initialized) are shared by all these paths and
 * decide which branch each response takes. Period and indicator choices persist in SettingsManager
 * and are replayed by restoreIndicatorState, which needs the popup views that initPopupWindows
 * inflates.
 */
package com.zb.newapp.module.trans.kline.full;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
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

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.base.activity.BaseFullActivity;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.BTC123MarketData;
import com.zb.newapp.entity.ChartData;
import com.zb.newapp.entity.MarketDataListResult;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.ChartListCache;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NumberFormatter;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("SetTextI18n")
public class KLineFullActivity extends BaseFullActivity {

    /**
     * Binding returned by ButterKnife in lockOrientation; it is replaced on every call there and
     * released in onDestroy.
     */
    Unbinder unbinder;
    /**
     * Self reference used as the Context for resources, popups, dp conversion and request
     * subscribers; assigned in onCreate before the base class setup runs.
     */
    private KLineFullActivity activity;
    /**
     * Placeholder shown for unknown values; the request methods compare the pair halves against it
     * with equals to decide whether a pair is known yet.
     */
    protected String emptyValue = "--";
    /**
     * Exchange symbol used for the market request and for PlatformSetDao lookups; starts as the
     * placeholder until loadSavedSymbol or loadIntentPair fills it.
     */
    protected String symbol = emptyValue;
    /**
     * Text shown in tvPair, such as "ABC/XYZ"; stays null when no pair could be resolved.
     */
    protected String pairDisplay = null;
    /**
     * Left and right halves of the pair; getPairKey lower-cases and joins them to build every
     * socket channel name, and requests only go out when neither is the placeholder.
     */
    protected String transPairLeft = emptyValue;
    protected String transPairRight = emptyValue;
    /**
     * Pair settings looked up by symbol; refreshed by applyPrecision before each request.
     */
    protected PlatformSet platformSet;
    /**
     * Adapter that feeds klineDataList to the chart; created in setupChartView and cleared
     * whenever the period changes.
     */
    private KLineDataAdapter klineAdapter;

    /**
     * Equals getPairKey for an unresolved pair, because "--" plus "--" gives "----"; the socket
     * bind methods compare against it and skip subscribing.
     */
    protected String emptySymbolKey = "----";

    ImageView ivClose;
    ImageView ivIndex;
    ImageView ivMoreSwitch;
    KLineChartView kLineChartView;
    LinearLayout llKlineChartBg;
    RadioGroup radioGroup;
    RadioButton rb15Min;
    RadioButton rb1Day;
    RadioButton rb1Hour;
    RadioButton rb4Hour;
    RadioButton rbTime;
    TextView tvMore;
    TextView tvPair;
    TextView tvPrice;
    TextView tvRate;
    LinearLayout viewChildKline;
    TextView viewIndicatorLine15Min;
    TextView viewIndicatorLine1Day;
    TextView viewIndicatorLine1Hour;
    TextView viewIndicatorLine4Hour;
    TextView viewIndicatorLineMore;
    TextView viewIndicatorLineTime;

    private TextView tvMa;
    private TextView tvEma;
    private TextView tvBoll;
    private ImageView ivMainHide;
    private TextView tvMacd;
    private TextView tvKdj;
    private TextView tvRsi;
    private TextView tvWr;
    private ImageView ivSecondaryHide;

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
     * True from an ACTION_MOVE on the chart until the following ACTION_UP or ACTION_CANCEL.
     */
    private boolean touchMoving;

    /**
     * Underline views in tab order, so index 0 to 4 match the switchPeriod indices and index 5 is
     * the More tab; filled once by collectTimeIndicatorViews.
     */
    private List<View> timeIndicatorViews = new ArrayList<>();
    /**
     * The ten period labels of the More popup in popup order; indices 0 to 9 match
     * switchMorePeriod and the index used in restoreIndicatorState.
     */
    private List<View> moreTabViews = new ArrayList<>();

    /**
     * Background timer that posts msgMarketRefresh every three seconds while running; null
     * whenever stopped.
     */
    private Timer refreshTimer;
    /**
     * Counts scheduled timers minus cancelled ones; with the paired increments and decrements in
     * startTimer and stopTimer it stays at 0 or 1, and startTimer refuses to schedule once it
     * exceeds 100.
     */
    private int timerRefCount = 0;

    /**
     * Message codes handled by onHandlerMessage; each is distinct, so exactly one branch there
     * runs per message.
     */
    private final int msgMarketRefresh = 666;

    /**
     * True between onResume and onPause; socket messages and the post-load channel bind are
     * ignored while it is false.
     */
    public boolean resumed = false;
    /**
     * Set after the first chart refresh in updateChartData; gates resubscription in onResume and
     * switches the disconnected timer tick from restore mode to polling.
     */
    private boolean initialized = false;

    /**
     * True only for the time tab (Min1), where the chart draws a line instead of candles.
     */
    private boolean mainDrawLine = false;

    /**
     * Set when the full HTTP load before subscribing fails while klineSocketActive is still true;
     * the connected timer tick retries requestKlineSingleWs while it stays set, and only a
     * successful load clears it.
     */
    private boolean wsKlineError = false;
    /**
     * True while the disconnected HTTP kline load is in retry mode; starts true in initData, is
     * cleared by the first HTTP success, and keeps switchPeriod from stopping the timer.
     */
    public boolean klineRetrying = false;

    /**
     * Message codes for applying a parsed candle list, showing an HTTP ticker, and binding the
     * kline channel after a full load.
     */
    private final int msgUpdateKline = 667;
    private final int msgUpdateTicker = 668;
    private final int msgBindKline = 669;

    /**
     * Single worker thread for applyKlineData, so parsed batches are applied one at a time in
     * submission order.
     */
    private ExecutorService klineExecutor;

    /**
     * Decimal places for prices and amounts; 8 until applyPrecision reads them from TransPairsDao,
     * and priceDecimals also picks the axis width in adjustRightWidth.
     */
    private int priceDecimals = 8;
    private int amountDecimals = 8;
    /**
     * Current candle list; always replaced as a whole by setKlineDataList rather than edited in
     * place, and reset to empty by unbindKlineSubscription.
     */
    private List<KLineEntry> klineDataList = new ArrayList<>();

    /**
     * Chooses the full-replace branch for socket pushes in applyKlineData; set true by
     * unbindKlineSubscription and false by requestKlineSingleWs or by the first full push.
     */
    private boolean firstFullUpdate = true;
    /**
     * One-shot request to re-layout and refresh the chart: set before a new load, consumed by
     * updateChartData after refreshData; showLoading also runs only while it is set.
     */
    private boolean chartReady = false;
    /**
     * True from requestKlineSingleWs until its first successful response, so only that response is
     * applied and only failures during that window trigger retries.
     */
    private boolean klineSocketActive = true;
    /**
     * Set on login reset by markReadyAndReload; the next applyKlineData consumes it and sets
     * chartReady again so the following update re-lays out the chart.
     */
    private boolean pendingFullReload = false;

    /**
     * In-flight subscribers, kept so each request method can cancel its previous call before
     * starting a new one.
     */
    private ProgressSubscriber marketRequestTask;
    private ProgressSubscriber klineRequestTask;
    private ProgressSubscriber singleRequestTask;
    /**
     * Created on the thread that constructs the activity, so handleMessage runs on that thread's
     * looper, the main thread for activities.
     */
    ActivityHandler handler = new ActivityHandler(this);
    /**
     * Callbacks built once in createCallbacks and reused by every new ProgressSubscriber.
     */
    private TypedCallback wsKlineCallback;
    private TypedCallback klineHttpCallback;
    private TypedCallback marketCallback;

    /**
     * Holds the activity only weakly, so queued messages do not keep a closed activity alive, and
     * drops messages once it is finishing or collected.
     */
    public static class ActivityHandler extends Handler {

        private WeakReference<Activity> activityRef;

        ActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                ((KLineFullActivity) activityRef.get()).onHandlerMessage(msg);
            }
        }
    }

    /**
     * formattedPrice is the last price text shown; lastPrice is the previous one, compared in
     * updatePrice to choose the rise or fall color; both return to the placeholder in
     * resetPriceDisplay.
     */
    private String formattedPrice = emptyValue;
    private String lastPrice = emptyValue;

    /**
     * Popups for the extra periods and for indicators; their inflated views fill the tv and iv
     * fields below, which stay null until initPopupWindows runs.
     */
    private MyPopupWindow morePopup;
    private MyPopupWindow indexPopup;
    private LinearLayout morePopupLayout;
    private LinearLayout indexPopupLayout;
    private View indexTopLine;
    private TextView firstLine;
    private TextView secondLine;
    private Switch themeSwitch;

    /**
     * Seconds in a minute; computeIntervalSeconds multiplies it, for example 60 * 60 * 24 = 86400
     * for one day.
     */
    private int baseIntervalSeconds = 60;
    /**
     * Candle length in seconds sent with kline requests; the initial 60 * 15 = 900 matches the M15
     * default of currentPeriod.
     */
    private int intervalSeconds = baseIntervalSeconds * 15;

    /**
     * Number of candles asked for in requestKlineHttp.
     */
    private int klineDataCount = 2000;

    /**
     * Min1 and M1 both map to "1min" and 60 seconds; Min1 comes from the time tab and draws a
     * line, M1 from the More popup and draws candles.
     */
    enum KLinePeriod {
        Min1, M1, M3, M5, M15, M30, H1, H2, H4, H6, H12, D1, D3, W1, Mon1
    }

    /**
     * Selected period; drives the channel suffix, the request interval, the period type stored on
     * each candle and the value persisted under KLINE_DATA_TYPE.
     */
    private KLinePeriod currentPeriod = KLinePeriod.M15;

    /**
     * In the disconnected timer tick before the first refresh, these say whether the kline or
     * market request still needs to be sent; HTTP errors set them back to true.
     */
    private boolean needRestoreKline = true;
    private boolean needRestoreData = true;

    /**
     * Inflates the full-screen layout and binds views with ButterKnife, unbinding any earlier
     * binding first so two bindings never coexist.
     */
    @Override
    protected void lockOrientation() {
        setContentView(R.layout.activity_full_kline);
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this);
        ChangeLanguageHelper.syncLanguage();
    }

    @Override
    public void finish() {
        super.finish();

        LogUtil.d("KLineFullActivity", "finish");
    }

    /**
     * Handles bus events: announcements re-apply theme colors, kline and ticker socket pushes
     * update the chart and price, and a login reset forces a chart reload.
     */
    @Override
    public void getMessage(Message event) {
        if (MessageHub.isAnnouncement(event)) {
            //夜间模式切换
            applyThemeColors();
        }

        // A kline push is applied only if its channel names both the current pair and the current
        // period, for example "abcxyz_kline_15min" while the pair key is "abcxyz" and the period
        // M15; pushes left over from an earlier pair or period are logged and dropped.
        if (MessageHub.isDepthUpdate(event)) { //更新K线图
            if (resumed) {
                String jsonMessage = (String) event.obj;
                WsKlineBean wsKlineBean = new Gson().fromJson(jsonMessage, WsKlineBean.class);
                if (wsKlineBean != null) {
                    String wsRequestMarket = parseMarketFromChannel(wsKlineBean.getChannel());
                    String wsReturnKLineTime = parseKlineTime(wsKlineBean.getChannel());
                    // The parse helpers return these sentinels when the channel is null or lacks
                    // "_kline_", so such messages are skipped.
                    if (wsRequestMarket != null && !wsRequestMarket.equals("defaultMarket") && wsReturnKLineTime != null && !wsReturnKLineTime.equals("defaultTime")) {
                        String currentMarket = getPairKey();
                        String currentKLineTime = currentPeriodParam();
                        if (wsRequestMarket.equals(currentMarket)) {
                            if (wsReturnKLineTime.equals(currentKLineTime)) {
                                // Parsing happens off the main thread; updateKlineFromWs only
                                // wraps the rows and queues them on the executor.
                                ChartData chartData = toChartData(wsKlineBean);
                                updateKlineFromWs(chartData);
                            } else {
                                LogUtil.d("KLineFullActivity", currentKLineTime + "-wsReturnKLineTime：" + wsReturnKLineTime + "K线切换后脏数据过滤");
                            }
                        } else {
                            LogUtil.d("KLineFullActivity", currentMarket + "-wsReturnDishMarket:" + wsRequestMarket + "交易对切换后脏数据过滤");
                        }
                    }
                }
            }
        }

        // After a login reset the next applied candle list re-lays out and refreshes the chart.
        if (MessageHub.isLoginReset(event)) {
            markReadyAndReload();
        }

        if (MessageHub.isCoinChange(event)) {
            //更新价格、涨跌幅
            if (resumed) {
                String jsonMessage = (String) event.obj;
                TickerBean tickerBean = new Gson().fromJson(jsonMessage, TickerBean.class);
                if (tickerBean != null) {
                    String wsRequestMarket = parseTickerMarket(tickerBean.getChannel());
                    // The ticker channel "top_single_abcxyz" yields "abcxyz", which must equal
                    // getPairKey before the price and rate are updated.
                    if (wsRequestMarket != null && !wsRequestMarket.equals("defaultTickerMarket")) {
                        String currentMarket = getPairKey();
                        if (wsRequestMarket.equals(currentMarket)) {
                            applyTickerBean(tickerBean);
                        } else {
                            LogUtil.d("KLineFullActivity", wsRequestMarket + "-switchMarket:" + currentMarket + "交易对切换后脏数据过滤");
                        }
                    }
                }
            }
        }
    }

    /**
     * Leaving by the back key stores the refresh flag and switches back to portrait, the same as
     * the close button but without its delay.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        LogUtil.d("KLineFullActivity", "onBackPressed");

        SettingsManager.getInstance().putBoolean("KLINE_REFRESH_FLAG", true);

        //恢复竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("KLineFullActivity", "onCreate-Build.VERSION：" + Build.VERSION.SDK_INT);

        // Assigned before super.onCreate so any of this class's overrides run during the base
        // setup already see a non-null activity.
        activity = this;

        super.onCreate(savedInstanceState);
    }

    /**
     * Teardown order: release the chart, drop queued handler messages so none run after
     * destruction, stop the timer, shut down the executor, then unbind the views.
     */
    @Override
    public void onDestroy() {
        LogUtil.d("KLineFullActivity", "onDestroy");

        // Chart resources are released before the views are unbound.
        if (kLineChartView != null) {
            kLineChartView.release();
        }

        // 清空消息队列
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        stopTimer();

        //线程池 关闭 防止OOM
        shutdownExecutor();

        // Unbinding last keeps the bound views valid for the earlier teardown steps.
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.d("KLineFullActivity", "onPause");

        // Cleared first so socket messages that arrive during pause are ignored by getMessage.
        resumed = false;

        stopTimer();

        // Subscriptions are removed only when connected; unbindKlineSubscription also empties
        // klineDataList so the next load starts fresh.
        if (WsConnectionState.connected) {
            unbindKlineSubscription();

            WebSocketManager.getInstance().stopPing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        LogUtil.d("KLineFullActivity", "onResume");

        // Before the first refresh the timer and subscriptions are left to the initial load
        // started from initListener.
        if (initialized) {
            startTimer();

            // Resubscribing runs a new full load and then binds the channels again.
            if (WsConnectionState.connected) {
                setupFullScreen();

                WebSocketManager.getInstance().startPing();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtil.d("KLineFullActivity", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();

        LogUtil.d("KLineFullActivity", "onStop");
    }

    /**
     * Resolves the pair from the launch intent and shows it; klineRetrying starts true so the
     * first HTTP failure does not start a second timer.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        klineRetrying = true;

        initPairFromIntent();

        // Clears the price, rate and chart; it also writes "--/--" into tvPair, which the next
        // step overwrites with the resolved pair.
        resetPriceDisplay();

        if (tvPair != null) {
            tvPair.setText(pairDisplay);
        }
    }

    /**
     * Builds the callbacks before startRequests, because every request passes one of them to its
     * subscriber.
     */
    @Override
    protected void initListener() {
        createCallbacks();

        setupChartSelectListener();

        setupPeriodRadioListener();

        setupChartTouchListener();

        startRequests();
    }

    /**
     * Popups must exist before setupChartView, whose restoreIndicatorState needs the indicator and
     * More views they supply.
     */
    @Override
    protected void initView() {
        createExecutor();

        collectTimeIndicatorViews();

        initPopupWindows();

        setupChartView();
    }

    private void setSwitchingFlag(boolean switchingFlag) {
    }

    private void setBindPending(boolean bindPending) {
    }

    /**
     * A history jump restores the last saved symbol and a market jump reads both pair halves from
     * extras; any other type leaves the placeholders, so no request goes out.
     */
    private void initPairFromIntent() {
        if (getIntent() != null) {
            String jumpType = getIntent().getStringExtra("KLINE_JUMP_TYPE");
            switch (jumpType) {
                case "KLINE_JUMP_TYPE_HISTORY":
                    loadSavedSymbol();
                    break;
                case "KLINE_JUMP_TYPE_MARKET":
                    loadIntentPair();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the saved symbol (placeholder when absent) and, when a visible and valid PlatformSet
     * exists, splits its currency and exchange types into the two pair halves.
     */
    private void loadSavedSymbol() {
        symbol = SettingsManager.getInstance().getString("TRANS_SYMBOL", emptyValue);

        LogUtil.d("KLineFullActivity", "getLeftOrRight-symbol:" + symbol);

        if (symbol != null) {
            platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(symbol);
            // An invalid PlatformSet leaves the pair halves as they were, so requests stay
            // blocked.
            if (platformSet != null && !platformSet.isValid()) {
                return;
            }

            if (platformSet == null) {
                return;
            } else {
                // For example currency "ABC" and exchange "XYZ" give "ABC/XYZ", left "ABC" and
                // right "XYZ"; the symbol is then taken from the PlatformSet.
                pairDisplay = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();

                if (platformSet != null && !pairDisplay.equals("--/--")) {
                    String[] split = pairDisplay.split("/");
                    transPairLeft = split[0];
                    transPairRight = split[1];
                    symbol = platformSet.getSymbol();
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupChartTouchListener() {
        if (kLineChartView != null) {
            // Only tracks the gesture state; the listener always returns false, so the chart still
            // receives every event for scrolling and selection.
            kLineChartView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogUtil.d("KLineFullActivity", "ACTION_DOWN");
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogUtil.d("KLineFullActivity", "ACTION_MOVE");
                            touchMoving = true;
                            break;
                        // ACTION_UP falls through into ACTION_CANCEL so both end the move state.
                        case MotionEvent.ACTION_UP:
                            LogUtil.d("KLineFullActivity", "ACTION_UP");
                        case MotionEvent.ACTION_CANCEL:
                            LogUtil.d("KLineFullActivity", "ACTION_CANCEL");
                            touchMoving = false;
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Wires the indicator popup: the three main-chart choices plus hide act as one exclusive
     * group, the four sub-chart choices plus hide as another, and each pick is applied and
     * persisted.
     */
    private void setupMainIndexListeners() {
        // Every view must already be bound, which means initPopupWindows has run and ButterKnife
        // has bound ivIndex and ivClose; otherwise no listener is attached.
        if (tvMa != null && tvEma != null && tvBoll != null && ivMainHide != null && tvMacd != null && tvKdj != null && tvRsi != null && tvWr != null && ivSecondaryHide != null && ivIndex != null && indexPopup != null && ivClose != null) {
            tvMa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already selected choice does nothing, so the chart is not
                    // redrawn and settings are not rewritten.
                    if (!tvMa.isSelected()) {
                        tvEma.setSelected(false);
                        tvBoll.setSelected(false);
                        ivMainHide.setSelected(false);
                        tvMa.setSelected(true);

                        // setMainIndicator also closes the popup and clears the icon's selected
                        // state.
                        setMainIndicator(IndexType.MA);

                        // Both keys are written so restoreIndicatorState can tell a hidden main
                        // indicator (switch false) from a chosen type.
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

                        setMainIndicator(IndexType.EMA);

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

                        setMainIndicator(IndexType.BOLL);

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

                        setMainIndicator(IndexType.NONE);

                        // Hiding stores switch false and type NONE; restoreIndicatorState checks
                        // the switch first.
                        SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", false);
                        SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
                    }
                }
            });

            // Sub-chart codes are 0 for MACD, 1 for KDJ, 2 for RSI, 3 for WR and -1 for hidden;
            // the same codes are stored under KLINE_CHILD_INDEX_TYPE.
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

                        // Hiding passes -1; setChildIndicator hides the sub-chart only when the
                        // value equals KLineChartView.CHILD_NONE.
                        setChildIndicator(-1);

                        SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", false);
                        SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", -1);
                    }
                }
            });

            // The icon stays highlighted while the popup is open; the dismiss listener below
            // clears it.
            ivIndex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ivIndex != null && indexPopup != null) {
                        ivIndex.setSelected(true);

                        indexPopup.showDropDown(v, 2, 4, 0, AppUtils.dp2px(activity, 5f));
                    }
                }
            });

            indexPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (ivIndex != null) {
                        ivIndex.setSelected(false);
                    }
                }
            });

            // The close action runs 300 ms later on the application main handler, then stores the
            // refresh flag, returns to portrait and finishes.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SettingsManager.getInstance().putBoolean("KLINE_REFRESH_FLAG", true);

                            //恢复竖屏
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            activity.finish();
                        }
                    }, 300);
                }
            });
        }
    }

    /**
     * Order matters: position 0 is the time tab, 1 to 4 are 15 minutes, 1 hour, 4 hours and 1 day,
     * and 5 is More, matching the indices given to showIndicatorLine.
     */
    private void collectTimeIndicatorViews() {
        timeIndicatorViews.add(viewIndicatorLineTime);
        timeIndicatorViews.add(viewIndicatorLine15Min);
        timeIndicatorViews.add(viewIndicatorLine1Hour);
        timeIndicatorViews.add(viewIndicatorLine4Hour);
        timeIndicatorViews.add(viewIndicatorLine1Day);
        timeIndicatorViews.add(viewIndicatorLineMore);
    }

    /**
     * Each fixed tab maps to a switchPeriod index; only the time tab draws a line.
     */
    private void setupPeriodRadioListener() {
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                switch (checkedId) {
                    case R.id.rb_time:
                        switchPeriod(0, true);
                        break;
                    case R.id.rb_15_min:
                        switchPeriod(1, false);
                        break;
                    case R.id.rb_1_hour:
                        switchPeriod(2, false);
                        break;
                    case R.id.rb_4_hour:
                        switchPeriod(3, false);
                        break;
                    case R.id.rb_1_day:
                        switchPeriod(4, false);
                        break;
                    // RadioGroup reports clearCheck with id -1, which lands here, so clearing the
                    // group only moves the underline to More without loading anything.
                    default:
                        showIndicatorLine(5);
                        break;
                }
            });
        }
    }

    /**
     * Sets up the chart once with an adapter, a 4 by 4 grid and a horizontal zoom range of 1 to 5,
     * then replays the saved period and indicators.
     */
    private void setupChartView() {
        if (kLineChartView != null && tvMa != null && tvEma != null && tvBoll != null && ivMainHide != null && tvKdj != null && tvMacd != null && tvRsi != null && tvWr != null && ivSecondaryHide != null) {
            applyChartColors();

            klineAdapter = new KLineDataAdapter();
            kLineChartView.setAdapter(klineAdapter);
            kLineChartView.setDateTimeFormatter(new DateTimeFormatter());
            kLineChartView.setGridRows(4);
            kLineChartView.setGridColumns(4);
            kLineChartView.setScrollOnFling(true);
            kLineChartView.setInnerLayerSlidingConflict(false);
            kLineChartView.setTouchFollowPoint(false);
            kLineChartView.setCandleSolid(true);
            kLineChartView.setScaleXMax(5f);
            kLineChartView.setScaleXMin(1f);

            kLineChartView.setCandleHollowSwitch(true);
        }

        // Runs even if the guard above failed; restoreIndicatorState does its own null checks.
        restoreIndicatorState();
    }

    private void setupChartSelectListener() {
        if (kLineChartView != null) {
            kLineChartView.setOnSelectedChangedListener(new BaseKLineChartView.OnKLineSelectedListener() {
                @Override
                public void onSelected(BaseKLineChartView view, Object point, int index) {
                }
            });
        }
    }

    /**
     * Wires the ten period labels of the More popup to switchMorePeriod with indices 0 to 9, and
     * keeps the More tab highlighted while one of them is selected.
     */
    private void setupMoreTabListeners() {
        // morePopup must already exist, which initPopupWindows guarantees by building it before
        // bindMoreViews calls this.
        if (tvMin1 != null && tvMin3 != null && tvMin5 != null && tvMin30 != null && tvHour2 != null && tvHour6 != null && tvHour12 != null && tvDay3 != null && tvOneWeek != null && tvOneMonth != null && tvMore != null && morePopup != null) {
            tvMin1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMorePeriod(0, tvMin1);
                }
            });

            tvMin3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMorePeriod(1, tvMin3);
                }
            });

            tvMin5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMorePeriod(2, tvMin5);
                }
            });

            tvMin30.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMorePeriod(3, tvMin30);
                }
            });

            tvHour2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMorePeriod(4, tvHour2);
                }
            });

            tvHour6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMorePeriod(5, tvHour6);
                }
            });

            tvHour12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMorePeriod(6, tvHour12);
                }
            });

            tvDay3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMorePeriod(7, tvDay3);
                }
            });

            tvOneWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMorePeriod(8, tvOneWeek);
                }
            });

            tvOneMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMorePeriod(9, tvOneMonth);
                }
            });

            // Highlights the More tab and its arrow while the popup is open.
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvMore != null && ivMoreSwitch != null && morePopup != null) {
                        tvMore.setSelected(true);
                        ivMoreSwitch.setSelected(true);

                        morePopup.showDropDown(v, 2, 4, 0, AppUtils.dp2px(activity, 5f));
                    }
                }
            });

            // On dismiss the More tab stays highlighted if any label is selected and is cleared
            // only when the loop reaches the last label without finding one; an empty list leaves
            // it unchanged.
            morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    for (int i = 0; i < moreTabViews.size(); i++) {
                        if (tvMore != null && ivMoreSwitch != null) {
                            if (moreTabViews.get(i).isSelected()) {
                                tvMore.setSelected(true);
                                ivMoreSwitch.setSelected(true);
                                break;
                            } else if (i == moreTabViews.size() - 1) {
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
     * Builds the two drop-down popups, full width and content height, and binds their views, which
     * also attaches their listeners.
     */
    private void initPopupWindows() {
        View morePopupView = getLayoutInflater().inflate(R.layout.popup_kline_more, null);
        MyPopupWindow.Builder morePopupBuilder = MyPopupWindow.Builder.create(activity, morePopupView);
        morePopupBuilder.setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Builder settings such as the dim amount and the animation are passed through to
        // MyPopupWindow as given.
        morePopupBuilder.setDimAmount(1f);
        morePopupBuilder.setFocusable(true);
        morePopupBuilder.setAnimationStyle(R.style.TopPopAnim);
        morePopupBuilder.setAnimated(false);
        morePopup = morePopupBuilder.build();
        // Called after morePopup is assigned, because setupMoreTabListeners needs it.
        bindMoreViews(morePopupView);

        View indexPopupView = getLayoutInflater().inflate(R.layout.popup_kline_index, null);
        MyPopupWindow.Builder indexPopupBuilder = MyPopupWindow.Builder.create(activity, indexPopupView);
        indexPopupBuilder.setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        indexPopupBuilder.setDimAmount(1f);
        indexPopupBuilder.setFocusable(true);
        indexPopupBuilder.setAnimationStyle(R.style.TopPopAnim);
        indexPopupBuilder.setAnimated(false);
        indexPopup = indexPopupBuilder.build();
        // Called after indexPopup is assigned, because setupMainIndexListeners and
        // setMainIndicator need it.
        bindIndicatorViews(indexPopupView);
    }

    /**
     * Creates the three response handlers: market ticker over HTTP, candles over HTTP when
     * disconnected, and the full HTTP load that comes before a socket subscription.
     */
    private void createCallbacks() {
        marketCallback = new TypedCallback<MarketDataListResult>() {
            @Override
            public void onNext(MarketDataListResult marketDataListResult) {
                // Copies symbol and name onto each ticker, then posts only the first entry's
                // ticker for display; datas2 holds an entry exactly when datas does.
                if (marketDataListResult != null && marketDataListResult.isSuc()) {
                    List<BTC123MarketData> datas = marketDataListResult.getDatas();
                    List<TickerData> datas2 = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        TickerData ticker = datas.get(i).getTicker();
                        ticker.setSymbol(datas.get(i).getSymbol());
                        ticker.setcName(datas.get(i).getcName());
                        datas2.add(ticker);
                    }

                    if (datas.size() > 0) {
                        TickerData tickerData = datas.get(0).getTicker();

                        if (datas2.size() > 0) {
                            Message message = new Message();
                            message.what = msgUpdateTicker;
                            message.obj = tickerData;
                            // Removing an earlier pending ticker message first leaves only the
                            // newest queued.
                            handler.removeMessages(message.what);
                            handler.sendMessage(message);
                        }
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LogUtil.e("KLineFullActivity", "onError-state:" + errCode + "-message:" + errMsg);

                // The next disconnected timer tick before the first refresh then repeats the
                // market request.
                needRestoreData = true;
            }
        };

        klineHttpCallback = new TypedCallback<ChartData>() {
            @Override
            public void onNext(ChartData chartData) {
                LogUtil.d("KLineFullActivity", "UPDATE_KLINE-HTTP");

                // The first HTTP success ends retry mode, so a later switchPeriod may stop the
                // timer again.
                if (klineRetrying) {
                    klineRetrying = false;
                }

                // false selects the plain HTTP or incremental branch of applyKlineData instead of
                // the load-then-bind path.
                applyKlineDataAsync(chartData, false);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LogUtil.e("KLineFullActivity", "onError-state:" + errCode + "-message:" + errMsg);

                // The first failure starts the timer, whose ticks resend requests; later failures
                // do not restart it.
                if (!klineRetrying) {
                    klineRetrying = true;
                    startTimer();
                }

                // Marks the candles for another request on the next tick before the first refresh.
                needRestoreKline = true;
            }
        };

        wsKlineCallback = new TypedCallback<ChartData>() {
            @Override
            public void onNext(ChartData chartData) {
                // Only the first response after requestKlineSingleWs is applied; clearing
                // klineSocketActive drops later ones and stops the retry loop.
                if (isKlineSocketActive()) {
                    LogUtil.d("KLineFullActivity", "UPDATE_KLINE-WS");
                    LogUtil.i("KLineFullActivity", "doSingleRequestKLineAllData-K线首次取HTTP全量数据");

                    setKlineSocketActive(false);
                    wsKlineError = false;

                    // true makes applyKlineData build the full list and then bind the kline
                    // channel from the data's timestamp.
                    applyKlineDataAsync(chartData, true);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LogUtil.e("KLineFullActivity", "mKLineOnNextWs-onError-state:" + errCode + "-message:" + errMsg);

                // Failures count only while the load is still pending; the timer tick then calls
                // requestKlineSingleWs again.
                if (isKlineSocketActive()) {
                    wsKlineError = true;
                    startTimer();
                }
            }
        };
    }

    /**
     * The listener is attached before setChecked, so a setChecked that changes the switch state
     * runs it, writing style 1 or 2 back and sending an announcement.
     */
    private void initThemeSwitch() {
        initThemeSwitchListener();

        if (themeSwitch != null) {
            // Style 1 is the light theme and shows the switch off; any other value turns it on.
            if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                themeSwitch.setChecked(false);
            } else {
                themeSwitch.setChecked(true);
            }
        }
    }

    private boolean isChartReady() {
        return chartReady;
    }

    private boolean isKlineSocketActive() {
        return klineSocketActive;
    }

    private boolean isFirstFullUpdate() {
        return firstFullUpdate;
    }

    /**
     * Applies theme colors, marks the chart for a fresh layout, then starts HTTP loading when
     * disconnected or a full load plus subscriptions when connected.
     */
    private void startRequests() {
        applyThemeColors();

        setChartReady(true);
        bindKlineSubscriptionStart();
        if (WsConnectionState.connected) {
            setupFullScreen();
        }
    }

    /**
     * Runs on the handler thread after a parsed list is stored; synchronized so concurrent callers
     * do not interleave their adapter and scroll updates.
     */
    private synchronized void updateChartData() {
        if (kLineChartView != null && klineAdapter != null) {
            // The adapter always receives the current list; re-layout and refreshData happen only
            // while chartReady is set.
            klineAdapter.setData(getKlineDataList());

            if (isChartReady() && getKlineDataList() != null) {
                int actualSize = getKlineDataList().size();

                int oneScreenMaxCandleSize = kLineChartView.getOneScreenMaxCandleSize();
                float candleWidth = kLineChartView.getCandleWidth();

                // With fewer candles than fit on one screen, the empty room becomes overscroll;
                // for example 60 slots, 40 candles and width 10 give 20 * 10 = 200 plus the
                // minimum right width minus half the circle radius.
                if (actualSize < oneScreenMaxCandleSize) {
                    float oneBlankWidth = oneScreenMaxCandleSize - actualSize;

                    float overScrollRange = oneBlankWidth * candleWidth + kLineChartView.getMinRightWidth() - kLineChartView.getCircleRadius() / 2.0F;
                    kLineChartView.setOverScrollRange(overScrollRange);
                    kLineChartView.setLessData(true);
                } else {
                    // A full screen of candles switches to the fixed right margin chosen from the
                    // price decimals.
                    kLineChartView.setLessData(false);

                    adjustRightWidth();
                }
            }

            // Both branches refresh once and consume chartReady; only the disconnected branch
            // starts the timer, which then keeps polling over HTTP.
            if (WsConnectionState.connected) {
                if (isChartReady()) {
                    kLineChartView.refreshData();

                    setChartReady(false);
                    // Setting initialized here lets onResume resubscribe and moves the
                    // disconnected timer tick into polling.
                    initialized = true;
                }
            } else {
                if (isChartReady()) {
                    kLineChartView.refreshData();

                    setChartReady(false);
                    initialized = true;

                    startTimer();
                }
            }
        }
    }

    /**
     * The next applyKlineData sees pendingFullReload and sets chartReady again, so the following
     * updateChartData lays out and refreshes the chart.
     */
    private void markReadyAndReload() {
        setChartReady(true);

        setPendingFullReload(true);
    }

    /**
     * Widens the right price area as more decimals are shown: up to 4 decimals give 78 dp, 6 give
     * 85, 8 give 92, 10 give 108, 12 give 120 and 15 give 135; more than 15 keeps 78 dp.
     */
    private void adjustRightWidth() {
        if (kLineChartView != null) {
            float newRightWidth = DensityUtil.dp2px(activity, 78f);

            if (priceDecimals <= 2) {
                newRightWidth = DensityUtil.dp2px(activity, 78f);
            } else if (priceDecimals <= 4) {
                newRightWidth = DensityUtil.dp2px(activity, 78f);
            } else if (priceDecimals <= 6) {
                newRightWidth = DensityUtil.dp2px(activity, 85f);
            } else if (priceDecimals <= 8) {
                newRightWidth = DensityUtil.dp2px(activity, 92f);
            } else if (priceDecimals <= 10) {
                newRightWidth = DensityUtil.dp2px(activity, 108f);
            } else if (priceDecimals <= 12) {
                newRightWidth = DensityUtil.dp2px(activity, 120f);
            } else if (priceDecimals <= 15) {
                newRightWidth = DensityUtil.dp2px(activity, 135f);
            }

            // The same width is used both as the overscroll range and as the right margin.
            kLineChartView.setOverScrollRange(newRightWidth);
            kLineChartView.setRightWidth(newRightWidth);
        }
    }

    /**
     * Removes the ticker channel for the current pair, such as "top_single_abcxyz"; must run
     * before the pair fields change or it targets the wrong channel.
     */
    private void unbindTickerChannel() {
        String channel = "top_single_" + getPairKey();

        LogUtil.d("KLineFullActivity", "unBindTickerOrDeleteSubscription-channel:" + channel);

        WebSocketManager.getInstance().removeChannelSilently(channel);
    }

    /**
     * Applies the light or night palette to the header, the chart and both popups; style 1 selects
     * light and any other value night.
     */
    private void applyThemeColors() {
        if (viewChildKline != null && tvPair != null && tvPrice != null) {
            if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                viewChildKline.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                tvPair.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                tvPrice.setTextColor(activity.getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_light));
            } else {
                viewChildKline.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                tvPair.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                tvPrice.setTextColor(activity.getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_night));
            }
        }

        // Chart colors are applied even when the header views are missing.
        applyChartColors();

        // The popup part runs only once initPopupWindows has bound every popup view.
        if (morePopupLayout != null && indexPopupLayout != null && ivSecondaryHide != null && ivMainHide != null && ivIndex != null && ivClose != null && firstLine != null && secondLine != null && indexTopLine != null && tvMa != null && tvEma != null && tvBoll != null && tvMacd != null && tvKdj != null && tvRsi != null && tvWr != null && tvMin1 != null && tvMin3 != null && tvMin5 != null && tvMin30 != null && tvHour2 != null && tvHour6 != null && tvHour12 != null && tvDay3 != null && tvOneWeek != null && tvOneMonth != null) {
            if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                morePopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_light));
                indexPopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_light));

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
                ivClose.setImageResource(R.mipmap.icon_title_close_light);
            } else {
                morePopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_night));
                indexPopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_night));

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
                ivClose.setImageResource(R.mipmap.icon_title_close_night);
            }
        }
    }

    /**
     * Resets the header to placeholders in grey and empties the chart; lastPrice is reset too, so
     * the next price uses the first-price color.
     */
    private void resetPriceDisplay() {
        if (tvPrice != null && tvRate != null && tvPair != null) {
            formattedPrice = emptyValue;
            lastPrice = emptyValue;

            tvPrice.setTextColor(activity.getResources().getColor(R.color.price_grey));
            tvRate.setBackground(activity.getResources().getDrawable(R.drawable.rate_stroke_bg_grey));

            tvPair.setText(emptyValue + "/" + emptyValue);
            tvPrice.setText(emptyValue);
            tvRate.setText(emptyValue + "%");
        }

        // Clears both the chart drawing and the adapter's data.
        if (kLineChartView != null && klineAdapter != null) {
            kLineChartView.clearChart();
            klineAdapter.clearData();
        }
    }

    /**
     * The radio listener fires during clearCheck and only moves the underline to More, as noted in
     * setupPeriodRadioListener.
     */
    private void clearRadioSelection() {
        setSwitchingFlag(true);
        radioGroup.clearCheck();
        setSwitchingFlag(false);
    }

    /**
     * shutdownNow interrupts a running parse and drops queued ones; the field becomes null so
     * applyKlineDataAsync skips later tasks.
     */
    private void shutdownExecutor() {
        if (klineExecutor != null && !klineExecutor.isShutdown()) {
            klineExecutor.shutdownNow();

            klineExecutor = null;
        } else {
            LogUtil.d("KLineFullActivity", "线程池已停止");
        }
    }

    /**
     * Creates the executor only if none exists, so a repeated initView keeps the same worker
     * thread.
     */
    private void createExecutor() {
        if (klineExecutor == null) {
            klineExecutor = Executors.newSingleThreadExecutor();
        } else {
            LogUtil.d("KLineFullActivity", "线程池存在，不重复创建");
        }
    }

    private List<KLineEntry> getKlineDataList() {
        return klineDataList;
    }

    /**
     * HTTP 请求
     */
    private void requestKlineHttp() {
        // Cancels any earlier kline request so a late response for an old period cannot overwrite
        // the new one.
        if (klineRequestTask != null) {
            klineRequestTask.cancelRequest("doRequestKLineChart");
        }

        // Recomputes the interval from currentPeriod and refreshes decimals before building the
        // request.
        computeIntervalSeconds();

        applyPrecision();

        // For M15 and pair ABC/XYZ the parameters are ["ABC", "XYZ", "900", "2000"].
        if (symbol != null && !transPairLeft.equals(emptyValue) && !transPairRight.equals(emptyValue)) {
            // The loading indicator appears only when this load also re-lays out the chart.
            if (kLineChartView != null && isChartReady()) {
                kLineChartView.showLoading();
            }

            List<String> params = new ArrayList<>();
            params.add(transPairLeft);
            params.add(transPairRight);
            params.add(String.valueOf(intervalSeconds));
            params.add(String.valueOf(klineDataCount));

            LogUtil.d("KLineFullActivity", "REQUEST-PARAMS-kLineRequest:" + params.toString());

            klineRequestTask = new ProgressSubscriber<>(klineHttpCallback, activity, false, false);
            HttpMethods.getTertiaryInstance().getChartData(klineRequestTask, params);
        } else {
            LogUtil.d("KLineFullActivity", "symbol:" + symbol);
            LogUtil.d("KLineFullActivity", "transPairLeft:" + transPairLeft);
            LogUtil.d("KLineFullActivity", "transPairRight:" + transPairRight);

            // With no known pair nothing is requested; the saved symbol is reloaded so a later
            // call can succeed.
            loadSavedSymbol();
        }
    }

    /**
     * Fetches the market ticker by symbol; the response reaches marketCallback, which posts the
     * first ticker to the handler.
     */
    private void requestMarketHttp() {
        if (marketRequestTask != null) {
            marketRequestTask.cancelRequest("doRequestMarketData");
        }

        computeIntervalSeconds();

        applyPrecision();

        // Uses the same pair check as requestKlineHttp, falling back to the saved symbol when it
        // fails.
        if (symbol != null && !transPairLeft.equals(emptyValue) && !transPairRight.equals(emptyValue)) {
            marketRequestTask = new ProgressSubscriber<>(marketCallback, activity, false, false);
            HttpMethods.getAltInstance().getMarketByName(marketRequestTask, symbol);
        } else {
            LogUtil.d("KLineFullActivity", "symbol:" + symbol);
            LogUtil.d("KLineFullActivity", "transPairLeft:" + transPairLeft);
            LogUtil.d("KLineFullActivity", "transPairRight:" + transPairRight);

            loadSavedSymbol();
        }
    }

    /**
     * Full HTTP load that comes before the socket subscription; its success binds the kline
     * channel from the loaded data.
     */
    private void requestKlineSingleWs() {
        if (singleRequestTask != null) {
            singleRequestTask.cancelRequest("doSingleRequestKLineAllData");
        }

        // Clearing firstFullUpdate means socket pushes that arrive later take the incremental
        // branch of applyKlineData.
        setFirstFullUpdate(false);
        // Opens the window in which wsKlineCallback accepts one response and counts failures.
        setKlineSocketActive(true);

        computeIntervalSeconds();

        applyPrecision();

        if (symbol != null && !transPairLeft.equals(emptyValue) && !transPairRight.equals(emptyValue)) {
            if (kLineChartView != null && isChartReady()) {
                kLineChartView.showLoading();
            }

            List<String> params = new ArrayList<>();
            params.add(transPairLeft);
            params.add(transPairRight);
            params.add(String.valueOf(intervalSeconds));
            // Always asks for 2000 candles, the same as klineDataCount.
            params.add(String.valueOf(2000));

            LogUtil.d("KLineFullActivity", "REQUEST-PARAMS-kLineRequest:" + params.toString());

            singleRequestTask = new ProgressSubscriber<>(wsKlineCallback, activity, false, false);
            HttpMethods.getTertiaryInstance().getChartData(singleRequestTask, params);
        } else {
            LogUtil.d("KLineFullActivity", "symbol:" + symbol);
            LogUtil.d("KLineFullActivity", "transPairLeft:" + transPairLeft);
            LogUtil.d("KLineFullActivity", "transPairRight:" + transPairRight);

            loadSavedSymbol();
        }
    }

    /**
     * Builds the pair from intent extras: the symbol is a fixed prefix plus both halves
     * lower-cased, and the display text is both halves upper-cased, so "abc" and "xyz" show as
     * "ABC/XYZ".
     */
    private void loadIntentPair() {
        transPairLeft = getIntent().getStringExtra("KLINE_TRANS_PAIR_LEFT");
        transPairRight = getIntent().getStringExtra("KLINE_TRANS_PAIR_RIGHT");

        // If either half equals the placeholder, symbol and display text keep their earlier
        // values.
        if (!transPairLeft.equals(emptyValue) && !transPairRight.equals(emptyValue)) {
            symbol = "zb" + transPairLeft.toLowerCase() + transPairRight.toLowerCase();
            pairDisplay = transPairLeft.toUpperCase() + "/" + transPairRight.toUpperCase();
        }

        // The PlatformSet lookup runs even when the symbol was not rebuilt.
        platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(symbol);

        LogUtil.d("KLineFullActivity", "getIntentData-symbol:" + symbol);
    }

    /**
     * Maps currentPeriod to the channel suffix also used to filter socket pushes, for example H4
     * gives "4hour" and the channel "abcxyz_kline_4hour".
     */
    private String currentPeriodParam() {
        String param = "15min";
        switch (currentPeriod) {
            case M15:
                param = "15min";
                break;
            // Both one-minute entries share "1min".
            case M1:
            case Min1:
                param = "1min";
                break;
            case M3:
                param = "3min";
                break;
            case M5:
                param = "5min";
                break;
            case M30:
                param = "30min";
                break;
            case H1:
                param = "1hour";
                break;
            case H2:
                param = "2hour";
                break;
            case H4:
                param = "4hour";
                break;
            case H6:
                param = "6hour";
                break;
            case H12:
                param = "12hour";
                break;
            case D1:
                param = "1day";
                break;
            case D3:
                param = "3day";
                break;
            case W1:
                param = "1week";
                break;
            case Mon1:
                param = "1month";
                break;
        }

        return param;
    }

    /**
     * Replays saved settings: sets the starting zoom, restores the period tab, the line or candle
     * mode and the More label, then the main and sub-chart indicators, writing defaults back when
     * nothing was saved.
     */
    private void restoreIndicatorState() {
        if (kLineChartView != null) {
            // Starting zoom of 1.5 lies inside the 1 to 5 range set in setupChartView.
            kLineChartView.setScaleX(1.5f);
        }

        // Nothing is restored until the indicator popup views are bound.
        if (tvMa != null && tvEma != null && tvBoll != null && ivMainHide != null && tvKdj != null && tvMacd != null && tvRsi != null && tvWr != null && ivSecondaryHide != null) {
            //============K线时间间隔数据类型切换============
            String klineDataType = SettingsManager.getInstance().getString("KLINE_DATA_TYPE", null);
            // With no saved period the state falls back to 15 minutes with candles, the same as
            // the explicit M15 case.
            if (klineDataType == null) {
                currentPeriod = KLinePeriod.M15;

                if (radioGroup != null && rb15Min != null) {
                    // Clearing first makes setChecked a real change even if the button was already
                    // checked; if setupPeriodRadioListener is already attached, the check then
                    // runs switchPeriod.
                    clearRadioSelection();
                    rb15Min.setChecked(true);
                }

                mainDrawLine = false;
                if (kLineChartView != null) {
                    kLineChartView.setMainDrawLine(false);
                }

                if (tvMore != null && ivMoreSwitch != null) {
                    tvMore.setSelected(false);
                    ivMoreSwitch.setSelected(false);
                }

                showIndicatorLine(1);

                for (View view : moreTabViews) {
                    view.setSelected(false);
                }
            } else {
                // Keys are enum names written by switchPeriod and switchMorePeriod through
                // String.valueOf; unknown names fall to the default M15 case.
                switch (klineDataType) {
                    // Only the time tab restores line drawing.
                    case "Min1":
                        currentPeriod = KLinePeriod.Min1;

                        if (radioGroup != null && rbTime != null) {
                            clearRadioSelection();
                            rbTime.setChecked(true);
                        }

                        mainDrawLine = true;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(true);
                        }

                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }

                        showIndicatorLine(0);

                        for (View view : moreTabViews) {
                            view.setSelected(false);
                        }

                        break;
                    // Periods from the More popup clear the radio group, copy the matching label
                    // into the More tab and select that label; M1 is index 0, M3 1, M5 2, M30 3,
                    // H2 4, H6 5, H12 6, D3 7, W1 8 and Mon1 9.
                    case "M1":
                        currentPeriod = KLinePeriod.M1;

                        if (radioGroup != null) {
                            clearRadioSelection();
                        }

                        mainDrawLine = false;

                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(false);
                        }

                        if (tvMore != null && ivMoreSwitch != null && tvMin1 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvMin1.getText().toString().trim());
                        }

                        showIndicatorLine(5);

                        // The size check keeps the fixed index valid when the More popup views
                        // were not collected.
                        if (moreTabViews.size() >= 10) {
                            moreTabViews.get(0).setSelected(true);
                        }

                        break;
                    case "M3":
                        currentPeriod = KLinePeriod.M3;

                        if (radioGroup != null) {
                            clearRadioSelection();
                        }

                        mainDrawLine = false;

                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(false);
                        }

                        if (tvMore != null && ivMoreSwitch != null && tvMin3 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvMin3.getText().toString().trim());
                        }

                        showIndicatorLine(5);

                        if (moreTabViews.size() >= 10) {
                            moreTabViews.get(1).setSelected(true);
                        }

                        break;
                    case "M5":
                        currentPeriod = KLinePeriod.M5;

                        if (radioGroup != null) {
                            clearRadioSelection();
                        }

                        mainDrawLine = false;

                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(false);
                        }

                        if (tvMore != null && ivMoreSwitch != null && tvMin5 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvMin5.getText().toString().trim());
                        }

                        showIndicatorLine(5);

                        if (moreTabViews.size() >= 10) {
                            moreTabViews.get(2).setSelected(true);
                        }

                        break;
                    case "M30":
                        currentPeriod = KLinePeriod.M30;

                        if (radioGroup != null) {
                            clearRadioSelection();
                        }

                        mainDrawLine = false;

                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(false);
                        }

                        if (tvMore != null && ivMoreSwitch != null && tvMin30 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvMin30.getText().toString().trim());
                        }

                        showIndicatorLine(5);

                        if (moreTabViews.size() >= 10) {
                            moreTabViews.get(3).setSelected(true);
                        }

                        break;
                    // H1, H4 and D1 have their own radio buttons, so they check one and clear the
                    // More highlight instead.
                    case "H1":
                        if (radioGroup != null && rb1Hour != null) {
                            clearRadioSelection();
                            rb1Hour.setChecked(true);
                        }

                        currentPeriod = KLinePeriod.H1;

                        mainDrawLine = false;

                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(false);
                        }

                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }

                        showIndicatorLine(2);

                        for (View view : moreTabViews) {
                            view.setSelected(false);
                        }

                        break;
                    case "H2":
                        currentPeriod = KLinePeriod.H2;

                        if (radioGroup != null) {
                            clearRadioSelection();
                        }

                        mainDrawLine = false;

                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(false);
                        }

                        if (tvMore != null && ivMoreSwitch != null && tvHour2 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvHour2.getText().toString().trim());
                        }

                        showIndicatorLine(5);

                        if (moreTabViews.size() >= 10) {
                            moreTabViews.get(4).setSelected(true);
                        }

                        break;
                    case "H4":
                        if (radioGroup != null && rb4Hour != null) {
                            clearRadioSelection();
                            rb4Hour.setChecked(true);
                        }

                        currentPeriod = KLinePeriod.H4;

                        mainDrawLine = false;

                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(false);
                        }

                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }

                        showIndicatorLine(3);

                        for (View view : moreTabViews) {
                            view.setSelected(false);
                        }

                        break;
                    case "H6":
                        currentPeriod = KLinePeriod.H6;

                        if (radioGroup != null) {
                            clearRadioSelection();
                        }

                        mainDrawLine = false;

                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(false);
                        }

                        if (tvMore != null && ivMoreSwitch != null && tvHour6 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvHour6.getText().toString().trim());
                        }

                        showIndicatorLine(5);

                        if (moreTabViews.size() >= 10) {
                            moreTabViews.get(5).setSelected(true);
                        }

                        break;
                    case "H12":
                        currentPeriod = KLinePeriod.H12;

                        if (radioGroup != null) {
                            clearRadioSelection();
                        }

                        mainDrawLine = false;

                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(false);
                        }

                        if (tvMore != null && ivMoreSwitch != null && tvHour12 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvHour12.getText().toString().trim());
                        }

                        showIndicatorLine(5);

                        if (moreTabViews.size() >= 10) {
                            moreTabViews.get(6).setSelected(true);
                        }

                        break;
                    case "D1":
                        if (radioGroup != null && rb1Day != null) {
                            clearRadioSelection();
                            rb1Day.setChecked(true);
                        }

                        currentPeriod = KLinePeriod.D1;

                        mainDrawLine = false;

                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(false);
                        }

                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }

                        showIndicatorLine(4);

                        for (View view : moreTabViews) {
                            view.setSelected(false);
                        }

                        break;
                    case "D3":
                        currentPeriod = KLinePeriod.D3;

                        if (radioGroup != null) {
                            clearRadioSelection();
                        }

                        mainDrawLine = false;

                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(false);
                        }

                        if (tvMore != null && ivMoreSwitch != null && tvDay3 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvDay3.getText().toString().trim());
                        }

                        showIndicatorLine(5);

                        if (moreTabViews.size() >= 10) {
                            moreTabViews.get(7).setSelected(true);
                        }

                        break;
                    case "W1":
                        currentPeriod = KLinePeriod.W1;

                        if (radioGroup != null) {
                            clearRadioSelection();
                        }

                        mainDrawLine = false;

                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(false);
                        }

                        if (tvMore != null && ivMoreSwitch != null && tvOneWeek != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvOneWeek.getText().toString().trim());
                        }

                        showIndicatorLine(5);

                        if (moreTabViews.size() >= 10) {
                            moreTabViews.get(8).setSelected(true);
                        }

                        break;
                    case "Mon1":
                        currentPeriod = KLinePeriod.Mon1;

                        if (radioGroup != null) {
                            clearRadioSelection();
                        }

                        mainDrawLine = false;

                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(false);
                        }

                        if (tvMore != null && ivMoreSwitch != null && tvOneMonth != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvOneMonth.getText().toString().trim());
                        }

                        showIndicatorLine(5);

                        if (moreTabViews.size() >= 10) {
                            moreTabViews.get(9).setSelected(true);
                        }

                        break;
                    case "M15":
                    default:
                        currentPeriod = KLinePeriod.M15;

                        if (radioGroup != null && rb15Min != null) {
                            clearRadioSelection();
                            rb15Min.setChecked(true);
                        }

                        mainDrawLine = false;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(false);
                        }

                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }

                        showIndicatorLine(1);

                        for (View view : moreTabViews) {
                            view.setSelected(false);
                        }

                        break;
                }
            }

            //============K线主副图指标类型切换============
            // 主图指标类型切换
            boolean klineMainIndexSwitch = SettingsManager.getInstance().getBoolean("KLINE_MAIN_INDEX_SWITCH", true);
            // A false switch takes priority over any stored type, and a missing type means MA.
            String klineMainIndexType = SettingsManager.getInstance().getString("KLINE_MAIN_INDEX_TYPE", null);
            if (klineMainIndexType == null) {
                tvMa.setSelected(true);
                tvEma.setSelected(false);
                tvBoll.setSelected(false);
                ivMainHide.setSelected(false);

                setMainIndicator(IndexType.MA);

                SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", true);
                SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.MA));
            } else {
                // Restoring rewrites both keys, so an unknown stored type is saved back as NONE.
                if (!klineMainIndexSwitch) {
                    tvMa.setSelected(false);
                    tvEma.setSelected(false);
                    tvBoll.setSelected(false);
                    ivMainHide.setSelected(true);

                    setMainIndicator(IndexType.NONE);

                    SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", false);
                    SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
                } else {
                    switch (klineMainIndexType) {
                        case "MA":
                            tvMa.setSelected(true);
                            tvEma.setSelected(false);
                            tvBoll.setSelected(false);
                            ivMainHide.setSelected(false);

                            setMainIndicator(IndexType.MA);

                            SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.MA));
                            break;
                        case "EMA":
                            tvMa.setSelected(false);
                            tvEma.setSelected(true);
                            tvBoll.setSelected(false);
                            ivMainHide.setSelected(false);

                            setMainIndicator(IndexType.EMA);

                            SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.EMA));
                            break;
                        case "BOLL":
                            tvMa.setSelected(false);
                            tvEma.setSelected(false);
                            tvBoll.setSelected(true);
                            ivMainHide.setSelected(false);

                            setMainIndicator(IndexType.BOLL);

                            SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.BOLL));
                            break;
                        default:
                            tvMa.setSelected(false);
                            tvEma.setSelected(false);
                            tvBoll.setSelected(false);
                            ivMainHide.setSelected(true);

                            setMainIndicator(IndexType.NONE);

                            SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", false);
                            SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
                            break;
                    }
                }
            }

            // 子图指标类型切换
            boolean klineChildIndexSwitch = SettingsManager.getInstance().getBoolean("KLINE_CHILD_INDEX_SWITCH", true);
            // -999 marks that no sub-chart choice was ever saved; MACD is then selected and saved.
            int klineChildIndexType = SettingsManager.getInstance().getInt("KLINE_CHILD_INDEX_TYPE", -999);
            if (klineChildIndexType == -999) {
                tvMacd.setSelected(true);
                tvKdj.setSelected(false);
                tvRsi.setSelected(false);
                tvWr.setSelected(false);
                ivSecondaryHide.setSelected(false);

                setChildIndicator(0);

                SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 0);
            } else {
                // A false switch hides the sub-chart and stores -1 whatever type was saved.
                if (!klineChildIndexSwitch) {
                    tvMacd.setSelected(false);
                    tvKdj.setSelected(false);
                    tvRsi.setSelected(false);
                    tvWr.setSelected(false);
                    ivSecondaryHide.setSelected(true);

                    setChildIndicator(-1);

                    SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", false);
                    SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", -1);
                } else {
                    switch (klineChildIndexType) {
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
                        // Unknown codes fall back to MACD and are saved back as 0.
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
                }
            }
        }
    }

    /**
     * Starts the market and kline HTTP requests only when the socket is disconnected; when
     * connected, callers use setupFullScreen instead.
     */
    public void bindKlineSubscriptionStart() {
        if (!WsConnectionState.connected) {
            requestMarketHttp();
            requestKlineHttp();
        }
    }

    /**
     * Lower-cased pair key used in channel names; "ABC" and "XYZ" give "abcxyz", and two
     * placeholders give "----".
     */
    public String getPairKey() {
        return transPairLeft.toLowerCase() + transPairRight.toLowerCase();
    }

    /**
     * Toggling stores style 2 when on and 1 when off, then broadcasts an announcement, which
     * getMessage turns into applyThemeColors.
     */
    public void initThemeSwitchListener() {
        if (themeSwitch != null) {
            themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

    public boolean isPendingFullReload() {
        return pendingFullReload;
    }

    /**
     * Restarts the three-second refresh: cancels any running timer, then schedules a task that
     * runs at once and every 3000 ms after.
     */
    public void startTimer() {
        LogUtil.d("KLineFullActivity", "startTimer");

        // Once the count passes 100, no timer is started.
        if (timerRefCount > 100) {
            return;
        }

        // Cancelling first keeps a single timer alive; purge removes cancelled tasks from its
        // queue.
        try {
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                timerRefCount--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("KLineFullActivity", "START-stopTimer-timer-error:" + e.getMessage());
        }

        // The task runs on the Timer's own thread, so it only posts msgMarketRefresh; the handler
        // does the work.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = msgMarketRefresh;
                // Removing an earlier pending copy keeps one refresh queued even if ticks pile up.
                handler.removeMessages(message.what);
                handler.sendMessage(message);
            }
        };

        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }

        try {
            timerRefCount++;
            // No initial delay, then a fixed period of 3000 ms.
            refreshTimer.schedule(task, 0, 3000);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("KLineFullActivity", "schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * Cancels and clears the timer if running; errors are logged rather than thrown, so lifecycle
     * callers continue.
     */
    public void stopTimer() {
        LogUtil.d("KLineFullActivity", "stopTimer");

        try {
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                timerRefCount--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("KLineFullActivity", "stopTimer-timer-error:" + e.getMessage());
        }
    }

    /**
     * Drops the current socket subscriptions and data: empties the candle list, rearms
     * firstFullUpdate and removes the kline and ticker channels.
     */
    public void unbindKlineSubscription() {
        setKlineDataList(new ArrayList<>());

        setFirstFullUpdate(true);

        // Built from the current period, so callers must run this before changing currentPeriod;
        // switching from 15 minutes removes "abcxyz_kline_15min".
        String channel = getPairKey() + "_kline_" + currentPeriodParam();

        LogUtil.d("KLineFullActivity", "unBindOrDeleteSubscription-OrDelete-channel:" + channel);

        WebSocketManager.getInstance().removeChannelSilently(channel);

        unbindTickerChannel();
    }

    private void setChartReady(boolean chartReady) {
        this.chartReady = chartReady;
    }

    private void setKlineSocketActive(boolean klineSocketActive) {
        this.klineSocketActive = klineSocketActive;
    }

    /**
     * Connected-mode subscription: first the full HTTP load, whose success binds the kline
     * channel, and the ticker channel right away.
     */
    public void setupFullScreen() {
        LogUtil.d("KLineFullActivity", "bindSubscription");

        requestKlineSingleWs();

        bindTickerSubscription();
    }

    /**
     * Binds the ten More labels and adds them to moreTabViews in popup order before their
     * listeners are attached.
     */
    private void bindMoreViews(View view) {
        tvMin1 = view.findViewById(R.id.tv_min_1);
        tvMin3 = view.findViewById(R.id.tv_min_3);
        tvMin5 = view.findViewById(R.id.tv_min_5);
        tvMin30 = view.findViewById(R.id.tv_min_30);
        tvHour2 = view.findViewById(R.id.tv_hour_2);
        tvHour6 = view.findViewById(R.id.tv_hour_6);
        tvHour12 = view.findViewById(R.id.tv_hour_12);
        tvDay3 = view.findViewById(R.id.tv_day_3);
        tvOneWeek = view.findViewById(R.id.tv_one_week);
        tvOneMonth = view.findViewById(R.id.tv_one_month);

        moreTabViews.add(tvMin1);
        moreTabViews.add(tvMin3);
        moreTabViews.add(tvMin5);
        moreTabViews.add(tvMin30);
        moreTabViews.add(tvHour2);
        moreTabViews.add(tvHour6);
        moreTabViews.add(tvHour12);
        moreTabViews.add(tvDay3);
        moreTabViews.add(tvOneWeek);
        moreTabViews.add(tvOneMonth);

        morePopupLayout = view.findViewById(R.id.popup_layout);

        // Runs after the list is filled, because the dismiss listener walks it.
        setupMoreTabListeners();
    }

    /**
     * Binds the indicator popup views; theme and indicator listeners are attached only after all
     * are found.
     */
    private void bindIndicatorViews(View view) {
        themeSwitch = view.findViewById(R.id.theme_switch);
        indexTopLine = view.findViewById(R.id.index_top_line);
        firstLine = view.findViewById(R.id.first_line);
        secondLine = view.findViewById(R.id.second_line);
        tvMa = view.findViewById(R.id.tv_ma);
        tvEma = view.findViewById(R.id.tv_ema);
        tvBoll = view.findViewById(R.id.tv_boll);
        ivMainHide = view.findViewById(R.id.iv_main_hide);
        tvMacd = view.findViewById(R.id.tv_macd);
        tvKdj = view.findViewById(R.id.tv_kdj);
        tvRsi = view.findViewById(R.id.tv_rsi);
        tvWr = view.findViewById(R.id.tv_wr);
        ivSecondaryHide = view.findViewById(R.id.iv_secondary_hide);
        // Both popup layouts use the same id, each looked up in its own inflated view.
        indexPopupLayout = view.findViewById(R.id.popup_layout);

        initThemeSwitch();

        setupMainIndexListeners();
    }

    /**
     * Switches to one of the five fixed tabs (index 0 time line, 1 fifteen minutes, 2 one hour, 3
     * four hours, 4 one day), persists it, resets the More tab and starts loading for the new
     * period.
     */
    private void switchPeriod(int klineIndex, boolean mainDrawLine) {
        LogUtil.d("KLineFullActivity", "exchangeKline-klineIndex:" + klineIndex);

        // Unsubscribes before currentPeriod changes so the old channel name is removed.
        if (WsConnectionState.connected) {
            unbindKlineSubscription();
        }

        // An index outside 0 to 4 keeps the previous period but still reloads.
        switch (klineIndex) {
            case 0:
                currentPeriod = KLinePeriod.Min1;

                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(KLinePeriod.Min1));

                break;
            case 1:
                currentPeriod = KLinePeriod.M15;

                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(KLinePeriod.M15));

                break;
            case 2:
                currentPeriod = KLinePeriod.H1;

                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(KLinePeriod.H1));

                break;
            case 3:
                currentPeriod = KLinePeriod.H4;

                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(KLinePeriod.H4));

                break;
            case 4:
                currentPeriod = KLinePeriod.D1;

                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(KLinePeriod.D1));

                break;
        }

        // The switchPeriod index is also the underline index.
        showIndicatorLine(klineIndex);

        for (View view : moreTabViews) {
            view.setSelected(false);
        }

        // Old candles are cleared so the previous period is not shown during the load.
        if (klineAdapter != null) {
            klineAdapter.clearData();
        }

        this.mainDrawLine = mainDrawLine;

        if (kLineChartView != null) {
            kLineChartView.setMainDrawLine(this.mainDrawLine);
        }

        // Resets the More tab label to its default text.
        if (tvMore != null && ivMoreSwitch != null) {
            tvMore.setSelected(false);
            ivMoreSwitch.setSelected(false);
            tvMore.setText(activity.getResources().getString(R.string.transaction_kline_button_more));
        }

        // In retry mode the timer keeps running so failed HTTP loads are retried.
        if (!klineRetrying) {
            LogUtil.d("KLineFullActivity", "正常-切换");

            stopTimer();
        }

        // Marking the chart ready before loading makes the next update re-lay it out for the new
        // period.
        setChartReady(true);
        bindKlineSubscriptionStart();
        if (WsConnectionState.connected) {
            setupFullScreen();
        }
    }

    /**
     * Switches to one of the ten More periods (index 0 one minute up to 9 one month), persists it,
     * clears the radio group and shows the chosen label on the More tab.
     */
    private void switchMorePeriod(int selectIndex, TextView textView) {
        LogUtil.d("KLineFullActivity", "exchangeKlineMore-selectIndex:" + selectIndex);

        // Unsubscribes before currentPeriod changes, as in switchPeriod.
        if (WsConnectionState.connected) {
            unbindKlineSubscription();
        }

        switch (selectIndex) {
            case 0:
                currentPeriod = KLinePeriod.M1;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(KLinePeriod.M1));

                break;
            case 1:
                currentPeriod = KLinePeriod.M3;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(KLinePeriod.M3));

                break;
            case 2:
                currentPeriod = KLinePeriod.M5;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(KLinePeriod.M5));

                break;
            case 3:
                currentPeriod = KLinePeriod.M30;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(KLinePeriod.M30));

                break;
            case 4:
                currentPeriod = KLinePeriod.H2;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(KLinePeriod.H2));

                break;
            case 5:
                currentPeriod = KLinePeriod.H6;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(KLinePeriod.H6));

                break;
            case 6:
                currentPeriod = KLinePeriod.H12;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(KLinePeriod.H12));

                break;
            case 7:
                currentPeriod = KLinePeriod.D3;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(KLinePeriod.D3));

                break;
            case 8:
                currentPeriod = KLinePeriod.W1;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(KLinePeriod.W1));

                break;
            case 9:
                currentPeriod = KLinePeriod.Mon1;
                SettingsManager.getInstance().putString("KLINE_DATA_TYPE", String.valueOf(KLinePeriod.Mon1));

                break;
        }

        // Clearing the radio group moves the underline to More through the listener's default
        // branch.
        if (radioGroup != null) {
            clearRadioSelection();
        }

        if (klineAdapter != null) {
            klineAdapter.clearData();
        }

        mainDrawLine = false;
        if (kLineChartView != null) {
            kLineChartView.setMainDrawLine(mainDrawLine);
        }

        showIndicatorLine(5);

        for (View item : moreTabViews) {
            item.setSelected(false);
        }

        // Only the chosen label stays selected, which the dismiss listener then sees.
        if (selectIndex > -1 && selectIndex < moreTabViews.size()) {
            moreTabViews.get(selectIndex).setSelected(true);
        }

        // Dismissing triggers the dismiss listener, which keeps the More tab highlighted.
        if (morePopup != null) {
            morePopup.dismiss();
        }

        if (tvMore != null && ivMoreSwitch != null && textView != null) {
            tvMore.setText(textView.getText().toString().trim());
            tvMore.setSelected(true);
            ivMoreSwitch.setSelected(true);
        }

        // As in switchPeriod, retry mode keeps the timer running.
        if (!klineRetrying) {
            stopTimer();
        }

        setChartReady(true);
        bindKlineSubscriptionStart();
        if (WsConnectionState.connected) {
            setupFullScreen();
        }
    }

    /**
     * Subscribes to the current pair and period, passing the timestamp from the full load along
     * with the channel.
     */
    private void bindKlineChannel(String timestamp) {
        String pairKey = getPairKey();
        String channel = pairKey + "_kline_" + currentPeriodParam();
        // Skipped for an unresolved pair, whose key is "----".
        if (!pairKey.equals(emptySymbolKey)) {
            LogUtil.d("KLineFullActivity", "bindSubscription-channel:" + channel + "~lastTime：" + timestamp);

            WebSocketManager.getInstance().addChannelWithLastTime(channel, timestamp);
        }
    }

    /**
     * Switches the main-chart overlay, clears any shown selection and closes the indicator popup;
     * nothing happens until the chart, popup and icon exist.
     */
    public void setMainIndicator(IndexType indexType) {
        if (kLineChartView != null && indexPopup != null && ivIndex != null) {
            kLineChartView.hideSelectData();
            kLineChartView.changeMainDrawType(indexType);

            indexPopup.dismiss();
            ivIndex.setSelected(false);
        }
    }

    /**
     * Shows the sub-chart indicator for the given code or hides it when the code equals
     * CHILD_NONE; also clears the selection and closes the popup.
     */
    public void setChildIndicator(int indexType) {
        if (kLineChartView != null && indexPopup != null && ivIndex != null) {
            kLineChartView.hideSelectData();

            if (indexType != KLineChartView.CHILD_NONE) {
                kLineChartView.setChildDraw(indexType);
            } else {
                kLineChartView.hideChildDraw();
            }

            indexPopup.dismiss();
            ivIndex.setSelected(false);
        }
    }

    /**
     * Queues parsing on the single worker thread; exceptions are caught and logged so one bad
     * batch does not stop later ones.
     */
    private void applyKlineDataAsync(ChartData chartData, boolean singleRequestToBind) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d("KLineFullActivity", "线程池更新K线：" + Thread.currentThread().getName() + "-线程id：" + Thread.currentThread().getId());
                    applyKlineData(chartData, singleRequestToBind);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("KLineFullActivity", "线程池-ERROR：" + e.getMessage());
                }
            }
        };

        // After shutdownExecutor the field is null, so later batches are dropped.
        if (klineExecutor != null && !klineExecutor.isShutdown()) {
            klineExecutor.execute(task);
        }
    }

    /**
     * Turns raw rows into KLineEntry objects, stores the list and asks the handler to draw it;
     * which branch runs depends on the connection state, singleRequestToBind and firstFullUpdate.
     */
    @SuppressLint("SimpleDateFormat")
    private void applyKlineData(ChartData chartData, boolean singleRequestToBind) {
        // A missing body shows the no-data state and leaves the stored list as it was.
        if (chartData == null || chartData.getChartData() == null) {
            if (kLineChartView != null) kLineChartView.showNoData();

            return;
        }

        // After a login reset, the reload flag is consumed here and chartReady is set again if the
        // adapter exists.
        if (isPendingFullReload()) {
            setPendingFullReload(false);
            if (klineAdapter != null) {
                setChartReady(true);
            }
        }

        List<KLineEntry> dataList = new ArrayList<>();

        // Columns differ by source: HTTP rows give time, open, close, high, low and volume at
        // indices 0, 3, 4, 5, 6 and 7; socket rows give time, open, high, low, close and volume at
        // 0 to 5.
        String[][] result = chartData.getChartData();
        //ws-K线,连接时走特定模式
        if (WsConnectionState.connected) {
            // Index of the last candle in the incremental branch; stays 0 elsewhere.
            int listSize = 0;
            // Full load before subscribing: rows use the HTTP column layout and timestamps in
            // seconds, multiplied by 1000 for formatting.
            if (singleRequestToBind) {
                for (String[] strings : result) {
                    KLineEntry entity = new KLineEntry();
                    // For example a row time of 1234567890 is formatted as 1234567890000 ms.
                    long currentTimestamp = Long.parseLong(strings[0]);

                    String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(currentTimestamp * 1000);
                    entity.setDateTime(dateTime);

                    String shortDateTime = new SimpleDateFormat("MM-dd HH:mm").format(currentTimestamp * 1000);
                    entity.setShortDateTime(shortDateTime);

                    String currentTime = new SimpleDateFormat("HH:mm").format(currentTimestamp * 1000);
                    entity.setTime(currentTime);

                    String currentDate = new SimpleDateFormat("MM/dd").format(currentTimestamp * 1000);
                    entity.setDay(currentDate);

                    // K线类型设置
                    entity.setTime(currentTimestamp);
                    // Periods up to four hours are tagged "single" and periods from six hours up
                    // "week".
                    switch (currentPeriod) {
                        case M15:
                        case Min1:
                        case M1:
                        case M3:
                        case M5:
                        case M30:
                        case H1:
                        case H2:
                        case H4:
                            entity.setPeriodType("single");
                            break;
                        case H6:
                        case H12:
                        case D1:
                        case D3:
                        case W1:
                        case Mon1:
                            entity.setPeriodType("week");
                            break;
                    }

                    // Open and close come from columns 3 and 4, high and low from 5 and 6.
                    entity.setOpen(Double.parseDouble(strings[3]));
                    entity.setClose(Double.parseDouble(strings[4]));
                    entity.setHigh(Double.parseDouble(strings[5]));
                    entity.setLow(Double.parseDouble(strings[6]));

                    // Volume is rounded through NumberUtil2.format and parsed back to a double.
                    entity.setVolume(Double.parseDouble(NumberUtil2.format(Double.parseDouble(strings[7]))));

                    dataList.add(entity);
                }
            } else if (isFirstFullUpdate()) {
                // First socket push after unbindKlineSubscription: replaces the whole list and
                // clears firstFullUpdate so later pushes take the incremental branch.
                LogUtil.d("KLineFullActivity", "KLine首次全量更新:" + result.length);

                setFirstFullUpdate(false);

                for (String[] strings : result) {
                    KLineEntry entity = new KLineEntry();
                    // Socket row times are formatted as given, with no multiplication by 1000.
                    long currentTimestamp = Long.parseLong(strings[0]);

                    String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(currentTimestamp);
                    entity.setDateTime(dateTime);

                    String shortDateTime = new SimpleDateFormat("MM-dd HH:mm").format(currentTimestamp);
                    entity.setShortDateTime(shortDateTime);

                    String currentTime = new SimpleDateFormat("HH:mm").format(currentTimestamp);
                    entity.setTime(currentTime);

                    String currentDate = new SimpleDateFormat("MM/dd").format(currentTimestamp);
                    entity.setDay(currentDate);

                    // K线类型设置
                    entity.setTime(currentTimestamp);
                    switch (currentPeriod) {
                        case M15:
                        case Min1:
                        case M1:
                        case M3:
                        case M5:
                        case M30:
                        case H1:
                        case H2:
                        case H4:
                            entity.setPeriodType("single");
                            break;
                        case H6:
                        case H12:
                        case D1:
                        case D3:
                        case W1:
                        case Mon1:
                            entity.setPeriodType("week");
                            break;
                    }

                    // Socket layout: open, high, low and close at 1 to 4 and volume at 5.
                    entity.setOpen(Double.parseDouble(strings[1]));
                    entity.setHigh(Double.parseDouble(strings[2]));
                    entity.setLow(Double.parseDouble(strings[3]));
                    entity.setClose(Double.parseDouble(strings[4]));

                    entity.setVolume(Double.parseDouble(NumberUtil2.format(Double.parseDouble(strings[5]))));

                    dataList.add(entity);
                }
            } else {
                // 增量更新
                dataList = new ArrayList<>(getKlineDataList());

                // Works on a shallow copy, so the last KLineEntry updated below is the same object
                // the previous list holds; lists with fewer than two candles are kept unchanged.
                listSize = dataList.size() - 1;
                if (listSize > 0) {
                    String goalTimestamp;
                    // A 10-digit stored time is scaled to ms before comparing, so 1234567890
                    // becomes "1234567890000".
                    if (String.valueOf(dataList.get(dataList.size() - 1).getTimestamp()).length() == 10)
                        goalTimestamp = String.valueOf(dataList.get(dataList.size() - 1).getTimestamp() * 1000);
                    else
                        goalTimestamp = String.valueOf(dataList.get(dataList.size() - 1).getTimestamp());

                    // Pushes with more than three rows are logged and ignored, keeping the list as
                    // it was.
                    if (chartData.getChartData().length <= 3) {
                        for (int i = 0; i < chartData.getChartData().length; i++) {
                            String requestTimestamp = chartData.getChartData()[i][0];
                            // A row whose time equals the last candle's replaces that candle's
                            // values, updating the open candle in place.
                            if (goalTimestamp.equals(String.valueOf(requestTimestamp))) {
                                //相同时间戳，只更新K线最新一项
                                KLineEntry entity = dataList.get(listSize);
                                long currentTimestamp = Long.parseLong(chartData.getChartData()[i][0]);

                                String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(currentTimestamp);
                                entity.setDateTime(dateTime);

                                String shortDateTime = new SimpleDateFormat("MM-dd HH:mm").format(currentTimestamp);
                                entity.setShortDateTime(shortDateTime);

                                String currentTime = new SimpleDateFormat("HH:mm").format(currentTimestamp);
                                entity.setTime(currentTime);

                                String currentDate = new SimpleDateFormat("MM/dd").format(currentTimestamp);
                                entity.setDay(currentDate);

                                // K线类型设置
                                entity.setTime(currentTimestamp);
                                switch (currentPeriod) {
                                    case M15:
                                    case Min1:
                                    case M1:
                                    case M3:
                                    case M5:
                                    case M30:
                                    case H1:
                                    case H2:
                                    case H4:
                                        entity.setPeriodType("single");
                                        break;
                                    case H6:
                                    case H12:
                                    case D1:
                                    case D3:
                                    case W1:
                                    case Mon1:
                                        entity.setPeriodType("week");
                                        break;
                                }

                                entity.setOpen(Double.parseDouble(chartData.getChartData()[i][1]));
                                entity.setHigh(Double.parseDouble(chartData.getChartData()[i][2]));
                                entity.setLow(Double.parseDouble(chartData.getChartData()[i][3]));
                                entity.setClose(Double.parseDouble(chartData.getChartData()[i][4]));

                                entity.setVolume(Double.parseDouble(NumberUtil2.format(Double.parseDouble(chartData.getChartData()[i][5]))));

                                dataList.set(dataList.size() - 1, entity);

                                LogUtil.d("KLineFullActivity", "增量更新-相同时间戳，K线数据更新-result：" + Arrays.toString(chartData.getChartData()[i]));
                            } else {
                                // Only rows at or after the last candle are used; older rows are
                                // ignored.
                                if (Long.parseLong(requestTimestamp) >= Long.parseLong(goalTimestamp)) {
                                    LogUtil.d("KLineFullActivity", "增量更新-不同时间戳，K线数据更新-add：" + "-list.time:" + dataList.get(dataList.size() - 1).getTimestamp() + "-result:" + Arrays.toString(chartData.getChartData()[i]));

                                    //不同时间戳，需要add
                                    KLineEntry entity = new KLineEntry();

                                    long currentTimestamp = Long.parseLong(chartData.getChartData()[i][0]);

                                    String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(currentTimestamp);
                                    entity.setDateTime(dateTime);

                                    String shortDateTime = new SimpleDateFormat("MM-dd HH:mm").format(currentTimestamp);
                                    entity.setShortDateTime(shortDateTime);

                                    String currentTime = new SimpleDateFormat("HH:mm").format(currentTimestamp);
                                    entity.setTime(currentTime);

                                    String currentDate = new SimpleDateFormat("MM/dd").format(currentTimestamp);
                                    entity.setDay(currentDate);

                                    // K线类型设置
                                    entity.setTime(currentTimestamp);
                                    switch (currentPeriod) {
                                        case M15:
                                        case Min1:
                                        case M1:
                                        case M3:
                                        case M5:
                                        case M30:
                                        case H1:
                                        case H2:
                                        case H4:
                                            entity.setPeriodType("single");
                                            break;
                                        case H6:
                                        case H12:
                                        case D1:
                                        case D3:
                                        case W1:
                                        case Mon1:
                                            entity.setPeriodType("week");
                                            break;
                                    }

                                    entity.setOpen(Double.parseDouble(chartData.getChartData()[i][1]));
                                    entity.setHigh(Double.parseDouble(chartData.getChartData()[i][2]));
                                    entity.setLow(Double.parseDouble(chartData.getChartData()[i][3]));
                                    entity.setClose(Double.parseDouble(chartData.getChartData()[i][4]));

                                    entity.setVolume(Double.parseDouble(NumberUtil2.format(Double.parseDouble(chartData.getChartData()[i][5]))));

                                    // The new candle is inserted at index size - 1, before the
                                    // current last entry, and the first entry is removed so the
                                    // length stays the same; [a, b, c] plus d gives [a, b, d, c],
                                    // then [b, d, c].
                                    dataList.add(dataList.size() - 1, entity);

                                    //移除第一项
                                    dataList.remove(0);
                                }
                            }
                        }
                    } else {
                        // Oversized pushes leave the copied list unchanged.
                        LogUtil.d("KLineFullActivity", "WebSocket-KLine-数据异常");
                    }
                }
            }
        } else {
            //http-K线
            for (String[] strings : result) {
                // Disconnected path: every HTTP response rebuilds the whole list with the HTTP
                // layout and times in seconds.
                KLineEntry entity = new KLineEntry();
                long currentTimestamp = Long.parseLong(strings[0]);

                String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(currentTimestamp * 1000);
                entity.setDateTime(dateTime);

                String shortDateTime = new SimpleDateFormat("MM-dd HH:mm").format(currentTimestamp * 1000);
                entity.setShortDateTime(shortDateTime);

                String currentTime = new SimpleDateFormat("HH:mm").format(currentTimestamp * 1000);
                entity.setTime(currentTime);

                String currentDate = new SimpleDateFormat("MM/dd").format(currentTimestamp * 1000);
                entity.setDay(currentDate);

                // K线类型设置
                entity.setTime(currentTimestamp);
                switch (currentPeriod) {
                    case M15:
                    case Min1:
                    case M1:
                    case M3:
                    case M5:
                    case M30:
                    case H1:
                    case H2:
                    case H4:
                        entity.setPeriodType("single");
                        break;
                    case H6:
                    case H12:
                    case D1:
                    case D3:
                    case W1:
                    case Mon1:
                        entity.setPeriodType("week");
                        break;
                }

                entity.setOpen(Double.parseDouble(strings[3]));
                entity.setClose(Double.parseDouble(strings[4]));
                entity.setHigh(Double.parseDouble(strings[5]));
                entity.setLow(Double.parseDouble(strings[6]));

                entity.setVolume(Double.parseDouble(NumberUtil2.format(Double.parseDouble(strings[7]))));

                dataList.add(entity);
            }
        }

        // Every branch's list goes through ChartListCache.sortByTime and DataHelper.calculate
        // before it is stored.
        ChartListCache.sortByTime(dataList);
        DataHelper.calculate(dataList);

        // The list is stored before the draw message is sent, so updateChartData reads the new
        // list.
        setKlineDataList(dataList);

        // Drawing is handed to the handler, and an earlier pending draw message is dropped since
        // it would read the same field.
        Message messageWs = new Message();
        messageWs.what = msgUpdateKline;
        handler.removeMessages(messageWs.what);
        handler.sendMessage(messageWs);

        // After a full load the kline channel is bound only if the activity is still resumed, so a
        // late response does not subscribe while paused.
        if (singleRequestToBind && resumed) {
            LogUtil.d("KLineFullActivity", "http首次全量填充数据，再绑定增量K线数据-singleRequestToBind:" + singleRequestToBind);

            Message messageWs2 = new Message();
            messageWs2.what = msgBindKline;
            // Uses the first row's time in seconds times 1000, or "0" when there are no rows.
            String currentTimestamp = result != null && result.length > 0 ? (String.valueOf(Long.parseLong(result[0][0]) * 1000)) : "0";
            messageWs2.obj = currentTimestamp;
            handler.removeMessages(messageWs2.what);
            handler.sendMessage(messageWs2);

            //需要绑定
            setBindPending(true);
        }
    }

    /**
     * Shows the HTTP ticker's last price and rise rate.
     */
    private void applyTicker(TickerData tickerData) {
        if (tickerData != null) {
            LogUtil.d("KLineFullActivity", "UPDATE_PRICE-HTTP");

            updatePrice(tickerData.getLast());
            updateRate(NumberFormatter.formatPercent(tickerData.getRiseRate()));
        }
    }

    /**
     * Wraps the socket rows in a ChartData so both sources go through applyKlineDataAsync.
     */
    private ChartData toChartData(WsKlineBean wsKlineBean) {
        ChartData chartData = new ChartData();
        chartData.setChartData(wsKlineBean.getData());
        return chartData;
    }

    /**
     * Colors the rate badge and sets its text: a rate containing "-" counts as falling; with color
     * style 1 rising is red and falling green, otherwise reversed.
     */
    private void updateRate(String rate) {
        if (tvRate != null) {
            if (!rate.equals(emptyValue)) {
                // The placeholder "--" is checked before this, so it gets the rising color even
                // though it contains "-".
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
     * Queues socket rows with singleRequestToBind false, so they go to the first-full or
     * incremental branch; the log line only records the connection state.
     */
    private void updateKlineFromWs(ChartData chartData) {
        if (WsConnectionState.connected) {
            LogUtil.d("KLineFullActivity", "updateKLineWsSendMessage-WS");
        } else {
            LogUtil.d("KLineFullActivity", "updateKLine-HTTP");
        }

        applyKlineDataAsync(chartData, false);
    }

    /**
     * Socket tickers are shown only while connected.
     */
    private void applyTickerBean(TickerBean tickerBean) {
        if (WsConnectionState.connected) {
            LogUtil.d("KLineFullActivity", "UPDATE_PRICE-WS");

            if (tickerBean != null) {
                updatePrice(tickerBean.getData().getLast());
                updateRate(NumberFormatter.formatPercent(tickerBean.getData().getRiseRate()));
            }
        }
    }

    /**
     * Normalizes the price text, formats it to priceDecimals, colors it against the previous price
     * and stores it as the new previous price.
     */
    private void updatePrice(String price) {
        if (tvPrice != null) {
            // A comma or full-width comma becomes a decimal point, so "1,25" becomes "1.25"; any
            // other invalid text becomes "0".
            if (!DecimalUtils.isValidDecimal(price)) {
                if (price.contains(",")) {
                    price = price.replace(",", ".");
                } else if (price.contains("，")) {
                    price = price.replace("，", ".");
                } else {
                    //最新价是字母等特殊
                    price = "0";
                }
            }

            // Formatting happens before the comparison, so both sides of the comparison carry the
            // same number of decimals.
            formattedPrice = NumberUtil2.format(Double.parseDouble(price), priceDecimals);

            // An equal price counts as rising; with color style 1 rising is red and falling green,
            // otherwise reversed.
            if (!lastPrice.equals(emptyValue)) {
                if (SettingsManager.getInstance().getColorStyle() == 1) {
                    if (Double.parseDouble(formattedPrice) >= Double.parseDouble(lastPrice)) {
                        tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                    } else {
                        tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                    }
                } else {
                    if (Double.parseDouble(formattedPrice) >= Double.parseDouble(lastPrice)) {
                        tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                    } else {
                        tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                    }
                }
            } else {
                // The first price after a reset has nothing to compare with and uses the rising
                // color.
                if (SettingsManager.getInstance().getColorStyle() == 1) {
                    tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                } else {
                    tvPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                }
            }

            tvPrice.setText(formattedPrice);

            lastPrice = formattedPrice;
        }
    }

    /**
     * Returns the part before "_kline_", so "abcxyz_kline_15min" gives "abcxyz"; null or no marker
     * gives "defaultMarket".
     */
    private String parseMarketFromChannel(String channelName) {
        String sendMarket = "defaultMarket";
        if (channelName != null) {
            try {
                if (channelName.contains("_kline_".toLowerCase())) {
                    sendMarket = channelName.split("_kline_")[0];
                }
            } catch (Exception e) {
                LogUtil.e("KLineFullActivity", "截取失败");
            }
        }

        return sendMarket;
    }

    /**
     * Returns what follows the last underscore after "_kline_", so "abcxyz_kline_15min" gives
     * "15min"; null or no marker gives "defaultTime".
     */
    private String parseKlineTime(String channelName) {
        String sendTime = "defaultTime";
        if (channelName != null) {
            try {
                if (channelName.contains("_kline_".toLowerCase())) {
                    sendTime = channelName.split("_kline_")[1];
                    sendTime = sendTime.substring(sendTime.lastIndexOf("_") + 1);
                }
            } catch (Exception e) {
                LogUtil.e("KLineFullActivity", "截取失败");
            }
        }

        return sendTime;
    }

    /**
     * Returns what follows "top_single_", so "top_single_abcxyz" gives "abcxyz"; null or no marker
     * gives "defaultTickerMarket".
     */
    private String parseTickerMarket(String channelName) {
        String sendMarket = "defaultTickerMarket";
        if (channelName != null) {
            try {
                if (channelName.contains("top_single_".toLowerCase())) {
                    sendMarket = channelName.split("top_single_")[1];
                }
            } catch (Exception e) {
                LogUtil.e("KLineFullActivity", "WS-Market 截取失败");
            }
        }

        return sendMarket;
    }

    /**
     * Hides every underline and shows the one at the index; out-of-range indices such as -1 leave
     * all hidden.
     */
    public void showIndicatorLine(int klineIndex) {
        for (View view : timeIndicatorViews) {
            view.setVisibility(View.INVISIBLE);
        }

        if (klineIndex > -1 && klineIndex < timeIndicatorViews.size()) {
            timeIndicatorViews.get(klineIndex).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-applies the theme colors when the base class calls onHide.
     */
    @Override
    public void onHide() {
        applyThemeColors();
    }

    private void setFirstFullUpdate(boolean firstFullUpdate) {
        this.firstFullUpdate = firstFullUpdate;
    }

    public void setPendingFullReload(boolean pendingFullReload) {
        this.pendingFullReload = pendingFullReload;
    }

    /**
     * Subscribes to the current pair's ticker channel, skipping an unresolved pair.
     */
    private void bindTickerSubscription() {
        String pairKey = getPairKey();
        String channel = "top_single_" + pairKey;
        if (!pairKey.equals(emptySymbolKey)) {
            LogUtil.d("KLineFullActivity", "bindTickerSubscription-channel:" + channel);

            WebSocketManager.getInstance().addChannel(channel);
        }
    }

    /**
     * Sets the chart's background and paint colors from the theme style, then notifies the adapter
     * so the chart redraws with them.
     */
    private void applyChartColors() {
        if (kLineChartView != null && llKlineChartBg != null) {
            if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                llKlineChartBg.setBackground(activity.getResources().getDrawable(R.drawable.item_bg_gradient_light));
                kLineChartView.setCircleBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                kLineChartView.setGridLineColor(activity.getResources().getColor(R.color.custom_attr_input_box_50_bg_color_light));
                kLineChartView.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                kLineChartView.setTimerLineColor(activity.getResources().getColor(R.color.zb_color_red));
                kLineChartView.setTimerLineCircleColor(activity.getResources().getColor(R.color.zb_color_red));
                kLineChartView.setTimerLineCircleStrokeColor(activity.getResources().getColor(R.color.custom_color_kline_timer_circle_stroke_color_light));
                kLineChartView.setTimerStartColor(activity.getResources().getColor(R.color.custom_color_kline_timer_start_text_color_light));
                kLineChartView.setTimerEndColor(activity.getResources().getColor(R.color.custom_color_kline_timer_end_text_color_light));

                // Color style 1 keeps red for rising; other styles pass green as the red color and
                // red as the green color, so rising and falling swap.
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

                // The indicator lines reuse the three MA colors: DIF, K, R, RSI1 and MA5 share one
                // color, DEA, D, RSI2 and MA10 another, and MACD, J, RSI3 and MA30 the third.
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
            } else {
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

        // The adapter may be null before setupChartView, for example when applyThemeColors runs
        // from startRequests.
        if (klineAdapter != null) {
            klineAdapter.notifyDataChanged();
        }
    }

    /**
     * Handles the four message codes on the handler thread: timer refresh, drawing the stored
     * candles, showing an HTTP ticker and binding the kline channel.
     */
    private void onHandlerMessage(Message msg) {
        if (msg.what == msgMarketRefresh) {
            // When connected the tick refreshes decimals and retries the full load only while it
            // is pending and last failed.
            if (WsConnectionState.connected) {
                applyPrecision();

                if (wsKlineError && isKlineSocketActive()) {
                    LogUtil.d("KLineFullActivity", "MESSAGE_MARKET_REFRESH-ws-singleKLineError");
                    requestKlineSingleWs();
                }
            } else {
                LogUtil.d("KLineFullActivity", "MESSAGE_MARKET_REFRESH:");

                // When disconnected and after the first refresh, each tick sends both HTTP
                // requests again, polling every three seconds.
                if (initialized) {
                    bindKlineSubscriptionStart();
                } else {
                    LogUtil.d("KLineFullActivity", "MESSAGE_MARKET_REFRESH-first");

                    // Before the first refresh only requests that still need restoring are sent,
                    // and each flag is cleared once sent, so a success is not repeated.
                    if (kLineChartView != null && kLineChartView.needsRestore()) {
                        needRestoreKline = true;
                        needRestoreData = true;
                    }

                    // The flag is cleared right after sending; a later HTTP error sets it again.
                    if (needRestoreKline) {
                        LogUtil.d("KLineFullActivity", "恢复K线数据-first");

                        requestKlineHttp();

                        needRestoreKline = false;
                    }

                    if (needRestoreData) {
                        LogUtil.d("KLineFullActivity", "恢复data数据-first");

                        requestMarketHttp();

                        needRestoreData = false;
                    }
                }
            }
        }

        // http更新K线图
        if (msg.what == msgUpdateKline) {
            // Re-reads klineDataList, which the worker thread stored before posting.
            updateChartData();
        }

        // http更新最新价、涨跌幅
        if (msg.what == msgUpdateTicker) {
            // The object is the first ticker posted by marketCallback.
            applyTicker((TickerData) msg.obj);
        }

        // 全量填充后按最后时间绑定增量K线订阅
        if (msg.what == msgBindKline) {
            // The object is the millisecond timestamp string taken from the full load.
            bindKlineChannel(String.valueOf(msg.obj));
        }
    }

    /**
     * Replaces the reference as a whole; updateChartData reads it on the handler thread.
     */
    private void setKlineDataList(List<KLineEntry> dataList) {
        this.klineDataList = dataList;
    }

    /**
     * Reloads the PlatformSet and, if TransPairsDao has both precisions, sets price and amount
     * decimals on the fields and the chart.
     */
    private void applyPrecision() {
        platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(symbol);
        // An invalid PlatformSet leaves the decimals unchanged.
        if (platformSet != null && !platformSet.isValid()) {
            return;
        }
        if (platformSet != null) {
            TransPairs transPairs = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());
            // Missing or empty precision strings trigger MarketApi.fetchAllPairs and keep the
            // current decimals, 8 by default.
            if (transPairs == null
                    || transPairs.getExchangeBixDian() == null
                    || transPairs.getExchangeBixDian().equals("")
                    || transPairs.getNumberBixDian() == null
                    || transPairs.getNumberBixDian().equals("")
                    || transPairs.getExchangeBixDian().length() <= 0) {
                MarketApi.fetchAllPairs(activity, null);
            } else {
                // Stored precisions are parsed as integers, so "2" gives two decimal places.
                priceDecimals = Integer.parseInt(transPairs.getExchangeBixDian());
                amountDecimals = Integer.parseInt(transPairs.getNumberBixDian());
                if (kLineChartView != null) {
                    kLineChartView.setPriceDecimal(priceDecimals);
                    kLineChartView.setAmountDecimal(amountDecimals);
                }

                LogUtil.d("KLineFullActivity", "getPrecision-" + platformSet.getSymbol() + "-priceDeep:" + priceDecimals + "-amountDeep" + amountDecimals);
            }
        }
    }

    /**
     * Converts currentPeriod to seconds for the kline request: 15 minutes is 60 * 15 = 900, one
     * hour 60 * 60 = 3600, four hours 14400 and one week 604800.
     */
    private void computeIntervalSeconds() {
        switch (currentPeriod) {
            case M15:
                intervalSeconds = baseIntervalSeconds * 15;
                break;
            case M1:
            case Min1:
                intervalSeconds = baseIntervalSeconds;
                break;
            case M3:
                intervalSeconds = baseIntervalSeconds * 3;
                break;
            case M5:
                intervalSeconds = baseIntervalSeconds * 5;
                break;
            case M30:
                intervalSeconds = baseIntervalSeconds * 30;
                break;
            case H1:
                intervalSeconds = baseIntervalSeconds * baseIntervalSeconds;
                break;
            case H2:
                intervalSeconds = baseIntervalSeconds * baseIntervalSeconds * 2;
                break;
            case H4:
                intervalSeconds = baseIntervalSeconds * baseIntervalSeconds * 4;
                break;
            case H6:
                intervalSeconds = baseIntervalSeconds * baseIntervalSeconds * 6;
                break;
            case H12:
                intervalSeconds = baseIntervalSeconds * baseIntervalSeconds * 12;
                break;
            case D1:
                intervalSeconds = baseIntervalSeconds * baseIntervalSeconds * 24;
                break;
            case D3:
                intervalSeconds = baseIntervalSeconds * baseIntervalSeconds * 24 * 3;
                break;
            case W1:
                intervalSeconds = baseIntervalSeconds * baseIntervalSeconds * 24 * 7;
                break;
            case Mon1:
                // One month counts as 31 days, 60 * 60 * 24 * 31 = 2678400 seconds.
                intervalSeconds = baseIntervalSeconds * baseIntervalSeconds * 24 * 31;
                break;
        }
    }
}
