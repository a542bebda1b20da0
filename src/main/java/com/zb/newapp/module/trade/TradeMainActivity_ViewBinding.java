/*
 * Butterknife binding for TradeMainActivity: the constructor finds eleven required views under the
 * source root, casts each to its field type and assigns it to the activity, and unbind() nulls the
 * same fields, once.
 */
package com.zb.newapp.module.trade;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;

public class TradeMainActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; null after unbind(), which marks this binding as spent.
   */
  private TradeMainActivity target;

  public TradeMainActivity_ViewBinding(TradeMainActivity target, View source) {
    this.target = target;

    // A missing id or a wrong element class throws IllegalStateException naming the quoted field,
    // so the layout must contain all eleven ids.
    target.layoutHeaderView = Utils.findRequiredViewAsType(source, R.id.ll_header_view, "field 'layoutHeaderView'", LinearLayout.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.rbLeft = Utils.findRequiredViewAsType(source, R.id.rb_left, "field 'rbLeft'", RadioButton.class);
    target.rbCenterLeft = Utils.findRequiredViewAsType(source, R.id.rb_center_left, "field 'rbCenterLeft'", RadioButton.class);
    target.rbCenterRightDynamic = Utils.findRequiredViewAsType(source, R.id.rb_center_right_dynamic, "field 'rbCenterRightDynamic'", RadioButton.class);
    target.rbRight = Utils.findRequiredViewAsType(source, R.id.rb_right, "field 'rbRight'", RadioButton.class);
    target.radioGroupTitle = Utils.findRequiredViewAsType(source, R.id.radio_group_title, "field 'radioGroupTitle'", RadioGroup.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    // mFrameLayout takes the fl_trade id; the field name does not follow the id, so search by id
    // when editing the layout.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_trade, "field 'mFrameLayout'", FrameLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TradeMainActivity target = this.target;
    // Calling unbind() twice throws here, because the first call set target to null on the next
    // line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled in constructor order; any field added above must also be cleared here.
    target.layoutHeaderView = null;
    target.ivLeft = null;
    target.rbLeft = null;
    target.rbCenterLeft = null;
    target.rbCenterRightDynamic = null;
    target.rbRight = null;
    target.radioGroupTitle = null;
    target.ivRight = null;
    target.llHeader = null;
    target.mFrameLayout = null;
    target.mainLayout = null;
  }
}
