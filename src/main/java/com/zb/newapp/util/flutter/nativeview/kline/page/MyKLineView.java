/*
 * Embeds a native candlestick chart in a Flutter screen as a platform view and keeps its look and
 * data in step with settings sent from Dart. The constructor copies the creation parameters into
 * fields, then builds the chart view and applies language, theme, colours, decimals, indicators
 * and data in a fixed order. Later, analysisRefreshViewParams receives one named parameter per
 * call, overwrites the matching field and reruns only the refresh step for that field. Raw rows
 * become chart entities, are reversed, go through indicator calculation and are handed to the
 * adapter. Long-press start and end on the chart are reported back to Dart over a method channel.
 */
package com.zb.newapp.util.flutter.nativeview.kline.page;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.util.flutter.nativeview.kline.util.DeviceUtil;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.DataHelper;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.KLineEntity;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.adapter.KLineChartAdapter;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.draw.AssistIndexState;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.draw.MasterIndexStatus;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.entity.IndexConfigBean;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.formatter.DateFormatter;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.utils.FormatUtil;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.view.KLineChartView;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.view.ScrollAndScaleView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Owns one chart view and one adapter for its whole life, and most refresh methods return early
 * when the view is null, so field updates can arrive before or after the view exists without
 * throwing.
 */
public class MyKLineView implements PlatformView {

    private static final String TAG = "MyKLineView";
    /**
     * Taken from the context once in the constructor; refreshKLineViewLanguage changes this
     * object's configuration in place, so a locale switch applies to every lookup through these
     * resources, not only to the chart.
     */
    private final Resources mResources;
    private Context mContext;
    private BinaryMessenger messenger;
    private int viewId;
    /**
     * Built in the constructor on a fixed channel name that does not include viewId, and used here
     * only for outgoing calls from nativeDoFlutterMethod.
     */
    private MethodChannel mChannel;
    /**
     * Created in refreshKLineConfig during initKline and returned by getView; it stays null until
     * that step runs.
     */
    private KLineChartView kLineChartView;

    /**
     * Kline相关变量
     */
    private KLineChartAdapter mKLineChartAdapter;
    /**
     * Used only in loadData to measure the width of the latest close price text, which sets how
     * much blank room is kept on the chart's right side.
     */
    private Paint measureTextPaint;
    /**
     * Passed to DataHelper.calculate on every data load, so its BOLL values must be set before
     * loadData runs for the first calculation to see them.
     */
    private IndexConfigBean indexConfigBean;
    /**
     * KLine图表的k线数据
     */
    private List<List<Object>> marketChartData = new ArrayList<>();

    /**
     * KLineView相关参数
     */
    private Integer themeState = 0; // 主题状态 0浅色 1深色
    private Integer upDownState = 0; // 涨跌色, 0 阳色  1 阴色
    private String localizedType = "zh-Hans"; // 语言,英-en 简繁 zh-Hans 繁zh-HK
    private Integer dataMaxCount = 2000; // 最大数据量
    /**
     * Also used in loadData to format the latest close price before its text width is measured.
     */
    private Integer priceDecimal = 8; // 价格小数位
    private Integer amountDecimal = 8; // 数量小数位
    /**
     * Any non-zero value selects candles; only 0 selects the line chart.
     */
    private Integer masterLineType = 1; // 主图线类型,1-k线图、0-走势线图
    /**
     * Values other than 1, 2 and 3 fall back to no main indicator.
     */
    private Integer masterIndexType = 0; // 主图指标类型,none - 空,1-MA指标、2-EMA指标、3-BOLL指标
    /**
     * Values other than 1 to 4 hide the child chart instead of selecting an indicator.
     */
    private Integer assistIndexType = 0; // 副图指标类型,none - 空,1-MACD指标、2-KDJ指标、3-RSI指标、4-WR指标
    private HashMap<String,Object> masterAllIndexConfigType = new HashMap<>(); // 主图指标配置
    private HashMap<String,Object> assistAllIndexConfigType = new HashMap<>(); // 副图指标配置
    private HashMap<String,Object> masterIndexConfigType = new HashMap<>(); // 主图指标参数
    private HashMap<String,Object> assistIndexConfigType = new HashMap<>(); // 副图指标参数
    /**
     * A SimpleDateFormat pattern applied to each row's time in getKLineData, so a new pattern only
     * shows after the data is converted again.
     */
    private String bottomDateFormat = "HH:mm"; // 数据列表底部时间显示的格式
    /**
     * True after construction and after attach, false after dispose; analysisRefreshViewParams
     * drops every call while it is false.
     */
    private boolean isExist;

