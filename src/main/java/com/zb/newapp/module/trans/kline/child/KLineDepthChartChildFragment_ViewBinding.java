/*
 * Connects the depth-chart fragment's fields to views in its layout. The constructor finds the
 * scroll container, the depth chart, the two indicator views, the sell and buy lists, their titles
 * and the loading view by id. unbind sets every field it set back to null and drops the fragment
 * reference. A second unbind throws IllegalStateException.
 */
package com.zb.newapp.module.trans.kline.child;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.module.trans.depth.view.recycler.DepthChartInfoFullRecyclerView;
import com.zb.newapp.view.loading.DepthLoading;
import com.garmevex.exchange.klinechart.depth.DepthView;

public class KLineDepthChartChildFragment_ViewBinding implements Unbinder {
  private KLineDepthChartChildFragment target;

  public KLineDepthChartChildFragment_ViewBinding(KLineDepthChartChildFragment target, View source) {
    this.target = target;

    // A missing id or a view of another class stops binding with an exception, so the layout must
    // keep each id with these exact types.
    target.bottomScrollView = Utils.findRequiredViewAsType(source, R.id.bottom_scroll_view, "field 'bottomScrollView'", NestedScrollView.class);
    target.depthView = Utils.findRequiredViewAsType(source, R.id.depth_view, "field 'depthView'", DepthView.class);
    // Both indicator views use findRequiredView without a cast, so any view class is accepted for
    // these ids.
    target.viewIndicatorLineTop = Utils.findRequiredView(source, R.id.view_indicator_line_top, "field 'viewIndicatorLineTop'");
    target.viewIndicatorLine = Utils.findRequiredView(source, R.id.view_top_indicator_line, "field 'viewIndicatorLine'");
    // Sell and buy depth lists both use DepthChartInfoFullRecyclerView, bound from separate ids.
    target.mDepthInfoViewSell = Utils.findRequiredViewAsType(source, R.id.depth_info_view_sell, "field 'mDepthInfoViewSell'", DepthChartInfoFullRecyclerView.class);
    target.mDepthInfoViewBuy = Utils.findRequiredViewAsType(source, R.id.depth_info_view_buy, "field 'mDepthInfoViewBuy'", DepthChartInfoFullRecyclerView.class);
    // Each side has a title box and a title text, bound buy first and then sell.
    target.tvDepthChartTitleBoxBuy = Utils.findRequiredViewAsType(source, R.id.tv_depth_title_box_buy, "field 'tvDepthChartTitleBoxBuy'", TextView.class);
    target.tvDepthChartTitleTextBuy = Utils.findRequiredViewAsType(source, R.id.tv_depth_title_text_buy, "field 'tvDepthChartTitleTextBuy'", TextView.class);
    target.tvDepthChartTitleBoxSell = Utils.findRequiredViewAsType(source, R.id.tv_depth_title_box_sell, "field 'tvDepthChartTitleBoxSell'", TextView.class);
    target.tvDepthChartTitleTextSell = Utils.findRequiredViewAsType(source, R.id.tv_depth_title_text_sell, "field 'tvDepthChartTitleTextSell'", TextView.class);
    // The data table's three column headers for buy, price and sell are separate TextViews.
    target.tvDepthDataTitleTextBuy = Utils.findRequiredViewAsType(source, R.id.tv_depth_data_title_buy, "field 'tvDepthDataTitleTextBuy'", TextView.class);
    target.tvDepthDataTitleTextPrice = Utils.findRequiredViewAsType(source, R.id.tv_depth_data_title_price, "field 'tvDepthDataTitleTextPrice'", TextView.class);
    target.tvDepthDataTitleTextSell = Utils.findRequiredViewAsType(source, R.id.tv_depth_data_title_sell, "field 'tvDepthDataTitleTextSell'", TextView.class);
    // The loading view is found under the fl_loading id and must be a DepthLoading.
    target.depthLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'depthLoading'", DepthLoading.class);
  }

  @Override
  public void unbind() {
    KLineDepthChartChildFragment target = this.target;
    if (target == null) {
      // Thrown only when unbind runs after the fields were already cleared.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.bottomScrollView = null;
    target.depthView = null;
    target.viewIndicatorLineTop = null;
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
