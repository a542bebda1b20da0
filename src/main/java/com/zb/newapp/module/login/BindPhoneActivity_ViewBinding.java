/*
 * Connects the seven view fields of BindPhoneActivity to views under a source view, and releases
 * them on unbind. The constructor finds each view by id through Butter Knife's Utils, which checks
 * that the view exists and has the given class and puts the quoted field name in its error. The
 * fields stay set until unbind, which clears the target reference first and then each field.
 */
package com.zb.newapp.module.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.view.edittext.EditTextWithDelete;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null afterwards marks the bindings as cleared.
   */
  private BindPhoneActivity target;

  public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
    this.target = target;

    target.mImgBack = Utils.findRequiredViewAsType(source, R.id.img_head_back, "field 'mImgBack'", ImageView.class);
    target.mLlCodeName = Utils.findRequiredViewAsType(source, R.id.ll_code_name, "field 'mLlCodeName'", LinearLayout.class);
    // The view at this id must be an EditTextWithDelete, not only an EditText, or the lookup
    // fails.
    target.mEtwdPhoneNum = Utils.findRequiredViewAsType(source, R.id.ed_bind_phone_num, "field 'mEtwdPhoneNum'", EditTextWithDelete.class);
    target.mEtPhoneVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_bind_phone_verify_code, "field 'mEtPhoneVerifyCode'", EditText.class);
    target.mTvGetSmsVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_bind_sms_verify_code, "field 'mTvGetSmsVerifyCode'", TextView.class);
    target.mBtnBindPhone = Utils.findRequiredViewAsType(source, R.id.btn_bind_phone, "field 'mBtnBindPhone'", TextView.class);
    target.tv_country_code = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'tv_country_code'", TextView.class);
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgBack = null;
    target.mLlCodeName = null;
    target.mEtwdPhoneNum = null;
    target.mEtPhoneVerifyCode = null;
    target.mTvGetSmsVerifyCode = null;
    target.mBtnBindPhone = null;
    target.tv_country_code = null;
  }
}
