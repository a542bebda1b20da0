/*
 * Binds the views of an EntrustCurrentHistorySingleFragment's layout into that fragment's fields
 * and releases them again. The constructor looks up each view in the given root by resource id and
 * assigns it to the matching field. unbind clears the same fields and the stored target, so each
 * binding can be unbound only once.
 */
package com.zb.newapp.module.trans.entrust;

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

/**
 * 当班/历史委托
 */
public class EntrustCurrentHistorySingleFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind sets it to null; that null is what marks the bindings as already cleared.
     */
    private EntrustCurrentHistorySingleFragment target;

    public EntrustCurrentHistorySingleFragment_ViewBinding(EntrustCurrentHistorySingleFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception quoting the field description if the id is missing
        // from the layout or the view has a different type. The layout must therefore contain
        // every id listed here.
        target.entrustRecyclerView = Utils.findRequiredViewAsType(source, R.id.entrust_recycler_view, "field 'entrustRecyclerView'", RecyclerView.class);
        target.ivTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'ivTip'", ImageView.class);
        target.llHqViewNullData = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_null_data, "field 'llHqViewNullData'", LinearLayout.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);

        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);

        target.llEntrustCancelAll = Utils.findRequiredViewAsType(source, R.id.ll_entrust_cancel_all, "field 'llEntrustCancelAll'", LinearLayout.class);
        target.tvEntrustCancelAllTitle = Utils.findRequiredViewAsType(source, R.id.tv_entrust_cancel_all_title, "field 'tvEntrustCancelAllTitle'", TextView.class);
        target.tvEntrustCancelAllBtn = Utils.findRequiredViewAsType(source, R.id.tv_entrust_cancel_all_btn, "field 'tvEntrustCancelAllBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        EntrustCurrentHistorySingleFragment target = this.target;
        // A second unbind call lands here because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field assigned in the constructor, so the fragment holds no views of a
        // destroyed layout. A field added to the constructor must also be cleared here.
        target.entrustRecyclerView = null;
        target.ivTip = null;
        target.llHqViewNullData = null;
        target.tvTip = null;

        target.refreshLayout = null;

        target.rlContent = null;

        target.llEntrustCancelAll = null;
        target.tvEntrustCancelAllTitle = null;
        target.tvEntrustCancelAllBtn = null;
    }
}
