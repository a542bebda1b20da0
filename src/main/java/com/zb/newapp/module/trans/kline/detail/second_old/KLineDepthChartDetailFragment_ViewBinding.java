/*
 * Binds the depth-chart detail fragment's layout views into its fields and clears them again
 * through ButterKnife's Unbinder. The constructor fills all seven fields at once from the given
 * root. unbind() nulls the same fields and may run only once.
 */
package com.zb.newapp.module.trans.kline.detail.second_old;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.module.trans.depth.view.recycler.DepthChartInfoFullRecyclerView;

public class KLineDepthChartDetailFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind() runs; null afterwards, which is how a repeated
     * unbind is detected.
     */
    private KLineDepthChartDetailFragment depthFragment;

    /**
     * Any missing ID or mismatched view type throws during construction, with the quoted field
     * description in the message.
     */
    public KLineDepthChartDetailFragment_ViewBinding(KLineDepthChartDetailFragment depthFragment, View source) {
        this.depthFragment = depthFragment;
        depthFragment.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", LinearLayout.class);
        // This untyped lookup yields a plain View, so any view type under this ID is accepted.
        depthFragment.viewIndicatorLine = Utils.findRequiredView(source, R.id.view_top_indicator_line, "field 'viewIndicatorLine'");
        // The sell and buy lists share one custom recycler type, so both layout elements must be
        // declared with that class.
        depthFragment.mDepthInfoViewSell = Utils.findRequiredViewAsType(source, R.id.depth_info_view_sell, "field 'mDepthInfoViewSell'", DepthChartInfoFullRecyclerView.class);
        depthFragment.mDepthInfoViewBuy = Utils.findRequiredViewAsType(source, R.id.depth_info_view_buy, "field 'mDepthInfoViewBuy'", DepthChartInfoFullRecyclerView.class);
        depthFragment.tvDepthDataTitleTextBuy = Utils.findRequiredViewAsType(source, R.id.tv_depth_data_title_buy, "field 'tvDepthDataTitleTextBuy'", TextView.class);
        depthFragment.tvDepthDataTitleTextPrice = Utils.findRequiredViewAsType(source, R.id.tv_depth_data_title_price, "field 'tvDepthDataTitleTextPrice'", TextView.class);
        depthFragment.tvDepthDataTitleTextSell = Utils.findRequiredViewAsType(source, R.id.tv_depth_data_title_sell, "field 'tvDepthDataTitleTextSell'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared before the fragment's fields are nulled.
        KLineDepthChartDetailFragment depthFragment = this.depthFragment;
        // Calling unbind() twice throws rather than silently doing nothing.
        if (depthFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.depthFragment = null;
            depthFragment.mainView = null;
            depthFragment.viewIndicatorLine = null;
            depthFragment.mDepthInfoViewSell = null;
            depthFragment.mDepthInfoViewBuy = null;
            depthFragment.tvDepthDataTitleTextBuy = null;
            depthFragment.tvDepthDataTitleTextPrice = null;
            // Must list the same fields the constructor sets, or a view stays referenced after
            // unbind().
            depthFragment.tvDepthDataTitleTextSell = null;
        }
    }
}