    /**
     * Receives the factory's context, messenger, view id and optional parameter map; the view
     * exists and is configured once this returns.
     */
    public MyKLineView(Context context, BinaryMessenger messenger, int id, Map<String, Object> creationParams) {
        // Runs first because the paint and the index bean it creates are read by initKline through
        // loadData and the indicator calculation.
        initConfig();

        isExist = true;
        mContext = context;
        mResources = mContext.getResources();
        this.messenger = messenger;
        this.viewId = id;
        mChannel = new MethodChannel(this.messenger, "com.zb.newapp/methodChannel/kLineView");
        if(creationParams != null) {
            // Parsed before initKline so the first build already uses the Dart values; a null map
            // keeps every field default.
            analysisInitDataParams(creationParams);
        }
        initKline();
    }

    /**
     * 首次加载时携带的参数
     */
    private void analysisInitDataParams(Map<String, Object> creationParams) {
        // Each key is applied only when present and non-null, otherwise the field default stays;
        // the casts are unchecked, so a value of another runtime type, such as a Long for an
        // Integer field, throws ClassCastException and the constructor fails.
        if(creationParams.containsKey("marketChartData") && creationParams.get("marketChartData") != null) {
            //刷新kline数据
            marketChartData = (List<List<Object>>) creationParams.get("marketChartData");
        }

        if(creationParams.containsKey("themeState") && creationParams.get("themeState") != null) {
            themeState = (Integer) creationParams.get("themeState");
        }

        if(creationParams.containsKey("upDownState") && creationParams.get("upDownState") != null) {
            upDownState = (Integer) creationParams.get("upDownState");
        }

        if(creationParams.containsKey("localizedType") && creationParams.get("localizedType") != null) {
            localizedType = (String) creationParams.get("localizedType");
        }

        if(creationParams.containsKey("dataMaxCount") && creationParams.get("dataMaxCount") != null) {
            dataMaxCount = (Integer) creationParams.get("dataMaxCount");
        }

        if(creationParams.containsKey("priceDecimal") && creationParams.get("priceDecimal") != null) {
            priceDecimal = (Integer) creationParams.get("priceDecimal");
        }

        if(creationParams.containsKey("amountDecimal") && creationParams.get("amountDecimal") != null) {
            amountDecimal = (Integer) creationParams.get("amountDecimal");
        }

        if(creationParams.containsKey("masterLineType") && creationParams.get("masterLineType") != null) {
            masterLineType = (Integer) creationParams.get("masterLineType");
        }

        if(creationParams.containsKey("masterIndexType") && creationParams.get("masterIndexType") != null) {
            masterIndexType = (Integer) creationParams.get("masterIndexType");
        }

        if(creationParams.containsKey("assistIndexType") && creationParams.get("assistIndexType") != null) {
            assistIndexType = (Integer) creationParams.get("assistIndexType");
        }

        // The cast requires the decoded map to be a HashMap at runtime; another Map type makes it
        // throw.
        if(creationParams.containsKey("masterAllIndexConfigType") && creationParams.get("masterAllIndexConfigType") != null) {
            // 主图指标配置
            masterAllIndexConfigType = (HashMap<String,Object>) creationParams.get("masterAllIndexConfigType");
        }

        if(creationParams.containsKey("assistAllIndexConfigType") && creationParams.get("assistAllIndexConfigType") != null) {
            //副图指标配置
            assistAllIndexConfigType = (HashMap<String,Object>) creationParams.get("assistAllIndexConfigType");
        }

        if(creationParams.containsKey("masterIndexConfigType") && creationParams.get("masterIndexConfigType") != null) {
            //主图参数
            masterIndexConfigType = (HashMap<String,Object>) creationParams.get("masterIndexConfigType");
        }

        if(creationParams.containsKey("assistIndexConfigType") && creationParams.get("assistIndexConfigType") != null) {
            //副图参数
            assistIndexConfigType = (HashMap<String,Object>) creationParams.get("assistIndexConfigType");
        }

        // Must be a valid SimpleDateFormat pattern, otherwise getKLineData throws
        // IllegalArgumentException on the first row it converts.
        if(creationParams.containsKey("bottomDateFormat") && creationParams.get("bottomDateFormat") != null) {
            // 底部日期时间显示格式设置 MM-dd HH:mm
            bottomDateFormat = (String) creationParams.get("bottomDateFormat");
        }
    }

    private void initConfig() {
        measureTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Paint text size is in pixels; loadData adds 30 to the width measured at this size before
        // passing it to DeviceUtil.dp2px.
        measureTextPaint.setTextSize(14f);
        indexConfigBean = new IndexConfigBean();
    }

    /**
     * K线初始化
     */
    private void initKline() {
        //刷新语言配置
        refreshKLineViewLanguage();
        //首先初始化
        refreshKLineConfig();
        //更新K线绘制信息
        refreshKLineView();
        //K线特殊事件的监听
        initKLineListener();
    }

