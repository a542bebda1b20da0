/*
 * Keeps package-private references to the trade page's header, pair selector, title indicator,
 * pager, network-check panel, loading frame and order-button views. Its only overrides supply the
 * layout id and an empty hide hook.
 */
package com.zb.newapp.module.trans;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zb.newapp.R;
import com.zb.newapp.module.trans.depth.view.scroll.MyHorizontalScrollView;
import com.zb.newapp.module.trans.kline.view.MyTransViewPager;
import com.zb.newapp.view.loading.LoadingFrameLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 主交易页面: the trade page's frame (header, page titles, pager, buy/sell button) that
 * TransMainFragment_ViewBinding fills from fragment_trans_main.
 */
public class TransMainFragment extends TransBaseFragment {
    /**
     * These fields have no initializer, so each stays null until something assigns it, and code
     * that reads one before the views are bound gets null.
     */
    LottieAnimationView imgHeaderLeft;
    ImageView imgHeaderRight;
    LinearLayout llHeader;
    TextView tvHeaderPair;
    RelativeLayout rlTransPairSelect;
    TextView tvHeaderExchangeRegion;
    MyHorizontalScrollView myHorizontalScrollView;
    MagicIndicator titleIndicatorView;
    MyTransViewPager mTopViewPager;
    LinearLayout mainTranLayout;
    LinearLayout mainLayout;
    TextView btnNetSetting;
    LinearLayout llHqViewCheckNet;
    LoadingFrameLayout flLoading;
    RelativeLayout rlHostChat;
    TextView rlHotChatCorner;
    TextView mTvEntrustCorner;
    TextView mTvBuySellBtn;
    TextView mTvBuySellAnimBg;
    TextView mTvBuySellAnimCorner;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trans_main;
    }

    /**
     * Does nothing when the page is hidden, so no view here is paused or reset at that point.
     */
    @Override
    public void onHide() {
    }
}
