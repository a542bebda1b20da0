/*
 * Connects the K-line detail fragment to the views in its layout and later releases them, using
 * ButterKnife's Unbinder contract. The constructor looks up every required view under the given
 * root by resource ID and writes it straight into the fragment's fields. Lookups happen at once,
 * so a layout that lacks one of these IDs, or holds a view of the wrong type under one, fails at
 * construction rather than when the fragment first touches that field. unbind() reverses the work:
 * it sets every one of those fields back to null and marks the binding as used up, so it may run
 * only once per instance.
 */
package com.zb.newapp.module.trans.kline.detail.second_old;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.view.loading.LoadingFrameLayout;
import com.garmevex.exchange.klinechart.depth.DepthView;
import com.garmevex.exchange.klinechart.view.KLineChartView;

public class KLineChartDetailFragment_ViewBinding implements Unbinder {
    /**
     * Target of the bindings, kept so unbind() can reach the same fragment later; non-null from
     * construction until unbind(), and null afterwards marks the binding as cleared.
     */
    private KLineChartDetailFragment fragment;

    /**
     * source must be the root of the inflated layout, since each lookup searches only beneath it.
     * The fragment's fields are filled here, before the constructor returns, so the fragment can
     * use them as soon as binding finishes.
     */
    public KLineChartDetailFragment_ViewBinding(KLineChartDetailFragment fragment, View source) {
        this.fragment = fragment;
        // The quoted description names the target field and shows up in the exception message if
        // the ID is missing or the type does not match, which points straight at the field that
        // failed.
        fragment.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        fragment.tvProposedPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_proposed_price_title, "field 'tvProposedPriceTitle'", TextView.class);
        fragment.tvProposedPrice = Utils.findRequiredViewAsType(source, R.id.tv_proposed_price, "field 'tvProposedPrice'", TextView.class);
        fragment.tvProposedPriceUnit = Utils.findRequiredViewAsType(source, R.id.tv_proposed_price_unit, "field 'tvProposedPriceUnit'", TextView.class);
        fragment.tvRate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'tvRate'", TextView.class);
        fragment.tv24hVolumeTitle = Utils.findRequiredViewAsType(source, R.id.tv_24h_volume_title, "field 'tv24hVolumeTitle'", TextView.class);
        fragment.tv24hMaxTitle = Utils.findRequiredViewAsType(source, R.id.tv_24h_max_title, "field 'tv24hMaxTitle'", TextView.class);
        fragment.tv24hMinTitle = Utils.findRequiredViewAsType(source, R.id.tv_24h_min_title, "field 'tv24hMinTitle'", TextView.class);
        fragment.tv24hVolume = Utils.findRequiredViewAsType(source, R.id.tv_24h_volume, "field 'tv24hVolume'", TextView.class);
        fragment.tv24hMax = Utils.findRequiredViewAsType(source, R.id.tv_24h_max, "field 'tv24hMax'", TextView.class);
        fragment.tv24hMin = Utils.findRequiredViewAsType(source, R.id.tv_24h_min, "field 'tv24hMin'", TextView.class);
        // viewChildKline and llKlineChartBg are both cast to LinearLayout, so swapping either one
        // for another container type in the layout means changing the field type and this class
        // parameter together.
        fragment.viewChildKline = Utils.findRequiredViewAsType(source, R.id.view_child_kline, "field 'viewChildKline'", LinearLayout.class);
        fragment.llKlineChartBg = Utils.findRequiredViewAsType(source, R.id.ll_kline_chart_bg, "field 'llKlineChartBg'", LinearLayout.class);
        // The chart view is a library class, so the element under this ID must be that exact class
        // or a subclass, or the typed lookup fails.
        fragment.kLineChartView = Utils.findRequiredViewAsType(source, R.id.kline_chart_view, "field 'kLineChartView'", KLineChartView.class);
        // Unlike its neighbours, this lookup has no type argument and returns a plain View, so any
        // view type under this ID is accepted.
        fragment.viewBottomLine = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'viewBottomLine'");
        fragment.tvSelectTimeMin = Utils.findRequiredViewAsType(source, R.id.tv_select_time_min, "field 'tvSelectTimeMin'", TextView.class);
        fragment.llSelectTimeMin = Utils.findRequiredViewAsType(source, R.id.ll_select_time_min, "field 'llSelectTimeMin'", LinearLayout.class);
        fragment.tvSelectMinute = Utils.findRequiredViewAsType(source, R.id.tv_select_minute, "field 'tvSelectMinute'", TextView.class);
        fragment.ivSelectMinute = Utils.findRequiredViewAsType(source, R.id.iv_select_minute, "field 'ivSelectMinute'", ImageView.class);
        fragment.llSelectMinute = Utils.findRequiredViewAsType(source, R.id.ll_select_minute, "field 'llSelectMinute'", LinearLayout.class);
        fragment.tvSelectHour = Utils.findRequiredViewAsType(source, R.id.tv_select_hour, "field 'tvSelectHour'", TextView.class);
        fragment.ivSelectHour = Utils.findRequiredViewAsType(source, R.id.iv_select_hour, "field 'ivSelectHour'", ImageView.class);
        fragment.llSelectHour = Utils.findRequiredViewAsType(source, R.id.ll_select_hour, "field 'llSelectHour'", LinearLayout.class);
        fragment.tvSelectDay = Utils.findRequiredViewAsType(source, R.id.tv_select_day, "field 'tvSelectDay'", TextView.class);
        fragment.ivSelectDay = Utils.findRequiredViewAsType(source, R.id.iv_select_day, "field 'ivSelectDay'", ImageView.class);
        fragment.llSelectDay = Utils.findRequiredViewAsType(source, R.id.ll_select_day, "field 'llSelectDay'", LinearLayout.class);
        fragment.tvSelectDepth = Utils.findRequiredViewAsType(source, R.id.tv_select_depth, "field 'tvSelectDepth'", TextView.class);
        fragment.llSelectDepth = Utils.findRequiredViewAsType(source, R.id.ll_select_depth, "field 'llSelectDepth'", LinearLayout.class);
        // Each of the five indicator-line lookups casts to TextView, so the layout elements with
        // these IDs must be TextView or a subclass for the cast check to pass.
        fragment.viewIndicatorLineTimeMin = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_time_min, "field 'viewIndicatorLineTimeMin'", TextView.class);
        fragment.viewIndicatorLineMin = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_minute, "field 'viewIndicatorLineMin'", TextView.class);
        fragment.viewIndicatorLineHour = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_hour, "field 'viewIndicatorLineHour'", TextView.class);
        fragment.viewIndicatorLineDay = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_day, "field 'viewIndicatorLineDay'", TextView.class);
        fragment.viewIndicatorLineDepth = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_depth, "field 'viewIndicatorLineDepth'", TextView.class);
        // The field name and the resource ID differ here, so renaming one does not require
        // renaming the other, but both this line and the matching line in unbind() must follow the
        // field.
        fragment.llDepthLayout = Utils.findRequiredViewAsType(source, R.id.ll_depth, "field 'llDepthLayout'", LinearLayout.class);
        fragment.ivIndex = Utils.findRequiredViewAsType(source, R.id.iv_index, "field 'ivIndex'", ImageView.class);
        fragment.ivFull = Utils.findRequiredViewAsType(source, R.id.iv_full, "field 'ivFull'", ImageView.class);
        fragment.tvDepthChartTitleBoxBuy = Utils.findRequiredViewAsType(source, R.id.tv_depth_title_box_buy, "field 'tvDepthChartTitleBoxBuy'", TextView.class);
        fragment.tvDepthChartTitleTextBuy = Utils.findRequiredViewAsType(source, R.id.tv_depth_title_text_buy, "field 'tvDepthChartTitleTextBuy'", TextView.class);
        fragment.tvDepthChartTitleBoxSell = Utils.findRequiredViewAsType(source, R.id.tv_depth_title_box_sell, "field 'tvDepthChartTitleBoxSell'", TextView.class);
        fragment.tvDepthChartTitleTextSell = Utils.findRequiredViewAsType(source, R.id.tv_depth_title_text_sell, "field 'tvDepthChartTitleTextSell'", TextView.class);
        // The loading overlay comes from the app's own view package, so its layout element must be
        // declared with that class.
        fragment.depthLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'depthLoading'", LoadingFrameLayout.class);
        fragment.llDepthView = Utils.findRequiredViewAsType(source, R.id.ll_depth_view, "field 'llDepthView'", LinearLayout.class);
        // Each lookup searches the same source on its own, so the order of these assignments has
        // no effect on the result.
        fragment.depthView = Utils.findRequiredViewAsType(source, R.id.depth_view, "field 'depthView'", DepthView.class);
    }

    /**
     * Releases every reference set up by the constructor; the host should call it once when its
     * view hierarchy is torn down.
     */
    @Override
    public void unbind() {
        // The field is copied to a local so it can be cleared first while the fragment's fields
        // are still reachable through the local.
        KLineChartDetailFragment fragment = this.fragment;
        // A second call, or a call after a failed clear, finds the field already null and throws
        // instead of nulling the fields again.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before the view fields, so from here on the binding counts as used even if a
            // later step were to fail.
            this.fragment = null;
            // Nulling each field drops the fragment's hold on the views, so a fragment that
            // outlives its view hierarchy does not keep the old views in memory.
            fragment.tvPrice = null;
            fragment.tvProposedPriceTitle = null;
            fragment.tvProposedPrice = null;
            fragment.tvProposedPriceUnit = null;
            fragment.tvRate = null;
            fragment.tv24hVolumeTitle = null;
            fragment.tv24hMaxTitle = null;
            fragment.tv24hMinTitle = null;
            fragment.tv24hVolume = null;
            fragment.tv24hMax = null;
            fragment.tv24hMin = null;
            fragment.viewChildKline = null;
            fragment.llKlineChartBg = null;
            fragment.kLineChartView = null;
            fragment.viewBottomLine = null;
            fragment.tvSelectTimeMin = null;
            fragment.llSelectTimeMin = null;
            fragment.tvSelectMinute = null;
            fragment.ivSelectMinute = null;
            fragment.llSelectMinute = null;
            fragment.tvSelectHour = null;
            fragment.ivSelectHour = null;
            fragment.llSelectHour = null;
            fragment.tvSelectDay = null;
            fragment.ivSelectDay = null;
            fragment.llSelectDay = null;
            fragment.tvSelectDepth = null;
            fragment.llSelectDepth = null;
            fragment.viewIndicatorLineTimeMin = null;
            fragment.viewIndicatorLineMin = null;
            fragment.viewIndicatorLineHour = null;
            fragment.viewIndicatorLineDay = null;
            fragment.viewIndicatorLineDepth = null;
            fragment.llDepthLayout = null;
            fragment.ivIndex = null;
            fragment.ivFull = null;
            fragment.tvDepthChartTitleBoxBuy = null;
            fragment.tvDepthChartTitleTextBuy = null;
            fragment.tvDepthChartTitleBoxSell = null;
            fragment.tvDepthChartTitleTextSell = null;
            fragment.depthLoading = null;
            fragment.llDepthView = null;
            // The cleared set must match the constructor's set field for field; a field bound
            // above but missing here would keep its view referenced after unbind().
            fragment.depthView = null;
        }
    }
}
