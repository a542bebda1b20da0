/*
 * Binds the views of the depth-chart fragment's layout to its fields and clears them later. The
 * constructor resolves the root container, the depth chart, a top indicator line, sell and buy
 * recycler lists, the chart and data title texts, and a loading view, each by resource ID under
 * source. It assigns each one to the target. unbind() detaches the target and nulls the same
 * fields, and it throws if called again.
 */
package com.zb.newapp.module.trans.kline.detail.second_new;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.module.trans.depth.view.recycler.DepthChartInfoFullRecyclerView;
import com.zb.newapp.view.loading.DepthLoading;
import com.garmevex.exchange.klinechart.depth.DepthView;

public class KLineDepthChartChildNewFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); null means the bindings are gone.
   */
  private KLineDepthChartChildNewFragment target;

  /**
   * Every ID must exist under source. The first lookup that fails throws and stops binding, so
   * fields after it stay unset.
   */
  public KLineDepthChartChildNewFragment_ViewBinding(KLineDepthChartChildNewFragment target, View source) {
    this.target = target;

    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", LinearLayout.class);
    target.depthView = Utils.findRequiredViewAsType(source, R.id.depth_view, "field 'depthView'", DepthView.class);
    // Looked up without a cast, so the line at view_top_indicator_line may be any View.
    target.viewIndicatorLine = Utils.findRequiredView(source, R.id.view_top_indicator_line, "field 'viewIndicatorLine'");
    // Both lists use the same recycler class, bound to separate sell and buy IDs.
    target.mDepthInfoViewSell = Utils.findRequiredViewAsType(source, R.id.depth_info_view_sell, "field 'mDepthInfoViewSell'", DepthChartInfoFullRecyclerView.class);
    target.mDepthInfoViewBuy = Utils.findRequiredViewAsType(source, R.id.depth_info_view_buy, "field 'mDepthInfoViewBuy'", DepthChartInfoFullRecyclerView.class);
    target.tvDepthChartTitleBoxBuy =
        Utils.findRequiredViewAsType(source, R.id.tv_depth_title_box_buy, "field 'tvDepthChartTitleBoxBuy'", TextView.class);
    target.tvDepthChartTitleTextBuy =
        Utils.findRequiredViewAsType(source, R.id.tv_depth_title_text_buy, "field 'tvDepthChartTitleTextBuy'", TextView.class);
    target.tvDepthChartTitleBoxSell =
        Utils.findRequiredViewAsType(source, R.id.tv_depth_title_box_sell, "field 'tvDepthChartTitleBoxSell'", TextView.class);
    target.tvDepthChartTitleTextSell =
        Utils.findRequiredViewAsType(source, R.id.tv_depth_title_text_sell, "field 'tvDepthChartTitleTextSell'", TextView.class);
    target.tvDepthDataTitleTextBuy = Utils.findRequiredViewAsType(source, R.id.tv_depth_data_title_buy, "field 'tvDepthDataTitleTextBuy'", TextView.class);
    target.tvDepthDataTitleTextPrice = Utils.findRequiredViewAsType(source, R.id.tv_depth_data_title_price, "field 'tvDepthDataTitleTextPrice'", TextView.class);
    target.tvDepthDataTitleTextSell = Utils.findRequiredViewAsType(source, R.id.tv_depth_data_title_sell, "field 'tvDepthDataTitleTextSell'", TextView.class);
    // Here fl_loading is cast to DepthLoading, so the element with this ID in this fragment's
    // layout must be of that type.
    target.depthLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'depthLoading'", DepthLoading.class);
  }

  @Override
  public void unbind() {
    KLineDepthChartChildNewFragment target = this.target;
    // A repeat unbind() throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling releases each view, so the fragment holds nothing from the old layout after unbind.
    target.mainView = null;
    target.depthView = null;
    target.viewIndicatorLine = null;
    target.mDepthInfoViewSell = null;
    target.mDepthInfoViewBuy = null;
    target.tvDepthChartTitleBoxBuy = null;
    target.tvDepthChartTitleTextBuy = null;
    target.tvDepthChartTitleBoxSell = null;
    target.tvDepthChartTitleTextSell = null;
    target.tvDepthDataTitleTextBuy = null;
    target.tvDepthDataTitleTextPrice = null;
    target.tvDepthDataTitleTextSell = null;
    target.depthLoading = null;
  }
}
