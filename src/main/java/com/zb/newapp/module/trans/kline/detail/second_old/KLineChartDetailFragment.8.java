package com.zb.newapp.module.trans.kline.detail.second_old;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zb.newapp.R;
import com.zb.newapp.constant.CurrencyType;
import com.zb.newapp.entity.ChartData;
import com.zb.newapp.entity.MarketDepth;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.ShareTradeBean;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.module.trans.TransBaseFragment;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NumberFormatter;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.view.popup.MyPopupWindow;
import com.zb.newapp.ws.WsConnectionState;
import com.zb.newapp.ws.entity.TickerBean;
import com.garmevex.exchange.klinechart.adapter.KLineDataAdapter;
import com.garmevex.exchange.klinechart.depth.Depth;
import com.garmevex.exchange.klinechart.kdj.IndexType;
import com.garmevex.exchange.klinechart.view.KLineChartView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * K线详情页面
 */
@SuppressLint("SetTextI18n")
public class KLineChartDetailFragment extends TransBaseFragment {

    // K线顶部周期选择栏
    private LinearLayout llKlineTopBar;
    enum KLinePeriod {
        Min1,
        M1, M3, M5, M15, M30,
        H1,H2,H4,H6,H12,
        D1,D3,
        W1,
        Mon1,
        DEPTH,
    }

    enum TimeUnit2 {
        MINUTE, HOUR, DAY
    }

    ImageView ivIndex;
    private MyPopupWindow minutePopup;
    private MyPopupWindow hourPopup;
    private MyPopupWindow dayPopup;
    private MyPopupWindow indexPopup;
    // K线主页面
    KLineChartView kLineChartView;
    // 24小时成交量
    TextView tv24hVolume;
    // 24小时最高
    TextView tv24hMax;
    // 24小时最低价
    TextView tv24hMin;
    private boolean isDataLoaded;
    private KLinePeriod klinePeriod;
    /**
     * k线主版块上是否显示特殊内容
     */
    private boolean isMainDrawLine;
    private KLineDataAdapter chartAdapter;
    private List<View> indexViews;
    protected PlatformSet platformSet;
    private TimeUnit2 periodUnit;
    private int priceDeep = 8;
    private String proposedPriceText;
    private boolean singleRequestFlag;
    private int childIndex;
    private ExecutorService executorService;
    private TextView tvChildTab0;
    private TextView tvChildTab1;
    private TextView tvChildTab2;

    private void bindViews(View view) {
        // These three tabs are the day group, in the order D1, D3, W1, which matches selectIndex 0
        // to 2.
        tvChildTab0 = (TextView) view.findViewById(R.id.tv_day_1);
        tvChildTab1 = (TextView) view.findViewById(R.id.tv_day_3);
        tvChildTab2 = (TextView) view.findViewById(R.id.tv_week_1);
        llKlineTopBar = (LinearLayout) view.findViewById(R.id.popup_layout);
        bindPopupViews();
    }

