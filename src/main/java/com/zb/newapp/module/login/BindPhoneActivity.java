/*
 * Screen that binds a phone number after a WeChat or Telegram login, opened with a bundle that
 * carries the login type and either a union id or a Telegram key. It asks for an SMS code through
 * the base sendPhoneCode, serving as its own countdown listener so the button shows the seconds
 * left, then posts the number, the code and the union id or key to one of two endpoints. On
 * success it stores the user, broadcasts start, resume and push-closed events, opens a first-login
 * password page when the server returns a key, and finishes.
 */
package com.zb.newapp.module.login;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zb.newapp.R;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.CountryInfo;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.LoginResult;
import com.zb.newapp.entity.LoginType;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.HttpResultConsumer;
import com.zb.newapp.network.ProgressSubscriber2;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.edittext.EditTextWithDelete;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:第三方登录绑定手机号
 */
public class BindPhoneActivity extends BaseLoginActivity implements View.OnClickListener, CodeCountdownListener
{
    @BindView(R.id.img_head_back)
    protected ImageView mImgBack;                                                    //返回按钮

    @BindView(R.id.ed_sjhm_reg)
    protected EditTextWithDelete mEtwdPhoneNum;                                       //手机号码编辑框

    @BindView(R.id.ll_code_name)
    protected LinearLayout mLlCodeName;                                              //区号选择按钮

    @BindView(R.id.tv_code_name)
    protected TextView tv_country_code;                                              //区号TextView

    @BindView(R.id.tv_bind_sms_verify_code)
    protected TextView mTvGetSmsVerifyCode;                                          //获取短信验证码按钮

    @BindView(R.id.btn_bind_phone)
    protected TextView mBtnBindPhone;

    @BindView(R.id.ed_sjyzm_reg)
    protected EditText mEtPhoneVerifyCode;                                           //短信验证码
    /**
     * Created in initApp through initBindPhoneCallback and used for both bind endpoints.
     */
    private HttpResultConsumer<LoginResult> mBindPhoneCallback;
    private LoginType mLoginType;
    private String mTelegramKey;

    /**
     * Stays empty until initData reads it from the launch bundle; it is sent only for WeChat
     * binding.
     */
    private String mUnionId = "";           //微信登录需要的unionId

    /**
     * Copies the inputs into the inherited encryptNumber and dynamicCode; the phone is checked
     * first, so with both fields empty only the phone hint is shown.
     */
    private boolean validatePhoneInput()
    {
        encryptNumber = getTrimmedText(mEtwdPhoneNum);

        if (TextUtils.isEmpty(encryptNumber))
        {
            showToast(R.string.user_sjhm_hint);
            return false;
        }

        dynamicCode = getTrimmedText(mEtPhoneVerifyCode);
        if (TextUtils.isEmpty(dynamicCode))
        {
            showToast(R.string.user_dxyzm_hint);
            return false;
        }
        return true;
    }

    /**
     * 设置验证码倒计时回调
     */
    private void initCaptchaListener()
    {
        // Registers this screen as the base phone listener; the SMS listener is never set here, so
        // bindThirdParty would send nothing from this screen.
        setPhoneCallback(this);
    }

    /**
     * Called by the timer's onFinish; it restores the send button's label, enabled state and red
     * color.
     */
    @Override
    public void onCountdownStart()
    {
        mTvGetSmsVerifyCode.setText(R.string.user_hqyzm);
        mTvGetSmsVerifyCode.setEnabled(true);
        mTvGetSmsVerifyCode.setTextColor(getResources().getColor(R.color.zb_color_red));
    }

    /**
     * Serves as sendPhoneCode's guard: it stores the typed number and returns whether one was
     * entered, so an empty field shows a hint and stops the request.
     */
    @Override
    public boolean isCountingDown()
    {
        encryptNumber = getTrimmedText(mEtwdPhoneNum);
        if (TextUtils.isEmpty(encryptNumber))
        {
            showToast(R.string.user_sjhm_hint);
            return false;
        }
        return true;
    }