    /**
     * 所有初始化完成后开始刷新绘制信息
     */
    private void refreshKLineView() {

        //更新主题
        refreshKLineThemeState();
        //更新涨跌色
        refreshKLineUpDownState();
        //更新线型（蜡烛/走势）
        refreshKLineLineType();
        //更新价格精度
        refreshKLineViewPriceDecimal();
        //更新数量精度
        refreshKLineViewAmountDecimal();
        //更新主副图指标
        refreshKLineMasterIndexState();
        // Runs after the main indicator; both steps clear the press state first, so no crosshair
        // from an earlier indicator stays on screen.
        refreshKLineAssistIndexState();
        //更新主副图指标配置
        refreshKLineMasterIndexConfigState();
        // Indicator settings are applied before refreshKLineData so the BOLL values in
        // indexConfigBean are already set when the first calculation runs.
        refreshKLineAssistIndexConfigState();
        //加载K线数据
        refreshKLineData();
        //刷新绘制
        refreshKLineViewDraw();
    }

    /**
     * KLine基础配置
     */
    private void refreshKLineConfig() {
        // Only initKline calls this method and only the constructor calls initKline, so the view
        // and adapter are made once and getView always returns the same instance.
        kLineChartView = new KLineChartView(mContext);
        mKLineChartAdapter = new KLineChartAdapter();
        if(kLineChartView != null) {
            kLineChartView.setAdapter(mKLineChartAdapter);
            kLineChartView.setScaleEnable(true);// 是否支持滑动缩放
            kLineChartView.setScrollEnable(true);// 是否支持左右滑动
            // Four horizontal and four vertical grid divisions.
            kLineChartView.setGridRows(4);// 设置Y轴坐标线的行数，这个是一个笔直的坐标线，一般是横向竖列
            kLineChartView.setGridColumns(4);// 设置X轴坐标参数，这个是一个笔直的坐标线，一般是纵向横列
            // Horizontal zoom is kept between 1 and 10; the start value 1.2 lies inside that
            // range.
            kLineChartView.setScaleXMax(10);
            kLineChartView.setScaleXMin(1);
            kLineChartView.setScaleX(1.2f);
            // Supplies how times are turned into axis text; row labels themselves are made in
            // getKLineData.
            kLineChartView.setDateTimeFormatter(new DateFormatter());
            kLineChartView.setScrollOnFling(true);//缩放时是否可以左右滑动
            kLineChartView.setInnerLayerSlidingConflict(true);//K线内外层手势滑动冲突
            kLineChartView.setTouchFollowPoint(false);//手指按压时是否跟随实心圆点
            kLineChartView.setCandleSolid(true);//蜡烛图实心
            kLineChartView.setCandleHollowSwitch(false);//蜡烛图是否使用镂空线方式
        }
    }

    /**
     * 加载K线数据
     */
    private void refreshKLineData() {
        // Both objects are needed because loadData gives the list to the adapter and reads candle
        // sizes from the view.
        if(kLineChartView != null && mKLineChartAdapter != null) {
            loadData();
        }
    }

