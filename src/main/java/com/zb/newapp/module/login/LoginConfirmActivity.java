/*
 * Second-step login screen that collects the extra verification codes requested by the
 * "needDynamicCode" and "needGoogleCode" extras, where only "1" means required. initData reads the
 * extras, startLockScreen inflates and binds the views, and initView shows either the phone or the
 * email code row (phone only when a mobile number arrived) plus the Google row, then registers
 * this activity as its own login, countdown and finish listener. Code requests go through
 * bindThirdParty with userId, token and codeType, and the countdown callbacks relabel the send
 * button of the visible row. isCodeValid gathers the typed codes before login, and success closes
 * the screen, first offering Google setup when that code was not required.
 */
package com.zb.newapp.module.login;

import android.graphics.drawable.GradientDrawable;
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
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.LoginEditTextLinearView;
import com.zb.newapp.view.UpdateDialog;

public class LoginConfirmActivity extends BaseLoginActivity implements View.OnClickListener, LoginListener, CountdownListener, FinishListener {

    /**
     * Only the exact string "1" turns the phone or email code on; a missing extra leaves null
     * here, which every "1".equals check in this class reads as off.
     */
    private String dynamicCodeFlag = "";//是否需要动态验证码
    private String googleCodeFlag = "";//是否需要谷歌验证码
    /**
     * Passed unchanged to every bindThirdParty call in this class.
     */
    private String codeType = "10";//验证码类型
    protected String userId = "";
    protected String token = "";
    /**
     * Alias of this, set in startLockScreen, so the anonymous dialog listeners and the clipboard
     * calls can pass the activity.
     */
    private LoginConfirmActivity activity;



    protected ImageView img_head_back;
    protected LoginEditTextLinearView ll_dxyzm_login;
    protected LoginEditTextLinearView ll_yxyzm_login;
    protected LoginEditTextLinearView ll_ggyz_login;
    protected EditText mEtPhoneVerifyCode;
    protected EditText mEtEmailVerifyCode;
    protected EditText mEtGoogleVerifyCode;
    protected TextView bnt_dxyzm_login;
    protected TextView bnt_yxyzm_login;
    protected TextView bnt_ggyzm_login;
    protected Button mBtnAuthentication;
    protected TextView mTvAuthHint;
    protected TextView mTvTitleHint;
    protected TextView mTvGoogleVerifyCodeHint;
    protected TextView mTvVerifyCodeHint;


    @Override
    protected void initView() {
        img_head_back.setOnClickListener(this);
        ll_dxyzm_login.setEditText(mEtPhoneVerifyCode);
        ll_yxyzm_login.setEditText(mEtEmailVerifyCode);
        ll_ggyz_login.setEditText(mEtGoogleVerifyCode);
        bnt_dxyzm_login.setOnClickListener(this);
        bnt_yxyzm_login.setOnClickListener(this);
        bnt_ggyzm_login.setOnClickListener(this);
        mBtnAuthentication.setOnClickListener(this);
        mTvVerifyCodeHint.setText(getResources().getString(R.string.user_dtyzm));
        // Set when a phone or email row is shown, so that when a Google code is also required the
        // title text is replaced.
        boolean flag = false;
        // The same phone-versus-email test is repeated in updateSubmitButton, onTick,
        // onCountdownStart and isCodeValid. All copies must change together, or the row shown will
        // differ from the one that is validated.
        if ("1".equals(dynamicCodeFlag) && !TextUtils.isEmpty(encryptNumber)) {
            ll_dxyzm_login.setVisibility(View.VISIBLE);
            mEtPhoneVerifyCode.setHint(getResources().getString(R.string.user_dtyzm_hint));
            mTvAuthHint.setText(getResources().getString(R.string.user_auth_state_hint2));
            mTvVerifyCodeHint.setVisibility(View.VISIBLE);
            flag = true;
        } else if ("1".equals(dynamicCodeFlag)) {
            ll_yxyzm_login.setVisibility(View.VISIBLE);
            mEtEmailVerifyCode.setHint(getResources().getString(R.string.user_dtyzm_hint));
            mTvAuthHint.setVisibility(View.GONE);
            mTvVerifyCodeHint.setVisibility(View.VISIBLE);
            flag = true;
        }
        // The Google row is independent of the branch above, and its auth hint text overwrites the
        // text set for the phone row; with the email row it sets text on a hint that was already
        // hidden.
        if ("1".equals(googleCodeFlag)) {
            if (flag) {
                mTvTitleHint.setText(getResources().getString(R.string.user_strange_place_login));
            }
            ll_ggyz_login.setVisibility(View.VISIBLE);
            mTvGoogleVerifyCodeHint.setVisibility(View.VISIBLE);
            mTvAuthHint.setText(getResources().getString(R.string.user_auth_state_hint1));

        }
        buildCaptchaConfiguration();

    }

