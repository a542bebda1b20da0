package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

/**
 * Fading popup whose content comes from popup_set_fund_passwd. It passes zb_color_80000000 to d()
 * and true to e().
 */
public class SetFundPasswdPopupView extends BasePopupWindow {
    public SetFundPasswdPopupView(Context context) {
        super(context);

        d(context.getResources().getColor(R.color.zb_color_80000000));
        f(false);
        e(true);
        h(false);
        i(false);
    }

    @Override
    public View h() {
        return a(R.layout.popup_set_fund_passwd);
    }


    @Override
    protected Animation i() {
        return AnimationUtils.loadAnimation(b(), R.anim.fade_out);
    }

    @Override
    protected Animation k() {
        return AnimationUtils.loadAnimation(b(), R.anim.fade_in);
    }

    @Override
    public void p() {
        // The adaptation is applied first, then super.p(); keep this order when editing.
        DensityUtil.adapt(this, b());
        super.p();
    }
}
