package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

/**
 * Popup that passes Gravity.BOTTOM to m() and takes its content from
 * popup_trans_bottom_menu_layout; it uses bottom_pop_up_in to enter and bottom_pop_up_out to exit.
 */
public class BottomPopupView extends BasePopupWindow {
    public BottomPopupView(Context context) {
        super(context);

        d(context.getResources().getColor(R.color.zb_color_80000000));
        f(false);
        m(Gravity.BOTTOM);
        h(true);
        i(false);
    }

    @Override
    public View h() {
        return a(R.layout.popup_trans_bottom_menu_layout);
    }

    @Override
    protected Animation i() {
        return AnimationUtils.loadAnimation(b(), R.anim.bottom_pop_up_out);
    }

    @Override
    protected Animation k() {
        return AnimationUtils.loadAnimation(b(), R.anim.bottom_pop_up_in);
    }

    @Override
    public void p() {
        // DensityUtil.adapt runs before super.p(), so the adaptation is already in place when the
        // superclass step executes.
        DensityUtil.adapt(this, b());
        super.p();
    }
}
