/*
 * Connects the trade-history fragment's scroll container, its RecyclerView and its four
 * column-title TextViews to views in its layout; unbind sets each of them back to null and drops
 * the fragment reference, so a repeat call throws IllegalStateException.
 */
package com.zb.newapp.module.trans.kline.child;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;

public class KLineHistoryDataChildFragment_ViewBinding implements Unbinder {
  private KLineHistoryDataChildFragment target;

  public KLineHistoryDataChildFragment_ViewBinding(KLineHistoryDataChildFragment target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong class stops binding with an exception.
    target.bottomScrollView = Utils.findRequiredViewAsType(source, R.id.bottom_scroll_view, "field 'bottomScrollView'", NestedScrollView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.info_view_history, "field 'mRecyclerView'", RecyclerView.class);
    // The four column titles for time, direction, price and amount are bound to separate
    // TextViews.
    target.tvHistoryTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_history_time, "field 'tvHistoryTimeTitle'", TextView.class);
    target.tvHistoryDirection = Utils.findRequiredViewAsType(source, R.id.tv_history_direction, "field 'tvHistoryDirection'", TextView.class);
    target.tvHistoryPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_history_price, "field 'tvHistoryPriceTitle'", TextView.class);
    target.tvHistoryAmountTitle = Utils.findRequiredViewAsType(source, R.id.tv_history_num, "field 'tvHistoryAmountTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    KLineHistoryDataChildFragment target = this.target;
    if (target == null) {
      // Thrown only when unbind runs after the fields were already cleared.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.bottomScrollView = null;
    target.mRecyclerView = null;
    target.tvHistoryTimeTitle = null;
    target.tvHistoryDirection = null;
    target.tvHistoryPriceTitle = null;
    target.tvHistoryAmountTitle = null;
  }
}
