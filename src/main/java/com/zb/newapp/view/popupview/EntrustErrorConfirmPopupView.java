package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

/**
 * Fading popup whose content comes from popup_entrust_error_confirm. It passes zb_color_80000000
 * to setBackgroundColor() and false to isShowing().
 */
public class EntrustErrorConfirmPopupView extends BasePopupWindow {
    public EntrustErrorConfirmPopupView(Context context) {
        super(context);
        setContentView(onCreateContentView());

        setBackgroundColor(context.getResources().getColor(R.color.zb_color_80000000));
        setBlurBackgroundEnable(false);
        setBackPressEnable(false);
        setOutSideDismiss(false);
        setOutSideTouchable(false);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_entrust_error_confirm);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
    }

    @Override
    public void showPopupWindow() {
        // The adaptation is done before super.showPopupWindow(); moving it after would let the superclass step
        // run unadapted.
        DensityUtil.adapt(this, getContext());
        super.showPopupWindow();
    }

}