    /**
     * 主题状态配置
     */
    private void refreshKLineThemeState() {
        if(kLineChartView == null) {
            return;
        }
        // Only 0 (light) and 1 (dark) are handled; other values leave the previous colours, and a
        // null themeState throws NullPointerException when unboxed for the switch.
        switch (themeState) {
            case 0: {
                // Light palette: background, grid, text, normal, selector and timer and point
                // colours use light resources, while frame and cross-line colours match the dark
                // case.
                kLineChartView.setBackgroundColor(mContext.getResources().getColor(R.color.zb_color_dark_2_light));//setting background color of KLine View
                kLineChartView.setCircleBackgroundColor(mContext.getResources().getColor(R.color.zb_color_dark_2_light));//setting background color of circle
                kLineChartView.setGridLineColor(mContext.getResources().getColor(R.color.kline_grid_line_color_light));//setting the color of grid line
                kLineChartView.setTextColor(mContext.getResources().getColor(R.color.zb_color_dark_6_light));//setting grid line text color
                kLineChartView.setCurrentFrameStrokePaintColor(mContext.getResources().getColor(R.color.zb_color_transaction));
                kLineChartView.setCurrentFrameTextPaintColor(mContext.getResources().getColor(R.color.zb_color_red));
                kLineChartView.setNormalColor(mContext.getResources().getColor(R.color.zb_color_dark_6_light));
                kLineChartView.setWhiteColor(mContext.getResources().getColor(R.color.zb_color_white_common));
                kLineChartView.setSelectedXLineColor(mContext.getResources().getColor(R.color.zb_color_gray_1));
                kLineChartView.setSelectedYLineColor(mContext.getResources().getColor(R.color.zb_color_gray_1));
                kLineChartView.setSelectXYFrameStrokePaintColor(mContext.getResources().getColor(R.color.zb_color_gray_1));
                kLineChartView.setSelectXYFrameBgPaint(mContext.getResources().getColor(R.color.zb_color_gray_1));
                kLineChartView.setSelectXYFrameTextPaintColor(mContext.getResources().getColor(R.color.zb_color_white_common));
                kLineChartView.setSelectorBackgroundColor(mContext.getResources().getColor(R.color.zb_color_dark_3_light));
                kLineChartView.setSelectorStrokeColor(mContext.getResources().getColor(R.color.zb_color_dark_3_light));
                kLineChartView.setSelectorTitleTextColor(mContext.getResources().getColor(R.color.zb_color_gray_2));
                kLineChartView.setSelectorVolTextColor(mContext.getResources().getColor(R.color.zb_color_gray_2));
                kLineChartView.setTimerLineCircleStrokeColor(mContext.getResources().getColor(R.color.custom_color_kline_timer_circle_stroke_color_light));
                kLineChartView.setTimerStartColor(mContext.getResources().getColor(R.color.custom_color_kline_timer_start_text_color_light));
                kLineChartView.setTimerEndColor(mContext.getResources().getColor(R.color.custom_color_kline_timer_end_text_color_light));
                kLineChartView.setSelectPointColor(mContext.getResources().getColor(R.color.custom_color_kline_chart_selected_point_color_light));
                kLineChartView.setSelectPointStrokeColor(mContext.getResources().getColor(R.color.custom_color_kline_chart_selected_point_stroke_color_light));
            } break;
            case 1: {
                // Dark palette: the same setters as the light case, differing only in the night
                // resources for background, grid, text, normal, selector, timer and point colours.
                kLineChartView.setBackgroundColor(mContext.getResources().getColor(R.color.zb_color_dark_2_night));
                kLineChartView.setCircleBackgroundColor(mContext.getResources().getColor(R.color.zb_color_dark_2_night));
                kLineChartView.setGridLineColor(mContext.getResources().getColor(R.color.kline_grid_line_color_night));
                kLineChartView.setTextColor(mContext.getResources().getColor(R.color.zb_color_dark_6_night));
                kLineChartView.setCurrentFrameStrokePaintColor(mContext.getResources().getColor(R.color.zb_color_transaction));
                kLineChartView.setCurrentFrameTextPaintColor(mContext.getResources().getColor(R.color.zb_color_red));
                kLineChartView.setNormalColor(mContext.getResources().getColor(R.color.zb_color_dark_6_night));
                kLineChartView.setWhiteColor(mContext.getResources().getColor(R.color.zb_color_white_common));
                kLineChartView.setSelectedXLineColor(mContext.getResources().getColor(R.color.zb_color_gray_1));
                kLineChartView.setSelectedYLineColor(mContext.getResources().getColor(R.color.zb_color_gray_1));
                kLineChartView.setSelectXYFrameStrokePaintColor(mContext.getResources().getColor(R.color.zb_color_gray_1));
                kLineChartView.setSelectXYFrameBgPaint(mContext.getResources().getColor(R.color.zb_color_gray_1));
                kLineChartView.setSelectXYFrameTextPaintColor(mContext.getResources().getColor(R.color.zb_color_white_common));
                kLineChartView.setSelectorBackgroundColor(mContext.getResources().getColor(R.color.zb_color_dark_3_night));
                kLineChartView.setSelectorStrokeColor(mContext.getResources().getColor(R.color.zb_color_dark_3_night));
                kLineChartView.setSelectorTitleTextColor(mContext.getResources().getColor(R.color.zb_color_gray_2));
                kLineChartView.setSelectorVolTextColor(mContext.getResources().getColor(R.color.zb_color_gray_2));
                kLineChartView.setTimerLineCircleStrokeColor(mContext.getResources().getColor(R.color.custom_color_kline_timer_circle_stroke_color_night));
                kLineChartView.setTimerEndColor(mContext.getResources().getColor(R.color.custom_color_kline_timer_end_text_color_night));
                kLineChartView.setTimerStartColor(mContext.getResources().getColor(R.color.custom_color_kline_timer_start_text_color_night));
                kLineChartView.setSelectPointColor(mContext.getResources().getColor(R.color.custom_color_kline_chart_selected_point_color_night));
                kLineChartView.setSelectPointStrokeColor(mContext.getResources().getColor(R.color.custom_color_kline_chart_selected_point_stroke_color_night));
            } break;
        }
    }

