package com.zb.newapp.module.trans.kline.detail.second_old;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import com.zb.newapp.R;
import com.zb.newapp.module.trans.TransBaseFragment;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;
import com.garmevex.exchange.klinechart.KLineEntry;
import com.garmevex.exchange.klinechart.adapter.KLineDataAdapter;
import com.garmevex.exchange.klinechart.depth.DepthView;
import com.garmevex.exchange.klinechart.view.KLineChartView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetTextI18n")
public class KLineChartDetailFragment extends TransBaseFragment {

    private static final String TAG = "KLineChartDetailFragment";
    /**
     * Refresh period in milliseconds, used both as the first-run delay base and the repeat
     * interval: with a delay of 0, ticks land at 0, 3000, 6000 ms and so on.
     */
    private static final int TIMER_INTERVAL = 3 * 1000;
    /**
     * Upper bound on lastRefreshWhat; startTimer refuses to schedule once the counter is above
     * this value.
     */
    private static final int MAX_REFRESH_COUNT = 100;


    TextView tvPrice, tvProposedPrice, tvProposedPriceTitle, tvRate, tv24hVolume, tv24hMax, tv24hMin;
    private TextView tvFirstLabel, tvSecondLabel, tvThirdLabel, tvFourthLabel;
    LinearLayout llKlineChartBg;
    KLineChartView kLineChartView;
    private int amountDeep = 8;
    DepthView depthView;

    private String currentPair;
    private int requestEnd;

    private int refreshWhat;
    private Timer refreshTimer;
    private int lastRefreshWhat;

    private boolean isDepthMode;
    public boolean switchModeFlag;

    private KLinePeriod klinePeriod;
    private ChartType chartType;
    FragmentHandler handler;
    private List<View> childIndexViews;
    private boolean isDataLoaded;
    private Switch swIndexSwitch;

    private KLineDataAdapter chartAdapter;

    private String previousPriceText, proposedPriceText;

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

    enum TimeUnit2 {
        MINUTE,//分
        HOUR,//小时
        DAY //天
    }

    enum ChartType {
        KLINE,
        DEPTH
    }


    /**
     * Pushes every chart color for the current theme, where theme mode 1 is the day palette and
     * any other value is night. Nothing is applied while kLineChartView is null.
     */
    private void applyThemeColors() {
        // day
        if (SettingsManager.getInstance().getThemeMode() == 1) {
            if (kLineChartView != null) {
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
                    // Color mode 1 hands red to setRedColor and green to setGreenColor. Any other
                    // mode swaps them, so every setter in the else branch receives the opposite
                    // color, including the current-price frame and line.
                    if (SettingsManager.getInstance().getColorMode() == 1) {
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
            // night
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
                // Same red and green swap as the day branch, keyed on color mode 1.
                if (SettingsManager.getInstance().getColorMode() == 1) {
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

        // The adapter is notified after all colors are set so the chart redraws with the new
        // palette rather than the old one.
        if (chartAdapter != null)
            chartAdapter.notifyDataChanged();
    }

    /**
     * Drives the index switch to match the theme: unchecked for theme mode 1, checked otherwise.
     * CompoundButton only fires its listener when the state actually changes, so when the switch
     * already matches, updateColor is called directly instead.
     */
    private void toggleMode() {
        if (swIndexSwitch == null) return;
        if (SettingsManager.getInstance().getThemeMode() == 1) {
            if (swIndexSwitch.isChecked()) swIndexSwitch.setChecked(false);
            else updateColor();
        } else {
            if (!swIndexSwitch.isChecked()) swIndexSwitch.setChecked(true);
            else updateColor();
        }
    }

    /**
     * Does nothing until every header TextView is bound, so it is a no-op before the views exist.
     */
    private void clearData() {
        if (tvPrice == null || tvProposedPrice == null || tvProposedPriceTitle == null || tvRate == null || tv24hVolume == null || tv24hMax == null || tv24hMin == null)
            return;

        LogUtil.debug(TAG, "clearData-DATA");

        // The pair and both cached price texts are reset together, so the next ticker is compared
        // against emptyText rather than a value from the previous pair.
        currentPair = previousPriceText = proposedPriceText = emptyText;
        tvPrice.setTextColor(activity.getResources().getColor(R.color.price_grey));
        tvProposedPrice.setTextColor(activity.getResources().getColor(R.color.price_grey));
        tvProposedPriceTitle.setTextColor(activity.getResources().getColor(R.color.price_grey));
        tvRate.setBackground(activity.getResources().getDrawable(R.drawable.rate_stroke_bg_grey));

        tvPrice.setText(emptyText);
        tvProposedPrice.setText(emptyText);
        // The rate keeps its percent sign even when empty.
        tvRate.setText(emptyText + "%");
        tv24hVolume.setText(emptyText);
        tv24hMax.setText(emptyText);
        tv24hMin.setText(emptyText);
    }

    private void clearDepthView() {
        if (depthView != null){
            depthView.clear();
        }
    }

    /**
     * The K-line chart requests its full data set; any other chart type goes through
     * switchToDepthMode instead. The ticker subscription is bound in both cases.
     */
    public void bindSubscription() {
        LogUtil.debug(TAG, "bindSubscription");

        if (chartType == ChartType.KLINE) requestSingleKLineAllData();
        else switchToDepthMode(false);

        bindTickerSubscription();
    }

    public void releaseCharts() {
        if (kLineChartView != null) {
            kLineChartView.release();
        }
        if (depthView != null) {
            depthView.release();
        }
    }

    /**
     * Runs only while the WebSocket is not connected, pulling data by request instead. The depth
     * chart has no chart request here, only the market data.
     */
    public void resumeChart() {
        if (!WsConnectionState.connected) {
            requestMarketData();
            switch (chartType) {
                case DEPTH:
                    // Nothing to do here
                    break;
                case KLINE:
                    requestKLineChart();
                    break;
            }
        }
    }

    /**
     * Checked stores K-line mode 2 and unchecked stores mode 1, then an announcement is sent on
     * every change. This includes changes made programmatically by toggleMode.
     */
    public void setModeSwitchListener() {
        if (swIndexSwitch != null) {
            swIndexSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        SettingsManager.getInstance().setKLineMode(2);
                    } else {
                        SettingsManager.getInstance().setKLineMode(1);
                    }

                    MessageHub.sendAnnouncement();
                }
            });
        }
    }

