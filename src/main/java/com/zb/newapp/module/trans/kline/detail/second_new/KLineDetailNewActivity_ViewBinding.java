/*
 * Binds the views of the detail activity's layout to the activity's fields by resource ID, and
 * releases them again. The constructor resolves a title bar made of a radio group and icons, a
 * header of 24-hour figures, pair, price and rise-rate texts, a tab pager with its indicator and
 * scroller, buy, sell and entrust buttons, and a notice area. It assigns each view directly to the
 * target. unbind() first drops the stored target, then nulls each of those fields. A second call
 * throws.
 */
package com.zb.newapp.module.trans.kline.detail.second_new;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.module.trans.depth.view.scroll.MyHorizontalScrollView;
import com.zb.newapp.module.trans.kline.view.MyTransViewPager;
import com.zb.newapp.view.layout.MyConstraintLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class KLineDetailNewActivity_ViewBinding implements Unbinder {
  /**
   * References the activity from construction until unbind(); unbind() treats null as the sign
   * that the bindings were already cleared.
   */
  private KLineDetailNewActivity target;

  /**
   * The source tree must hold every ID listed. Lookups run in order, and the first missing or
   * mistyped view throws, leaving the earlier fields set on the activity.
   */
  public KLineDetailNewActivity_ViewBinding(KLineDetailNewActivity target, View source) {
    this.target = target;

    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    target.ivTopIconBg = Utils.findRequiredViewAsType(source, R.id.iv_top_icon_bg, "field 'ivTopIconBg'", ImageView.class);
    // Both lines use the untyped lookup, so they accept any View subclass in the layout.
    target.viewCenterTopLine = Utils.findRequiredView(source, R.id.view_center_top_line, "field 'viewCenterTopLine'");
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    // The four title buttons are bound singly as well as through radioGroupTitle, so each button
    // needs its own ID inside the layout.
    target.rbLeft = Utils.findRequiredViewAsType(source, R.id.rb_left, "field 'rbLeft'", RadioButton.class);
    target.rbCenterLeft = Utils.findRequiredViewAsType(source, R.id.rb_center_left, "field 'rbCenterLeft'", RadioButton.class);
    target.rbCenterRightDynamic =
        Utils.findRequiredViewAsType(source, R.id.rb_center_right_dynamic, "field 'rbCenterRightDynamic'", RadioButton.class);
    target.rbRight = Utils.findRequiredViewAsType(source, R.id.rb_right, "field 'rbRight'", RadioButton.class);
    target.radioGroupTitle = Utils.findRequiredViewAsType(source, R.id.radio_group_title, "field 'radioGroupTitle'", RadioGroup.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    // The ll_header_view ID feeds layoutHeaderView, while ll_header above feeds llHeader; the two
    // are different views.
    target.layoutHeaderView = Utils.findRequiredViewAsType(source, R.id.ll_header_view, "field 'layoutHeaderView'", LinearLayout.class);
    // Titles and values for the 24-hour figures are bound to separate TextViews, three of each.
    target.tv24hVolumeTitle = Utils.findRequiredViewAsType(source, R.id.tv_24h_volume_title, "field 'tv24hVolumeTitle'", TextView.class);
    target.tv24hMaxTitle =
        Utils.findRequiredViewAsType(source, R.id.tv_24h_max_title, "field 'tv24hMaxTitle'", TextView.class);
    target.tv24hMinTitle =
        Utils.findRequiredViewAsType(source, R.id.tv_24h_min_title, "field 'tv24hMinTitle'", TextView.class);
    target.tv24hVolume = Utils.findRequiredViewAsType(source, R.id.tv_24h_volume, "field 'tv24hVolume'", TextView.class);
    target.tv24hMax = Utils.findRequiredViewAsType(source, R.id.tv_24h_max, "field 'tv24hMax'", TextView.class);
    target.tv24hMin = Utils.findRequiredViewAsType(source, R.id.tv_24h_min, "field 'tv24hMin'", TextView.class);
    target.tvSelectPair =
        Utils.findRequiredViewAsType(source, R.id.tv_select_pair, "field 'tvSelectPair'", TextView.class);
    target.llTransPairSelect =
        Utils.findRequiredViewAsType(source, R.id.ll_trans_pair_select, "field 'llTransPairSelect'", LinearLayout.class);
    target.tvRiseRate = Utils.findRequiredViewAsType(source, R.id.tv_rise_rate, "field 'tvRiseRate'", TextView.class);
    target.tvCurrentPrice =
        Utils.findRequiredViewAsType(source, R.id.tv_current_price, "field 'tvCurrentPrice'", TextView.class);
    target.tvAssistPriceTitle =
        Utils.findRequiredViewAsType(source, R.id.tv_assist_price_title, "field 'tvAssistPriceTitle'", TextView.class);
    target.tvAssistPrice = Utils.findRequiredViewAsType(source, R.id.tv_assist_price, "field 'tvAssistPrice'", TextView.class);
    target.llCurrent = Utils.findRequiredViewAsType(source, R.id.ll_current, "field 'llCurrent'", LinearLayout.class);
    // The id_tab_viewPager ID is cast to the app's MyTransViewPager, so that element must be that
    // class or a subclass.
    target.mTopViewPager = Utils.findRequiredViewAsType(source, R.id.id_tab_viewPager, "field 'mTopViewPager'", MyTransViewPager.class);
    // MagicIndicator is from the net.lucode.hackware library; the element at this ID must be of
    // that type.
    target.titleIndicatorView = Utils.findRequiredViewAsType(source, R.id.title_indicator_view, "field 'titleIndicatorView'", MagicIndicator.class);
    target.tvEntrustCorner = Utils.findRequiredViewAsType(source, R.id.tv_entrust_corner, "field 'tvEntrustCorner'", TextView.class);
    target.tvHotChatCorner = Utils.findRequiredViewAsType(source, R.id.tv_hot_chat_corner, "field 'tvHotChatCorner'", TextView.class);
    target.rlHotChat = Utils.findRequiredViewAsType(source, R.id.rl_hot_chat, "field 'rlHotChat'", RelativeLayout.class);
    // The title scroller must be the app's MyHorizontalScrollView, not a plain
    // HorizontalScrollView, or the cast fails.
    target.hsTitleScroll =
        Utils.findRequiredViewAsType(source, R.id.hs_title_scroll, "field 'hsTitleScroll'", MyHorizontalScrollView.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btn_buy, "field 'btnBuy'", TextView.class);
    target.btnSell = Utils.findRequiredViewAsType(source, R.id.btn_sell, "field 'btnSell'", TextView.class);
    target.tvEntrustMenu =
        Utils.findRequiredViewAsType(source, R.id.tv_entrust_menu, "field 'tvEntrustMenu'", TextView.class);
    target.llBottomButtonView =
        Utils.findRequiredViewAsType(source, R.id.ll_bottom_button_view, "field 'llBottomButtonView'", LinearLayout.class);
    target.mTvNoticeInfo =
        Utils.findRequiredViewAsType(source, R.id.tv_notice_info, "field 'mTvNoticeInfo'", TextView.class);
    // Bound from tv_notice_new_hint; the field name leaves out the word new that the ID contains.
    target.mTvNoticeHint =
        Utils.findRequiredViewAsType(source, R.id.tv_notice_new_hint, "field 'mTvNoticeHint'", TextView.class);
    // The rl_dialog_radio_notice ID is cast to MyConstraintLayout, even though the ID begins with
    // rl.
    target.mRlNotice =
        Utils.findRequiredViewAsType(source, R.id.rl_dialog_radio_notice, "field 'mRlNotice'", MyConstraintLayout.class);
  }

  @Override
  public void unbind() {
    KLineDetailNewActivity target = this.target;
    // Throws when unbind() has already run, since target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binder drops its hold on the activity, and the null check
    // above blocks any later call.
    this.target = null;

    // Every field the constructor assigned is nulled here, so the activity keeps no view from this
    // layout. Reads after unbind return null.
    target.mainLayout = null;
    target.ivTopIconBg = null;
    target.viewCenterTopLine = null;
    target.viewLine = null;
    target.ivLeft = null;
    target.rbLeft = null;
    target.rbCenterLeft = null;
    target.rbCenterRightDynamic = null;
    target.rbRight = null;
    target.radioGroupTitle = null;
    target.ivRight = null;
    target.llHeader = null;
    target.layoutHeaderView = null;
    target.tv24hVolumeTitle = null;
    target.tv24hMaxTitle = null;
    target.tv24hMinTitle = null;
    target.tv24hVolume = null;
    target.tv24hMax = null;
    target.tv24hMin = null;
    target.tvSelectPair = null;
    target.llTransPairSelect = null;
    target.tvRiseRate = null;
    target.tvCurrentPrice = null;
    target.tvAssistPriceTitle = null;
    target.tvAssistPrice = null;
    target.llCurrent = null;
    target.mTopViewPager = null;
    target.titleIndicatorView = null;
    target.tvEntrustCorner = null;
    target.tvHotChatCorner = null;
    target.rlHotChat = null;
    target.hsTitleScroll = null;
    target.btnBuy = null;
    target.btnSell = null;
    target.tvEntrustMenu = null;
    target.llBottomButtonView = null;
    target.mTvNoticeInfo = null;
    target.mTvNoticeHint = null;
    target.mRlNotice = null;
  }
}
