package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

/**
 * Popup whose content comes from popup_entrust_fund_password_confirm. It uses bottom_pop_up_in2
 * and bottom_pop_up_out2 instead of fades, and also calls setAdjustInputMethod(true).
 */
public class EntrustFundPasswordConfirmPopupView extends BasePopupWindow {
    public EntrustFundPasswordConfirmPopupView(Context context) {
        super(context);
        setContentView(onCreateContentView());

        setBackgroundColor(context.getResources().getColor(R.color.zb_color_80000000));
        setBlurBackgroundEnable(false);
        setBackPressEnable(false);
        setOutSideDismiss(false);
        setOutSideTouchable(false);
        setAdjustInputMethod(true);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_entrust_fund_password_confirm);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.bottom_pop_up_out2);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.bottom_pop_up_in2);
    }

    @Override
    public void showPopupWindow() {
        // DensityUtil.adapt has to precede super.showPopupWindow() so the superclass step runs on the adapted
        // state.
        DensityUtil.adapt(this, getContext());
        super.showPopupWindow();
    }
}
