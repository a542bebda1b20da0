package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

/**
 * Fading popup whose content comes from popup_entrust_auto_confirm. It passes zb_color_80000000 to
 * setBackgroundColor() and false to isShowing().
 */
public class EntrustAutoConfirmPopupView extends BasePopupWindow {
    public EntrustAutoConfirmPopupView(Context context) {
        super(context);
        setContentView(onCreateContentView());

        setBackgroundColor(context.getResources().getColor(R.color.zb_color_80000000));
        setBlurBackgroundEnable(false);
        setBackPressEnable(false);
        setOutSideDismiss(false);
        setOutSideTouchable(false);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_entrust_auto_confirm);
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
