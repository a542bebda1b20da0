/*
 * Connects TradeFragment's view fields to an inflated layout and later disconnects them, following
 * the Butterknife Unbinder contract. The constructor looks up every listed id under the given root
 * view, casts the result to the field's declared type and writes it straight into the fragment.
 * Each of these fields must therefore be visible from this package, and the layout must contain
 * every id. unbind() is the only counterpart: it runs after the constructor, succeeds once, and
 * nulls the same fields so the fragment no longer refers to the view tree.
 */
package com.zb.newapp.module.trade;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.module.trans.depth.view.MyAmountInputView;
import com.zb.newapp.module.trans.depth.view.recycler.TradeInfoFullRecyclerView;
import com.zb.newapp.module.trans.depth.view.seekbar.IndicatorSeekBar;
import com.zb.newapp.view.CountDownLayout;
import com.zb.newapp.view.button.PrecisionControllerButton;
import com.zb.newapp.view.indicator.IndicatorLineView;

public class TradeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind() sets it back to null, and that null is how a
   * repeated unbind is detected.
   */
  private TradeFragment target;

  /**
   * source is the root view searched for each id; until this constructor returns, the fragment's
   * fields below are still unset.
   */
  public TradeFragment_ViewBinding(TradeFragment target, View source) {
    // Stored first so unbind() can later reach the same fragment and clear the same fields.
    this.target = target;

    // Each lookup is required: a missing id, or a view not assignable to the given class, throws
    // IllegalStateException whose message names the field from the quoted description string.
    // Binding stops at the first failure, so the fields after it stay unset.
    target.rlMainLayout = Utils.findRequiredViewAsType(source, R.id.rl_main_layout, "field 'rlMainLayout'", RelativeLayout.class);
    target.llTradeTopView = Utils.findRequiredViewAsType(source, R.id.ll_trade_top_view, "field 'llTradeTopView'", LinearLayout.class);
    target.mTradeScrollView = Utils.findRequiredViewAsType(source, R.id.sl_trade, "field 'mTradeScrollView'", ScrollView.class);
    // CountDownLayout is an app view class, so the layout element with this id must be that class
    // or a subclass for the cast to succeed.
    target.countDownLayout = Utils.findRequiredViewAsType(source, R.id.layout_count_down, "field 'countDownLayout'", CountDownLayout.class);
    target.llTransPairSelect = Utils.findRequiredViewAsType(source, R.id.ll_trans_pair_select, "field 'llTransPairSelect'", LinearLayout.class);
    target.tvSelectPair = Utils.findRequiredViewAsType(source, R.id.tv_select_pair, "field 'tvSelectPair'", TextView.class);
    target.tvRiseRate = Utils.findRequiredViewAsType(source, R.id.tv_rise_rate, "field 'tvRiseRate'", TextView.class);
    target.ivKLineSelect = Utils.findRequiredViewAsType(source, R.id.iv_kline_select, "field 'ivKLineSelect'", ImageView.class);
    // Field names and ids differ here: llAvailableSelect takes ll_available_title and
    // tvAvailableAssetsVol takes tv_left_assets_vol, so renaming a layout id means editing the id
    // argument, not the field.
    target.llAvailableSelect = Utils.findRequiredViewAsType(source, R.id.ll_available_title, "field 'llAvailableSelect'", LinearLayout.class);
    target.tvAvailableTitle = Utils.findRequiredViewAsType(source, R.id.tv_available_title, "field 'tvAvailableTitle'", TextView.class);
    target.ivAvailableTitle = Utils.findRequiredViewAsType(source, R.id.iv_available_title, "field 'ivAvailableTitle'", ImageView.class);
    target.tvAvailableAssetsVol = Utils.findRequiredViewAsType(source, R.id.tv_left_assets_vol, "field 'tvAvailableAssetsVol'", TextView.class);
    target.tvCurrentPrice = Utils.findRequiredViewAsType(source, R.id.tv_current_price, "field 'tvCurrentPrice'", TextView.class);
    target.tvAssistPrice = Utils.findRequiredViewAsType(source, R.id.tv_assist_price, "field 'tvAssistPrice'", TextView.class);
    target.llCurrent = Utils.findRequiredViewAsType(source, R.id.ll_current, "field 'llCurrent'", LinearLayout.class);
    target.llReplaceContent = Utils.findRequiredViewAsType(source, R.id.ll_replace_content, "field 'llReplaceContent'", LinearLayout.class);
    // All three scroll views are required even if only some are visible at a time, so the layout
    // must keep each of these ids present, hidden or not.
    target.mOpenLeverScrollView = Utils.findRequiredViewAsType(source, R.id.sl_open_lever, "field 'mOpenLeverScrollView'", ScrollView.class);
    target.mCloseLeverScrollView = Utils.findRequiredViewAsType(source, R.id.sl_close_lever, "field 'mCloseLeverScrollView'", ScrollView.class);
    target.mAssetsDetailScrollView = Utils.findRequiredViewAsType(source, R.id.sl_assets_detail, "field 'mAssetsDetailScrollView'", ScrollView.class);
    target.llEntrustOrderType = Utils.findRequiredViewAsType(source, R.id.ll_entrust_order_type, "field 'llEntrustOrderType'", LinearLayout.class);
    target.tvEntrustOrderType = Utils.findRequiredViewAsType(source, R.id.tv_entrust_order_type, "field 'tvEntrustOrderType'", TextView.class);
    // Borrow and repay rows each bind an icon, a label, a container and a dash image with the same
    // id scheme; adding a row means adding both a binding here and a matching null-out in
    // unbind().
    target.ivEntrustBorrowType = Utils.findRequiredViewAsType(source, R.id.iv_entrust_borrow_type, "field 'ivEntrustBorrowType'", ImageView.class);
    target.tvEntrustBorrowType = Utils.findRequiredViewAsType(source, R.id.tv_entrust_borrow_type, "field 'tvEntrustBorrowType'", TextView.class);
    target.ivEntrustRepayType = Utils.findRequiredViewAsType(source, R.id.iv_entrust_repay_type, "field 'ivEntrustRepayType'", ImageView.class);
    target.tvEntrustRepayType = Utils.findRequiredViewAsType(source, R.id.tv_entrust_repay_type, "field 'tvEntrustRepayType'", TextView.class);
    target.rlEntrustBorrowType = Utils.findRequiredViewAsType(source, R.id.rl_entrust_borrow_type, "field 'rlEntrustBorrowType'", RelativeLayout.class);
    target.ivEntrustBorrowTypeDash = Utils.findRequiredViewAsType(source, R.id.iv_entrust_borrow_type_dash, "field 'ivEntrustBorrowTypeDash'", ImageView.class);
    target.rlEntrustRepayType = Utils.findRequiredViewAsType(source, R.id.rl_entrust_repay_type, "field 'rlEntrustRepayType'", RelativeLayout.class);
    target.ivEntrustRepayTypeDash = Utils.findRequiredViewAsType(source, R.id.iv_entrust_repay_type_dash, "field 'ivEntrustRepayTypeDash'", ImageView.class);
    target.llEntrustAutoTypeCheck = Utils.findRequiredViewAsType(source, R.id.ll_entrust_auto_type_check, "field 'llEntrustAutoTypeCheck'", LinearLayout.class);
    target.tvBuyUsedTitle = Utils.findRequiredViewAsType(source, R.id.tv_buy_used_title, "field 'tvBuyUsedTitle'", TextView.class);
    target.tvBuyUsedVol = Utils.findRequiredViewAsType(source, R.id.tv_buy_used_vol, "field 'tvBuyUsedVol'", TextView.class);
    target.ivQuestionMark = Utils.findRequiredViewAsType(source, R.id.iv_question_mark, "field 'ivQuestionMark'", ImageView.class);
    // Isolated and cross lever groups bind title icon, title text and container in the same order,
    // and the unbind list mirrors that order.
    target.ivLeverTypeIsolatedTitle = Utils.findRequiredViewAsType(source, R.id.iv_lever_type_isolated_title, "field 'ivLeverTypeIsolatedTitle'", ImageView.class);
    target.tvLeverTypeIsolatedTitle = Utils.findRequiredViewAsType(source, R.id.tv_lever_type_isolated_title, "field 'tvLeverTypeIsolatedTitle'", TextView.class);
    target.llLeverTypeIsolated = Utils.findRequiredViewAsType(source, R.id.ll_lever_type_isolated, "field 'llLeverTypeIsolated'", LinearLayout.class);
    target.ivLeverTypeCrossTitle = Utils.findRequiredViewAsType(source, R.id.iv_lever_type_cross_title, "field 'ivLeverTypeCrossTitle'", ImageView.class);
    target.tvLeverTypeCrossTitle = Utils.findRequiredViewAsType(source, R.id.tv_lever_type_cross_title, "field 'tvLeverTypeCrossTitle'", TextView.class);
    target.llLeverTypeCross = Utils.findRequiredViewAsType(source, R.id.ll_lever_type_cross, "field 'llLeverTypeCross'", LinearLayout.class);
    // The lever message block binds a left and a right side, each with title text, value text and
    // its own container.
    target.llTradeLeverMessage = Utils.findRequiredViewAsType(source, R.id.ll_trade_lever_message, "field 'llTradeLeverMessage'", LinearLayout.class);
    target.tvTradeLeverMessageLeftTitle = Utils.findRequiredViewAsType(source, R.id.tv_trade_lever_message_left_title, "field 'tvTradeLeverMessageLeftTitle'", TextView.class);
    target.tvTradeLeverMessageLeftVol = Utils.findRequiredViewAsType(source, R.id.tv_trade_lever_message_left_vol, "field 'tvTradeLeverMessageLeftVol'", TextView.class);
    target.llTradeLeverMessageLeft = Utils.findRequiredViewAsType(source, R.id.ll_trade_lever_message_left, "field 'llTradeLeverMessageLeft'", LinearLayout.class);
    target.tvTradeLeverMessageRightTitle = Utils.findRequiredViewAsType(source, R.id.tv_trade_lever_message_right_title, "field 'tvTradeLeverMessageRightTitle'", TextView.class);
    target.tvTradeLeverMessageRightVol = Utils.findRequiredViewAsType(source, R.id.tv_trade_lever_message_right_vol, "field 'tvTradeLeverMessageRightVol'", TextView.class);
    target.llTradeLeverMessageRight = Utils.findRequiredViewAsType(source, R.id.ll_trade_lever_message_right, "field 'llTradeLeverMessageRight'", LinearLayout.class);
    target.ivTradeSwitchExpandMessageJump = Utils.findRequiredViewAsType(source, R.id.iv_trade_switch_expand_message_jump, "field 'ivTradeSwitchExpandMessageJump'", ImageView.class);
    target.llTradeSwitchExpandMessage = Utils.findRequiredViewAsType(source, R.id.ll_trade_switch_expand_message, "field 'llTradeSwitchExpandMessage'", LinearLayout.class);
    target.tvDepthCurrentPrice = Utils.findRequiredViewAsType(source, R.id.tv_depth_current_price, "field 'tvDepthCurrentPrice'", TextView.class);
    target.tvDepthIndexPrice = Utils.findRequiredViewAsType(source, R.id.tv_depth_index_price, "field 'tvDepthIndexPrice'", TextView.class);
    target.idMainMarketLayout = Utils.findRequiredViewAsType(source, R.id.id_main_market_layout, "field 'idMainMarketLayout'", LinearLayout.class);
    // The two radio buttons and their group are stored as separate fields; nothing here links
    // them, that relation comes only from the layout.
    target.rbBtnBuy = Utils.findRequiredViewAsType(source, R.id.rb_btn_buy, "field 'rbBtnBuy'", RadioButton.class);
    target.rbBtnSell = Utils.findRequiredViewAsType(source, R.id.rb_btn_sell, "field 'rbBtnSell'", RadioButton.class);
    target.radioGroupBuySell = Utils.findRequiredViewAsType(source, R.id.radio_group_buy_sell, "field 'radioGroupBuySell'", RadioGroup.class);
    // IndicatorSeekBar and PrecisionControllerButton are app classes; the cast checks the runtime
    // class of each element, so the layout must declare these types or subclasses.
    target.transVolProgress = Utils.findRequiredViewAsType(source, R.id.trans_vol_progress, "field 'transVolProgress'", IndicatorSeekBar.class);
    target.tvDepthSelect = Utils.findRequiredViewAsType(source, R.id.tv_depth_select, "field 'tvDepthSelect'", PrecisionControllerButton.class);
    // Price, amount and the trigger price input below share the MyAmountInputView type but use
    // separate ids, so each field gets its own instance.
    target.inputViewPrice = Utils.findRequiredViewAsType(source, R.id.input_view_price, "field 'inputViewPrice'", MyAmountInputView.class);
    target.inputViewAmount = Utils.findRequiredViewAsType(source, R.id.input_view_amount, "field 'inputViewAmount'", MyAmountInputView.class);
    target.transAssist = Utils.findRequiredViewAsType(source, R.id.trans_assist, "field 'transAssist'", TextView.class);
    target.transSum = Utils.findRequiredViewAsType(source, R.id.trans_sum, "field 'transSum'", TextView.class);
    // llTranExpandTitle is typed RelativeLayout despite its prefix, and so is llRecyclerView
    // below; the class argument here must agree with both the field type and the layout element.
    target.llTranExpandTitle = Utils.findRequiredViewAsType(source, R.id.ll_tran_expand_title, "field 'llTranExpandTitle'", RelativeLayout.class);
    target.transExpandTitle = Utils.findRequiredViewAsType(source, R.id.trans_expand_title, "field 'transExpandTitle'", TextView.class);
    // Ids and field names differ again: tvLeverMultiple comes from lever_multiple and mSwitch from
    // view_switch.
    target.tvLeverMultiple = Utils.findRequiredViewAsType(source, R.id.lever_multiple, "field 'tvLeverMultiple'", TextView.class);
    // The class argument is the framework android.widget.Switch, so the element with id
    // view_switch must be that class or a subclass.
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.view_switch, "field 'mSwitch'", Switch.class);
    target.tvPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_price_title, "field 'tvPriceTitle'", TextView.class);
    target.tvNumTitle = Utils.findRequiredViewAsType(source, R.id.tv_num_title, "field 'tvNumTitle'", TextView.class);
    target.layoutDepthTitle = Utils.findRequiredViewAsType(source, R.id.layout_depth_title, "field 'layoutDepthTitle'", LinearLayout.class);
    // The sell and buy depth lists are two separate TradeInfoFullRecyclerView instances; swapping
    // these ids would swap which list each field refers to.
    target.mDepthInfoViewSell = Utils.findRequiredViewAsType(source, R.id.depth_info_view_sell, "field 'mDepthInfoViewSell'", TradeInfoFullRecyclerView.class);
    target.mDepthInfoViewBuy = Utils.findRequiredViewAsType(source, R.id.depth_info_view_buy, "field 'mDepthInfoViewBuy'", TradeInfoFullRecyclerView.class);
    target.inputViewTriggerPrice = Utils.findRequiredViewAsType(source, R.id.input_view_trigger_price, "field 'inputViewTriggerPrice'", MyAmountInputView.class);
    // entrustRecyclerView uses the plain androidx RecyclerView type, so any RecyclerView subclass
    // in the layout also passes the cast.
    target.entrustRecyclerView = Utils.findRequiredViewAsType(source, R.id.entrust_recycler_view, "field 'entrustRecyclerView'", RecyclerView.class);
    target.ivTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'ivTip'", ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.llHqViewNullData = Utils.findRequiredViewAsType(source, R.id.ll_hq_view_null_data, "field 'llHqViewNullData'", LinearLayout.class);
    target.llRecyclerView = Utils.findRequiredViewAsType(source, R.id.ll_recycler_view, "field 'llRecyclerView'", RelativeLayout.class);
    // btnBuySell is bound as a TextView, so the element may be a Button or any other TextView
    // subclass.
    target.btnBuySell = Utils.findRequiredViewAsType(source, R.id.btn_buy_sell, "field 'btnBuySell'", TextView.class);
    target.indicatorLineView = Utils.findRequiredViewAsType(source, R.id.indicator_line_view, "field 'indicatorLineView'", IndicatorLineView.class);
    // Last bindings; a new field must be added here and also nulled in unbind(), otherwise it
    // stays unset or keeps pointing at the old view after unbind.
    target.tvEntrustCurrent = Utils.findRequiredViewAsType(source, R.id.tv_entrust_current, "field 'tvEntrustCurrent'", TextView.class);
    target.tvEntrustAll = Utils.findRequiredViewAsType(source, R.id.tv_entrust_all, "field 'tvEntrustAll'", TextView.class);
  }

  /**
   * Undoes the constructor's assignments; it can succeed only once per binding instance.
   */
  @Override
  public void unbind() {
    // Read into a local so the field can be cleared before the fragment's fields are touched.
    TradeFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this reference first also drops the binding's own link to the fragment.
    this.target = null;

    // Every field set in the constructor is nulled here in the same order; a field missed in this
    // list would keep referring to its old view.
    target.rlMainLayout = null;
    target.llTradeTopView = null;
    target.mTradeScrollView = null;
    target.countDownLayout = null;
    target.llTransPairSelect = null;
    target.tvSelectPair = null;
    target.tvRiseRate = null;
    target.ivKLineSelect = null;
    target.llAvailableSelect = null;
    target.tvAvailableTitle = null;
    target.ivAvailableTitle = null;
    target.tvAvailableAssetsVol = null;
    target.tvCurrentPrice = null;
    target.tvAssistPrice = null;
    target.llCurrent = null;
    target.llReplaceContent = null;
    // The scroll views are cleared like the rest, so fragment code that runs after unbind must
    // check these fields for null.
    target.mOpenLeverScrollView = null;
    target.mCloseLeverScrollView = null;
    target.mAssetsDetailScrollView = null;
    target.llEntrustOrderType = null;
    target.tvEntrustOrderType = null;
    target.ivEntrustBorrowType = null;
    target.tvEntrustBorrowType = null;
    target.ivEntrustRepayType = null;
    target.tvEntrustRepayType = null;
    target.rlEntrustBorrowType = null;
    target.ivEntrustBorrowTypeDash = null;
    target.rlEntrustRepayType = null;
    target.ivEntrustRepayTypeDash = null;
    target.llEntrustAutoTypeCheck = null;
    target.tvBuyUsedTitle = null;
    target.tvBuyUsedVol = null;
    target.ivQuestionMark = null;
    target.ivLeverTypeIsolatedTitle = null;
    target.tvLeverTypeIsolatedTitle = null;
    target.llLeverTypeIsolated = null;
    target.ivLeverTypeCrossTitle = null;
    target.tvLeverTypeCrossTitle = null;
    target.llLeverTypeCross = null;
    target.llTradeLeverMessage = null;
    target.tvTradeLeverMessageLeftTitle = null;
    target.tvTradeLeverMessageLeftVol = null;
    target.llTradeLeverMessageLeft = null;
    target.tvTradeLeverMessageRightTitle = null;
    target.tvTradeLeverMessageRightVol = null;
    target.llTradeLeverMessageRight = null;
    target.ivTradeSwitchExpandMessageJump = null;
    target.llTradeSwitchExpandMessage = null;
    target.tvDepthCurrentPrice = null;
    target.tvDepthIndexPrice = null;
    target.idMainMarketLayout = null;
    target.rbBtnBuy = null;
    target.rbBtnSell = null;
    target.radioGroupBuySell = null;
    // Custom views are released the same way as framework ones; only the references are dropped,
    // no method is called on the views.
    target.transVolProgress = null;
    target.tvDepthSelect = null;
    target.inputViewPrice = null;
    target.inputViewAmount = null;
    target.transAssist = null;
    target.transSum = null;
    target.llTranExpandTitle = null;
    target.transExpandTitle = null;
    target.tvLeverMultiple = null;
    target.mSwitch = null;
    target.tvPriceTitle = null;
    target.tvNumTitle = null;
    target.layoutDepthTitle = null;
    // Both depth list references are dropped; nothing here detaches or clears their contents.
    target.mDepthInfoViewSell = null;
    target.mDepthInfoViewBuy = null;
    target.inputViewTriggerPrice = null;
    target.entrustRecyclerView = null;
    target.ivTip = null;
    target.tvTip = null;
    target.llHqViewNullData = null;
    target.llRecyclerView = null;
    target.btnBuySell = null;
    target.indicatorLineView = null;
    target.tvEntrustCurrent = null;
    // Last field of the list; after this line every field written in the constructor is null
    // again.
    target.tvEntrustAll = null;
  }
}