    /**
     * 更新涨跌色
     */
    private void refreshKLineUpDownState() {
        if(kLineChartView == null) {
            return;
        }

        // The timer line and all indicator line colours are set the same for both states; only the
        // rise and fall colours below depend on upDownState.
        kLineChartView.setTimerLineColor(mContext.getResources().getColor(R.color.zb_color_red));
        kLineChartView.setTimerLineCircleColor(mContext.getResources().getColor(R.color.zb_color_red));
        //DIF
        kLineChartView.setDIFColor(mContext.getResources().getColor(R.color.custom_color_kline_chart_ma5_light));
        //DEA
        kLineChartView.setDEAColor(mContext.getResources().getColor(R.color.custom_color_kline_chart_ma10_light));
        //MACD
        kLineChartView.setMACDColor(mContext.getResources().getColor(R.color.custom_color_kline_chart_ma30_light));
        //KDJ
        kLineChartView.setKColor(mContext.getResources().getColor(R.color.custom_color_kline_chart_ma5_light));
        kLineChartView.setDColor(mContext.getResources().getColor(R.color.custom_color_kline_chart_ma10_light));
        kLineChartView.setJColor(mContext.getResources().getColor(R.color.custom_color_kline_chart_ma30_light));
        //RSI
        kLineChartView.setRColor(mContext.getResources().getColor(R.color.custom_color_kline_chart_ma5_light));
        kLineChartView.setRSI1Color(mContext.getResources().getColor(R.color.custom_color_kline_chart_ma5_light));
        kLineChartView.setRSI2Color(mContext.getResources().getColor(R.color.custom_color_kline_chart_ma10_light));
        kLineChartView.setRSI3Color(mContext.getResources().getColor(R.color.custom_color_kline_chart_ma30_light));
        //MA
        kLineChartView.setMa5Color(mContext.getResources().getColor(R.color.custom_color_kline_chart_ma5_light));
        kLineChartView.setMa10Color(mContext.getResources().getColor(R.color.custom_color_kline_chart_ma10_light));
        kLineChartView.setMa30Color(mContext.getResources().getColor(R.color.custom_color_kline_chart_ma30_light));
        // State 1 swaps the two colours passed to setRedColor and setGreenColor, and in both
        // states the current-price frame and line take the colour passed to setRedColor; other
        // values keep the earlier colours.
        switch (upDownState) {
            case 0:
                kLineChartView.setRedColor(mContext.getResources().getColor(R.color.zb_color_red));
                kLineChartView.setGreenColor(mContext.getResources().getColor(R.color.zb_color_green));
                kLineChartView.setCurrentFrameBgPaint(mContext.getResources().getColor(R.color.zb_color_red));
                kLineChartView.setCurrentLineColor(mContext.getResources().getColor(R.color.zb_color_red));
                break;
            case 1:
                kLineChartView.setRedColor(mContext.getResources().getColor(R.color.zb_color_green));
                kLineChartView.setGreenColor(mContext.getResources().getColor(R.color.zb_color_red));
                kLineChartView.setCurrentFrameBgPaint(mContext.getResources().getColor(R.color.zb_color_green));
                kLineChartView.setCurrentLineColor(mContext.getResources().getColor(R.color.zb_color_green));
                break;
        }
    }

