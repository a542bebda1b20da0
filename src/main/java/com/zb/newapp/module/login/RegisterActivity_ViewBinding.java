/*
 * Connects RegisterActivity's view fields to the views under a given root, and clears those
 * references again. The constructor looks up each id with ButterKnife's Utils helpers and stores
 * the result in the activity's protected fields. The description string passed with each lookup
 * names the field in the error raised when the view is missing or of the wrong class. unbind nulls
 * the same fields and the stored target, so calling it twice throws IllegalStateException.
 */
package com.zb.newapp.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.view.LoginEditTextLinearView;
import com.zb.newapp.view.edittext.EditTextWithDelete;

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; the null check in unbind relies on this.
     */
    private RegisterActivity target;

    /**
     * Every view must exist in source under the listed id. Several ids differ from the field names
     * they fill, for example R.id.ll_email_register fills mLlEmail and
     * R.id.ed_register_invite_code fills ed_yqm_login.
     */
    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        this.target = target;

        target.img_head_back = Utils.findRequiredViewAsType(source, R.id.img_head_back, "field 'img_head_back'", ImageView.class);
        target.ll_name_login = Utils.findRequiredViewAsType(source, R.id.ll_name_login, "field 'll_name_login'", LoginEditTextLinearView.class);
        target.mLlEmail = Utils.findRequiredViewAsType(source, R.id.ll_email_register, "field 'mLlEmail'", LoginEditTextLinearView.class);
        target.ll_pwd_login = Utils.findRequiredViewAsType(source, R.id.ll_pwd_login, "field 'll_pwd_login'", LoginEditTextLinearView.class);
        target.mLLInviteCode = Utils.findRequiredViewAsType(source, R.id.ll_yqm_login, "field 'mLLInviteCode'", LoginEditTextLinearView.class);
        target.tv_login_protocol = Utils.findRequiredViewAsType(source, R.id.tv_login_protocol, "field 'tv_login_protocol'", TextView.class);
        target.tv_country_code = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'tv_country_code'", TextView.class);
        target.mVInviteShow = Utils.findRequiredViewAsType(source, R.id.iv_register_invite_show, "field 'mVInviteShow'", ImageView.class);
        target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mBtnNext'", Button.class);
        target.ll_code_name = Utils.findRequiredViewAsType(source, R.id.ll_code_name, "field 'll_code_name'", LinearLayout.class);
        target.cb_login_pwd = Utils.findRequiredViewAsType(source, R.id.cb_login_pwd, "field 'cb_login_pwd'", CheckBox.class);
        target.radio_group_login = Utils.findRequiredViewAsType(source, R.id.radio_group_login, "field 'radio_group_login'", RadioGroup.class);
        target.radio_button_sjzc = Utils.findRequiredViewAsType(source, R.id.radio_button_sjzc, "field 'radio_button_sjzc'", RadioButton.class);
        target.radio_button_yxzc = Utils.findRequiredViewAsType(source, R.id.radio_button_yxzc, "field 'radio_button_yxzc'", RadioButton.class);
        target.mEtPhoneNum = Utils.findRequiredViewAsType(source, R.id.ed_register_phone, "field 'mEtPhoneNum'", EditTextWithDelete.class);
        target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.ed_register_email, "field 'mEtEmail'", EditTextWithDelete.class);
        target.mEtRegisterPwd = Utils.findRequiredViewAsType(source, R.id.ed_register_pwd, "field 'mEtRegisterPwd'", EditText.class);
        target.mTvRegisterTypeHint = Utils.findRequiredViewAsType(source, R.id.tv_register_type_hint, "field 'mTvRegisterTypeHint'", TextView.class);
        target.ed_yqm_login = Utils.findRequiredViewAsType(source, R.id.ed_register_invite_code, "field 'ed_yqm_login'", EditTextWithDelete.class);
        target.ll_login_protocol = Utils.findRequiredViewAsType(source, R.id.ll_login_protocol, "field 'll_login_protocol'", LinearLayout.class);
        // Looked up without a type check, because the field is declared as a plain View.
        target.ll_register_center = Utils.findRequiredView(source, R.id.ll_register_centre, "field 'll_register_center'");
        target.ll_login_centre = Utils.findRequiredViewAsType(source, R.id.ll_login_center, "field 'll_login_centre'", LinearLayout.class);
        target.mTvInputPwdHint = Utils.findRequiredViewAsType(source, R.id.tv_input_pwd_hint, "field 'mTvInputPwdHint'", TextView.class);
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so this binding no longer reaches the activity afterwards.
        this.target = null;

        target.img_head_back = null;
        target.ll_name_login = null;
        target.mLlEmail = null;
        target.ll_pwd_login = null;
        target.mLLInviteCode = null;
        target.tv_login_protocol = null;
        target.tv_country_code = null;
        target.mVInviteShow = null;
        target.mBtnNext = null;
        target.ll_code_name = null;
        target.cb_login_pwd = null;
        target.radio_group_login = null;
        target.radio_button_sjzc = null;
        target.radio_button_yxzc = null;
        target.mEtPhoneNum = null;
        target.mEtEmail = null;
        target.mEtRegisterPwd = null;
        target.mTvRegisterTypeHint = null;
        target.ed_yqm_login = null;
        target.ll_login_protocol = null;
        target.ll_register_center = null;
        target.ll_login_centre = null;
        target.mTvInputPwdHint = null;
    }
}
