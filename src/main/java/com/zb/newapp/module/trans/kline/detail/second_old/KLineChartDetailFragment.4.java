package com.zb.newapp.module.trans.kline.detail.second_old;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.entity.MarketDepth;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.module.trans.TransBaseFragment;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.ws.WsConnectionState;
import com.zb.newapp.ws.entity.TickerBean;
import com.zb.newapp.ws.entity.WsDishBean;
import com.zb.newapp.ws.entity.WsKlineBean;
import com.garmevex.exchange.klinechart.view.KLineChartView;
import java.util.Timer;

/**
 * Text here is set by string concatenation, so the lint warning for this is suppressed for the
 * whole class.
 */
@SuppressLint("SetTextI18n")
public class KLineChartDetailFragment extends TransBaseFragment {
    /**
     * Decimal places for price and amount, 8 by default. They are saved with the instance state.
     */
    private int priceDeep = 8;
    private int amountDeep = 8;
    private int klineInterval;
    private int requestEnd;
    /**
     * The current period, used together with the symbol key to filter incoming k-line pushes.
     */
    private KLinePeriod klinePeriod;
    /********************************************************** flag *************************************=========================================*/
    public boolean depthVisible;
    public boolean switchModeFlag;
    private boolean switchPairFlag;
    private boolean kLineInitFlag;
    private boolean isTimeFlag;
    public boolean isMainViewScroll ;
    private boolean isMainDrawLine;
    private boolean klineRequestError;
    private boolean dataRequestError;
    private boolean singleRequestKLineError;
    private boolean singleRequestFlag;
    private boolean isCreateFlag;
    private boolean isWsFirst;
    private boolean isWsAddFirst;
    private boolean isSingleRequest;
    private int lastIndicatorIndex;
    private int bindMessageWhat;
    //回调
    FragmentHandler handler;
    private Timer timer;

    //k-line view
    KLineChartView kLineChartView;
    //指标标题布局
    private LinearLayout llIndexBar;
    private TextView firstLine;
    private TextView secondLine;
    private Switch swIndexSwitch;
    private ImageView actionIcon;
    private View dividerView;
    ImageView ivIndex;
    ImageView ivFull;           // 全屏按钮
    private TextView tvHigh;
    private TextView tvEma;
    private TextView tvBoll;
    private TextView lastPriceText;
    LinearLayout viewChildKline;
    private TextView changeText;
    //时间选择
    private LinearLayout llTimeBar;
    private TextView tvMin1;
    private TextView tvIntervalOne;
    private TextView tvIntervalTwo;
    private TextView tvIntervalThree;
    private TextView tvIntervalFour;
    private TextView tvHour1;
    private TextView tvHour2;
    private TextView tvHour4;
    private TextView tvHour6;
    private TextView tvHour12;
    //子布局
    private TextView tvChildTab0;
    private TextView tvChildIndex1;
    private TextView tvChildTab1;
    private TextView tvChildIndex2;
    private TextView tvChildTab2;
    //小时布局
    private LinearLayout hourPopupLayout;
    private LinearLayout llKlineTopBar;
    //底部分割线
    View viewBottomLine;
    //综合信息栏
    TextView tv24hVolume;
    TextView tv24hMax;
    TextView tv24hMin;
    TextView tvPrice;
    private ImageView ivChildNone;

    /**
     * Chooses which socket pushes getMessage accepts: k-line frames only in KLINE, dish frames
     * only in DEPTH.
     */
    enum ChartType {KLINE, DEPTH}

    enum TimeUnit2 {
        MINUTE,
        HOUR,
        DAY
    }

    /**
     * Compared against each incoming push; a frame for the other chart type is discarded.
     */
    private ChartType chartType;
    protected PlatformSet platformSet;



