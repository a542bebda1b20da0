/*
 * Binds ZAppWebActivity's main layout, view pager and drawer menu fields by id and clears them on
 * unbind; ButterKnife.bind(this) in startLockScreen locates this class by its _ViewBinding name.
 * Each lookup throws if the view is missing or is of another type.
 */
package com.zb.newapp.base.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.module.market.viewpager.MyViewPager;
import com.zb.newapp.view.drawermenu.DrawerMenuView;

/**
 * Using to BIND VIEW
 */
public class ZAppWebActivity_ViewBinding implements Unbinder {
    private ZAppWebActivity target;

    public ZAppWebActivity_ViewBinding(ZAppWebActivity target, View source) {
        this.target = target;

        target.llViewMain = Utils.findRequiredViewAsType(source,
                R.id.ll_view_main, "field 'llViewMain'", LinearLayout.class);
        target.mFragmentViewPager = Utils.findRequiredViewAsType(source,
                R.id.fragment_viewPager, "field 'mFragmentViewPager'", MyViewPager.class);
        target.mDrawerMenuView = Utils.findRequiredViewAsType(source,
                R.id.id_main_drawer_layout, "field 'mDrawerMenuView'", DrawerMenuView.class);

    }

    @Override
    public void unbind() {
        // Unbinding works once: target is cleared here, so any later call throws
        // IllegalStateException. The nulled fields make the activity's views null from then on.
        ZAppWebActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.llViewMain = null;
        target.mFragmentViewPager = null;
        target.mDrawerMenuView = null;
    }
}
