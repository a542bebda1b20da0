/*
 * Connects LivenessGuideActivity's two view fields to the layout by id and clears them in unbind;
 * a second unbind throws IllegalStateException.
 */
package com.zb.newapp.module.liveness;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;

public class LivenessGuideActivity_ViewBinding implements Unbinder {
    private LivenessGuideActivity target;

    public LivenessGuideActivity_ViewBinding(LivenessGuideActivity target, View source) {
        this.target = target;

        // These ids are the ones the guide's onClick switches on, so each click reaches its case.
        target.mBtnStartAuth = Utils.findRequiredView(source, R.id.btn_goto_liveness_auth, "field 'mBtnStartAuth'");
        target.mBtnBack = Utils.findRequiredView(source, R.id.img_head_back, "field 'mBtnBack'");
    }

    @Override
    public void unbind() {
        LivenessGuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnStartAuth = null;
        target.mBtnBack = null;
    }
}
