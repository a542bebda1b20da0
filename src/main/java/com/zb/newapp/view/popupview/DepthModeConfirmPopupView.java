package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

/**
 * Fading popup whose content comes from popup_depth_mode_confirm. It passes zb_color_80000000 to
 * d() and false to e().
 */
public class DepthModeConfirmPopupView extends BasePopupWindow {
    public DepthModeConfirmPopupView(Context context) {
        super(context);

        d(context.getResources().getColor(R.color.zb_color_80000000));
        f(false);
        e(false);
        h(false);
        i(false);
    }

    @Override
    public View h() {
        return a(R.layout.popup_depth_mode_confirm);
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
        // The density adaptation is applied first, then super.p(); keep this order when changing
        // the method.
        DensityUtil.adapt(this, b());
        super.p();
    }
}
