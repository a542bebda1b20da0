/*
 * Drives the login screen: initData loads the saved name, country code and back-navigation flag,
 * startLockScreen inflates and binds the layout and registers with WeChat, and initView wires the
 * fields, watchers and click handlers, reading userName and countryCode, so those must already be
 * loaded. Pressing login hands off to checkLoginState in the base class, while this class supplies
 * isCodeValid and the callbacks, with onFinished sending requestLogin and success closing the
 * screen. WeChat sign-in starts in buildCaptchaConfiguration and continues when wxLogin receives
 * an event bus message holding the auth code. Country choice passes through a location permission
 * check, a picker activity and a sticky message handled by getCountry.
 */
package com.zb.newapp.module.login;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zb.newapp.R;
import com.zb.newapp.entity.CountryInfo;
import com.zb.newapp.module.login.country.MentionTokenizer;
import com.zb.newapp.net.HttpUtil;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.view.LoginEditTextLinearView;
import com.zb.newapp.view.edittext.EditTextWithDelete;
import com.zb.newapp.wxapi.WxAuthResult;
import com.zb.newapp.wxapi.WxConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as both the login listener and the cancel callback registered in initCaptchaListener, so
 * the base class reports back through success and onFinished.
 */
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener,
        LoginListener, FinishListener {

    protected ImageView mImgBack;
    protected EditTextWithDelete mAEtNameLogin;
    protected LinearLayout mLLCodeName;
    protected LoginEditTextLinearView mLLNameLogin;
    protected LoginEditTextLinearView mLLPwdLogin;
    protected CheckBox mCBLoginPwd;
    protected EditText mAEtPwdLogin;
    protected TextView mTvRegister;
    protected TextView mTvForget;
    protected Button mBtnLogin;
    protected TextView mTvCountryCode;
    protected ImageView mIvPwdClear;
    protected RelativeLayout mRlPwdClear;
    protected RelativeLayout mRlThirdTypeLogin;
    protected ImageView mIvThirdTypeLogin;
    protected ImageView mIvTelegram;
    /**
     * Created and registered in startLockScreen, registered again whenever the refresh broadcast
     * arrives, and used by buildCaptchaConfiguration to send the auth request.
     */
    private IWXAPI wxApi;

    /**
     * Loaded from the settings key IS_JUMP_MAIM with a default of true; when set, the back button
     * opens the main activity before this one finishes.
     */
    private boolean isJumpMain = true;

    /**
     * Registered in startLockScreen and unregistered in onDestroy; the null check there covers a
     * destroy that happens before the receiver was created.
     */
    private BroadcastReceiver wxReceiver;

    /*
     * 登录回调监听初始化
     * */
    private void initCaptchaListener() {
        setLoginListener(this);
        setCancelCallback(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();

        mLLNameLogin.setEditText(mAEtNameLogin);
        mLLPwdLogin.setEditText(mAEtPwdLogin);

        mImgBack.setOnClickListener(this);
        mIvPwdClear.setOnClickListener(this);
        mIvThirdTypeLogin.setOnClickListener(this);

        mAEtNameLogin.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入不为邮箱地址，但为电话号码显示国际代码和电话区号
                int len = s.length();
                Pattern pNumber = Pattern.compile("^[0-9]{1,11}$");
                Matcher mNumber = pNumber.matcher(s.toString());
                setCodeNameVisible(mNumber.matches());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Setting the saved name fires the watcher above, so the selector already matches the
        // restored value; the cursor is then placed at the end.
        mAEtNameLogin.setText(userName);
        mAEtNameLogin.setSelection(mAEtNameLogin.getText().length());
        //邮箱后缀提示
        MentionTokenizer mentionTokenizer = new MentionTokenizer();
        // Offers the register screen's email suffix list as drop-down suggestions, with the
        // tokenizer deciding which part of the typed text is matched.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.item_email_associate_line, RegisterActivity.EMAIL_SUFFIXES);
        mAEtNameLogin.setAdapter(adapter);
        mAEtNameLogin.setDropDownBackgroundResource(R.drawable.shape_email_associate_bg);
        mAEtNameLogin.setTokenizer(mentionTokenizer);

        mAEtPwdLogin.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear-password button is visible only while the password field holds at
                // least one character.
                if (s.length() > 0) {
                    mRlPwdClear.setVisibility(View.VISIBLE);
                } else {
                    mRlPwdClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Switches between visible and masked password input; the selection is reset afterwards so
        // the cursor stays at the end once the input type changes.
        mCBLoginPwd.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked) {
                mAEtPwdLogin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mAEtPwdLogin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            mAEtPwdLogin.setSelection(mAEtPwdLogin.getText().length());
        });

        mTvRegister.setOnClickListener(this);
        mTvForget.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mIvTelegram.setOnClickListener(this);
        mTvCountryCode.setText(countryCode);
        mLLCodeName.setOnClickListener(this);

        //设置监听
        initCaptchaListener();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // First-launch defaults are an empty user name, "+86" as the country code, and returning
        // to the main screen on back.
        userName = SettingsManager.getInstance().getString("login_name", "");
        countryCode = SettingsManager.getInstance().getString("login_code", "+86");
        isJumpMain = SettingsManager.getInstance().getBoolean("IS_JUMP_MAIM", true);

    }

    private void setCodeNameVisible(boolean numberFlag) {
        if (numberFlag) {
            // isShown also checks the view's ancestors, so the slide-in from the left plays only
            // when the selector is not already on screen, and hiding is skipped when it is already
            // hidden.
            if (!mLLCodeName.isShown()) {
                Animation animation = AnimationUtils.makeInAnimation(mActivity, true);
                mLLCodeName.setAnimation(animation);
                mLLCodeName.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLLCodeName.isShown()) {
                mLLCodeName.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void startLockScreen() {
        // The layout must be set before ButterKnife.bind, because the binding looks up every field
        // by id and throws when one is missing.
        this.setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        wxApi = WXAPIFactory.createWXAPI(this, WxConfig.appId, true);
        wxApi.registerApp(WxConfig.appId);
        HttpUtil.createClient(null);
        // The receiver only registers the app id with WeChat again when the refresh action is
        // broadcast.
        wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp(WxConfig.appId);
            }
        };
        registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    public boolean isCodeValid() {
        // Copies both field texts into the inherited userName and password fields as a side
        // effect, then rejects an empty name first and an empty password second, each with its own
        // toast.
        userName = getTrimmedText(mAEtNameLogin);
        password = getTrimmedText(mAEtPwdLogin);
        if (TextUtils.isEmpty(userName)) {
            showToast(R.string.user_dlzh_hint);
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            showToast(R.string.user_dlmm_hint);
            return false;
        }
        return true;
    }

    @Override
    public void onCodeError() {

    }

    @Override
    public void finish() {
        // Hides the soft keyboard before closing, so every path that finishes the activity,
        // including the event handlers below, leaves no keyboard behind.
        AppUtils.hideSoftInput(mActivity);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                //注册
                NavigationHelper.startRegisterActivity(this);
                break;
            case R.id.tv_forget:
                //忘记密码
                NavigationHelper.startForgotPasswordActivity(this);
                break;
            case R.id.btn_login:
                //登录
                checkLoginState();
                break;
            case R.id.iv_third_type_telegram:
                Bundle bundle = new Bundle();
                // Opens the Telegram sign-in page in an in-app web activity, with the title on the
                // left and isNeedLan and isNeedClose both false.
                bundle.putString("url", "https://www.exchange.example/new-activity/telegraph-login/cn/");
                bundle.putString("title", "Telegram");
                bundle.putBoolean("isNeedLan", false);
                bundle.putBoolean("isNeedClose", false);
                bundle.putSerializable("titleLocation", com.zb.newapp.entity.TitleLocationType.left);
                Intent intent = new Intent(mActivity, TelegramWebActivity.class);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
                break;
            case R.id.img_head_back:
                // When isJumpMain is false, back simply closes this screen and shows whatever lies
                // beneath it.
                if (isJumpMain) {
                    NavigationHelper.startMainActivity(mActivity, null);
                }
                mActivity.finish();
                break;
            case R.id.iv_pwd_clear:
                //清空密码
                mAEtPwdLogin.setText("");
                break;
            case R.id.ll_code_name:
                //选择国际区号
                requestLocationPermission();
                break;
            case R.id.iv_third_type_wx_login:
                //第三方登录
                boolean weChatInstall = AppUtils.isWeChatInstalled((Context) this);
                if (weChatInstall) {
                    buildCaptchaConfiguration();
                } else {
                    ToastManager.showResToast(this, R.string.error_not_wechat);
                }
                break;
            default:
                break;
        }

    }

    /**
     * As a sticky subscriber it also receives the last matching message posted before it
     * subscribed; only messages MessageHub.isResume accepts close the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void closeLogin(Message msg) {
        if (MessageHub.isResume(msg)) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered after the base class has torn down, and only if
        // startLockScreen created it.
        if (wxReceiver != null) {
            unregisterReceiver(wxReceiver);
        }
    }

    /**
     * 发起微信授权登录
     *
     */
    public void buildCaptchaConfiguration() {
        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        // 用于判断应用的授权作用域，获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        // 用于保持请求和回调的状态，客户端可以自定义字符串，授权请求和后面的回调中都会原封不动地返回，第三方应用程序可根据该参数验证请求有效性
        req.state = String.valueOf(System.currentTimeMillis());
        // Nothing is returned here; the outcome arrives later as a message that wxLogin handles.
        wxApi.sendReq(req);
    }

    /*
     * 请求权限
     * */
    @AfterPermissionGranted(20)
    public void requestLocationPermission() {
        // Request code 20 ties this method to the prompt below and to the matching case in
        // onRequestPermissionsResult; with both location permissions held, the picker opens at
        // once.
        String[] locationPermissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (EasyPermissions.hasPermissions(this, locationPermissions)) {
            //进入手机国家页面
            NavigationHelper.startCountryPickerActivity(this, 0);
        } else {
            // no permissions -->request permissions
            EasyPermissions.requestPermissions(this, getString(R.string.permission_content),
                    20, locationPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 20 is the one used in requestLocationPermission; any other code falls
        // through and does nothing more than the base handling.
        switch (requestCode) {
            case 20:
                NavigationHelper.startCountryPickerActivity(this, 0);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getCountry(Message msg) {
        // Only messages that MessageHub.isCountrySelected accepts are handled, with msg.obj cast
        // to CountryInfo; its code replaces countryCode and the label.
        if (MessageHub.isCountrySelected(msg)) {
            CountryInfo country = (CountryInfo) msg.obj;
            countryCode = country.getCode();
            mTvCountryCode.setText(countryCode);
        }
    }

    @Override
    public void onFinished() {
        // Invoked through the FinishListener set in initCaptchaListener, and the only place in
        // this class that calls requestLogin.
        requestLogin();
    }

    @Override
    public void success() {
        // Called through the LoginListener once login succeeds, and closes the screen if the
        // activity is still present.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void wxLogin(Message msg) {
        if (MessageHub.isShareOpen(msg)) {
            WxAuthResult wxAuthResult = (WxAuthResult) msg.obj;
            // Needs both a live activity and a non-empty auth code before loginWithWechat runs; a
            // message with an empty code is ignored.
            if (mActivity != null && !TextUtils.isEmpty(wxAuthResult.getCode())) {
                loginWithWechat(wxAuthResult);
            }
        }
    }

}
