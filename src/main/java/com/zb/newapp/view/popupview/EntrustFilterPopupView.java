/*
 * Lets the user pick order filters in three radio groups, and isFilterChanged() reports whether
 * any group has left its default. Both an outside tap and the back key close the popup.
 */
package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.view.MyRadioGroup;

import razerdp.basepopup.BasePopupWindow;

/**
 * Fading filter popup whose content comes from popup_entrust_filter. It adapts density in
 * showPopupWindow(anchor) and leaves showPopupWindow() to the superclass.
 */
public class EntrustFilterPopupView extends BasePopupWindow {
    public EntrustFilterPopupView(Context context) {
        super(context);
        setContentView(onCreateContentView());

        setBackgroundColor(context.getResources().getColor(R.color.zb_color_80000000));
        setBlurBackgroundEnable(false);
        setBackPressEnable(true);
        setAutoMirrorEnable(false);
        setAlignBackground(true);
        // Outside taps dismiss the popup but are not passed to views beneath it.
        setOutSideDismiss(true);
        setOutSideTouchable(false);
    }

    @Override
    public void showPopupWindow(View anchor) {
        // DensityUtil.adapt runs before super.showPopupWindow(anchor), so the adaptation already holds when the
        // anchored step executes.
        DensityUtil.adapt(this, getContext());
        super.showPopupWindow(anchor);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_entrust_filter);
    }


    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
    }

    /**
     * 筛选条件是否不同于默认：每组的默认项为第一项（全部、限价委托），未选中也算默认
     */
    public boolean isFilterChanged() {
        // The three groups are looked up on every call, so the result reflects the checks at that
        // moment. An id missing from the layout would give null and a NullPointerException here.
        RadioGroup transactionType = findViewById(R.id.radio_group_transaction_type);
        MyRadioGroup orderStatus = findViewById(R.id.radio_group_order_status);
        MyRadioGroup orderType = findViewById(R.id.radio_group_entrust_order_type);
        // The tests are short-circuit ORs, so the first changed group decides. Example:
        // transaction type on rb_transaction_qb and order status unchecked (NO_ID) are both
        // default, so the result rests on the third test; an order type other than
        // rb_entrust_order_type_xjwt makes it true.
        return isChanged(transactionType.getCheckedRadioButtonId(), R.id.rb_transaction_qb)
                || isChanged(orderStatus.getCheckedRadioButtonId(), R.id.rb_status_qb)
                || isChanged(orderType.getCheckedRadioButtonId(), R.id.rb_entrust_order_type_xjwt);
    }

    /**
     * Returns true only when a button is checked and it differs from defaultId. View.NO_ID, which
     * a group reports when nothing is checked, counts as the default.
     */
    private static boolean isChanged(int checkedId, int defaultId) {
        return checkedId != View.NO_ID && checkedId != defaultId;
    }
}
