/*
 * Declares the full-depth trade page's view references: the buy/sell radio toggle, the price,
 * trigger-price and amount inputs, the volume seek bar, the precision buttons, the lever and
 * borrow rows, the sell and buy depth lists and a countdown layout. It also nests three enums for
 * market, page and order kind, and beyond these it only names its layout and leaves the hide hook
 * empty.
 */
package com.zb.newapp.module.trans.depth;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.zb.newapp.R;
import com.zb.newapp.module.trans.TransBaseFragment;
import com.zb.newapp.module.trans.depth.view.MyAmountInputView;
import com.zb.newapp.module.trans.depth.view.MyPriceInputView;
import com.zb.newapp.module.trans.depth.view.recycler.TradeInfoFullRecyclerView;
import com.zb.newapp.module.trans.depth.view.seekbar.IndicatorSeekBar;
import com.zb.newapp.view.CountDownLayout;
import com.zb.newapp.view.button.PrecisionControllerButton;

/**
 * 深度全屏交易页: the full-depth trade page's views, as DepthFullMainFragment_ViewBinding fills
 * them from fragment_depth_full_main, and the market, page and order kinds its callers pass.
 */
public class DepthFullMainFragment extends TransBaseFragment {

    /** 市场类型 */
    public enum MarketType {
        /**
         * MarketType and PageType list the same three constants, but as separate enums their
         * values cannot be compared or assigned across types, so converting between them must go
         * through name() or a switch.
         */
        SPOT, LEVER, DYNAMIC
    }

    /** 页面类型 */
    public enum PageType {
        SPOT, LEVER, DYNAMIC
    }

    /** 委托类型: 限价委托, 计划委托 */
    public enum OrderType {
        /**
         * Declaration order fixes ordinal(): LIMIT is 0 and PLAN is 1, so appending a new kind
         * keeps those values, while inserting one shifts them.
         */
        LIMIT, PLAN
    }

    ScrollView mLeftScrollView;
    View viewTopIndicatorLine;
    LinearLayout idMainMarketLayout;
    RadioButton rbBtnBuy;
    RadioButton rbBtnSell;
    RadioGroup radioGroupBuySell;
    IndicatorSeekBar transVolProgress;
    PrecisionControllerButton tvDepthSelect;
    PrecisionControllerButton tvGearSelect;
    MyPriceInputView inputViewPrice;
    MyAmountInputView inputViewAmount;
    TextView transAssist;
    TextView transSum;
    TextView transExpandMessageTitle1;
    TextView transExpandMessageTitle2;
    TextView transExpandMessageTitle3;
    TextView transExpandMessageTitle4;
    TextView transExpandMessageVol1;
    TextView transExpandMessageVol2;
    TextView transExpandMessageVol3;
    TextView transExpandMessageVol4;
    RelativeLayout llTranExpandTitle;
    TextView transExpandTitleLeft;
    TextView transExpandTitleRight;
    TextView tvLeverMultiple;
    /**
     * The type is the platform Switch widget, not a switch statement, and its checked state is a
     * plain boolean.
     */
    Switch mSwitch;
    TextView btnBuySell;
    TextView tvPriceTitle;
    TextView tvNumTitle;
    LinearLayout layoutDepthTitle;
    TextView tvCurrentPrice;
    LinearLayout llCurrent;
    TextView tvAssistPriceTitle;
    TextView tvAssistPrice;
    ImageView ivLeverTip;
    TextView tvLeverRiskRate;
    TextView tvLeverExplosivePrice;
    LinearLayout llBorrowOrReturn;
    LinearLayout transLeverTitle;
    LinearLayout transLeverNoZeroTitle;
    LinearLayout transLeverSumZeroTitle;
    TextView tvBorrowOrReturnTop;
    /**
     * Sell and buy depth are two separate recycler views, so each is filled and scrolled on its
     * own.
     */
    TradeInfoFullRecyclerView mDepthInfoViewSell;
    TradeInfoFullRecyclerView mDepthInfoViewBuy;
    LinearLayout llEntrustOrderType;
    TextView tvEntrustOrderType;
    ImageView ivPlanTip;
    MyPriceInputView inputViewTriggerPrice;
    LinearLayout llEntrustBorrowType;
    TextView tvEntrustBorrowType;
    ImageView ivBorrowTip;
    CountDownLayout countDownLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_depth_full_main;
    }

    /**
     * Empty override, so hiding this page runs nothing here.
     */
    @Override
    public void onHide() {
    }
}
