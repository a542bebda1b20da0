/*
 * Fills the fields of a GenericSearchMarketSingleFragment with views looked up by id under its
 * root view: a RecyclerView, a LoadingFrameLayout, one plain View and otherwise image, text, frame
 * and linear layout views. Each lookup is required, so a layout missing any of these ids throws in
 * the constructor with the field's name in the message. unbind nulls every field and can run only
 * once per binding.
 */
package com.zb.newapp.module.search.tab;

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

public class GenericSearchMarketSingleFragment_ViewBinding implements Unbinder {
    private GenericSearchMarketSingleFragment target;

    public GenericSearchMarketSingleFragment_ViewBinding(GenericSearchMarketSingleFragment target, View source) {
        this.target = target;

        target.llFragmentMarket = Utils.findRequiredViewAsType(source, R.id.ll_fragment_market, "field 'llFragmentMarket'", LinearLayout.class);
        // The RecyclerView is type-checked here, so an id pointing at another view class fails at
        // bind time rather than at first use.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.flLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'flLoading'", LoadingFrameLayout.class);
        target.imgSortVol = Utils.findRequiredViewAsType(source, R.id.img_sort_vol, "field 'imgSortVol'", ImageView.class);
        target.llVol = Utils.findRequiredViewAsType(source, R.id.ll_vol, "field 'llVol'", LinearLayout.class);
        target.imgSortPrice = Utils.findRequiredViewAsType(source, R.id.img_sort_price, "field 'imgSortPrice'", ImageView.class);
        target.llPrice = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'llPrice'", LinearLayout.class);
        target.imgSortRate = Utils.findRequiredViewAsType(source, R.id.img_sort_rate, "field 'imgSortRate'", ImageView.class);
        target.llRate = Utils.findRequiredViewAsType(source, R.id.ll_rate, "field 'llRate'", LinearLayout.class);
        // Kept as a plain View: no cast is made, so the id may belong to any view class.
        target.sortLineBottom = Utils.findRequiredView(source, R.id.sort_line_bottom, "field 'sortLineBottom'");
        target.tvMarketSortVol = Utils.findRequiredViewAsType(source, R.id.tv_market_sort_vol, "field 'tvMarketSortVol'", TextView.class);
        target.tvMarketSortPrice = Utils.findRequiredViewAsType(source, R.id.tv_market_sort_price, "field 'tvMarketSortPrice'", TextView.class);
        target.tvMarketSortRate = Utils.findRequiredViewAsType(source, R.id.tv_market_sort_rate, "field 'tvMarketSortRate'", TextView.class);
        target.flHqView = Utils.findRequiredViewAsType(source, R.id.fl_hq_view, "field 'flHqView'", FrameLayout.class);
        // ivTip is cast to ImageView from iv_tip, while tvNullHint below comes from tv_tip, not
        // from an id matching its own name.
        target.ivTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'ivTip'", ImageView.class);
        target.llHqViewCheckNet = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_check_net, "field 'llHqViewCheckNet'", LinearLayout.class);
        target.btnNetSetting = Utils.findRequiredViewAsType(source, R.id.btn_net_setting, "field 'btnNetSetting'", TextView.class);
        target.llHqViewNullData = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_null_data, "field 'llHqViewNullData'", LinearLayout.class);
        // Renaming the tv_tip id in the layout means changing this lookup too, even though the
        // field is called tvNullHint.
        target.tvNullHint = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvNullHint'", TextView.class);
    }

    @Override
    public void unbind() {
        GenericSearchMarketSingleFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call hits the check above and throws.
        this.target = null;

        // After this the fragment holds no view references from this binding, so touching any of
        // them before a new bind gives NullPointerException.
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
