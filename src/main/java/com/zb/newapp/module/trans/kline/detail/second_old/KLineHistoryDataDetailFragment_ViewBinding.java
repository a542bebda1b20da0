/*
 * Binds the fragment's six view fields to views found by id in the inflated layout, and sets them
 * back to null on unbind.
 */
package com.zb.newapp.module.trans.kline.detail.second_old;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;

public class KLineHistoryDataDetailFragment_ViewBinding implements Unbinder {
    private KLineHistoryDataDetailFragment target;

    public KLineHistoryDataDetailFragment_ViewBinding(KLineHistoryDataDetailFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has another view type, so the layout must
        // keep all six ids.
        target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.info_view_history, "field 'mRecyclerView'", RecyclerView.class);
        target.tvHistoryTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_history_time, "field 'tvHistoryTimeTitle'", TextView.class);
        target.tvHistoryDirection = Utils.findRequiredViewAsType(source, R.id.tv_history_direction, "field 'tvHistoryDirection'", TextView.class);
        target.tvHistoryPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_history_price, "field 'tvHistoryPriceTitle'", TextView.class);
        target.tvHistoryAmountTitle = Utils.findRequiredViewAsType(source, R.id.tv_history_num, "field 'tvHistoryAmountTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        KLineHistoryDataDetailFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment checks mainView, mRecyclerView and the title views for null, so these
        // cleared fields are skipped safely there.
        target.mainView = null;
        target.mRecyclerView = null;
        target.tvHistoryTimeTitle = null;
        target.tvHistoryDirection = null;
        target.tvHistoryPriceTitle = null;
        target.tvHistoryAmountTitle = null;
    }
}