    /**
     * Kline K线数据转换
     */
    private List<KLineEntity> getKLineData() {
        // Each row is read by position: 0 time in seconds, 1 open, 2 close, 3 high, 4 low, 5
        // volume. Rows with fewer than six entries are skipped and a null source gives an empty
        // list.
        List<KLineEntity> list = new ArrayList<>();

        if(marketChartData != null) {
            for(int i = 0; i < marketChartData.size(); i++) {
                List<Object> dataList = marketChartData.get(i);
                if(marketChartData.get(i).size() >= 6) {
                    KLineEntity mKlineData = new KLineEntity();
                    // Going through BigDecimal.toPlainString lets a Double such as 1.6E9 become
                    // "1600000000" before Long.parseLong; a timestamp with a fractional part still
                    // makes parseLong throw NumberFormatException.
                    long timestamp = Long.parseLong(new BigDecimal(dataList.get(0).toString()).toPlainString());
                    // Seconds times 1000 gives milliseconds for SimpleDateFormat.format, e.g.
                    // 1600000000 becomes 1600000000000, while setTime keeps the value in seconds.
                    long time = timestamp * 1000;

                    mKlineData.setTime(timestamp);
                    // Three labels per row: full date, short date and the configurable bottom
                    // label, each formatted in the device's default time zone with a new formatter
                    // per row.
                    mKlineData.setAllDate(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE).format(time));
                    mKlineData.setDate(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE).format(time));
                    mKlineData.setBottomTime(new SimpleDateFormat(bottomDateFormat, Locale.CHINESE).format(time));
                    // Prices go through BigDecimal of toString, so numbers and numeric strings
                    // both work; text that is not a number throws NumberFormatException and aborts
                    // the whole load.
                    mKlineData.setOpenPrice(new BigDecimal(dataList.get(1).toString()).doubleValue());
                    mKlineData.setClosePrice(new BigDecimal(dataList.get(2).toString()).doubleValue());
                    mKlineData.setHighPrice(new BigDecimal(dataList.get(3).toString()).doubleValue());
                    mKlineData.setLowPrice(new BigDecimal(dataList.get(4).toString()).doubleValue());
                    // Volume is turned into text by FormatUtil.parseDoubleMax8 and parsed back, so
                    // that text must be something Double.parseDouble accepts.
                    mKlineData.setVol(Double.parseDouble(FormatUtil.parseDoubleMax8(new BigDecimal(dataList.get(5).toString()).doubleValue())));
                    list.add(mKlineData);
                }
            }
        }

        return list;
    }

    /**
     * 更新线型
     */
    private void refreshKLineLineType() {
        if(kLineChartView != null) {
            // A null masterLineType throws NullPointerException here when unboxed for the
            // comparison.
            if(masterLineType != 0) {
                //蜡烛图
                kLineChartView.setMainDrawLine(false);
            }else {
                //走势线
                kLineChartView.setMainDrawLine(true);
            }
        }
    }

    /**
     * 更新价格小数位
     */
    private void refreshKLineViewPriceDecimal() {
        if(kLineChartView != null) {
            // The same value is read again by loadData, so the axis and the right-margin width
            // follow one precision.
            kLineChartView.setPriceDecimal(priceDecimal);
        }
    }

    /**
     * 更新数量小数位
     */
    private void refreshKLineViewAmountDecimal() {
        if(kLineChartView != null) {
            kLineChartView.setAmountDecimal(amountDecimal);
        }
    }

    /**
     * 主图指标状态更新
     */
    private void refreshKLineMasterIndexState() {
        MasterIndexStatus type;
        // 0 and any value outside 1 to 3 map to none through the default branch.
        switch (masterIndexType) {
            case 1://MA
                type = MasterIndexStatus.ma;
                break;
            case 2:// EMA
                type = MasterIndexStatus.ema;
                break;
            case 3:// BOLL
                type = MasterIndexStatus.boll;
                break;
            default:
                type = MasterIndexStatus.none;
                break;
        }
        if(kLineChartView != null) {
            //清空kline十字光标的线条
            kLineChartView.cancelPressState();
            // Applied after the press state is cleared, which also holds on runtime updates from
            // Dart.
            kLineChartView.changeMainDrawType(type);
        }
    }

    /**
     * 副图指标状态更新
     */
    private void refreshKLineAssistIndexState() {
        int type;
        // Maps the Dart code to the integer value of the matching AssistIndexState constant.
        switch (assistIndexType) {
            case 1://MACD
                type = AssistIndexState.macd.getValue();
                break;
            case 2:// KDJ
                type = AssistIndexState.kdj.getValue();
                break;
            case 3:// RSI
                type = AssistIndexState.rsi.getValue();
                break;
            case 4:// WR
                type = AssistIndexState.wr.getValue();
                break;
            default:
                type = AssistIndexState.none.getValue();
                break;
        }

        if(kLineChartView != null) {
            kLineChartView.cancelPressState();
            // None is not passed to setChildDraw; the child chart is hidden instead.
            if(type != AssistIndexState.none.getValue()) {
                kLineChartView.setChildDraw(type);
            }else {
                kLineChartView.hideChildDraw();
            }
        }
    }

    private void refreshKLineMasterAllIndexConfigState() {
        Gson data = new Gson();
        String string = data.toJson(masterAllIndexConfigType);
    }

    private void refreshKLineAssistAllIndexConfigState() {
        Gson data = new Gson();
        String string = data.toJson(assistAllIndexConfigType);
    }

    /**
     * 更新主图指标参数配置
     */
    private void refreshKLineMasterIndexConfigState() {
        Gson data = new Gson();
        String string = data.toJson(masterIndexConfigType);

        //BOLL
        indexConfigBean.setBollPeriod(20);
        indexConfigBean.setBollBandWidth(2);
    }

    private void refreshKLineAssistIndexConfigState() {
        Gson data = new Gson();
        String string = data.toJson(assistIndexConfigType);
    }

    /**
     * 刷新绘制
     */
    private void refreshKLineViewDraw() {
        // Only refreshKLineView calls this, so updates from analysisRefreshViewParams never pass
        // through this notify.
        if(mKLineChartAdapter != null) {
            mKLineChartAdapter.notifyDataChanged();
        }
    }

    /**
     * 刷新切换语言
     */
    private void refreshKLineViewLanguage() {
        // The locale is set through the configuration's locale field together with the matching
        // layout direction, so "ar" gives a right-to-left direction.
        Configuration configuration = mResources.getConfiguration();
        DisplayMetrics displayMetrics = mResources.getDisplayMetrics();
        // Unknown codes leave the current locale but still reach updateConfiguration; a null
        // localizedType throws NullPointerException in the string switch.
        switch (localizedType) {
            case "zh-HK":
                configuration.locale = Locale.TRADITIONAL_CHINESE;
                configuration.setLayoutDirection(configuration.locale);
                break;
            case "zh-Hans":
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                configuration.setLayoutDirection(configuration.locale);
                break;
            case "en":
                configuration.locale = Locale.ENGLISH;
                configuration.setLayoutDirection(configuration.locale);
                break;
            case "es":
                configuration.locale = new Locale("es");
                configuration.setLayoutDirection(configuration.locale);
                break;
            case "ru":
                configuration.locale = new Locale("ru");
                configuration.setLayoutDirection(configuration.locale);
                break;
            case "pt":
                configuration.locale = new Locale("pt");
                configuration.setLayoutDirection(configuration.locale);
                break;
            case "vi":
                configuration.locale = new Locale("vi");
                configuration.setLayoutDirection(configuration.locale);
                break;
            case "ja":
                configuration.locale = new Locale("ja");
                configuration.setLayoutDirection(configuration.locale);
                break;
            case "fr":
                configuration.locale = new Locale("fr");
                configuration.setLayoutDirection(configuration.locale);
                break;
            case "de":
                configuration.locale = new Locale("de");
                configuration.setLayoutDirection(configuration.locale);
                break;
            case "ar":
                configuration.locale = new Locale("ar");
                configuration.setLayoutDirection(configuration.locale);
                break;
            case "th":
                configuration.locale = new Locale("th");
                configuration.setLayoutDirection(configuration.locale);
                break;
            case "ko":
                configuration.locale = new Locale("ko");
                configuration.setLayoutDirection(configuration.locale);
                break;
        }

        // Pushes the changed configuration back into mResources with the current display metrics;
        // without this the locale change would not take effect.
        mResources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * 计算kline数据
     */
    private void calculateKLineData(List<KLineEntity> list) {
        // The list is reversed in place, so from here on index 0 holds the row that was last in
        // marketChartData, and loadData reads the latest row from the end of the list.
        Collections.reverse(list);//反向，目的是添加计算指标时能够从正确的正序方向开始循环
        // Indicator values are computed over the whole list using the settings held in
        // indexConfigBean.
        DataHelper.calculate(list, indexConfigBean);
        // The adapter receives the reversed, calculated list, replacing what it held before.
        mKLineChartAdapter.setData(list);
    }

    /**
     * Converts and calculates the full data set, then sizes the right margin from the latest close
     * price and, when the data does not fill one screen, widens the overscroll so the candles
     * still start from the left.
     */
    private void loadData() {
        List<KLineEntity> list = getKLineData();
        calculateKLineData(list);
        // An empty list or a zero close price skips all sizing below, leaving the margin and the
        // less-data flag from the last load.
        if(list.size() > 0 && list.get(list.size() - 1).getClosePrice() != 0.0) {
            // Example: if the formatted close price measures 50 px at 14 px text size, 80 is
            // passed to dp2px to give the margin.
            float moveDistance = measureTextPaint.measureText(FormatUtil.parseDoubleMaxFillingZero_X(list.get(list.size() - 1).getClosePrice(), priceDecimal))+30;
            //重新设置 kline可移动的最大边界
            resetKlineChartViewOverScrollRange(DeviceUtil.dp2px(mContext, moveDistance));

            int dataSize = list.size();//实际数据量

            // Example: with 60 candles per screen, 20 rows, candle width 10, minimum right width
            // 100 and circle radius 8, the range is 40 × 10 + 100 − 4 = 496.
            int OneScreenSize = kLineChartView.getOneScreenMaxCandleSize();//一屏能展示的最大数据基准（不含右侧空白）
            float candleWidth = kLineChartView.getCandleWidth();//蜡烛图的最小宽度
            if(dataSize < OneScreenSize) {
                float rightWidth = (OneScreenSize-dataSize) * candleWidth + kLineChartView.getMinRightWidth() - kLineChartView.getCircleRadius()/2;
                // This sets the overscroll range a second time, after the margin step above, while
                // the right width set in that step is left as it was.
                kLineChartView.setOverScrollRange(rightWidth);
                kLineChartView.setLessData(true);
            }else {
                kLineChartView.setLessData(false);
            }
        }
    }

    /**
     * 重新设置 kline可移动的最大边界
     */
    private void resetKlineChartViewOverScrollRange(float padding) {
        if(kLineChartView != null) {
            // One padding value serves both as the farthest scroll past the last candle and as the
            // blank width kept on the right.
            kLineChartView.setOverScrollRange(padding);
            kLineChartView.setRightWidth(padding);
        }
    }

    /**
     * K线特殊状态监听
     */
    private void initKLineListener() {
        if(kLineChartView != null) {
            // Start and end of a long press reach Dart as "isPressState" with true or false, so
            // Dart can react while the crosshair is shown.
            kLineChartView.setLongPressListener(new ScrollAndScaleView.LongPressListener() {
                @Override
                public void longPress() {
                    nativeDoFlutterMethod("isPressState", true);
                }

                @Override
                public void cancelPress() {
                    nativeDoFlutterMethod("isPressState", false);
                }
            });
        }
    }

    /**
     * 分析参数
     */
    public void analysisRefreshViewParams(MethodCall methodCall) {
        // After dispose all updates are dropped until onFlutterViewAttached sets the flag again.
        if(!isExist) {
            return;
        }
        // A missing paramName returns silently, and unknown names match no case and change
        // nothing.
        String paramName = methodCall.argument("paramName");
        if(paramName == null) {
            return;
        }
        switch (paramName) {
            case "marketChartData": { // k线数据集合
                //刷新kline数据
                marketChartData = methodCall.argument("value");
                // Recalculates indicators over the whole new list and resets the right margin,
                // with no call to notifyDataChanged.
                refreshKLineData();
            } break;
            case "themeState": { // 主题状态 0浅色 1深色
                //重新刷新主题
                themeState = methodCall.argument("value");
                // Only the theme colours are reset; rise and fall colours come from
                // refreshKLineUpDownState and stay as they are.
                refreshKLineThemeState();
            } break;
            case "upDownState": { // 涨跌色, 默认 0 阳色  1 阴色
                upDownState = methodCall.argument("value");
                refreshKLineUpDownState();
            } break;
            case "localizedType": { // 语言,英-en 简繁 zh-Hans 繁zh-HK
                localizedType = methodCall.argument("value");
                // Only the resource configuration changes; colours and data are not reapplied.
                refreshKLineViewLanguage();
            } break;
            case "dataMaxCount":{ // 最大数据量
                dataMaxCount = methodCall.argument("value");
            } break;
            case "priceDecimal": { //价格小数
                priceDecimal = methodCall.argument("value");
                refreshKLineViewPriceDecimal();
            } break;
            case "amountDecimal": { // 数量小数
                amountDecimal = methodCall.argument("value");
                refreshKLineViewAmountDecimal();
            } break;
            case "masterLineType": { // 主图线类型,1-k线图、0-走势线图
                masterLineType = methodCall.argument("value");
                refreshKLineLineType();
            } break;
            case "masterIndexType": { // 主图指标类型,none - 空,1-MA指标、2-EMA指标、3-BOLL指标
                masterIndexType = methodCall.argument("value");
                refreshKLineMasterIndexState();
            } break;
            case "assistIndexType": { // 副图指标类型,none - 空,1-MACD指标、2-KDJ指标、3-RSI指标、4-WR指标
                assistIndexType = methodCall.argument("value");
                refreshKLineAssistIndexState();
            } break;
            case "masterAllIndexConfigType": { // 主图指标配置
                masterAllIndexConfigType = methodCall.argument("value");
                refreshKLineMasterAllIndexConfigState();
            } break;
            case "assistAllIndexConfigType": {//副图指标配置
                assistAllIndexConfigType = methodCall.argument("value");
                refreshKLineAssistAllIndexConfigState();
            } break;
            case "masterIndexConfigType": {// 主图参数
                masterIndexConfigType = methodCall.argument("value");
                // The BOLL values set there are fixed and the data is not reloaded, so indicators
                // stay as last calculated until the next data update.
                refreshKLineMasterIndexConfigState();
            } break;
            case "assistIndexConfigType": { // 副图参数
                assistIndexConfigType = methodCall.argument("value");
                refreshKLineAssistIndexConfigState();
            } break;
            case "bottomDateFormat": {
                // 底部时间日期格式
                bottomDateFormat = methodCall.argument("value");
                // Reload is needed because bottom labels are made while rows are converted; it
                // also recalculates indicators and resets the right margin.
                refreshKLineData();
            } break;
        }
    }

    /**
     * 恢复K线十字光标初始状态
     */
    public void cancelPressState() {
        // Lets Dart clear the long-press crosshair, the same call the indicator refreshes make
        // before switching.
        if(kLineChartView != null) {
            kLineChartView.cancelPressState();
        }
    }


    @Override
    public void dispose() {
        // Only clears the flag; the view, adapter and channel stay referenced, and a later attach
        // makes updates work again.
        isExist = false;
    }

    @Override
    public View getView() {
        // Always the single view built in refreshKLineConfig.
        return kLineChartView;
    }

    /**
     * K线视图与flutter进行通信
     */
    public void nativeDoFlutterMethod(String methodName, boolean data) {

        // The reply, error and not-implemented callbacks all have empty bodies, so the chart
        // neither waits for nor reacts to what Dart returns.
        if(mChannel != null) {
            mChannel.invokeMethod(methodName, data, new MethodChannel.Result() {
                @Override
                public void success(Object result) {

                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {

                }

                @Override
                public void notImplemented() {

                }
            });
        }
    }

    @Override
    public void onFlutterViewAttached(View flutterView) {
        // Re-enables updates, including after an earlier dispose.
        isExist = true;
    }

    @Override
    public void onFlutterViewDetached() {

    }

    @Override
    public void onInputConnectionLocked() {

    }

    @Override
    public void onInputConnectionUnlocked() {
        // Only logs; no other state changes when input unlocks.
        Log.d(TAG, "onInputConnectionUnlocked");
    }
}
