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
        setContentView(onCreateContentView());

        setBackgroundColor(context.getResources().getColor(R.color.zb_color_80000000));
        setBlurBackgroundEnable(false);
        setBackPressEnable(true);
        setAutoMirrorEnable(false);
        setAlignBackground(true);
        setOutSideDismiss(true);
        setOutSideTouchable(false);
    }

    @Override
    public void showPopupWindow(View anchor) {
        // DensityUtil.adapt runs before super.c(anchor), so the adaptation already holds when the
        // anchored step executes.
        DensityUtil.adapt(this, getContext());
        super.showPopupWindow(anchor);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_entrust_filter);
    }


    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
    }
}
