/*
 * Connects LiveauthResultActivity's view fields to the inflated layout. The constructor looks each
 * view up by id in source and assigns it to the target, and unbind clears the fields again.
 */
package com.zb.newapp.module.liveness;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;

public class LiveauthResultActivity_ViewBinding implements Unbinder {
    private LiveauthResultActivity target;

    public LiveauthResultActivity_ViewBinding(LiveauthResultActivity target, View source) {
        this.target = target;

        target.mIvResultImg = Utils.findRequiredViewAsType(source, R.id.iv_liveauth_result_img, "field 'mIvResultImg'", ImageView.class);
        target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btn_next_operate, "field 'mBtnNext'", Button.class);
        target.mTvResultTxt = Utils.findRequiredViewAsType(source, R.id.tv_liveauth_result_txt, "field 'mTvResultTxt'", TextView.class);
        target.mTvReasonTxt = Utils.findRequiredViewAsType(source, R.id.tv_liveauth_result_reason_hint, "field 'mTvReasonTxt'", TextView.class);
        // The close view is bound to R.id.img_head_close, the same id the activity's onClick
        // switches on to finish.
        target.mBtnBack = Utils.findRequiredView(source, R.id.img_head_close, "field 'mBtnBack'");
    }

    @Override
    public void unbind() {
        LiveauthResultActivity target = this.target;
        // A second unbind finds target already null and throws, so the bindings can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvResultImg = null;
        target.mBtnNext = null;
        target.mTvResultTxt = null;
        target.mTvReasonTxt = null;
        target.mBtnBack = null;
    }
}
