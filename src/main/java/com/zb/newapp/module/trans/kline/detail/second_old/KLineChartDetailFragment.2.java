package com.zb.newapp.module.trans.kline.detail.second_old;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.zb.newapp.R;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.module.trans.TransBaseFragment;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.view.popup.MyPopupWindow;
import com.garmevex.exchange.klinechart.adapter.KLineDataAdapter;
import com.garmevex.exchange.klinechart.depth.DepthView;
import com.garmevex.exchange.klinechart.formatter.DateTimeFormatter;
import com.garmevex.exchange.klinechart.kdj.IndexType;
import com.garmevex.exchange.klinechart.view.KLineChartView;

import java.util.List;
import java.util.Timer;

/**
 * This suppresses the lint warning for text built by concatenation, such as the depth view titles.
 */
@SuppressLint("SetTextI18n")
public class KLineChartDetailFragment extends TransBaseFragment {

    /**
     * Both precisions stay at 8 decimals until updatePrecision reads the pair's own values from
     * TransPairsDao.
     */
    private int priceDeep = 8; //交易价格小数位
    private int amountDeep = 8; //交易数量小数位

    // 深度图
    DepthView depthView;
    private TextView lastPriceText;
    private TextView changeText;

    public boolean depthVisible;
    public boolean switchModeFlag;
    private boolean switchPairFlag;

    private boolean kLineInitFlag;
    private boolean synLatestFlag;

    // K线图表View
    KLineChartView kLineChartView;

    private Timer refreshTimer;
    private boolean isTimeFlag;

    // K线图周期
    private KLinePeriod klinePeriod;

    public boolean isMainViewScroll;

    //K线数据
    private KLineDataAdapter chartAdapter;

    ImageView ivFull;
    TextView tvPrice;
    TextView viewIndicatorLineTimeMin;
    TextView viewIndicatorLineMin;
    TextView viewIndicatorLineHour;
    TextView viewIndicatorLineDay;
    TextView viewIndicatorLineDepth;
    private TextView tvChildTab0;
    private TextView tvChildIndex1;
    private TextView tvChildTab1;
    private TextView tvChildIndex2;
    private TextView tvChildTab2;
    private ImageView ivChildNone;
    ImageView ivIndex;
    private TextView tvHour1;
    private TextView tvHour2;
    private TextView tvHour4;
    private TextView tvHour6;
    private TextView tvHour12;
    private TextView tvHigh;
    private TextView tvEma;
    private TextView tvBoll;
    private ImageView actionIcon;

    private MyPopupWindow indexPopup;
    protected PlatformSet platformSet;
    //KLine专业时间布局单位
    private TextView tvIntervalOne;
    private TextView tvIntervalTwo;
    private TextView tvIntervalThree;
    private TextView tvIntervalFour;
    private TextView tvMin1;

    private boolean isUpdateKLineChartFlag;
    private boolean klineRequestError;
    private boolean dataRequestError;

