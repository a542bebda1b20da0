/*
 * Connects the views of a K-line chart fragment's layout to that fragment's fields, and later
 * detaches them. The constructor looks up each view by resource ID in the given root and writes it
 * straight into the matching field on the target. Afterwards the fragment reads those fields
 * directly. The binder keeps the target in its one field until unbind() nulls every field the
 * constructor set. Calls must come in the order construct, then unbind once.
 */
package com.zb.newapp.module.trans.kline.detail.second_new;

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

public class KLineChartChildNewFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind(); a null value here marks the binding as already
   * cleared.
   */
  private KLineChartChildNewFragment target;

  /**
   * The source must be an inflated view tree that contains every ID below. Lookups run top to
   * bottom, and the first missing or wrongly typed view throws, which leaves the fields assigned
   * before it set on the target.
   */
  public KLineChartChildNewFragment_ViewBinding(KLineChartChildNewFragment target, View source) {
    this.target = target;

    // The quoted text only labels the field in ButterKnife's failure message, so an error names
    // the Java field, not the layout ID.
    target.viewChildKline =
        Utils.findRequiredViewAsType(source, R.id.view_child_kline, "field 'viewChildKline'", LinearLayout.class);
    target.llKlineChartBg =
        Utils.findRequiredViewAsType(source, R.id.ll_kline_chart_bg, "field 'llKlineChartBg'", LinearLayout.class);
    target.kLineChartView =
        Utils.findRequiredViewAsType(source, R.id.kline_chart_view, "field 'kLineChartView'", KLineChartView.class);
    // An untyped lookup with no cast, so the layout may use any View subclass for this ID.
    target.viewBottomLine = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'viewBottomLine'");
    target.rbTime = Utils.findRequiredViewAsType(source, R.id.rb_time, "field 'rbTime'", RadioButton.class);
    target.rb15Min = Utils.findRequiredViewAsType(source, R.id.rb_15_min, "field 'rb15Min'", RadioButton.class);
    target.rb1Hour = Utils.findRequiredViewAsType(source, R.id.rb_1_hour, "field 'rb1Hour'", RadioButton.class);
    target.rb4Hour = Utils.findRequiredViewAsType(source, R.id.rb_4_hour, "field 'rb4Hour'", RadioButton.class);
    target.rb1Day = Utils.findRequiredViewAsType(source, R.id.rb_1_day, "field 'rb1Day'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.ivMoreSwitch = Utils.findRequiredViewAsType(source, R.id.iv_more_switch, "field 'ivMoreSwitch'", ImageView.class);
    target.ivIndex = Utils.findRequiredViewAsType(source, R.id.iv_index, "field 'ivIndex'", ImageView.class);
    target.ivFull = Utils.findRequiredViewAsType(source, R.id.iv_full, "field 'ivFull'", ImageView.class);
    // The indicator lines are cast to TextView, so changing any of these layout elements to a
    // plain View would make binding fail.
    target.viewIndicatorLineTime = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_time, "field 'viewIndicatorLineTime'", TextView.class);
    target.viewIndicatorLine15Min = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_15_min, "field 'viewIndicatorLine15Min'", TextView.class);
    target.viewIndicatorLine1Hour = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_1_hour, "field 'viewIndicatorLine1Hour'", TextView.class);
    target.viewIndicatorLine4Hour = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_4_hour, "field 'viewIndicatorLine4Hour'", TextView.class);
    target.viewIndicatorLine1Day = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_1_day, "field 'viewIndicatorLine1Day'", TextView.class);
    target.viewIndicatorLineMore = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_more, "field 'viewIndicatorLineMore'", TextView.class);
  }

  @Override
  public void unbind() {
    KLineChartChildNewFragment target = this.target;
    // A second unbind() fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binder stops holding the fragment and any
    // repeat call is caught by the check above.
    this.target = null;

    // Dropping each view reference stops the fragment from keeping the old view tree alive; code
    // that reads these fields after unbind gets null.
    target.viewChildKline = null;
    target.llKlineChartBg = null;
    target.kLineChartView = null;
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
