/*
 * Binds LoginActivity's view fields to the views under a given root by resource id, and clears
 * them again in unbind. The constructor fills each of the sixteen fields with
 * findRequiredViewAsType, which fails when a view is absent or of the wrong type and names the
 * field in its message. unbind works only once: a second call finds target null and throws.
 */
package com.zb.newapp.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.view.LoginEditTextLinearView;
import com.zb.newapp.view.edittext.EditTextWithDelete;

public class LoginActivity_ViewBinding implements Unbinder {
	/**
	 * Held from construction until unbind; null afterwards marks the bindings as already cleared.
	 */
	private LoginActivity target;

	/**
	 * Each quoted string is used only in the error text when its lookup fails, so it must name the
	 * field being assigned.
	 */
	public LoginActivity_ViewBinding(LoginActivity target, View source) {
		this.target = target;

		target.mImgBack = Utils.findRequiredViewAsType(source, R.id.img_head_back, "field 'mImgBack'", ImageView.class);
		target.mAEtNameLogin = Utils.findRequiredViewAsType(source, R.id.ed_name_login, "field 'mAEtNameLogin'", EditTextWithDelete.class);
		target.mLLCodeName = Utils.findRequiredViewAsType(source, R.id.ll_code_name, "field 'mLLCodeName'", LinearLayout.class);
		target.mLLNameLogin = Utils.findRequiredViewAsType(source, R.id.ll_name_login, "field 'mLLNameLogin'", LoginEditTextLinearView.class);
		target.mLLPwdLogin = Utils.findRequiredViewAsType(source, R.id.ll_pwd_login, "field 'mLLPwdLogin'", LoginEditTextLinearView.class);
		target.mCBLoginPwd = Utils.findRequiredViewAsType(source, R.id.cb_login_pwd, "field 'mCBLoginPwd'", CheckBox.class);
		target.mAEtPwdLogin = Utils.findRequiredViewAsType(source, R.id.ed_pwd_login, "field 'mAEtPwdLogin'", EditText.class);
		target.mTvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'mTvRegister'", TextView.class);
		target.mTvForget = Utils.findRequiredViewAsType(source, R.id.tv_forget, "field 'mTvForget'", TextView.class);
		target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
		target.mTvCountryCode = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'mTvCountryCode'", TextView.class);
		target.mIvPwdClear = Utils.findRequiredViewAsType(source, R.id.iv_pwd_clear, "field 'mIvPwdClear'", ImageView.class);
		target.mRlPwdClear = Utils.findRequiredViewAsType(source, R.id.rl_pwd_clear, "field 'mRlPwdClear'", RelativeLayout.class);
		target.mRlThirdTypeLogin = Utils.findRequiredViewAsType(source, R.id.rl_zb_third_type_login, "field 'mRlThirdTypeLogin'", RelativeLayout.class);
		target.mIvThirdTypeLogin = Utils.findRequiredViewAsType(source, R.id.iv_third_type_wx_login, "field 'mIvThirdTypeLogin'", ImageView.class);
		target.mIvTelegram = Utils.findRequiredViewAsType(source, R.id.iv_third_type_telegram, "field 'mIvTelegram'", ImageView.class);
	}

	@Override
	public void unbind() {
		// target is copied into a local before the field is nulled, so the view references can
		// still be cleared after the binding lets go of the activity.
		LoginActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mImgBack = null;
		target.mAEtNameLogin = null;
		target.mLLCodeName = null;
		target.mLLNameLogin = null;
		target.mLLPwdLogin = null;
		target.mCBLoginPwd = null;
		target.mAEtPwdLogin = null;
		target.mTvRegister = null;
		target.mTvForget = null;
		target.mBtnLogin = null;
		target.mTvCountryCode = null;
		target.mIvPwdClear = null;
		target.mRlPwdClear = null;
		target.mRlThirdTypeLogin = null;
		target.mIvThirdTypeLogin = null;
		target.mIvTelegram = null;
	}
}
