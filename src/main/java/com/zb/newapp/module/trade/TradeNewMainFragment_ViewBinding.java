/*
 * Butterknife binding for TradeNewMainFragment with the same header fields as the activity binding
 * plus drawerLeft, a Lottie animation view. The constructor assigns twelve required views from the
 * source root into the fragment; unbind() follows once and nulls them again.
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

import com.airbnb.lottie.LottieAnimationView;
import com.zb.newapp.R;

public class TradeNewMainFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind() sets it to null so a second call is rejected.
   */
  private TradeNewMainFragment target;

  public TradeNewMainFragment_ViewBinding(TradeNewMainFragment target, View source) {
    this.target = target;

    target.layoutHeaderView = Utils.findRequiredViewAsType(source, R.id.ll_header_view, "field 'layoutHeaderView'", LinearLayout.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    // drawerLeft comes from img_drawer_left and must be a LottieAnimationView or subclass for the
    // cast to pass.
    target.drawerLeft = Utils.findRequiredViewAsType(source, R.id.img_drawer_left, "field 'drawerLeft'", LottieAnimationView.class);
    target.rbLeft = Utils.findRequiredViewAsType(source, R.id.rb_left, "field 'rbLeft'", RadioButton.class);
    target.rbCenterLeft = Utils.findRequiredViewAsType(source, R.id.rb_center_left, "field 'rbCenterLeft'", RadioButton.class);
    target.rbCenterRightDynamic = Utils.findRequiredViewAsType(source, R.id.rb_center_right_dynamic, "field 'rbCenterRightDynamic'", RadioButton.class);
    target.rbRight = Utils.findRequiredViewAsType(source, R.id.rb_right, "field 'rbRight'", RadioButton.class);
    target.radioGroupTitle = Utils.findRequiredViewAsType(source, R.id.radio_group_title, "field 'radioGroupTitle'", RadioGroup.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    // Ids and names differ for mFrameLayout (fl_trade) and layoutHeaderView (ll_header_view),
    // which is bound alongside llHeader (ll_header).
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_trade, "field 'mFrameLayout'", FrameLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TradeNewMainFragment target = this.target;
    // Throws if this binding was already unbound, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Same twelve fields in the same order as the constructor; drawerLeft is nulled too, so the
    // fragment drops the animation view.
    target.layoutHeaderView = null;
    target.ivLeft = null;
    target.drawerLeft = null;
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