    @Override
    protected void startLockScreen() {
        // The view fields used by initView and the callbacks are filled only by the binding here,
        // so this must run before any of them touches a view.
        setContentView(R.layout.activity_login_confirm);
        activity=this;
        ButterKnife.bind(this);
    }

    @Override
    public void initApp() {
        super.initApp();
        // Asks for the first dynamic code as soon as the screen starts, with the same call the
        // send buttons of both rows make.
        if ("1".equals(dynamicCodeFlag)) {
            bindThirdParty(userId, token, codeType);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_head_back:
                finish();
                break;
            case R.id.bnt_dxyzm_login:
                bindThirdParty(userId, token, codeType);
                break;
            case R.id.bnt_yxyzm_login:
                bindThirdParty(userId, token, codeType);
                break;
            case R.id.bnt_ggyzm_login:
                //自动填入谷歌验证码
                if(!TextUtils.isEmpty(AppUtils.getClipboardText(activity)))
                {
                    // Puts the clipboard text in the Google field and moves the cursor to its end;
                    // an empty clipboard leaves the field untouched.
                    googleCode=AppUtils.getClipboardText(activity);
                    mEtGoogleVerifyCode
                            .setText(googleCode);
                    mEtGoogleVerifyCode
                            .setSelection(mEtGoogleVerifyCode
                                    .getText()
                                    .length());
                }
                break;
            case R.id.btn_authentication:
                checkLoginState();
                break;
        }
    }

