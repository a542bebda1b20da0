/*
 * Looks up each view of LoginConfirmActivity by id in the inflated layout, stores it in the
 * matching activity field, and clears those fields again on unbind. The constructor must run
 * before the activity touches any of these fields, and unbind may run only once per binding.
 */
package com.zb.newapp.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.view.LoginEditTextLinearView;

public class LoginConfirmActivity_ViewBinding implements Unbinder {
  private LoginConfirmActivity target;

  /**
   * Each lookup throws an IllegalStateException naming the quoted field when the id is missing or
   * the view has another class. Ids and field names differ in places, e.g. et_phone_verify_code
   * fills mEtPhoneVerifyCode and ed_yxyzm_login fills mEtEmailVerifyCode.
   */
  public LoginConfirmActivity_ViewBinding(LoginConfirmActivity target, View source) {
    this.target = target;

    target.img_head_back = Utils.findRequiredViewAsType(source, R.id.img_head_back, "field 'img_head_back'", ImageView.class);
    target.ll_dxyzm_login = Utils.findRequiredViewAsType(source, R.id.ll_dxyzm_login, "field 'll_dxyzm_login'", LoginEditTextLinearView.class);
    target.ll_yxyzm_login = Utils.findRequiredViewAsType(source, R.id.ll_yxyzm_login, "field 'll_yxyzm_login'", LoginEditTextLinearView.class);
    target.ll_ggyz_login = Utils.findRequiredViewAsType(source, R.id.ll_ggyz_login, "field 'll_ggyz_login'", LoginEditTextLinearView.class);
    target.mEtPhoneVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_phone_verify_code, "field 'mEtPhoneVerifyCode'", EditText.class);
    target.mEtEmailVerifyCode = Utils.findRequiredViewAsType(source, R.id.ed_yxyzm_login, "field 'mEtEmailVerifyCode'", EditText.class);
    target.mEtGoogleVerifyCode = Utils.findRequiredViewAsType(source, R.id.ed_ggyz_login, "field 'mEtGoogleVerifyCode'", EditText.class);
    target.bnt_dxyzm_login = Utils.findRequiredViewAsType(source, R.id.bnt_dxyzm_login, "field 'bnt_dxyzm_login'", TextView.class);
    target.bnt_yxyzm_login = Utils.findRequiredViewAsType(source, R.id.bnt_yxyzm_login, "field 'bnt_yxyzm_login'", TextView.class);
    target.bnt_ggyzm_login = Utils.findRequiredViewAsType(source, R.id.bnt_ggyzm_login, "field 'bnt_ggyzm_login'", TextView.class);
    target.mBtnAuthentication = Utils.findRequiredViewAsType(source, R.id.btn_authentication, "field 'mBtnAuthentication'", Button.class);
    target.mTvAuthHint = Utils.findRequiredViewAsType(source, R.id.tv_auth_warn_hint, "field 'mTvAuthHint'", TextView.class);
    target.mTvTitleHint = Utils.findRequiredViewAsType(source, R.id.tv_login_confirm_title_assist, "field 'mTvTitleHint'", TextView.class);
    target.mTvGoogleVerifyCodeHint = Utils.findRequiredViewAsType(source, R.id.tv_login_confirm_verifycode_google_hint, "field 'mTvGoogleVerifyCodeHint'", TextView.class);
    target.mTvVerifyCodeHint = Utils.findRequiredViewAsType(source, R.id.tv_login_confirm_verify_hint, "field 'mTvVerifyCodeHint'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginConfirmActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the activity no longer holds the views; using one
    // afterwards throws NullPointerException.
    target.img_head_back = null;
    target.ll_dxyzm_login = null;
    target.ll_yxyzm_login = null;
    target.ll_ggyz_login = null;
    target.mEtPhoneVerifyCode = null;
    target.mEtEmailVerifyCode = null;
    target.mEtGoogleVerifyCode = null;
    target.bnt_dxyzm_login = null;
    target.bnt_yxyzm_login = null;
    target.bnt_ggyzm_login = null;
    target.mBtnAuthentication = null;
    target.mTvAuthHint = null;
    target.mTvTitleHint = null;
    target.mTvGoogleVerifyCodeHint = null;
    target.mTvVerifyCodeHint = null;
  }
}
