/*
 * Connects SearchFragment's view fields to views in its layout through ButterKnife, and clears
 * them again on unbind. The constructor looks up each view by id under source and casts it to the
 * field's type. unbind nulls every field a single time, which is why SearchFragment checks these
 * fields for null before using them.
 */
package com.zb.newapp.module.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.module.market.viewpager.MyViewPager;
import com.zb.newapp.view.loading.LoadingFrameLayout;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;

    /**
     * Each lookup is required: Utils.findRequiredViewAsType throws IllegalStateException, naming
     * the quoted field in its message, when the id is missing under source or the view has a
     * different type.
     */
    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        this.target = target;

        target.imgHeaderLeft = Utils.findRequiredViewAsType(source, R.id.img_header_left, "field 'imgHeaderLeft'", ImageView.class);
        target.imgHeaderRight = Utils.findRequiredViewAsType(source, R.id.img_header_right, "field 'imgHeaderRight'", ImageView.class);
        target.radioGroupTitle = Utils.findRequiredViewAsType(source, R.id.radio_group_title, "field 'radioGroupTitle'", RadioGroup.class);
        target.rbLeft = Utils.findRequiredViewAsType(source, R.id.rb_left, "field 'rbLeft'", RadioButton.class);
        target.rbCenter = Utils.findRequiredViewAsType(source, R.id.rb_center, "field 'rbCenter'", RadioButton.class);
        target.rbRightDynamic = Utils.findRequiredViewAsType(source, R.id.rb_right_dynamic, "field 'rbRightDynamic'", RadioButton.class);
        // The pager field has the app's MyViewPager type, so the layout must declare that class at
        // this id.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_tab_viewPager, "field 'mViewPager'", MyViewPager.class);
        target.btnNetSetting = Utils.findRequiredViewAsType(source, R.id.btn_net_setting, "field 'btnNetSetting'", TextView.class);
        target.llHqViewCheckNet = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_check_net, "field 'llHqViewCheckNet'", LinearLayout.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.id_main_market_layout, "field 'mainLayout'", ViewGroup.class);
        target.flLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'flLoading'", LoadingFrameLayout.class);
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
        target.llHeaderCenter = Utils.findRequiredViewAsType(source, R.id.ll_header_center, "field 'llHeaderCenter'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SearchFragment target = this.target;
        // A second unbind fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these fields are nulled, SearchFragment code that runs later finds null views and
        // returns early.
        target.imgHeaderLeft = null;
        target.imgHeaderRight = null;
        target.radioGroupTitle = null;
        target.rbLeft = null;
        target.rbCenter = null;
        target.rbRightDynamic = null;
        target.mViewPager = null;
        target.btnNetSetting = null;
        target.llHqViewCheckNet = null;
        target.mainLayout = null;
        target.flLoading = null;
        target.llHeader = null;
        target.llHeaderCenter = null;
    }
}
