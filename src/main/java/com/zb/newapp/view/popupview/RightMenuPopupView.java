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
 * Popup that passes Gravity.RIGHT | Gravity.TOP to m() and takes its content from
 * popup_trans_right_menu_layout, with right_top_in and right_top_out animations.
 */
public class RightMenuPopupView extends BasePopupWindow {
    public RightMenuPopupView(Context context) {
        super(context);

        d(context.getResources().getColor(R.color.zb_color_80000000));
        m(Gravity.RIGHT | Gravity.TOP);
        j(false);
        h(true);
        i(false);
    }

    @Override
    public void c(View anchor) {
        // Density is adapted in both c(anchor) and p(), each time before the matching superclass
        // call.
        DensityUtil.adapt(this, b());
        super.c(anchor);
    }

    @Override
    public View h() {
        return a(R.layout.popup_trans_right_menu_layout);
    }

    @Override
    protected Animation i() {
        return AnimationUtils.loadAnimation(b(), R.anim.right_top_out);
    }

    @Override
    protected Animation k() {
        return AnimationUtils.loadAnimation(b(), R.anim.right_top_in);
    }

    @Override
    public void p() {
        DensityUtil.adapt(this, b());
        super.p();
    }
}
