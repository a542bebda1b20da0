/*
 * Assigns the views of a GenericSearchMarketMainFragment from its root view into the fragment's
 * fields when constructed, and clears them again in unbind. Each lookup goes through
 * findRequiredView, so a layout lacking one of these ids throws in the constructor, naming the
 * field, instead of leaving it null.
 */
package com.zb.newapp.module.search.tab;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.module.market.viewpager.MyHQViewPager;
import com.zb.newapp.view.loading.LoadingFrameLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GenericSearchMarketMainFragment_ViewBinding implements Unbinder {
    private GenericSearchMarketMainFragment target;

    public GenericSearchMarketMainFragment_ViewBinding(GenericSearchMarketMainFragment target, View source) {
        this.target = target;

        target.mMagicIndicatorView = Utils.findRequiredViewAsType(source, R.id.id_magic_indicator_view, "field 'mMagicIndicatorView'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_viewPager, "field 'mViewPager'", MyHQViewPager.class);
        // Bound as a plain View, so any view type with this id is accepted.
        target.indicatorBottomDivideView = Utils.findRequiredView(source, R.id.id_indicator_bottom_divide_view, "field 'indicatorBottomDivideView'");
        target.flLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'flLoading'", LoadingFrameLayout.class);
        target.flMainView = Utils.findRequiredViewAsType(source, R.id.fl_main_view, "field 'flMainView'", FrameLayout.class);
        target.btnNetSetting = Utils.findRequiredViewAsType(source, R.id.btn_net_setting, "field 'btnNetSetting'", TextView.class);
        target.llHqViewCheckNet = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_check_net, "field 'llHqViewCheckNet'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Read into a local and nulled on the binding first, so a second unbind hits the check
        // below and throws instead of clearing twice.
        GenericSearchMarketMainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references lets the views be collected while the fragment object lives
        // on.
        target.mMagicIndicatorView = null;
        target.mViewPager = null;
        target.indicatorBottomDivideView = null;
        target.flLoading = null;
        target.flMainView = null;
        target.btnNetSetting = null;
        target.llHqViewCheckNet = null;
    }
}
