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
 * Fading popup whose content comes from popup_tip. It passes Gravity.CENTER to setPopupGravity() and true to
 * setOutSideDismiss.
 */
public class TipPopupView extends BasePopupWindow {
    public TipPopupView(Context context) {
        super(context);
        setContentView(onCreateContentView());

        setBackgroundColor(context.getResources().getColor(R.color.zb_color_80000000));
        setBlurBackgroundEnable(false);
        setBackPressEnable(false);
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(true);
        setOutSideTouchable(false);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_tip);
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
        // DensityUtil.adapt runs ahead of super.showPopupWindow(), so the superclass step sees the adapted
        // state.
        DensityUtil.adapt(this, getContext());
        super.showPopupWindow();
    }
}
