package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

/**
 * Fading confirmation popup whose content comes from popup_entrust_confirm, with fade_in to enter
 * and fade_out to exit.
 */
public class ConfirmPopupView extends BasePopupWindow {

    public ConfirmPopupView(Context context) {
        super(context);

        d(context.getResources().getColor(R.color.zb_color_80000000));
        f(false);
        f(false);
        e(true);
        h(false);
        i(false);
    }

    @Override
    public View h() {
        return a(R.layout.popup_entrust_confirm);
    }

    @Override
    protected Animation i() {
        return AnimationUtils.loadAnimation(b(), R.anim.fade_out);
    }

    @Override
    protected Animation k() {
        return AnimationUtils.loadAnimation(b(), R.anim.fade_in);
    }

    @Override
    public void p() {
        // DensityUtil.adapt must come before super.p() so the adaptation already holds when the
        // superclass step runs.
        DensityUtil.adapt(this, b());
        super.p();
    }
}
