package com.zb.newapp.module.trans.kline.detail.second_old;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.module.trans.TransBaseFragment;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.view.loading.LoadingFrameLayout;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;
import com.garmevex.exchange.klinechart.KLineEntry;
import com.garmevex.exchange.klinechart.adapter.KLineDataAdapter;
import com.garmevex.exchange.klinechart.depth.DepthView;
import com.garmevex.exchange.klinechart.view.KLineChartView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * K线图表详细界面Fragment
 */
@SuppressLint("SetTextI18n")
public class KLineChartDetailFragment extends TransBaseFragment {

    // ==================== 日志标签 ====================
    private static final String TAG = "KLineChartDetailFragment";

    // ==================== 状态保存Key ====================
    private static final String KEY_IS_UI_VISIBLE = "isUiVisible";
    /**
     * Each key must match the key used when state is saved. Note that KEY_TIME_TYPE carries
     * isMainDrawLine, not a period.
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
     * Number of entries asked for by the single full K-line request.
     */
    private static final int MAX_DATA_SIZE = 2000;

    private LinearLayout llIndexBar;
    private Switch swIndexSwitch;
    private View dividerView;
    private ImageView ivChildNone;
    private TextView firstLine;
    private TextView secondLine;
    private TextView tvHigh;
    private TextView tvEma;
    private TextView tvBoll;
    private ImageView ivIndexIcon;
    private TextView tvIndexLabel;
    private TextView tvIndexValue;
    LoadingFrameLayout depthLoading;
    DepthView depthView;
    ImageView ivSelectDay;
    ImageView ivSelectHour;
    ImageView ivSelectMinute;
    KLineChartView kLineChartView;
    LinearLayout llDepthLayout;
    LinearLayout llDepthView;
    private boolean isDataLoaded;
    private ProgressSubscriber klineDataSource;//storing klineCallback
    private ProgressSubscriber depthDataSource;//storing depthCallback
    private TypedCallback klineCallback;
    private TypedCallback depthCallback;
    private ProgressSubscriber singleKlineRequest;//storing singleKLineCallback
    private TypedCallback singleKlineCallback;
    private KLineDataAdapter chartAdapter;//K线图数据适配器
    TextView tvDepthChartTitleBoxBuy;
    TextView tvDepthChartTitleBoxSell;
    TextView tvDepthChartTitleTextBuy;
    TextView tvDepthChartTitleTextSell;
    TextView tvSelectDay;
    TextView tvSelectHour;
    TextView tvSelectMinute;
    private ExecutorService executorService;  // 线程池
    private int priceDeep = DEFAULT_PRICE_DEEP;
    private int amountDeep = DEFAULT_AMOUNT_DEEP;

    // 交易对相关
    private String currentPair;  // 当前交易对

    private int klineInterval;  // 当前K线周期
    private int requestEnd;
    /**
     * Min1 and M1 both map to "1min". Min1 is the one used for the time-line view, where the main
     * chart is drawn as a line.
     */
    private KLinePeriod klinePeriod;  // 当前K线周期
    private List<View> viewList;

    public boolean depthVisible;
    public boolean switchModeFlag;
    private boolean switchPairFlag;
    private boolean kLineInitFlag;
    private boolean isTimeFlag;
    public boolean isMainViewScroll;  // K线图主区域是否滚动
    private boolean isMainDrawLine;  // 主图是否为线图

    // 错误状态标志
    private boolean klineRequestError;
    private boolean dataRequestError;
    private boolean singleRequestKLineError;
    private boolean singleRequestFlag;
    private boolean isCreateFlag;
    private boolean isWsFirst;
    private boolean isWsAddFirst;
    private boolean isSingleRequest;
    private List<KLineEntry> klineDataList;
    private PeriodUnit periodUnit;

    // ==================== 异步处理器 ====================
    public static class FragmentHandler extends Handler {
        private WeakReference<Fragment> fragmentRef;

        FragmentHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message is dropped if the fragment has been collected or is being removed. The
            // cast assumes the handler was built with a KLineChartDetailFragment.
            if (fragmentRef != null && fragmentRef.get() != null && !fragmentRef.get().isRemoving()) {
                ((KLineChartDetailFragment) fragmentRef.get()).handleMessageEvent(msg);
            }
        }
    }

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

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LogUtil.d(TAG, "onViewStateRestored-状态恢复");
            depthVisible = savedInstanceState.getBoolean(KEY_IS_UI_VISIBLE);
            switchModeFlag = savedInstanceState.getBoolean(KEY_SWITCH_MODE_FLAG);
            isCreateFlag = savedInstanceState.getBoolean(KEY_IS_CREATE_FLAG);
            switchPairFlag = savedInstanceState.getBoolean(KEY_SWITCH_PAIR_FLAG);
            kLineInitFlag = savedInstanceState.getBoolean(KEY_K_LINE_INIT_FLAG);
            isTimeFlag = savedInstanceState.getBoolean(KEY_IS_TIME_FLAG);
            isMainViewScroll = savedInstanceState.getBoolean(KEY_IS_MAIN_VIEW_SCROLL);
            // Stored under the "timeType" key, but it is the line-versus-candle flag for the main
            // chart.
            isMainDrawLine = savedInstanceState.getBoolean(KEY_TIME_TYPE);
            klineRequestError = savedInstanceState.getBoolean(KEY_K_LINE_REQUEST_ERROR);
            dataRequestError = savedInstanceState.getBoolean(KEY_DATA_REQUEST_ERROR);
            singleRequestFlag = savedInstanceState.getBoolean(KEY_SINGLE_REQUEST_FLAG);
            singleRequestKLineError = savedInstanceState.getBoolean(KEY_SINGLE_REQUEST_KLINE_ERROR);
            isWsFirst = savedInstanceState.getBoolean(KEY_IS_WS_FIRST);
            isWsAddFirst = savedInstanceState.getBoolean(KEY_IS_WS_ADD_FIRST);
            isSingleRequest = savedInstanceState.getBoolean(KEY_IS_SINGLE_REQUEST);
            // Bundle.getInt returns 0 for a missing key, so a bundle without these keys gives 0
            // here rather than DEFAULT_PRICE_DEEP or DEFAULT_AMOUNT_DEEP.
            priceDeep = savedInstanceState.getInt(KEY_PRICE_DEEP);
            amountDeep = savedInstanceState.getInt(KEY_AMOUNT_DEEP);

            // These pair fields drive every request guard below. pairCode and exchangeCode must
            // end up non-null, because the guards call equals on them.
            defaultPair = savedInstanceState.getString(KEY_SYMBOL);
            pendingValue = savedInstanceState.getString(KEY_TRANS_PAIR);
            pairCode = savedInstanceState.getString(KEY_TRANS_PAIR_LEFT);
            exchangeCode = savedInstanceState.getString(KEY_TRANS_PAIR_RIGHT);
        }
        // Fields are restored before super, so they are already set when the base class restores
        // its own view state.
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * 清除选中状态
     */
    private void resetAllSelectViews() {
        // Each text/icon pair is checked on its own, so a pair whose views are not bound is
        // skipped without touching the others.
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
        // The view and the adapter are cleared together so the chart never redraws from stale
        // adapter data.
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
        if (executorService != null && !executorService.isShutdown()) {
            // shutdownNow interrupts a running task and drops queued ones. Nulling the field lets
            // createExecutor build a fresh pool later.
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
                // This runs 100 ms later on the main thread, by which time the views may have been
                // released, so it checks them again.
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
        if (executorService == null) {
            // A single thread runs submitted tasks one at a time, in submission order.
            executorService = Executors.newSingleThreadExecutor();
        } else {
            LogUtil.d(TAG, "线程池存在，不重复创建");
        }
    }

    /**
     * 实时K线请求
     */
    private void requestKLineChart() {
        // The chart-data request is kept in depthDataSource. The previous one is cancelled so only
        // the latest response reaches depthCallback.
        if (depthDataSource != null) {
            depthDataSource.cancelRequest("doRequestKLineChart");
        }
        // klineInterval must be updated before it is put into the request parameters.
        updateKlineInterval();
        // Nothing is sent while the pair is incomplete, i.e. while either code still equals
        // emptyText.
        if (defaultPair != null && !pairCode.equals(emptyText) && !exchangeCode.equals(emptyText)) {
            if (kLineChartView != null && shouldClearChart()) {
                kLineChartView.resetData();
            }
            // Parameter order is pair code, exchange code, interval, then requestEnd as the fourth
            // value.
            List<String> kLineRequest = new ArrayList<>();
            kLineRequest.add(pairCode);
            kLineRequest.add(exchangeCode);
            kLineRequest.add(String.valueOf(klineInterval));
            kLineRequest.add(String.valueOf(requestEnd));
            LogUtil.d(TAG, "REQUEST-PARAMS-kLineRequest:" + kLineRequest.toString());
            depthDataSource = new ProgressSubscriber<>(depthCallback, activity, false, false);
            HttpMethods.getTertiaryInstance().getChartData(depthDataSource, kLineRequest);
        }
    }

    /**
     * 市场实时数据请求
     */
    private void requestMarketData() {
        // Only one market request is in flight; a new call cancels the earlier one, so
        // klineCallback sees just the newest result.
        if (klineDataSource != null) {
            klineDataSource.cancelRequest("doRequestMarketData");
        }
        updateKlineInterval();
        if (defaultPair != null && !pairCode.equals(emptyText) && !exchangeCode.equals(emptyText)) {
            klineDataSource = new ProgressSubscriber<>(klineCallback, activity, false, false);
            // This request is keyed by defaultPair, while the chart requests use pairCode and
            // exchangeCode.
            HttpMethods.getAltInstance().getMarketByName(klineDataSource, defaultPair);
        }
    }


    /**
     * 单次请求K线数据
     */
    private void singleRequestKLineAllData() {
        if (singleKlineRequest != null) {
            singleKlineRequest.cancelRequest("doSingleRequestKLineAllData");
        }
        // Flags are set before the guard, so they change even when no request is sent because the
        // pair is incomplete.
        setWsFirst(false);
        setSingleRequest(true);
        updateKlineInterval();
        if (defaultPair != null && !pairCode.equals(emptyText) && !exchangeCode.equals(emptyText)) {
            if (kLineChartView != null && shouldClearChart()) {
                kLineChartView.resetData();
            }
            List<String> kLineRequest = new ArrayList<>();
            kLineRequest.add(pairCode);
            kLineRequest.add(exchangeCode);
            kLineRequest.add(String.valueOf(klineInterval));
            // Same parameters as requestKLineChart, except the fourth value is MAX_DATA_SIZE
            // (2000) instead of requestEnd.
            kLineRequest.add(String.valueOf(MAX_DATA_SIZE));
            LogUtil.d(TAG, "REQUEST-PARAMS-doSingleRequestKLineAllData:" + kLineRequest.toString());
            singleKlineRequest = new ProgressSubscriber<>(singleKlineCallback, activity, false, false);
            HttpMethods.getTertiaryInstance().getChartData(singleKlineRequest, kLineRequest);
        }
    }

    /**
     * 切换到分时图
     */
    private void switchToTimeLine() {
        // Sliding stays true for the whole switch and is cleared only at the end.
        setSliding(true);
        // The socket subscription is dropped before the adapter is cleared, so no push for the old
        // period lands in the emptied chart.
        if (WsConnectionState.isConnected) {
            unbindAndDeleteSubscription();
        }
        klinePeriod = KLinePeriod.Min1;
        // Persisted as the enum constant name, "Min1".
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
            setSliding(true);
            stopTimer();
        }
        // resumeChart runs with the create flag already set.
        setCreateFlag(true);
        resumeChart();
        // The subscription is bound again only after resumeChart, and only while the socket is
        // connected.
        if (WsConnectionState.isConnected) {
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
        // A null klinePeriod throws here. M15 and DEPTH both fall to the default, "15min".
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
        kLineInitFlag = true;
        // Without a socket connection, depth data depends on the timer, which is started only
        // while depthVisible is true.
        if (!WsConnectionState.isConnected) {
            setSliding(false);
            if (depthVisible) {
                startTimer();
                // The page-changed message is sent only in the disconnected case.
                if (!WsConnectionState.isConnected) {
                    MessageHub.sendPageChanged();
                }
            }
        }
        // 恢复默认状态
        resetAllSelectViews();
        // All three period selectors and the minute flag are cleared, because depth mode has no
        // selected period.
        setTimeMinSelected(false);
        // 切换到深度图模式
        setDepthMode(true, isDepthMode);
        // Both views must be bound. Otherwise the visibility swap is skipped and only the mode
        // flag changes.
        if (llDepthLayout != null && kLineChartView != null) {
            llDepthLayout.setVisibility(View.VISIBLE);
            kLineChartView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定行情频道订阅
     */
    private void bindTickerSubscription() {
        String symbolKey = getSymbolKey();
        // The channel name is "top_single_" followed by the symbol key. getSymbolKey must not
        // return null, since equals is called on it.
        String key = "top_single_" + symbolKey;
        // No channel is added while the symbol key is still the placeholder.
        if (!symbolKey.equals(emptyPlaceholder)) {
            LogUtil.d(TAG, "bindTickerSubscription-channel:" + key);
            WebSocketManager.getInstance().addChannel(key);
        }
    }

    /**
     * 设置深度图样式
     */
    private void updateDepthChartStyle() {
        if (tvDepthChartTitleBoxBuy != null && tvDepthChartTitleTextBuy != null &&
                tvDepthChartTitleBoxSell != null && tvDepthChartTitleTextSell != null && depthView != null) {
            // Theme mode 1 takes the day palette; any other value takes the night palette.
            if (SettingsManager.getInstance().getThemeMode() == 1) {
                // 切换白天模式
                LogUtil.d(TAG, "日间模式");
                // Color style 1 draws the buy side red and the sell side green. Any other value
                // swaps them. The title box, title text and depth curve always use the same side
                // color.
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
                // The detail circle and text colors depend only on the theme, not on the color
                // style.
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
            // The depth view is invalidated so it redraws with the new colors.
            depthView.invalidate();
        }
    }

}
