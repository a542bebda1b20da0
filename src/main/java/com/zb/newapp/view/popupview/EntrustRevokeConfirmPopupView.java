package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

/**
 * Fading popup whose content comes from popup_entrust_revoke_confirm. Its constructor makes the
 * same calls as EntrustFilterPopupView, but density adaptation is done in p().
 */
public class EntrustRevokeConfirmPopupView extends BasePopupWindow {
    public EntrustRevokeConfirmPopupView(Context context) {
        super(context);

        d(context.getResources().getColor(R.color.zb_color_80000000));
        f(false);
        e(true);
        l(false);
        b(true);
        h(true);
        i(false);
    }

    @Override
    public View h() {
        return a(R.layout.popup_entrust_revoke_confirm);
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
