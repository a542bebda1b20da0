/*
 * Runs the first step of sign-up. The user picks phone or email with a radio group, enters the
 * account and a password, and can add an invite code before tapping next. validateAndSubmit checks
 * the field for the active tab and the password strength. initLoginCallback then clears the unused
 * account field and calls the inherited sendPhoneCode. Because this activity is handed to the base
 * class as a CodeCountdownListener, onCountdownEnd packs the password, country code, account,
 * invite code and both types into a Bundle and opens the confirm screen for a result. The shared
 * base-class fields (countryCode, encryptNumber, encryptEmail, password, loginToken) are written
 * here before each of those calls.
 */
package com.zb.newapp.module.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zb.newapp.R;
import com.zb.newapp.config.UrlConfig;
import com.zb.newapp.entity.CountryInfo;
import com.zb.newapp.module.login.country.MentionTokenizer;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.LoginEditTextLinearView;
import com.zb.newapp.view.edittext.EditTextWithDelete;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class RegisterActivity extends BaseLoginActivity implements View.OnClickListener, CodeCountdownListener {
    /**
     * Offered as drop-down completions in the email field: initView wraps them in an ArrayAdapter
     * and sets them on mEtEmail together with a MentionTokenizer.
     */
    public static String[] EMAIL_SUFFIXES = {"@qq.com", "@163.com", "@gmail.com", "@yahoo.com", "@outlook.com", "@hotmail.com"};
    protected ImageView img_head_back;
    protected LoginEditTextLinearView ll_name_login;
    protected LoginEditTextLinearView mLlEmail;
    protected LoginEditTextLinearView ll_pwd_login;
    protected LoginEditTextLinearView mLLInviteCode;
    protected TextView tv_login_protocol;
    protected TextView tv_country_code;
    protected ImageView mVInviteShow;
    protected Button mBtnNext;
    protected LinearLayout ll_code_name;
    protected CheckBox cb_login_pwd;
    protected RadioGroup radio_group_login;
    protected RadioButton radio_button_sjzc;
    protected RadioButton radio_button_yxzc;
    protected EditTextWithDelete mEtPhoneNum;
    protected EditTextWithDelete mEtEmail;
    protected EditText mEtRegisterPwd;
    protected TextView mTvRegisterTypeHint;
    protected EditTextWithDelete ed_yqm_login;
    protected LinearLayout ll_login_protocol;
    protected View ll_register_center;
    protected LinearLayout ll_login_centre;
    protected TextView mTvInputPwdHint;
    /**
     * Set by validateAndSubmit from the active tab and forwarded to the confirm screen under the
     * "registerType" key.
     */
    String registerType = "1";//1为手机号注册,2为邮箱注册

    /**
     * Overwritten with the checked radio button's tag on every radio change, including the change
     * caused by radio_button_yxzc.setChecked(true) in initView. updateNextButton compares it with
     * the literal "1"; the other code compares it with radio_button_sjzc's tag.
     */
    private String registerTab = "2";//页面上方tab标识 1:手机号注册 2:邮箱注册

    /**
     * Taken from the launching Intent's "type" extra, then passed both to sendPhoneCode and to the
     * confirm screen.
     */
    private String accountType = "1";//请求类型

    /**
     * Assigned in onCreate before the super call, so it is set before any setup that super may
     * run. Used as the Context for animations, theme lookups, navigation and hiding the keyboard.
     */
    private RegisterActivity activity;

    /**
     * One watcher shared by the phone, email and password fields, so a change in any of them
     * re-evaluates the next button.
     */
    private TextWatcher inputWatcher;

    public RegisterActivity() {
        inputWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Lays the form out for the current registerTab. The phone tab shows the phone row and clears
     * encryptEmail; any other tab shows the email row and clears encryptNumber. This keeps a value
     * typed on the other tab out of initLoginCallback. The centre block is hidden and shown again
     * with a slide-in from the left for phone or from the right for email. Only the last
     * setAnimation call stays on the view.
     */
    private void initCaptchaListener() {
        // String.equals against the tag object matches only when the tag was set as a String equal
        // to registerTab.
        if (registerTab.equals(radio_button_sjzc.getTag())) {
            mTvRegisterTypeHint.setText(getResources().getText(R.string.user_register_hint_phone));
            encryptEmail = "";
            ll_name_login.setVisibility(View.VISIBLE);
            mLlEmail.setVisibility(View.GONE);

            ll_register_center.setVisibility(View.GONE);
            ll_register_center.setAnimation(AnimationUtils.makeInAnimation(activity, true));
            ll_register_center.setVisibility(View.VISIBLE);
            ll_register_center.setAnimation(AnimationUtils.makeInAnimation(activity, true));
        } else {
            mTvRegisterTypeHint.setText(getResources().getText(R.string.user_register_hint_email));
            encryptNumber = "";
            ll_name_login.setVisibility(View.GONE);
            mLlEmail.setVisibility(View.VISIBLE);
            ll_register_center.setVisibility(View.GONE);
            ll_register_center.setAnimation(AnimationUtils.makeOutAnimation(activity, false));
            ll_register_center.setVisibility(View.VISIBLE);
            ll_register_center.setAnimation(AnimationUtils.makeInAnimation(activity, false));
        }
    }

    /**
     * @return 检验内容是否合法
     */
    public boolean matchesRegex(String content, String rule) {
        Pattern pattern = Pattern.compile(rule);
        Matcher matcher = pattern.matcher(content);
        return matcher.matches();
    }

    /**
     * 返回密码强度
     */
    public int passwordStrength(String pwdStr) {
        int result = 0;

        /* 密码格式不正确 */
        if (pwdStr.length() < 8) {
            return 1;// 一星
        }

        if (pwdStr.length() >= 8 && pwdStr.length() <= 20) {
            if (matchesRegex(pwdStr, ".*\\d+.*")) // 数字 +1
            {
                result += 1;
            }
            if (matchesRegex(pwdStr, ".*[a-z]+.*")) // 小写字母 +1
            {
                result += 1;
            }
            if (matchesRegex(pwdStr, ".*[A-Z]+.*")) // 大写字母 +1
            {
                result += 1;
            }
            if (matchesRegex(pwdStr, ".*\\W+.*")) // 特殊字符+1
            {
                result += 1;
            }
        }
        return result;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Falls back to "+86" when no "login_code" preference is stored; initView shows the value
        // in tv_country_code.
        countryCode = SettingsManager.getInstance().getString("login_code", "+86");

        Bundle bundle = getIntent().getExtras();
        // Without extras the type defaults to "1". With extras but no "type" key, Bundle.getString
        // yields null.
        accountType = bundle != null ? bundle.getString("type") : "1";
        initApp();
        // Hands this activity to the base class as its CodeCountdownListener; onCountdownEnd is
        // where the confirm screen is opened.
        setPhoneCallback(this);
    }

    @Override
    protected void initView() {
        img_head_back.setOnClickListener(this);
        ll_name_login.setEditText(mEtPhoneNum);
        mLlEmail.setEditText(mEtEmail);
        ll_pwd_login.setEditText(mEtRegisterPwd);
        mEtPhoneNum.addTextChangedListener(inputWatcher);
        mEtEmail.addTextChangedListener(inputWatcher);
        mEtRegisterPwd.addTextChangedListener(inputWatcher);
        mLLInviteCode.setEditText(ed_yqm_login);
        mVInviteShow.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        tv_country_code.setText(countryCode);
        ll_code_name.setOnClickListener(this);
        cb_login_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 显示为普通文本
                    mEtRegisterPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //隐藏密码
                    mEtRegisterPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mEtRegisterPwd.setSelection(mEtRegisterPwd.getText().length());//切换后将EditText光标置于末尾
            }
        });
        radio_group_login.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button needs a tag, because toString is called on it here.
                RadioButton childAt = (RadioButton) group.findViewById(checkedId);
                registerTab = childAt.getTag().toString();
                initCaptchaListener();
            }
        });
        // Checking the email button fires the listener above when it was not already checked. If
        // it was already checked, no change event fires, which is why initCaptchaListener is also
        // called directly below.
        radio_button_yxzc.setChecked(true);

        MentionTokenizer mentionTokenizer = new MentionTokenizer();
        ArrayAdapter<String> emailSuffixAdapter = new ArrayAdapter<String>(this, R.layout.item_email_associate_line, EMAIL_SUFFIXES);
        mEtEmail.setAdapter(emailSuffixAdapter);
        mEtEmail.setDropDownBackgroundResource(R.drawable.shape_email_associate_bg);//联想框背景
        mEtEmail.setTokenizer(mentionTokenizer);

        String agreeStr = getString(R.string.user_wyydbty) + " ";
        String agreementStr = getString(R.string.user_zbyhxy);
        SpannableStringBuilder spannableStrBld = new SpannableStringBuilder();
        spannableStrBld.append(agreeStr);

        // start is the length of the lead-in including its trailing space, and end adds the
        // agreement label's length. For example, a 7-character lead-in gives start 8, and a
        // 12-character label then gives end 20, so the link spans cover exactly characters 8 to
        // 19.
        int start = agreeStr.length();
        ThemeHelper helper = ThemeHelper.getInstance(activity);
        int iResColorId = helper.getAttrColor(R.attr.custom_attr_secondary_keyword_txt_color);
        ForegroundColorSpan colorSpanRgn = new ForegroundColorSpan(iResColorId);
        // Colours only the lead-in, using the theme's secondary keyword colour.
        spannableStrBld.setSpan(colorSpanRgn, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStrBld.append(agreementStr);
        int end = start + agreementStr.length();
        // 设置点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                final Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.user_zbyhxy));
                bundle.putString("url", UrlConfig.getUrl() + "?lan=" + ChangeLanguageHelper.getLanguageCode());
                bundle.putString("type", "1");
                NavigationHelper.startWebActivity(RegisterActivity.this, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the underline a ClickableSpan draws by default.
                ds.setUnderlineText(false);
            }
        };
        ForegroundColorSpan custom = new ForegroundColorSpan(getResources().getColor(R.color.zb_color_red));
        // 33 is the value of Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, the same flag used for the
        // lead-in span.
        spannableStrBld.setSpan(clickableSpan, start, end, 33);
        spannableStrBld.setSpan(custom, start, end, 33);
        // The ClickableSpan only receives taps with LinkMovementMethod set; the transparent
        // highlight hides the press colour.
        tv_login_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        tv_login_protocol.setHighlightColor(getResources().getColor(R.color.transparent));
        tv_login_protocol.setText(spannableStrBld);

        // Applies the layout for the current tab even when setChecked above fired no change.
        initCaptchaListener();

        // Adds a second watcher on the password field that shows the password hint while the field
        // has text.
        buildCaptchaConfiguration();
    }

    @Override
    protected void startLockScreen() {
        // ButterKnife.bind must follow setContentView, because the bindings look views up in the
        // inflated layout.
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegisterConfirmActivity sets RESULT_OK on success. When an OK result arrives for request
        // code 86, this screen closes as well.
        if (resultCode == RESULT_OK && requestCode == 86) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head_back:
                finish();
                break;
            case R.id.ll_code_name:
                // Opens the country picker, first asking for location permission if it is missing.
                requestLocationPermission();
                break;
            case R.id.iv_register_invite_show:
                // Toggles the invite-code row and swaps the arrow icon to match its visibility.
                if (mLLInviteCode.getVisibility() == View.VISIBLE) {
                    mVInviteShow.setImageResource(R.mipmap.icon_arrow_drop_down);
                    mLLInviteCode.setVisibility(View.GONE);
                } else {
                    mVInviteShow.setImageResource(R.mipmap.icon_arrow_pull_down);
                    mLLInviteCode.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_next:
                validateAndSubmit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 19 is the request code used by requestLocationPermission. The picker opens for any
        // result on it, whatever grantResults holds.
        if (requestCode == 19) {
            NavigationHelper.startCountryPickerActivity(this, 0);
        }
    }

    public void buildCaptchaConfiguration() {
        mEtRegisterPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mTvInputPwdHint.setVisibility(View.VISIBLE);
                } else {
                    mTvInputPwdHint.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Delivered on the main thread. Because it is sticky, the last posted event also reaches this
     * subscriber when it registers. Messages that MessageHub.isCountrySelected rejects are
     * ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getCountry(Message message) {
        if (MessageHub.isCountrySelected(message)) {
            // Once isCountrySelected accepts the message, message.obj is expected to be a
            // CountryInfo.
            countryCode = ((CountryInfo) message.obj).getCode();
            tv_country_code.setText(countryCode);
        }
    }

    /**
     * Re-invoked by EasyPermissions when request 19 is granted. If either location permission is
     * missing it asks for both; otherwise it opens the country picker with request code 0.
     */
    @AfterPermissionGranted(19)
    public void requestLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            NavigationHelper.startCountryPickerActivity(this, 0);
        } else EasyPermissions.requestPermissions(this, getString(R.string.permission_content), 19, perms);
    }

    @Override
    public void onCountdownStart() {
    }

    @Override
    public void finish() {
        // Every path that closes this screen, whether the back arrow or the OK result, hides the
        // soft keyboard first.
        AppUtils.hideSoftInput(activity);
        super.finish();
    }

    /**
     * Builds the hand-off to the confirm screen. An empty invite field falls back to the stored
     * "inviteCode" preference, or to a built-in default when that is absent, and the chosen code
     * is also kept in loginToken. For an email sign-up, mobileNumber and countryCode arrive empty;
     * for a phone sign-up, email is empty. These were cleared by initCaptchaListener and
     * initLoginCallback.
     */
    @Override
    public void onCountdownEnd() {
        String recommendCode = TextUtils.isEmpty(getTrimmedText(ed_yqm_login)) ? SettingsManager.getInstance().getString("inviteCode", "6bk25b") : getTrimmedText(ed_yqm_login);
        loginToken = recommendCode;
        Bundle bundle = new Bundle();
        bundle.putString("password", password);
        bundle.putString("countryCode", countryCode);
        bundle.putString("mobileNumber", encryptNumber);
        bundle.putString("email", encryptEmail);
        bundle.putString("recommendCode", recommendCode);
        bundle.putString("registerType", registerType);
        bundle.putString("type", accountType);
        NavigationHelper.startRegisterConfirmForResult(activity, bundle);
    }

    // 校验内容正确性
    public void validateAndSubmit() {
        if (registerTab.equals(radio_button_sjzc.getTag())) {
            registerType = "1";
            encryptNumber = getTrimmedText(mEtPhoneNum);
            if (TextUtils.isEmpty(encryptNumber)) {
                showToast(R.string.user_sjhm_hint);
                return;
            }
        } else {
            registerType = "2";
            encryptEmail = getTrimmedText(mEtEmail);
            if (TextUtils.isEmpty(encryptEmail)) {
                showToast(R.string.user_srndyx);
                return;
            }
        }
        password = getTrimmedText(mEtRegisterPwd);
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.user_szdlmm);
            return;
        }

        // Needs at least three of the four character classes: "abcdefg1" (2) is refused and
        // "Abcdefg1" (3) passes. A password over 20 characters scores 0 and is refused.
        if (passwordStrength(password) < 3) {
            showToast(R.string.user_mmzslws);
            return;
        }

        initLoginCallback();
    }

    /**
     * Branches on whether a phone number was captured. Phone sign-up clears the email and takes
     * the country code shown on screen; email sign-up clears both the country code and the number.
     * Both branches then call sendPhoneCode with the account type.
     */
    private void initLoginCallback() {
        if (!TextUtils.isEmpty(encryptNumber)) {
            encryptEmail = "";
            countryCode = tv_country_code.getText().toString();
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
    public void onTick(long millisUntilFinished) {
        return;
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * Turns the next button on only when the changed text is non-empty and both the tab's account
     * field and the password are filled. An empty change disables the button and dims it to 30%.
     * Any tab value other than "1" is treated as email.
     */
    public void updateNextButton(CharSequence s) {
        if (s.length() > 0) {
            if ("1".equals(registerTab)) {
                String pwd = mEtPhoneNum.getText().toString();
                String code = mEtRegisterPwd.getText().toString();
                if (pwd.length() > 0 && code.length() > 0) {
                    mBtnNext.setEnabled(true);
                    mBtnNext.setAlpha(1.0F);
                }
            } else {
                String mail = mEtEmail.getText().toString();
                String pwd = mEtRegisterPwd.getText().toString();
                if (mail.length() > 0 && pwd.length() > 0) {
                    mBtnNext.setEnabled(true);
                    mBtnNext.setAlpha(1.0F);
                }
            }
        } else {
            mBtnNext.setEnabled(false);
            mBtnNext.setAlpha(0.3F);
        }
    }
}
