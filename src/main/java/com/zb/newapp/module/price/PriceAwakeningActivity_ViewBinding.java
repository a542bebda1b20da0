/*
 * Looks up each view of a PriceAwakeningActivity's inflated layout by its resource id and stores
 * it in the activity's matching field, then clears those same fields when unbind is called. The
 * constructor does every lookup at once, so the layout must already be set on source. Unbind may
 * run at most once, and afterwards every view field of the activity is null.
 */
package com.zb.newapp.module.price;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.view.edittext.IncludeHintEditTextView;

/**
 * Holds the activity until unbind; a null target marks the bindings as already cleared.
 */
public class PriceAwakeningActivity_ViewBinding implements Unbinder {
    private PriceAwakeningActivity target;

    /**
     * Each lookup fails fast with an IllegalStateException naming the field if the id is missing
     * from source or the view is not of the requested class. A layout edit that renames or retypes
     * a view therefore breaks here rather than at first use.
     */
    public PriceAwakeningActivity_ViewBinding(PriceAwakeningActivity target, View source) {
        this.target = target;

        // No lookup depends on another, so their order does not matter. A new view needs a line
        // here and a matching null assignment in unbind.
        target.llSettingType = Utils.findRequiredViewAsType(source, R.id.ll_setting_type, "field 'llSettingType'", RelativeLayout.class);
        target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", RelativeLayout.class);
        target.mSwitch = Utils.findRequiredViewAsType(source, R.id.view_switch, "field 'mSwitch'", Switch.class);
        // The divider lines are bound as plain View, so unlike the typed lookups around them no
        // class check is made.
        target.lineTop = Utils.findRequiredView(source, R.id.line_top, "field 'lineTop'");
        target.imgMarket = Utils.findRequiredViewAsType(source, R.id.img_market, "field 'imgMarket'", ImageView.class);
        target.tvCurrencyName = Utils.findRequiredViewAsType(source, R.id.tv_currency_name, "field 'tvCurrencyName'", TextView.class);
        target.tvExchangeType = Utils.findRequiredViewAsType(source, R.id.tv_exchange_type, "field 'tvExchangeType'", TextView.class);
        target.llMarket = Utils.findRequiredViewAsType(source, R.id.ll_market, "field 'llMarket'", LinearLayout.class);
        target.tvCurrentPrice = Utils.findRequiredViewAsType(source, R.id.tv_current_price, "field 'tvCurrentPrice'", TextView.class);
        target.tvRate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'tvRate'", TextView.class);
        target.llMarketInfo = Utils.findRequiredViewAsType(source, R.id.ll_market_info, "field 'llMarketInfo'", RelativeLayout.class);
        target.lineCenterTop = Utils.findRequiredView(source, R.id.line_center_top, "field 'lineCenterTop'");
        target.tvOpenCodeTitle = Utils.findRequiredViewAsType(source, R.id.tv_open_code_title, "field 'tvOpenCodeTitle'", TextView.class);
        target.tvAwakeningOpenCodeMoneyTitle = Utils.findRequiredViewAsType(source, R.id.tv_awakening_open_code_money_title, "field 'tvAwakeningOpenCodeMoneyTitle'", TextView.class);
        target.tvAwakeningOpenCodeMoneyValue = Utils.findRequiredViewAsType(source, R.id.tv_awakening_open_code_money_value, "field 'tvAwakeningOpenCodeMoneyValue'", TextView.class);
        target.tvAwakeningOpenCodeUsedTitle = Utils.findRequiredViewAsType(source, R.id.tv_awakening_open_code_used_title, "field 'tvAwakeningOpenCodeUsedTitle'", TextView.class);
        target.tvAwakeningOpenCodeUsedValue = Utils.findRequiredViewAsType(source, R.id.tv_awakening_open_code_used_value, "field 'tvAwakeningOpenCodeUsedValue'", TextView.class);
        target.lineCenterBottom = Utils.findRequiredView(source, R.id.line_center_bottom, "field 'lineCenterBottom'");
        target.tvHighAwakeningTitle = Utils.findRequiredViewAsType(source, R.id.tv_high_awakening_title, "field 'tvHighAwakeningTitle'", TextView.class);
        target.tvLowAwakeningTitle = Utils.findRequiredViewAsType(source, R.id.tv_low_awakening_title, "field 'tvLowAwakeningTitle'", TextView.class);
        target.tvAwakeningRatiosSettingTitle = Utils.findRequiredViewAsType(source, R.id.tv_awakening_ratios_setting_title, "field 'tvAwakeningRatiosSettingTitle'", TextView.class);
        target.tvAwakeningRatiosSettingText = Utils.findRequiredViewAsType(source, R.id.tv_awakening_ratios_setting_text, "field 'tvAwakeningRatiosSettingText'", TextView.class);
        target.ivAwakeningRatiosSettingRightLogo = Utils.findRequiredViewAsType(source, R.id.iv_awakening_ratios_setting_right_logo, "field 'ivAwakeningRatiosSettingRightLogo'", ImageView.class);
        target.lineBottom = Utils.findRequiredView(source, R.id.line_bottom, "field 'lineBottom'");
        // The commit button is typed as TextView, so the layout may use a TextView or any subclass
        // of it, such as Button, for this id.
        target.btnAwakeningCommit = Utils.findRequiredViewAsType(source, R.id.btn_awakening_commit, "field 'btnAwakeningCommit'", TextView.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
        target.tvPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_price_title, "field 'tvPriceTitle'", TextView.class);
        target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
        target.layoutScroll = Utils.findRequiredViewAsType(source, R.id.layout_scroll, "field 'layoutScroll'", ScrollView.class);
        // Both price inputs must be the app's IncludeHintEditTextView; a plain EditText at these
        // ids fails the type check.
        target.etHighAwakening = Utils.findRequiredViewAsType(source, R.id.et_high_awakening, "field 'etHighAwakening'", IncludeHintEditTextView.class);
        target.etLowAwakening = Utils.findRequiredViewAsType(source, R.id.et_low_awakening, "field 'etLowAwakening'", IncludeHintEditTextView.class);
    }

