package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

/**
 * Guide popup whose content comes from popup_guide_market, animated with bottom_pop_up_in2 and
 * bottom_pop_up_out2.
 */
public class GuideMarketPopupView extends BasePopupWindow {
    public GuideMarketPopupView(Context context) {
        super(context);

        d(context.getResources().getColor(R.color.zb_color_80000000));
        f(false);
        e(false);
        h(false);
        i(false);
    }

    @Override
    public View h() {
        return a(R.layout.popup_guide_market);
    }

    @Override
    protected Animation i() {
        return AnimationUtils.loadAnimation(b(), R.anim.bottom_pop_up_out2);
    }

    @Override
    protected Animation k() {
        return AnimationUtils.loadAnimation(b(), R.anim.bottom_pop_up_in2);
    }

    @Override
    public void p() {
        // DensityUtil.adapt runs before super.p(), so the superclass step sees the adapted state.
        DensityUtil.adapt(this, b());
        super.p();
    }
}
