/*
 * Copies seven views of a RegisterConfirmActivity into its fields by layout id, and later sets
 * them back to null. All lookups run in the constructor, so the activity's fields are usable as
 * soon as the binding exists. unbind() releases them and may run only once per binding.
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

public class RegisterConfirmActivity_ViewBinding implements Unbinder {
  private RegisterConfirmActivity target;

  /**
   * Each lookup is required: Butterknife's findRequiredViewAsType throws if the id is absent or
   * the view has another type, and names the field in its message.
   */
  public RegisterConfirmActivity_ViewBinding(RegisterConfirmActivity target, View source) {
    this.target = target;

    target.img_head_back = Utils.findRequiredViewAsType(source, R.id.img_head_back, "field 'img_head_back'", ImageView.class);
    target.mLLVerifyCode = Utils.findRequiredViewAsType(source, R.id.ll_register_confirm_verify, "field 'mLLVerifyCode'", LoginEditTextLinearView.class);
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_register_confirm_verify_code, "field 'mEtVerifyCode'", EditText.class);
    target.mTvGetVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_register_confirm_get_verifycode, "field 'mTvGetVerifyCode'", TextView.class);
    target.mBtnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register_confirm_done, "field 'mBtnRegister'", Button.class);
    target.mTvGetVerifyCodeHint = Utils.findRequiredViewAsType(source, R.id.tv_get_verifycode_hint, "field 'mTvGetVerifyCodeHint'", TextView.class);
    target.mTvVerifyCodeGetWarm = Utils.findRequiredViewAsType(source, R.id.tv_register_verifycode_get_warm, "field 'mTvVerifyCodeGetWarm'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterConfirmActivity target = this.target;
    // target is cleared before the fields, so a second unbind() finds null and throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_head_back = null;
    target.mLLVerifyCode = null;
    target.mEtVerifyCode = null;
    target.mTvGetVerifyCode = null;
    target.mBtnRegister = null;
    target.mTvGetVerifyCodeHint = null;
    target.mTvVerifyCodeGetWarm = null;
  }
}
