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
 * Popup that passes Gravity.BOTTOM to setPopupGravity() and takes its content from
 * popup_trans_bottom_menu_layout; it uses bottom_pop_up_in to enter and bottom_pop_up_out to exit.
 */
public class BottomPopupView extends BasePopupWindow {
    public BottomPopupView(Context context) {
        super(context);
        setContentView(onCreateContentView());

        setBackgroundColor(context.getResources().getColor(R.color.zb_color_80000000));
        setBlurBackgroundEnable(false);
        setPopupGravity(Gravity.BOTTOM);
        setOutSideDismiss(true);
        setOutSideTouchable(false);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_trans_bottom_menu_layout);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.bottom_pop_up_out);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.bottom_pop_up_in);
    }

    @Override
    public void showPopupWindow() {
        // DensityUtil.adapt runs before super.showPopupWindow(), so the adaptation is already in place when the
        // superclass step executes.
        DensityUtil.adapt(this, getContext());
        super.showPopupWindow();
    }
}
