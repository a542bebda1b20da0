/*
 * Binds the views of the market main screen layout into the fields of a MarketMainFragment, and
 * clears them again. The constructor looks up each field's view by id in the given root view,
 * checks its class, and stores it on the target. unbind nulls the same fields and drops the
 * target, so one binding object can be cleared only once. Every id looked up must exist in the
 * inflated layout, and the constructor must run before the fragment reads any of these fields.
 */
package com.zb.newapp.module.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zb.newapp.R;
import com.zb.newapp.module.market.viewpager.MyViewPager;
import com.zb.newapp.view.MyCoordinatorLayout;
import com.zb.newapp.view.loading.LoadingFrameLayout;

/**
 * Holds the fragment only between construction and unbind; a null target marks the binding as
 * already cleared.
 */
public class MarketMainFragment_ViewBinding implements Unbinder {
    private MarketMainFragment target;

    /**
     * source is the root view searched for every id below; it must already hold the whole layout,
     * including the header, banner and pager parts.
     */
    public MarketMainFragment_ViewBinding(MarketMainFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the quoted field if the id is missing from
        // source or the view found is not of the given class. A layout change that drops or
        // retypes any of these ids therefore breaks here, at bind time, instead of at first use.
        target.imgHeaderLeft = Utils.findRequiredViewAsType(source, R.id.img_header_left, "field 'imgHeaderLeft'", LottieAnimationView.class);
        target.imgHeaderRight = Utils.findRequiredViewAsType(source, R.id.img_header_right, "field 'imgHeaderRight'", ImageView.class);
        target.mTvVisitDomain = Utils.findRequiredViewAsType(source, R.id.tv_visit_domain, "field 'mTvVisitDomain'", TextView.class);
        target.mIvServiceHelp = Utils.findRequiredViewAsType(source, R.id.img_header_service_help, "field 'mIvServiceHelp'", ImageView.class);
        target.radioGroupTitle = Utils.findRequiredViewAsType(source, R.id.radio_group_title, "field 'radioGroupTitle'", RadioGroup.class);
        target.rbLeft = Utils.findRequiredViewAsType(source, R.id.rb_left, "field 'rbLeft'", RadioButton.class);
        target.rbCenterLeft = Utils.findRequiredViewAsType(source, R.id.rb_center_left, "field 'rbCenterLeft'", RadioButton.class);
        target.rbCenterRightDynamic = Utils.findRequiredViewAsType(source, R.id.rb_center_right_dynamic, "field 'rbCenterRightDynamic'", RadioButton.class);
        target.rbRight = Utils.findRequiredViewAsType(source, R.id.rb_right, "field 'rbRight'", RadioButton.class);
        // The applied-field group is bound only as a ViewGroup, so the layout may use any
        // container type at this id; its five buttons below are looked up by their own ids, not
        // through the group.
        target.vgAppliedField = Utils.findRequiredViewAsType(source, R.id.radio_group_applied_field, "field 'vgAppliedField'", ViewGroup.class);
        target.rbAppliedFieldRecharge = Utils.findRequiredViewAsType(source, R.id.rb_applied_field_bar_recharge, "field 'rbAppliedFieldRecharge'", RadioButton.class);
        target.rbAppliedFieldOTC = Utils.findRequiredViewAsType(source, R.id.rb_applied_field_bar_otc, "field 'rbAppliedFieldOTC'", RadioButton.class);
        target.rbAppliedFieldRebate = Utils.findRequiredViewAsType(source, R.id.rb_applied_field_bar_rebate, "field 'rbAppliedFieldRebate'", RadioButton.class);
        target.rbAppliedFieldMoneyManagement = Utils.findRequiredViewAsType(source, R.id.rb_applied_field_bar_money_management, "field 'rbAppliedFieldMoneyManagement'", RadioButton.class);
        target.rbAppliedFieldMore = Utils.findRequiredViewAsType(source, R.id.rb_applied_field_bar_more, "field 'rbAppliedFieldMore'", RadioButton.class);
        // The pager must be a MyViewPager in the layout, not a plain ViewPager, or the class check
        // fails.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_tab_viewPager, "field 'mViewPager'", MyViewPager.class);
        target.btnNetSetting = Utils.findRequiredViewAsType(source, R.id.btn_net_setting, "field 'btnNetSetting'", TextView.class);
        target.llHqViewCheckNet = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_check_net, "field 'llHqViewCheckNet'", LinearLayout.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.id_main_market_layout, "field 'mainLayout'", ViewGroup.class);
        target.flLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'flLoading'", LoadingFrameLayout.class);
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", ViewGroup.class);
        target.mRlButtonElements = Utils.findRequiredViewAsType(source, R.id.rl_header_button_element, "field 'mRlButtonElements'", RelativeLayout.class);
        // The banner pager and the dot container below are plain ViewPager and LinearLayout, so
        // any subclass placed at these ids is accepted.
        target.mVpBanner = Utils.findRequiredViewAsType(source, R.id.vp_banner, "field 'mVpBanner'", ViewPager.class);
        target.mVpPoint = Utils.findRequiredViewAsType(source, R.id.ll_banner_bd, "field 'mVpPoint'", LinearLayout.class);
        // The coordinator must be the MyCoordinatorLayout subclass at this id.
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.cl_main_market, "field 'mCoordinatorLayout'", MyCoordinatorLayout.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mNsvMarket = Utils.findRequiredViewAsType(source, R.id.hsv_market, "field 'mNsvMarket'", NestedScrollView.class);
        target.mLlHeaderCenter = Utils.findRequiredViewAsType(source, R.id.ll_header_center, "field 'mLlHeaderCenter'", LinearLayout.class);
        target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.mIvBannerZbLogo = Utils.findRequiredViewAsType(source, R.id.iv_banner_zb_logo, "field 'mIvBannerZbLogo'", ImageView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_main_market, "field 'mToolbar'", Toolbar.class);
        // Looked up as a plain View, so only its presence is checked, not its class.
        target.mStatusBarFill = Utils.findRequiredView(source, R.id.v_statusbar_fill_main_market, "field 'mStatusBarFill'");
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be nulled before the fragment's fields are cleared
        // through the local.
        MarketMainFragment target = this.target;
        // A second unbind finds target null and throws, so each binding must be unbound exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's references to the views; this list must name
        // every field the constructor assigns, or a view stays held after unbinding.
        target.imgHeaderLeft = null;
        target.imgHeaderRight = null;
        target.mTvVisitDomain = null;
        target.mIvServiceHelp = null;
        target.radioGroupTitle = null;
        target.rbLeft = null;
        target.rbCenterLeft = null;
        target.rbCenterRightDynamic = null;
        target.rbRight = null;
        target.vgAppliedField = null;
        target.rbAppliedFieldRecharge = null;
        target.rbAppliedFieldOTC = null;
        target.rbAppliedFieldRebate = null;
        target.rbAppliedFieldMoneyManagement = null;
        target.rbAppliedFieldMore = null;
        target.mViewPager = null;
        target.btnNetSetting = null;
        target.llHqViewCheckNet = null;
        target.mainLayout = null;
        target.flLoading = null;
        target.llHeader = null;
        target.mRlButtonElements = null;
        target.mVpBanner = null;
        target.mVpPoint = null;
        target.mCoordinatorLayout = null;
        target.mAppBarLayout = null;
        target.mNsvMarket = null;
        target.mLlHeaderCenter = null;
        target.mCollapsingToolbarLayout = null;
        target.mIvBannerZbLogo = null;
        target.mToolbar = null;
        target.mStatusBarFill = null;
    }
}
