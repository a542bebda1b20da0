/*
 * Wires GenericMarketMainFragment to its layout. The constructor looks up each required view in
 * the given root by id and stores it in the fragment's field. unbind() clears those same fields.
 * The binder holds the fragment until unbind(), which works only once; a second call throws
 * IllegalStateException.
 */
package com.zb.newapp.module.market.tab;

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

public class GenericMarketMainFragment_ViewBinding implements Unbinder {
    private GenericMarketMainFragment target;

    public GenericMarketMainFragment_ViewBinding(GenericMarketMainFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // stated class, and the quoted field name goes into that error message.
        target.mMagicIndicatorView = Utils.findRequiredViewAsType(source, R.id.id_magic_indicator_view, "field 'mMagicIndicatorView'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_viewPager, "field 'mViewPager'", MyHQViewPager.class);
        target.indicatorBottomDivideView = Utils.findRequiredView(source, R.id.id_indicator_bottom_divide_view, "field 'indicatorBottomDivideView'");
        target.flLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'flLoading'", LoadingFrameLayout.class);
        target.flMainView = Utils.findRequiredViewAsType(source, R.id.fl_main_view, "field 'flMainView'", FrameLayout.class);
        target.btnNetSetting = Utils.findRequiredViewAsType(source, R.id.btn_net_setting, "field 'btnNetSetting'", TextView.class);
        target.llHqViewCheckNet = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_check_net, "field 'llHqViewCheckNet'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GenericMarketMainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a repeated unbind fail the null check above.
        this.target = null;
        target.mMagicIndicatorView = null;
        target.mViewPager = null;
        target.indicatorBottomDivideView = null;
        target.flLoading = null;
        target.flMainView = null;
        target.btnNetSetting = null;
        target.llHqViewCheckNet = null;
    }
}
