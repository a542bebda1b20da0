/*
 * Copies the views of the TransMainFragment layout into the fragment's fields and clears them
 * again, following ButterKnife's Unbinder contract. The constructor looks up each required view by
 * id under the given root and assigns it to the matching field. unbind nulls the same fields and
 * drops the stored target. The binding must be created after the layout is inflated, and unbind
 * may run only once because a second call throws.
 */
package com.zb.newapp.module.trans;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.zb.newapp.R;
import com.zb.newapp.module.trans.depth.view.scroll.MyHorizontalScrollView;
import com.zb.newapp.module.trans.kline.view.MyTransViewPager;
import com.zb.newapp.view.loading.LoadingFrameLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 主交易页面ViewBinding
 */
public class TransMainFragment_ViewBinding implements Unbinder {
    /**
     * This is the fragment whose fields this binding fills. unbind sets it to null, and that null
     * is how a repeated unbind is detected.
     */
    private TransMainFragment target;

    /**
     * Every lookup is required, so all twenty ids must be in source with the stated classes. If an
     * id is missing or the view has another class, ButterKnife throws, and the description string
     * names the field in the error.
     */
    public TransMainFragment_ViewBinding(TransMainFragment target, View source) {
        this.target = target;
        // The left header is bound as a LottieAnimationView, so the layout must declare that class
        // at this id or the typed lookup fails.
        target.imgHeaderLeft = Utils.findRequiredViewAsType(source, R.id.img_header_left, "field 'imgHeaderLeft'", LottieAnimationView.class);
        target.imgHeaderRight = Utils.findRequiredViewAsType(source, R.id.img_header_right, "field 'imgHeaderRight'", ImageView.class);
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
        target.tvHeaderPair = Utils.findRequiredViewAsType(source, R.id.tv_header_pair, "field 'tvHeaderPair'", TextView.class);
        target.rlTransPairSelect = Utils.findRequiredViewAsType(source, R.id.rl_trans_pair_select, "field 'rlTransPairSelect'", RelativeLayout.class);
        target.tvHeaderExchangeRegion = Utils.findRequiredViewAsType(source, R.id.tv_header_exchange_region, "field 'tvHeaderExchangeRegion'", TextView.class);
        // The custom scroll view and pager are requested by their own subclasses, so a plain
        // HorizontalScrollView or ViewPager at these ids would fail the type check.
        target.myHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.hs_title_scroll, "field 'myHorizontalScrollView'", MyHorizontalScrollView.class);
        target.titleIndicatorView = Utils.findRequiredViewAsType(source, R.id.title_indicator_view, "field 'titleIndicatorView'", MagicIndicator.class);
        target.mTopViewPager = Utils.findRequiredViewAsType(source, R.id.id_tab_viewPager, "field 'mTopViewPager'", MyTransViewPager.class);
        target.mainTranLayout = Utils.findRequiredViewAsType(source, R.id.id_main_trans_layout, "field 'mainTranLayout'", LinearLayout.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
        target.btnNetSetting = Utils.findRequiredViewAsType(source, R.id.btn_net_setting, "field 'btnNetSetting'", TextView.class);
        target.llHqViewCheckNet = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_check_net, "field 'llHqViewCheckNet'", LinearLayout.class);
        target.flLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'flLoading'", LoadingFrameLayout.class);
        // Fields map to ids through this table, not through matching names. rlHostChat reads
        // rl_hot_chat, and rlHotChatCorner reads tv_hot_chat_corner as a TextView.
        target.rlHostChat = Utils.findRequiredViewAsType(source, R.id.rl_hot_chat, "field 'rlHostChat'", RelativeLayout.class);
        target.rlHotChatCorner = Utils.findRequiredViewAsType(source, R.id.tv_hot_chat_corner, "field 'rlHotChatCorner'", TextView.class);
        target.mTvEntrustCorner = Utils.findRequiredViewAsType(source, R.id.tv_entrust_corner, "field 'mTvEntrustCorner'", TextView.class);
        // The buy/sell button, its animation background and its centre corner badge are three
        // separate TextViews, each with its own id.
        target.mTvBuySellBtn = Utils.findRequiredViewAsType(source, R.id.tv_buy_sell, "field 'mTvBuySellBtn'", TextView.class);
        target.mTvBuySellAnimBg =Utils.findRequiredViewAsType(source, R.id.tv_buy_sell_anim_bg, "field 'mTvBuySellAnimBg'", TextView.class);
        target.mTvBuySellAnimCorner = Utils.findRequiredViewAsType(source, R.id.tv_buy_sell_center_corner, "field 'mTvBuySellAnimCorner'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying into a local lets the field be cleared first while the views below are still
        // reached through the copy.
        TransMainFragment target = this.target;
        // A null target means unbind already ran, so a second call fails loudly instead of passing
        // unnoticed.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference before the views leaves the binding holding no pointer to the
        // fragment.
        this.target = null;

        // Each bound field is nulled so the fragment keeps no references into the discarded
        // layout. This list must match the constructor's assignments, or a view stays referenced
        // after unbind.
        target.imgHeaderLeft = null;
        target.imgHeaderRight = null;
        target.llHeader = null;
        target.tvHeaderPair = null;
        target.rlTransPairSelect = null;
        target.tvHeaderExchangeRegion = null;
        target.myHorizontalScrollView = null;
        target.titleIndicatorView = null;
        target.mTopViewPager = null;
        target.mainTranLayout = null;
        target.mainLayout = null;
        target.btnNetSetting = null;
        target.llHqViewCheckNet = null;
        target.flLoading = null;
        target.rlHostChat = null;
        target.rlHotChatCorner = null;
        target.mTvEntrustCorner = null;
        target.mTvBuySellBtn = null;
        target.mTvBuySellAnimBg = null;
        target.mTvBuySellAnimCorner = null;
    }
}
