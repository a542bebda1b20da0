package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

/**
 * Fading popup whose content comes from popup_set_fund_passwd. It passes zb_color_80000000 to setBackgroundColor()
 * and true to isShowing().
 */
public class SetFundPasswdPopupView extends BasePopupWindow {
    public SetFundPasswdPopupView(Context context) {
        super(context);
        setContentView(onCreateContentView());

        setBackgroundColor(context.getResources().getColor(R.color.zb_color_80000000));
        setBlurBackgroundEnable(false);
        setBackPressEnable(true);
        setOutSideDismiss(false);
        setOutSideTouchable(false);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_set_fund_passwd);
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
        // The adaptation is applied first, then super.showPopupWindow(); keep this order when editing.
        DensityUtil.adapt(this, getContext());
        super.showPopupWindow();
    }
}
