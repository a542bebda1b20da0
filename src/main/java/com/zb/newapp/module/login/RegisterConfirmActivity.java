/*
 * Second step of sign-up. It takes the values RegisterActivity placed in the Intent extras,
 * collects the verification code and submits registration. The watcher built in the constructor
 * enables the register button while the code field has text. initView wires the clicks and
 * registers this activity with the base class through setVerifyListener, setPhoneCallback and
 * setCancelCallback. isLoginPending checks the password and code, onFinished calls loginByCode
 * with the register type, and success returns RESULT_OK so the previous screen closes too. initApp
 * starts mCountDownTimer, whose ticks disable the resend link and show the remaining seconds.
 */
package com.zb.newapp.module.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zb.newapp.R;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.LoginEditTextLinearView;
import com.zb.newapp.view.popupview.CommonPopupView;

public class RegisterConfirmActivity extends BaseLoginActivity implements View.OnClickListener, LoginResultCallback,
        CodeCountdownListener, FinishListener {

    protected ImageView img_head_back;
    protected LoginEditTextLinearView mLLVerifyCode;
    protected TextView mTvGetVerifyCode;
    protected Button mBtnRegister;
    protected TextView mTvGetVerifyCodeHint;
    protected TextView mTvVerifyCodeGetWarm;
    protected EditText mEtVerifyCode;

    /**
     * Read from the "type" extra and passed to sendPhoneCode when a code is resent.
     */
    private String accountType = "1";

    /**
     * Read from the "registerType" extra and passed to loginByCode.
     */
    private String registerType = "1";//1为手机号注册,2为邮箱注册


    private TextWatcher codeWatcher;

    public RegisterConfirmActivity() {
        codeWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRegisterButton(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // Copies each hand-off value into the base-class fields, with the invite code landing in
        // loginToken. Without extras, the defaults above stay and the inherited fields are left
        // untouched.
        if (bundle != null) {
            password = bundle.getString("password");
            countryCode = bundle.getString("countryCode");
            encryptNumber = bundle.getString("mobileNumber");
            encryptEmail = bundle.getString("email");
            loginToken = bundle.getString("recommendCode");
            registerType = bundle.getString("registerType");
            accountType = bundle != null ? bundle.getString("type") : "1";
        }
    }

    @Override
    protected void initView() {
        img_head_back.setOnClickListener(this);
        mLLVerifyCode.setEditText(mEtVerifyCode);
        mEtVerifyCode.addTextChangedListener(codeWatcher);
        mTvGetVerifyCode.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mTvGetVerifyCodeHint.setOnClickListener(this);
        buildCaptchaConfiguration();
    }

    @Override
    protected void startLockScreen() {
        setContentView(R.layout.activity_register_confirm);
        ButterKnife.bind(this);
    }

    private void buildCaptchaConfiguration() {
        setVerifyListener(this);
        setPhoneCallback(this);
        setCancelCallback(this);
    }

    /**
     * Starts the inherited countdown right after the base setup, so onTick starts updating the
     * resend link at once.
     */
    @Override
    public void initApp() {
        super.initApp();
        mCountDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head_back:
                finish();
                break;
            case R.id.btn_register_confirm_done:
                checkRegisterState();
                break;
            case R.id.tv_register_confirm_get_verifycode:
                // Resends the verification code to the same account.
                initCaptchaListener();
                break;
            case R.id.tv_get_verifycode_hint:
                final CommonPopupView popupView = new CommonPopupView(this);
                popupView.setTitle(getResources().getString(R.string.user_verifycode_not_get_pop_title));
                popupView.getMessageView().setLineSpacing(0.6f, 1.5f);
                popupView.setMessage(getResources().getString(R.string.user_account_auth_verifycode_not_get_hint));
                popupView.getConfirmView().setText(getResources().getString(R.string.user_verifycode_not_get_pop_btn));
                popupView.getCancelView().setVisibility(View.GONE);
                popupView.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupView.dismiss();
                    }
                });
                popupView.showPopupWindow();
                break;
        }
    }

    /**
     * Keeps the phone number when present and clears the email. Otherwise it clears the country
     * code and number so only the email remains. Either way it then calls sendPhoneCode with the
     * account type.
     */
    private void initCaptchaListener() {

        if (!TextUtils.isEmpty(encryptNumber)) {
            encryptEmail = "";
            sendPhoneCode(accountType, "");
        } else {
            countryCode = "";
            encryptNumber = "";
            sendPhoneCode(accountType, "");
        }
    }


    @Override
    public boolean isCountingDown() {
        return true;
    }

    @Override
    public void onCountdownStart() {
        // Puts the resend link back into its enabled, red get-code state.
        mTvGetVerifyCode.setText(R.string.user_hqyzm);
        mTvGetVerifyCode.setEnabled(true);
        mTvGetVerifyCode.setTextColor(getResources().getColor(R.color.zb_color_red));
    }

    @Override
    public void onCountdownEnd() {
        // Appends the phone number to the send notice, or the email when no number is held.
        mTvVerifyCodeGetWarm.setText(getResources().getString(R.string.user_account_auth_verifycode_send_hint) + (TextUtils.isEmpty(encryptNumber) ? encryptEmail : encryptNumber));
        mTvVerifyCodeGetWarm.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows whole seconds through integer division, so 59999 ms displays as 59. The link stays
        // disabled and is greyed with the theme's hint colour.
        ThemeHelper helper = ThemeHelper.getInstance(context);
        mTvGetVerifyCode.setEnabled(false);
        mTvGetVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.user_maio));
        helper.applyTextColor(mTvGetVerifyCode, R.attr.custom_attr_hint_txt_color);
    }

    @Override
    public boolean isLoginPending() {
        if (TextUtils.isEmpty(password)) {
            showToastMessage(getString(R.string.user_dlmm_hint));
            return false;
        }
        dynamicCode = getTrimmedText(mEtVerifyCode);
        if (TextUtils.isEmpty(dynamicCode)) {
            showToastMessage(getString(R.string.user_account_auth_verifycode_input_hint));
            return false;
        }
        return true;
    }

    @Override
    public void onFinished() {
        loginByCode(registerType);
    }

    @Override
    public boolean success() {
        mBtnRegister.setEnabled(false);
        MessageHub.sendResume();
        setResult(RESULT_OK);
        finish();
        return true;
    }

    public void updateRegisterButton(CharSequence s) {
        // Enabled and fully opaque whenever the code field has text; disabled at 30% opacity when
        // it is empty.
        if (s.length() > 0) {
            mBtnRegister.setEnabled(true);
            mBtnRegister.setAlpha(1.0F);
        } else {
            mBtnRegister.setEnabled(false);
            mBtnRegister.setAlpha(0.3F);
        }
    }
}
