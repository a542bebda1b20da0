/*
 * Copies view references from an inflated layout into fields of an OverallSeachFragment and later
 * releases them. The constructor looks up each view by resource id under the given root and stores
 * it directly in the fragment's field. For that, the fragment must already exist and the root must
 * contain every listed id. unbind clears the same fields and may run only once per binding, after
 * the constructor.
 */
package com.zb.newapp.module.search.all;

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

public class OverallSeachFragment_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fragment; it is null once the bindings are cleared, which is
   * how a repeated unbind is detected.
   */
  private OverallSeachFragment target;

  public OverallSeachFragment_ViewBinding(OverallSeachFragment target, View source) {
    this.target = target;

    // ButterKnife's required lookup throws an IllegalStateException naming the quoted field when
    // the id is missing or the view is of another class, so the layout and these fields must stay
    // in step.
    target.llFragmentMarket = Utils.findRequiredViewAsType(source, R.id.ll_fragment_market, "field 'llFragmentMarket'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_search_market_overall, "field 'mRecyclerView'", RecyclerView.class);
    target.flLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'flLoading'", LoadingFrameLayout.class);
    target.imgSortVol = Utils.findRequiredViewAsType(source, R.id.img_sort_vol, "field 'imgSortVol'", ImageView.class);
    target.llVol = Utils.findRequiredViewAsType(source, R.id.ll_vol, "field 'llVol'", LinearLayout.class);
    target.imgSortPrice = Utils.findRequiredViewAsType(source, R.id.img_sort_price, "field 'imgSortPrice'", ImageView.class);
    target.llPrice = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'llPrice'", LinearLayout.class);
    target.imgSortRate = Utils.findRequiredViewAsType(source, R.id.img_sort_rate, "field 'imgSortRate'", ImageView.class);
    target.llRate = Utils.findRequiredViewAsType(source, R.id.ll_rate, "field 'llRate'", LinearLayout.class);
    // findRequiredView leaves the field typed as plain View, so any view class may sit at this id.
    target.sortLineBottom = Utils.findRequiredView(source, R.id.sort_line_bottom, "field 'sortLineBottom'");
    target.tvMarketSortVol = Utils.findRequiredViewAsType(source, R.id.tv_market_sort_vol, "field 'tvMarketSortVol'", TextView.class);
    target.tvMarketSortPrice = Utils.findRequiredViewAsType(source, R.id.tv_market_sort_price, "field 'tvMarketSortPrice'", TextView.class);
    target.tvMarketSortRate = Utils.findRequiredViewAsType(source, R.id.tv_market_sort_rate, "field 'tvMarketSortRate'", TextView.class);
    target.flHqView = Utils.findRequiredViewAsType(source, R.id.fl_hq_view, "field 'flHqView'", FrameLayout.class);
    target.ivTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'ivTip'", ImageView.class);
    target.llHqViewCheckNet = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_check_net, "field 'llHqViewCheckNet'", LinearLayout.class);
    target.btnNetSetting = Utils.findRequiredViewAsType(source, R.id.btn_net_setting, "field 'btnNetSetting'", TextView.class);
    target.llHqViewNullData = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_null_data, "field 'llHqViewNullData'", LinearLayout.class);
    // The field is filled from the tv_tip id, so the view at that id must be a TextView.
    target.tvNullHint = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvNullHint'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied into a local so the field can be cleared before the views are released.
    OverallSeachFragment target = this.target;
    // A second call fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's hold on the old view tree, so those views can be
    // collected once the layout is discarded.
    target.llFragmentMarket = null;
    target.mRecyclerView = null;
    target.flLoading = null;
    target.imgSortVol = null;
    target.llVol = null;
    target.imgSortPrice = null;
    target.llPrice = null;
    target.imgSortRate = null;
    target.llRate = null;
    target.sortLineBottom = null;
    target.tvMarketSortVol = null;
    target.tvMarketSortPrice = null;
    target.tvMarketSortRate = null;
    target.flHqView = null;
    target.ivTip = null;
    target.llHqViewCheckNet = null;
    target.btnNetSetting = null;
    target.llHqViewNullData = null;
    target.tvNullHint = null;
  }
}
