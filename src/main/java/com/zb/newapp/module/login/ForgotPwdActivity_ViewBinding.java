/*
 * Binds ForgotPwdActivity's view fields to views in an inflated layout and clears them again. The
 * constructor looks up each view by resource ID and assigns it with a type check.
 * Utils.findRequiredViewAsType fails with an exception naming the field when a view is missing or
 * has the wrong type. unbind nulls every field and can succeed only once per binding.
 */
package com.zb.newapp.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.view.LoginEditTextLinearView;
import com.zb.newapp.view.edittext.EditTextWithDelete;

/**
 * Returned as an Unbinder, so callers can release the views without knowing the activity's fields.
 */
public class ForgotPwdActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set by the constructor and cleared by unbind, which uses the null to
   * detect a second call.
   */
  private ForgotPwdActivity target;

  /**
   * source is the root view searched. IDs and field names do not always match: mBtnResetPwd comes
   * from btn_reset_pwd_sure, and mEtPhoneNum from ed_reset_pwd_phone.
   */
  public ForgotPwdActivity_ViewBinding(ForgotPwdActivity target, View source) {
    this.target = target;

    target.img_head_back = Utils.findRequiredViewAsType(source, R.id.img_head_back, "field 'img_head_back'", ImageView.class);
    target.ll_name_login = Utils.findRequiredViewAsType(source, R.id.ll_name_login, "field 'll_name_login'", LoginEditTextLinearView.class);
    target.ll_ename_login = Utils.findRequiredViewAsType(source, R.id.ll_ename_login, "field 'll_ename_login'", LoginEditTextLinearView.class);
    target.ll_pwd_login = Utils.findRequiredViewAsType(source, R.id.ll_pwd_login, "field 'll_pwd_login'", LoginEditTextLinearView.class);
    target.ll_dxyzm_login = Utils.findRequiredViewAsType(source, R.id.ll_dxyzm_login, "field 'll_dxyzm_login'", LoginEditTextLinearView.class);
    target.ll_yxyzm_login = Utils.findRequiredViewAsType(source, R.id.ll_yxyzm_login, "field 'll_yxyzm_login'", LoginEditTextLinearView.class);
    target.ll_sfz_login = Utils.findRequiredViewAsType(source, R.id.ll_sfz_login, "field 'll_sfz_login'", LoginEditTextLinearView.class);
    target.tv_country_code = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'tv_country_code'", TextView.class);
    // These IDs are the ones the activity's onClick switches on, so renaming one means changing
    // both places.
    target.mTvSmsVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_reset_sms_verify_code, "field 'mTvSmsVerifyCode'", TextView.class);
    target.mTvEmailVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_reset_email_verify_code, "field 'mTvEmailVerifyCode'", TextView.class);
    target.mTvForgotChange = Utils.findRequiredViewAsType(source, R.id.tv_forgot_change, "field 'mTvForgotChange'", TextView.class);
    target.mBtnResetPwd = Utils.findRequiredViewAsType(source, R.id.btn_reset_pwd_sure, "field 'mBtnResetPwd'", Button.class);
    target.ll_code_name = Utils.findRequiredViewAsType(source, R.id.ll_code_name, "field 'll_code_name'", LinearLayout.class);
    target.cb_login_pwd = Utils.findRequiredViewAsType(source, R.id.cb_login_pwd, "field 'cb_login_pwd'", CheckBox.class);
    target.mEtPhoneNum = Utils.findRequiredViewAsType(source, R.id.ed_reset_pwd_phone, "field 'mEtPhoneNum'", EditTextWithDelete.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_reset_email, "field 'mEtEmail'", EditTextWithDelete.class);
    target.mEtLoginPwd = Utils.findRequiredViewAsType(source, R.id.et_reset_pwd_login, "field 'mEtLoginPwd'", EditText.class);
    target.mEtPhoneVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_reset_phone_verify_code, "field 'mEtPhoneVerifyCode'", EditText.class);
    target.mEtEmailVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_reset_email_verify_code, "field 'mEtEmailVerifyCode'", EditText.class);
    target.ed_sfz_login = Utils.findRequiredViewAsType(source, R.id.ed_sfz_login, "field 'ed_sfz_login'", EditTextWithDelete.class);
    // Spellings cross over here: ll_register_center reads R.id.ll_register_centre, while
    // ll_login_centre reads R.id.ll_login_center.
    target.ll_register_center = Utils.findRequiredViewAsType(source, R.id.ll_register_centre, "field 'll_register_center'", LinearLayout.class);
    target.ll_login_centre = Utils.findRequiredViewAsType(source, R.id.ll_login_center, "field 'll_login_centre'", LinearLayout.class);
    target.ll_login_zczhmm = Utils.findRequiredViewAsType(source, R.id.ll_login_zczhmm, "field 'll_login_zczhmm'", LinearLayout.class);
  }

  /**
   * Clears the reference before touching any field, so a second call throws IllegalStateException;
   * the fields cleared match the constructor's one for one.
   */
  @Override
  public void unbind() {
    ForgotPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here the activity's view fields are null, so anything that touches them, such as the
    // text watcher or onTick, must not run after bindings are cleared.
    target.img_head_back = null;
    target.ll_name_login = null;
    target.ll_ename_login = null;
    target.ll_pwd_login = null;
    target.ll_dxyzm_login = null;
    target.ll_yxyzm_login = null;
    target.ll_sfz_login = null;
    target.tv_country_code = null;
    target.mTvSmsVerifyCode = null;
    target.mTvEmailVerifyCode = null;
    target.mTvForgotChange = null;
    target.mBtnResetPwd = null;
    target.ll_code_name = null;
    target.cb_login_pwd = null;
    target.mEtPhoneNum = null;
    target.mEtEmail = null;
    target.mEtLoginPwd = null;
    target.mEtPhoneVerifyCode = null;
    target.mEtEmailVerifyCode = null;
    target.ed_sfz_login = null;
    target.ll_register_center = null;
    target.ll_login_centre = null;
    target.ll_login_zczhmm = null;
  }
}
