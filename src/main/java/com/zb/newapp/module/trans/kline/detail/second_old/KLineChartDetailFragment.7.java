package com.zb.newapp.module.trans.kline.detail.second_old;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import com.zb.newapp.R;
import com.zb.newapp.common.CurrencyType;
import com.zb.newapp.dao.AuxiliaryCurrencyDao;
import com.zb.newapp.entity.AuxiliaryCurrencyBean;
import com.zb.newapp.entity.MarketDepth;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.ShareTradeBean;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.module.trans.TransBaseFragment;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NumberUtil;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.NumberFormatter;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.ws.WsConnectionState;
import com.garmevex.exchange.klinechart.KLineEntry;
import com.garmevex.exchange.klinechart.depth.DepthView;
import com.garmevex.exchange.klinechart.view.KLineChartView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class KLineChartDetailFragment extends TransBaseFragment {

    DepthView depthView;
    ImageView ivSelectDay;
    ImageView ivSelectHour;
    ImageView ivSelectMinute;
    KLineChartView kLineChartView;
    private boolean isPrepared;
    TextView tvPrice;
    TextView tvProposedPrice;
    TextView tvProposedPriceUnit;
    TextView tvRate;
    TextView tvSelectDay;
    TextView tvSelectDepth;
    TextView tvSelectHour;
    TextView tvSelectMinute;
    TextView tvSelectTimeMin;
    /**
     * Default number of decimals for prices and high/low values.
     */
    private int priceDeep = 8;
    private String previousPriceText;
    private String proposedPriceText;
    private List<View> childIndexViews;
    private List<View> indexViews;
    private boolean kLineInitFlag;
    private boolean klineRequestError;
    private boolean dataRequestError;
    private boolean singleRequestKLineError;
    private boolean singleRequestFlag;
    private boolean isCreateFlag;
    private boolean isDepthInit;
    private boolean isWsAddFirst;
    private boolean isSingleRequest;
    private boolean refreshPending;
    private List<KLineEntry> klineDataList;
    ChartHandler handler;
    private PeriodUnit periodUnit;

    private String currentPair;

    /**
     * Selecting time-sharing mode shows page 0, leaves depth mode without saving it, clears the
     * other selectors and reloads minute K-line data. Deselecting only clears the highlight.
     */
    private void setTimeMinSelected(boolean selected) {
        if (tvSelectTimeMin != null) {
            if (selected) {
                showPage(0);
                setDepthMode(false, false);
                resetPeriodHighlight();
                resetSelectTimeViews();
                resetToMinuteKLine();
            }
            tvSelectTimeMin.setSelected(selected);
        }
    }

    /**
     * Shows the latest price with priceDeep decimals and colours it by comparison with the
     * previous shown price. Text that is not a valid decimal has its comma or full-width comma
     * turned into a dot, for example "1,5" becomes "1.5"; any other invalid text becomes "0".
     */
    private void showPrice(String price) {
        if (tvPrice != null) {
            if (!DecimalUtils.isValidDecimal(price)) {
                if (price.contains(",")) {
                    price = price.replace(",", ".");
                } else if (price.contains("，")) {
                    price = price.replace("，", ".");
                } else {
                    price = "0";
                }
            }
            currentPair = NumberUtil2.format(Double.parseDouble(price), priceDeep);

            // The comparison uses the formatted text from the last call. An equal price counts as
            // a rise. Colour style 1 means red for up and green for down; any other style swaps
            // them.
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
            // Keep the formatted text, not the raw input, so the next comparison uses the same
            // precision.
            previousPriceText = currentPair;

        }
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    /**
     * Converts only the ask side. Each row is read as [price, volume] and tagged with trade type
     * 1.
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
     * Depth data is drawn only while isActive() is false. Drawing clears singleRequestFlag.
     * Otherwise both branches only reset the sliding flag.
     */
    private void updateDepth(MarketDepth depth) {
        if (depthView != null) {
            if (!isActive()) {
                depthView.setDepthData(convertDepth(depth), toDepthItems(depth));
                showDepthViewDelayed();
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

    public static KLineChartDetailFragment newInstance(String symbol) {
        Bundle bundle = new Bundle();
        bundle.putString("SYMBOL", symbol);
        KLineChartDetailFragment fragment = new KLineChartDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Highlights the selector that matches periodUnit and resets the other two to their default
     * labels. Pages: 1 is for minutes and is the default, 2 is for hours, 3 is for days.
     */
    private void selectTimeLabel(String time) {
        resetPeriodHighlight();
        // Leaving time-sharing mode here only clears its highlight; passing false does not trigger
        // the page switch and reload.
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

    @Override
    protected void lazyLoad() {
        // Setup runs only once the chart view has been bound.
        if (kLineChartView != null) {
            initTimeViews();
            initIndicatorViews();
            initTouchListener();
        }
    }

    /**
     * Shows the price in the legal currency. Mode 0 means CNY and mode 1 means USD. In any other
     * mode neither the unit nor the price view is updated, but proposedPriceText still changes.
     */
    private void updateProposedPrice(String price) {
        if (tvProposedPrice != null && tvProposedPriceUnit != null) {

            if (SettingsManager.getInstance().getCurrencyMode() == 0) {
                tvProposedPriceUnit.setText(" " + CurrencyType.CNY);
            } else if (SettingsManager.getInstance().getCurrencyMode() == 1) {
                tvProposedPriceUnit.setText(" " + CurrencyType.USD);
            }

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
            // Small values keep more decimals: below 0.01 uses 4 places, below 0.1 uses 3, and
            // anything else uses 2. For example, 0.05 is shown with 3 places and 12.3 with 2.
            if (SettingsManager.getInstance().getCurrencyMode() == 0) {
                if (Double.parseDouble(proposedPriceText) < 0.01) {
                    proposedPriceText = NumberUtil2.format(new BigDecimal((proposedPriceText)).doubleValue(), 4);
                } else if (Double.parseDouble(proposedPriceText) < 0.1) {
                    proposedPriceText = NumberUtil2.format(new BigDecimal((proposedPriceText)).doubleValue(), 3);
                } else {
                    proposedPriceText = NumberUtil2.format(new BigDecimal((proposedPriceText)).doubleValue(), 2);
                }
                tvProposedPrice.setText(proposedPriceText);

            } else if (SettingsManager.getInstance().getCurrencyMode() == 1) {
                // Without a stored USD rate, no conversion happens and the view shows the
                // priceDeep-formatted value as it is.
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

    private void refreshKLineDataList(List<KLineEntry> mKLineDataList) {
        this.klineDataList = mKLineDataList;
    }

    /**
     * Every message code is checked with a separate if, not else-if, so one message can match more
     * than one branch.
     */
    private void handleMessageEvent(Message msg) {

        if (msg.what == marketRefreshWhat) {
            // With the socket connected, HTTP is used only to retry a K-line load that failed
            // earlier.
            if (WsConnectionState.connected) {
                //如果WS连接成功，K线请求失败，直接拉取K线接口
                if (singleRequestKLineError) {
                    if (checkSingleRequest()) {
                        LogUtil.info("KLineChartDetailFragment", "MESSAGE_MARKET_REFRESH-ws-singleKLineError");
                        requestSingleKLineAllData();
                    }
                }
            } else {
                // Without a socket connection, the market-refresh message drives HTTP polling.
                if (kLineInitFlag) {
                    //如果WS未链接，则拉取http数据
                    if (!isActive()) {
                        LogUtil.info("KLineChartDetailFragment", "MESSAGE_MARKET_REFRESH-HTTP");
                        resumeChart();
                    } else {
                        LogUtil.info("KLineChartDetailFragment", "正在切换模式-MESSAGE_MARKET_REFRESH-HTTP-NO:");
                        // Each error flag is cleared once its request has been sent, so a later
                        // refresh repeats the request only if the flag is set again.
                        if (klineRequestError) {
                            LogUtil.info("KLineChartDetailFragment", "恢复K线数据-HTTP..");
                            // In depth mode the K-line request is skipped, but the flag is still
                            // cleared.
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
                    LogUtil.info("KLineChartDetailFragment", "MESSAGE_MARKET_REFRESH-HTTP-first");

                    // On the first HTTP refresh with a ready chart, both flags are forced on so
                    // that K-line data and market data are both loaded.
                    if (kLineChartView != null && kLineChartView.isReady()) {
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


        if (msg.what == lastIndicatorIndex) {
            refreshKLineData();
        }

        if (msg.what == msgChildIndex) {
            TickerData tickerData = (TickerData) msg.obj;
            updatePrice(tickerData);
        }

        if (msg.what == bindMessageWhat) {
            String topic = String.valueOf(msg.obj);
            bindKLineSubscription(topic);
        }

        if (msg.what == msgPeriod) {
            MarketDepth marketDepth = (MarketDepth) msg.obj;
            if (marketDepth != null) {
                // A depth update missing either the bid side or the ask side is not drawn; full
                // depth is requested instead.
                if (marketDepth.getBids() != null && marketDepth.getAsks() != null) {
                    updateDepth(marketDepth);
                } else {
                    requestDepthData();
                }
            } else {
                requestDepthData();
            }
        }

    }

    /**
     * Returns the text after the last "_" that follows "_kline_", so "a_kline_b_c" gives "c". A
     * null topic, or one without the marker, gives "defaultTime".
     */
    private String parseKLineTopicTime(String topic) {
        String periodText = "defaultTime";
        if (topic != null) {
            try {
                if (topic.contains("_kline_".toLowerCase())) {
                    // Java's split drops trailing empty strings, so a topic ending in "_kline_"
                    // yields one element. Index 1 then throws and is caught below.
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
     * Returns everything after "top_single_", or "defaultTickerMarket" when the topic is null or
     * has no marker. A topic that ends with the marker throws and is caught below.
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

    private TextView tvMin1;
    private TextView tvIntervalOne;
    private TextView tvIntervalTwo;
    private TextView tvIntervalThree;
    private TextView tvIntervalFour;
    private LinearLayout llTimeBar;

    /**
     * Each bind method looks up R.id.popup_layout in the root it is given, so each root must be
     * its own popup view.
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

    private LinearLayout hourPopupLayout;
    private TextView tvHour1;
    private TextView tvHour2;
    private TextView tvHour4;
    private TextView tvHour6;
    private TextView tvHour12;

    private void bindHourViews(View root) {
        tvHour1 = (TextView) root.findViewById(R.id.tv_hour_1);
        tvHour2 = (TextView) root.findViewById(R.id.tv_hour_2);
        tvHour4 = (TextView) root.findViewById(R.id.tv_hour_4);
        tvHour6 = (TextView) root.findViewById(R.id.tv_hour_6);
        tvHour12 = (TextView) root.findViewById(R.id.tv_hour_12);
        hourPopupLayout = (LinearLayout) root.findViewById(R.id.popup_layout);
        initScaleClicks();
    }

    private Switch swIndexSwitch;
    private View dividerView;
    private TextView firstLine;
    private TextView secondLine;
    private TextView tvHigh;
    private TextView tvEma;
    private TextView tvBoll;
    private ImageView actionIcon;

    private TextView lastPriceText;
    private TextView tvChildIndex1;
    private TextView tvChildIndex2;
    private TextView changeText;
    private ImageView ivChildNone;
    private LinearLayout llIndexBar;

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

        initChildIndexClicks();
        initMainIndexClicks();
    }

    /**
     * Depth updates are dropped while the main view is scrolling. A null depth is ignored.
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
                // Any queued depth message is removed first, so only the newest snapshot waits on
                // the handler.
                handler.removeMessages(m.what);
                handler.sendMessage(m);
            }
        } else {
            LogUtil.info("KLineChartDetailFragment", "updateDepthWsSendMessage-正在滑动，不更新");
        }
    }

    /**
     * The sign is read from the text: any "-" counts as a fall. Colour style 1 gives a green
     * background for a fall and red for a rise; any other style swaps them. Empty text is styled
     * as a rise.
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
     * Only entering depth mode writes the choice to settings, stored as the text "DEPTH". Leaving
     * depth mode writes nothing.
     */
    private void setDepthMode(boolean depth, boolean notification) {
        if (tvSelectDepth != null) {
            if (depth) {
                chartType = ChartType.DEPTH;
                showPage(4);
                SettingsManager.getInstance().setString("KLINE_NEW_DATA_TYPE", String.valueOf(KLinePeriod.DEPTH));
            } else {
                chartType = ChartType.KLINE;
            }

            tvSelectDepth.setSelected(depth);
        }
    }


    /**
     * All pages are hidden first. An index outside the list, such as -1, leaves every page hidden.
     */
    public void showPage(int index) {
        for (View page : childIndexViews) {
            page.setVisibility(View.INVISIBLE);
        }
        if (index > -1 && index < childIndexViews.size()) {
            childIndexViews.get(index).setVisibility(View.VISIBLE);
        }
    }

    public boolean switchModeFlag;

    public void setSliding(boolean sliding) {
        this.switchModeFlag = sliding;
    }


    public boolean isMainViewScroll = false;

    private ChartType chartType;
    protected PlatformSet platformSet;

    enum KLinePeriod {
        Min1, M1, M3, M5, M15, M30, H1, H2, H4, H6, H12, D1, D3, W1, Mon1, DEPTH
    }

    enum ChartType {KLINE, DEPTH}

    private void setCreateFlag(boolean createFlag) {
        this.isCreateFlag = createFlag;
    }

    private void setSingleRequest(boolean singleRequest) {
        this.isSingleRequest = singleRequest;
    }

    private void setWsAddFirst(boolean wsAddFirst) {
        this.isWsAddFirst = wsAddFirst;
    }


    /*************************************************分享bean********************************/
    ShareTradeBean shareTrade;

    /**
     * proposedPriceText is read here, so updateProposedPrice must run first for the share data to
     * carry the current legal price. last, high and low must be plain decimal text for
     * Double.parseDouble.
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

        // In currency modes other than 0 and 1, no legal price is set on the share bean.
        if (SettingsManager.getInstance().getCurrencyMode() == 0) {
            shareTrade.setLegalUnitPrice(CurrencyType.CNY.getSymbol() + proposedPriceText);
        } else if (SettingsManager.getInstance().getCurrencyMode() == 1) {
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

    private int lastIndicatorIndex;
    private int msgChildIndex;
    private int bindMessageWhat;
    private int msgPeriod;

    private int marketRefreshWhat;
    private int lastRefreshWhat;


}
