/*
 * Copies the views of the TransDataFragment layout into the fragment's fields and clears them in
 * unbind. The views are a scroll view, two list views, line, bar and pie charts, state and count
 * labels, section containers, divider lines and loading overlays. Construction must follow layout
 * inflation, and every lookup fails fast on a missing id or a wrong view class. unbind clears the
 * stored target first and then each field, and a second call throws IllegalStateException.
 */
package com.zb.newapp.module.trans.capital;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.zb.newapp.R;
import com.zb.newapp.view.loading.DepthLoading;
import com.zb.newapp.view.scrollview.ScrollViewForList;

/**
 * 资金流向ViewBinding
 */
public class TransDataFragment_ViewBinding implements Unbinder {
    /**
     * This fragment receives the bound views. It is nulled by unbind, which marks the binding as
     * spent.
     */
    private TransDataFragment target;

    /**
     * Each field is looked up by id within view, so view must be the inflated root that contains
     * every id below.
     */
    public TransDataFragment_ViewBinding(TransDataFragment target, View view) {
        this.target = target;
        target.mSvTransCaptical = Utils.findRequiredViewAsType(view, R.id.sv_trans_captical, "field 'mSvTransCaptical'", ScrollView.class);

        // Both lists are requested as ScrollViewForList, so the layout must declare that exact
        // class at these ids.
        target.listview_history = Utils.findRequiredViewAsType(view, R.id.listview_history, "field 'listview_history'", ScrollViewForList.class);
        target.listview_bigRecord = Utils.findRequiredViewAsType(view, R.id.listview_bigRecord, "field 'listview_bigRecord'", ScrollViewForList.class);

        // The charts are one line chart, separate bar charts for the buy and sell sides, and one
        // pie chart. Each id must hold the chart class named here.
        target.mLineChart = Utils.findRequiredViewAsType(view, R.id.lineChart, "field 'mLineChart'", LineChart.class);
        target.mBarChartBuy = Utils.findRequiredViewAsType(view, R.id.barChartBuy, "field 'mBarChartBuy'", BarChart.class);
        target.mBarChartSell = Utils.findRequiredViewAsType(view, R.id.barChartSell, "field 'mBarChartSell'", BarChart.class);
        target.mPieChart = Utils.findRequiredViewAsType(view, R.id.pieChart, "field 'mPieChart'", PieChart.class);

        target.tv_history_state = Utils.findRequiredViewAsType(view, R.id.tv_history_state, "field 'tv_history_state'", TextView.class);
        target.tv_bigRecord_state = Utils.findRequiredViewAsType(view, R.id.tv_bigRecord_state, "field 'tv_bigRecord_state'", TextView.class);

        // The buy and sell fund counts are kept in two separate labels.
        target.mTvFundCountBuy = Utils.findRequiredViewAsType(view, R.id.tv_fund_count_buy, "field 'mTvFundCountBuy'", TextView.class);
        target.mTvFundCountSell = Utils.findRequiredViewAsType(view, R.id.tv_fund_count_sell, "field 'mTvFundCountSell'", TextView.class);

        // These are the section containers for capital distribution, large monitoring, funds and
        // historical capital flow.
        target.mLLCapitalDistribution = Utils.findRequiredViewAsType(view, R.id.ll_capital_distribution, "field 'mLLCapitalDistribution'", LinearLayout.class);
        target.mLLLargeMonitoring = Utils.findRequiredViewAsType(view, R.id.ll_large_monitoring, "field 'mLLLargeMonitoring'", LinearLayout.class);
        target.mLLFunds = Utils.findRequiredViewAsType(view, R.id.linear_funds, "field 'mLLFunds'", LinearLayout.class);
        target.mLLHistory_captital = Utils.findRequiredViewAsType(view, R.id.linear_historical_capitalf_low, "field 'mLLHistory_captital'", LinearLayout.class);

        // findRequiredView has no type argument, so it checks only that the view exists, and
        // mVline may be any View. The same holds for both bottom-line views below.
        target.mVline = Utils.findRequiredView(view, R.id.v_tans_capital_line, "field 'mVline'");

        // Each of the four charts has its own DepthLoading overlay under its own id.
        target.flLoadingPieChart = Utils.findRequiredViewAsType(view, R.id.fl_loading_pieChart, "field 'flLoadingPieChart'", DepthLoading.class);
        target.flLoadingBarChartBuy = Utils.findRequiredViewAsType(view, R.id.fl_loading_barChartBuy, "field 'flLoadingBarChartBuy'", DepthLoading.class);
        target.flLoadingBarChartSell = Utils.findRequiredViewAsType(view, R.id.fl_loading_barChartSell, "field 'flLoadingBarChartSell'", DepthLoading.class);
        target.flLoadingLineChart = Utils.findRequiredViewAsType(view, R.id.fl_loading_lineChart, "field 'flLoadingLineChart'", DepthLoading.class);

        // This is another untyped lookup, so any View at this id satisfies the binding.
        target.llCapitalDistributionBottomLine = Utils.findRequiredView(view, R.id.ll_capital_distribution_bottom_line, "field 'llCapitalDistributionBottomLine'");

        // The big-monitor and fund-monitor labels are plain TextViews.
        target.tvBigMonitor = Utils.findRequiredViewAsType(view, R.id.tv_big_monitor, "field 'tvBigMonitor'", TextView.class);
        target.tvFundMonitor = Utils.findRequiredViewAsType(view, R.id.tv_fund_monitor, "field 'tvFundMonitor'", TextView.class);

        target.linearFundsBottomLine = Utils.findRequiredView(view, R.id.linear_funds_bottom_line, "field 'linearFundsBottomLine'");
    }

    @Override
    public void unbind() {
        // Copying into a local lets this.target be cleared while the fields are still nulled
        // through the copy.
        TransDataFragment target = this.target;
        // A null target means unbind already ran, so a repeat call throws here instead of nulling
        // the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the reference first leaves this binding holding nothing from the fragment.
        this.target = null;

        // Every field set in the constructor is nulled here. A field added above without a
        // matching line would keep its view alive after unbind.
        target.mSvTransCaptical = null;

        target.listview_history = null;
        target.listview_bigRecord = null;

        target.mLineChart = null;
        target.mBarChartBuy = null;
        target.mBarChartSell = null;
        target.mPieChart = null;

        target.tv_history_state = null;
        target.tv_bigRecord_state = null;

        target.mTvFundCountBuy = null;
        target.mTvFundCountSell = null;

        target.mLLCapitalDistribution = null;
        target.mLLLargeMonitoring = null;
        target.mLLFunds = null;
        target.mLLHistory_captital = null;

        target.mVline = null;

        target.flLoadingPieChart = null;
        target.flLoadingBarChartBuy = null;
        target.flLoadingBarChartSell = null;
        target.flLoadingLineChart = null;

        target.llCapitalDistributionBottomLine = null;

        target.tvBigMonitor = null;
        target.tvFundMonitor = null;

        target.linearFundsBottomLine = null;
    }
}
