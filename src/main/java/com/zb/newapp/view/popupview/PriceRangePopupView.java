package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

/**
 * Fading popup whose content comes from popup_price_range. It passes zb_color_40000000 to setBackgroundColor(),
 * where the other popups here pass zb_color_80000000.
 */
public class PriceRangePopupView extends BasePopupWindow {
    public PriceRangePopupView(Context context) {
        super(context);
        setContentView(onCreateContentView());

        setBackgroundColor(context.getResources().getColor(R.color.zb_color_40000000));
        setBlurBackgroundEnable(false);
        setBackPressEnable(true);
        setOutSideDismiss(false);
        setOutSideTouchable(false);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_price_range);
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
        // DensityUtil.adapt precedes super.showPopupWindow() so the superclass step runs on the adapted state.
        DensityUtil.adapt(this, getContext());
        super.showPopupWindow();
    }
}
