/*
 * Shows a guide screen from popup_guide_market that slides in with bottom_pop_up_in2 and out with
 * bottom_pop_up_out2 over a zb_color_80000000 backdrop. Back press and outside taps are both
 * disabled, so the popup stays up until dismiss() is called.
 */
package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

public class GuideMarketPopupView extends BasePopupWindow {
    public GuideMarketPopupView(Context context) {
        super(context);
        setContentView(onCreateContentView());

        setBackgroundColor(context.getResources().getColor(R.color.zb_color_80000000));
        setBlurBackgroundEnable(false);
        setBackPressEnable(false);
        setOutSideDismiss(false);
        setOutSideTouchable(false);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_guide_market);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.bottom_pop_up_out2);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.bottom_pop_up_in2);
    }

    @Override
    public void showPopupWindow() {
        // DensityUtil.adapt runs before super.showPopupWindow(), so the superclass step sees the adapted state.
        DensityUtil.adapt(this, getContext());
        // Unlike GuideOtcPopupView, this class adapts density before every plain show.
        super.showPopupWindow();
    }
}
