/*
 * Binds the views of the main order screen's layout into an EntrustMainFragment's fields and
 * releases them again. The constructor looks up each view in the given root by resource id. unbind
 * clears the same fields and the stored target, so each binding can be unbound only once.
 */
package com.zb.newapp.module.trans.entrust;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.module.market.viewpager.MyViewPager;

/**
 * 交易-我的委托区域
 */
public class EntrustMainFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private EntrustMainFragment target;

    public EntrustMainFragment_ViewBinding(EntrustMainFragment target, View source) {
        this.target = target;

        // Each lookup throws, quoting the field description, if the id is absent from the layout
        // or the view has a different type.
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
        // The two divider fields are plain View, so these lookups cast to nothing more specific.
        target.viewTopIndicatorLine = Utils.findRequiredView(source, R.id.view_top_indicator_line, "field 'viewTopIndicatorLine'");
        target.titleLeft = Utils.findRequiredViewAsType(source, R.id.title_left, "field 'titleLeft'", TextView.class);
        target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", MyViewPager.class);
        target.mSwitch = Utils.findRequiredViewAsType(source, R.id.view_switch, "field 'mSwitch'", Switch.class);
        target.viewEntrustTitleLine = Utils.findRequiredView(source, R.id.view_entrust_title_line, "field 'viewEntrustTitleLine'");
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
        target.tvRightLeft = Utils.findRequiredViewAsType(source, R.id.tv_right_left, "field 'tvRightLeft'", TextView.class);
        target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        EntrustMainFragment target = this.target;
        // A second unbind call throws here because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field assigned in the constructor, which is why the fragment checks these
        // fields for null before use. A newly bound field must also be cleared here.
        target.mainLayout = null;
        target.viewTopIndicatorLine = null;
        target.titleLeft = null;
        target.titleRight = null;
        target.mViewPager = null;
        target.mSwitch = null;
        target.viewEntrustTitleLine = null;
        target.ivRight = null;
        target.tvRightLeft = null;
        target.llRight = null;
    }
}
