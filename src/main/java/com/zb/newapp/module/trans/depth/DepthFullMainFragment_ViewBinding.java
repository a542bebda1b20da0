/*
 * Connects a DepthFullMainFragment to the views of its inflated layout. The constructor looks up
 * each view by resource id under the given root and stores it in the matching fragment field, and
 * unbind drops every one of those references again. The constructor has to run once the layout
 * exists and before the fragment reads any of these fields. unbind may run only once after that,
 * because the held target reference is the only state, and its null value marks the bindings as
 * already released.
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

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.module.trans.depth.view.MyAmountInputView;
import com.zb.newapp.module.trans.depth.view.MyPriceInputView;
import com.zb.newapp.module.trans.depth.view.recycler.TradeInfoFullRecyclerView;
import com.zb.newapp.module.trans.depth.view.seekbar.IndicatorSeekBar;
import com.zb.newapp.view.CountDownLayout;
import com.zb.newapp.view.button.PrecisionControllerButton;

/**
 * Implementing butterknife's Unbinder lets whoever holds this object release all of the fragment's
 * view fields through a single unbind call, without knowing the field list.
 */
public class DepthFullMainFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields were filled in. unbind sets it to null, and that null is how a later
   * unbind call detects that the bindings are already gone.
   */
  private DepthFullMainFragment target;

  /**
   * The source is the root view of the fragment's layout, and every lookup below searches beneath
   * it. Each lookup is a required one: butterknife's Utils throws IllegalStateException when an id
   * is absent or the found view is not of the requested class. So a layout that lacks any of these
   * ids fails here, at bind time, instead of later with a NullPointerException in fragment code.
   */
  public DepthFullMainFragment_ViewBinding(DepthFullMainFragment target, View source) {
    // Kept so that unbind can later clear the fields of this same fragment.
    this.target = target;

    // The quoted text is used only in the error message when the lookup fails. The resource id
    // alone decides which view is found, so renaming a field means updating this string by hand to
    // keep that message accurate.
    target.mLeftScrollView = Utils.findRequiredViewAsType(source, R.id.sl_trade, "field 'mLeftScrollView'", ScrollView.class);
    // This uses the untyped lookup with no class argument, so the field receives a plain View of
    // whatever subtype the layout declares at this id.
    target.viewTopIndicatorLine = Utils.findRequiredView(source, R.id.view_top_indicator_line, "field 'viewTopIndicatorLine'");
    target.idMainMarketLayout = Utils.findRequiredViewAsType(source, R.id.id_main_market_layout, "field 'idMainMarketLayout'", LinearLayout.class);
    target.rbBtnBuy = Utils.findRequiredViewAsType(source, R.id.rb_btn_buy, "field 'rbBtnBuy'", RadioButton.class);
    target.rbBtnSell = Utils.findRequiredViewAsType(source, R.id.rb_btn_sell, "field 'rbBtnSell'", RadioButton.class);
    target.radioGroupBuySell = Utils.findRequiredViewAsType(source, R.id.radio_group_buy_sell, "field 'radioGroupBuySell'", RadioGroup.class);
    target.transVolProgress = Utils.findRequiredViewAsType(source, R.id.trans_vol_progress, "field 'transVolProgress'", IndicatorSeekBar.class);
    // This id and the next both require PrecisionControllerButton, so the layout must declare that
    // class, or a subclass of it, at each of the two ids.
    target.tvDepthSelect = Utils.findRequiredViewAsType(source, R.id.tv_depth_select, "field 'tvDepthSelect'", PrecisionControllerButton.class);
    target.tvGearSelect = Utils.findRequiredViewAsType(source, R.id.tv_gear_select, "field 'tvGearSelect'", PrecisionControllerButton.class);
    target.inputViewPrice = Utils.findRequiredViewAsType(source, R.id.input_view_price, "field 'inputViewPrice'", MyPriceInputView.class);
    target.inputViewAmount = Utils.findRequiredViewAsType(source, R.id.input_view_amount, "field 'inputViewAmount'", MyAmountInputView.class);
    target.transAssist = Utils.findRequiredViewAsType(source, R.id.trans_assist, "field 'transAssist'", TextView.class);
    target.transSum = Utils.findRequiredViewAsType(source, R.id.trans_sum, "field 'transSum'", TextView.class);
    // The four title fields and the four vol fields that follow map one to one onto ids numbered 1
    // to 4. Each id must exist even if the fragment shows fewer of them.
    target.transExpandMessageTitle1 = Utils.findRequiredViewAsType(source, R.id.trans_expand_message_title_1, "field 'transExpandMessageTitle1'", TextView.class);
    target.transExpandMessageTitle2 = Utils.findRequiredViewAsType(source, R.id.trans_expand_message_title_2, "field 'transExpandMessageTitle2'", TextView.class);
    target.transExpandMessageTitle3 = Utils.findRequiredViewAsType(source, R.id.trans_expand_message_title_3, "field 'transExpandMessageTitle3'", TextView.class);
    target.transExpandMessageTitle4 = Utils.findRequiredViewAsType(source, R.id.trans_expand_message_title_4, "field 'transExpandMessageTitle4'", TextView.class);
    target.transExpandMessageVol1 = Utils.findRequiredViewAsType(source, R.id.trans_expand_message_vol_1, "field 'transExpandMessageVol1'", TextView.class);
    target.transExpandMessageVol2 = Utils.findRequiredViewAsType(source, R.id.trans_expand_message_vol_2, "field 'transExpandMessageVol2'", TextView.class);
    target.transExpandMessageVol3 = Utils.findRequiredViewAsType(source, R.id.trans_expand_message_vol_3, "field 'transExpandMessageVol3'", TextView.class);
    target.transExpandMessageVol4 = Utils.findRequiredViewAsType(source, R.id.trans_expand_message_vol_4, "field 'transExpandMessageVol4'", TextView.class);
    target.llTranExpandTitle = Utils.findRequiredViewAsType(source, R.id.ll_tran_expand_title, "field 'llTranExpandTitle'", RelativeLayout.class);
    target.transExpandTitleLeft = Utils.findRequiredViewAsType(source, R.id.trans_expand_title_left, "field 'transExpandTitleLeft'", TextView.class);
    target.transExpandTitleRight = Utils.findRequiredViewAsType(source, R.id.trans_expand_title_right, "field 'transExpandTitleRight'", TextView.class);
    // The field name and the id differ here. Only the id, lever_multiple, takes part in the
    // lookup.
    target.tvLeverMultiple = Utils.findRequiredViewAsType(source, R.id.lever_multiple, "field 'tvLeverMultiple'", TextView.class);
    // The class check requires an android.widget.Switch, or a subclass of it, at this id. A view
    // of any other class fails the type check.
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.view_switch, "field 'mSwitch'", Switch.class);
    target.btnBuySell = Utils.findRequiredViewAsType(source, R.id.btn_buy_sell, "field 'btnBuySell'", TextView.class);
    target.tvPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_price_title, "field 'tvPriceTitle'", TextView.class);
    target.tvNumTitle = Utils.findRequiredViewAsType(source, R.id.tv_num_title, "field 'tvNumTitle'", TextView.class);
    target.layoutDepthTitle = Utils.findRequiredViewAsType(source, R.id.layout_depth_title, "field 'layoutDepthTitle'", LinearLayout.class);
    target.tvCurrentPrice = Utils.findRequiredViewAsType(source, R.id.tv_current_price, "field 'tvCurrentPrice'", TextView.class);
    target.llCurrent = Utils.findRequiredViewAsType(source, R.id.ll_current, "field 'llCurrent'", LinearLayout.class);
    target.tvAssistPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_assist_price_title, "field 'tvAssistPriceTitle'", TextView.class);
    target.tvAssistPrice = Utils.findRequiredViewAsType(source, R.id.tv_assist_price, "field 'tvAssistPrice'", TextView.class);
    target.ivLeverTip = Utils.findRequiredViewAsType(source, R.id.iv_lever_tip, "field 'ivLeverTip'", ImageView.class);
    target.tvLeverRiskRate = Utils.findRequiredViewAsType(source, R.id.tv_lever_risk_rate, "field 'tvLeverRiskRate'", TextView.class);
    target.tvLeverExplosivePrice = Utils.findRequiredViewAsType(source, R.id.tv_lever_explosive_price, "field 'tvLeverExplosivePrice'", TextView.class);
    target.llBorrowOrReturn = Utils.findRequiredViewAsType(source, R.id.ll_borrow_or_return, "field 'llBorrowOrReturn'", LinearLayout.class);
    target.transLeverTitle = Utils.findRequiredViewAsType(source, R.id.trans_lever_title, "field 'transLeverTitle'", LinearLayout.class);
    target.transLeverNoZeroTitle = Utils.findRequiredViewAsType(source, R.id.trans_lever_no_zero_title, "field 'transLeverNoZeroTitle'", LinearLayout.class);
    target.transLeverSumZeroTitle = Utils.findRequiredViewAsType(source, R.id.trans_lever_sum_zero_title, "field 'transLeverSumZeroTitle'", LinearLayout.class);
    target.tvBorrowOrReturnTop = Utils.findRequiredViewAsType(source, R.id.tv_borrow_or_return_top, "field 'tvBorrowOrReturnTop'", TextView.class);
    // The sell list and the buy list share the TradeInfoFullRecyclerView class but use separate
    // ids. Each field therefore gets its own instance, and swapping the two ids in the layout
    // would swap which list the fragment treats as buy or sell.
    target.mDepthInfoViewSell = Utils.findRequiredViewAsType(source, R.id.depth_info_view_sell, "field 'mDepthInfoViewSell'", TradeInfoFullRecyclerView.class);
    target.mDepthInfoViewBuy = Utils.findRequiredViewAsType(source, R.id.depth_info_view_buy, "field 'mDepthInfoViewBuy'", TradeInfoFullRecyclerView.class);
    target.llEntrustOrderType = Utils.findRequiredViewAsType(source, R.id.ll_entrust_order_type, "field 'llEntrustOrderType'", LinearLayout.class);
    target.tvEntrustOrderType = Utils.findRequiredViewAsType(source, R.id.tv_entrust_order_type, "field 'tvEntrustOrderType'", TextView.class);
    target.ivPlanTip = Utils.findRequiredViewAsType(source, R.id.iv_plan_tip, "field 'ivPlanTip'", ImageView.class);
    // The trigger price input reuses MyPriceInputView, the same class as inputViewPrice, at a
    // different id.
    target.inputViewTriggerPrice = Utils.findRequiredViewAsType(source, R.id.input_view_trigger_price, "field 'inputViewTriggerPrice'", MyPriceInputView.class);
    target.llEntrustBorrowType = Utils.findRequiredViewAsType(source, R.id.ll_entrust_borrow_type, "field 'llEntrustBorrowType'", LinearLayout.class);
    target.tvEntrustBorrowType = Utils.findRequiredViewAsType(source, R.id.tv_entrust_borrow_type, "field 'tvEntrustBorrowType'", TextView.class);
    target.ivBorrowTip = Utils.findRequiredViewAsType(source, R.id.iv_borrow_tip, "field 'ivBorrowTip'", ImageView.class);
    // The field is countDownLayout while the id is layout_count_down. It is the last binding, and
    // its release is also the last step in unbind.
    target.countDownLayout = Utils.findRequiredViewAsType(source, R.id.layout_count_down, "field 'countDownLayout'", CountDownLayout.class);
  }

  /**
   * Releases the fragment's references to every bound view so they are no longer reachable through
   * those fields. A sequence of bind, unbind, unbind succeeds on the first unbind and throws on
   * the second.
   */
  @Override
  public void unbind() {
    // Copied into a local before the instance field is cleared, so the field nulling below still
    // has the fragment to work on.
    DepthFullMainFragment target = this.target;
    // Fails fast on a repeated call instead of silently doing nothing, which exposes a caller that
    // unbinds twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields themselves, which makes this object single use: from here on, any
    // further unbind call hits the check above.
    this.target = null;

    // From here on the fields are cleared in the same order the constructor assigned them, one for
    // one. A field added to the constructor needs a matching line here, or the fragment keeps that
    // view referenced after unbind.
    target.mLeftScrollView = null;
    target.viewTopIndicatorLine = null;
    target.idMainMarketLayout = null;
    target.rbBtnBuy = null;
    target.rbBtnSell = null;
    target.radioGroupBuySell = null;
    target.transVolProgress = null;
    target.tvDepthSelect = null;
    target.tvGearSelect = null;
    target.inputViewPrice = null;
    target.inputViewAmount = null;
    target.transAssist = null;
    target.transSum = null;
    target.transExpandMessageTitle1 = null;
    target.transExpandMessageTitle2 = null;
    target.transExpandMessageTitle3 = null;
    target.transExpandMessageTitle4 = null;
    target.transExpandMessageVol1 = null;
    target.transExpandMessageVol2 = null;
    target.transExpandMessageVol3 = null;
    target.transExpandMessageVol4 = null;
    target.llTranExpandTitle = null;
    target.transExpandTitleLeft = null;
    target.transExpandTitleRight = null;
    target.tvLeverMultiple = null;
    target.mSwitch = null;
    target.btnBuySell = null;
    target.tvPriceTitle = null;
    target.tvNumTitle = null;
    target.layoutDepthTitle = null;
    target.tvCurrentPrice = null;
    target.llCurrent = null;
    target.tvAssistPriceTitle = null;
    target.tvAssistPrice = null;
    target.ivLeverTip = null;
    target.tvLeverRiskRate = null;
    target.tvLeverExplosivePrice = null;
    target.llBorrowOrReturn = null;
    target.transLeverTitle = null;
    target.transLeverNoZeroTitle = null;
    target.transLeverSumZeroTitle = null;
    target.tvBorrowOrReturnTop = null;
    // The two depth lists are cleared like every other field. Nothing here detaches their adapters
    // or listeners, and only the fragment's own references are dropped.
    target.mDepthInfoViewSell = null;
    target.mDepthInfoViewBuy = null;
    target.llEntrustOrderType = null;
    target.tvEntrustOrderType = null;
    target.ivPlanTip = null;
    target.inputViewTriggerPrice = null;
    target.llEntrustBorrowType = null;
    target.tvEntrustBorrowType = null;
    target.ivBorrowTip = null;
    // After this line, every field the constructor filled is null again. Any fragment code that
    // reads these fields after unbind must cope with null.
    target.countDownLayout = null;
  }
}
