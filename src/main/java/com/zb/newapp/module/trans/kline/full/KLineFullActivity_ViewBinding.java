/*
 * Binds the views of the full-screen K-line chart screen to fields of a KLineFullActivity and
 * later releases them. The constructor looks up every view by its resource id inside a given root
 * view, checks its type, and stores it in the matching activity field. unbind() sets those same
 * fields back to null and can run only once per binding object. Adding a field means adding both a
 * lookup in the constructor and a clear in unbind().
 */
package com.zb.newapp.module.trans.kline.full;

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

public class KLineFullActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind(), which sets it to null; that null is how
     * a repeat unbind() is detected.
     */
    private KLineFullActivity target;

    /**
     * The source view is the root searched for every id, so the layout it came from must hold all
     * these ids; a single absent id makes construction fail.
     */
    public KLineFullActivity_ViewBinding(KLineFullActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is not found or the view is not of the given class; the
        // quoted field name is used in that error message.
        target.viewChildKline = Utils.findRequiredViewAsType(source, R.id.view_child_kline, "field 'viewChildKline'", LinearLayout.class);
        target.llKlineChartBg = Utils.findRequiredViewAsType(source, R.id.ll_kline_chart_bg, "field 'llKlineChartBg'", LinearLayout.class);
        target.kLineChartView = Utils.findRequiredViewAsType(source, R.id.kline_chart_view, "field 'kLineChartView'", KLineChartView.class);
        target.tvPair = Utils.findRequiredViewAsType(source, R.id.tv_pair, "field 'tvPair'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvRate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'tvRate'", TextView.class);
        target.rbTime = Utils.findRequiredViewAsType(source, R.id.rb_time, "field 'rbTime'", RadioButton.class);
        target.rb15Min = Utils.findRequiredViewAsType(source, R.id.rb_15_min, "field 'rb15Min'", RadioButton.class);
        target.rb1Hour = Utils.findRequiredViewAsType(source, R.id.rb_1_hour, "field 'rb1Hour'", RadioButton.class);
        target.rb4Hour = Utils.findRequiredViewAsType(source, R.id.rb_4_hour, "field 'rb4Hour'", RadioButton.class);
        target.rb1Day = Utils.findRequiredViewAsType(source, R.id.rb_1_day, "field 'rb1Day'", RadioButton.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
        target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
        target.ivMoreSwitch = Utils.findRequiredViewAsType(source, R.id.iv_more_switch, "field 'ivMoreSwitch'", ImageView.class);
        target.ivIndex = Utils.findRequiredViewAsType(source, R.id.iv_index, "field 'ivIndex'", ImageView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        // The indicator lines are bound as TextView, so the layout must declare these ids as a
        // TextView or a subclass, or the type check fails.
        target.viewIndicatorLineTime = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_time, "field 'viewIndicatorLineTime'", TextView.class);
        target.viewIndicatorLine15Min = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_15_min, "field 'viewIndicatorLine15Min'", TextView.class);
        target.viewIndicatorLine1Hour = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_1_hour, "field 'viewIndicatorLine1Hour'", TextView.class);
        target.viewIndicatorLine4Hour = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_4_hour, "field 'viewIndicatorLine4Hour'", TextView.class);
        target.viewIndicatorLine1Day = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_1_day, "field 'viewIndicatorLine1Day'", TextView.class);
        target.viewIndicatorLineMore = Utils.findRequiredViewAsType(source, R.id.view_indicator_line_more, "field 'viewIndicatorLineMore'", TextView.class);
    }

    @Override
    public void unbind() {
        KLineFullActivity target = this.target;
        // A second unbind() on the same object throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the stored activity marks this binding as spent while the local copy is still
        // used to reach the fields.
        this.target = null;

        // Nulling the fields drops the activity's references to the views; any activity code that
        // runs after unbind() must allow for these nulls.
        target.viewChildKline = null;
        target.llKlineChartBg = null;
        target.kLineChartView = null;
        target.tvPair = null;
        target.tvPrice = null;
        target.tvRate = null;
        target.rbTime = null;
        target.rb15Min = null;
        target.rb1Hour = null;
        target.rb4Hour = null;
        target.rb1Day = null;
        target.radioGroup = null;
        target.tvMore = null;
        target.ivMoreSwitch = null;
        target.ivIndex = null;
        target.ivClose = null;
        target.viewIndicatorLineTime = null;
        target.viewIndicatorLine15Min = null;
        target.viewIndicatorLine1Hour = null;
        target.viewIndicatorLine4Hour = null;
        target.viewIndicatorLine1Day = null;
        target.viewIndicatorLineMore = null;
    }
}
