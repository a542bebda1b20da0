/*
 * Wires the K-line detail activity's layout views into its fields with ButterKnife and releases
 * them in unbind(). The constructor looks up each required view under the given root and assigns
 * it at once, so a layout lacking an ID or holding the wrong view type fails during binding.
 * unbind() sets the same fields to null and marks the binding cleared, and a second call throws.
 */
package com.zb.newapp.module.trans.kline.detail.second_old;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.module.market.viewpager.MyKLineViewPager;
import com.zb.newapp.module.trans.kline.view.KLineScrollView;
import com.zb.newapp.view.CountDownLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class KLineDetailActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity, non-null until unbind(); its null value is the only record that the bindings
     * were already cleared.
     */
    private KLineDetailActivity activity;

    /**
     * source is normally the activity's content root; lookups search only beneath it, and all
     * fields are set before the constructor returns.
     */
    public KLineDetailActivity_ViewBinding(KLineDetailActivity activity, View source) {
        this.activity = activity;
        // Each quoted description names the target field and appears in the exception raised when
        // the ID is missing or the found view has another type.
        activity.layoutMain = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'layoutMain'", RelativeLayout.class);
        activity.rlTransPairSelect = Utils.findRequiredViewAsType(source, R.id.rl_trans_pair_select, "field 'rlTransPairSelect'", RelativeLayout.class);
        activity.llHeaderCenter = Utils.findRequiredViewAsType(source, R.id.ll_header_center, "field 'llHeaderCenter'", LinearLayout.class);
        activity.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
        activity.imgHeaderLeft = Utils.findRequiredViewAsType(source, R.id.img_header_left, "field 'imgHeaderLeft'", ImageView.class);
        activity.tvHeaderExchangeRegion = Utils.findRequiredViewAsType(source, R.id.tv_header_exchange_region, "field 'tvHeaderExchangeRegion'", TextView.class);
        activity.tvHeaderPair = Utils.findRequiredViewAsType(source, R.id.tv_header_pair, "field 'tvHeaderPair'", TextView.class);
        activity.imgHeaderSelect = Utils.findRequiredViewAsType(source, R.id.img_header_select, "field 'imgHeaderSelect'", ImageView.class);
        activity.imgHeaderRight = Utils.findRequiredViewAsType(source, R.id.img_header_right, "field 'imgHeaderRight'", ImageView.class);
        activity.viewKlineChild = Utils.findRequiredViewAsType(source, R.id.view_kline_child, "field 'viewKlineChild'", FrameLayout.class);
        // The tab indicator comes from a third-party indicator library and the pager below from
        // the app's own package, so both layout elements must use exactly these classes or
        // subclasses.
        activity.bottomIndicator = Utils.findRequiredViewAsType(source, R.id.bottom_indicator, "field 'bottomIndicator'", MagicIndicator.class);
        activity.llIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'llIndicator'", LinearLayout.class);
        activity.mBottomViewPager = Utils.findRequiredViewAsType(source, R.id.bottom_tab_viewPager, "field 'mBottomViewPager'", MyKLineViewPager.class);
        // The main scroll view is a custom subclass; declaring a plain scroll view under this ID
        // in the layout would fail the typed lookup.
        activity.mainScrollView = Utils.findRequiredViewAsType(source, R.id.main_scroll_view, "field 'mainScrollView'", KLineScrollView.class);
        // The buy and sell buttons are typed as TextView, so the layout may use TextView or any
        // subclass of it, such as Button, under these IDs.
        activity.btnBuy = Utils.findRequiredViewAsType(source, R.id.btn_buy, "field 'btnBuy'", TextView.class);
        activity.btnSell = Utils.findRequiredViewAsType(source, R.id.btn_sell, "field 'btnSell'", TextView.class);
        activity.ivBottomOptional = Utils.findRequiredViewAsType(source, R.id.iv_bottom_optional, "field 'ivBottomOptional'", ImageView.class);
        activity.tvBottomOptional = Utils.findRequiredViewAsType(source, R.id.tv_bottom_optional, "field 'tvBottomOptional'", TextView.class);
        activity.llBottomOptional = Utils.findRequiredViewAsType(source, R.id.ll_bottom_optional, "field 'llBottomOptional'", LinearLayout.class);
        activity.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        // The countdown layout is another app-specific view type, checked like the others at
        // binding time.
        activity.countDownLayout = Utils.findRequiredViewAsType(source, R.id.layout_count_down, "field 'countDownLayout'", CountDownLayout.class);
    }

    /**
     * Releases every reference taken in the constructor; it should be called once when the
     * activity's views are torn down.
     */
    @Override
    public void unbind() {
        // Read into a local so the field can be cleared first and the activity's fields still
        // reached.
        KLineDetailActivity activity = this.activity;
        if (activity == null) {
            // Reached on any call after the first, since the first call leaves the field null.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Marking the binding cleared before nulling the views means an interrupted clear
            // still blocks a second attempt.
            this.activity = null;
            activity.layoutMain = null;
            activity.rlTransPairSelect = null;
            activity.llHeaderCenter = null;
            activity.llHeader = null;
            activity.imgHeaderLeft = null;
            activity.tvHeaderExchangeRegion = null;
            activity.tvHeaderPair = null;
            activity.imgHeaderSelect = null;
            activity.imgHeaderRight = null;
            activity.viewKlineChild = null;
            activity.bottomIndicator = null;
            activity.llIndicator = null;
            activity.mBottomViewPager = null;
            activity.mainScrollView = null;
            activity.btnBuy = null;
            activity.btnSell = null;
            activity.ivBottomOptional = null;
            activity.tvBottomOptional = null;
            activity.llBottomOptional = null;
            activity.llBottom = null;
            // The fields cleared here must mirror the constructor's assignments; any field left
            // out would keep its view alive after the activity's views are gone.
            activity.countDownLayout = null;
        }
    }
}
