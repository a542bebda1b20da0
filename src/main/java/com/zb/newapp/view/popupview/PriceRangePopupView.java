package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

/**
 * Fading popup whose content comes from popup_price_range. It passes zb_color_40000000 to d(),
 * where the other popups here pass zb_color_80000000.
 */
public class PriceRangePopupView extends BasePopupWindow {
    public PriceRangePopupView(Context context) {
        super(context);

        d(context.getResources().getColor(R.color.zb_color_40000000));
        f(false);
        e(true);
        h(false);
        i(false);
    }

    @Override
    public View h() {
        return a(R.layout.popup_price_range);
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
        // DensityUtil.adapt precedes super.p() so the superclass step runs on the adapted state.
        DensityUtil.adapt(this, b());
        super.p();
    }
}
