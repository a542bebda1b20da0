/*
 * Connects MainActivity's view fields to the views of an inflated layout, and later releases them.
 * The constructor looks up each id in the source view, checks the view's class and assigns the
 * matching field. unbind then clears the same fields in the same order. One instance serves one
 * activity, and after one unbind call the binding is empty.
 */
package com.zb.newapp.app;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.zb.newapp.R;
import com.zb.newapp.module.market.viewpager.MyViewPager;
import com.zb.newapp.view.drawermenu.DrawerMenuView;
import com.zb.newapp.view.layout.MyConstraintLayout;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity being bound. The constructor sets it and unbind sets it to null, which is
   * how a second unbind call is detected.
   */
  private MainActivity target;

  /**
   * The source must already contain every listed id, because each lookup is a required one.
   * ButterKnife's findRequiredViewAsType throws when an id is absent or the view has another
   * class, and its message names the field from the quoted text.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mFragmentViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_viewPager, "field 'mFragmentViewPager'", MyViewPager.class);
    target.groupFootBar = Utils.findRequiredViewAsType(source, R.id.group_foot_bar, "field 'groupFootBar'", LinearLayout.class);
    target.layoutFooter = Utils.findRequiredViewAsType(source, R.id.layout_footer, "field 'layoutFooter'", LinearLayout.class);
    // The drawer view is found under the main drawer layout id, so the field name and the id
    // differ. A layout change must keep that id on a DrawerMenuView.
    target.mDrawerMenuView = Utils.findRequiredViewAsType(source, R.id.id_main_drawer_layout, "field 'mDrawerMenuView'", DrawerMenuView.class);
    target.llViewMain = Utils.findRequiredViewAsType(source, R.id.ll_view_main, "field 'llViewMain'", LinearLayout.class);
    target.rlFootBarMarket = Utils.findRequiredViewAsType(source, R.id.rl_footer_bar_market, "field 'rlFootBarMarket'", RelativeLayout.class);
    target.rlFootBarTrans = Utils.findRequiredViewAsType(source, R.id.rl_footer_bar_trans, "field 'rlFootBarTrans'", RelativeLayout.class);
    target.rlFootBarFutures = Utils.findRequiredViewAsType(source, R.id.rl_footer_bar_futures, "field 'rlFootBarFutures'", RelativeLayout.class);
    target.rlFootBarAsset = Utils.findRequiredViewAsType(source, R.id.rl_footer_bar_asset, "field 'rlFootBarAsset'", RelativeLayout.class);
    target.rlFootBarCommunity = Utils.findRequiredViewAsType(source, R.id.rl_footer_bar_community, "field 'rlFootBarCommunity'", RelativeLayout.class);
    // Footer tabs come in pairs: a RelativeLayout container per tab, bound above, and a
    // LottieAnimationView icon for that tab, bound here.
    target.footBarMarket = Utils.findRequiredViewAsType(source, R.id.foot_bar_market, "field 'footBarMarket'", LottieAnimationView.class);
    target.footBarTrans = Utils.findRequiredViewAsType(source, R.id.foot_bar_trans, "field 'footBarTrans'", LottieAnimationView.class);
    target.footBarFutures = Utils.findRequiredViewAsType(source, R.id.foot_bar_futures, "field 'footBarFutures'", LottieAnimationView.class);
    target.footBarAsset = Utils.findRequiredViewAsType(source, R.id.foot_bar_asset, "field 'footBarAsset'", LottieAnimationView.class);
    target.footBarCommunity = Utils.findRequiredViewAsType(source, R.id.foot_bar_community, "field 'footBarCommunity'", LottieAnimationView.class);
    target.mVCornerService = Utils.findRequiredViewAsType(source, R.id.v_corner_service, "field 'mVCornerService'", TextView.class);
    target.mTvNoticeInfo = Utils.findRequiredViewAsType(source, R.id.tv_notice_info, "field 'mTvNoticeInfo'", TextView.class);
    target.mTvNoticeHint = Utils.findRequiredViewAsType(source, R.id.tv_notice_new_hint, "field 'mTvNoticeHint'", TextView.class);
    target.mRlNotice = Utils.findRequiredViewAsType(source, R.id.rl_dialog_radio_notice, "field 'mRlNotice'", MyConstraintLayout.class);
    target.mTvFooterBarCommunity = Utils.findRequiredViewAsType(source, R.id.tv_footer_bar_community, "field 'mTvFooterBarCommunity'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target before the fields means a repeated unbind fails at once with this exception
    // instead of clearing an already released activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the view tree, so after this the
    // activity must not touch any of these views.
    target.mFragmentViewPager = null;
    target.groupFootBar = null;
    target.layoutFooter = null;
    target.mDrawerMenuView = null;
    target.llViewMain = null;
    target.rlFootBarMarket = null;
    target.rlFootBarTrans = null;
    target.rlFootBarFutures = null;
    target.rlFootBarAsset = null;
    target.rlFootBarCommunity = null;
    target.footBarMarket = null;
    target.footBarTrans = null;
    target.footBarFutures = null;
    target.footBarAsset = null;
    target.footBarCommunity = null;
    target.mVCornerService = null;
    target.mTvNoticeInfo = null;
    target.mTvNoticeHint = null;
    target.mRlNotice = null;
    target.mTvFooterBarCommunity = null;
  }
}