    /**
     * 更新精度
     */
    private void updatePrecision() {
        // A platformSet that is not valid returns before the depth view block, so the depth view
        // keeps its old precision and titles. A null platformSet skips only the lookup, and the
        // depth view still gets the current values.
        if (platformSet != null) {
            if (!platformSet.isValid()) {
                return;
            }
            //本地查询买卖精度
            TransPairs pairs = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());
            // Both precision strings must be non-null and non-empty before parseInt runs, and they
            // must hold plain integers. If kLineChartView is null, the sync below runs even when
            // the local pair is complete.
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
                // This only starts a sync of the pair list and does not change the precision now.
                // The chart keeps the values it already has until this method runs again after the
                // sync.
                MarketApi.syncTransPairs(activity, null);
            }
        }
        // The depth view always gets priceDeep and amountDeep, even when the lookup failed. In
        // that case it gets the defaults of 8 or the last values loaded. The price title includes
        // pairCode, so loadSymbol must run first.
        if (depthView != null) {
            depthView.setAmountDeep(amountDeep);
            depthView.setPriceDeep(priceDeep);
            // The price title is the localized label followed by the pair code in full-width
            // parentheses and a full-width colon.
            depthView.setDetailPriceTitle(activity.getResources().getString(R.string.depth_view_click_price) + "（" + pairCode + "）：");
            depthView.setDetailVolumeTitle(activity.getResources().getString(R.string.depth_view_click_vol) + "：");
        }
    }
    /**
     * KLine时间单位
     */
    enum TimeUnit2 {
        MINUTE, HOUR, DAY
    }

    // 指标线View列表
    private List<View> childIndexViews;
    private int lastRefreshWhat;
    private int lastRefreshArg;

    /**
     * 刷新价格状态
     */
    private void refreshPriceState() {
        //价格颜色处理
        if (tvPrice != null) {
            // Only mode 1 gives the red price color. Any other stored value gives green.
            if (SettingsManager.getInstance().getPriceColorMode() == 1) {
                tvPrice.setTextColor(activity.getResources().getColor(R.color.custom_trans_trade_value_price_color_red_light));
            } else {
                tvPrice.setTextColor(activity.getResources().getColor(R.color.custom_trans_trade_value_price_color_green_light));
            }
        }
        //第一次同步K线样式
        if(SettingsManager.getInstance().getBoolean("KLINE_NEW_SYNC_FLAG", true)){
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
                    // Returning false leaves the event unconsumed, so the chart's own scrolling
                    // and zooming still get it. This listener only logs.
                    return false;
                }
            });
        }
    }

    /**
     * 初始化子图点击按钮
     */
    private void initChildTabClicks() {
        // As with the other rows, the listeners are attached only when all three tabs exist.
        if (tvChildTab0 != null
                && tvChildTab1 != null
                && tvChildTab2 != null) {
            tvChildTab0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The third argument tells which button row the click came from: 0 for the
                    // minute buttons, 1 for the hour buttons, 2 for these child tabs. The first
                    // argument is the button's position within that row.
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
        // If any of the five hour buttons is null, none of them gets a listener.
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
        // The view is inflated with no parent because the popup supplies none. Its width and
        // height come from setSize below.
        View indexView = getLayoutInflater().inflate(R.layout.popup_kline_index, null);
        MyPopupWindow.Builder builder = MyPopupWindow.Builder.create(activity, indexView);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setDimAmount(1.0f);
        builder.setFocusable2(true);
        builder.setAnimationStyle2(R.style.TopPopAnim);
        builder.setAnimated(false);
        // bindMainViews fills tvHigh, tvEma and the other main and child index views from this
        // popup layout, so initMainIndexClicks finds them only after this runs. It also checks
        // that indexPopup is not null, so it attaches no handlers until this method has run.
        indexPopup = builder.build();
        // 初始化popup内的View
        bindMainViews(indexView);
    }

    /**
     * 初始化主图按钮事件
     */
    private void initMainIndexClicks() {
        // Handlers are attached all or nothing. If any one of these twelve views is null, no
        // button in the popup responds.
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
                    // The four main index buttons act as one radio group, so exactly one is
                    // selected after a click. Clicking the button that is already selected does
                    // nothing, with no redraw and no write to settings.
                    if (!tvHigh.isSelected()) {
                        tvEma.setSelected(false);
                        tvBoll.setSelected(false);
                        actionIcon.setSelected(false);
                        tvHigh.setSelected(true);
                        applyChartData(IndexType.MA);
                        // The switch is stored true for MA, EMA and BOLL, and false only for NONE.
                        // The type is stored as the enum's string form, so any reader must parse
                        // it in the same form.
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
            ivIndex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ivIndex stays selected while the popup is open. The dismiss listener below
                    // clears it, so its state follows the popup's visibility.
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
                    NavigationHelper.startKLineFullActivity(activity, "KLINE_JUMP_TYPE_MARKET", pairCode, exchangeCode);
                }
            });
        }
    }

    /**
     * childIndexViews must already be assigned before this call, or this throws
     * NullPointerException. The order of adding gives each indicator line its position in the
     * list: time, minute, hour, day, depth.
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
        // Without arguments, defaultPair, pairCode and exchangeCode keep their previous values. If
        // the symbol has no visible PlatformSet, platformSet becomes null and the two codes also
        // stay unchanged.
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
            // Each call creates a new adapter and replaces the one the chart had, so data held by
            // the old adapter is no longer shown.
            chartAdapter = new KLineDataAdapter();
            kLineChartView.setAdapter(chartAdapter);
            kLineChartView.setDateTimeFormatter(new DateTimeFormatter());
            kLineChartView.setGridRows(4);
            kLineChartView.setGridColumns(4);
            kLineChartView.setScrollOnFling(true);
            kLineChartView.setInnerLayerSlidingConflict(true);
            kLineChartView.setTouchFollowPoint(false);
            kLineChartView.setCandleSolid(true);
            // Horizontal zoom is limited to between 1x and 5x.
            kLineChartView.setScaleXMax(5f);
            kLineChartView.setScaleXMin(1f);
            // 开启镂空效果
            kLineChartView.setCandleHollowSwitch(true);
        }
        // This runs even when kLineChartView is null. When the chart exists, the new adapter is
        // already set before the indicator settings are restored.
        restoreIndicatorSettings();
    }
    /**
     * 初始化时间单位布局View
     */
    private void initPeriodClicks() {
        // The first argument runs from 0 for tvMin1 to 4 for tvIntervalFour. A view that is null
        // here disables the whole row.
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
        // Settings are initialized before the popup is built and its views are bound.
        initSettings();
        // 初始化指标popup
        initIndexPopup();
    }
}
