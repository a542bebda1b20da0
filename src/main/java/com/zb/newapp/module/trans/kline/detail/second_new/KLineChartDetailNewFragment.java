/*
 * Shows one trading pair's chart, as candlesticks or as an order-book depth chart, and picks its
 * data source from WsConnectionState.connected. With no socket, requestKlineChart polls over HTTP,
 * driven by a 3-second Timer whose ticks reach handleRefreshMessage through FragmentHandler. With
 * a socket, requestSingleKlineAllData loads the history once; bindKlineSubscription then
 * subscribes a channel, and getMessage passes pushed candles on. Each batch is parsed by
 * applyKlineData on a single-thread executor and drawn on the main thread by updateKlineData after
 * a handler message. Boolean flags coordinate switches and first draws, and SettingsManager
 * persists the period and indicators for restoreKlinePeriod.
 */
package com.zb.newapp.module.trans.kline.detail.second_new;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.ChartData;
import com.zb.newapp.entity.MarketDepth;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.module.trans.TransBaseFragment;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChartListCache;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.view.loading.LoadingFrameLayout;
import com.zb.newapp.view.popup.MyPopupWindow;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;
import com.zb.newapp.ws.entity.WsDishBean;
import com.zb.newapp.ws.entity.WsKlineBean;
import com.garmevex.exchange.klinechart.DataHelper;
import com.garmevex.exchange.klinechart.KLineEntry;
import com.garmevex.exchange.klinechart.adapter.KLineDataAdapter;
import com.garmevex.exchange.klinechart.depth.Depth;
import com.garmevex.exchange.klinechart.depth.DepthView;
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

/**
 * 交易 - k线新版
 */
@SuppressLint("SetTextI18n")
public class KLineChartDetailNewFragment extends TransBaseFragment {

    /**
     * Views for the chart and depth containers, the period tabs with their underline views and
     * dropdown arrows, and the index and full-screen icons; this class reads them without
     * assigning them, and many uses first check them for null.
     */
    KLineChartView kLineChartView;
    LoadingFrameLayout depthLoading;
    LinearLayout llDepthView;
    LinearLayout llDepthLayout;
    LinearLayout llKlineChartBg;
    LinearLayout viewChildKline;
    View viewBottomLine;
    DepthView depthView;
    TextView tvDepthChartTitleBoxBuy;
    TextView tvDepthChartTitleBoxSell;
    TextView tvDepthChartTitleTextBuy;
    TextView tvDepthChartTitleTextSell;
    LinearLayout llSelectTimeMin;
    TextView tvSelectTimeMin;
    TextView viewIndicatorLineTimeMin;
    LinearLayout llSelectMinute;
    TextView tvSelectMinute;
    ImageView ivSelectMinute;
    TextView viewIndicatorLineMin;
    LinearLayout llSelectHour;
    TextView tvSelectHour;
    ImageView ivSelectHour;
    TextView viewIndicatorLineHour;
    LinearLayout llSelectDay;
    TextView tvSelectDay;
    ImageView ivSelectDay;
    TextView viewIndicatorLineDay;
    LinearLayout llSelectDepth;
    TextView tvSelectDepth;
    TextView viewIndicatorLineDepth;
    ImageView ivIndex;
    ImageView ivFull;

    /**
     * Option views found inside the inflated popups by the bind*Views methods; they stay null
     * until initPopups runs, and updateThemeColors, restoreKlinePeriod and the bind*Clicks methods
     * skip their work while any view they need is still null.
     */
    private TextView hour1Text;
    private TextView hour12Text;
    private TextView week1Text;
    private TextView hour2Text;
    private TextView wrText;
    private TextView bollText;
    private TextView hour6Text;
    private TextView day3Text;
    private TextView emaText;
    private TextView macdText;
    private TextView rsiText;
    private TextView maText;
    private TextView hour4Text;
    private TextView kdjText;
    private TextView day1Text;
    private TextView min1Text;
    private TextView min15Text;
    private TextView min30Text;
    private TextView min3Text;
    private TextView min5Text;
    private View indexTopLine;
    private TextView firstLineText;
    private TextView secondLineText;
    private ImageView secondaryHideIcon;
    private ImageView mainHideIcon;

    /**
     * Root layouts of the four popups, restyled for light or night theme by updateThemeColors.
     */
    private LinearLayout minutePopupLayout;
    private LinearLayout hourPopupLayout;
    private LinearLayout dayPopupLayout;
    private LinearLayout indexPopupLayout;

    /**
     * Popups built by the load*Popup methods; the minute, hour and day ones drop down from their
     * tabs, and the index popup drops down from ivIndex.
     */
    private MyPopupWindow minutePopup;
    private MyPopupWindow hourPopup;
    private MyPopupWindow dayPopup;
    private MyPopupWindow indexPopup;

    /**
     * 数据调用
     */
    private KLineDataAdapter dataAdapter;
    /**
     * Handles of the HTTP requests in flight; before replacing one, each request method calls
     * cancelRequest on the previous handle of the same kind.
     */
    private ProgressSubscriber klineSubscriber;
    private ProgressSubscriber singleSubscriber;
    /**
     * Created once in createCallbacks and reused for every request of the matching kind.
     */
    private TypedCallback klineCallback;
    private TypedCallback singleCallback;
    /**
     * Periodic refresh source; startTimer replaces it with a new Timer and stopTimer cancels it
     * and sets it to null.
     */
    private Timer refreshTimer;

    /**
     * Single worker thread, so applyKlineData runs for one batch at a time, in submission order.
     */
    private ExecutorService executor;

    private Switch themeSwitch;

    /**
     * Price and amount decimal places, 8 until updatePrecision reads the pair's values; priceDeep
     * also picks the price-axis width in updateRightWidth.
     */
    private int priceDeep = 8;
    private int amountDeep = 8;
    /**
     * periodSeconds starts at 60 × 15 = 900, which matches the M15 default; updatePeriodSeconds
     * recomputes it before each request.
     */
    private int secondsPerMinute = 60;
    private int periodSeconds = secondsPerMinute * 15;
    /**
     * Net count of timers scheduled minus timers cancelled; startTimer refuses to schedule once it
     * exceeds 100.
     */
    private int timerCount = 0;
    /**
     * Distinct Message.what codes that handleRefreshMessage tells apart: a redraw after parsing, a
     * socket subscription request, and a depth update.
     */
    private int refreshKlineWhat = 667;
    private int wsKlineWhat = 669;
    private int depthWhat = 670;
    /**
     * Set true by onResume and false by onStop; incoming pushes are ignored and the timer is not
     * restarted while it is false.
     */
    public boolean isUiVisible = true;
    /**
     * Set while a period, pair or mode switch waits for its first response; a polling response
     * that arrives while it is set is not drawn, and it then clears the flag.
     */
    public boolean switchModeFlag = false;
    /**
     * Marks that the next updateKlineData call should run the first-draw path (overscroll sizing,
     * notifyChanged, optional scroll to end); that call clears it.
     */
    private boolean isCreateFlag = false;
    /**
     * When set, the next polling response only clears it and draws nothing; onError clears it too.
     */
    private boolean switchPairFlag = false;
    /**
     * False until the first created draw in updateKlineData or a call to showDepthChart; once
     * true, created draws scroll to the end and timer ticks poll the normal way.
     */
    private boolean kLineInitFlag = false;
    /**
     * Set by onResume and cleared by onStop; polling responses are drawn only while it is true.
     */
    private boolean isTimeFlag = false;
    public boolean isMainViewScroll = false;
    /**
     * True only for the Min1 period; passed to setMainDrawLine each time the period changes.
     */
    private boolean timeType = false;
    /**
     * Starts true so that the timer ticks before the first draw issue a request; a tick that
     * issues a request clears it, and a failed polling request or a chart still showing loading
     * sets it again.
     */
    private boolean klineRequestError = true;
    private boolean dataRequestError = true;
    /**
     * Set by initView and after a failed polling request; cleared by the first polling response or
     * the first drawn depth data. While set, the reload paths leave the timer running and end with
     * switch mode off.
     */
    private boolean singleRequestFlag = false;
    /**
     * Set when the full-history request fails while its response is still wanted; with a socket
     * connected, each timer tick retries that request while this and isSingleRequest are both
     * true.
     */
    private boolean singleRequestKLineError = false;
    /**
     * True again after unsubscribeKline; the next pushed batch that is not a full load is then
     * parsed as a whole list instead of being merged.
     */
    private boolean isWsFirst = true;
    private boolean isWsAddFirst = true;
    /**
     * Gate for singleCallback: set by requestSingleKlineAllData and cleared by the first
     * successful response, so later responses to the same request are ignored.
     */
    private boolean isSingleRequest = true;
    /**
     * Set by markKlineUpdated; applyKlineData consumes it and sets the created flag again, so the
     * next draw takes the first-draw path.
     */
    private boolean resetKline = false;

    /**
     * Cleared by hideDepthLoadingDelayed once the depth view becomes visible.
     */
    private boolean depthLoaded;

    /**
     * Filled by collectIndicatorViews; its order gives the indexes that showIndicator takes: 0
     * time-share, 1 minute, 2 hour, 3 day, 4 depth.
     */
    private List<View> indicatorViews = new ArrayList<>();
    /**
     * selectIndicatorOption marks the item at selectIndex as selected, but only when that index is
     * inside this list.
     */
    private List<View> selectorViews = new ArrayList<>();

    /**
     * Rows asked for by each polling request; the one-time full-history request asks for 2000
     * instead.
     */
    private int requestSize = 1000;

    /**
     * Defaults used until restoreKlinePeriod reads the saved choice.
     */
    private KLinePeriod period = KLinePeriod.M15;
    private TimeSelectType timeSelectType = TimeSelectType.MINUTE;
    private DisplayMode displayMode = DisplayMode.KLINE;

    /**
     * Pair currently shown; set from the arguments or by applyPlatformSet and used for the decimal
     * lookup.
     */
    protected PlatformSet platformSet;

    /**
     * Current parsed candles; setKlineEntries replaces the whole list from the executor thread,
     * and updateKlineData reads it on the main thread after the redraw message.
     */
    private List<KLineEntry> klineEntries = new ArrayList<>();

    /**
     * 定时器
     */
    private int refreshWhat = 666;

    /**
     * Receives timer ticks, parsed-batch redraws, subscription requests and depth updates, so all
     * of them reach the views on the handler's thread.
     */
    FragmentHandler fragmentHandler = new FragmentHandler(this);

    /**
     * Period names are saved under KLINE_NEW_DATA_TYPE through String.valueOf, which gives the
     * constant's name, and restoreKlinePeriod matches those names back. Min1 and M1 both mean 60
     * seconds and "1min"; only Min1 draws the main chart as a line. DEPTH marks depth mode and is
     * no candle period.
     */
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

    /**
     * Which selector tab group, minute, hour or day, the current period belongs to; it picks which
     * labels and underline are updated.
     */
    enum TimeSelectType {
        MINUTE,
        HOUR,
        DAY
    }

    /**
     * Chooses whether requests, pushes and refreshes go to the candle chart or to the depth chart.
     */
    enum DisplayMode {
        KLINE,
        DEPTH
    }

    /**
     * 根据 K线种类 改变 秒数
     */
    private void updatePeriodSeconds() {
        // Derives the period length in seconds from secondsPerMinute: H4 = 60 × 60 × 4 = 14400, D3
        // = 60 × 60 × 24 × 3 = 259200, Mon1 = 31 days = 2678400. DEPTH falls to default and keeps
        // the previous value.
        switch (period) {
            case Min1:
            case M1:
                periodSeconds = secondsPerMinute;
                break;
            case M3:
                periodSeconds = secondsPerMinute * 3;
                break;
            case M5:
                periodSeconds = secondsPerMinute * 5;
                break;
            case M15:
                periodSeconds = secondsPerMinute * 15;
                break;
            case M30:
                periodSeconds = secondsPerMinute * 30;
                break;
            case H1:
                periodSeconds = secondsPerMinute * secondsPerMinute;
                break;
            case H2:
                periodSeconds = secondsPerMinute * secondsPerMinute * 2;
                break;
            case H4:
                periodSeconds = secondsPerMinute * secondsPerMinute * 4;
                break;
            case H6:
                periodSeconds = secondsPerMinute * secondsPerMinute * 6;
                break;
            case H12:
                periodSeconds = secondsPerMinute * secondsPerMinute * 12;
                break;
            case D1:
                periodSeconds = secondsPerMinute * secondsPerMinute * 24;
                break;
            case D3:
                periodSeconds = secondsPerMinute * secondsPerMinute * 24 * 3;
                break;
            case W1:
                periodSeconds = secondsPerMinute * secondsPerMinute * 24 * 7;
                break;
            case Mon1:
                periodSeconds = secondsPerMinute * secondsPerMinute * 24 * 31;
                break;
            default:
                break;
        }
    }

    /**
     * 更新几位小数
     */
    private void updatePrecision() {

        // With no pair loaded, the decimal lookup is skipped and only the depth view is updated
        // below with the current values.
        if (platformSet != null) {

            if (!platformSet.isValid()) {
                return;
            }

            // Decimal counts come from the stored pair record that TransPairsDao returns for the
            // symbol.
            TransPairs transPairs = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());

            // If the pair record or either decimal string is missing or empty, or the chart view
            // is absent, a fresh platform-set fetch is requested instead, and the previous
            // decimals stay.
            if (transPairs == null || null == kLineChartView || transPairs.getExchangeBixDian() == null || transPairs.getExchangeBixDian().equals("") || transPairs.getNumberBixDian() == null || transPairs.getNumberBixDian().equals("")) {
                MarketApi.fetchPlatformSets(activity, null);
            } else {
                // Both decimal strings are parsed as plain integers, so a record saying 2 and 4
                // gives two price decimals and four amount decimals.
                priceDeep = Integer.parseInt(transPairs.getExchangeBixDian());
                amountDeep = Integer.parseInt(transPairs.getNumberBixDian());
                // 设置k线图精度
                kLineChartView.setPriceDecimal(priceDeep);
                kLineChartView.setAmountDecimal(amountDeep);
                LogUtil.d("KLineChartDetailNewFragment", "getPrecision-" + platformSet.getSymbol() + "-priceDeep:" + priceDeep + "-amountDeep" + amountDeep);
            }
        }

