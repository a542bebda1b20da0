/*
 * Drives a password-reset screen where the user proves ownership of either a phone number or an
 * email address with a one-time code, then enters a new password and an optional ID number and
 * submits. verifyType decides which pair of input rows is visible, which fields the checks read
 * and which code button is updated, and the switch link flips it and re-runs initCaptchaListener.
 * The interface hooks carry the flow. isCountingDown and isLoginPending validate the inputs and
 * copy them into inherited fields, onTick and onCountdownStart drive the active code button, and
 * success closes the screen. The country code starts from the saved login_code setting and is
 * replaced by a sticky event posted from the country picker.
 */
package com.zb.newapp.module.login;

import android.Manifest;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zb.newapp.R;
import com.zb.newapp.entity.CountryInfo;
import com.zb.newapp.module.login.country.MentionTokenizer;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ThemeHelper;
import com.zb.newapp.view.LoginEditTextLinearView;
import com.zb.newapp.view.edittext.EditTextWithDelete;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ForgotPwdActivity extends BaseLoginActivity implements View.OnClickListener, LoginResultCallback, CodeCountdownListener, FinishListener {

    protected ImageView img_head_back;

    protected LoginEditTextLinearView ll_name_login;//手机号
    protected LoginEditTextLinearView ll_ename_login;//邮箱
    protected LoginEditTextLinearView ll_pwd_login;//密码
    protected LoginEditTextLinearView ll_dxyzm_login;//短信验证码
    protected LoginEditTextLinearView ll_yxyzm_login;//邮箱验证码
    protected LoginEditTextLinearView ll_sfz_login;//身份证

    protected TextView tv_country_code;//手机号前面的国家代码

    protected TextView mTvSmsVerifyCode;//手机号验证码
    protected TextView mTvEmailVerifyCode;//邮箱验证码
    protected TextView mTvForgotChange;
    protected Button mBtnResetPwd;

    protected LinearLayout ll_code_name;//国家代码

    protected CheckBox cb_login_pwd;//密码显示开关

    protected EditTextWithDelete mEtPhoneNum;
    protected EditTextWithDelete mEtEmail;
    protected EditText mEtLoginPwd;
    protected EditText mEtPhoneVerifyCode;
    protected EditText mEtEmailVerifyCode;
    protected EditTextWithDelete ed_sfz_login;

    protected LinearLayout ll_register_center;//用户名，邮箱等注册部分
    protected LinearLayout ll_login_centre;//登录共同部分

    protected LinearLayout ll_login_zczhmm;//注册，找回密码 邮箱切换

    // [判断是验证邮箱还是手机]
    private VerifyType verifyType = VerifyType.PHONE;
    // [证件号码]
    private String idCardNo = "";

    /**
     * Selects the phone or email branch everywhere in this class; the default is PHONE, so the
     * phone rows show first.
     */
    enum VerifyType {
        PHONE, EMAIL
    }

    /* 提交按钮状态改变 */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Every edit to any of the five watched fields reruns the button check with the edited
        // text; the ID number field has no watcher, so it never changes the button.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitState(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Registers this activity for three callbacks at once; initView calls it last, after all views
     * have listeners.
     */
    private void buildCaptchaConfiguration() {
        setVerifyListener(this);
        setPhoneCallback(this);
        setCancelCallback(this);
    }

    /**
     * Shows the phone number and SMS code rows, or the email and email code rows, and hides the
     * other pair; the password and ID rows are left alone. ll_register_center is hidden and shown
     * again with a slide-in animation so the swap is visible, from the left for phone and from the
     * right for email.
     */
    private void initCaptchaListener() {
        if (verifyType == VerifyType.PHONE) {
            ll_name_login.setVisibility(View.VISIBLE);
            ll_ename_login.setVisibility(View.GONE);

            ll_dxyzm_login.setVisibility(View.VISIBLE);
            ll_yxyzm_login.setVisibility(View.GONE);

            ll_register_center.setVisibility(View.GONE);
            ll_register_center.setAnimation(AnimationUtils.makeInAnimation(mActivity, true));
            ll_register_center.setVisibility(View.VISIBLE);
            ll_register_center.setAnimation(AnimationUtils.makeInAnimation(mActivity, true));
        } else {
            ll_name_login.setVisibility(View.GONE);
            ll_ename_login.setVisibility(View.VISIBLE);

            ll_dxyzm_login.setVisibility(View.GONE);
            ll_yxyzm_login.setVisibility(View.VISIBLE);

            ll_register_center.setVisibility(View.GONE);
            ll_register_center.setAnimation(AnimationUtils.makeOutAnimation(mActivity, false));
            ll_register_center.setVisibility(View.VISIBLE);
            ll_register_center.setAnimation(AnimationUtils.makeInAnimation(mActivity, false));
        }
    }

    @Override
    protected void startLockScreen() {
        // ButterKnife fills the view fields through ForgotPwdActivity_ViewBinding; they stay null
        // until this bind runs, and initView dereferences them.
        setContentView(R.layout.activity_forgot_pwd);
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Falls back to +86 when no login_code has been saved; initView then writes the value into
        // tv_country_code.
        countryCode = SettingsManager.getInstance().getString("login_code", "+86");
    }

    @Override
    protected void initView() {
        img_head_back.setOnClickListener(this);

        ll_name_login.setEditText(mEtPhoneNum);
        ll_ename_login.setEditText(mEtEmail);
        ll_pwd_login.setEditText(mEtLoginPwd);
        ll_dxyzm_login.setEditText(mEtPhoneVerifyCode);
        ll_yxyzm_login.setEditText(mEtEmailVerifyCode);
        ll_sfz_login.setEditText(ed_sfz_login);
        mEtPhoneNum.addTextChangedListener(mTextWatcher);
        mEtEmail.addTextChangedListener(mTextWatcher);
        mEtLoginPwd.addTextChangedListener(mTextWatcher);
        mEtPhoneVerifyCode.addTextChangedListener(mTextWatcher);
        mEtEmailVerifyCode.addTextChangedListener(mTextWatcher);

        mTvSmsVerifyCode.setOnClickListener(this);
        mTvEmailVerifyCode.setOnClickListener(this);
        mBtnResetPwd.setOnClickListener(this);

        tv_country_code.setText(countryCode);
        ll_code_name.setOnClickListener(this);

        cb_login_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching between visible and hidden password input types; the cursor is put
                // back at the end of the text afterwards.
                if (isChecked) {
                    mEtLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                } else {
                    mEtLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mEtLoginPwd.setSelection(mEtLoginPwd.getText().length());
            }
        });

        mTvForgotChange.setOnClickListener(this);

        /* 邮箱后缀 */
        MentionTokenizer emailTokenizer = new MentionTokenizer();
        // Suggests email domains from RegisterActivity.EMAIL_SUFFIXES in a drop-down; the
        // tokenizer marks which part of the typed text the suggestions complete.
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.item_email_associate_line, RegisterActivity.EMAIL_SUFFIXES);
        mEtEmail.setAdapter(adapter);
        mEtEmail.setDropDownBackgroundResource(R.drawable.shape_email_associate_bg);
        mEtEmail.setTokenizer(emailTokenizer);

        /* 按验证方式切换输入框 */
        initCaptchaListener();

        /* 注册验证回调 */
        buildCaptchaConfiguration();
    }

    /**
     * Check before a code is requested. Only the identifier for the current mode is required, and
     * it is stored into encryptNumber or encryptEmail. Returning false after the toast stops the request.
     */
    @Override
    public boolean isCountingDown() {
        // Only the field for the active mode is read; in EMAIL mode, for example, an empty phone
        // field does not block the request.
        if (verifyType == VerifyType.PHONE) {
            encryptNumber = getTrimmedText(mEtPhoneNum);
            if (TextUtils.isEmpty(encryptNumber)) {
                showToast(R.string.user_sjhm_hint);
                return false;
            }
        } else {
            encryptEmail = getTrimmedText(mEtEmail);
            if (TextUtils.isEmpty(encryptEmail)) {
                showToast(R.string.user_srndyx);
                return false;
            }
        }
        return true;
    }

    /**
     * Puts the active mode's code button back to its request text, red colour and enabled state;
     * onTick sets the opposite.
     */
    @Override
    public void onCountdownStart() {
        if (verifyType == VerifyType.PHONE) {
            mTvSmsVerifyCode.setText(R.string.user_hqyzm);
            mTvSmsVerifyCode.setEnabled(true);
            mTvSmsVerifyCode.setTextColor(getResources().getColor(R.color.zb_color_red));
        } else {
            mTvEmailVerifyCode.setText(R.string.user_hqyzm);
            mTvEmailVerifyCode.setEnabled(true);
            mTvEmailVerifyCode.setTextColor(getResources().getColor(R.color.zb_color_red));
        }
    }

    @Override
    public void onCountdownEnd() {

    }

    @Override
    public void onTick(long millisUntilFinished) {
        ThemeHelper themeHelper = ThemeHelper.getInstance(mActivity);
        if (verifyType == VerifyType.PHONE) {
            mTvSmsVerifyCode.setEnabled(false);
            // Whole seconds by integer division, so 59,400 ms shows 59 followed by the seconds
            // suffix.
            mTvSmsVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.user_maio));
            themeHelper.applyTextColor(mTvSmsVerifyCode, R.attr.custom_attr_hint_txt_color);
        } else {
            mTvEmailVerifyCode.setEnabled(false);
            mTvEmailVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.user_maio));
            themeHelper.applyTextColor(mTvEmailVerifyCode, R.attr.custom_attr_hint_txt_color);
        }
    }

    /**
     * Submit check that reads the identifier, password and code of the active mode in that order
     * and stops at the first empty one with its own toast. On success the trimmed values stay in
     * the inherited fields. The ID number is optional and read last, so an empty value still
     * returns true.
     */
    @Override
    public boolean isLoginPending() {
        if (verifyType == VerifyType.PHONE) {
            encryptNumber = getTrimmedText(mEtPhoneNum);
            if (TextUtils.isEmpty(encryptNumber)) {
                showToast(R.string.user_sjhm_hint);
                return false;
            }
            password = getTrimmedText(mEtLoginPwd);
            if (TextUtils.isEmpty(password)) {
                showToast(R.string.user_szdlmm);
                return false;
            }
            dynamicCode = getTrimmedText(mEtPhoneVerifyCode);
            if (TextUtils.isEmpty(dynamicCode)) {
                showToast(R.string.user_dxyzm_hint);
                return false;
            }
        } else {
            encryptEmail = getTrimmedText(mEtEmail);
            if (TextUtils.isEmpty(encryptEmail)) {
                showToast(R.string.user_srndyx);
                return false;
            }
            password = getTrimmedText(mEtLoginPwd);
            if (TextUtils.isEmpty(password)) {
                showToast(R.string.user_szdlmm);
                return false;
            }
            dynamicCode = getTrimmedText(mEtEmailVerifyCode);
            if (TextUtils.isEmpty(dynamicCode)) {
                showToast(R.string.user_yxyzm_hint);
                return false;
            }
        }
        idCardNo = getTrimmedText(ed_sfz_login);
        return true;
    }

    /**
     * Closes the screen and reports the result as handled.
     */
    @Override
    public boolean success() {
        finish();
        return true;
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * Every exit through finish(), including the back arrow and success(), hides the soft keyboard
     * first.
     */
    @Override
    public void finish() {
        AppUtils.hideSoftInput(mActivity);
        super.finish();
    }

    /**
     * Only s, the text just edited, can disable the button: an empty edit disables it at alpha
     * 0.3. A non-empty edit enables it only when all three fields of the active mode are filled,
     * otherwise the state is kept. For example, in PHONE mode with phone and password filled,
     * typing the first code digit enables it.
     */
    public void updateSubmitState(CharSequence s) {
        if (s.length() > 0) {
            if (verifyType == VerifyType.PHONE) {
                if (mEtPhoneNum.getText().toString().length() > 0 && mEtLoginPwd.getText().toString().length() > 0 && mEtPhoneVerifyCode.getText().toString().length() > 0) {
                    mBtnResetPwd.setEnabled(true);
                    mBtnResetPwd.setAlpha(1.0f);
                }
            } else {
                if (mEtEmail.getText().toString().length() > 0 && mEtLoginPwd.getText().toString().length() > 0 && mEtEmailVerifyCode.getText().toString().length() > 0) {
                    mBtnResetPwd.setEnabled(true);
                    mBtnResetPwd.setAlpha(1.0f);
                }
            }

        } else {
            mBtnResetPwd.setEnabled(false);
            mBtnResetPwd.setAlpha(0.3f);
        }
    }

    /**
     * Sends the code with type "1" for phone or "2" for email, chosen from the current verifyType.
     */
    @Override
    public void onFinished() {
        sendVerifyCode(verifyType == VerifyType.PHONE ? "1" : "2");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head_back:
                finish();
                break;
            case R.id.btn_reset_pwd_sure:
                checkRegisterState();
                break;
            // Both code buttons call sendPhoneCode with "2" and the ID number; the phone button
            // clears encryptEmail and takes the country code currently shown, so a code picked in
            // the country picker is the one sent.
            case R.id.tv_reset_sms_verify_code:
                idCardNo = getTrimmedText(ed_sfz_login);
                encryptEmail = "";
                countryCode = tv_country_code.getText().toString();
                sendPhoneCode("2", idCardNo);
                break;
            case R.id.tv_reset_email_verify_code:
                // countryCode and dynamicCode are cleared before an email code request. A phone
                // code request takes countryCode back from tv_country_code.
                countryCode = "";
                dynamicCode = "";
                idCardNo = getTrimmedText(ed_sfz_login);
                sendPhoneCode("2", idCardNo);
                break;
            // Opening the country picker goes through the location-permission check first.
            case R.id.ll_code_name:
                requestLocationPermission();
                break;
            // Flips the mode; the link text then names the other mode the user can switch back to,
            // and initCaptchaListener swaps the rows.
            case R.id.tv_forgot_change:
                if (verifyType == VerifyType.PHONE) {
                    verifyType = VerifyType.EMAIL;
                    mTvForgotChange.setText(getResources().getString(R.string.user_phone_verify_title));
                } else {
                    verifyType = VerifyType.PHONE;
                    mTvForgotChange.setText(getResources().getString(R.string.user_email_verify_title));
                }
                initCaptchaListener();
                break;
        }
    }

    /**
     * Sticky subscriber on the main thread, so a country choice posted before this activity
     * subscribes is still delivered. Only messages that MessageHub marks as a country selection
     * are handled, and their obj must be a CountryInfo.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getCountry(Message message) {
        if (MessageHub.isCountrySelected(message)) {
            countryCode = ((CountryInfo) message.obj).getCode();
            tv_country_code.setText(countryCode);
        }
    }

    /**
     * Request code 20 links this method, its permission request and onRequestPermissionsResult;
     * when both location permissions are already held the picker opens at once.
     */
    @AfterPermissionGranted(20)
    public void requestLocationPermission() {
        String[] perms = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        if (EasyPermissions.hasPermissions(this, perms)) {
            NavigationHelper.startCountryPickerActivity(ForgotPwdActivity.this, 0);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_content), 20, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 20 the country picker is opened after the base class has handled the
        // result.
        if (requestCode == 20) {
            NavigationHelper.startCountryPickerActivity(ForgotPwdActivity.this, 0);
        }
    }
}
