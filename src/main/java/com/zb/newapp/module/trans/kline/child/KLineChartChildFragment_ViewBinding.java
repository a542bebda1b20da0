/*
 * Connects the K-line chart fragment's fields to views in its layout. The constructor finds each
 * view by id in the given root view and casts it to the field's type. unbind sets every one of
 * those fields back to null and drops the fragment reference, so the fragment no longer holds the
 * views. A second unbind call throws IllegalStateException.
 */
package com.zb.newapp.module.trans.kline.child;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.garmevex.exchange.klinechart.view.KLineChartView;

public class KLineChartChildFragment_ViewBinding implements Unbinder {
  private KLineChartChildFragment target;

  public KLineChartChildFragment_ViewBinding(KLineChartChildFragment target, View source) {
    this.target = target;

    // Every lookup here is required: a missing id or a view of another class stops binding with an
    // exception, so a layout edit must keep each id and view type.
    target.viewChildKline = Utils.findRequiredViewAsType(source, R.id.view_child_kline, "field 'viewChildKline'", LinearLayout.class);
    target.llKlineChartBg = Utils.findRequiredViewAsType(source, R.id.ll_kline_chart_bg, "field 'llKlineChartBg'", LinearLayout.class);
    // The chart view is the custom KLineChartView class, so the layout must declare that exact
    // class under kline_chart_view.
    target.kLineChartView = Utils.findRequiredViewAsType(source, R.id.kline_chart_view, "field 'kLineChartView'", KLineChartView.class);
    // Price, proposed price with its unit, and rate are separate TextViews, so each can be set
    // without touching the others.
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvProposedPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_proposed_price_title, "field 'tvProposedPriceTitle'", TextView.class);
    target.tvProposedPrice = Utils.findRequiredViewAsType(source, R.id.tv_proposed_price, "field 'tvProposedPrice'", TextView.class);
    target.tvProposedPriceUnit = Utils.findRequiredViewAsType(source, R.id.tv_proposed_price_unit, "field 'tvProposedPriceUnit'", TextView.class);
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'tvRate'", TextView.class);
    // The three 24-hour statistics each have a title TextView bound before the matching value
    // TextView.
    target.tv24hVolumeTitle = Utils.findRequiredViewAsType(source, R.id.tv_24h_volume_title, "field 'tv24hVolumeTitle'", TextView.class);
    target.tv24hMaxTitle = Utils.findRequiredViewAsType(source, R.id.tv_24h_max_title, "field 'tv24hMaxTitle'", TextView.class);
    target.tv24hMinTitle = Utils.findRequiredViewAsType(source, R.id.tv_24h_min_title, "field 'tv24hMinTitle'", TextView.class);
    target.tv24hVolume = Utils.findRequiredViewAsType(source, R.id.tv_24h_volume, "field 'tv24hVolume'", TextView.class);
    target.tv24hMax = Utils.findRequiredViewAsType(source, R.id.tv_24h_max, "field 'tv24hMax'", TextView.class);
    target.tv24hMin = Utils.findRequiredViewAsType(source, R.id.tv_24h_min, "field 'tv24hMin'", TextView.class);
    // findRequiredView applies no cast, so this field only needs a plain View and the layout may
    // use any view class for this id.
    target.viewBottomLine = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'viewBottomLine'");
    // The five interval buttons must be RadioButtons, and they are bound before their RadioGroup.
    target.rbTime = Utils.findRequiredViewAsType(source, R.id.rb_time, "field 'rbTime'", RadioButton.class);
    target.rb15Min = Utils.findRequiredViewAsType(source, R.id.rb_15_min, "field 'rb15Min'", RadioButton.class);
    target.rb1Hour = Utils.findRequiredViewAsType(source, R.id.rb_1_hour, "field 'rb1Hour'", RadioButton.class);
    target.rb4Hour = Utils.findRequiredViewAsType(source, R.id.rb_4_hour, "field 'rb4Hour'", RadioButton.class);
    target.rb1Day = Utils.findRequiredViewAsType(source, R.id.rb_1_day, "field 'rb1Day'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    // The "more" label and its switch icon are bound as a pair, next to the index and full-screen
    // icons.
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.ivMoreSwitch = Utils.findRequiredViewAsType(source, R.id.iv_more_switch, "field 'ivMoreSwitch'", ImageView.class);
    target.ivIndex = Utils.findRequiredViewAsType(source, R.id.iv_index, "field 'ivIndex'", ImageView.class);
    target.ivFull = Utils.findRequiredViewAsType(source, R.id.iv_full, "field 'ivFull'", ImageView.class);
    // The six indicator-line views are cast to TextView, so each of these ids must be a TextView
    // in the layout or binding fails.
    target.viewIndicatorLineTime = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_time, "field 'viewIndicatorLineTime'", TextView.class);
    target.viewIndicatorLine15Min = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_15_min, "field 'viewIndicatorLine15Min'", TextView.class);
    target.viewIndicatorLine1Hour = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_1_hour, "field 'viewIndicatorLine1Hour'", TextView.class);
    target.viewIndicatorLine4Hour = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_4_hour, "field 'viewIndicatorLine4Hour'", TextView.class);
    target.viewIndicatorLine1Day = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_1_day, "field 'viewIndicatorLine1Day'", TextView.class);
    target.viewIndicatorLineMore = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_more, "field 'viewIndicatorLineMore'", TextView.class);
  }

  @Override
  public void unbind() {
    KLineChartChildFragment target = this.target;
    if (target == null) {
      // The exception comes from an unbind call made after the bindings were already cleared.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The fragment reference is dropped before the fields are cleared, so a call that reaches the
    // check above cannot clear the fields twice.
    this.target = null;

    // Fields are cleared in the same order they were bound, one line for each field set in the
    // constructor.
    target.viewChildKline = null;
    target.llKlineChartBg = null;
    target.kLineChartView = null;
    target.tvPrice = null;
    target.tvProposedPriceTitle = null;
    target.tvProposedPrice = null;
    target.tvProposedPriceUnit = null;
    target.tvRate = null;
    target.tv24hVolumeTitle = null;
    target.tv24hMaxTitle = null;
    target.tv24hMinTitle = null;
    target.tv24hVolume = null;
    target.tv24hMax = null;
    target.tv24hMin = null;
    target.viewBottomLine = null;
    target.rbTime = null;
    target.rb15Min = null;
    target.rb1Hour = null;
    target.rb4Hour = null;
    target.rb1Day = null;
    target.radioGroup = null;
    target.tvMore = null;
    target.ivMoreSwitch = null;
    target.ivIndex = null;
    target.ivFull = null;
    target.viewIndicatorLineTime = null;
    target.viewIndicatorLine15Min = null;
    target.viewIndicatorLine1Hour = null;
    target.viewIndicatorLine4Hour = null;
    target.viewIndicatorLine1Day = null;
    target.viewIndicatorLineMore = null;
  }
}