        // The depth view gets the decimals even when the lookup was skipped or failed, in which
        // case it gets the previous values, 8 by default; its detail titles include pairCode.
        if (depthView != null) {
            depthView.setAmountDeep(amountDeep);
            depthView.setPriceDeep(priceDeep);
            depthView.setDetailPriceTitle(activity.getResources().getString(R.string.depth_view_click_price) + "（" + pairCode + "）" + "：");
            depthView.setDetailVolumeTitle(activity.getResources().getString(R.string.depth_view_click_vol) + "：");
        }
    }

    private void syncKlineSettings() {
        // The stored flag defaults to true, so registerAndApplyTheme runs only until this first
        // pass writes false; the color update below runs every time.
        if (SettingsManager.getInstance().getBoolean("KLINE_NEW_SYNC_FLAG", true)) {
            registerAndApplyTheme();

            SettingsManager.getInstance().putBoolean("KLINE_NEW_SYNC_FLAG", false);
        }
        // 更新日夜间主题颜色设置
        updateThemeColors();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void registerTouchListener() {
        if (kLineChartView != null) {

            // The listener only logs and returns false, so the chart view still receives and
            // handles every touch itself.
            kLineChartView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogUtil.d("KLineChartDetailNewFragment", "ACTION_DOWN");
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogUtil.d("KLineChartDetailNewFragment", "ACTION_MOVE");
                            break;
                        // This case has no break, so an up event logs both the up and the cancel
                        // line.
                        case MotionEvent.ACTION_UP:
                            LogUtil.d("KLineChartDetailNewFragment", "ACTION_UP");
                        case MotionEvent.ACTION_CANCEL:
                            LogUtil.d("KLineChartDetailNewFragment", "ACTION_CANCEL");
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Inflates the layout, builds the popup around it, then binds the option views and their
     * clicks; the inflated view has no parent, so its size comes from the builder's WRAP_CONTENT.
     */
    private void loadMinutePopup() {
        View minutePopupView = getLayoutInflater().inflate(R.layout.popup_kline_select_minute, null);
        MyPopupWindow.Builder minuteBuilder = MyPopupWindow.Builder.create(activity, minutePopupView);
        minuteBuilder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        minuteBuilder.setDimAmount(1);
        minuteBuilder.setFocusable(true);
        minuteBuilder.setAnimationStyle(R.style.LeftTopPopAnim);
        minuteBuilder.setAnimated(false);
        minutePopup = minuteBuilder.build();
        bindMinuteViews(minutePopupView);
    }

    /**
     * Same steps as the minute popup, for the hour options.
     */
    private void loadHourPopup() {
        View hourPopupView = getLayoutInflater().inflate(R.layout.popup_kline_select_hour, null);
        MyPopupWindow.Builder hourBuilder = MyPopupWindow.Builder.create(activity, hourPopupView);
        hourBuilder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hourBuilder.setDimAmount(1);
        hourBuilder.setFocusable(true);
        hourBuilder.setAnimationStyle(R.style.LeftTopPopAnim);
        hourBuilder.setAnimated(false);
        hourPopup = hourBuilder.build();
        bindHourViews(hourPopupView);
    }

    /**
     * Same steps as the minute popup, for the day and week options.
     */
    private void loadDayPopup() {
        View dayPopupView = getLayoutInflater().inflate(R.layout.popup_kline_select_day, null);
        MyPopupWindow.Builder dayBuilder = MyPopupWindow.Builder.create(activity, dayPopupView);
        dayBuilder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dayBuilder.setDimAmount(1);
        dayBuilder.setFocusable(true);
        dayBuilder.setAnimationStyle(R.style.LeftTopPopAnim);
        dayBuilder.setAnimated(false);
        dayPopup = dayBuilder.build();
        bindDayViews(dayPopupView);
    }

    /**
     * indexPopup must be assigned before bindIndexViews runs, because bindIndexClicks returns
     * early without attaching any listener while the popup is null.
     */
    private void loadIndexPopup() {
        View indexView = getLayoutInflater().inflate(R.layout.popup_kline_index, null);
        MyPopupWindow.Builder indexBuilder = MyPopupWindow.Builder.create(activity, indexView);
        indexBuilder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indexBuilder.setDimAmount(1);
        indexBuilder.setFocusable(true);
        indexBuilder.setAnimationStyle(R.style.TopPopAnim);
        indexBuilder.setAnimated(false);
        indexPopup = indexBuilder.build();
        bindIndexViews(indexView);
    }

    /**
     * Must run before setupKLineChartView, because restoreKlinePeriod returns early while the
     * popup option views are still null.
     */
    private void initPopups() {
        loadMinutePopup();
        loadHourPopup();
        loadDayPopup();
        loadIndexPopup();
    }

    private void createCallbacks() {
        // Handles polling responses: the branches below decide whether a response is drawn or only
        // ends a pending switch.
        klineCallback = new TypedCallback<ChartData>() {
            @Override
            public void onNext(ChartData data) {
                // The first polling response ends the start-up state that singleRequestFlag marks.
                if (singleRequestFlag) {
                    singleRequestFlag = false;
                }

                // A pending pair switch consumes this one response without drawing it.
                if (switchPairFlag) { // 切换交易对重新加载数据
                    switchPairFlag = false;
                } else if (isSwitchMode()) {
                    setSwitchMode(false);
                    if (isUiVisible) {
                        startTimer();
                    }
                } else if (!isSwitchMode() && isTimeFlag) {
                    LogUtil.d("KLineChartDetailNewFragment", "UPDATE_KLINE-HTTP");
                    runKlineUpdate(data, false);
                } else {
                    LogUtil.d("KLineChartDetailNewFragment", "UPDATE_KLINE-no:正在切换不更新");
                    LogUtil.d("KLineChartDetailNewFragment", "isSwitchMode():" + isSwitchMode());
                    LogUtil.d("KLineChartDetailNewFragment", "isTimeFlag:" + isTimeFlag);
                    setSwitchMode(false);
                    if (isUiVisible) {
                        startTimer();
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                LogUtil.e("KLineChartDetailNewFragment", "onError-state:" + state + "-message:" + message);

                // After a failure, the start-up state is entered again once and the timer
                // restarted so ticks retry the request.
                if (!singleRequestFlag) {
                    singleRequestFlag = true;
                    startTimer();
                }

                // Marks the failure so that the next timer tick during a switch or before the
                // first draw issues requestKlineChart again.
                klineRequestError = true;

                if (switchPairFlag) {
                    switchPairFlag = false;
                }
                if (isSwitchMode()) {
                    setSwitchMode(false);
                }
            }
        };

        // Handles the one-time full-history response used before the socket subscription starts.
        singleCallback = new TypedCallback<ChartData>() {
            @Override
            public void onNext(ChartData data) {
                // Only the first response after requestSingleKlineAllData is used; clearing the
                // gate makes any later one a no-op.
                if (isSingleRequest()) { // 仅仅第一次
                    LogUtil.d("KLineChartDetailNewFragment", "UPDATE_KLINE-WS");
                    LogUtil.i("KLineChartDetailNewFragment", "doSingleRequestKLineAllData-K线首次取HTTP全量数据");
                    setSingleRequest(false);
                    singleRequestKLineError = false;
                    // true marks a full load, so applyKlineData parses second-based rows and then
                    // asks for the socket channel to be bound.
                    runKlineUpdate(data, true);
                }
            }

            @Override
            public void onError(int state, String message) {
                LogUtil.e("KLineChartDetailNewFragment", "mKLineOnNextWs-onError-state:" + state + "-message:" + message);
                // The timer is restarted so handleRefreshMessage can retry while the error flag
                // and the gate are both set.
                if (isSingleRequest()) {
                    singleRequestKLineError = true;
                    startTimer();
                }
            }
        };
    }

    private void bindViewListeners() {
        // Selection changes on the chart are received and ignored.
        kLineChartView.setOnSelectedChangedListener(new BaseKLineChartView.OnKLineSelectedListener() {
            @Override
            public void onSelectedChanged(BaseKLineChartView view, Object point, int index) {
            }
        });

        // Tapping the time-share tab switches to the Min1 line chart through setTimeMinSelected.
        llSelectTimeMin.setOnClickListener(v -> onTimeMinClick());

        // The period tabs only open their dropdowns; the period changes later, when an option
        // inside calls selectIndicatorOption.
        llSelectMinute.setOnClickListener(v -> {
            if (minutePopup != null) {
                minutePopup.showDropDown(v, 2, 3, 0, 0);
            }
        });

        llSelectHour.setOnClickListener(v -> {
            if (hourPopup != null) {
                hourPopup.showDropDown(v, 2, 3, 0, 0);
            }
        });

        llSelectDay.setOnClickListener(v -> {
            if (dayPopup != null) {
                dayPopup.showDropDown(v, 2, 3, 0, 0);
            }
        });


        // true records that the switch came from the depth tab.
        llSelectDepth.setOnClickListener(v -> showDepthChart(true));
    }

    // 类的带有外部类引用的静态内部类，防止内存泄漏
    public static class FragmentHandler extends Handler {

        private WeakReference<Fragment> fragmentRef;

        FragmentHandler(Fragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the fragment has been collected or is being removed; the
            // cast requires the handler to be built with this fragment class.
            if (null != fragmentRef && null != fragmentRef.get()
                    && !fragmentRef.get().isRemoving()) {
                ((KLineChartDetailNewFragment) fragmentRef.get()).handleRefreshMessage(msg);
            }
        }
    }

    private boolean isCreated() {
        return isCreateFlag;
    }

    private boolean isSingleRequest() {
        return isSingleRequest;
    }

    private boolean isWsFirst() {
        return isWsFirst;
    }

    private void setCreated(boolean created) {
        isCreateFlag = created;
    }

    private void setSingleRequest(boolean singleRequest) {
        isSingleRequest = singleRequest;
    }

    /**
     * Public setter for the flag that markKlineUpdated sets and applyKlineData consumes.
     */
    public void setResetKline(boolean reset) {
        resetKline = reset;
    }

    /**
     * Read by the callbacks, the timer handler and updateDepth to decide whether a response is
     * drawn.
     */
    public boolean isSwitchMode() {
        return switchModeFlag;
    }

    public void setSwitchMode(boolean switchMode) {
        switchModeFlag = switchMode;
    }

    /**
     * K线数据更新
     */
    private synchronized void updateKlineData() {
        // Runs on the handler's thread after applyKlineData posts the redraw code; the method is
        // synchronized on this fragment.
        if (kLineChartView == null || dataAdapter == null) {

            return;
        }

        // The adapter always gets the latest list, also on calls that skip the first-draw steps
        // below.
        dataAdapter.setData(getKlineEntries());

        // First draw only: when the candles do not fill one screen, the chart gets an overscroll
        // range equal to the empty slots plus right margin minus half the dot radius; with 60
        // slots, 20 candles, width 10, margin 50 and radius 8 that is 40 × 10 + 50 − 4 = 446.
        if (isCreated() && getKlineEntries() != null) {
            int dataSize = getKlineEntries().size();
            int candleSize = kLineChartView.getOneScreenMaxCandleSize();
            float candleWidth = kLineChartView.getCandleWidth();
            if (dataSize < candleSize) {
                float scrollRange = (candleSize - dataSize) * candleWidth + kLineChartView.getMinRightWidth() - kLineChartView.getCircleRadius() / 2.0f;
                kLineChartView.setOverScrollRange(scrollRange);
                kLineChartView.setLessData(true);
            } else {
                kLineChartView.setLessData(false);
                // 更新右侧留白
                updateRightWidth();
            }
        }

        // Both branches do the same thing: only a created draw calls notifyChanged, and it then
        // clears the created flag.
        if (WsConnectionState.connected) {
            if (isCreated()) {

                kLineChartView.notifyChanged();
                // The very first created draw leaves the scroll position alone; later created
                // draws, for example after a period switch, scroll to the newest candle.
                if (kLineInitFlag) {

                    kLineChartView.scrollToEnd();

                }
                kLineInitFlag = true;
                setCreated(false);

            }
        } else {
            if (isCreated()) {
                kLineChartView.notifyChanged();
                if (kLineInitFlag) {
                    kLineChartView.scrollToEnd();
                }
                kLineInitFlag = true;
                setCreated(false);
            }
        }
    }

    /**
     * Makes both the next parsed batch and the next draw take the first-draw path; runs when a
     * login-reset message arrives.
     */
    private void markKlineUpdated() {
        setCreated(true);
        setResetKline(true);
    }

    /**
     * K线图右侧留白
     */
    private void updateRightWidth() {

        // Picks the axis width from priceDeep: up to 4 decimals gives 78dp, 5–6 gives 85, 7–8
        // gives 92, 9–10 gives 108, 11–12 gives 120, 13–15 gives 135, and 16 or more keeps the
        // 78dp set first.
        if (kLineChartView != null) {

            float rightWidth = DensityUtil.dp2px(activity, 78);

            if (priceDeep <= 2) {
                rightWidth = DensityUtil.dp2px(activity, 78);
            } else if (priceDeep <= 4) {
                rightWidth = DensityUtil.dp2px(activity, 78);
            } else if (priceDeep <= 6) {
                rightWidth = DensityUtil.dp2px(activity, 85);
            } else if (priceDeep <= 8) {
                rightWidth = DensityUtil.dp2px(activity, 92);
            } else if (priceDeep <= 10) {
                rightWidth = DensityUtil.dp2px(activity, 108);
            } else if (priceDeep <= 12) {
                rightWidth = DensityUtil.dp2px(activity, 120);
            } else if (priceDeep <= 15) {
                rightWidth = DensityUtil.dp2px(activity, 135);
            }

            // The same pixel value serves as overscroll range and as right margin.
            kLineChartView.setOverScrollRange(rightWidth);
            kLineChartView.setRightWidth(rightWidth);
        }
    }

    /**
     * Full reload of the current pair and period, run when a video-auth or video-status message
     * arrives.
     */
    private void reloadKlineData() {

        resetViews();

        clearChartData();

        // Once polling has delivered, the reload enters switch mode and stops the timer; the next
        // polling response ends the switch and restarts the timer.
        if (!singleRequestFlag) {
            setSwitchMode(true);
            stopTimer();
        }
        // Marks the coming batch for the first-draw path.
        setCreated(true);
        requestData();
        // With a socket, refreshData also fetches the full history that starts a new subscription;
        // without one, requestData above has already polled.
        if (WsConnectionState.connected) {
            refreshData();
        }
    }

    /**
     * Hides the depth content behind the loading view; hideDepthLoadingDelayed shows it again.
     */
    private void showDepthLoading() {

        if (null != depthLoading && null != llDepthView) {

            depthLoading.setVisibility(View.VISIBLE);
            llDepthView.setVisibility(View.GONE);
        }

    }

    /**
     * Switches the display mode back to candles before swapping the visible container.
     */
    private void showKlineChart() {

        if (null != llDepthLayout && null != kLineChartView) {

            setDepthMode(false, false);

            llDepthLayout.setVisibility(View.GONE);
            kLineChartView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Entry point of the time-share tab.
     */
    private void onTimeMinClick() {

        setTimeMinSelected(true);
    }

    // 同步 KLINE颜色信息
    private void updateThemeColors() {
        // Theme value 1 picks the light resources and any other value the night ones; depth colors
        // and chart colors are updated first.
        LogUtil.d("KLineChartDetailNewFragment", "updateColor");
        updateDepthColors();

        if (viewChildKline != null && viewBottomLine != null) {
            if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
                viewChildKline.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                viewBottomLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
            } else {
                viewChildKline.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                viewBottomLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
            }
        }

        updateKlineColors();

        // Popup and icon styling runs only when every view it touches exists, so a single null
        // view skips the whole block.
        if (indexPopupLayout != null && secondaryHideIcon != null && mainHideIcon != null
                && firstLineText != null && secondLineText != null && indexTopLine != null && ivIndex != null
                && ivFull != null && maText != null && emaText != null && bollText != null
                && macdText != null && kdjText != null && rsiText != null && wrText != null
                && min1Text != null && min3Text != null && min5Text != null && min30Text != null
                && hour2Text != null && hour6Text != null && hour12Text != null && day3Text != null
                && week1Text != null) {
            if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
                indexPopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_light));
                indexTopLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
                firstLineText.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_light));
                secondLineText.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_light));
                maText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                emaText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                bollText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                macdText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                kdjText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                rsiText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                wrText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                min1Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                min3Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                min5Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                min30Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                hour2Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                hour6Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                hour12Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                day3Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                week1Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                secondaryHideIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_light));
                mainHideIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_light));
                ivIndex.setImageResource(R.drawable.kline_index_click_bg_light);
                ivFull.setImageResource(R.mipmap.icon_kline_full_light);

            } else {
                indexPopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_night));
                indexTopLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
                firstLineText.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_night));
                secondLineText.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_night));
                maText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                emaText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                bollText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                macdText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                kdjText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                rsiText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                wrText.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                min1Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                min3Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                min5Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                min30Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                hour2Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                hour6Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                hour12Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                day3Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                week1Text.setTextColor(activity.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                secondaryHideIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_night));
                mainHideIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_night));
                ivIndex.setImageResource(R.drawable.kline_index_click_bg_night);
                ivFull.setImageResource(R.mipmap.icon_kline_full_night);

            }
        }

        // Minute popup backgrounds for the current theme.
        if (minutePopupLayout != null && min1Text != null && min3Text != null && min5Text != null && min15Text != null && min30Text != null) {
            if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
                minutePopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_light));
                min1Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                min3Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                min5Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                min15Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                min30Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
            } else {
                minutePopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_night));
                min1Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                min3Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                min5Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                min15Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                min30Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
            }
        }

        // Hour popup backgrounds for the current theme.
        if (hourPopupLayout != null && hour1Text != null && hour2Text != null && hour4Text != null && hour6Text != null && hour12Text != null) {
            if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
                hourPopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_light));
                hour1Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                hour2Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                hour4Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                hour6Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                hour12Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
            } else {
                hourPopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_night));
                hour1Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                hour2Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                hour4Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                hour6Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                hour12Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
            }
        }

        // Day popup backgrounds for the current theme; the guard also reads two minute option
        // views.
        if (dayPopupLayout != null && day1Text != null && day3Text != null && week1Text != null && min15Text != null && min30Text != null) {
            if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
                dayPopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_light));
                day1Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                day3Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                week1Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
            } else {
                dayPopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_night));
                day1Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                day3Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                week1Text.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
            }
        }
    }

    /**
     * 处理消息推送
     *
     * @param message 消息内容
     */
    @Override
    public void getMessage(Message message) {

        // K线消息推送
        if (MessageHub.isDepthUpdate(message)) {
            // Candle pushes are handled only while visible and in candle mode; the body is parsed
            // with Gson as a candle bean.
            if (isUiVisible) {
                String jsonMessageContent = (String) message.obj;
                WsKlineBean wsKlineBean = new Gson().fromJson(jsonMessageContent, WsKlineBean.class);
                if (displayMode == DisplayMode.KLINE) {
                    if (wsKlineBean != null) {
                        String wsReturnKLineMarket = parseKlineMarket(wsKlineBean.getChannel());
                        String wsReturnKLineTime = parseKlineTime(wsKlineBean.getChannel());
                        // The parsers return their sentinel strings when the channel has no
                        // "_kline_" part or cannot be split, and such pushes are skipped.
                        if (null != wsReturnKLineMarket && !wsReturnKLineMarket.equals("defaultKLineMarket")
                                && null != wsReturnKLineTime && !wsReturnKLineTime.equals("defaultTime")) {
                            // Drops pushes from a previous pair or period that arrive after a
                            // switch; a channel "abc_kline_15min" passes only while the symbol key
                            // is "abc" and the period is M15.
                            if (wsReturnKLineMarket.equals(getSymbolKey())) {
                                if (wsReturnKLineTime.equals(getPeriodString())) {
                                    updateKline(toChartData(wsKlineBean));
                                } else {
                                    LogUtil.d("KLineChartDetailNewFragment", getPeriodString() + "-wsReturnKLineTime：" + wsReturnKLineTime + "K线切换后脏数据过滤");
                                }
                            } else {
                                LogUtil.d("KLineChartDetailNewFragment", getSymbolKey() + "-wsReturnDishMarket:" + wsReturnKLineMarket + "交易对切换后脏数据过滤");
                            }
                        }
                    }
                }
            }
        }

        // K线盘口
        if (MessageHub.isKlineUpdate(message)) {
            // Depth pushes are handled only while visible and in depth mode; the body is parsed
            // with Gson as a depth bean.
            if (isUiVisible) {
                String jsonMessageContent = (String) message.obj;
                WsDishBean wsDishBean = new Gson().fromJson(jsonMessageContent, WsDishBean.class);
                if (displayMode == DisplayMode.DEPTH) {
                    if (wsDishBean != null) {
                        String wsReturnDishMarket = parseDepthMarket(wsDishBean.getChannel());
                        if (null != wsReturnDishMarket && !wsReturnDishMarket.equals("defaultDishMarket")) {
                            // The market parsed from the channel must equal the current symbol
                            // key, so depth from a previous pair is dropped.
                            if (wsReturnDishMarket.equals(getSymbolKey())) {
                                updateDepthMessage(toMarketDepth(wsDishBean));
                            } else {
                                LogUtil.d("KLineChartDetailNewFragment", wsReturnDishMarket + "-switchMarket:" + getSymbolKey() + "交易对切换后脏数据过滤");
                            }
                        }

                    }
                }

            }
        }


        // 深度图大盘数据推送（仅在WS未连接时）
        if (MessageHub.isMarketDepthUpdate(message)) {
            // Market-depth data delivered this way is used only without a socket, and only in
            // depth mode.
            if (!WsConnectionState.connected) {
                if (displayMode == DisplayMode.DEPTH) {
                    updateDepthMessage((MarketDepth) message.obj);
                } else {
                    LogUtil.d("KLineChartDetailNewFragment", "深度图-未展示，不更新");
                }
            }
        }

        // A login reset makes the next batch and draw take the first-draw path.
        if (MessageHub.isLoginReset(message)) {

            markKlineUpdated();
        }

        // Clears any highlighted candle and depth detail.
        if (MessageHub.isLoginFlag(message)) {

            resetCharts();
        }

        // Video auth and status messages both reload the current pair and period.
        if (MessageHub.isVideoAuth(message)) {

            reloadKlineData();
        }

        if (MessageHub.isVideoStatus(message)) {
            reloadKlineData();
        }

        // Sent by the theme switch listener; re-applies colors for the stored theme.
        if (MessageHub.isAnnouncement(message)) {
            LogUtil.d("KLineChartDetailNewFragment", "isMessageNewKlineThemeUpdate");
            updateThemeColors();
        }
    }

    /**
     * The add order fixes the showIndicator indexes 0 to 4.
     */
    private void collectIndicatorViews() {
        indicatorViews.add(viewIndicatorLineTimeMin);
        indicatorViews.add(viewIndicatorLineMin);
        indicatorViews.add(viewIndicatorLineHour);
        indicatorViews.add(viewIndicatorLineDay);
        indicatorViews.add(viewIndicatorLineDepth);
    }

    /**
     * Reads the "SYMBOL" argument and, when a visible platform set exists for it, copies its
     * currency and exchange types.
     */
    private void loadPlatformFromArgs() {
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
     * Configures the chart with a new adapter, a 4 × 4 grid, fling scrolling and an X-scale range
     * of 1.0 to 5.0.
     */
    private void setupKLineChartView() {
        if (kLineChartView != null) {
            dataAdapter = new KLineDataAdapter();
            kLineChartView.setAdapter(dataAdapter);
            kLineChartView.setDateTimeFormatter(new DateTimeFormatter());
            kLineChartView.setGridRows(4);
            kLineChartView.setGridColumns(4);
            kLineChartView.setScrollOnFling(true);
            kLineChartView.setInnerLayerSlidingConflict(true);
            kLineChartView.setTouchFollowPoint(false);
            kLineChartView.setCandleSolid(true);
            kLineChartView.setScaleXMax(5.0f);
            kLineChartView.setScaleXMin(1.0f);
            kLineChartView.setCandleHollowSwitch(true);
        }
        // Runs after the adapter is attached because it sets the draw type and indicators on the
        // chart and may open the depth chart.
        restoreKlinePeriod();
    }

    /**
     * Configures depth detail on single tap and on long press, with dot sizes in dp converted to
     * pixels.
     */
    private void configureDepthView() {
        if (depthView != null) {
            depthView.setShowMatch(true);
            depthView.setShowDetailLine(false);
            depthView.setShowDetailSingleClick(true);
            depthView.setLongPressSwitch(true);
            depthView.setShowDetailLongPress(true);
            depthView.setDetailCircleRadius(DensityUtil.dp2px(activity, 2.0f));
            depthView.setDetailCircleStrokeWidth(DensityUtil.dp2px(activity, 2.5f));
            depthView.setBisectionWidth(true);
            depthView.setDetailTextSize(12);
        }
    }

    /**
     * Main初始化
     */

    @Override
    protected void initView() {
        LogUtil.d("KLineChartDetailNewFragment", "initView");

        // Start-up state: until the first polling response or depth draw, reloads keep the timer
        // running instead of entering switch mode.
        singleRequestFlag = true;

        // Theme settings are synced first, so later color updates read the stored theme.
        syncKlineSettings();

        loadPlatformFromArgs();

        // The executor must exist before any request, because runKlineUpdate drops batches while
        // it is null.
        createExecutor();

        resetViews();

        clearChartData();

        // Must run before anything calls showIndicator, including restoreKlinePeriod.
        collectIndicatorViews();

        // Popups are built before the chart setup so that restoreKlinePeriod finds the option
        // views and bindIndexClicks finds indexPopup.
        initPopups();

        setupKLineChartView();

        configureDepthView();

        // Runs after bindIndexViews has attached the switch listener, so a change of the switch
        // here also takes the listener's path.
        updateThemeSwitch();

        // true requests data for the pair read from the arguments; a null pair only updates
        // precision.
        loadPlatformSet(platformSet, true);
    }

    @Override
    public void onDestroy() {
        LogUtil.d("KLineChartDetailNewFragment", "onDestroy");
        super.onDestroy();
    }

    /**
     * 释放 View，避免内存泄漏
     */
    @Override
    public void onDestroyView() {
        // Releases the chart, then stops the timer and clears queued handler messages, then shuts
        // the executor down, so no queued tick or redraw reaches the released views.
        super.onDestroyView();
        LogUtil.d("KLineChartDetailNewFragment", "onDestroyView");

        if (kLineChartView != null) {
            kLineChartView.release();
        }

        stopTimer();

        if (fragmentHandler != null) {
            fragmentHandler.removeCallbacksAndMessages(null);
        }

        shutdownExecutor();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("KLineChartDetailNewFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("KLineChartDetailNewFragment", "onResume");
        // Together these let polling responses be drawn and pushes be handled.
        isTimeFlag = true;
        isUiVisible = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d("KLineChartDetailNewFragment", "onSaveInstanceState-状态保存");
        // Saves the state flags, decimals and pair fields under fixed keys that
        // onViewStateRestored reads back.
        outState.putBoolean("isUiVisible", isUiVisible);
        outState.putBoolean("switchModeFlag", switchModeFlag);
        outState.putBoolean("isCreateFlag", isCreateFlag);
        outState.putBoolean("switchPairFlag", switchPairFlag);
        outState.putBoolean("kLineInitFlag", kLineInitFlag);
        outState.putBoolean("isTimeFlag", isTimeFlag);
        outState.putBoolean("isMainViewScroll", isMainViewScroll);
        outState.putBoolean("timeType", timeType);
        outState.putBoolean("klineRequestError", klineRequestError);
        outState.putBoolean("dataRequestError", dataRequestError);
        outState.putBoolean("singleRequestFlag", singleRequestFlag);
        outState.putBoolean("singleRequestKLineError", singleRequestKLineError);
        outState.putBoolean("isWsFirst", isWsFirst);
        outState.putBoolean("isWsAddFirst", isWsAddFirst);
        outState.putBoolean("isSingleRequest", isSingleRequest);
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
        LogUtil.d("KLineChartDetailNewFragment", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops drawing of polling responses and handling of pushes while the fragment is stopped.
        isTimeFlag = false;
        isUiVisible = false;

        LogUtil.d("KLineChartDetailNewFragment", "onStop");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Missing keys read as false, 0 or null; the state is restored only when a bundle was
        // saved.
        if (savedInstanceState != null) {
            LogUtil.d("KLineChartDetailNewFragment", "onViewStateRestored-状态恢复");
            isUiVisible = savedInstanceState.getBoolean("isUiVisible");
            switchModeFlag = savedInstanceState.getBoolean("switchModeFlag");
            isCreateFlag = savedInstanceState.getBoolean("isCreateFlag");
            switchPairFlag = savedInstanceState.getBoolean("switchPairFlag");
            kLineInitFlag = savedInstanceState.getBoolean("kLineInitFlag");
            isTimeFlag = savedInstanceState.getBoolean("isTimeFlag");
            isMainViewScroll = savedInstanceState.getBoolean("isMainViewScroll");
            timeType = savedInstanceState.getBoolean("timeType");
            klineRequestError = savedInstanceState.getBoolean("klineRequestError");
            dataRequestError = savedInstanceState.getBoolean("dataRequestError");
            singleRequestFlag = savedInstanceState.getBoolean("singleRequestFlag");
            singleRequestKLineError = savedInstanceState.getBoolean("singleRequestKLineError");
            isWsFirst = savedInstanceState.getBoolean("isWsFirst");
            isWsAddFirst = savedInstanceState.getBoolean("isWsAddFirst");
            isSingleRequest = savedInstanceState.getBoolean("isSingleRequest");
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
     * Hides the selected candle readout and the depth detail popup without touching data.
     */
    public void resetCharts() {
        if (kLineChartView != null) {
            kLineChartView.hideSelectData();
        }
        if (depthView != null) {
            depthView.hideDetail();
        }
    }

    private void resetViews() {
    }

    /**
     * Socket path: candle mode fetches the full history, which later binds the channel; depth mode
     * shows the depth chart.
     */
    public void refreshData() {
        if (displayMode == DisplayMode.KLINE) {
            requestSingleKlineAllData();
        } else {
            showDepthChart(false);
        }
    }

    /**
     * Polls only without a socket and only in candle mode; with a socket, pushed data arrives
     * through getMessage instead.
     */
    public void requestData() {
        if (!WsConnectionState.connected) {
            switch (displayMode) {
                case DEPTH:
                    break;
                default:
                    requestKlineChart();
                    break;
            }
        }
    }

    /**
     * Empties both the chart and the adapter; skipped unless both exist.
     */
    private void clearChartData() {
        if (kLineChartView != null && dataAdapter != null) {

            LogUtil.d("KLineChartDetailNewFragment", "clearData-KLINE");
            kLineChartView.clearChart();
            dataAdapter.clearData();
        }
    }

    /***
     * 删除线程池
     */
    private void shutdownExecutor() {
        // After shutdown the field is null, so later runKlineUpdate calls drop their batches, and
        // createExecutor would build a new executor.
        if (null != executor && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        } else {
            LogUtil.d("KLineChartDetailNewFragment", "线程池已停止");
        }
    }

    /**
     * 深度图加载完成->100ms显示
     */
    private void hideDepthLoadingDelayed() {
        // The 100 ms delay runs on the application's main handler before the depth content is
        // shown and the loading view hidden.
        MyApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != depthLoading && null != llDepthView) {
                    depthLoading.setVisibility(View.GONE);
                    llDepthView.setVisibility(View.VISIBLE);
                    depthLoaded = false;
                }
            }
        }, 100);
    }

    private void createExecutor() {
        // Creates the executor only once; repeated initView calls keep the existing one.
        if (null == executor) {
            executor = Executors.newSingleThreadExecutor();
        } else {
            LogUtil.d("KLineChartDetailNewFragment", "线程池存在，不重复创建");
        }
    }

    /**
     * 请求K线数据
     */
    private void requestKlineChart() {
        // Cancels the previous polling request so that a stale response cannot overwrite the new
        // period or pair.
        if (klineSubscriber != null) {
            klineSubscriber.cancelRequest("doRequestKLineChart");
        }

        // Runs before the pair check so periodSeconds always matches the current period.
        updatePeriodSeconds();

        // Without a symbol or with either code equal to emptyText, nothing is requested.
        if (null == defaultPair || pairCode.equals(emptyText) || exchangeCode.equals(emptyText)) {
            return;
        }

        // The chart shows its loading state only for a batch that will take the first-draw path.
        if (kLineChartView != null) {
            if (isCreated()) {
                kLineChartView.showLoading();
            }
        }


        // Parameters in order: currency, exchange, period in seconds and row count; M15 gives
        // [pairCode, exchangeCode, "900", "1000"].
        List<String> kLineRequest = new ArrayList<>();
        kLineRequest.add(pairCode);
        kLineRequest.add(exchangeCode);
        kLineRequest.add(String.valueOf(periodSeconds));
        kLineRequest.add(String.valueOf(requestSize));

        LogUtil.d("KLineChartDetailNewFragment", "REQUEST-PARAMS-kLineRequest:" + kLineRequest.toString());

        // The callback outlives the request; its branches decide whether the response is drawn.
        klineSubscriber = new ProgressSubscriber<>(klineCallback, activity, false, false);

        HttpMethods.getTertiaryInstance().getChartData(klineSubscriber, kLineRequest);
    }

    /**
     * 首次获取全部K线数据
     */
    private void requestSingleKlineAllData() {
        // Cancels any earlier full-history request before starting another.
        if (singleSubscriber != null) {
            singleSubscriber.cancelRequest("doSingleRequestKLineAllData");
        }

        // Clearing isWsFirst means pushes that arrive before this response are merged into the
        // current list instead of replacing it.
        setWsFirst(false);

        // Opens the singleCallback gate before the pair check, so the gate is open even when no
        // request goes out.
        setSingleRequest(true);

        updatePeriodSeconds();

        if (null == defaultPair || pairCode.equals(emptyText) || exchangeCode.equals(emptyText)) {
            return;
        }

        if (kLineChartView != null) {
            if (isCreated()) {
                kLineChartView.showLoading();
            }
        }

        List<String> kLineRequest = new ArrayList<>();
        kLineRequest.add(pairCode);
        kLineRequest.add(exchangeCode);
        kLineRequest.add(String.valueOf(periodSeconds));
        // Asks for 2000 rows, twice the polling size, as the base that pushes are later merged
        // into.
        kLineRequest.add(String.valueOf(2000));

        LogUtil.d("KLineChartDetailNewFragment", "REQUEST-PARAMS-doSingleRequestKLineAllData:" + kLineRequest.toString());

        singleSubscriber = new ProgressSubscriber<>(singleCallback, activity, false, false);

        HttpMethods.getTertiaryInstance().getChartData(singleSubscriber, kLineRequest);
    }

    /**
     * 切换到分时
     */
    private void resetToMin1() {

        // Switch mode goes on first so that a polling response arriving during the switch is not
        // drawn.
        setSwitchMode(true);

        // The channel is removed before period changes, so the channel name is still built from
        // the old period.
        if (WsConnectionState.connected) {
            unsubscribeKline();
        }

        period = KLinePeriod.Min1;

        // Persisted so restoreKlinePeriod reopens the time-share view.
        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.Min1));

        if (dataAdapter != null) {
            dataAdapter.clearData();
        }

        // Min1 is the only period drawn as a line on the main chart.
        timeType = true;

        if (kLineChartView != null) {
            kLineChartView.setMainDrawLine(timeType);
        }

        // Resets only the tab group of the current timeSelectType.
        resetTimeSelectors();

        // Once polling has delivered, the timer stops; the next polling response ends the switch
        // and restarts it.
        if (!singleRequestFlag) {
            setSwitchMode(true);
            stopTimer();
        }

        // Marks the next batch for the first-draw path and shows the chart's loading state during
        // the request.
        setCreated(true);

        // Both calls only do work for their own connection state: requestData polls without a
        // socket, refreshData fetches the full history with one.
        requestData();

        if (WsConnectionState.connected) {
            refreshData();
        }

        // While singleRequestFlag is set switch mode is cleared here; otherwise the reload's
        // response clears it and restarts the timer.
        if (singleRequestFlag) {
            setSwitchMode(false);
        }
    }

    /**
     * Resets all three tab groups to their default labels and clears their selection.
     */
    private void resetMinuteSelectors() {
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
     * Resets only the group that timeSelectType names; MINUTE falls to default.
     */
    private void resetTimeSelectors() {
        switch (timeSelectType) {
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

    public boolean isResetKline() {
        return resetKline;
    }

    /**
     * The list returned is the one updateKlineData hands to the adapter, and the incremental merge
     * copies it.
     */
    private List<KLineEntry> getKlineEntries() {
        return klineEntries;
    }

    private void setKlineEntries(List<KLineEntry> klineEntries) {
        this.klineEntries = klineEntries;
    }

    /**
     * Maps the period to the suffix used in channel names; Min1 and M1 both give "1min", and DEPTH
     * falls to default and gives "15min".
     */
    private String getPeriodString() {
        String period = "15min";
        switch (this.period) {
            case Min1:
            case M1:
                period = "1min";
                break;

            case M3:
                period = "3min";
                break;

            case M5:
                period = "5min";
                break;

            case M15:
                period = "15min";
                break;

            case M30:
                period = "30min";
                break;

            case H1:
                period = "1hour";
                break;

            case H2:
                period = "2hour";
                break;

            case H4:
                period = "4hour";
                break;

            case H6:
                period = "6hour";
                break;

            case H12:
                period = "12hour";
                break;

            case D1:
                period = "1day";
                break;

            case D3:
                period = "3day";
                break;

            case W1:
                period = "1week";
                break;

            case Mon1:
                period = "1month";
                break;

            default:
                break;
        }
        return period;
    }

    /**
     * Returns the part before "_kline_", so "abc_kline_15min" gives "abc"; a topic without that
     * marker returns the sentinel "defaultKLineMarket".
     */
    private String parseKlineMarket(String topic) {
        String result = "defaultKLineMarket";

        try {
            if (null != topic && topic.contains("_kline_".toLowerCase())) {
                String[] marketTime = topic.split("_kline_");
                result = marketTime[0];
            }
        } catch (Exception e) {
            LogUtil.e("KLineChartDetailNewFragment", "WS-Market 截取失败");
        }

        return result;
    }

    /**
     * Takes the part after "_kline_", then keeps only what follows its last "_": "abc_kline_15min"
     * gives "15min" and "abc_kline_x_15min" also gives "15min".
     */
    private String parseKlineTime(String topic) {
        String result = "defaultTime";

        try {
            if (null != topic && topic.contains("_kline_".toLowerCase())) {
                String[] marketTime = topic.split("_kline_");
                // If the topic ends with "_kline_", split drops the empty trailing part, reading
                // index 1 throws, and the catch leaves the sentinel "defaultTime".
                result = marketTime[1];
                result = result.substring(result.lastIndexOf("_") + 1);
            }
        } catch (Exception e) {
            LogUtil.e("KLineChartDetailNewFragment", "WS-Market 截取失败");
        }

        return result;
    }

    /**
     * Takes the part before "default" and keeps what follows its last "_": "pre_xyzdefault" gives
     * "xyz"; a topic without "default" returns the sentinel "defaultDishMarket".
     */
    private String parseDepthMarket(String topic) {
        String result = "defaultDishMarket";

        try {
            if (null != topic && topic.contains("default".toLowerCase())) {
                String[] marketNum = topic.split("default");
                result = marketNum[0];
                result = result.substring(result.lastIndexOf("_") + 1);
            }
        } catch (Exception e) {
            LogUtil.e("KLineChartDetailNewFragment", "WS-Market 截取失败");
        }

        return result;
    }

    private void restoreKlinePeriod() {
        if (kLineChartView != null) {
            // The 1.5 scale is set even when the early return below skips the rest.
            kLineChartView.setScaleX(1.5f);
        }

        // Period and indicators are restored only when every indicator view exists, so it depends
        // on initPopups having run.
        if (maText == null || emaText == null || bollText == null || mainHideIcon == null
                || kdjText == null || macdText == null || rsiText == null || wrText == null
                || secondaryHideIcon == null) {
            return;
        }

        // The value is the period name written by the selection methods; null means nothing has
        // been saved yet.
        String klineDataType = SettingsManager.getInstance().getString("KLINE_NEW_DATA_TYPE", null);

        // With nothing saved, the chart starts on 15-minute candles under the minute tab.
        if (klineDataType == null) { // 默认数据
            timeSelectType = TimeSelectType.MINUTE;
            period = KLinePeriod.M15;
            timeType = false;
            if (kLineChartView != null) {
                kLineChartView.setMainDrawLine(timeType);
            }
            setPeriodLabel(activity.getResources().getString(R.string.more_fifty_min));
        } else {
            // Each case sets the period, the tab group and line mode, then lets setPeriodLabel
            // update the labels and underline.
            switch (klineDataType) {

                // Time-share goes through setTimeMinSelected, which also reloads through
                // resetToMin1; timeSelectType stays as it was.
                case "Min1":
                    period = KLinePeriod.Min1;
                    timeType = true;
                    if (kLineChartView != null) {
                        kLineChartView.setMainDrawLine(timeType);
                    }
                    setTimeMinSelected(true);
                    break;

                case "M1":
                    period = KLinePeriod.M1;
                    timeSelectType = TimeSelectType.MINUTE;
                    timeType = false;
                    if (kLineChartView != null) {
                        kLineChartView.setMainDrawLine(timeType);
                    }
                    setPeriodLabel(activity.getResources().getString(R.string.more_one_min));
                    break;

                case "M3":
                    period = KLinePeriod.M3;
                    timeSelectType = TimeSelectType.MINUTE;
                    timeType = false;
                    if (kLineChartView != null) {
                        kLineChartView.setMainDrawLine(timeType);
                    }
                    setPeriodLabel(activity.getResources().getString(R.string.more_three_min));
                    break;

                case "M5":
                    period = KLinePeriod.M5;
                    timeSelectType = TimeSelectType.MINUTE;
                    timeType = false;
                    if (kLineChartView != null) {
                        kLineChartView.setMainDrawLine(timeType);
                    }
                    setPeriodLabel(activity.getResources().getString(R.string.more_five_min));
                    break;

                case "M30":
                    period = KLinePeriod.M30;
                    timeSelectType = TimeSelectType.MINUTE;
                    timeType = false;
                    if (kLineChartView != null) {
                        kLineChartView.setMainDrawLine(timeType);
                    }
                    setPeriodLabel(activity.getResources().getString(R.string.more_thirty_min));
                    break;

                case "H1":
                    period = KLinePeriod.H1;
                    timeSelectType = TimeSelectType.HOUR;
                    timeType = false;
                    if (kLineChartView != null) {
                        kLineChartView.setMainDrawLine(timeType);
                    }
                    setPeriodLabel(activity.getResources().getString(R.string.more_one_hour));
                    break;

                case "H2":
                    period = KLinePeriod.H2;
                    timeSelectType = TimeSelectType.HOUR;
                    timeType = false;
                    if (kLineChartView != null) {
                        kLineChartView.setMainDrawLine(timeType);
                    }
                    setPeriodLabel(activity.getResources().getString(R.string.more_two_hour));
                    break;

                case "H4":
                    period = KLinePeriod.H4;
                    timeSelectType = TimeSelectType.HOUR;
                    timeType = false;
                    if (kLineChartView != null) {
                        kLineChartView.setMainDrawLine(timeType);
                    }
                    setPeriodLabel(activity.getResources().getString(R.string.more_four_hour));
                    break;

                case "H6":
                    period = KLinePeriod.H6;
                    timeSelectType = TimeSelectType.HOUR;
                    timeType = false;
                    if (kLineChartView != null) {
                        kLineChartView.setMainDrawLine(timeType);
                    }
                    setPeriodLabel(activity.getResources().getString(R.string.more_six_hour));
                    break;

                case "H12":
                    period = KLinePeriod.H12;
                    timeSelectType = TimeSelectType.HOUR;
                    timeType = false;
                    if (kLineChartView != null) {
                        kLineChartView.setMainDrawLine(timeType);
                    }
                    setPeriodLabel(activity.getResources().getString(R.string.more_twelve_hour));
                    break;

                case "D1":
                    period = KLinePeriod.D1;
                    timeSelectType = TimeSelectType.DAY;
                    timeType = false;
                    if (kLineChartView != null) {
                        kLineChartView.setMainDrawLine(timeType);
                    }
                    setPeriodLabel(activity.getResources().getString(R.string.more_one_day));
                    break;

                case "D3":
                    period = KLinePeriod.D3;
                    timeSelectType = TimeSelectType.DAY;
                    timeType = false;
                    if (kLineChartView != null) {
                        kLineChartView.setMainDrawLine(timeType);
                    }
                    setPeriodLabel(activity.getResources().getString(R.string.more_three_day));
                    break;

                case "W1":
                    period = KLinePeriod.W1;
                    timeSelectType = TimeSelectType.DAY;
                    timeType = false;
                    if (kLineChartView != null) {
                        kLineChartView.setMainDrawLine(timeType);
                    }
                    setPeriodLabel(activity.getResources().getString(R.string.more_one_week));
                    break;

                // Depth mode keeps the field's period (M15) and opens the depth chart as if its
                // tab were tapped.
                case "DEPTH":

                    showDepthChart(true);
                    break;

                // Unknown names fall through to the M15 setup together with "M15".
                case "M15":
                default:
                    period = KLinePeriod.M15;
                    timeSelectType = TimeSelectType.MINUTE;
                    timeType = false;
                    if (kLineChartView != null) {
                        kLineChartView.setMainDrawLine(timeType);
                    }
                    setPeriodLabel(activity.getResources().getString(R.string.more_fifty_min));
                    break;
            }
        }

        // The main index defaults to on, with no saved type.
        boolean mainIndexSwitch = SettingsManager.getInstance().getBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
        String mainIndexType = SettingsManager.getInstance().getString("KLINE_NEW_MAIN_INDEX_TYPE", null);

        // With no saved type, MA is selected and both keys are written, so later launches take the
        // saved-value path.
        if (mainIndexType == null) {
            maText.setSelected(true);
            emaText.setSelected(false);
            bollText.setSelected(false);
            mainHideIcon.setSelected(false);
            setMainIndex(IndexType.MA);
            SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
            SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.MA));
        } else {
            // The saved switch wins over the saved type: switched off, or on with an unknown type,
            // always ends as NONE with the switch stored false.
            if (mainIndexSwitch) {
                switch (mainIndexType) {
                    case "MA":
                        maText.setSelected(true);
                        emaText.setSelected(false);
                        bollText.setSelected(false);
                        mainHideIcon.setSelected(false);
                        setMainIndex(IndexType.MA);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.MA));
                        break;
                    case "EMA":
                        maText.setSelected(false);
                        emaText.setSelected(true);
                        bollText.setSelected(false);
                        mainHideIcon.setSelected(false);
                        setMainIndex(IndexType.EMA);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.EMA));
                        break;
                    case "BOLL":
                        maText.setSelected(false);
                        emaText.setSelected(false);
                        bollText.setSelected(true);
                        mainHideIcon.setSelected(false);
                        setMainIndex(IndexType.BOLL);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.BOLL));
                        break;
                    // An unknown type, including "NONE", normalizes to the hidden state and
                    // rewrites both keys.
                    default:
                        maText.setSelected(false);
                        emaText.setSelected(false);
                        bollText.setSelected(false);
                        mainHideIcon.setSelected(true);
                        setMainIndex(IndexType.NONE);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", false);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
                        break;
                }
            } else {
                maText.setSelected(false);
                emaText.setSelected(false);
                bollText.setSelected(false);
                mainHideIcon.setSelected(true);
                setMainIndex(IndexType.NONE);
                SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", false);
                SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
            }
        }

        boolean childIndexSwitch = SettingsManager.getInstance().getBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", true);
        // -999 is the sentinel for nothing saved; saved codes are 0 MACD, 1 KDJ, 2 RSI, 3 WR and
        // -1 hidden, the values the index buttons store.
        int childIndexType = SettingsManager.getInstance().getInt("KLINE_NEW_CHILD_INDEX_TYPE", -999);

        // With nothing saved, the sub-chart starts hidden, and -1 is stored together with the
        // switch off.
        if (childIndexType == -999) { // 默认数据
            macdText.setSelected(false);
            kdjText.setSelected(false);
            rsiText.setSelected(false);
            wrText.setSelected(false);
            secondaryHideIcon.setSelected(true);
            setChildIndicator(-1);
            SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", false);
            SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", -1);
        } else {
            // A saved switch that is off, or a code outside 0–3, both end hidden with -1 stored.
            if (childIndexSwitch) {
                switch (childIndexType) {
                    case 0:
                        kdjText.setSelected(false);
                        rsiText.setSelected(false);
                        wrText.setSelected(false);
                        secondaryHideIcon.setSelected(false);
                        macdText.setSelected(true);
                        setChildIndicator(0);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", 0);
                        break;
                    case 1:
                        macdText.setSelected(false);
                        rsiText.setSelected(false);
                        wrText.setSelected(false);
                        secondaryHideIcon.setSelected(false);
                        kdjText.setSelected(true);
                        setChildIndicator(1);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", 1);
                        break;
                    case 2:
                        macdText.setSelected(false);
                        kdjText.setSelected(false);
                        wrText.setSelected(false);
                        secondaryHideIcon.setSelected(false);
                        rsiText.setSelected(true);
                        setChildIndicator(2);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", 2);
                        break;
                    case 3:
                        macdText.setSelected(false);
                        kdjText.setSelected(false);
                        rsiText.setSelected(false);
                        secondaryHideIcon.setSelected(false);
                        wrText.setSelected(true);
                        setChildIndicator(3);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", 3);
                        break;
                    default:
                        macdText.setSelected(false);
                        kdjText.setSelected(false);
                        rsiText.setSelected(false);
                        wrText.setSelected(false);
                        secondaryHideIcon.setSelected(true);
                        setChildIndicator(-1);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", false);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", -1);
                        break;
                }
            } else {
                macdText.setSelected(false);
                kdjText.setSelected(false);
                rsiText.setSelected(false);
                wrText.setSelected(false);
                secondaryHideIcon.setSelected(true);
                setChildIndicator(-1);
                SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", false);
                SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", -1);
            }
        }
    }

    private void setChildTimeFlag(boolean wsAddFirst) {
        isWsAddFirst = wsAddFirst;
    }

    private void setWsFirst(boolean wsFirst) {
        isWsFirst = wsFirst;
    }

    private void showDepthChart(boolean isBtn) {

        // Opening the depth chart counts as initialized, so timer ticks afterwards take the normal
        // polling branch.
        kLineInitFlag = true;

        // Without a socket, any pending switch ends and the timer restarts while the UI is
        // visible; MessageHub.sendPageChanged is then sent.
        if (!WsConnectionState.connected) {
            setSwitchMode(false);
            if (isUiVisible) {
                startTimer();

                if (!WsConnectionState.connected) {
                    MessageHub.sendPageChanged();
                }
            }
        }

        // Clears all candle tab labels and the time-share selection so only the depth tab appears
        // selected.
        resetMinuteSelectors();
        setTimeMinSelected(false);

        // Switches the mode, underlines tab 4 and saves DEPTH as the period choice.
        setDepthMode(true, isBtn);

        if (null != llDepthLayout && null != kLineChartView) {

            llDepthLayout.setVisibility(View.VISIBLE);
            kLineChartView.setVisibility(View.GONE);
        }

    }

    /**
     * Nothing changes unless the four title views and the depth view all exist.
     */
    private void updateDepthColors() {
        if (tvDepthChartTitleBoxBuy == null || tvDepthChartTitleTextBuy == null || tvDepthChartTitleBoxSell == null || tvDepthChartTitleTextSell == null || depthView == null) {
            return;
        }

        // 深度图文字信息颜色配置
        if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
            LogUtil.d("KLineChartDetailNewFragment", "日间模式");

            // Color style 1 draws buy depth with the red resources and sell with the green ones;
            // any other value swaps them.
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
            LogUtil.d("KLineChartDetailNewFragment", "夜间模式");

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

        // Forces a redraw so the new colors show without waiting for new data.
        depthView.invalidate();
    }

    private void updateKlineColors() {
        // K线图色彩配置
        if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
            if (kLineChartView != null && llKlineChartBg != null) {
                llKlineChartBg.setBackground(activity.getResources().getDrawable(R.drawable.item_bg_gradient_light));
                kLineChartView.setCircleBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));

                // 网格线颜色
                kLineChartView.setGridLineColor(activity.getResources().getColor(R.color.custom_attr_input_box_50_bg_color_light));

                // 字体
                kLineChartView.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));

                // 实时走势
                kLineChartView.setTimerLineColor(activity.getResources().getColor(R.color.zb_color_red));
                kLineChartView.setTimerLineCircleColor(activity.getResources().getColor(R.color.zb_color_red));
                kLineChartView.setTimerLineCircleStrokeColor(activity.getResources().getColor(R.color.custom_color_kline_timer_circle_stroke_color_light));
                kLineChartView.setTimerStartColor(activity.getResources().getColor(R.color.custom_color_kline_timer_start_text_color_light));
                kLineChartView.setTimerEndColor(activity.getResources().getColor(R.color.custom_color_kline_timer_end_text_color_light));

                // Color style 1 feeds red to setRedColor and green to setGreenColor; any other
                // style passes them swapped, along with the current-price frame and line colors.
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

                // 长按选择框外框的颜色
                kLineChartView.setSelectXYFrameStrokePaintColor(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_stroke_color_light));
                kLineChartView.setSelectXYFrameBgPaint(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_bg_color_light));

                kLineChartView.setSelectXYFrameTextPaintColor(activity.getResources().getColor(R.color.custom_color_kline_chart_frame_stroke_color_light));

                // 长按多选框 背景颜色和字体颜色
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

        } else {

            // The night branch checks only the chart view before setting the background of
            // llKlineChartBg.
            if (kLineChartView != null) {
                llKlineChartBg.setBackground(activity.getResources().getDrawable(R.drawable.item_bg_gradient_night));
                kLineChartView.setCircleBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));

                // 网格线颜色
                kLineChartView.setGridLineColor(activity.getResources().getColor(R.color.custom_attr_input_box_50_bg_color_night));

                // 字体
                kLineChartView.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));

                // 实时走势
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

                // 长按多选框 背景颜色和字体颜色
                kLineChartView.setSelectorBackgroundColor(activity.getResources().getColor(R.color.custom_color_kline_chart_selector_box_background_night));


                kLineChartView.setSelectorStrokeColor(activity.getResources().getColor(R.color.custom_color_kline_chart_selector_box_stroke_night));


                kLineChartView.setSelectorTextColor(activity.getResources().getColor(R.color.zb_color_999999));

                // 长按选择框外框的颜色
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

        // Notifies the adapter so the chart redraws with the new colors.
        if (null != dataAdapter) {

            dataAdapter.notifyDataChanged();
        }

    }

    /**
     * Brings the switch in line with the stored theme: theme 1 wants it unchecked, any other theme
     * checked.
     */
    private void updateThemeSwitch() {
        // 深夜开关
        if (themeSwitch != null) {
            if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
                // Changing the switch fires its listener, which stores the theme and sends the
                // announcement that triggers updateThemeColors; when the switch already matches,
                // colors are updated directly.
                if (themeSwitch.isChecked()) {
                    themeSwitch.setChecked(false);

                } else {
                    updateThemeColors();
                }
            } else {
                if (!themeSwitch.isChecked()) {
                    themeSwitch.setChecked(true);
                } else {
                    updateThemeColors();
                }
            }
        }

    }

    /**
     * Clears the depth view's data when the pair changes in depth mode.
     */
    private void resetDepthView() {
        if (depthView != null) {
            depthView.clearData();
        }
    }

    public void startTimer() {
        LogUtil.d("KLineChartDetailNewFragment", "startTimer");
        // Once more than 100 timers are counted as scheduled, further starts are ignored.
        if (timerCount > 100) {
            return;
        }

        try {
            // Any running timer is cancelled first and the count lowered, so a restart keeps the
            // count unchanged: 1 becomes 0 and then 1 again.
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                timerCount--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("KLineChartDetailNewFragment", "START-stopTimer-timer-error:" + e.getMessage());
        }

        // The task runs on the Timer's own thread and only posts a message, so the refresh work
        // itself runs on the handler's thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = refreshWhat;
                // Removing a pending tick first leaves at most one tick of this code queued in the
                // handler.
                fragmentHandler.removeMessages(message.what);
                fragmentHandler.sendMessage(message);
            }
        };

        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }

        try {
            timerCount++;
            // Zero delay fires the first tick at once; later ticks follow every 3000 ms.
            refreshTimer.schedule(task, 0, 3000);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("KLineChartDetailNewFragment", "schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * Cancelling also lowers the count that startTimer checks; with no timer this does nothing.
     */
    public void stopTimer() {
        LogUtil.d("KLineChartDetailNewFragment", "stopTimer");
        try {
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                timerCount--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("KLineChartDetailNewFragment", "stopTimer-timer-error:" + e.getMessage());
        }
    }

    private void handleRefreshMessage(Message msg) {

        if (msg.what == refreshWhat) {

            // With a socket, a tick only retries a failed full-history request; pushes take care
            // of everything else.
            if (WsConnectionState.connected) {
                if (singleRequestKLineError && isSingleRequest()) {
                    LogUtil.d("KLineChartDetailNewFragment", "MESSAGE_MARKET_REFRESH-ws-singleKLineError");
                    requestSingleKlineAllData();
                }
            } else {
                // Without a socket and after the first draw, a tick polls unless a switch is
                // pending.
                if (kLineInitFlag) {
                    if (!isSwitchMode()) {
                        LogUtil.d("KLineChartDetailNewFragment", "MESSAGE_MARKET_REFRESH-HTTP");
                        requestData();
                    } else {
                        LogUtil.d("KLineChartDetailNewFragment", "正在切换模式-MESSAGE_MARKET_REFRESH-HTTP-NO:");
                        // During a switch, a tick re-requests only after a failure, then clears
                        // the error so the next tick does not request again before a new failure.
                        if (klineRequestError) {
                            LogUtil.d("KLineChartDetailNewFragment", "恢复K线数据-HTTP..");
                            switch (displayMode) {
                                case DEPTH:
                                    break;
                                default:
                                    requestKlineChart();
                                    break;
                            }
                            klineRequestError = false;
                        }
                    }
                } else {
                    // Before the first draw, a chart still showing loading counts as a failure, so
                    // the tick re-requests until a response arrives.
                    LogUtil.d("KLineChartDetailNewFragment", "MESSAGE_MARKET_REFRESH-HTTP-first");
                    if (kLineChartView != null) {
                        if (kLineChartView.isLoading()) {
                            klineRequestError = true;
                            dataRequestError = true;
                        }
                    }

                    if (klineRequestError) {
                        LogUtil.d("KLineChartDetailNewFragment", "恢复K线数据-first-HTTP");
                        switch (displayMode) {
                            case DEPTH:
                                break;
                            default:
                                requestKlineChart();
                                break;
                        }
                        klineRequestError = false;
                    }
                }
            }
        }

        // Posted by applyKlineData after it publishes a new list.
        if (msg.what == refreshKlineWhat) {
            updateKlineData();
        }

        // Posted after a full-history load; its payload is the first candle time in milliseconds,
        // as a string.
        if (msg.what == wsKlineWhat) {
            bindKlineSubscription(String.valueOf(msg.obj));
        }

        if (msg.what == depthWhat) {
            MarketDepth marketDepth = (MarketDepth) msg.obj;
            if (marketDepth != null) {
                // A depth snapshot without bids or asks, or no snapshot at all, shows the loading
                // view instead of the chart.
                if (marketDepth.getBids() == null || marketDepth.getAsks() == null) {
                    showDepthLoading();
                } else {
                    updateDepth(marketDepth);
                }
            } else {
                showDepthLoading();
            }
        }
    }

    /**
     * Checked stores theme style 2 and unchecked style 1, then broadcasts an announcement that
     * getMessage answers with updateThemeColors.
     */
    public void setupThemeSwitchListener() {

        if (themeSwitch != null) {
            themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        SettingsManager.getInstance().setNewKlineThemeStyle(2);
                    } else {
                        SettingsManager.getInstance().setNewKlineThemeStyle(1);
                    }

                    MessageHub.sendAnnouncement();
                }
            });
        }

    }

    /**
     * 深度数据通过Handler分发到主线程（滑动中不更新）
     *
     * @param marketDepth 市场深度数据
     */
    private void updateDepthMessage(MarketDepth marketDepth) {

        if (WsConnectionState.connected) {
            LogUtil.d("KLineChartDetailNewFragment", "updateDepthWsSendMessage-WS");
        } else {
            LogUtil.d("KLineChartDetailNewFragment", "updateDepth-HTTP");
        }

        // While isMainViewScroll is set, depth updates are dropped rather than queued.
        if (!isMainViewScroll) {
            if (marketDepth != null) {
                Message message = new Message();
                message.what = depthWhat;
                message.obj = marketDepth;
                // Only the newest depth snapshot stays queued; an older pending one is replaced.
                fragmentHandler.removeMessages(message.what);
                fragmentHandler.sendMessage(message);
            }
        } else {
            LogUtil.d("KLineChartDetailNewFragment", "updateDepthWsSendMessage-正在滑动，不更新");
        }
    }

    /**
     * 清空K线数据并取消当前K线频道订阅
     */
    public void unsubscribeKline() {
        // Starts an empty list and sets isWsFirst, so the first push for the new channel replaces
        // the list instead of merging into it.
        setKlineEntries(new ArrayList<>());
        setWsFirst(true);
        // The channel name combines the symbol key, "_kline_" and the period suffix; callers run
        // this before changing the period or the pair, so the old channel is the one removed.
        String klineChannel = getSymbolKey() + "_kline_" + getPeriodString();
        LogUtil.d("KLineChartDetailNewFragment", "unBindOrDeleteSubscription-OrDelete-channel:" + klineChannel);
        WebSocketManager.getInstance().removeChannelSilently(klineChannel);
    }

    /**
     * 初始化分钟弹框点击事件
     *
     * @param view 弹框视图
     */
    private void bindMinuteViews(View view) {
        // All four binders look up the same popup_layout id, each in its own inflated view.
        min1Text = view.findViewById(R.id.tv_min_1);
        min3Text = view.findViewById(R.id.tv_min_3);
        min5Text = view.findViewById(R.id.tv_min_5);
        min15Text = view.findViewById(R.id.tv_min_15);
        min30Text = view.findViewById(R.id.tv_min_30);
        minutePopupLayout = view.findViewById(R.id.popup_layout);
        bindMinuteClicks();
    }

    /**
     * 初始化小时弹框点击事件
     *
     * @param view 弹框视图
     */
    private void bindHourViews(View view) {
        hour1Text = view.findViewById(R.id.tv_hour_1);
        hour2Text = view.findViewById(R.id.tv_hour_2);
        hour4Text = view.findViewById(R.id.tv_hour_4);
        hour6Text = view.findViewById(R.id.tv_hour_6);
        hour12Text = view.findViewById(R.id.tv_hour_12);
        hourPopupLayout = view.findViewById(R.id.popup_layout);
        bindHourClicks();
    }

    /**
     * 初始化天弹框点击事件
     *
     * @param view 弹框视图
     */
    private void bindDayViews(View view) {
        day1Text = view.findViewById(R.id.tv_day_1);
        day3Text = view.findViewById(R.id.tv_day_3);
        week1Text = view.findViewById(R.id.tv_week_1);
        dayPopupLayout = view.findViewById(R.id.popup_layout);
        bindDayClicks();
    }

    /**
     * 初始化指标弹框点击事件
     *
     * @param view 弹框视图
     */
    private void bindIndexViews(View view) {
        // The theme switch lives in the index popup, so its listener can only be attached once
        // that popup is inflated.
        themeSwitch = view.findViewById(R.id.theme_switch);
        indexTopLine = view.findViewById(R.id.index_top_line);
        firstLineText = view.findViewById(R.id.first_line);
        secondLineText = view.findViewById(R.id.second_line);
        maText = view.findViewById(R.id.tv_ma);
        emaText = view.findViewById(R.id.tv_ema);
        bollText = view.findViewById(R.id.tv_boll);
        mainHideIcon = view.findViewById(R.id.iv_main_hide);
        macdText = view.findViewById(R.id.tv_macd);
        kdjText = view.findViewById(R.id.tv_kdj);
        rsiText = view.findViewById(R.id.tv_rsi);
        wrText = view.findViewById(R.id.tv_wr);
        secondaryHideIcon = view.findViewById(R.id.iv_secondary_hide);
        indexPopupLayout = view.findViewById(R.id.popup_layout);
        // The listener is attached before the index clicks are bound, and before initView calls
        // updateThemeSwitch.
        updateThemeSwitchListenerHelper();
        bindIndexClicks();
    }

    private void updateThemeSwitchListenerHelper() {
        setupThemeSwitchListener();
    }

    /**
     * 初始化分钟弹框按钮点击事件
     */
    private void bindMinuteClicks() {
        // Each option passes its position in the group and a group id, 0 for minutes, to
        // selectIndicatorOption.
        if (min1Text == null || min3Text == null || min5Text == null || min15Text == null || min30Text == null) {
            return;
        }
        min1Text.setOnClickListener(id -> selectIndicatorOption(0, min1Text, 0));
        min3Text.setOnClickListener(id -> selectIndicatorOption(1, min3Text, 0));
        min5Text.setOnClickListener(id -> selectIndicatorOption(2, min5Text, 0));
        min15Text.setOnClickListener(id -> selectIndicatorOption(3, min15Text, 0));
        min30Text.setOnClickListener(id -> selectIndicatorOption(4, min30Text, 0));
    }

    /**
     * 初始化小时弹框按钮点击事件
     */
    private void bindHourClicks() {
        if (hour1Text == null || hour2Text == null || hour4Text == null || hour6Text == null || hour12Text == null) {
            return;
        }
        // Group id 1 makes selectIndicatorOption map positions 0–4 to H1, H2, H4, H6 and H12.
        hour1Text.setOnClickListener(id -> selectIndicatorOption(0, hour1Text, 1));
        hour2Text.setOnClickListener(id -> selectIndicatorOption(1, hour2Text, 1));
        hour4Text.setOnClickListener(id -> selectIndicatorOption(2, hour4Text, 1));
        hour6Text.setOnClickListener(id -> selectIndicatorOption(3, hour6Text, 1));
        hour12Text.setOnClickListener(id -> selectIndicatorOption(4, hour12Text, 1));
    }

    @Override
    public void onHide() {
        // Re-syncs the theme switch and colors when the fragment is hidden.
        LogUtil.d("KLineChartDetailNewFragment", "notifyByThemeChanged");
        updateThemeSwitch();
    }

    @Override
    protected void afterViewCreated() {
        // The callbacks and listeners are set up only when the chart view exists.
        if (kLineChartView != null) {
            createCallbacks();

            bindViewListeners();

            registerTouchListener();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kline_detail_kline_new_chart;
    }

    /**
     * 初始化天弹框按钮点击事件
     */
    private void bindDayClicks() {
        if (day1Text == null || day3Text == null || week1Text == null) {
            return;
        }
        // Group id 2 makes selectIndicatorOption map positions 0–2 to D1, D3 and W1.
        day1Text.setOnClickListener(id -> selectIndicatorOption(0, day1Text, 2));
        day3Text.setOnClickListener(id -> selectIndicatorOption(1, day3Text, 2));
        week1Text.setOnClickListener(id -> selectIndicatorOption(2, week1Text, 2));
    }

    /**
     * 初始化指标弹框按钮点击事件
     */
    private void bindIndexClicks() {
        // No listener is attached unless every view and indexPopup exist; that is why
        // loadIndexPopup builds the popup before binding.
        if (maText == null || emaText == null || bollText == null || mainHideIcon == null
                || macdText == null || kdjText == null || rsiText == null
                || wrText == null || secondaryHideIcon == null
                || ivIndex == null || indexPopup == null || ivFull == null) {
            return;
        }

        // Main index options are mutually exclusive; tapping the one already selected does nothing
        // and leaves the popup open.
        maText.setOnClickListener(id -> {
            if (!maText.isSelected()) {
                emaText.setSelected(false);
                bollText.setSelected(false);
                mainHideIcon.setSelected(false);
                maText.setSelected(true);
                setMainIndex(IndexType.MA);
                SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
                SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.MA));
            }
        });

        emaText.setOnClickListener(id -> {
            if (!emaText.isSelected()) {
                maText.setSelected(false);
                bollText.setSelected(false);
                mainHideIcon.setSelected(false);
                emaText.setSelected(true);
                setMainIndex(IndexType.EMA);
                SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
                SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.EMA));
            }
        });

        bollText.setOnClickListener(id -> {
            if (!bollText.isSelected()) {
                maText.setSelected(false);
                emaText.setSelected(false);
                mainHideIcon.setSelected(false);
                bollText.setSelected(true);
                setMainIndex(IndexType.BOLL);
                SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
                SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.BOLL));
            }
        });

        // Hiding the main index stores NONE with the switch off, the same state restoreKlinePeriod
        // normalizes to.
        mainHideIcon.setOnClickListener(id -> {
            if (!mainHideIcon.isSelected()) {
                maText.setSelected(false);
                emaText.setSelected(false);
                bollText.setSelected(false);
                mainHideIcon.setSelected(true);
                setMainIndex(IndexType.NONE);
                SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", false);
                SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
            }
        });

        // Sub-chart options store codes 0–3 with the switch on; hiding stores -1 with the switch
        // off.
        macdText.setOnClickListener(id -> {
            if (!macdText.isSelected()) {
                kdjText.setSelected(false);
                rsiText.setSelected(false);
                wrText.setSelected(false);
                secondaryHideIcon.setSelected(false);
                macdText.setSelected(true);
                setChildIndicator(0);
                SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", true);
                SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", 0);
            }

        });
        kdjText.setOnClickListener(id -> {
            if (!kdjText.isSelected()) {
                macdText.setSelected(false);
                rsiText.setSelected(false);
                wrText.setSelected(false);
                secondaryHideIcon.setSelected(false);
                kdjText.setSelected(true);
                setChildIndicator(1);
                SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", true);
                SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", 1);
            }
        });
        rsiText.setOnClickListener(id -> {
            if (!rsiText.isSelected()) {
                kdjText.setSelected(false);
                macdText.setSelected(false);
                wrText.setSelected(false);
                secondaryHideIcon.setSelected(false);
                rsiText.setSelected(true);
                setChildIndicator(2);
                SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", true);
                SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", 2);
            }
        });
        wrText.setOnClickListener(id -> {
            if (!wrText.isSelected()) {
                kdjText.setSelected(false);
                macdText.setSelected(false);
                rsiText.setSelected(false);
                secondaryHideIcon.setSelected(false);
                wrText.setSelected(true);
                setChildIndicator(3);
                SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", true);
                SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", 3);
            }
        });
        secondaryHideIcon.setOnClickListener(id -> {
            if (!secondaryHideIcon.isSelected()) {
                kdjText.setSelected(false);
                macdText.setSelected(false);
                rsiText.setSelected(false);
                wrText.setSelected(false);
                secondaryHideIcon.setSelected(true);
                setChildIndicator(-1);
                SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH", false);
                SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE", -1);
            }
        });
        // The icon stays selected while the popup is open; the dismiss listener and the index
        // setters clear it again.
        ivIndex.setOnClickListener(id -> {
            ivIndex.setSelected(true);
            indexPopup.showDropDown(id, 2, 4, 0, AppUtils.dp2px(activity, 5.0f));
        });
        indexPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivIndex.setSelected(false);
            }
        });

        // Opens the full-screen chart with the current pair and exchange codes.
        ivFull.setOnClickListener(v -> {
            NavigationHelper.startKLineFullActivity(activity, "KLINE_JUMP_TYPE_MARKET", pairCode, exchangeCode);
        });
    }

    /**
     * 数据更新分发
     *
     * @param chartData  K线数据
     * @param singleToWs 是否为首次全量数据
     */
    private void runKlineUpdate(ChartData chartData, boolean singleToWs) {
        // Parsing runs on the executor thread; an exception from a malformed row is logged, and
        // that whole batch is dropped.
        final Runnable runnableTask = new Runnable() {
            @Override
            public void run() {// 此处为子线程
                try {

                    LogUtil.d("KLineChartDetailNewFragment", "线程池更新K线：" + Thread.currentThread().getName() + "-线程id：" + Thread.currentThread().getId());
                    applyKlineData(chartData, singleToWs);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("KLineChartDetailNewFragment", "线程池-ERROR：" + e.getMessage());
                }
            }
        };

        // After the executor is shut down or cleared, batches are silently dropped.
        if (null != executor && !executor.isShutdown()) {
            executor.execute(runnableTask);
        }
    }

    /**
     * 深度图更新
     *
     * @param marketDepth 市场深度数据
     */
    private void updateDepth(MarketDepth marketDepth) {

        if (depthView != null) {

            // Outside switch mode the snapshot is drawn, the loading view is hidden after 100 ms,
            // and the start-up state ends.
            if (!isSwitchMode()) {

                depthView.setData(buildBids(marketDepth), buildAsks(marketDepth));
                hideDepthLoadingDelayed();

                singleRequestFlag = false;

            } else {
                // During a switch the snapshot is dropped and switch mode ends; both branches
                // differ only in their log line.
                if (!singleRequestFlag) {
                    LogUtil.d("KLineChartDetailNewFragment", "正在切换，不更新深度图");
                    setSwitchMode(false);
                } else {
                    LogUtil.d("KLineChartDetailNewFragment", "未进入页面");
                    setSwitchMode(false);
                }
            }
        }
    }

    /**
     * Each bid row holds price at index 0 and volume at index 1, and is parsed through NumberUtil2
     * into a Depth with trade type 0.
     */
    private List<Depth> buildBids(MarketDepth marketDepth) {

        List<Depth> depthList = new ArrayList<>();

        for (int x = 0; x < marketDepth.getBids().length; x++) {

            Depth depth = new Depth();

            depth.setPrice(NumberUtil2.parseNumber(marketDepth.getBids()[x][0]).doubleValue());
            depth.setVolume(NumberUtil2.parseNumber(marketDepth.getBids()[x][1]).doubleValue());
            depth.setTradeType(0);

            depthList.add(depth);
        }

        return depthList;
    }

    /**
     * Ask rows have the same layout as bids, tagged with trade type 1.
     */
    private List<Depth> buildAsks(MarketDepth marketDepth) {
        List<Depth> askDepthList = new ArrayList<>();

        for (int x = 0; x < marketDepth.getAsks().length; x++) {

            Depth depth = new Depth();

            depth.setPrice(NumberUtil2.parseNumber(marketDepth.getAsks()[x][0]).doubleValue());
            depth.setVolume(NumberUtil2.parseNumber(marketDepth.getAsks()[x][1]).doubleValue());
            depth.setTradeType(1);

            askDepthList.add(depth);
        }
        return askDepthList;
    }

    /**
     * 切换分时按钮选中状态，选中时切换到分时
     */
    private void setTimeMinSelected(boolean selected) {
        if (tvSelectTimeMin != null) {
            // Selecting underlines tab 0, forces candle mode, clears the period tabs and reloads
            // as Min1; deselecting only updates the tab's own selection.
            if (selected) {
                showIndicator(0);
                setDepthMode(false, false);
                showKlineChart();
                resetMinuteSelectors();
                resetToMin1();
            }
            tvSelectTimeMin.setSelected(selected);
        }
    }

    /**
     * 设置当前周期选择器的文字，并重置其他选择器
     */
    private void setPeriodLabel(String label) {
        // Forces candle mode and clears the time-share tab, then labels the group of
        // timeSelectType with the given text and resets the other two.
        showKlineChart();
        setTimeMinSelected(false);
        // Underline index per group: HOUR 2, DAY 3, and MINUTE (default) 1.
        switch (timeSelectType) {
            case HOUR:
                if (tvSelectHour != null && ivSelectHour != null) {
                    tvSelectHour.setText(label);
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
                showIndicator(2);
                break;
            case DAY:
                if (tvSelectDay != null && ivSelectDay != null) {
                    tvSelectDay.setText(label);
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
                showIndicator(3);
                break;
            default:
                if (tvSelectMinute != null && ivSelectMinute != null) {
                    tvSelectMinute.setText(label);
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
                showIndicator(1);
                break;
        }
    }

    /**
     * 切换K线图/深度图模式
     */
    private void setDepthMode(boolean isDepth, boolean fromButton) {
        // The mode changes only when the depth tab view exists; fromButton does not change
        // anything here.
        if (tvSelectDepth != null) {
            if (isDepth) {
                displayMode = DisplayMode.DEPTH;
                showIndicator(4);
                // Saving DEPTH under the period key makes restoreKlinePeriod reopen the depth
                // chart.
                SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.DEPTH));
            } else {
                displayMode = DisplayMode.KLINE;
            }
            tvSelectDepth.setSelected(isDepth);
        }
    }

    /**
     * 只显示指定位置的指示线
     */
    public void showIndicator(int index) {
        // Hides every underline, then shows one; an index outside 0 to size − 1 leaves all of them
        // hidden.
        for (View view : indicatorViews) {
            view.setVisibility(View.INVISIBLE);
        }
        if (index > -1 && index < indicatorViews.size()) {
            indicatorViews.get(index).setVisibility(View.VISIBLE);
        }
    }

    /**
     * K线周期选择
     */
    private void selectIndicatorOption(int selectIndex, TextView tv, int id) {

        // Candle mode is set before the period changes, so the reload below requests candles.
        showKlineChart();

        LogUtil.d("KLineChartDetailNewFragment", "exchangeKlineSelect-selectIndex:" + selectIndex);

        // Group id picks the tab group and closes its popup; any id other than 1 or 2 counts as
        // minutes.
        switch (id) {
            default:
                timeSelectType = TimeSelectType.MINUTE;
                if (minutePopup != null) {
                    minutePopup.dismiss();
                }
                break;
            case 1:
                timeSelectType = TimeSelectType.HOUR;
                if (hourPopup != null) {
                    hourPopup.dismiss();
                }
                break;
            case 2:
                timeSelectType = TimeSelectType.DAY;
                if (dayPopup != null) {
                    dayPopup.dismiss();
                }
                break;

        }

        // Switch mode goes on before the channel is removed and the period changes, so a polling
        // response for the old period is not drawn.
        setSwitchMode(true);

        if (WsConnectionState.connected) {
            unsubscribeKline();
        }

        // Maps the position in the group to a period and saves its name; a position outside the
        // group keeps the previous period but still reloads.
        switch (timeSelectType) {
            case MINUTE:
                switch (selectIndex) {
                    case 0:
                        period = KLinePeriod.M1;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.M1));
                        break;
                    case 1:
                        period = KLinePeriod.M3;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.M3));
                        break;
                    case 2:
                        period = KLinePeriod.M5;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.M5));
                        break;
                    case 3:
                        period = KLinePeriod.M15;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.M15));
                        break;
                    case 4:
                        period = KLinePeriod.M30;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.M30));
                        break;
                }
                showIndicator(1);
                break;
            case HOUR:
                switch (selectIndex) {
                    case 0:
                        period = KLinePeriod.H1;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.H1));
                        break;
                    case 1:
                        period = KLinePeriod.H2;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.H2));
                        break;
                    case 2:
                        period = KLinePeriod.H4;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.H4));
                        break;
                    case 3:
                        period = KLinePeriod.H6;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.H6));
                        break;
                    case 4:
                        period = KLinePeriod.H12;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.H12));
                        break;
                }
                showIndicator(2);
                break;
            case DAY:
                switch (selectIndex) {
                    case 0:
                        period = KLinePeriod.D1;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.D1));
                        break;
                    case 1:
                        period = KLinePeriod.D3;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.D3));
                        break;
                    case 2:
                        period = KLinePeriod.W1;
                        SettingsManager.getInstance().putString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.W1));
                        break;
                }
                showIndicator(3);
                break;
        }

        // Old candles are cleared at once so the previous period does not show while the new data
        // loads.
        if (dataAdapter != null) {
            dataAdapter.clearData();
        }

        // Every tab option draws candles; only time-share uses line mode.
        timeType = false;

        if (kLineChartView != null) {
            kLineChartView.setMainDrawLine(timeType);
        }

        if (selectIndex > -1 && selectIndex < selectorViews.size()) {
            selectorViews.get(selectIndex).setSelected(true);
        }

        // The option's own text becomes the tab label, for example the text of the 15-minute
        // option on the minute tab.
        if (tv != null) {
            setPeriodLabel(tv.getText().toString().trim());
        }

        // Same ending as resetToMin1: switch mode and a stopped timer only once polling has
        // delivered.
        if (!singleRequestFlag) {
            setSwitchMode(true);
            stopTimer();
        }

        // Marks the batch for the first-draw path, so the chart shows loading during the request
        // and scrolls to the end once drawn.
        setCreated(true);

        // Polls without a socket; with one, refreshData fetches the full history for the new
        // channel.
        requestData();

        if (WsConnectionState.connected) {
            refreshData();
        }

        // During start-up no response is waited for, so switch mode ends right away.
        if (singleRequestFlag) {
            setSwitchMode(false);
        }
    }

    /**
     * 设置指数、主线
     *
     * @param indexType 指数
     */
    private void setMainIndex(IndexType indexType) {
        // Also hides the selected readout and closes the popup; nothing happens unless the chart,
        // popup and icon all exist.
        if (kLineChartView != null && indexPopup != null && ivIndex != null) {
            kLineChartView.hideSelectData();
            kLineChartView.changeMainDrawType(indexType);
            indexPopup.dismiss();
            ivIndex.setSelected(false);
        }
    }

    /**
     * 设置子指数
     *
     * @param childDraw -1 0 1 2 3
     */
    private void setChildIndicator(int childDraw) {
        // -1 hides the sub-chart; any other code goes to setChildDraw unchanged.
        if (kLineChartView != null && indexPopup != null && ivIndex != null) {
            kLineChartView.hideSelectData();

            if (childDraw != -1) {
                kLineChartView.setChildDraw(childDraw);
            } else {
                kLineChartView.hideChildDraw();
            }

            indexPopup.dismiss();
            ivIndex.setSelected(false);
        }
    }

    /**
     * Wraps the pushed rows so the push takes the same parsing path as HTTP data.
     */
    private ChartData toChartData(WsKlineBean wsKlineBean) {
        ChartData chartData = new ChartData();
        chartData.setChartData(wsKlineBean.getData());
        return chartData;
    }

    /**
     * Copies price, rate and both sides of the book into a MarketDepth for updateDepthMessage.
     */
    private MarketDepth toMarketDepth(WsDishBean wsDishBean) {
        MarketDepth marketDepth = new MarketDepth();
        marketDepth.setCurrentPrice(wsDishBean.getCurrentPrice());
        marketDepth.setRate(wsDishBean.getRate());
        marketDepth.setAsks(wsDishBean.getAsks());
        marketDepth.setBids(wsDishBean.getBids());
        return marketDepth;
    }

    /**
     * K线数据增量更新
     *
     * @param chartData K线数据
     */
    private void updateKline(ChartData chartData) {
        // Pushes and polling both go through runKlineUpdate as non-full batches.
        if (WsConnectionState.connected) {
            LogUtil.d("KLineChartDetailNewFragment", "updateKLineWsSendMessage-WS");
        } else {
            LogUtil.d("KLineChartDetailNewFragment", "updateKLine-HTTP");
        }

        runKlineUpdate(chartData, false);
    }

    /**
     * @param chartData  数据
     * @param singleToWs 是否为首次全量数据
     */
    @SuppressLint("SimpleDateFormat")
    private void applyKlineData(ChartData chartData, boolean singleToWs) {

        // A missing batch only ends the loading state; the current list stays.
        if (chartData == null || chartData.getChartData() == null) {
            if (kLineChartView != null) {
                kLineChartView.hideLoading();
            }
            return;
        }

        // A pending reset is consumed here, and created is set again only when the adapter exists.
        if (isResetKline()) {
            setResetKline(false);
            if (dataAdapter != null) {
                setCreated(true);
            }
        }

        // Starts empty; each branch fills it, or replaces it with a copy of the current list.
        List<KLineEntry> data = new ArrayList<>();
        String[][] kLineData = chartData.getChartData();

        // Three row formats: full-history HTTP rows, the first pushed list, and incremental pushes
        // merged into a copy.
        if (WsConnectionState.connected) {
            // Full-history rows: [0] time in seconds, [3] open, [4] close, [5] high, [6] low, [7]
            // volume.
            if (singleToWs) { // 首次全量数据
                for (String[] datum : kLineData) {
                    KLineEntry kLineEntry = new KLineEntry();
                    // The seconds value is stored unchanged by setTime, while the date strings
                    // format it × 1000 as milliseconds; 1234 seconds formats as 1234000 ms.
                    long time = Long.parseLong(datum[0]);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd HH:mm");
                    SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat format3 = new SimpleDateFormat("MM/dd");
                    String fullDateTime = format.format(time * 1000L);
                    String shortDateTime = shortFormat.format(time * 1000L);
                    String timeOnly = format1.format(time * 1000L);
                    String dateOnly = format3.format(time * 1000L);

                    kLineEntry.setDateTime(fullDateTime);
                    kLineEntry.setShortDateTime(shortDateTime);
                    kLineEntry.setTimeOnly(timeOnly);
                    kLineEntry.setDateOnly(dateOnly);
                    kLineEntry.setTime(time);

                    // Periods up to H4 are tagged "single" and H6 and longer "week"; DEPTH gets no
                    // tag.
                    switch (period) {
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
                        default:
                            break;
                    }

                    kLineEntry.setOpen(Double.parseDouble(datum[3]));
                    kLineEntry.setClose(Double.parseDouble(datum[4]));
                    kLineEntry.setHigh(Double.parseDouble(datum[5]));
                    kLineEntry.setLow(Double.parseDouble(datum[6]));

                    // Volume goes through NumberUtil2.formatNumber and is parsed back, so the
                    // stored double has that formatting's precision.
                    double aDouble = Double.parseDouble(datum[7]);
                    String formattedValue = NumberUtil2.formatNumber(aDouble);
                    kLineEntry.setVolume(Double.parseDouble(formattedValue));

                    data.add(kLineEntry);
                }
            } else {
                // First push after unsubscribeKline: the pushed rows replace the list instead of
                // being merged into it.
                if (isWsFirst()) {
                    LogUtil.d("KLineChartDetailNewFragment", "KLine首次全量更新:" + kLineData.length);
                    setWsFirst(false);
                    for (String[] datum : kLineData) {
                        KLineEntry kLineEntry = new KLineEntry();
                        // Pushed rows: [0] time formatted directly as milliseconds, then [1] open,
                        // [2] high, [3] low, [4] close, [5] volume.
                        long time = Long.parseLong(datum[0]);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd HH:mm");
                        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
                        SimpleDateFormat format3 = new SimpleDateFormat("MM/dd");

                        String fullDateTime = format.format(time);
                        String shortDateTime = shortFormat.format(time);
                        String timeOnly = format1.format(time);
                        String dateOnly = format3.format(time);

                        kLineEntry.setDateTime(fullDateTime);
                        kLineEntry.setShortDateTime(shortDateTime);
                        kLineEntry.setTimeOnly(timeOnly);
                        kLineEntry.setDateOnly(dateOnly);
                        kLineEntry.setTime(time);

                        switch (period) {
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
                            default:
                                break;
                        }

                        // Pushed rows put high and low before close, unlike the HTTP rows above.
                        kLineEntry.setOpen(Double.parseDouble(datum[1]));
                        kLineEntry.setHigh(Double.parseDouble(datum[2]));
                        kLineEntry.setLow(Double.parseDouble(datum[3]));
                        kLineEntry.setClose(Double.parseDouble(datum[4]));

                        double aDouble = Double.parseDouble(datum[5]);
                        String formattedValue;
                        formattedValue = NumberUtil2.formatNumber(aDouble);

                        kLineEntry.setVolume(Double.parseDouble(formattedValue));
                        data.add(kLineEntry);
                    }
                } else {

                    data = new ArrayList<>(getKlineEntries());

                    // This branch works on a copy of the list that klineEntries holds, so the
                    // edits below do not add or remove entries in the displayed list before
                    // setKlineEntries runs. dataSize is the index of the last candle. The merge only runs when at
                    // least two candles are present; with an empty or one-entry list, the push is
                    // not applied.
                    int dataSize = data.size() - 1;

                    if (dataSize > 0) {
                        String currentTime = "";
                        // A 10-digit timestamp is read as seconds and multiplied by 1000, so both
                        // sides of the comparison are millisecond strings.
                        if (String.valueOf(data.get(data.size() - 1).getTimestamp()).length() == 10) {
                            currentTime = String.valueOf((data.get(data.size() - 1).getTimestamp() * 1000L));
                        } else {
                            currentTime = String.valueOf((data.get(data.size() - 1).getTimestamp()));
                        }
                        // Up to 3 pushed rows are merged; larger pushes are only logged, and the
                        // unchanged copy is still sorted and redrawn.
                        if (chartData.getChartData().length <= 3) {
                            for (int i = 0; i < chartData.getChartData().length; i++) {
                                String resultTime = chartData.getChartData()[i][0];
                                if (currentTime.equals(String.valueOf(resultTime))) { // 相同时间戳，K线数据更新
                                    // The last entry object is the same one the current list
                                    // holds, so its fields are rewritten in place.
                                    KLineEntry kLineEntry = data.get(dataSize);
                                    long time = Long.parseLong(chartData.getChartData()[i][0]);
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd HH:mm");
                                    SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
                                    SimpleDateFormat format2 = new SimpleDateFormat("MM/dd");
                                    String dateTime = format.format(time);
                                    String shortDateTime = shortFormat.format(time);
                                    String timeOnly = format1.format(time);
                                    String dateOnly = format2.format(time);

                                    kLineEntry.setDateTime(dateTime);
                                    kLineEntry.setShortDateTime(shortDateTime);
                                    kLineEntry.setTimeOnly(timeOnly);
                                    kLineEntry.setDateOnly(dateOnly);
                                    kLineEntry.setTime(time);

                                    switch (period) {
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
                                        default:
                                            break;
                                    }

                                    kLineEntry.setOpen(Double.parseDouble(chartData.getChartData()[i][1]));
                                    kLineEntry.setHigh(Double.parseDouble(chartData.getChartData()[i][2]));
                                    kLineEntry.setLow(Double.parseDouble(chartData.getChartData()[i][3]));
                                    kLineEntry.setClose(Double.parseDouble(chartData.getChartData()[i][4]));

                                    double aDouble = Double.parseDouble(chartData.getChartData()[i][5]);
                                    String formattedValue;
                                    formattedValue = NumberUtil2.formatNumber(aDouble);

                                    kLineEntry.setVolume(Double.parseDouble(formattedValue));
                                    // Replaces the last slot, so a push for the open candle
                                    // updates it without changing the count.
                                    data.set(data.size() - 1, kLineEntry);

                                    LogUtil.d("KLineChartDetailNewFragment", "增量更新-相同时间戳，K线数据更新-result：" + Arrays.toString(chartData.getChartData()[i]));

                                } else {
                                    // 完成闭合，开新一根K线
                                    if (Long.parseLong(resultTime) >= Long.parseLong(currentTime)) {
                                        // A row at or after the last candle's time starts a new
                                        // candle; an older row matches neither branch and is
                                        // ignored.
                                        LogUtil.d("KLineChartDetailNewFragment", "增量更新-不同时间戳，K线数据更新-add：-list.time:" + data.get(data.size() - 1).getTimestamp() + "-result:" + Arrays.toString(chartData.getChartData()[i]));

                                        KLineEntry kLineEntry = new KLineEntry();
                                        long time = Long.parseLong(chartData.getChartData()[i][0]);
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                        SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd HH:mm");
                                        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
                                        SimpleDateFormat format2 = new SimpleDateFormat("MM/dd");
                                        String dateTime = format.format(time);
                                        String shortDateTime = shortFormat.format(time);
                                        String timeOnly = format1.format(time);
                                        String dateOnly = format2.format(time);

                                        kLineEntry.setDateTime(dateTime);
                                        kLineEntry.setShortDateTime(shortDateTime);
                                        kLineEntry.setTimeOnly(timeOnly);
                                        kLineEntry.setDateOnly(dateOnly);
                                        kLineEntry.setTime(time);

                                        switch (period) {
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
                                            default:
                                                break;
                                        }

                                        kLineEntry.setOpen(Double.parseDouble(chartData.getChartData()[i][1]));
                                        kLineEntry.setHigh(Double.parseDouble(chartData.getChartData()[i][2]));
                                        kLineEntry.setLow(Double.parseDouble(chartData.getChartData()[i][3]));
                                        kLineEntry.setClose(Double.parseDouble(chartData.getChartData()[i][4]));

                                        double aDouble = Double.parseDouble(chartData.getChartData()[i][5]);
                                        String formattedValue;
                                        formattedValue = NumberUtil2.formatNumber(aDouble);

                                        kLineEntry.setVolume(Double.parseDouble(formattedValue));

                                        // The new entry is inserted before the last one and the
                                        // first entry removed, so the count stays the same; the
                                        // ordering is left to ChartListCache.sortByTime below.
                                        data.add(data.size() - 1, kLineEntry);
                                        data.remove(0);
                                    }
                                }
                            }
                        } else {
                            LogUtil.d("KLineChartDetailNewFragment", "WebSocket-KLine-数据异常");
                        }
                    }
                }
            }
        } else {
            // Polling rows use the same column layout as full-history rows: seconds timestamp,
            // then open, close, high, low and volume at indexes 3 to 7.
            for (String[] datum : kLineData) {
                KLineEntry kLineEntry = new KLineEntry();
                long time = Long.parseLong(datum[0]);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd HH:mm");
                SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat format3 = new SimpleDateFormat("MM/dd");

                String fullDateTime = format.format(time * 1000L);
                String shortDateTime = shortFormat.format(time * 1000L);
                String timeOnly = format1.format(time * 1000L);
                String dateOnly = format3.format(time * 1000L);

                kLineEntry.setDateTime(fullDateTime);
                kLineEntry.setShortDateTime(shortDateTime);
                kLineEntry.setTimeOnly(timeOnly);
                kLineEntry.setDateOnly(dateOnly);
                kLineEntry.setTime(time);

                switch (period) {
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
                    default:
                        break;
                }

                kLineEntry.setOpen(Double.parseDouble(datum[3]));
                kLineEntry.setClose(Double.parseDouble(datum[4]));
                kLineEntry.setHigh(Double.parseDouble(datum[5]));
                kLineEntry.setLow(Double.parseDouble(datum[6]));

                double aDouble = Double.parseDouble(datum[7]);
                String formattedValue = NumberUtil2.formatNumber(aDouble);
                kLineEntry.setVolume(Double.parseDouble(formattedValue));

                data.add(kLineEntry);
            }
        }


        // Sorting and DataHelper.calculate both run on the executor thread, before the list
        // becomes visible to the main thread.
        ChartListCache.sortByTime(data);
        DataHelper.calculate(data);
        // The whole list is replaced; updateKlineData reads it after the message below.
        setKlineEntries(data);

        Message message = new Message();
        message.what = refreshKlineWhat;
        // Redraw messages carry no payload, so dropping a pending one loses nothing; the queued
        // draw reads the newest list.
        fragmentHandler.removeMessages(message.what);
        fragmentHandler.sendMessage(message);


        // After a full-history load the subscription is requested, but only while the UI is
        // visible.
        if (singleToWs && isUiVisible) {
            LogUtil.d("KLineChartDetailNewFragment", "http首次全量填充数据，再绑定增量K线数据-singleRequestToBind:" + singleToWs);
            Message mainMessage = new Message();
            mainMessage.what = wsKlineWhat;
            // Payload is the first row's seconds × 1000 as a string, for example 1234 becomes
            // "1234000"; an empty batch sends "0".
            mainMessage.obj = (null != kLineData && kLineData.length > 0) ? String.valueOf(Long.parseLong(kLineData[0][0]) * 1000L) : "0";
            fragmentHandler.removeMessages(mainMessage.what);
            fragmentHandler.sendMessage(mainMessage);
            setChildTimeFlag(true);
        }
    }

    /**
     * 加载交易对
     *
     * @param loginType 为true时重新请求数据
     */
    public void loadPlatformSet(PlatformSet newPlatformSet, boolean loginType) {

        // An invalid pair is ignored entirely; a null pair only refreshes precision.
        if (newPlatformSet != null && !newPlatformSet.isValid()) {
            return;
        }

        if (newPlatformSet != null) {

            // The old channel is removed before applyPlatformSet replaces the pair fields.
            if (WsConnectionState.connected && !getSymbolKey().equals(emptyText + emptyText)) {
                unsubscribeKline();
            }

            applyPlatformSet(newPlatformSet);

            // loginType true clears the current mode's data and starts the same reload sequence as
            // a period change.
            if (loginType) {
                resetViews();
                switch (displayMode) {
                    case DEPTH:
                        resetDepthView();
                        break;
                    default:
                        clearChartData();
                        break;
                }
                if (!singleRequestFlag) {
                    setSwitchMode(true);
                    stopTimer();
                }

                setCreated(true);

                requestData();

                // With a socket, the depth view shows its loading state and refreshData loads
                // history or depth for the new pair.
                if (WsConnectionState.connected) {
                    showDepthLoading();
                    refreshData();
                }
            }
        } else {
            updatePrecision();
        }
    }

    /**
     * Copies the pair's identifiers into the fields that requests, channel names and the
     * full-screen link use, then reloads precision.
     */
    private void applyPlatformSet(PlatformSet set) {
        platformSet = set;
        pairCode = set.getCurrencyType();
        exchangeCode = set.getExchangeType();
        defaultPair = set.getSymbol();
        // The display value joins currency and exchange with "/", for example "abc/xyz".
        pendingValue = set.getCurrencyType() + "/" + set.getExchangeType();
        LogUtil.d("KLineChartDetailNewFragment", "loadData-:transPairLeft:" + pairCode + "-transPairRight:" + exchangeCode);

        updatePrecision();
    }

    /**
     * 订阅K线增量
     */
    private void bindKlineSubscription(String singleWsTime) {
        String kLineMarket = getSymbolKey();
        String bindedChannel = kLineMarket + "_kline_" + getPeriodString();

        // No subscription is made while the symbol key equals emptyPlaceholder.
        if (!kLineMarket.equals(emptyPlaceholder)) {
            LogUtil.d("KLineChartDetailNewFragment", "bindKLineSubscription-channel:" + bindedChannel + "~lastTime：" + singleWsTime);

            // The start time from the full load goes with the channel, so pushes are tied to the
            // loaded history.
            WebSocketManager.getInstance().addChannelWithLastTime(bindedChannel, singleWsTime);
        }
    }

}
