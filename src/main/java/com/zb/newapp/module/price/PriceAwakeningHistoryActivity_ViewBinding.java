/*
 * Binds the ten view fields of PriceAwakeningHistoryActivity from its inflated layout by resource
 * id and clears them on unbind; the activity's ButterKnife.bind call creates this binding. Each
 * lookup throws if the id is missing or the view is of another class, so the inflated layout must
 * contain all ten views.
 */
package com.zb.newapp.module.price;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zb.newapp.R;

public class PriceAwakeningHistoryActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind call throws.
     */
    private PriceAwakeningHistoryActivity target;

    public PriceAwakeningHistoryActivity_ViewBinding(PriceAwakeningHistoryActivity target, View source) {
        this.target = target;

        target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", RelativeLayout.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.ivTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'ivTip'", ImageView.class);
        target.llHqViewNullData = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_null_data, "field 'llHqViewNullData'", LinearLayout.class);
        // Must be a SmartRefreshLayout, since the activity calls its refresh methods on this
        // field.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    }

    @Override
    public void unbind() {
        // Keeps a local copy so the fields below can still be cleared after the binding drops its
        // reference.
        PriceAwakeningHistoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Leaves the activity holding no views, so any of its code that runs afterwards sees null
        // fields; applyThemeColors guards against this.
        target.ivLeft = null;
        target.tvTitle = null;
        target.ivRight = null;
        target.llTop = null;
        target.mainLayout = null;
        target.mRecyclerView = null;
        target.ivTip = null;
        target.llHqViewNullData = null;
        target.refreshLayout = null;
        target.tvTip = null;
    }
}
