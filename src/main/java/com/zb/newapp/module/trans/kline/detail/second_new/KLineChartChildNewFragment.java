/*
 * Shows a candlestick chart for one trading pair, with period tabs, a popup of extra periods and a
 * popup of main-chart and sub-chart indicators, all kept in SettingsManager. Data arrives by two
 * routes. While WsConnectionState.connected is false, a Timer posts MSG_REFRESH every 3 seconds
 * and processMessage polls the HTTP chart endpoint through httpCallback. While it is true,
 * subscribeWs loads 2000 rows through wsCallback and then subscribes a WebSocket channel whose
 * pushes reach getMessage. Every payload is parsed by applyKLineData on a single-thread executor,
 * published into klineDataList and drawn by refreshKLineData after MSG_DRAW_KLINE; shared boolean
 * flags decide whether a response is drawn, dropped or retried.
 */
package com.zb.newapp.module.trans.kline.detail.second_new;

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
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.ChartData;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.module.trans.TransBaseFragment;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.ChartListCache;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.ScreenUtil;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.view.popup.MyPopupWindow;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;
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

/**
 * Reads defaultPair, pairCode, exchangeCode, pendingValue, emptyText, emptyPlaceholder, activity,
 * getSymbolKey and showToast without declaring them, so they are inherited through
 * TransBaseFragment. initView, afterViewCreated, getMessage, onHide and getLayoutId are overridden
 * hooks. When connected, switching period or pair removes the old channel before the fields that
 * make up its name change.
 */
@SuppressLint("SetTextI18n")
public class KLineChartChildNewFragment extends TransBaseFragment {

    /**
     * Chart, tab and underline views of the fragment layout. Most methods null-check them before
     * use, and new code that touches them should do the same, because setup continues when a view
     * is absent.
     */
    KLineChartView kLineChartView;
    LinearLayout llKlineChartBg;
    TextView tvMore;
    ImageView ivMoreSwitch;
    ImageView ivIndex;
    ImageView ivFull;
    RadioGroup radioGroup;
    RadioButton rbTime;
    RadioButton rb15Min;
    RadioButton rb1Hour;
    RadioButton rb4Hour;
    RadioButton rb1Day;
    TextView viewIndicatorLineTime;
    TextView viewIndicatorLine15Min;
    TextView viewIndicatorLine1Hour;
    TextView viewIndicatorLine4Hour;
    TextView viewIndicatorLine1Day;
    TextView viewIndicatorLineMore;
    LinearLayout viewChildKline;
    View viewBottomLine;
    /**
     * Index popup views found by bindIndexViews. applyThemeColors recolours them only when every
     * one it lists is present.
     */
    private LinearLayout popupLayout;
    private TextView firstLineText;
    private TextView secondLineText;
    private ImageView ivSecondaryHide;
    private ImageView ivMainHide;
    private Switch themeSwitch;
    private View indexTopLine;
    /**
     * Runs every applyKLineData job. createExecutor builds it in initView and shutdownExecutor
     * ends it in onDestroyView; after that, updateKLineAsync silently drops new work.
     */
    private ExecutorService executor;
    /**
     * Besides formatting chart labels, the price decimals choose the right-axis width in
     * adjustRightWidth. loadPrecision overwrites both defaults from the pair's TransPairs record.
     */
    private int priceDecimal = 8;   //价格小数
    private int amountDecimal = 8;  //数量小数
    /**
     * Also serves as minutes per hour in updatePeriodSeconds, so one hour is 60 * 60 = 3600.
     * Changing it changes every period length sent to the server.
     */
    private int secondsPerMinute = 60;
    /**
     * Starts at 900 seconds so it matches the M15 default of currentPeriod. updatePeriodSeconds
     * overwrites it before each request, so setting it elsewhere has no lasting effect.
     */
    private int periodSeconds = secondsPerMinute * 15;         //K线周期 秒/一分钟，一小时，四小时，一天，一周
    /**
     * Number of rows in each polling request. The WebSocket-mode history load in requestSingleWs
     * asks for 2000 instead.
     */
    private int candleRequestSize = 1000;                       //K线接口请求大小

    /**
     * Constant names are stored as strings under KLINE_DATA_TYPE and matched by literal in
     * restoreIndicatorSelection, so renaming a constant makes stored choices fall back to M15.
     * Min1 is the time-share tab drawn as a line and M1 is the one-minute entry of the more popup.
     * Both map to 60 seconds and the 1min channel.
     */
    enum KLinePeriod {
        Min1, M1,M3, M5, M15,M30, H1, H2, H4,H6,H12, D1, D3,W1,Mon1
    }

    /**
     * Drives the channel suffix from getPeriodString, the interval from updatePeriodSeconds and
     * the date type that applyKLineData sets on each entry.
     */
    private KLinePeriod currentPeriod = KLinePeriod.M15;         //K线周期

    /**
     * Tab underlines in the order collectIndicatorViews adds them: 0 time, 1 fifteen minutes, 2
     * one hour, 3 four hours, 4 one day, 5 more. selectChildIndicatorTab makes at most one of them
     * visible.
     */
    private List<View> childIndicatorViews = new ArrayList<>();
    /**
     * The ten period entries of the more popup, filled by bindMorePopupViews. A view's index here
     * equals the selectIndex that switchMorePeriod receives for it and the get() index
     * restoreIndicatorSelection selects.
     */
    private List<View> mainIndicatorViews = new ArrayList<>();
    /**
     * Indicator entries of the index popup. Apart from SettingsManager, their selected state is
     * the only record of which indicator is active.
     */
    private TextView tvMa;
    private TextView tvEma;
    private TextView tvBoll;
    private TextView tvMacd;
    private TextView tvKdj;
    private TextView tvRsi;
    private TextView tvWr;
    /**
     * More-popup entries; the same objects also fill mainIndicatorViews.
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
     * startTimer increments it for each schedule and both timer methods decrement it for each
     * cancel, so it normally stays at 0 or 1. startTimer stops scheduling once it exceeds 100.
     */
    private int timerRefCount = 0;
    /**
     * Owned by startTimer and stopTimer. Both cancel and null it before anything else uses it, so
     * a cancelled Timer is never scheduled again.
     */
    private Timer refreshTimer;
    /**
     * These codes are the only handler messages: MSG_REFRESH comes from the timer task, and
     * MSG_DRAW_KLINE and MSG_BIND_WS come from applyKLineData on the worker. processMessage
     * dispatches all three.
     */
    private int MSG_REFRESH = 666;
    public boolean isLazyFlag = false;
    /**
     * While it is false, getMessage drops WebSocket pushes, httpCallback does not restart the
     * timer, and applyKLineData posts no channel bind after a history load.
     */
    public boolean isUiVisible = false;
    /**
     * Raised while a reload waits for its first HTTP response. That response then only lowers the
     * flag and restarts polling instead of being drawn. processMessage skips normal polling while
     * the flag is up.
     */
    public boolean switchModeFlag = false;

    /**
     * Marks that the next draw is the first for the current data set. Requests show the loading
     * view while it is up, and refreshKLineData then sizes the over-scroll range, hides loading,
     * sets kLineInitFlag and lowers this flag.
     */
    private boolean isCreateFlag = false;

    /**
     * Apart from state restore, the code here only lowers it. When it is up, the next HTTP
     * response or error does nothing but clear it.
     */
    private boolean switchPairFlag = false;

    //用于K线第一次初始化数据
    private boolean kLineInitFlag = false;

    public boolean isMainViewScroll = false;

    //跟随启动和停止数据更新
    private boolean isTimeFlag = false;

    //主k线是否是分时
    private boolean mainDrawLineFlag = false;

    //KLine请求异常时
    private boolean klineRequestError = true;

    /**
     * Raised with klineRequestError when the first load still shows the loading view; otherwise it
     * is only saved and restored.
     */
    private boolean dataRequestError = true;

    //K线单独异常时
    private boolean singleRequestKLineError = false;

    /**
     * Raised in initView and by httpCallback.onError, and lowered by the next HTTP success. While
     * it is up, reloads leave the timer running and lower switchModeFlag themselves, and further
     * errors do not restart the timer.
     */
    private boolean singleRequestFlag = false;

    /**
     * Starts true, so RadioGroup changes are ignored until clearRadioCheck first runs and leaves
     * it false. clearRadioCheck raises it around RadioGroup.clearCheck so the -1 callback that
     * clearCheck produces is swallowed.
     */
    private boolean ignoreCheckChanged = true;

    /**
     * When true, the next non-history payload that arrives while connected replaces the whole list
     * instead of being merged. requestSingleWs and the first full rebuild lower it; both
     * unsubscribe methods raise it again.
     */
    private boolean isWsFirst = true;

    private boolean isWsAddFirst = true;

    /**
     * wsCallback processes a response only while this is true and lowers it on success.
     * requestSingleWs raises it for each new history load.
     */
    private boolean isSingleRequest = true;

    /**
     * Raised by resetDataFlags. The next applyKLineData lowers it and raises the create flag, so
     * the following draw lays out the over-scroll range again.
     */
    private boolean needsDataReset = false;

    /**
     * Metadata of the shown pair. readArguments or bindPlatformSet fills it, and loadPrecision
     * looks it up by defaultPair when it is still null.
     */
    protected PlatformSet platformSet;

    /**
     * Subscriber of the latest polling request. requestKLineHttp calls cancelRequest on it before
     * creating the next one, so only the newest poll is tracked.
     */
    private ProgressSubscriber httpRequest;

    /**
     * Subscriber of the latest WebSocket-mode history load, cancelled the same way by
     * requestSingleWs.
     */
    private ProgressSubscriber wsRequest;

    /**
     * Created in initKLineView. Until then clearKLineData and refreshKLineData return without
     * doing anything.
     */
    private KLineDataAdapter klineAdapter;

    /**
     * Built by initCallbacks from afterViewCreated. Each request wraps one of them in a new
     * ProgressSubscriber, so both must exist before loadPlatformSet issues the first request.
     */
    private TypedCallback httpCallback;

    private TypedCallback wsCallback;

    /**
     * The worker thread replaces this list as a whole through setKLineDataList, and the handler's
     * thread reads it. The incremental merge copies it before changing anything, so the list being
     * drawn keeps its size.
     */
    private List<KLineEntry> klineDataList = new ArrayList<>();

    private int MSG_DRAW_KLINE = 667;

    private int MSG_BIND_WS = 669;

    /**
     * Built in initPopups. The listener binders return without binding when these are null, so
     * each popup must exist before its views are bound.
     */
    private MyPopupWindow morePopup;

    private MyPopupWindow indexPopup;

    /**
     * Uses the no-argument Handler constructor, so messages run on the Looper of the thread that
     * constructs the fragment. The timer thread and the worker thread touch views only by posting
     * here.
     */
    WeakFragmentHandler messageHandler = new WeakFragmentHandler(this);

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it reachable, and
     * drops messages once the fragment is removing. The cast assumes it was constructed with a
     * KLineChartChildNewFragment.
     */
    public static class WeakFragmentHandler extends Handler {
        private WeakReference<Fragment> fragmentRef;