    @Override
    public void unbind() {
        // Reads the target into a local before clearing the field, so the nulling below still
        // reaches the activity after this binding has dropped its reference.
        PriceAwakeningActivity target = this.target;
        // A second call finds target null and throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field set in the constructor so the activity no longer holds the views; this
        // list must stay in step with the constructor.
        target.llSettingType = null;
        target.ivLeft = null;
        target.tvTitle = null;
        target.ivRight = null;
        target.llTop = null;
        target.mSwitch = null;
        target.lineTop = null;
        target.imgMarket = null;
        target.tvCurrencyName = null;
        target.tvExchangeType = null;
        target.llMarket = null;
        target.tvCurrentPrice = null;
        target.tvRate = null;
        target.llMarketInfo = null;
        target.lineCenterTop = null;
        target.tvOpenCodeTitle = null;
        target.tvAwakeningOpenCodeMoneyTitle = null;
        target.tvAwakeningOpenCodeMoneyValue = null;
        target.tvAwakeningOpenCodeUsedTitle = null;
        target.tvAwakeningOpenCodeUsedValue = null;
        target.lineCenterBottom = null;
        target.tvHighAwakeningTitle = null;
        target.tvLowAwakeningTitle = null;
        target.tvAwakeningRatiosSettingTitle = null;
        target.tvAwakeningRatiosSettingText = null;
        target.ivAwakeningRatiosSettingRightLogo = null;
        target.lineBottom = null;
        target.btnAwakeningCommit = null;
        target.mainLayout = null;
        target.tvPriceTitle = null;
        target.layoutBottom = null;
        target.layoutScroll = null;
        target.etHighAwakening = null;
        target.etLowAwakening = null;
    }
}
