/*
 * Connects GenericMarketSingleFragment to its market-list layout: the list, the loading overlay,
 * three sort headers (volume, price and rate, each with a container, an icon and a label), and the
 * no-network and empty-data panels. The constructor resolves every view from the given root and
 * assigns it to the fragment. unbind() nulls the same fields so the fragment stops referencing
 * those views. Construction must come before unbind(), and unbind() works only once.
 */
package com.zb.newapp.module.market.tab;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.view.loading.LoadingFrameLayout;
import com.zb.newapp.view.recyclerview.HeaderRecyclerView;

public class GenericMarketSingleFragment_ViewBinding implements Unbinder {
    private GenericMarketSingleFragment target;

    /**
     * source is the inflated root, and each lookup is scoped to it, so ids such as fl_loading,
     * btn_net_setting and ll_hq_view_check_net resolve to views inside this root.
     */
    public GenericMarketSingleFragment_ViewBinding(GenericMarketSingleFragment target, View source) {
        this.target = target;

        target.llFragmentMarket = Utils.findRequiredViewAsType(source, R.id.ll_fragment_market, "field 'llFragmentMarket'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", HeaderRecyclerView.class);
        target.flLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'flLoading'", LoadingFrameLayout.class);
        // Each sort column contributes three views, bound in separate groups: its container
        // (llVol, llPrice, llRate), its icon (imgSortVol, imgSortPrice, imgSortRate) and its label
        // (tvMarketSortVol and so on).
        target.imgSortVol = Utils.findRequiredViewAsType(source, R.id.img_sort_vol, "field 'imgSortVol'", ImageView.class);
        target.llVol = Utils.findRequiredViewAsType(source, R.id.ll_vol, "field 'llVol'", LinearLayout.class);
        target.imgSortPrice = Utils.findRequiredViewAsType(source, R.id.img_sort_price, "field 'imgSortPrice'", ImageView.class);
        target.llPrice = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'llPrice'", LinearLayout.class);
        target.imgSortRate = Utils.findRequiredViewAsType(source, R.id.img_sort_rate, "field 'imgSortRate'", ImageView.class);
        target.llRate = Utils.findRequiredViewAsType(source, R.id.ll_rate, "field 'llRate'", LinearLayout.class);
        // Bound as a plain View with no type check, unlike its neighbours.
        target.sortLineBottom = Utils.findRequiredView(source, R.id.sort_line_bottom, "field 'sortLineBottom'");
        target.tvMarketSortVol = Utils.findRequiredViewAsType(source, R.id.tv_market_sort_vol, "field 'tvMarketSortVol'", TextView.class);
        target.tvMarketSortPrice = Utils.findRequiredViewAsType(source, R.id.tv_market_sort_price, "field 'tvMarketSortPrice'", TextView.class);
        target.tvMarketSortRate = Utils.findRequiredViewAsType(source, R.id.tv_market_sort_rate, "field 'tvMarketSortRate'", TextView.class);
        target.flHqView = Utils.findRequiredViewAsType(source, R.id.fl_hq_view, "field 'flHqView'", FrameLayout.class);
        target.ivTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'ivTip'", ImageView.class);
        target.llHqViewCheckNet = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_check_net, "field 'llHqViewCheckNet'", LinearLayout.class);
        target.btnNetSetting = Utils.findRequiredViewAsType(source, R.id.btn_net_setting, "field 'btnNetSetting'", TextView.class);
        target.llHqViewNullData = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_null_data, "field 'llHqViewNullData'", LinearLayout.class);
        // The field tvNullHint is bound to the id tv_tip, not to an id named after the field, so
        // renaming either side must keep this pairing.
        target.tvNullHint = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvNullHint'", TextView.class);
    }

    @Override
    public void unbind() {
        GenericMarketSingleFragment target = this.target;
        // A second unbind() fails here because the next line has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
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
