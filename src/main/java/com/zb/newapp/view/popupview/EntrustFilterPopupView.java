package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

/**
 * Fading filter popup whose content comes from popup_entrust_filter. It adapts density in
 * c(anchor) and leaves p() to the superclass.
 */
public class EntrustFilterPopupView extends BasePopupWindow {
    public EntrustFilterPopupView(Context context) {
        super(context);

        d(context.getResources().getColor(R.color.zb_color_80000000));
        f(false);
        e(true);
        l(false);
        b(true);
        h(true);
        i(false);
    }

    @Override
    public void c(View anchor) {
        // DensityUtil.adapt runs before super.c(anchor), so the adaptation already holds when the
        // anchored step executes.
        DensityUtil.adapt(this, b());
        super.c(anchor);
    }

    @Override
    public View h() {
        return a(R.layout.popup_entrust_filter);
    }


    @Override
    protected Animation i() {
        return AnimationUtils.loadAnimation(b(), R.anim.fade_out);
    }

    @Override
    protected Animation k() {
        return AnimationUtils.loadAnimation(b(), R.anim.fade_in);
    }
}