    /**
     * Sticky, so the last country picked (MessageHub.sendCountrySelected) is also delivered on
     * registration and replaces the saved default.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getCountry(Message msg)
    {
        // Ignores every message except a country selection, which replaces countryCode and its
        // label.
        if (MessageHub.isCountrySelected(msg))
        {
            countryCode = ((CountryInfo) msg.obj).getCode();
            tv_country_code.setText(countryCode);
        }
    }


    @Override
    protected void initListener()
    {
        mImgBack.setOnClickListener(this);
        mLlCodeName.setOnClickListener(this);
        mTvGetSmsVerifyCode.setOnClickListener(this);
        mBtnBindPhone.setOnClickListener(this);
    }

    @Override
    protected void initView()
    {
        super.initView();
        // Shows the country code from initData, by default the saved login_code value.
        tv_country_code.setText(countryCode);
        initCaptchaListener();
    }

    @Override
    protected void startLockScreen()
    {
        // Inflates the layout and binds the annotated views; those fields are null before this
        // runs.
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        Bundle bundle = getIntent().getExtras();
        // Falls back to "+86" when no login_code value has been saved.
        countryCode = SettingsManager.getInstance().getString("login_code", "+86");
        if (bundle != null)
        {
            bundle.getString("code");
            mUnionId = bundle.getString("unionId");
            mLoginType = (LoginType) bundle.getSerializable("loginType");
            // The key is read only for Telegram logins, so for WeChat mTelegramKey stays null.
            if (mLoginType == LoginType.telegramLogin)
            {
                mTelegramKey = bundle.getString("key");
            }
        }

    }

    @Override
    public void initApp()
    {
        // Calls super first so the base callbacks and timer exist before the bind callback is
        // added.
        super.initApp();
        initBindPhoneCallback();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_head_back:
                NavigationHelper.startLoginActivity(mActivity);
                mActivity.finish();
                break;

            case R.id.tv_bind_sms_verify_code:
                /*验证码*/
                if (mLoginType == LoginType.wxLogin)
                {
                    sendPhoneCode("4", "");
                }
                else if (mLoginType == LoginType.telegramLogin)
                {
                    sendPhoneCode("5", "");
                }
                break;
            case R.id.btn_bind_phone:
                if (validatePhoneInput())
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("countryCode", countryCode);
                    params.put("encryptNumber", encryptNumber);
                    params.put("dynamicCode", dynamicCode);
                    // WeChat posts unionId to submitMapC; every other type, null included, posts
                    // the Telegram key to getSecureMap.
                    if (mLoginType == LoginType.wxLogin)
                    {
                        params.put("unionId", mUnionId);
                        HttpMethods.getInstance().submitMapC(new ProgressSubscriber2<>(mBindPhoneCallback, mActivity), params);
                    }
                    else
                    {
                        params.put("key", mTelegramKey);
                        HttpMethods.getInstance().getSecureMap(new ProgressSubscriber2<>(mBindPhoneCallback, mActivity), params);
                    }
                }
                break;
            case R.id.ll_code_name:
                NavigationHelper.startCountryPickerActivity(this, 0);
                break;
            default:
                break;
        }
    }


    protected void initBindPhoneCallback()
    {
        mBindPhoneCallback = new HttpResultConsumer<LoginResult>()
        {
            @Override
            public void onResult(HttpResult<LoginResult> result)
            {
                // Here a missing message falls back to an empty string, so the toast gets no null.
                String message = result.getResMsg() != null ? result.getResMsg().getMessage() : "";
                String code = result.getResMsg() != null ? result.getResMsg().getCode() : null;
                LoginResult data = result.getDatas();
                if (data != null)
                {
                    UserInfo userInfo = data.getUserInfo();
                    // Saves the inherited userName field as the login name.
                    SettingsManager.getInstance().putString("login_name", userName);
                    if (userInfo != null)
                    {
                        userInfo.setIs_online("1");
                    }
                    if (userInfo != null)
                    {
                        userInfo.setToken(data.getToken());
                    }
                    if ("1000".equals(code))
                    {
                        //最新登录用户
                        UserInfoDao.getInstance().updateLoginUser(userInfo);
                        try
                        {
                            if (mActivity instanceof LoginActivity)
                            {
                                EditText editText = mActivity.findViewById(R.id.ed_name_login);
                                if (editText != null)
                                {
                                    AppUtils.saveEditTextHistory(editText);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // Broadcasts start, resume and push-closed events after the user is
                        // stored.
                        MessageHub.sendStart();
                        MessageHub.sendResume();
                        MessageHub.sendPushClosed();
                        /*首次登录设置密码*/
                        if (!TextUtils.isEmpty(data.getKey()))
                        {
                            JSONObject jsonObject = null;
                            try
                            {
                                jsonObject = new JSONObject();
                                jsonObject.put("keyid", data.getKey());
                                if (mLoginType == LoginType.wxLogin)
                                    jsonObject.put("loginType", LoginType.wxLogin.getAction());
                                else if (mLoginType == LoginType.telegramLogin)
                                    jsonObject.put("loginType", LoginType.telegramLogin.getAction());
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            NavigationHelper.startFlutterActivityPage(BindPhoneActivity.this.mActivity, "UserCenter/FirstLoginSetPassword", jsonObject.toString());

                        }
                        // Finishes on every 1000 result, whether or not the password page was
                        // opened.
                        BindPhoneActivity.this.finish();
                    }
                    else
                    {
                        BindPhoneActivity.this.showToastMessage(message);
                    }
                }
                else
                {
                    // Without data, the message is shown unless the code is 1030; this callback
                    // does not open a captcha.
                    if (!"1030".equals(code))
                    {
                        BindPhoneActivity.this.showToastMessage(message);
                    }
                }
            }
        };
    }

    /**
     * Each tick disables the button and shows whole seconds, for example 42,500 ms gives "42" plus
     * the unit string, since the division truncates.
     */
    @Override
    public void onTick(long millisUntilFinished)
    {
        ThemeHelper instance = ThemeHelper.getInstance(context);
        mTvGetSmsVerifyCode.setEnabled(false);
        mTvGetSmsVerifyCode
                .setText(millisUntilFinished / 1000 + getString(R.string.user_maio));
        instance.applyTextColor(mTvGetSmsVerifyCode, R.attr.custom_attr_hint_txt_color);
    }

    /**
     * Left empty, so the 1000 result that calls it changes nothing here and the timer ticks drive
     * the button.
     */
    @Override
    public void onCountdownEnd()
    {

    }
}
