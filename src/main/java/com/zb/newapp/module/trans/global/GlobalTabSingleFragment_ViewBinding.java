/*
 * Butter Knife view binding for GlobalTabSingleFragment: the constructor finds each view by id
 * inside the inflated layout, checks its type and assigns it to the fragment's package-private
 * field. findRequiredViewAsType throws when an id is missing or has the wrong type. unbind must be
 * called once, after which the fragment's view fields are null again.
 */
package com.zb.newapp.module.trans.global;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.view.loading.LoadingFrameLayout;

public class GlobalTabSingleFragment_ViewBinding implements Unbinder {
    private GlobalTabSingleFragment target;

    /**
     * Binding must happen before the fragment uses its views; a layout change that drops any of
     * these ids fails here instead of at first use.
     */
    public GlobalTabSingleFragment_ViewBinding(GlobalTabSingleFragment target, View source) {
        this.target = target;

        target.llFragmentMarket = Utils.findRequiredViewAsType(source, R.id.ll_fragment_market, "field 'llFragmentMarket'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.flLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'flLoading'", LoadingFrameLayout.class);
        target.flHqView = Utils.findRequiredViewAsType(source, R.id.fl_hq_view, "field 'flHqView'", FrameLayout.class);
        target.ivTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'ivTip'", ImageView.class);
        target.llHqViewCheckNet = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_check_net, "field 'llHqViewCheckNet'", LinearLayout.class);
        target.btnNetSetting = Utils.findRequiredViewAsType(source, R.id.btn_net_setting, "field 'btnNetSetting'", TextView.class);
        target.llHqViewNullData = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_null_data, "field 'llHqViewNullData'", LinearLayout.class);
        target.tvNullHint = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvNullHint'", TextView.class);
    }

    @Override
    public void unbind() {
        GlobalTabSingleFragment target = this.target;
        // A second unbind throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llFragmentMarket = null;
        target.mRecyclerView = null;
        target.flLoading = null;
        target.flHqView = null;
        target.ivTip = null;
        target.llHqViewCheckNet = null;
        target.btnNetSetting = null;
        target.llHqViewNullData = null;
        target.tvNullHint = null;
    }
}