    public boolean isSubscribed() {
        return isDepthMode;
    }

    public boolean isActive() {
        return switchModeFlag;
    }

    /**
     * The counter goes up once per schedule and down once per cancel. With a single live timer it
     * stays near one, and only drifts upward when a schedule is counted without a matching cancel.
     */
    public void startTimer() {
        LogUtil.debug(TAG, "startTimer");
        // Once more than MAX_REFRESH_COUNT schedules are outstanding by the counter, no new timer
        // is created.
        if (lastRefreshWhat > MAX_REFRESH_COUNT) return;

        try {
            // A cancelled Timer cannot be scheduled again, so the old one is dropped here. A fresh
            // Timer is then created below.
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                lastRefreshWhat--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "START-stopTimer-timer-error:" + e.getMessage());
        }

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so it only posts to the handler. refreshWhat is
                // read at each tick, so a change to it takes effect on the next run without
                // restarting the timer.
                Message message = new Message();
                message.what = refreshWhat;

                // Any still-pending message with the same what is removed first, so at most one
                // refresh of each kind waits in the queue.
                handler.removeMessages(message.what);
                handler.sendMessage(message);
            }
        };

        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }

        try {
            // The counter is raised before schedule, so it is counted even if schedule throws.
            lastRefreshWhat++;
            // The first run is immediate, then the task repeats every TIMER_INTERVAL ms until
            // cancelled.
            refreshTimer.schedule(task, 0, TIMER_INTERVAL);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * Calling this again is harmless. The field is nulled after cancel, so a second call neither
     * cancels nor decrements the counter again.
     */
    public void stopTimer() {
        LogUtil.debug(TAG, "stopTimer");
        try {
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                lastRefreshWhat--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "stopTimer-timer-error:" + e.getMessage());
        }
    }

    /**
     * Drops the chart data and leaves the current kline channel without the notice that
     * removeChannel gives, then clears the subscription state rather than resetting it.
     */
    public void unbindAndDeleteSubscription() {
        // Clear old data
        setChartDataList(new ArrayList<KLineEntry>());

        setWsFirst(true);

        // The channel name is the symbol key, "_kline_", then the period text; for key "abc" and
        // period text "p" it is "abc_kline_p". It is built from the current state before that
        // state is cleared.
        String channel = getSymbolKey() + "_kline_" + getPeriodText();

        LogUtil.debug(TAG, "unBindOrDeleteSubscription-OrDelete-channel:" + channel);

        WebSocketManager.getInstance().removeChannelSilently(channel);


        clearSubscriptionState();
    }

    /**
     * Same teardown as unbindAndDeleteSubscription, but it uses removeChannel and
     * resetSubscriptionState instead of the silent removal and clearSubscriptionState.
     */
    public void unbindSubscription() {
        // Clear old data
        setChartDataList(new ArrayList<KLineEntry>());

        setWsFirst(true);

        // Built from the current symbol and period before resetSubscriptionState runs, so it names
        // the channel now in use.
        String channel = getSymbolKey() + "_kline_" + getPeriodText();

        LogUtil.debug(TAG, "unBindSubscription-channel:" + channel);

        WebSocketManager.getInstance().removeChannel(channel);

        resetSubscriptionState();
    }

}