    @Override
    public void success() {

        // Disabled first so the confirm button cannot send another login while the dialog is up or
        // the screen is closing.
        mBtnAuthentication.setEnabled(false);
        // A user without Google verification is offered its setup; both dialog choices, like the
        // direct branch, call MessageHub.sendResume and then finish.
        if (!"1".equals(googleCodeFlag)) {

            UpdateDialog updateDialog = new UpdateDialog(this);
            View rootView = updateDialog.inflateView(R.layout.dialog_goole_risk_warn);
            TextView tvNotNowSet = rootView.findViewById(R.id.tv_not_now_set);
            TextView nowSet = rootView.findViewById(R.id.tv_now_set);
            // The cast requires the tv_now_set background in dialog_goole_risk_warn to be a
            // GradientDrawable, otherwise a ClassCastException is thrown; recoloring it tints the
            // button shape red.
            GradientDrawable backgroundDrawable = (GradientDrawable) nowSet.getBackground();
            backgroundDrawable.setColor(getResources().getColor(R.color.zb_color_red));
                tvNotNowSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateDialog.dismiss();
                        MessageHub.sendResume();
                        finish();
                    }
                });
                nowSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the "UserCenter/SafeSetting" Flutter page before this screen
                        // closes.
                        NavigationHelper.startFlutterActivityPage(activity,"UserCenter/SafeSetting","");
                        MessageHub.sendResume();
                        updateDialog.dismiss();
                        finish();
                    }
                });
                updateDialog.show(rootView);
            } else {
                MessageHub.sendResume();
                finish();
            }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no extras every field keeps its default, so both flags stay "" and initView shows
        // no code row.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userName = bundle.getString("userName");
            userId = bundle.getString("userId");
            token = bundle.getString("token");
            final UserInfo userInfo = (UserInfo) bundle.getSerializable("userInfo");
            password = bundle.getString("password");
            String message = bundle.getString("message");
            countryCode = bundle.getString("countryCode");
            // Whether this value is empty decides phone versus email row in every flag check of
            // this class.
            encryptNumber = bundle.getString("mobileNumber");
            dynamicCodeFlag = bundle.getString("needDynamicCode");
            googleCodeFlag = bundle.getString("needGoogleCode");
        }
    }

    /**
     * Enables the confirm button at full opacity only once every required field has text, reading
     * the fields themselves; s only decides the empty case, which disables it and dims it to 0.3.
     * Example with phone and Google required: phone "1234" and Google "" change nothing, then
     * typing "5" into Google enables it. While s is non-empty nothing here disables the button.
     */
    public void updateSubmitButton(CharSequence s) {
        if (s.length() > 0) {
            if ("1".equals(dynamicCodeFlag) && !TextUtils.isEmpty(encryptNumber)) {
                if ("1".equals(googleCodeFlag)) {
                    if (mEtPhoneVerifyCode.getText().toString().length() > 0 && mEtGoogleVerifyCode.getText().toString().length() > 0) {
                        mBtnAuthentication.setEnabled(true);
                        mBtnAuthentication.setAlpha(1f);
                    }
                } else {
                    if (mEtPhoneVerifyCode.getText().toString().length() > 0) {
                        mBtnAuthentication.setEnabled(true);
                        mBtnAuthentication.setAlpha(1f);
                    }
                }

            } else if ("1".equals(dynamicCodeFlag)) {
                if ("1".equals(googleCodeFlag)) {
                    if (mEtEmailVerifyCode.getText().toString().length() > 0 && mEtGoogleVerifyCode.getText().toString().length() > 0) {
                        mBtnAuthentication.setEnabled(true);
                        mBtnAuthentication.setAlpha(1f);
                    }
                } else {
                    if (mEtEmailVerifyCode.getText().toString().length() > 0) {
                        mBtnAuthentication.setEnabled(true);
                        mBtnAuthentication.setAlpha(1f);
                    }
                }

            } else if ("1".equals(googleCodeFlag)) {
                if (mEtGoogleVerifyCode.getText().toString().length() > 0) {
                    mBtnAuthentication.setEnabled(true);
                    mBtnAuthentication.setAlpha(1f);
                }
            }

        } else {
            mBtnAuthentication.setEnabled(false);
            mBtnAuthentication.setAlpha(0.3f);
        }
    }


    /**
     * 注册验证码、倒计时与完成回调
     */
    private void buildCaptchaConfiguration() {
        setLoginListener(this);
        setSmsCodeCallback(this);
        setCancelCallback(this);

    }



    /**
     * Updates the send button of whichever row initView showed: disabled, hint-colored and labeled
     * with whole seconds left. Integer division truncates, so 59,999 ms shows 59 and 999 ms shows
     * 0.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        ThemeHelper themeHelper = ThemeHelper.getInstance(context);
        if ("1".equals(dynamicCodeFlag) && !TextUtils.isEmpty(encryptNumber)) {
            bnt_dxyzm_login.setEnabled(false);
            bnt_dxyzm_login.setText((millisUntilFinished / 1000) + getString(R.string.user_maio));
            themeHelper.applyTextColor(bnt_dxyzm_login, R.attr.custom_attr_hint_txt_color);
        } else if ("1".equals(dynamicCodeFlag)) {
            bnt_yxyzm_login.setEnabled(false);
            bnt_yxyzm_login.setText((millisUntilFinished / 1000) + getString(R.string.user_maio));
            themeHelper.applyTextColor(bnt_yxyzm_login, R.attr.custom_attr_hint_txt_color);
        }

    }

    /**
     * Puts the visible row's send button back in its ready state with the user_hqyzm label,
     * enabled and red; nothing changes when no dynamic code is required.
     */
    @Override
    public void onCountdownStart() {
        if ("1".equals(dynamicCodeFlag) && !TextUtils.isEmpty(encryptNumber)) {
            bnt_dxyzm_login.setText(R.string.user_hqyzm);
            bnt_dxyzm_login.setEnabled(true);
            bnt_dxyzm_login.setTextColor(getResources().getColor(R.color.zb_color_red));
        } else if ("1".equals(dynamicCodeFlag)) {
            bnt_yxyzm_login.setText(R.string.user_hqyzm);
            bnt_yxyzm_login.setEnabled(true);
            bnt_yxyzm_login.setTextColor(getResources().getColor(R.color.zb_color_red));
        }
    }

    @Override
    public void onCountdownEnd() {

    }

    /**
     * Always reports true, whatever state the timer is in.
     */
    @Override
    public boolean isCountingDown() {
        return true;
    }

    @Override
    public void onCodeError() {

    }

    /**
     * Checks the password first, then the dynamic code from the row picked by the same rule as
     * initView, then the Google code; the first empty one shows its toast and returns false.
     * Trimmed values are stored in dynamicCode and googleCode, which stay untouched for codes that
     * are not required.
     */
    @Override
    public boolean isCodeValid() {
        boolean flag = true;
        if (TextUtils.isEmpty(password)) {
            showToastMessage(getString(R.string.user_dlmm_hint));
            return false;
        }
        if ("1".equals(dynamicCodeFlag) && !TextUtils.isEmpty(encryptNumber)) {
            dynamicCode = getTrimmedText(mEtPhoneVerifyCode);
            if (TextUtils.isEmpty(dynamicCode)) {
                showToastMessage(getString(R.string.user_dxyzm_hint));
                return false;
            }
        } else if ("1".equals(dynamicCodeFlag)) {
            dynamicCode = getTrimmedText(mEtEmailVerifyCode);
            if (TextUtils.isEmpty(dynamicCode)) {
                showToastMessage(getString(R.string.user_yxyzm_hint));
                return false;
            }
        }
        if ("1".equals(googleCodeFlag)) {
            googleCode = getTrimmedText(mEtGoogleVerifyCode);
            if (TextUtils.isEmpty(googleCode)) {
                showToastMessage(getString(R.string.user_ggyzm_hint));
                return false;
            }
        }

        // flag is never changed, so reaching here means every required value was present.
        return flag;
    }


    /**
     * Forwards each text change to updateSubmitButton with the field's current text.
     */
    private TextWatcher googleTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitButton(s);
        }
    };

    /**
     * The finish callback is what triggers the actual login request.
     */
    @Override
    public void onFinished() {
        requestLogin();
    }
}