    /**
     * Restyles every themed view for the current mode. Theme mode 1 selects the light resources;
     * any other value selects night. Each block is skipped entirely if any view it lists is still
     * null, so calling this before the views are bound does nothing for that block.
     */
    private void updateColor() {
        LogUtil.debug("KLineChartDetailFragment", "updateColor");

        // The depth colours are applied before the null checks, so they are set even when the
        // k-line views are not yet bound.
        applyDepthColorTheme();
        if (viewChildKline != null && viewBottomLine != null && tv24hVolume != null && tv24hMax != null && tv24hMin != null && tvPrice != null) {
            if (SettingsManager.getInstance().getThemeMode() == 1) {
                viewChildKline.setBackgroundColor(context.getResources().getColor(R.color.custom_attr_theme_color_light));
                viewBottomLine.setBackgroundColor(context.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
                tv24hVolume.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                tv24hMax.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                tv24hMin.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));

            } else {
                viewChildKline.setBackgroundColor(context.getResources().getColor(R.color.custom_attr_theme_color_night));
                viewBottomLine.setBackgroundColor(context.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
                tv24hVolume.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                tv24hMax.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                tv24hMin.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
            }
        }

        //KLineChartDetailFragment 颜色变量
        applyThemeColors();

        //kline index
        if (llIndexBar != null && ivChildNone != null && actionIcon != null && firstLine != null && secondLine != null && dividerView != null && ivIndex != null && ivFull != null && tvHigh != null && tvEma != null && tvBoll != null && lastPriceText != null && tvChildIndex1 != null && tvChildIndex2 != null && changeText != null && tvMin1 != null && tvIntervalOne != null && tvIntervalTwo != null && tvIntervalFour != null && tvHour2 != null && tvHour6 != null && tvHour12 != null && tvChildTab1 != null && tvChildTab2 != null) {
            if (SettingsManager.getInstance().getThemeMode() == 1) {
                llIndexBar.setBackground(context.getResources().getDrawable(R.drawable.popup_stroke_light));
                dividerView.setBackgroundColor(context.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
                firstLine.setTextColor(context.getResources().getColor(R.color.custom_attr_input_box_bg_color_light));
                secondLine.setTextColor(context.getResources().getColor(R.color.custom_attr_input_box_bg_color_light));
                tvHigh.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvEma.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvBoll.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                lastPriceText.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvChildIndex1.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvChildIndex2.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                changeText.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvMin1.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvIntervalOne.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvIntervalTwo.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvIntervalFour.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvHour2.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvHour6.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvHour12.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvChildTab1.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                tvChildTab2.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_light));
                ivChildNone.setImageDrawable(context.getResources().getDrawable(R.drawable.index_hide_select_bg_light));
                actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.index_hide_select_bg_light));
                ivIndex.setImageResource(R.drawable.kline_index_click_bg_light);
                ivFull.setImageResource(R.mipmap.icon_kline_full_light);
            } else {
                llIndexBar.setBackground(context.getResources().getDrawable(R.drawable.popup_stroke_night));
                dividerView.setBackgroundColor(context.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
                firstLine.setTextColor(context.getResources().getColor(R.color.custom_attr_input_box_bg_color_night));
                secondLine.setTextColor(context.getResources().getColor(R.color.custom_attr_input_box_bg_color_night));
                tvHigh.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvEma.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvBoll.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                lastPriceText.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvChildIndex1.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvChildIndex2.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                changeText.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvMin1.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvIntervalOne.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvIntervalTwo.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvIntervalFour.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvHour2.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvHour6.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvHour12.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvChildTab1.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                tvChildTab2.setTextColor(context.getResources().getColorStateList(R.color.popup_button_select_text_bg_night));
                ivChildNone.setImageDrawable(context.getResources().getDrawable(R.drawable.index_hide_select_bg_night));
                actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.index_hide_select_bg_night));
                ivIndex.setImageResource(R.drawable.kline_index_click_bg_night);
                ivFull.setImageResource(R.mipmap.icon_kline_full_night);
            }
        }
        if (llTimeBar != null && tvMin1 != null && tvIntervalOne != null && tvIntervalTwo != null && tvIntervalThree != null && tvIntervalFour != null) {
            if (SettingsManager.getInstance().getThemeMode() == 1) {
                llTimeBar.setBackground(context.getResources().getDrawable(R.drawable.popup_stroke_light));
                tvMin1.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvIntervalOne.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvIntervalTwo.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvIntervalThree.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvIntervalFour.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
            } else {
                llTimeBar.setBackground(context.getResources().getDrawable(R.drawable.popup_stroke_night));
                tvMin1.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvIntervalOne.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvIntervalTwo.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvIntervalThree.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvIntervalFour.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
            }
        }
        if (hourPopupLayout != null && tvHour1 != null && tvHour2 != null && tvHour4 != null && tvHour6 != null && tvHour12 != null) {
            if (SettingsManager.getInstance().getThemeMode() == 1) {
                hourPopupLayout.setBackground(context.getResources().getDrawable(R.drawable.popup_stroke_light));
                tvHour1.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvHour2.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvHour4.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvHour6.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvHour12.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
            } else {
                hourPopupLayout.setBackground(context.getResources().getDrawable(R.drawable.popup_stroke_night));
                tvHour1.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvHour2.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvHour4.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvHour6.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvHour12.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
            }
        }
        if (llKlineTopBar != null && tvChildTab0 != null && tvChildTab1 != null && tvChildTab2 != null && tvIntervalThree != null && tvIntervalFour != null) {
            if (SettingsManager.getInstance().getThemeMode() == 1) {
                llKlineTopBar.setBackground(context.getResources().getDrawable(R.drawable.popup_stroke_light));
                tvChildTab0.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvChildTab1.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                tvChildTab2.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
            } else {
                llKlineTopBar.setBackground(context.getResources().getDrawable(R.drawable.popup_stroke_night));
                tvChildTab0.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvChildTab1.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                tvChildTab2.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
            }
        }
    }

    @Override
    public void getMessage(Message message) {
        // These checks are separate ifs, not else-ifs, so a message matching several predicates
        // runs every matching branch in this order.
        if (MessageHub.isMessageWsKlineSubPush(message)) {
            // K-line, depth and ticker pushes are handled only while depthVisible is true. That is
            // from onResume until onStop; frames received in between are discarded, not queued.
            if (depthVisible) {
                String od = (String) message.obj;
                // For socket messages, message.obj is a JSON String and is cast directly. Any
                // other payload type throws here.
                WsKlineBean wsKlineBean = new Gson().fromJson(od, WsKlineBean.class);
                // Frames for the chart type not on screen are dropped after parsing, so switching
                // between k-line and depth needs no unsubscribe to stay consistent.
                if (chartType == ChartType.KLINE && wsKlineBean != null) {
                    String wsReturnKLineMarket = extractMarket(wsKlineBean.getChannel());
                    String wsReturnKLineTime = parseKLineTopicTime(wsKlineBean.getChannel());
                    // Pushes whose channel yields null or the parser's placeholder market or time
                    // are ignored silently, with no log.
                    if (wsReturnKLineMarket != null && !wsReturnKLineMarket.equals("defaultKLineMarket") && wsReturnKLineTime != null && !wsReturnKLineTime.equals("defaultTime")) {

                        String markFinish = getSymbolKey();
                        String timeFinish = getPeriodText();

                        // A push counts only if its channel matches both the current symbol key
                        // and the current period text. Frames still arriving for the old pair or
                        // period after a switch are logged and dropped instead of being drawn onto
                        // the new chart.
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
        if (MessageHub.isMessageWsDishSub(message)) {
            if (depthVisible) {
                String od = (String) message.obj;
                WsDishBean wsDishBean = new Gson().fromJson(od, WsDishBean.class);
                if (chartType == ChartType.DEPTH && wsDishBean != null) {
                    String switchMarket = extractDishMarket(wsDishBean.getChannel());
                    if (switchMarket != null && !switchMarket.equals("defaultDishMarket")) {
                        String markFinish = getSymbolKey();
                        // Depth frames for any pair other than the current symbol key are dropped,
                        // so a pair switch cannot mix two order books.
                        if (switchMarket.equals(markFinish)) {
                            sendDepthUpdate(toMarketDepth(wsDishBean));
                        } else {
                            LogUtil.debug("KLineChartDetailFragment", switchMarket + "-switchMarket:" + markFinish + "交易对切换后脏数据过滤");
                        }
                    }


                }
            }

        }
        // HTTP depth data is applied only while the socket is down, so a polled snapshot never
        // overwrites the stream. Here message.obj must already be a MarketDepth, not a JSON string
        // as in the socket branches.
        if (MessageHub.isMessageRequestDishData(message)) {//http 获取数据
            if (!WsConnectionState.connected) {
                if (chartType == ChartType.DEPTH) {
                    sendDepthUpdate((MarketDepth) message.obj);
                } else {
                    LogUtil.debug("KLineChartDetailFragment", "深度图-未展示，不更新");
                }
            }
        }

        // A reconnect of the HTTP data path resets the k-line state.
        if (MessageHub.isMessageReBuyData(message)) {//http  获取数据重连
            resetKLineState();
        }
        if (MessageHub.isMessageWsTickerSub(message)) {//ticker-price
            if (depthVisible) {
                String od = (String) message.obj;
                TickerBean tickerBean = new Gson().fromJson(od, TickerBean.class);
                // Ticker updates are not gated on chartType, so the price fields refresh on both
                // the k-line and the depth view.
                if (tickerBean != null) {
                    String switchMarket = parseTickerMarket(tickerBean.getChannel());
                    if (switchMarket != null && !switchMarket.equals("defaultTickerMarket")) {
                        String markFinish = getSymbolKey();
                        if (switchMarket.equals(markFinish)) {
                            updatePrice(tickerBean);
                        } else {
                            LogUtil.debug("KLineChartDetailFragment", switchMarket + "-switchMarket:" + markFinish + "交易对切换后脏数据过滤");
                        }
                    }

                }
            }

        }
        // Switching exchange releases the charts, so data from the previous exchange is not shown.
        if (MessageHub.isMessageSwitchExchange(message)) {//切换交易所数据过滤
            releaseCharts();
        }
        // A socket reconnect and a network change both reload the charts the same way.
        if (MessageHub.isMessageReConnectDoDishKLinePrice(message)) {//二次刷新
            reloadCharts();
        }
        if (MessageHub.isMessageNewNetChangedKLinePrice(message)) {//二次刷新
            reloadCharts();
        }
        // A theme change only re-applies colours; no data is reloaded.
        if (MessageHub.isMessageNewKlineThemeUpdate(message)) {//颜色切换
            LogUtil.debug("KLineChartDetailFragment", "isMessageNewKlineThemeUpdate");
            updateColor();
        }


    }


    //生命周期
    @Override
    protected void initView() {
        LogUtil.debug("KLineChartDetailFragment", "initView");

        // This is set before anything loads so that the first load after view creation makes its
        // one-off request.
        singleRequestFlag = true;//首次初始化需要请求单次接口

        refreshPriceState();
        loadSymbol();
        createExecutor();

        // Existing data is cleared before the views and chart are built, so a recreated view never
        // starts from stale series.
        clearData();
        clearKLineData();

        initIndicatorViews();
        initViews();
        initChart();
        initDepthView();

        afterViewCreated();
        // The mode toggle and platform data load come last, after the chart and depth views exist,
        // because they act on those views.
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
        // The chart is released and the handler and executor stopped only after
        // super.onDestroyView.
        super.onDestroyView();
        LogUtil.debug("KLineChartDetailFragment", "onDestroyView");
        if (kLineChartView != null) kLineChartView.release();
        // A null token clears every pending callback and message, so nothing posted earlier runs
        // against the released chart view.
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
        // Together with onStop, this brackets the window in which pushes are accepted. The flags
        // are true only while the fragment is started and resumed.
        isTimeFlag = true;
        depthVisible = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.debug("KLineChartDetailFragment", "onSaveInstanceState-状态保存");
        //模式
        outState.putBoolean("isUiVisible", depthVisible);
        outState.putBoolean("switchModeFlag", switchModeFlag);
        outState.putBoolean("isCreateFlag", isCreateFlag);
        outState.putBoolean("switchPairFlag", switchPairFlag);
        outState.putBoolean("kLineInitFlag", kLineInitFlag);
        outState.putBoolean("isTimeFlag", isTimeFlag);
        outState.putBoolean("isMainViewScroll", isMainViewScroll);
        // The field isMainDrawLine is stored under the key "timeType", not its own name.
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

        // The current pair identifiers are saved with the flags, so a recreated fragment can
        // resubscribe to the same market.
        outState.putString("symbol", defaultPair);
        outState.putString("transPair", pendingValue);
        outState.putString("transPairLeft", pairCode);
        outState.putString("transPairRight", exchangeCode);


        // Super is called last, after all fields are written into outState.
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
        // Cleared as soon as the fragment stops, so background pushes are ignored until onResume
        // sets them again.
        isTimeFlag = false;
        depthVisible = false;
        LogUtil.debug("KLineChartDetailFragment", "onStop");
    }


}
