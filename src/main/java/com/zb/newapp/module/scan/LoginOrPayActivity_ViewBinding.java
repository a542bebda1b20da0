/*
 * Connects LoginOrPayActivity's view fields to views in its layout and releases them again. The
 * constructor looks up each view by id under the given root, checks its type and assigns it to the
 * matching field. It fails with an exception naming the field if a required view is absent or of
 * the wrong type. unbind sets every field it bound back to null and drops the activity reference,
 * so it can run only once per binding.
 */
package com.zb.newapp.module.scan;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;

public class LoginOrPayActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a second unbind call is detected.
     */
    private LoginOrPayActivity target;

    /**
     * Must run after the activity's content view exists, because every lookup is required and
     * fails when an id is missing. mVHeadBack is only looked up as a plain View, while the others
     * are checked against their declared types.
     */
    public LoginOrPayActivity_ViewBinding(LoginOrPayActivity loginOrPayActivity, View view) {
        this.target = loginOrPayActivity;
        loginOrPayActivity.mTvHeadTitle = Utils.findRequiredViewAsType(view, R.id.tv_head_title, "field 'mTvHeadTitle'", TextView.class);
        loginOrPayActivity.mVHeadBack = Utils.findRequiredView(view, R.id.img_head_back, "field 'mVHeadBack'");
        loginOrPayActivity.mIvHeadScan = Utils.findRequiredViewAsType(view, R.id.btn_head_scan, "field 'mIvHeadScan'", ImageView.class);
        loginOrPayActivity.mListview = Utils.findRequiredViewAsType(view, R.id.listview, "field 'mListview'", ListView.class);
        loginOrPayActivity.mTvQRCodeContent = Utils.findRequiredViewAsType(view, R.id.tv_home_content, "field 'mTvQRCodeContent'", TextView.class);
        loginOrPayActivity.mBtnConfirmLogin = Utils.findRequiredViewAsType(view, R.id.bnt_home_qrdl, "field 'mBtnConfirmLogin'", Button.class);
        loginOrPayActivity.mBtnLoginNow = Utils.findRequiredViewAsType(view, R.id.bnt_home_ljdl, "field 'mBtnLoginNow'", Button.class);
        loginOrPayActivity.mTvCancel = Utils.findRequiredViewAsType(view, R.id.tv_home_cancel, "field 'mTvCancel'", TextView.class);
        loginOrPayActivity.mLlLoginUI = Utils.findRequiredViewAsType(view, R.id.ll_home_dl, "field 'mLlLoginUI'", LinearLayout.class);
        loginOrPayActivity.mLlNotQRLogin = Utils.findRequiredViewAsType(view, R.id.ll_home_zf, "field 'mLlNotQRLogin'", LinearLayout.class);
        loginOrPayActivity.mLlAppNotLogin = Utils.findRequiredViewAsType(view, R.id.ll_home_zf_mydl, "field 'mLlAppNotLogin'", LinearLayout.class);
        loginOrPayActivity.mLlQRCodeRecommend = Utils.findRequiredViewAsType(view, R.id.ll_home_zf_yjdl, "field 'mLlQRCodeRecommend'", LinearLayout.class);
        loginOrPayActivity.mLlRoot = Utils.findRequiredViewAsType(view, R.id.ll_login_or_pay_root, "field 'mLlRoot'", LinearLayout.class);
        loginOrPayActivity.mRlQRcodeResult = Utils.findRequiredViewAsType(view, R.id.rl_qr_code_result, "field 'mRlQRcodeResult'", RelativeLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        LoginOrPayActivity loginOrPayActivity = this.target;
        if (loginOrPayActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        loginOrPayActivity.mTvHeadTitle = null;
        loginOrPayActivity.mVHeadBack = null;
        loginOrPayActivity.mIvHeadScan = null;
        loginOrPayActivity.mListview = null;
        loginOrPayActivity.mTvQRCodeContent = null;
        loginOrPayActivity.mBtnConfirmLogin = null;
        loginOrPayActivity.mBtnLoginNow = null;
        loginOrPayActivity.mTvCancel = null;
        loginOrPayActivity.mLlLoginUI = null;
        loginOrPayActivity.mLlNotQRLogin = null;
        loginOrPayActivity.mLlAppNotLogin = null;
        loginOrPayActivity.mLlQRCodeRecommend = null;
        loginOrPayActivity.mLlRoot = null;
        loginOrPayActivity.mRlQRcodeResult = null;
    }
}
