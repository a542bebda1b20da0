/*
 * Binds the views of the detail chart fragment's layout to its fields by ID, and releases them
 * again. The constructor fills one field on the target for each layout ID. These cover a K-line
 * area, tabs for time, minute, hour, day and depth selection with their labels, icons and
 * indicator lines, and a depth section with buy and sell titles, a loading frame and the depth
 * chart. unbind() clears the stored target first and then nulls each of those fields, so it can
 * succeed only once per binder.
 */
package com.zb.newapp.module.trans.kline.detail.second_new;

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

public class KLineChartDetailNewFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind(); unbind() relies on that to spot a repeated
   * call.
   */
  private KLineChartDetailNewFragment target;

  /**
   * Each lookup needs its ID to be present under source with a compatible type. A failure throws
   * at once, and any fields set before it stay set on the target.
   */
  public KLineChartDetailNewFragment_ViewBinding(KLineChartDetailNewFragment target, View source) {
    this.target = target;

    // The field-name string appears only in ButterKnife's error text, so a missing view is
    // reported by the field name.
    target.viewChildKline =
        Utils.findRequiredViewAsType(source, R.id.view_child_kline, "field 'viewChildKline'", LinearLayout.class);
    target.llKlineChartBg =
        Utils.findRequiredViewAsType(source, R.id.ll_kline_chart_bg, "field 'llKlineChartBg'", LinearLayout.class);
    target.kLineChartView =
        Utils.findRequiredViewAsType(source, R.id.kline_chart_view, "field 'kLineChartView'", KLineChartView.class);
    // Bound without a type, so the bottom line can be any kind of View in the layout.
    target.viewBottomLine = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'viewBottomLine'");
    // Each selector tab is bound as parts: a text label, an arrow icon where one exists, and the
    // enclosing LinearLayout. The time and depth tabs have no icon field.
    target.tvSelectTimeMin =
        Utils.findRequiredViewAsType(source, R.id.tv_select_time_min, "field 'tvSelectTimeMin'", TextView.class);
    target.llSelectTimeMin =
        Utils.findRequiredViewAsType(source, R.id.ll_select_time_min, "field 'llSelectTimeMin'", LinearLayout.class);
    target.tvSelectMinute =
        Utils.findRequiredViewAsType(source, R.id.tv_select_minute, "field 'tvSelectMinute'", TextView.class);
    target.ivSelectMinute =
        Utils.findRequiredViewAsType(source, R.id.iv_select_minute, "field 'ivSelectMinute'", ImageView.class);
    target.llSelectMinute =
        Utils.findRequiredViewAsType(source, R.id.ll_select_minute, "field 'llSelectMinute'", LinearLayout.class);
    target.tvSelectHour = Utils.findRequiredViewAsType(source, R.id.tv_select_hour, "field 'tvSelectHour'", TextView.class);
    target.ivSelectHour = Utils.findRequiredViewAsType(source, R.id.iv_select_hour, "field 'ivSelectHour'", ImageView.class);
    target.llSelectHour = Utils.findRequiredViewAsType(source, R.id.ll_select_hour, "field 'llSelectHour'",LinearLayout.class);
    target.tvSelectDay = Utils.findRequiredViewAsType(source, R.id.tv_select_day, "field 'tvSelectDay'", TextView.class);
    target.ivSelectDay = Utils.findRequiredViewAsType(source, R.id.iv_select_day, "field 'ivSelectDay'", ImageView.class);
    target.llSelectDay = Utils.findRequiredViewAsType(source, R.id.ll_select_day, "field 'llSelectDay'", LinearLayout.class);
    target.tvSelectDepth =
        Utils.findRequiredViewAsType(source, R.id.tv_select_depth, "field 'tvSelectDepth'", TextView.class);
    target.llSelectDepth =
        Utils.findRequiredViewAsType(source, R.id.ll_select_depth, "field 'llSelectDepth'", LinearLayout.class);
    target.viewIndicatorLineTimeMin = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_time_min, "field 'viewIndicatorLineTimeMin'", TextView.class);
    // The field name differs from its ID (view_indicator_line_minute), so search by the ID when
    // editing the layout.
    target.viewIndicatorLineMin = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_minute, "field 'viewIndicatorLineMin'", TextView.class);
    target.viewIndicatorLineHour = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_hour, "field 'viewIndicatorLineHour'", TextView.class);
    target.viewIndicatorLineDay = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_day, "field 'viewIndicatorLineDay'", TextView.class);
    target.viewIndicatorLineDepth =
        Utils.findRequiredViewAsType(source, R.id.view_indicator_line_depth, "field 'viewIndicatorLineDepth'", TextView.class);
    // This field is bound to the ll_depth ID, which is a different view from ll_depth_view bound
    // further down.
    target.llDepthLayout =
        Utils.findRequiredViewAsType(source, R.id.ll_depth, "field 'llDepthLayout'", LinearLayout.class);
    target.ivIndex =
        Utils.findRequiredViewAsType(source, R.id.iv_index, "field 'ivIndex'", ImageView.class);
    target.ivFull =
        Utils.findRequiredViewAsType(source, R.id.iv_full, "field 'ivFull'", ImageView.class);
    target.tvDepthChartTitleBoxBuy =
        Utils.findRequiredViewAsType(source, R.id.tv_depth_title_box_buy, "field 'tvDepthChartTitleBoxBuy'", TextView.class);
    target.tvDepthChartTitleTextBuy =
        Utils.findRequiredViewAsType(source, R.id.tv_depth_title_text_buy, "field 'tvDepthChartTitleTextBuy'", TextView.class);
    target.tvDepthChartTitleBoxSell =
        Utils.findRequiredViewAsType(source, R.id.tv_depth_title_box_sell, "field 'tvDepthChartTitleBoxSell'", TextView.class);
    target.tvDepthChartTitleTextSell =
        Utils.findRequiredViewAsType(source, R.id.tv_depth_title_text_sell, "field 'tvDepthChartTitleTextSell'", TextView.class);
    // Bound at fl_loading with the LoadingFrameLayout type; the layout element with that ID must
    // be that class or a subclass for the cast to pass.
    target.depthLoading =
        Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'depthLoading'", LoadingFrameLayout.class);
    target.llDepthView = Utils.findRequiredViewAsType(source, R.id.ll_depth_view, "field 'llDepthView'", LinearLayout.class);
    // DepthView comes from the chart library, so replacing it in the layout needs a matching type
    // here.
    target.depthView = Utils.findRequiredViewAsType(source, R.id.depth_view, "field 'depthView'", DepthView.class);
  }

  @Override
  public void unbind() {
    KLineChartDetailNewFragment target = this.target;
    // Throws if unbind() already ran, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binder no longer references the fragment even while the
    // fields below are being nulled.
    this.target = null;

    // Each field the constructor set is nulled here, so the fragment keeps no view from a
    // destroyed layout. Any access after unbind sees null.
    target.viewChildKline = null;
    target.llKlineChartBg = null;
    target.kLineChartView = null;
    target.viewBottomLine = null;
    target.tvSelectTimeMin = null;
    target.llSelectTimeMin = null;
    target.tvSelectMinute = null;
    target.ivSelectMinute = null;
    target.llSelectMinute = null;
    target.tvSelectHour = null;
    target.ivSelectHour = null;
    target.llSelectHour = null;
    target.tvSelectDay = null;
    target.ivSelectDay = null;
    target.llSelectDay = null;
    target.tvSelectDepth = null;
    target.llSelectDepth = null;
    target.viewIndicatorLineTimeMin = null;
    target.viewIndicatorLineMin = null;
    target.viewIndicatorLineHour = null;
    target.viewIndicatorLineDay = null;
    target.viewIndicatorLineDepth = null;
    target.llDepthLayout = null;
    target.ivIndex = null;
    target.ivFull = null;
    target.tvDepthChartTitleBoxBuy = null;
    target.tvDepthChartTitleTextBuy = null;
    target.tvDepthChartTitleBoxSell = null;
    target.tvDepthChartTitleTextSell = null;
    target.depthLoading = null;
    target.llDepthView = null;
    target.depthView = null;
  }
}
