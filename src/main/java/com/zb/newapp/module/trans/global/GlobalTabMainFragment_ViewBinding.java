/*
 * Binds five views from the fragment's layout into its fields and clears them again on unbind.
 * Each lookup throws if the id is missing or the view has another type, so the layout must contain
 * all five.
 */
package com.zb.newapp.module.trans.global;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.view.loading.LoadingFrameLayout;

public class GlobalTabMainFragment_ViewBinding implements Unbinder {
  private GlobalTabMainFragment target;

  public GlobalTabMainFragment_ViewBinding(GlobalTabMainFragment target, View source) {
    this.target = target;

    target.flLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'flLoading'", LoadingFrameLayout.class);
    target.flMainView = Utils.findRequiredViewAsType(source, R.id.fl_main_view, "field 'flMainView'", FrameLayout.class);
    target.btnNetSetting = Utils.findRequiredViewAsType(source, R.id.btn_net_setting, "field 'btnNetSetting'", TextView.class);
    target.llHqViewCheckNet = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_check_net, "field 'llHqViewCheckNet'", LinearLayout.class);
    target.idMainMarketLayout = Utils.findRequiredViewAsType(source, R.id.id_main_market_layout, "field 'idMainMarketLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GlobalTabMainFragment target = this.target;
    // A second unbind throws instead of passing silently; the fragment's null checks on these
    // views depend on the fields being set to null here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flLoading = null;
    target.flMainView = null;
    target.btnNetSetting = null;
    target.llHqViewCheckNet = null;
    target.idMainMarketLayout = null;
  }
}
