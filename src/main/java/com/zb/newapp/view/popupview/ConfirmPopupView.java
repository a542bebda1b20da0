/*
 * Builds a modal confirmation popup from popup_entrust_confirm. The constructor inflates the
 * layout, dims the backdrop with zb_color_80000000 and configures dismissal. showPopupWindow()
 * then adapts density before the superclass shows the popup with the fade_in and fade_out
 * animations.
 */
package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

public class ConfirmPopupView extends BasePopupWindow {

    public ConfirmPopupView(Context context) {
        super(context);
        // setContentView() receives the view made by onCreateContentView(), so the layout is
        // inflated once per instance, inside the constructor.
        setContentView(onCreateContentView());

        setBackgroundColor(context.getResources().getColor(R.color.zb_color_80000000));
        setBlurBackgroundEnable(false);
        setBlurBackgroundEnable(false);
        setBackPressEnable(true);
        // Outside taps neither dismiss the popup nor reach views beneath it, so the back key
        // enabled above is the only user dismissal this constructor sets up.
        setOutSideDismiss(false);
        setOutSideTouchable(false);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_entrust_confirm);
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
        // DensityUtil.adapt must come before super.showPopupWindow() so the adaptation already holds when the
        // superclass step runs.
        DensityUtil.adapt(this, getContext());
        super.showPopupWindow();
    }
}