    /**
     * 线程池异步更新K线
     * @param chartData
     * @param isRefresh
     */
    private void updateKLineAsync(final ChartData chartData, final boolean isRefresh){
        // Exceptions are caught and logged so that a failed update cannot end the pool thread.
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
        // With no executor, or one already shut down, the update is dropped without notice.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(runnable);
        }
    }

    private void selectKLinePeriod(int selectIndex, TextView labelTextView,int group) {
        resetPeriodSelection();
        LogUtil.d("KLineChartDetailFragment", "exchangeKlineSelect-selectIndex:" + selectIndex);
        // Group 1 is hours, 2 is days, and any other value falls back to minutes. Only the popup
        // of the chosen group is dismissed.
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
        setSliding(true);
        if (WsConnectionState.connected){
            // The old subscription is removed before klinePeriod changes, and bindSubscription
            // runs only after resumeChart. Each step checks the connection on its own, so a change
            // in state between them can leave one step undone.
            unbindAndDeleteSubscription();
        }
        // selectIndex picks a period within the unit set above, e.g. group 1 with index 2 gives
        // H4. An index outside the unit's range leaves klinePeriod and the stored setting
        // unchanged, but the unit's page is still shown.
        switch (periodUnit) {
            case MINUTE:
                switch (selectIndex) {
                    case 0:
                        klinePeriod = KLinePeriod.M1;
                        // The stored value is the enum constant's name, e.g. "M15", so renaming a
                        // constant changes what is saved under KLINE_NEW_DATA_TYPE.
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

        // Candles of the old period are cleared so they are never mixed with data of the new one.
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
        if(null != labelTextView){
            String labelText = labelTextView.getText().toString().trim();
            selectTimeLabel(labelText);
        }
        if (!singleRequestFlag){
            setSliding(true);
            stopTimer();
        }
        setD0(true);
        resumeChart();
        if (WsConnectionState.connected){
            bindSubscription();
        }
        // Sliding is turned on at the start and turned off only here, after the new subscription
        // is bound.
        setSliding(false);
    }


    private void applyChildDraw(int index) {
        // Does nothing unless the chart, the index popup and its icon all exist, so the popup
        // stays open in that case.
        if (null != kLineChartView && null != indexPopup && null != ivIndex) {
            kLineChartView.clearSelected();
            // An index of -1 hides the child chart instead of selecting one.
            if(index != -1){
                kLineChartView.setChildDraw(index);
            }else{
                kLineChartView.hideChildDraw();
            }
            indexPopup.dismiss();
            ivIndex.setSelected(false);
        }
    }

    private void applyChartData(IndexType type) {
        if (null != kLineChartView && null != indexPopup && null != ivIndex) {
            kLineChartView.clearSelected();
            kLineChartView.setMainDraw(type);
            indexPopup.dismiss();
            ivIndex.setSelected(false);
        }
    }

    private void updatePrice(TickerData tickerData) {
        // A null ticker is ignored and leaves the previous values on screen.
        if (null != tickerData) {
            LogUtil.d("KLineChartDetailFragment","UPDATE_PRICE-HTTP");
            updatePrice(tickerData.getLast());
            updateProposedPrice(tickerData.getLastRmb());
            updateRate(NumberFormatter.formatPercent(tickerData.getRiseRate()));
            update24hStats(tickerData.getVol(), tickerData.getHigh(), tickerData.getLow());
            buildShareBean(tickerData);
        }
    }

    private void buildShareBean(TickerBean tickerBean) {
        ShareTradeBean shareTradeBean = new ShareTradeBean();
        shareTradeBean.setTransPair(transPair);
        String iconUrl = "";
        // The icon URL stays empty unless platformSet is present and valid.
        if ((null != this.platformSet) && this.platformSet.isValid()){
            iconUrl = this.platformSet.getCurrencyData().newIconUrl64();
        }
        shareTradeBean.setIconUrl(iconUrl);
        // parseDouble throws on null or non-numeric ticker fields, and nothing here catches it.
        shareTradeBean.setUnitPrice(NumberUtil2.format(Double.parseDouble(tickerBean.getData().getLast()), priceDeep));
        // This runs before proposedPriceText is read below.
        updateProposedPrice(tickerBean.getData().getLastRmb());
        // Type 0 adds the CNY symbol and type 1 the USD symbol. Any other type leaves the legal
        // unit price unset.
        if (SettingsManager.getInstance().getLegalCurrencyType() == 0) {
            shareTradeBean.setLegalUnitPrice(CurrencyType.CNY.getSymbol() + proposedPriceText);
        } else if (SettingsManager.getInstance().getLegalCurrencyType() == 1) {
            shareTradeBean.setLegalUnitPrice(CurrencyType.USD.getSymbol() + proposedPriceText);
        }
        shareTradeBean.setRiseRate(tickerBean.getData().getRiseRate());
        shareTradeBean.setHigh(NumberUtil2.format(Double.parseDouble(tickerBean.getData().getHigh()), priceDeep));
        shareTradeBean.setLow(NumberUtil2.format(Double.parseDouble(tickerBean.getData().getLow()), priceDeep));
        shareTradeBean.setVol(NumberFormatter.formatVolume(activity, tickerBean.getData().getVol()));
        // The host activity must be a KLineDetailActivity, or the cast fails.
        if ((null != this.activity)){
            ((KLineDetailActivity)this.activity).setShareTradeBean(shareTradeBean);
        }
    }

    private void update24hStats(String vol, String high, String low) {
        // The three views are updated together or not at all. parseDouble fails on non-numeric
        // high or low values.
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
     * Returns the text before the first "_kline_", e.g. "a_b_kline_c" gives "a_b". A null topic, a
     * topic without the marker, or a failed split gives "defaultKLineMarket".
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
     * Returns the text between the last underscore and the first "default", e.g. "p_q_rdefault"
     * gives "r". With no underscore the whole prefix is returned. A topic that is exactly
     * "default" splits to an empty array, so the catch returns "defaultDishMarket".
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
     * Builds one buy-side Depth per bid row, reading each row as [price, volume]. Empty bids give
     * an empty list, and a null depth throws.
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
}