        WeakFragmentHandler(Fragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null && !fragmentRef.get().isRemoving()) {
                ((KLineChartChildNewFragment) fragmentRef.get()).processMessage(msg);
            }
        }
    }

    /**
     * Reads the price and amount decimals from the TransPairs record of the pair's symbol and
     * passes them to the chart. Both strings must be non-empty and the chart must exist; otherwise
     * fetchAllPairs is called and the previous decimals stay. Example: strings "2" and "4" set
     * priceDecimal to 2 and amountDecimal to 4. A non-numeric string makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void loadPrecision() {
        // A null platformSet is resolved from defaultPair first. A set that is still null or is
        // not valid ends the method without any change.
        if (platformSet == null) {
            platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(defaultPair);
        }
        if (platformSet != null && platformSet.isValid()) {
            String filterPrice = platformSet.getSymbol();
            TransPairs tranTag = TransPairsDao.getInstance().getTransPairs(filterPrice);
            if (tranTag != null && kLineChartView != null && tranTag.getExchangeBixDian() != null && !tranTag.getExchangeBixDian().equals("") && tranTag.getNumberBixDian() != null && !tranTag.getNumberBixDian().equals("")) {
                priceDecimal = Integer.parseInt(tranTag.getExchangeBixDian());
                amountDecimal = Integer.parseInt(tranTag.getNumberBixDian());
                kLineChartView.setPriceDecimal(priceDecimal);
                kLineChartView.setAmountDecimal(amountDecimal);
                LogUtil.d("KLineChartChildNewFragment", "getPrecision-" + platformSet.getSymbol() + "-priceDeep:" + priceDecimal + "-amountDeep" + amountDecimal);
            } else {
                MarketApi.fetchAllPairs(activity, null);
            }
        }
    }

    /**
     * KLINE_NEW_SYNC_FLAG defaults to true, so registerAndApplyTheme runs the first time and the
     * flag is then stored as false. Later calls only apply the current colours through
     * applyThemeColors.
     */
    private void syncFlagAndColors() {
        if (SettingsManager.getInstance().getBoolean("KLINE_NEW_SYNC_FLAG", true)) {
            registerAndApplyTheme();
            // 变更标识为false
            SettingsManager.getInstance().putBoolean("KLINE_NEW_SYNC_FLAG", false);
        }
        applyThemeColors();
    }

    /**
     * Only logs the touch phases and leaves all gesture handling to the chart view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindChartTouchListener() {
        if (kLineChartView != null) {
            kLineChartView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // There is no break here, so ACTION_UP falls through and also logs
                        // ACTION_CANCEL.
                        case MotionEvent.ACTION_UP:
                            LogUtil.d("KLineChartChildNewFragment", "ACTION_UP");
                        case MotionEvent.ACTION_CANCEL:
                            LogUtil.d("KLineChartChildNewFragment", "ACTION_CANCEL");
                            break;

                        case MotionEvent.ACTION_DOWN:
                            LogUtil.d("KLineChartChildNewFragment", "ACTION_DOWN");
                            break;

                        case MotionEvent.ACTION_MOVE:
                            LogUtil.d("KLineChartChildNewFragment", "ACTION_MOVE");
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the chart's own onTouchEvent
                    // still handles scroll, fling and zoom.
                    return false;
                }
            });
        }
    }

    /**
     * Wires the index popup. MA, EMA, BOLL and ivMainHide form one exclusive group for the main
     * chart; MACD, KDJ, RSI, WR and ivSecondaryHide form another for the sub-chart. Each click
     * applies the choice and stores a switch flag plus a type, which restoreIndicatorSelection
     * replays on the next setup. Sub-chart types are stored as 0 MACD, 1 KDJ, 2 RSI, 3 WR and -1
     * hidden. Nothing is bound unless every listed view and indexPopup exist.
     */
    private void bindMainIndexListeners() {
        if (tvMa != null && tvEma != null && tvBoll != null && ivMainHide != null &&
                tvMacd != null && tvKdj != null && tvRsi != null && tvWr != null &&
                ivSecondaryHide != null && ivIndex != null && indexPopup != null && ivFull != null) {
            tvMa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the entry that is already selected does nothing, so the chart
                    // selection is not cleared and settings are not rewritten.
                    if (!tvMa.isSelected()) {
                        tvEma.setSelected(false);
                        tvBoll.setSelected(false);
                        ivMainHide.setSelected(false);
                        tvMa.setSelected(true);
                        setMainIndicator(IndexType.MA);
                        SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", true);
                        // restoreIndicatorSelection compares the stored value with the literals
                        // "MA", "EMA" and "BOLL", so it depends on String.valueOf producing those
                        // texts.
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
                        // Hiding stores switch false and type NONE. restoreIndicatorSelection
                        // treats a false switch as hidden whatever type is stored.
                        SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", false);
                        SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
                    }
                }
            });
            tvMacd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tvMacd.isSelected()) {
                        tvKdj.setSelected(false);
                        tvRsi.setSelected(false);
                        tvWr.setSelected(false);
                        ivSecondaryHide.setSelected(false);
                        tvMacd.setSelected(true);
                        // The same int is passed to setChildDraw and stored, so the stored value
                        // and the chart's sub-chart index must stay in step.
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
                        // -1 makes setChildIndicator call hideChildDraw instead of setChildDraw.
                        setChildIndicator(-1);
                        SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", false);
                        SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", -1);
                    }
                }
            });

            ivIndex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon stays highlighted while the popup is open; the dismiss listener
                    // below clears it.
                    ivIndex.setSelected(true);
                    indexPopup.showDropDown(v, 2, 4, 0, ScreenUtil.dp2px(activity, 5.0F));
                }
            });

            indexPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivIndex.setSelected(false);
                }
            });

            ivFull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the market jump type and the current pairCode and exchangeCode to
                    // NavigationHelper. The new screen receives no period or indicator state from
                    // here.
                    NavigationHelper.startKLineFullActivity(activity, "KLINE_JUMP_TYPE_MARKET", pairCode, exchangeCode);
                }
            });
        }
    }

    /**
     * The insertion order fixes the tab index: 0 time, 1 fifteen minutes, 2 one hour, 3 four
     * hours, 4 one day, 5 more. This matches switchPeriod's indices 0-4 and the 5 used for more
     * periods. A second call would append all six views again, so initView calls it once.
     */
    private void collectIndicatorViews() {
        childIndicatorViews.add(viewIndicatorLineTime);
        childIndicatorViews.add(viewIndicatorLine15Min);
        childIndicatorViews.add(viewIndicatorLine1Hour);
        childIndicatorViews.add(viewIndicatorLine4Hour);
        childIndicatorViews.add(viewIndicatorLine1Day);
        childIndicatorViews.add(viewIndicatorLineMore);
    }

    /**
     * Maps the five tabs to switchPeriod indices 0-4, and only index 0 passes true for line mode.
     * Any other id, including the -1 that RadioGroup.clearCheck reports, falls to default, which
     * only moves the underline to the more tab. clearRadioCheck keeps that -1 out through
     * ignoreCheckChanged.
     */
    private void bindRadioGroupListener() {
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (!isIgnoreCheckChanged()) {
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
                        default:
                            // The period itself changes only when an entry in the more popup is
                            // picked, through switchMorePeriod.
                            selectChildIndicatorTab(5);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Reads the SYMBOL argument written by newInstance and resolves its visible platform set.
     * pairCode and exchangeCode keep their values when no set matches.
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
     * Creates the adapter and sets the chart options: 4 by 4 grid, solid candles, fling scrolling
     * and a horizontal zoom limited to 1 through 5. restoreIndicatorSelection runs even without a
     * chart, because it also restores tabs and popup selections.
     */
    private void initKLineView() {
        if (kLineChartView != null) {
            LogUtil.d("KLineChartChildNewFragment", "initKLineView");
            klineAdapter = new KLineDataAdapter();
            kLineChartView.setAdapter(klineAdapter);
            kLineChartView.setDateTimeFormatter(new DateTimeFormatter());
            kLineChartView.setGridRows(4);
            kLineChartView.setGridColumns(4);
            kLineChartView.setScrollOnFling(true);
            kLineChartView.setInnerLayerSlidingConflict(true);
            kLineChartView.setTouchFollowPoint(false);
            kLineChartView.setCandleSolid(true);
            float maxScale = 5f;
            kLineChartView.setScaleXMax(maxScale);
            kLineChartView.setScaleXMin(1f);
            kLineChartView.setCandleHollowSwitch(true);
        }
        restoreIndicatorSelection();
    }

    /**
     * Binds the ten more-popup entries to switchMorePeriod indices 0-9, tvMin1 through tvOneMonth,
     * in the same order as mainIndicatorViews. It also opens the popup from tvMore. After
     * dismissal, the more tab stays highlighted only when one of those entries is selected. It
     * needs morePopup, so it runs after the popup is built.
     */
    private void bindMorePeriodListeners() {
        if (tvMin1 != null && tvMin3 != null && tvMin5 != null && tvMin30 != null &&
                tvHour2 != null && tvHour6 != null && tvHour12 != null && tvDay3 != null &&
                tvOneWeek != null && tvOneMonth != null && tvMore != null && morePopup != null) {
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
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlights the more tab while the popup is open. If nothing inside is
                    // chosen, the dismiss listener turns it off again.
                    tvMore.setSelected(true);
                    ivMoreSwitch.setSelected(true);
                    morePopup.showDropDown(v, 2, 4, 0, ScreenUtil.dp2px(activity, 5.0F));
                }
            });
            morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Stops at the first selected entry; reaching the last index without one
                    // unselects the tab. Example: with entry 3 selected, the tab is set on at i =
                    // 3 and the loop ends. With an empty list the loop never runs and the tab
                    // keeps the state the click gave it.
                    for (int i = 0; i < mainIndicatorViews.size(); i++) {
                        if (mainIndicatorViews.get(i).isSelected()) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            break;
                        } else if (i == mainIndicatorViews.size() - 1) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the more popup and the index popup with the same settings, then looks up and binds
     * their views. Each popup is assigned before its binder runs, because the listener binders do
     * nothing while the popup field is null.
     */
    private void initPopups() {
        View morePopupView = getLayoutInflater().inflate(R.layout.popup_kline_more, null);
        MyPopupWindow.Builder morePopupBuilder = MyPopupWindow.Builder.create(activity, morePopupView);
        // -1 and -2 are the values of ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
        morePopupBuilder.setSize(-1, -2);
        morePopupBuilder.setDimAmount(1.0f);
        morePopupBuilder.setFocusable(true);
        morePopupBuilder.setAnimationStyle(R.style.TopPopAnim);
        morePopupBuilder.setAnimated(false);
        morePopup = morePopupBuilder.build();
        // Runs after morePopup is assigned, which bindMorePeriodListeners needs.
        bindMorePopupViews(morePopupView);

        View indexPopupView = getLayoutInflater().inflate(R.layout.popup_kline_index, null);
        MyPopupWindow.Builder indexPopupBuilder = MyPopupWindow.Builder.create(activity, indexPopupView);
        indexPopupBuilder.setSize(-1, -2);
        indexPopupBuilder.setDimAmount(1.0f);
        indexPopupBuilder.setFocusable(true);
        indexPopupBuilder.setAnimationStyle(R.style.TopPopAnim);
        indexPopupBuilder.setAnimated(false);
        indexPopup = indexPopupBuilder.build();
        // Runs after indexPopup is assigned, which bindMainIndexListeners needs.
        bindIndexViews(indexPopupView);
    }

    /**
     * httpCallback handles polling responses and wsCallback handles the history load that comes
     * before a WebSocket subscription. Both hand data to updateKLineAsync; the flags decide
     * whether a response is applied or only used to resume polling.
     */
    private void initCallbacks() {
        httpCallback = new TypedCallback<ChartData>() {
            @Override
            public void onNext(ChartData dataBean) {
                // The first success after init or after an error lowers singleRequestFlag. Later
                // reloads then stop the timer and rely on this callback to resume it.
                if (singleRequestFlag) {
                    singleRequestFlag = false;
                }
                // A pending pair switch uses up this response without drawing it.
                if (switchPairFlag) {
                    switchPairFlag = false;
                } else {
                    // This is the first response after a reload that stopped the timer. It is not
                    // drawn; polling restarts, the timer fires at once because its delay is 0, and
                    // that tick requests again with the switching flag down.
                    if (isSwitchingMode()) {
                        setSwitchModeFlag(false);
                        if (isUiVisible) {
                            startTimer();
                        }
                    } else {
                        // Drawing also needs isTimeFlag, which is true between onResume and
                        // onStop.
                        if (!isSwitchingMode() && isTimeFlag) {
                            LogUtil.d("KLineChartChildNewFragment", "UPDATE_KLINE-HTTP");
                            updateKLineAsync(dataBean,false);
                        } else {
                            // A response that arrives outside that window is dropped, and polling
                            // is restarted if the view is visible.
                            LogUtil.d("KLineChartChildNewFragment", "UPDATE_KLINE-no:正在切换不更新");
                            LogUtil.d("KLineChartChildNewFragment", "isSwitchMode():" + isSwitchingMode());
                            LogUtil.d("KLineChartChildNewFragment", "isTimeFlag:" + isTimeFlag);
                            setSwitchModeFlag(false);
                            if (isUiVisible) {
                                startTimer();
                            }
                        }

                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                LogUtil.e("KLineChartChildNewFragment", "onError-state:" + state + "-message" + ":" + message);
                // Only the first error of a run restarts the timer. While singleRequestFlag stays
                // up, later errors rely on the timer that is already running.
                if (!singleRequestFlag) {
                    singleRequestFlag = true;
                    startTimer();
                }
                // Lets processMessage issue requestKLineHttp on its next tick.
                klineRequestError = true;
                if (switchPairFlag) {
                    switchPairFlag = false;
                }
                if (isSwitchingMode()) {
                    setSwitchModeFlag(false);
                }
            }
        };
        wsCallback = new TypedCallback<ChartData>() {
            @Override
            public void onNext(ChartData dataBean) {
                // Only the response to an outstanding requestSingleWs is applied. fromWs true
                // makes applyKLineData rebuild the list and then post MSG_BIND_WS, which adds the
                // channel.
                if (isSingleRequestEnabled()) {
                    LogUtil.d("KLineChartChildNewFragment", "UPDATE_KLINE-WS");
                    LogUtil.i("KLineChartChildNewFragment", "doSingleRequestKLineAllData-K线首次取HTTP全量数据");
                    setSingleRequest(false);
                    singleRequestKLineError = false;
                    updateKLineAsync(dataBean,true);
                } else {
                    LogUtil.d("KLineChartChildNewFragment", "UPDATE_KLINE-WS-isSingleRequest():" + isSingleRequestEnabled());
                }
            }
            @Override
            public void onError(int state, String message) {
                LogUtil.e("KLineChartChildNewFragment", "mKLineOnNextWs-onError-state:" + state + "-message" + ":" + message);
                // While the history load is still pending, this error flag plus the timer make
                // processMessage retry requestSingleWs every 3 seconds until a response succeeds.
                if (isSingleRequestEnabled()) {
                    singleRequestKLineError = true;
                    startTimer();
                }
            }

        };
    }

    private void setupThemeSwitch() {
        bindThemeSwitchListener();
    }

    private boolean isIgnoreCheckChanged() {
        return ignoreCheckChanged;
    }

    private boolean isCreated() {
        return isCreateFlag;
    }

    private boolean isSingleRequestEnabled() {
        return isSingleRequest;
    }

    private boolean isWsFirstFlag() {
        return isWsFirst;
    }

    /**
     * Runs on the handler's thread for MSG_DRAW_KLINE and gives the published list to the adapter.
     * On the first draw of a data set it sizes the over-scroll. If the candles do not fill one
     * screen, the range covers the empty slots plus the minimum right width minus half the circle
     * radius. Example: 60 per screen, 20 candles, width 10, minimum right 50 and radius 8 give 40
     * * 10 + 50 - 4 = 446. If the screen is full, adjustRightWidth takes over.
     */
    private synchronized void refreshKLineData() {
        LogUtil.d("KLineChartChildNewFragment",  "refreshKLineData-isCreateFlag:" + isCreateFlag +
                "-cacheKLineList.size:" + getKLineDataList().size());
        if (kLineChartView == null || klineAdapter == null) {
            return;
        }
        klineAdapter.setData(getKLineDataList());
        // The layout is recomputed only on a first draw; later draws only replace the data.
        if (isCreated() && getKLineDataList() != null) {
            int listSize = getKLineDataList().size();
            int oneScreenCandles = kLineChartView.getOneScreenMaxCandleSize();
            float candleWidth = kLineChartView.getCandleWidth();
            if (listSize < oneScreenCandles) {
                float range = (oneScreenCandles - listSize) * candleWidth + kLineChartView.getMinRightWidth()
                        - kLineChartView.getCircleRadius() / 2.0F;
                kLineChartView.setOverScrollRange(range);
                kLineChartView.setLessData(true);
            } else {
                kLineChartView.setLessData(false);
                adjustRightWidth();
            }
        }
        // Both branches do the same thing: hide loading, set kLineInitFlag so processMessage
        // switches from recovery to normal polling, and lower the create flag.
        if (WsConnectionState.connected) {
            if (isCreated()) {
                kLineChartView.hideLoading();
                kLineInitFlag = true;
                setCreateFlag(false);
            }
        } else {
            if (isCreated()) {
                kLineChartView.hideLoading();
                kLineInitFlag = true;
                setCreateFlag(false);
            }
        }
    }

    /**
     * Called on a login reset. The next draw counts as a first draw, and needsDataReset makes the
     * next parsed payload raise the create flag again.
     */
    private void resetDataFlags() {
        setCreateFlag(true);
        setResetFlag(true);
    }

    /**
     * Chooses the right-axis width from priceDecimal: up to 4 decimals 78 dp, up to 6 85 dp, up to
     * 8 92 dp, up to 10 108 dp, up to 12 120 dp and up to 15 135 dp, converted by
     * DensityUtil.dip2px. More than 15 keeps the initial 78 dp. Example: priceDecimal 8 gives 92
     * dp, and the same pixel value is also used as the over-scroll range.
     */
    private void adjustRightWidth() {
        if (kLineChartView != null) {
            float rightWidth = DensityUtil.dip2px(activity, 78.0F);
            if (priceDecimal <= 2) {
                rightWidth = DensityUtil.dip2px(activity, 78.0F);
            } else if (priceDecimal <= 4) {
                rightWidth = DensityUtil.dip2px(activity, 78.0F);
            } else if (priceDecimal <= 6) {
                rightWidth = DensityUtil.dip2px(activity, 85.0F);
            } else if (priceDecimal <= 8) {
                rightWidth = DensityUtil.dip2px(activity, 92.0F);
            } else if (priceDecimal <= 10) {
                rightWidth = DensityUtil.dip2px(activity, 108.0F);
            } else if (priceDecimal <= 12) {
                rightWidth = DensityUtil.dip2px(activity, 120.0F);
            } else if (priceDecimal <= 15) {
                rightWidth = DensityUtil.dip2px(activity, 135.0F);
            }
            kLineChartView.setOverScrollRange(rightWidth);
            kLineChartView.setRightWidth(rightWidth);
        }
    }

    /**
     * Reloads the current pair and period from an empty chart; the video auth and video status
     * messages call it. Like the period switches, it stops polling only while singleRequestFlag is
     * down and leaves the restart to httpCallback. refreshByHttp does nothing while connected, and
     * in that case subscribeWs loads history and then subscribes.
     */
    private void refreshOnResume() {
        clearKLineData();
        if (!singleRequestFlag) {
            setSwitchModeFlag(true);
            stopTimer();
        }
        setCreateFlag(true);
        refreshByHttp();
        if (WsConnectionState.connected) {
            subscribeWs();
        }
    }

    /**
     * Theme value 1 selects the _light resources and any other value the _night ones. It colours
     * the chart background strip and bottom divider, then the chart through applyKLineChartTheme,
     * then the index and more popups. The popup part runs only when every listed popup view
     * exists.
     */
    private void applyThemeColors() {
        LogUtil.d("KLineChartChildNewFragment", "updateColor");
        if(viewChildKline!=null && viewBottomLine!=null){
            if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
                 viewChildKline.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                viewBottomLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
            }else {
                 viewChildKline.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                viewBottomLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
            }
        }
        applyKLineChartTheme();


        if (popupLayout != null && ivSecondaryHide != null && ivMainHide != null && firstLineText != null && secondLineText != null && indexTopLine != null
                && ivIndex != null && ivFull != null && tvMa != null && tvEma != null && tvBoll != null && tvMacd != null
                && tvKdj != null && tvRsi != null && tvWr != null && tvMin1 != null && tvMin3 != null && tvMin5 != null
                && tvMin30 != null && tvHour2 != null && tvHour6 != null && tvHour12 != null && tvDay3 != null && tvOneWeek != null) {

            if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
                popupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_light));
                indexTopLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
                firstLineText.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_light));
                secondLineText.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_light));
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
                ivSecondaryHide.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_light));
                ivMainHide.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_light));
                ivIndex.setImageResource(R.drawable.kline_index_click_bg_light);
                ivFull.setImageResource(R.mipmap.icon_kline_full_light);

            } else {
                popupLayout.setBackground(activity.getResources().getDrawable(R.drawable.popup_stroke_night));
                indexTopLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
                firstLineText.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_night));
                secondLineText.setTextColor(activity.getResources().getColor(R.color.custom_attr_input_box_bg_color_night));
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
                ivSecondaryHide.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_night));
                ivMainHide.setImageDrawable(activity.getResources().getDrawable(R.drawable.index_hide_select_bg_night));
                ivIndex.setImageResource(R.drawable.kline_index_click_bg_night);
                ivFull.setImageResource(R.mipmap.icon_kline_full_night);
            }

        }
    }

    /**
     * Receives bus messages and tests each MessageHub predicate. A depth-update message while
     * visible carries a JSON string that becomes a WsKlineBean. Its channel must name the same
     * market as getSymbolKey() and the same period as getPeriodString(); otherwise the message is
     * logged and dropped as belonging to another pair or period. Example: channel k_kline_15min is
     * applied only while the symbol key is k and the period is M15.
     */
    @Override
    public void getMessage(Message message) {
        if (MessageHub.isDepthUpdate(message) && isUiVisible) {
            String json = (String) message.obj;
            // A new Gson is made for each message; a malformed string makes fromJson throw, and
            // nothing in this method catches it.
            Gson gson = new Gson();
            WsKlineBean zBWsResponse = gson.fromJson(json, WsKlineBean.class);
            if (zBWsResponse != null) {
                String wsReturnMarketName = parseMarketName(zBWsResponse.getChannel());
                String wsReturnKlineTime = parseTimeSegment(zBWsResponse.getChannel());
                // The default markers mean the channel was null or had no _kline_ part; such
                // messages are ignored.
                if (wsReturnMarketName != null && !wsReturnMarketName.equals("defaultMarket")) {
                    if (wsReturnKlineTime != null && !wsReturnKlineTime.equals("defaultTime")) {
                        String frontEndMarketName = getSymbolKey();
                        String frontEndKlineTime = getPeriodString();
                        if (wsReturnMarketName.equals(frontEndMarketName)) {
                            if (wsReturnKlineTime.equals(frontEndKlineTime)) {
                                // Converts the rows and sends them down the non-history path,
                                // which merges them into the current list.
                                updateKLineFromData(toChartData(zBWsResponse));
                            } else {
                                LogUtil.d("KLineChartChildNewFragment", frontEndKlineTime + "-wsReturnKLineTime：" + wsReturnKlineTime + "K线切换后脏数据过滤");
                            }
                        } else {
                            LogUtil.d("KLineChartChildNewFragment", frontEndMarketName + "-wsReturnDishMarket:" + wsReturnMarketName + "交易对切换后脏数据过滤");
                        }
                    }
                }
            }
        }

        // The checks are separate ifs, so every predicate is tested for each message.
        if (MessageHub.isLoginReset(message)) {
            resetDataFlags();
        }

        if (MessageHub.isLoginFlag(message)) {
            resetKLineState();
        }

        if (MessageHub.isVideoAuth(message)) {
            refreshOnResume();
        }

        if (MessageHub.isVideoStatus(message)) {
            refreshOnResume();
        }

        // The news-update and announcement branches both recolour. The theme switch sends an
        // announcement, so toggling it reaches applyThemeColors through this method.
        if (MessageHub.isNewsUpdate(message)) {
            LogUtil.d("KLineChartChildNewFragment", "isMessageKlineThemeUpdate");
            applyThemeColors();
        }

        // When the footer update arrives while connected and visible, the history load and the
        // subscription are run again.
        if (MessageHub.isFooterUpdate(message)) {
            if (WsConnectionState.connected && isUiVisible) {
                LogUtil.d("KLineChartChildNewFragment", "切换网络方案-WS-业务发起订阅消息");
                subscribeWs();
            }
        }

        // The drawn chart is cleared only when the message carries an object.
        if (MessageHub.isHeaderUpdate(message)) {
            if (message.obj != null) {
                clearKLineData();
            }
        }


       if (MessageHub.isAnnouncement(message)){
            LogUtil.d("KLineChartChildNewFragment", "isMessageNewKlineThemeUpdate");
           applyThemeColors();
       }
    }

    /**
     * Setup order matters here. singleRequestFlag is raised first so the initial loadPlatformSet
     * leaves the timer alone. The executor exists before any payload is parsed. Tab underlines and
     * popups exist before initKLineView restores selections into them. afterViewCreated builds the
     * callbacks and binds the RadioGroup only after that restore, so restored checks do not start
     * switchPeriod. syncThemeSwitch needs the popup's switch, and the create flag goes up right
     * before the first load.
     */
    @Override
    public void initView() {
        LogUtil.d("KLineChartChildNewFragment", "init");
        singleRequestFlag = true;
        syncFlagAndColors();
        readArguments();
        createExecutor();
        clearKLineData();
        collectIndicatorViews();
        initPopups();
        initKLineView();
        afterViewCreated();
        syncThemeSwitch();
        setCreateFlag(true);
        loadPlatformSet(platformSet, true);
    }

    @Override
    public void onDestroy() {
        LogUtil.d("KLineChartChildNewFragment", "onDestroy");
        super.onDestroy();
    }

    /**
     * Releases the chart and stops polling. It also removes every queued handler message, so no
     * draw or bind reaches a destroyed view, and shuts down the executor so later payloads are
     * dropped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d("KLineChartChildNewFragment", "onDestroyView");
        if (kLineChartView != null) {
            kLineChartView.release();
        }

        stopTimer();
        if (messageHandler != null) {
            // A null token makes removeCallbacksAndMessages remove all pending messages, whatever
            // their code.
            messageHandler.removeCallbacksAndMessages(null);
        }
        shutdownExecutor();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("KLineChartChildNewFragment", "onPause");
    }

    /**
     * Only isTimeFlag changes here; the timer and subscriptions are left as they are.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("KLineChartChildNewFragment", "onResume");
        isTimeFlag = true;
    }

    /**
     * Bundle keys must match onViewStateRestored exactly. mainDrawLineFlag is stored as timeType
     * and the decimals as priceDeep and amountDeep. currentPeriod is not saved, because
     * restoreIndicatorSelection reads it from KLINE_DATA_TYPE.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d("KLineChartChildNewFragment", "onSaveInstanceState-状态保存");
        outState.putBoolean("isLazyFlag", isLazyFlag);
        outState.putBoolean("isUiVisible", isUiVisible);
        outState.putBoolean("switchModeFlag", switchModeFlag);
        outState.putBoolean("isCreateFlag", isCreateFlag);
        outState.putBoolean("switchPairFlag", switchPairFlag);
        outState.putBoolean("kLineInitFlag", kLineInitFlag);
        outState.putBoolean("isTimeFlag", isTimeFlag);
        outState.putBoolean("isMainViewScroll", isMainViewScroll);
        outState.putBoolean("timeType", mainDrawLineFlag);
        outState.putBoolean("klineRequestError", klineRequestError);
        outState.putBoolean("dataRequestError", dataRequestError);
        outState.putBoolean("singleRequestFlag", singleRequestFlag);
        outState.putBoolean("singleRequestKLineError", singleRequestKLineError);
        outState.putBoolean("isWsFirst", isWsFirst);
        outState.putBoolean("isWsAddFirst", isWsAddFirst);
        outState.putBoolean("isSingleRequest", isSingleRequest);
        outState.putInt("priceDeep", priceDecimal);
        outState.putInt("amountDeep", amountDecimal);
        outState.putString("symbol", defaultPair);
        outState.putString("transPair", pendingValue);
        outState.putString("transPairLeft", pairCode);
        outState.putString("transPairRight", exchangeCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("KLineChartChildNewFragment", "onStart");
    }

    /**
     * The timer keeps running after onStop. With isTimeFlag false, httpCallback drops responses
     * and restarts polling only if the view is visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        isTimeFlag = false;
        LogUtil.d("KLineChartChildNewFragment", "onStop");
    }

    /**
     * Values are copied back before super runs. Missing keys read as false, 0 or null, so a bundle
     * without priceDeep leaves priceDecimal at 0 and adjustRightWidth falls back to 78 dp.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LogUtil.d("KLineChartChildNewFragment", "onViewStateRestored-状态恢复");
            isLazyFlag = savedInstanceState.getBoolean("isLazyFlag");
            isUiVisible = savedInstanceState.getBoolean("isUiVisible");
            switchModeFlag = savedInstanceState.getBoolean("switchModeFlag");
            isCreateFlag = savedInstanceState.getBoolean("isCreateFlag");
            switchPairFlag = savedInstanceState.getBoolean("switchPairFlag");
            kLineInitFlag = savedInstanceState.getBoolean("kLineInitFlag");
            isTimeFlag = savedInstanceState.getBoolean("isTimeFlag");
            isMainViewScroll = savedInstanceState.getBoolean("isMainViewScroll");
            mainDrawLineFlag = savedInstanceState.getBoolean("timeType");
            klineRequestError = savedInstanceState.getBoolean("klineRequestError");
            dataRequestError = savedInstanceState.getBoolean("dataRequestError");
            singleRequestFlag = savedInstanceState.getBoolean("singleRequestFlag");
            singleRequestKLineError = savedInstanceState.getBoolean("singleRequestKLineError");
            isWsFirst = savedInstanceState.getBoolean("isWsFirst");
            isWsAddFirst = savedInstanceState.getBoolean("isWsAddFirst");
            isSingleRequest = savedInstanceState.getBoolean("isSingleRequest");
            priceDecimal = savedInstanceState.getInt("priceDeep");
            amountDecimal = savedInstanceState.getInt("amountDeep");
            defaultPair = savedInstanceState.getString("symbol");
            pendingValue  = savedInstanceState.getString("transPair");
            pairCode = savedInstanceState.getString("transPairLeft");
            exchangeCode = savedInstanceState.getString("transPairRight");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Polls the chart endpoint with the parameters [pairCode, exchangeCode, period seconds, 1000].
     * Example: M15 sends [pairCode, exchangeCode, "900", "1000"]. It runs only when defaultPair is
     * set and both codes differ from emptyText. The loading view appears only for a first draw, so
     * periodic polls do not show it.
     */
    private void requestKLineHttp() {
        if (httpRequest != null) {
            // The previous subscriber is cancelled before the next one is created.
            httpRequest.cancelRequest("doRequestKLineChart");
        }
        // Must run before the parameters are built, because periodSeconds changes only here and in
        // requestSingleWs.
        updatePeriodSeconds();
        if (defaultPair != null && !pairCode.equals(emptyText) && !exchangeCode.equals(emptyText)) {
            if (kLineChartView != null) {
                if (isCreated()) {
                    kLineChartView.showLoading();
                }
            }
            List<String> kLineRequest = new ArrayList<>();
            kLineRequest.add(pairCode);
            kLineRequest.add(exchangeCode);
            kLineRequest.add(String.valueOf(periodSeconds));
            kLineRequest.add(String.valueOf(candleRequestSize));

            LogUtil.d("KLineChartChildNewFragment",  "REQUEST-PARAMS-kLineRequest:" + kLineRequest.toString());
            httpRequest = (new ProgressSubscriber<>(httpCallback, activity, false, false));
            HttpMethods.getTertiaryInstance().getChartData(httpRequest, kLineRequest);
        }
    }

    /**
     * 首次全量：先取HTTP数据，回调后再绑定WS增量订阅
     */
    private void requestSingleWs() {
        if (wsRequest != null) {
            wsRequest.cancelRequest("doSingleRequestKLineAllData");
        }
        // Lowers isWsFirst so pushes after the bind are merged into the loaded list, and raises
        // isSingleRequest so wsCallback accepts this response. The request asks for 2000 rows
        // instead of candleRequestSize.
        setWsFirst(false);
        setSingleRequest(true);
        updatePeriodSeconds();
        if (defaultPair != null && !pairCode.equals(emptyText)
                && !exchangeCode.equals(emptyText)) {
            if (kLineChartView != null) {
                if (isCreated()) {
                    kLineChartView.showLoading();
                }
            }
            List<String> kLineAllDataRequest = new ArrayList<>();
            kLineAllDataRequest.add(pairCode);
            kLineAllDataRequest.add(exchangeCode);
            kLineAllDataRequest.add(String.valueOf(periodSeconds));
            kLineAllDataRequest.add(String.valueOf(2000));

            LogUtil.d("KLineChartChildNewFragment", "REQUEST-PARAMS-doSingleRequestKLineAllData:" + kLineAllDataRequest.toString());
            wsRequest = (new ProgressSubscriber<>(wsCallback, activity, false, false));
            HttpMethods.getTertiaryInstance().getChartData(wsRequest, kLineAllDataRequest);
        }
    }

    private List<KLineEntry> getKLineDataList() {
        return klineDataList;
    }

    /**
     * Gives the channel suffix for the current period, which both names the subscription and
     * filters incoming pushes. Min1 and M1 share 1min, and M15 or any unlisted value gives 15min.
     */
    private String getPeriodString() {
        switch (currentPeriod) {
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
            case M15:
            default:
                return "15min";
        }
    }

    /**
     * 恢复K线界面的状态，包括K线类型、指标选中状态等。
     */
    private void restoreIndicatorSelection() {
        if (kLineChartView != null) {
            // 1.5 lies inside the 1 to 5 range that initKLineView sets through setScaleXMin and
            // setScaleXMax.
            float scaleX = 1.5f;
            kLineChartView.setScaleX(scaleX);
        }
        // Everything below needs the index popup views. Without them only the scale is set and
        // currentPeriod keeps its current value.
        if (tvMa != null && tvEma != null && tvBoll != null && ivMainHide != null && tvKdj != null && tvMacd != null &&
                tvRsi != null && tvWr != null && ivSecondaryHide != null) {
            // 先获取K线数据类型
            String value = SettingsManager.getInstance().getString("KLINE_DATA_TYPE", null);

            // No stored period behaves like M15: the fifteen-minute tab is checked, candles are
            // drawn and the more tab stays plain.
            if (value == null) {
                currentPeriod = KLinePeriod.M15;
                if (radioGroup != null && rb15Min != null) {
                    clearRadioCheck();
                    rb15Min.setChecked(true);
                }
                mainDrawLineFlag = false;
                if (kLineChartView != null) {
                    kLineChartView.setMainDrawLine(mainDrawLineFlag);
                }
                if (tvMore != null && ivMoreSwitch != null) {
                    tvMore.setSelected(false);
                    ivMoreSwitch.setSelected(false);
                }
                selectChildIndicatorTab(1);
                for (View mainIndicatorView : mainIndicatorViews) {
                    mainIndicatorView.setSelected(false);
                }
            } else {
                // Each case repeats what switchPeriod or switchMorePeriod does for that period.
                // Tab periods check their radio button and underline their own tab. More-popup
                // periods uncheck all tabs, copy the entry's text into tvMore, underline tab 5 and
                // select the entry at the index switchMorePeriod uses.
                switch (value) {
                    case "Min1":
                        currentPeriod = KLinePeriod.Min1;
                        if (radioGroup != null && rbTime != null) {
                            clearRadioCheck();
                            rbTime.setChecked(true);
                        }
                        mainDrawLineFlag = true;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(mainDrawLineFlag);
                        }
                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }
                        selectChildIndicatorTab(0);
                        for (View mainIndicatorView : mainIndicatorViews) {
                            mainIndicatorView.setSelected(false);
                        }
                        break;
                    case "M1":
                        currentPeriod = KLinePeriod.M1;
                        if (radioGroup != null) {
                            clearRadioCheck();
                        }
                        mainDrawLineFlag = false;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(mainDrawLineFlag);
                        }
                        if (tvMore != null && ivMoreSwitch != null && tvMin1 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvMin1.getText().toString().trim());
                        }
                        selectChildIndicatorTab(5);
                        // The size check keeps get(0) through get(9) from running before the more
                        // popup has filled the list.
                        if (mainIndicatorViews.size() >= 10) {
                            mainIndicatorViews.get(0).setSelected(true);
                        }
                        break;
                    case "M3":
                        currentPeriod = KLinePeriod.M3;
                        if (radioGroup != null) {
                            clearRadioCheck();
                        }
                        mainDrawLineFlag = false;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(mainDrawLineFlag);
                        }
                        if (tvMore != null && ivMoreSwitch != null && tvMin3 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvMin3.getText().toString().trim());
                        }
                        selectChildIndicatorTab(5);
                        if (mainIndicatorViews.size() >= 10) {
                            mainIndicatorViews.get(1).setSelected(true);
                        }
                        break;
                    case "M5":
                        currentPeriod = KLinePeriod.M5;
                        if (radioGroup != null) {
                            clearRadioCheck();
                        }
                        mainDrawLineFlag = false;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(mainDrawLineFlag);
                        }
                        if (tvMore != null && ivMoreSwitch != null && tvMin5 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvMin5.getText().toString().trim());
                        }
                        selectChildIndicatorTab(5);
                        if (mainIndicatorViews.size() >= 10) {
                            mainIndicatorViews.get(2).setSelected(true);
                        }
                        break;
                    case "M30":
                        currentPeriod = KLinePeriod.M30;
                        if (radioGroup != null) {
                            clearRadioCheck();
                        }
                        mainDrawLineFlag = false;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(mainDrawLineFlag);
                        }
                        if (tvMore != null && ivMoreSwitch != null && tvMin30 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvMin30.getText().toString().trim());
                        }
                        selectChildIndicatorTab(5);
                        if (mainIndicatorViews.size() >= 10) {
                            mainIndicatorViews.get(3).setSelected(true);
                        }
                        break;
                    case "H1":
                        if (radioGroup != null && rb1Hour != null) {
                            clearRadioCheck();
                            rb1Hour.setChecked(true);
                        }
                        currentPeriod = KLinePeriod.H1;
                        mainDrawLineFlag = false;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(mainDrawLineFlag);
                        }
                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }
                        selectChildIndicatorTab(2);
                        for (View mainIndicatorView : mainIndicatorViews) {
                            mainIndicatorView.setSelected(false);
                        }
                        break;
                    case "H2":
                        currentPeriod = KLinePeriod.H2;
                        if (radioGroup != null) {
                            clearRadioCheck();
                        }
                        mainDrawLineFlag = false;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(mainDrawLineFlag);
                        }
                        if (tvMore != null && ivMoreSwitch != null && tvHour2 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvHour2.getText().toString().trim());
                        }
                        selectChildIndicatorTab(5);
                        if (mainIndicatorViews.size() >= 10) {
                            mainIndicatorViews.get(4).setSelected(true);
                        }
                        break;
                    case "H4":
                        if (radioGroup != null && rb4Hour != null) {
                            clearRadioCheck();
                            rb4Hour.setChecked(true);
                        }
                        currentPeriod = KLinePeriod.H4;
                        mainDrawLineFlag = false;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(mainDrawLineFlag);
                        }
                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }
                        selectChildIndicatorTab(3);
                        for (View mainIndicatorView : mainIndicatorViews) {
                            mainIndicatorView.setSelected(false);
                        }
                        break;
                    case "H6":
                        currentPeriod = KLinePeriod.H6;
                        if (radioGroup != null) {
                            clearRadioCheck();
                        }
                        mainDrawLineFlag = false;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(mainDrawLineFlag);
                        }
                        if (tvMore != null && ivMoreSwitch != null && tvHour6 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvHour6.getText().toString().trim());
                        }
                        selectChildIndicatorTab(5);
                        if (mainIndicatorViews.size() >= 10) {
                            mainIndicatorViews.get(5).setSelected(true);
                        }
                        break;
                    case "H12":
                        currentPeriod = KLinePeriod.H12;
                        if (radioGroup != null) {
                            clearRadioCheck();
                        }
                        mainDrawLineFlag = false;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(mainDrawLineFlag);
                        }
                        if (tvMore != null && ivMoreSwitch != null && tvHour12 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvHour12.getText().toString().trim());
                        }
                        selectChildIndicatorTab(5);
                        if (mainIndicatorViews.size() >= 10) {
                            mainIndicatorViews.get(6).setSelected(true);
                        }
                        break;
                    case "D1":
                        if (radioGroup != null && rb1Day != null) {
                            clearRadioCheck();
                            rb1Day.setChecked(true);
                        }
                        currentPeriod = KLinePeriod.D1;
                        mainDrawLineFlag = false;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(mainDrawLineFlag);
                        }
                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }
                        selectChildIndicatorTab(4);
                        for (View mainIndicatorView : mainIndicatorViews) {
                            mainIndicatorView.setSelected(false);
                        }
                        break;
                    case "D3":
                        currentPeriod = KLinePeriod.D3;
                        if (radioGroup != null) {
                            clearRadioCheck();
                        }
                        mainDrawLineFlag = false;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(mainDrawLineFlag);
                        }
                        if (tvMore != null && ivMoreSwitch != null && tvDay3 != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvDay3.getText().toString().trim());
                        }
                        selectChildIndicatorTab(5);
                        if (mainIndicatorViews.size() >= 10) {
                            mainIndicatorViews.get(7).setSelected(true);
                        }
                        break;
                    case "W1":
                        currentPeriod = KLinePeriod.W1;
                        if (radioGroup != null) {
                            clearRadioCheck();
                        }
                        mainDrawLineFlag = false;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(mainDrawLineFlag);
                        }
                        if (tvMore != null && ivMoreSwitch != null && tvOneWeek != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvOneWeek.getText().toString().trim());
                        }
                        selectChildIndicatorTab(5);
                        if (mainIndicatorViews.size() >= 10) {
                            mainIndicatorViews.get(8).setSelected(true);
                        }
                        break;
                    case "Mon1":
                        currentPeriod = KLinePeriod.Mon1;
                        if (radioGroup != null) {
                            clearRadioCheck();
                        }
                        mainDrawLineFlag = false;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(mainDrawLineFlag);
                        }
                        if (tvMore != null && ivMoreSwitch != null && tvOneMonth != null) {
                            tvMore.setSelected(true);
                            ivMoreSwitch.setSelected(true);
                            tvMore.setText(tvOneMonth.getText().toString().trim());
                        }
                        selectChildIndicatorTab(5);
                        if (mainIndicatorViews.size() >= 10) {
                            mainIndicatorViews.get(9).setSelected(true);
                        }
                        break;
                    // Unrecognised stored strings also land here, which restores the
                    // fifteen-minute default.
                    case "M15":
                    default:
                        currentPeriod = KLinePeriod.M15;
                        if (radioGroup != null && rb15Min != null) {
                            clearRadioCheck();
                            rb15Min.setChecked(true);
                        }
                        mainDrawLineFlag = false;
                        if (kLineChartView != null) {
                            kLineChartView.setMainDrawLine(mainDrawLineFlag);
                        }
                        if (tvMore != null && ivMoreSwitch != null) {
                            tvMore.setSelected(false);
                            ivMoreSwitch.setSelected(false);
                        }
                        selectChildIndicatorTab(1);
                        for (View mainIndicatorView : mainIndicatorViews) {
                            mainIndicatorView.setSelected(false);
                        }
                        break;
                }
            }
            // Main indicator: with no stored type, MA is selected and written back. A false switch
            // forces NONE. An unrecognised type with the switch on also becomes NONE, and the
            // switch is rewritten as false.
            boolean mainIndexSwitchState = SettingsManager.getInstance().getBoolean("KLINE_MAIN_INDEX_SWITCH", true);
            String mainIndexValue = SettingsManager.getInstance().getString("KLINE_MAIN_INDEX_TYPE", null);
            if (mainIndexValue == null) {
                tvMa.setSelected(true);
                tvEma.setSelected(false);
                tvBoll.setSelected(false);
                ivMainHide.setSelected(false);
                setMainIndicator(IndexType.MA);
                SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", true);
                SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.MA));
            } else {
                if (mainIndexSwitchState) {
                    switch (mainIndexValue) {
                        case "BOLL":
                            tvMa.setSelected(false);
                            tvEma.setSelected(false);
                            tvBoll.setSelected(true);
                            ivMainHide.setSelected(false);
                            setMainIndicator(IndexType.BOLL);
                            SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.BOLL));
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
                        case "MA":
                            tvMa.setSelected(true);
                            tvEma.setSelected(false);
                            tvBoll.setSelected(false);
                            ivMainHide.setSelected(false);
                            setMainIndicator(IndexType.MA);
                            SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.MA));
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
                } else {
                    tvMa.setSelected(false);
                    tvEma.setSelected(false);
                    tvBoll.setSelected(false);
                    ivMainHide.setSelected(true);
                    setMainIndicator(IndexType.NONE);
                    SettingsManager.getInstance().putBoolean("KLINE_MAIN_INDEX_SWITCH", false);
                    SettingsManager.getInstance().putString("KLINE_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
                }
            }

            // Sub-chart indicator: -999 marks a missing value and selects MACD as 0. An unknown
            // value with the switch on also falls back to MACD. A false switch hides the sub-chart
            // and stores -1.
            boolean childIndexSwitchState = SettingsManager.getInstance().getBoolean("KLINE_CHILD_INDEX_SWITCH", true);
            int childIndexValue = SettingsManager.getInstance().getInt("KLINE_CHILD_INDEX_TYPE", -999);
            if (childIndexValue == -999) {
                tvMacd.setSelected(true);
                tvKdj.setSelected(false);
                tvRsi.setSelected(false);
                tvWr.setSelected(false);
                ivSecondaryHide.setSelected(false);
                setChildIndicator(0);
                SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 0);
            } else {
                if (childIndexSwitchState) {
                    switch (childIndexValue) {
                        case 0:
                            tvKdj.setSelected(false);
                            tvRsi.setSelected(false);
                            tvWr.setSelected(false);
                            ivSecondaryHide.setSelected(false);
                            tvMacd.setSelected(true);
                            setChildIndicator(0);
                            SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 0);
                            break;
                        case 1:
                            tvMacd.setSelected(false);
                            tvRsi.setSelected(false);
                            tvWr.setSelected(false);
                            ivSecondaryHide.setSelected(false);
                            tvKdj.setSelected(true);
                            setChildIndicator(1);
                            SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 1);
                            break;
                        case 2:
                            tvMacd.setSelected(false);
                            tvKdj.setSelected(false);
                            tvWr.setSelected(false);
                            ivSecondaryHide.setSelected(false);
                            tvRsi.setSelected(true);
                            setChildIndicator(2);
                            SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 2);
                            break;
                        case 3:
                            tvMacd.setSelected(false);
                            tvKdj.setSelected(false);
                            tvRsi.setSelected(false);
                            ivSecondaryHide.setSelected(false);
                            tvWr.setSelected(true);
                            setChildIndicator(3);
                            SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", true);
                            SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", 3);
                            break;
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
                    setChildIndicator(-1);
                    SettingsManager.getInstance().putBoolean("KLINE_CHILD_INDEX_SWITCH", false);
                    SettingsManager.getInstance().putInt("KLINE_CHILD_INDEX_TYPE", -1);
                }
            }
        }
    }

    // 按当前周期计算K线周期秒数
    private void updatePeriodSeconds() {
        // secondsPerMinute also serves as minutes per hour. Examples: H4 is 60 * 60 * 4 = 14400,
        // W1 is 60 * 60 * 24 * 7 = 604800, and Mon1 uses a fixed 31 days, 2678400. The default
        // branch leaves periodSeconds unchanged.
        switch (currentPeriod) {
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
            case W1:
                periodSeconds = secondsPerMinute * secondsPerMinute * 24 * 7;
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
            case Mon1:
                periodSeconds = secondsPerMinute * secondsPerMinute * 24 * 31;
                break;
            default:
                break;
        }
    }

    private void setIgnoreCheckChanged(boolean ignoreCheckChanged) {
        this.ignoreCheckChanged = ignoreCheckChanged;
    }

    private void setSingleRequest(boolean singleRequest) {
        isSingleRequest = singleRequest;
    }

    private void setWsAddFirst(boolean wsAddFirst) {
        isWsAddFirst = wsAddFirst;
    }

    private void setWsFirst(boolean wsFirst) {
        isWsFirst = wsFirst;
    }

    /**
     * Sets the theme's colours on the chart and its background strip, then notifies the adapter.
     * Colour style 1 passes red to setRedColor and green to setGreenColor; any other style swaps
     * them, and the current-price frame and line colours swap with them. The light branch needs
     * llKlineChartBg as well as the chart; the night branch checks only the chart.
     */
    private void applyKLineChartTheme() {
        if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
            if (kLineChartView != null && llKlineChartBg != null) {
                llKlineChartBg.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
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

        } else if (kLineChartView != null) {
            llKlineChartBg.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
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
        if (klineAdapter != null) {
            klineAdapter.notifyDataChanged();
        }
    }

    /**
     * Keeps the switch unchecked when getKlineNewTheme() returns 1 and checked otherwise. If the
     * switch has to move, setChecked fires the listener from bindThemeSwitchListener, which stores
     * the style and sends the announcement that getMessage turns into applyThemeColors. If it
     * already matches, the colours are applied directly, so each path recolours exactly once here.
     */
    private void syncThemeSwitch() {
        if (themeSwitch != null) {
            if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
                if (themeSwitch.isChecked()) {
                    themeSwitch.setChecked(false);
                } else {
                    applyThemeColors();
                }
            } else {
                if (!themeSwitch.isChecked()) {
                    themeSwitch.setChecked(true);
                } else {
                    applyThemeColors();
                }
            }
        }
    }

    /**
     * RadioGroup.clearCheck reports -1 to the change listener, and raising ignoreCheckChanged
     * around it stops that from moving the underline. The flag is left false afterwards, which is
     * also what first enables the listener. Callers check radioGroup for null before calling.
     */
    private void clearRadioCheck() {
        setIgnoreCheckChanged(true);
        radioGroup.clearCheck();
        setIgnoreCheckChanged(false);
    }

    /**
     * 清空K线图及适配器中的数据
     */
    private void clearKLineData() {
        // Clears only the chart and the adapter. klineDataList is left as it is; the unsubscribe
        // methods and applyKLineData replace it.
        if (kLineChartView != null && klineAdapter != null) {
            LogUtil.d("KLineChartChildNewFragment", "clearData-KLINE");
            kLineChartView.clearChart();
            klineAdapter.clearData();
        }
    }

    /**
     * 关闭当前的线程池
     */
    private void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            // shutdownNow discards queued parse jobs and interrupts a running one. The field is
            // nulled so createExecutor can build a new pool on the next initView.
            executor.shutdownNow();
            executor = null;
        } else {
            LogUtil.d("KLineChartChildNewFragment","线程池已停止");
        }
    }

    /**
     *  创建单线程池，已存在时不重复创建
     */
    private void createExecutor() {
        if (executor == null) {
            // A single thread runs parse jobs one at a time in submission order, so each
            // incremental merge starts from the list the previous job published.
            executor = Executors.newSingleThreadExecutor();
        } else {
            LogUtil.d("KLineChartChildNewFragment","线程池存在，不重复创建");
        }
    }

    /**
     * Does not subscribe directly. It starts the history load, and only a successful wsCallback
     * leads applyKLineData to post MSG_BIND_WS, which adds the channel.
     */
    public void subscribeWs() {
        LogUtil.d("KLineChartChildNewFragment", "bindSubscription");
        requestSingleWs();
    }

    public void resetKLineState() {
        if (kLineChartView != null) {
            kLineChartView.clearSelection();
        }
    }

    /**
     * Polls only while the WebSocket is down. When connected, history comes from subscribeWs and
     * later candles come from pushes.
     */
    public void refreshByHttp() {
        if (!WsConnectionState.connected) {
            requestKLineHttp();
        }
    }

    /**
     * Checked stores style 2 and unchecked stores style 1, the value applyThemeColors treats as
     * light. The announcement then makes getMessage recolour this fragment.
     */
    public void bindThemeSwitchListener() {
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

    public boolean isDataResetNeeded() {
        return needsDataReset;
    }

    public boolean isSwitchingMode() {
        return switchModeFlag;
    }

    /**
     * Replaces any running timer with one that fires at once and then every 3000 ms. The task runs
     * on the Timer's own thread and only posts MSG_REFRESH, so processMessage handles it on the
     * handler's thread. The counter check returns without scheduling once more than 100 timers are
     * counted as live.
     */
    public void startTimer() {
        LogUtil.d("KLineChartChildNewFragment", "startTimer");
        if (timerRefCount > 100) {
            return;
        }
        try {
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                timerRefCount--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("KLineChartChildNewFragment", "START-stopTimer-timer-error:" + e.getMessage());
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = MSG_REFRESH;
                // Removing a pending MSG_REFRESH before sending means a slow handler thread never
                // has more than one refresh queued.
                messageHandler.removeMessages(message.what);
                messageHandler.sendMessage(message);
            }
        };
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        try {
            timerRefCount++;
            // With a delay of 0 the first tick is delivered right away, so starting the timer also
            // starts an immediate refresh check.
            refreshTimer.schedule(task, 0, 3 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("KLineChartChildNewFragment", "schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * Nulling the field lets stopTimer run any number of times. purge only removes cancelled tasks
     * from the Timer's queue before cancel stops it.
     */
    public void stopTimer() {
        LogUtil.d("KLineChartChildNewFragment", "stopTimer");
        try {
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                timerRefCount--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("KLineChartChildNewFragment", "stopTimer-timer-error:" + e.getMessage());
        }
    }

    /**
     * Replaces the published list with an empty one, marks the next full payload as a first load
     * and silently removes the current channel. The channel name is built from getSymbolKey() and
     * currentPeriod, so callers run this before changing either of them.
     */
    public void unsubscribeAndDelete() {
        List<KLineEntry> chartList = new ArrayList<>();
        setKLineDataList(chartList);
        setWsFirst(true);
        // With symbol key k and period H1 the name is k_kline_1hour, the same string bindWsChannel
        // subscribed.
        String queryName = getSymbolKey() + "_kline_" + getPeriodString();
        LogUtil.d("KLineChartChildNewFragment", "unBindOrDeleteSubscription-OrDelete-channel:" + queryName);
        WebSocketManager.getInstance().removeChannelSilently(queryName);
    }

    /**
     * Resets the same state as unsubscribeAndDelete, but removes the channel through removeChannel
     * instead of removeChannelSilently.
     */
    public void unsubscribeWs() {
        List<KLineEntry> chartList = new ArrayList<>();
        setKLineDataList(chartList);
        setWsFirst(true);
        String queryString = getSymbolKey() + "_kline_" + getPeriodString();
        LogUtil.d("KLineChartChildNewFragment", "unBindSubscription-channel:" + queryString);
        WebSocketManager.getInstance().removeChannel(queryString);
    }

    public void setCreateFlag(boolean createFlag) {
        isCreateFlag = createFlag;
    }

    public void setResetFlag(boolean resetFlag) {
        needsDataReset = resetFlag;
    }

    public void setSwitchModeFlag(boolean switchModeFlag) {
        this.switchModeFlag = switchModeFlag;
    }

    /**
     * Called from initView after the restore step. The callbacks are created first because every
     * later request wraps them. The tab and touch listeners are bound only when the chart exists.
     */
    @Override
    protected void afterViewCreated() {
        initCallbacks();
        if (kLineChartView != null) {
            kLineChartView.setOnSelectedChangedListener(new BaseKLineChartView.OnKLineSelectedListener() {
                @Override
                public void onSelectedChanged(BaseKLineChartView view, Object point, int index) {
                }
            });
            bindRadioGroupListener();
            bindChartTouchListener();
        }
    }

    /**
     * tvMin1 through tvOneMonth are added in this order, which gives the indices 0-9 that
     * switchMorePeriod and restoreIndicatorSelection rely on. morePopup is already assigned when
     * this runs, as bindMorePeriodListeners requires.
     */
    private void bindMorePopupViews(View morePopupView) {
        tvMin1 = morePopupView.findViewById(R.id.tv_min_1);
        tvMin3 = morePopupView.findViewById(R.id.tv_min_3);
        tvMin5 = morePopupView.findViewById(R.id.tv_min_5);
        tvMin30 = morePopupView.findViewById(R.id.tv_min_30);
        tvHour2 = morePopupView.findViewById(R.id.tv_hour_2);
        tvHour6 = morePopupView.findViewById(R.id.tv_hour_6);
        tvHour12 = morePopupView.findViewById(R.id.tv_hour_12);
        tvDay3 = morePopupView.findViewById(R.id.tv_day_3);
        tvOneWeek = morePopupView.findViewById(R.id.tv_one_week);
        tvOneMonth = morePopupView.findViewById(R.id.tv_one_month);
        mainIndicatorViews.add(tvMin1);
        mainIndicatorViews.add(tvMin3);
        mainIndicatorViews.add(tvMin5);
        mainIndicatorViews.add(tvMin30);
        mainIndicatorViews.add(tvHour2);
        mainIndicatorViews.add(tvHour6);
        mainIndicatorViews.add(tvHour12);
        mainIndicatorViews.add(tvDay3);
        mainIndicatorViews.add(tvOneWeek);
        mainIndicatorViews.add(tvOneMonth);
        LinearLayout llMorePopup = morePopupView.findViewById(R.id.popup_layout);
        bindMorePeriodListeners();
    }

    /**
     * The SYMBOL argument is what readArguments reads during initView.
     */
    public static KLineChartChildNewFragment newInstance(String symbol) {
        Bundle args = new Bundle();
        args.putString("SYMBOL", symbol);
        KLineChartChildNewFragment fragment = new KLineChartChildNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides all six underlines and then shows the one at index. An out-of-range index such as -1
     * leaves them all hidden.
     */
    public void selectChildIndicatorTab(int index) {
        for (View indicatorView : childIndicatorViews) {
            indicatorView.setVisibility(View.INVISIBLE);
        }
        if (index > -1 && index < childIndicatorViews.size()) {
            childIndicatorViews.get(index).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the reference instead of copying, so the worker publishes a finished list that it does
     * not change afterwards.
     */
    private void setKLineDataList(List<KLineEntry> entries) {
        klineDataList = entries;
    }

    /**
     * Handles the three handler messages. On a refresh tick while connected, it only retries a
     * failed history load that is still pending. While disconnected and after the first draw, it
     * polls normally unless a switch is in progress. Before the first draw, a loading view that is
     * still showing counts as a failed request, so the poll is issued again on each tick until
     * data is drawn.
     */
    private void processMessage(Message msg) {
        if (msg.what == MSG_REFRESH) {
            if (WsConnectionState.connected) {
                if (singleRequestKLineError && isSingleRequestEnabled()) {
                    LogUtil.d("KLineChartChildNewFragment",  "MESSAGE_MARKET_REFRESH-ws-singleKLineError");
                    requestSingleWs();
                }
            } else {
                if (kLineInitFlag) {
                    if (!isSwitchingMode()) {
                        LogUtil.d("KLineChartChildNewFragment",  "MESSAGE_MARKET_REFRESH");
                        refreshByHttp();
                    } else {
                        LogUtil.d("KLineChartChildNewFragment",  "正在切换模式-MESSAGE_MARKET_REFRESH-NO:");
                        // While switching, normal polling waits for httpCallback. Only a recorded
                        // error triggers one direct re-request, after which the error flag is
                        // lowered.
                        if (klineRequestError) {
                            LogUtil.d("KLineChartChildNewFragment",  "恢复K线数据..");
                            requestKLineHttp();
                            klineRequestError = false;
                        }
                    }
                } else {
                    LogUtil.d("KLineChartChildNewFragment",  "MESSAGE_MARKET_REFRESH-first");
                    if (kLineChartView != null) {
                        if (kLineChartView.isShowLoading()) {
                            klineRequestError = true;
                            dataRequestError = true;
                        }
                    }
                    if (klineRequestError) {
                        LogUtil.d("KLineChartChildNewFragment",  "恢复K线数据-first");
                        requestKLineHttp();
                        klineRequestError = false;
                    }
                }
            }
        }
        if (msg.what == MSG_DRAW_KLINE) {
            refreshKLineData();
        }
        if (msg.what == MSG_BIND_WS) {
            // msg.obj holds the start time in milliseconds, as a string, from applyKLineData.
            String dataTime = String.valueOf(msg.obj);
            bindWsChannel(dataTime);
        }
    }

    /**
     * Returns the text before the first _kline_ in a channel name, or defaultMarket when the name
     * is null or has no _kline_. Example: ab_cd_kline_1hour gives ab_cd.
     */
    private String parseMarketName(String wsReturnMarketName) {
        String wsReturnDishMarket = "defaultMarket";
        if (wsReturnMarketName != null) {
            try {
                if (wsReturnMarketName.contains("_kline_".toLowerCase())) {
                    String[] marketPartArray = wsReturnMarketName.split("_kline_");
                    wsReturnDishMarket = marketPartArray[0];
                }
            } catch (Exception e) {
                LogUtil.e("KLineChartChildNewFragment",  "WS-Market 截取失败");
            }
        }
        return wsReturnDishMarket;
    }

    /**
     * Clears the chart selection before changing the sub-chart, then closes the index popup and
     * unhighlights its icon. Index -1 hides the sub-chart. Nothing happens unless the chart,
     * indexPopup and ivIndex all exist.
     */
    public void setChildIndicator(int index) {
        if (kLineChartView != null && indexPopup != null && ivIndex != null) {
            kLineChartView.clearSelection();
            if (index != -1) {
                kLineChartView.setChildDraw(index);
            } else {
                kLineChartView.hideChildDraw();
            }
            indexPopup.dismiss();
            ivIndex.setSelected(false);
        }
    }

    /**
     * Queues applyKLineData on the single worker. Any exception during parsing, such as a
     * non-numeric field or a row shorter than the columns read, is caught and logged. Because
     * klineDataList is replaced only at the end, the previous list stays and no draw is posted.
     * Work is dropped when the executor is null or shut down, as it is after onDestroyView.
     */
    private void updateKLineAsync(ChartData chartList,boolean fromWs) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d("KLineChartChildNewFragment",  "线程池更新K线：" + Thread.currentThread().getName()
                            + "-线程id：" + Thread.currentThread().getId());
                    // 在线程池中执行的代码
                    applyKLineData(chartList,fromWs);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("KLineChartChildNewFragment",  "线程池-ERROR：" + e.getMessage());
                }
            }
        };
        if (executor != null && !executor.isShutdown()) {
            executor.execute(runnable);
        }
    }

    /**
     * Looks up the index popup's views, then binds the theme switch and the indicator listeners.
     * initPopups has already assigned indexPopup when it calls this, which bindMainIndexListeners
     * needs.
     */
    private void bindIndexViews(View indexPopupView) {
        themeSwitch = indexPopupView.findViewById(R.id.theme_switch);
        indexTopLine = indexPopupView.findViewById(R.id.index_top_line);
        firstLineText = indexPopupView.findViewById(R.id.first_line);
        secondLineText = indexPopupView.findViewById(R.id.second_line);
        tvMa = indexPopupView.findViewById(R.id.tv_ma);
        tvEma = indexPopupView.findViewById(R.id.tv_ema);
        tvBoll = indexPopupView.findViewById(R.id.tv_boll);
        ivMainHide = indexPopupView.findViewById(R.id.iv_main_hide);
        tvMacd = indexPopupView.findViewById(R.id.tv_macd);
        tvKdj = indexPopupView.findViewById(R.id.tv_kdj);
        tvRsi = indexPopupView.findViewById(R.id.tv_rsi);
        tvWr = indexPopupView.findViewById(R.id.tv_wr);
        ivSecondaryHide = indexPopupView.findViewById(R.id.iv_secondary_hide);
        popupLayout = indexPopupView.findViewById(R.id.popup_layout);

        setupThemeSwitch();
        bindMainIndexListeners();
    }

    /**
     * Returns the text after the first _kline_, cut after its last underscore, or defaultTime.
     * Example: ab_kline_15min gives 15min. A name ending in _kline_ splits into one element
     * because split drops trailing empty strings; index 1 then throws, the exception is caught and
     * defaultTime is returned.
     */
    private String parseTimeSegment(String wsReturnKlineTime) {
        String wsReturnKLineTime = "defaultTime";
        if (wsReturnKlineTime != null) {
            try {
                if (wsReturnKlineTime.contains("_kline_".toLowerCase())) {
                    String[] timePartArray = wsReturnKlineTime.split("_kline_");
                    wsReturnKLineTime = timePartArray[1];
                    wsReturnKLineTime = wsReturnKLineTime.substring(wsReturnKLineTime.lastIndexOf("_") + 1);
                }
            } catch (Exception e) {
                LogUtil.e("KLineChartChildNewFragment", "WS-Market 截取失败");
            }
        }
        return wsReturnKLineTime;
    }

    /**
     * Stores KLINE_THEME_KLINE_FIRST_INIT as true and aligns the theme switch with the stored
     * theme. That recolours the view either directly or through the announcement.
     */
    @Override
    public void onHide() {
        LogUtil.d("KLineChartChildNewFragment", "notifyByThemeChanged");
        SettingsManager.getInstance().putBoolean("KLINE_THEME_KLINE_FIRST_INIT", true);
        syncThemeSwitch();
    }

    /**
     * Clears the chart selection before changeMainDrawType, then closes the index popup and
     * unhighlights its icon. Nothing happens unless the chart, indexPopup and ivIndex all exist.
     */
    public void setMainIndicator(IndexType indexType) {
        if (kLineChartView != null && indexPopup != null && ivIndex != null) {
            kLineChartView.clearSelection();
            kLineChartView.changeMainDrawType(indexType);
            indexPopup.dismiss();
            ivIndex.setSelected(false);
        }
    }

    /**
     * Switches to one of the five tab periods (0 time line, 1 fifteen minutes, 2 one hour, 3 four
     * hours, 4 one day) and reloads. The new period is stored under KLINE_DATA_TYPE, the adapter
     * is cleared and the more tab gets back its default label. Then the create flag goes up and
     * data is reloaded by HTTP or through the WebSocket history load.
     */
    private void switchPeriod(int index, boolean isMain) {
        LogUtil.d("KLineChartChildNewFragment",  "exchangeKline-klineIndex:" + index);
        setSwitchModeFlag(true);
        if (WsConnectionState.connected) {
            // Must run before the switch below, because unsubscribeAndDelete builds the channel
            // name from the old currentPeriod.
            unsubscribeAndDelete();
        }
        switch (index) {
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
        selectChildIndicatorTab(index);
        for (View mainIndicatorView : mainIndicatorViews) {
            mainIndicatorView.setSelected(false);
        }
        if (klineAdapter != null) {
            klineAdapter.clearData();
        }
        // Only the time tab passes true, which draws the main chart as a line.
        mainDrawLineFlag = isMain;
        if (kLineChartView != null) {
            kLineChartView.setMainDrawLine(mainDrawLineFlag);
        }
        if (tvMore != null && ivMoreSwitch != null) {
            tvMore.setSelected(false);
            ivMoreSwitch.setSelected(false);
            tvMore.setText(activity.getResources().getString(R.string.transaction_kline_button_more));
        }
        if (!singleRequestFlag) {
            LogUtil.d("KLineChartChildNewFragment",  "正常-切换");
            setSwitchModeFlag(true);
            stopTimer();
        }
        // The raised create flag shows the loading view for the coming request and makes the next
        // draw lay out the over-scroll range again.
        setCreateFlag(true);
        refreshByHttp();
        if (WsConnectionState.connected) {
            subscribeWs();
        }
        // While singleRequestFlag is raised the switching flag is cleared here; otherwise the
        // reload's response clears it and restarts polling.
        if (singleRequestFlag) {
            setSwitchModeFlag(false);
        }
    }

    /**
     * Switches to one of the ten more-popup periods, index 0-9 from tvMin1 to tvOneMonth, and
     * reloads the same way as switchPeriod. clearRadioCheck unchecks all tabs without firing the
     * tab listener. The chosen entry is selected, its text becomes the more tab's label, and line
     * mode is always off.
     */
    private void switchMorePeriod(int selectIndex, TextView textView) {
        LogUtil.d("KLineChartChildNewFragment", "exchangeKlineMore-selectIndex:" + selectIndex);
        setSwitchModeFlag(true);
        // Runs before currentPeriod changes, so the removed channel is the old one.
        if (WsConnectionState.connected) {
            unsubscribeAndDelete();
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
        if (radioGroup != null) {
            clearRadioCheck();
        }
        if (klineAdapter != null) {
            klineAdapter.clearData();
        }
        mainDrawLineFlag = false;
        if (kLineChartView != null) {
            kLineChartView.setMainDrawLine(mainDrawLineFlag);
        }
        selectChildIndicatorTab(5);
        for (View mainIndicatorView : mainIndicatorViews) {
            mainIndicatorView.setSelected(false);
        }
        // The entry is selected before the popup is dismissed, so the dismiss listener finds it
        // and keeps the more tab highlighted.
        if (selectIndex > -1 && selectIndex < mainIndicatorViews.size()) {
            mainIndicatorViews.get(selectIndex).setSelected(true);
        }
        if (morePopup != null) {
            morePopup.dismiss();
        }
        if (tvMore != null && ivMoreSwitch != null && textView != null) {
            tvMore.setText(textView.getText().toString().trim());
            tvMore.setSelected(true);
            ivMoreSwitch.setSelected(true);
        }
        if (!singleRequestFlag) {
            setSwitchModeFlag(true);
            stopTimer();
        }
        setCreateFlag(true);
        refreshByHttp();
        if (WsConnectionState.connected) {
            subscribeWs();
        }
        // Same rule as in switchPeriod: with singleRequestFlag up, the switching flag is lowered
        // at once, so the coming response is drawn.
        if (singleRequestFlag) {
            setSwitchModeFlag(false);
        }
    }

    /**
     * Turns a payload into a sorted entry list on the worker thread, publishes it and posts a
     * redraw. The disconnected branch and the history load read time, open, close, high, low and
     * volume from columns 0, 3, 4, 5, 6 and 7, with time in seconds. Pushes while connected read
     * time, open, high, low, close and volume from columns 0-5. A null payload or null rows call
     * onNoData and return with the list unchanged.
     */
    @SuppressLint("SimpleDateFormat")
    private void applyKLineData(ChartData chartData,boolean fromWs) {
        LogUtil.d("KLineChartChildNewFragment",  "setKLineData");
        if (chartData == null || chartData.getChartData() == null){
            if (kLineChartView!=null){
                kLineChartView.onNoData();
            }
            return;
        }

        // A pending login reset turns this payload into a first draw, so refreshKLineData computes
        // the over-scroll layout again.
        if (isDataResetNeeded()) {
            setResetFlag(false);
            if (klineAdapter != null) {
                setCreateFlag(true);
            }
        }
        List<KLineEntry> kLineEntries = new ArrayList<>();
        String[][] list =  chartData.getChartData();
        // The connection state is read here on the worker, so a change between request and parse
        // decides which column layout is used.
        if (WsConnectionState.connected) {
            if (fromWs) {
                for (String[] item : list) {
                    KLineEntry kLineEntry = new KLineEntry();
                    // Times in this layout are seconds. They are formatted after multiplying by
                    // 1000 but stored raw through setTime; a value t is formatted from t * 1000
                    // milliseconds.
                    long longTime = Long.parseLong(item[0]);
                    // A new SimpleDateFormat is made for each row and uses the device's default
                    // time zone; no formatter is shared between threads.
                    SimpleDateFormat sdOne = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    SimpleDateFormat sdTwo = new SimpleDateFormat("MM-dd HH:mm");
                    SimpleDateFormat sdThree = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat sdFour = new SimpleDateFormat("MM/dd");
                    kLineEntry.setDatetime(sdOne.format(longTime * 1000));
                    kLineEntry.setMonthDayTime(sdTwo.format(longTime * 1000));
                    kLineEntry.setHourMinute(sdThree.format(longTime * 1000));
                    kLineEntry.setMonthDay(sdFour.format(longTime * 1000));

                    kLineEntry.setTime(longTime);
                    // Periods up to four hours get date type single and longer ones get week. A
                    // new period constant needs a case in each of these switches, or its entries
                    // get no date type.
                    switch (currentPeriod) {
                        case Min1:
                        case M1:
                        case M3:
                        case M5:
                        case M15:
                        case M30:
                        case H1:
                        case H2:
                        case H4:
                            kLineEntry.setDateType("single");
                            break;
                        case H6:
                        case W1:
                        case H12:
                        case D1:
                        case D3:
                        case Mon1:
                            kLineEntry.setDateType("week");
                            break;
                        default:
                            break;
                    }
                    kLineEntry.setOpen(Double.parseDouble(item[3]));
                    kLineEntry.setClose(Double.parseDouble(item[4]));
                    kLineEntry.setHigh(Double.parseDouble(item[5]));
                    kLineEntry.setLow(Double.parseDouble(item[6]));
                    // Volume passes through NumberUtil2.format and back to double, so the stored
                    // value keeps only what that formatting keeps.
                    String volume = NumberUtil2.format(Double.parseDouble(item[7]));
                    kLineEntry.setVolume(Double.parseDouble(volume));
                    kLineEntries.add(kLineEntry);
                }
            } else {
                // The first non-history payload while connected replaces the list outright, and
                // isWsFirst is lowered so later ones are merged.
                if (isWsFirstFlag()) {
                    LogUtil.d("KLineChartChildNewFragment",  "KLine首次全量更新:" + list.length);
                    setWsFirst(false);
                    for (String[] item : list) {
                        KLineEntry kLineEntry = new KLineEntry();
                        long longTime = Long.parseLong(item[0]);
                        SimpleDateFormat sdOne = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        SimpleDateFormat sdTwo = new SimpleDateFormat("MM-dd HH:mm");
                        SimpleDateFormat sdThree = new SimpleDateFormat("HH:mm");
                        SimpleDateFormat sdFour = new SimpleDateFormat("MM/dd");
                        // In this layout the time is formatted as given, without multiplying by
                        // 1000.
                        kLineEntry.setDatetime(sdOne.format(longTime));
                        kLineEntry.setMonthDayTime(sdTwo.format(longTime));
                        kLineEntry.setHourMinute(sdThree.format(longTime));
                        kLineEntry.setMonthDay(sdFour.format(longTime));

                        kLineEntry.setTime(longTime);
                        switch (currentPeriod) {
                            case Min1:
                            case M1:
                            case M3:
                            case M5:
                            case M15:
                            case M30:
                            case H1:
                            case H2:
                            case H4:
                                kLineEntry.setDateType("single");
                                break;
                            case H6:
                            case W1:
                            case H12:
                            case D1:
                            case D3:
                            case Mon1:
                                kLineEntry.setDateType("week");
                                break;
                            default:
                                break;
                        }
                        kLineEntry.setOpen(Double.parseDouble(item[1]));
                        kLineEntry.setHigh(Double.parseDouble(item[2]));
                        kLineEntry.setLow(Double.parseDouble(item[3]));
                        kLineEntry.setClose(Double.parseDouble(item[4]));
                        String volume = NumberUtil2.format(Double.parseDouble(item[5]));
                        kLineEntry.setVolume(Double.parseDouble(volume));
                        kLineEntries.add(kLineEntry);
                    }
                } else {
                    // The incremental path works on a copy of the live list, so the list being
                    // drawn does not change size while it is read.
                    kLineEntries = new ArrayList<>(getKLineDataList());
                    // The merge needs at least two local entries. With zero or one, the payload is
                    // skipped and the copy is published unchanged.
                    int lastIndex = kLineEntries.size() -1;
                    if (lastIndex > 0) {
                        String localListLastTime;
                        // A 10-digit timestamp is taken as seconds and multiplied by 1000 so it
                        // compares with push times: a value t becomes t * 1000, a 13-digit string.
                        if (String.valueOf(kLineEntries.get(kLineEntries.size() - 1).getTimestamp()).length() == 10) {
                            localListLastTime = String.valueOf(kLineEntries.get(kLineEntries.size() - 1).getTimestamp() * 1000);
                        } else {
                            localListLastTime = String.valueOf(kLineEntries.get(kLineEntries.size() - 1).getTimestamp());
                        }
                        // Pushes with more than three rows are logged and skipped, and the copy is
                        // published unchanged.
                        if (chartData.getChartData().length <= 3) {
                            for (int i = 0; i < chartData.getChartData().length; i++) {
                                String socketResultDataTime = chartData.getChartData()[i][0];
                                //如果时间戳一级，更新最后值
                                if (localListLastTime.equals(String.valueOf(socketResultDataTime))) {
                                    KLineEntry kLineEntry = kLineEntries.get(lastIndex);
                                    long longTime = Long.parseLong(chartData.getChartData()[i][0]);
                                    SimpleDateFormat sdOne = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    SimpleDateFormat sdTwo = new SimpleDateFormat("MM-dd HH:mm");
                                    SimpleDateFormat sdThree = new SimpleDateFormat("HH:mm");
                                    SimpleDateFormat sdFour = new SimpleDateFormat("MM/dd");
                                    kLineEntry.setDatetime(sdOne.format(longTime));
                                    kLineEntry.setMonthDayTime(sdTwo.format(longTime));
                                    kLineEntry.setHourMinute(sdThree.format(longTime));
                                    kLineEntry.setMonthDay(sdFour.format(longTime));

                                    kLineEntry.setTime(longTime);
                                    switch (currentPeriod) {
                                        case Min1:
                                        case M1:
                                        case M3:
                                        case M5:
                                        case M15:
                                        case M30:
                                        case H1:
                                        case H2:
                                        case H4:
                                            kLineEntry.setDateType("single");
                                            break;
                                        case H6:
                                        case W1:
                                        case H12:
                                        case D1:
                                        case D3:
                                        case Mon1:
                                            kLineEntry.setDateType("week");
                                            break;
                                        default:
                                            break;
                                    }
                                    kLineEntry.setOpen(Double.parseDouble(chartData.getChartData()[i][1]));
                                    kLineEntry.setHigh(Double.parseDouble(chartData.getChartData()[i][2]));
                                    kLineEntry.setLow(Double.parseDouble(chartData.getChartData()[i][3]));
                                    kLineEntry.setClose(Double.parseDouble(chartData.getChartData()[i][4]));
                                    String volume = NumberUtil2.format(Double.parseDouble(chartData.getChartData()[i][5]));
                                    kLineEntry.setVolume(Double.parseDouble(volume));
                                    kLineEntries.set(kLineEntries.size() - 1, kLineEntry);

                                    LogUtil.d("KLineChartChildNewFragment",  "增量更新-相同时间戳，K线数据更新-result：" + Arrays.toString(chartData.getChartData()[i]));
                                }//如果时间戳大时添加,数组顺移，并移除第一个元素
                                else if (Long.parseLong(socketResultDataTime) >= Long.parseLong(localListLastTime)) {
                                    LogUtil.d("KLineChartChildNewFragment",  "增量更新-不同时间戳，K线数据更新-add："
                                            + "-list.time:" + kLineEntries.get(kLineEntries.size() - 1).getTimestamp() + "-result:"
                                            + Arrays.toString(chartData.getChartData()[i]));
                                    // Reached only for a push time numerically at or after the
                                    // last local time; older rows are skipped. The comparison with
                                    // the equal case above is done on strings, so this numeric
                                    // test catches the remaining newer times.
                                    KLineEntry kLineEntry = new KLineEntry();
                                    long longTime = Long.parseLong(chartData.getChartData()[i][0]);
                                    SimpleDateFormat sdOne = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    SimpleDateFormat sdTwo = new SimpleDateFormat("MM-dd HH:mm");
                                    SimpleDateFormat sdThree = new SimpleDateFormat("HH:mm");
                                    SimpleDateFormat sdFour = new SimpleDateFormat("MM/dd");
                                    kLineEntry.setDatetime(sdOne.format(longTime));
                                    kLineEntry.setMonthDayTime(sdTwo.format(longTime));
                                    kLineEntry.setHourMinute(sdThree.format(longTime));
                                    kLineEntry.setMonthDay(sdFour.format(longTime));

                                    kLineEntry.setTime(longTime);
                                    switch (currentPeriod) {
                                        case Min1:
                                        case M1:
                                        case M3:
                                        case M5:
                                        case M15:
                                        case M30:
                                        case H1:
                                        case H2:
                                        case H4:
                                            kLineEntry.setDateType("single");
                                            break;
                                        case H6:
                                        case W1:
                                        case H12:
                                        case D1:
                                        case D3:
                                        case Mon1:
                                            kLineEntry.setDateType("week");
                                            break;
                                        default:
                                            break;
                                    }
                                    kLineEntry.setOpen(Double.parseDouble(chartData.getChartData()[i][1]));
                                    kLineEntry.setHigh(Double.parseDouble(chartData.getChartData()[i][2]));
                                    kLineEntry.setLow(Double.parseDouble(chartData.getChartData()[i][3]));
                                    kLineEntry.setClose(Double.parseDouble(chartData.getChartData()[i][4]));
                                    String volume = NumberUtil2.format(Double.parseDouble(chartData.getChartData()[i][5]));
                                    kLineEntry.setVolume(Double.parseDouble(volume));
                                    // Inserting at size - 1 puts the new candle before the
                                    // previous last one, and sortByTime below restores time order.
                                    // Removing index 0 keeps the count fixed, so 2000 entries stay
                                    // 2000 with the oldest dropped.
                                    kLineEntries.add(kLineEntries.size() - 1, kLineEntry);
                                    kLineEntries.remove(0);
                                }
                            }
                        } else {
                            LogUtil.d("KLineChartChildNewFragment", "WebSocket-KLine-数据异常");
                        }
                    }
                }
            }
        } else {
            // Disconnected: rows use the same seconds-based column layout as the history load.
            if (list != null) {
                for (String[] item : list) {
                    KLineEntry kLineEntry = new KLineEntry();
                    long longTime = Long.parseLong(item[0]);
                    SimpleDateFormat sdOne = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    SimpleDateFormat sdTwo = new SimpleDateFormat("MM-dd HH:mm");
                    SimpleDateFormat sdThree = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat sdFour = new SimpleDateFormat("MM/dd");
                    kLineEntry.setDatetime(sdOne.format(longTime * 1000));
                    kLineEntry.setMonthDayTime(sdTwo.format(longTime * 1000));
                    kLineEntry.setHourMinute(sdThree.format(longTime * 1000));
                    kLineEntry.setMonthDay(sdFour.format(longTime * 1000));

                    kLineEntry.setTime(longTime);
                    switch (currentPeriod) {
                        case Min1:
                        case M1:
                        case M3:
                        case M5:
                        case M15:
                        case M30:
                        case H1:
                        case H2:
                        case H4:
                            kLineEntry.setDateType("single");
                            break;
                        case H6:
                        case W1:
                        case H12:
                        case D1:
                        case D3:
                        case Mon1:
                            kLineEntry.setDateType("week");
                            break;
                        default:
                            break;
                    }
                    kLineEntry.setOpen(Double.parseDouble(item[3]));
                    kLineEntry.setClose(Double.parseDouble(item[4]));
                    kLineEntry.setHigh(Double.parseDouble(item[5]));
                    kLineEntry.setLow(Double.parseDouble(item[6]));
                    String volume = NumberUtil2.format(Double.parseDouble(item[7]));
                    kLineEntry.setVolume(Double.parseDouble(volume));

                    kLineEntries.add(kLineEntry);
                }
            }
        }
        // Sorting runs before DataHelper.calculate, so the calculation sees entries in time order
        // whatever order the rows or the incremental insert produced.
        ChartListCache.sortByTime(kLineEntries);
        DataHelper.calculate(kLineEntries);
        // The list is published only when complete. MSG_DRAW_KLINE is then re-sent with any
        // pending copy removed, so several fast payloads lead to one redraw.
        setKLineDataList(kLineEntries);
        Message msgOne = new Message();
        msgOne.what = MSG_DRAW_KLINE;
        messageHandler.removeMessages(msgOne.what);
        messageHandler.sendMessage(msgOne);

        // After a history load while visible, posts MSG_BIND_WS with the first row's time in
        // milliseconds, or "0" for an empty payload, as the subscription's start time. A first
        // time t is sent as t * 1000. The first row of the response is used, not the first entry
        // after sorting.
        if (fromWs&&isUiVisible) {
            LogUtil.d("KLineChartChildNewFragment",  "http首次全量填充数据，再绑定增量K线数据-singleRequestToBind:" + fromWs);
            Message msgThree = new Message();
            msgThree.what = MSG_BIND_WS;
            String time = "0";
            if (list != null && list.length > 0) {
                String kLineTimeBegin = list[0][0];
                time = String.valueOf(Long.parseLong(kLineTimeBegin) * 1000);
            }
            msgThree.obj = time;
            messageHandler.removeMessages(msgThree.what);
            messageHandler.sendMessage(msgThree);
            setWsAddFirst(true);
        }
    }

    /**
     * Switches the fragment to a pair. A null set shows a toast and requests platform sets; a
     * non-null invalid set is ignored. A valid set first removes the old channel while connected,
     * then becomes current through bindPlatformSet. With needRefresh, the chart is then cleared
     * and reloaded like a period switch.
     */
    public void loadPlatformSet(PlatformSet platformSet, boolean needRefresh) {
        if (platformSet == null || platformSet.isValid()) {
            if (platformSet != null) {
                // Runs before bindPlatformSet, so the removed channel is still named by the
                // previous pair's symbol key.
                if (WsConnectionState.connected && !getSymbolKey().equals(emptyText + emptyText)) {
                    unsubscribeAndDelete();
                }
                bindPlatformSet(platformSet);
                if (needRefresh) {
                    clearKLineData();
                    // When singleRequestFlag is up, as during initView, the timer and the
                    // switching flag are left alone.
                    if (!singleRequestFlag) {
                        setSwitchModeFlag(true);
                        stopTimer();
                    }
                    refreshByHttp();
                    if (WsConnectionState.connected) {
                        subscribeWs();
                    }
                }
            } else {
                showToast("kline-platformSet == null");
                MarketApi.fetchPlatformSets(activity, null);
            }
        }
    }

    /**
     * Copies the pair codes and symbol and builds pendingValue from the currency type, a slash and
     * the exchange type, for example abc/xyz. It then loads the decimals; platformSet is already
     * set, so loadPrecision skips its own lookup.
     */
    private void bindPlatformSet(PlatformSet platformSet) {
        this.platformSet = platformSet;
        pairCode = platformSet.getCurrencyType();
        exchangeCode = platformSet.getExchangeType();
        defaultPair = platformSet.getSymbol();
        pendingValue = platformSet
                .getCurrencyType() + "/" + platformSet.getExchangeType();
        loadPrecision();
        LogUtil.d("KLineChartChildNewFragment", "loadData-:transPairLeft:" + pairCode + "-transPairRight:" + exchangeCode);
    }

    /**
     * Subscribes the channel symbolKey_kline_period with the start time from applyKLineData;
     * symbol key k with period H1 gives k_kline_1hour. Nothing is added while the symbol key
     * equals emptyPlaceholder.
     */
    private void bindWsChannel(String time) {
        String symbolKey = getSymbolKey();
        String queryString = symbolKey + "_kline_" + getPeriodString();
        if (!symbolKey.equals(emptyPlaceholder)) {
            LogUtil.d("KLineChartChildNewFragment", "bindSubscription-channel:" + queryString + "~lastTime：" + time);
            WebSocketManager.getInstance().addChannelWithLastTime(queryString, time);
        }
    }

    /**
     * Wraps the push rows without converting them; applyKLineData reads them in the push column
     * layout.
     */
    private ChartData toChartData(WsKlineBean wsKlineBean) {
        ChartData chartData = new ChartData();
        chartData.setChartData(wsKlineBean.getData());
        return chartData;
    }

    /**
     * Every push is applied with fromWs false, so it either replaces the list on a first load or
     * is merged. The branch here only chooses the log text.
     */
    private void updateKLineFromData(ChartData chartList) {
        if (WsConnectionState.connected) {
            LogUtil.d("KLineChartChildNewFragment", "updateKLineWsSendMessage-WS");
        } else {
            LogUtil.d("KLineChartChildNewFragment", "updateKLine-HTTP");
        }
        updateKLineAsync(chartList,false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_kline_child_kline_new_chart;
    }
}
