/*
 * Shared base for the login, registration, password-reset and phone-binding screens (picked by
 * instanceof checks on the subclass). It holds the credential fields that subclasses fill in,
 * builds request parameters from them, sends them through HttpMethods, and reports results to
 * listener interfaces the subclasses register. initApp, run from onCreate, creates every result
 * callback, the captcha listener and the 60-second resend timer, so requests only work after
 * onCreate. A captcha step can sit between requests: a result code of 1030 posts message 6 to show
 * the captcha, and a passed captcha adds puzzleCode to the shared mParams map and posts the number
 * held in captchaAction, so LoginHandler resends the stored request.
 */
package com.zb.newapp.module.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.zb.newapp.R;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.LoginInfo;
import com.zb.newapp.entity.LoginResult;
import com.zb.newapp.entity.LoginType;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.HttpResultConsumer;
import com.zb.newapp.network.OnNextCallback;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.ProgressSubscriber2;
import com.zb.newapp.network.ResMsgNextCallback;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.CaptchaLangMapper;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.wxapi.WxAuthResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseLoginActivity extends BaseActivity
{
    /**
     * The credential fields start as empty strings, so a request built before a subclass fills
     * them sends empty values rather than null.
     */
    protected String userName = "";
    protected String password = "";
    protected String encryptNumber = "";
    protected String encryptEmail = "";
    protected String dynamicCode = "";
    protected String googleCode = "";
    protected String countryCode = "";
    protected String loginToken = "";
    protected String smsToken = "";
    public Activity mActivity;
    /**
     * Created in initApp and canceled in onDestroy; one timer serves both the SMS and the phone
     * countdown listeners.
     */
    protected SmsCountDownTimer mCountDownTimer = null;
    private CountdownListener mSmsCodeCallback;
    private CodeCountdownListener mPhoneCallback;
    private HttpResultConsumer<LoginResult> mLoginCallback = null;
    private OnNextCallback<LoginResult> mLoginResultObserver = null;
    private LoginListener mLoginListener = null;
    private LoginResultCallback mVerifyListener = null;
    private ResMsgNextCallback mSendCodeObserver = null;
    /**
     * Set to 1 by loginByCode and to 2 by sendVerifyCode; mLoginResultObserver saves the returned
     * user only when it is 1.
     */
    private int loginStage = 0;
    private FinishListener mCancelCallback = null;
    private HttpResultConsumer<LoginResult> mCaptchaLoginCallback = null;
    private CaptchaListener mCaptchaListener = null;
    /**
     * Shared by requestLogin, sendPhoneCode, the captcha listener and LoginHandler; the first two
     * clear and refill it, and the captcha adds puzzleCode, so a resent request carries both the
     * earlier fields and the captcha result.
     */
    private Map<String, String> mParams = new HashMap<>();

    /**
     * Holds this activity through a weak reference, so queued messages are dropped once the
     * activity is gone or finishing.
     */
    private LoginHandler mHandler = new LoginHandler(this);

    /**
     * Selects which handler message a passed captcha posts: 1 login, 2 register, 3 reset password,
     * 4 bind phone; onDestroy sets it to -1, so a late validation matches no branch and sends
     * nothing.
     */
    private int captchaAction;

    /**
     * Built again each time the captcha is shown and wired to mCaptchaListener, so
     * initCaptchaListener must already have run; it allows 10 seconds per check, follows the saved
     * app language, does not close on an outside touch and retries up to Integer.MAX_VALUE times.
     */
    private CaptchaConfiguration buildCaptchaConfiguration()
    {
        String captchaId = "YOUR_CAPTCHA_ID"; //标识验证码组件的场景
        return new CaptchaConfiguration.Builder().captchaId(captchaId).listener(mCaptchaListener)
                .timeout(10000) //验证超时10s
                .languageType(CaptchaLangMapper.toCaptchaLang(ChangeLanguageHelper.getSavedLanguage())).debug(false).position(-1, -1, 0, 0) //设置验证码展示的位置
                .touchOutsideDisappear(false).useDefaultFallback(false).failedMaxRetryCount(Integer.MAX_VALUE).hideCloseButton(false).build(this);
    }

    private void initCaptchaListener()
    {
        mCaptchaListener = new CaptchaListener()
        {

            @Override
            public void onValidate(String result, String validate, String message)
            {

                // Only a non-empty validate string counts as passed; an empty one sends nothing
                // and leaves mParams unchanged.
                if (!TextUtils.isEmpty(validate))
                {

                    // Example: requestLogin stored userName and password, the server answered
                    // 1030, the captcha opened; here puzzleCode joins that map and message 1
                    // resends getLoginSecure with all of it.
                    mParams.put("puzzleCode", validate);
                    if (1 == captchaAction)
                    {
                        mHandler.sendEmptyMessage(1);
                    }
                    else if (2 == captchaAction)
                    {
                        mHandler.sendEmptyMessage(2);

                    }
                    else if (3 == captchaAction)
                    {
                        mHandler.sendEmptyMessage(3);

                    }
                    else if (4 == captchaAction)
                    {
                        mHandler.sendEmptyMessage(4);
                    }
                }
            }

            // Cancel, close, ready and error events are ignored, so closing the captcha leaves the
            // pending request unsent.
            @Override
            public void onCancel()
            {

            }

            @Override
            public void onClose()
            {

            }

            @Override
            public void onReady()
            {
            }

            @Override
            public void onError(int errCode, String errMsg)
            {

            }

        };
    }

    private void initLoginCallback()
    {
        // Result handler for the code requests sent by handler messages 2 to 4.
        mCaptchaLoginCallback = new HttpResultConsumer<LoginResult>()
        {
            @Override
            public void onResult(HttpResult<LoginResult> result)
            {
                String message = result.getResMsg() != null ? result.getResMsg().getMessage() : null;
                String code = result.getResMsg() != null ? result.getResMsg().getCode() : null;
                LoginResult loginResult = result.getDatas();

                // Code 1000 starts the 60-second timer and calls the phone listener's
                // onCountdownEnd; 1030 shows the captcha again through message 6; any other code
                // only shows the message.
                if ("1000".equals(code))
                {
                    showSuccessToast(message);
                    if (mCountDownTimer != null)
                    {
                        mCountDownTimer.start();
                    }
                    if (mPhoneCallback != null)
                    {
                        mPhoneCallback.onCountdownEnd();
                    }
                }
                else if ("1030".equals(code))
                {
                    showToastMessage(message);
                    mHandler.sendEmptyMessage(6);

                }
                else
                {
                    showToastMessage(message);
                }
            }
        };
    }

    /**
     * Read into a local before the null check, then invoked only if a cancel callback was
     * registered.
     */
    private void stopCaptcha()
    {
        FinishListener cancelCallback = mCancelCallback;
        if (cancelCallback != null)
        {
            cancelCallback.onFinished();
        }
    }

    /**
     * Result handler for bindThirdParty; the message is shown for every code, but the timer and
     * the SMS listener start only on 1000.
     */
    private void initSendCodeCallback()
    {
        mSendCodeObserver = new ResMsgNextCallback()
        {
            @Override
            public void onNext(ResMsg res)
            {

                showSuccessToast(res.getMessage());

                if ("1000".equals(res.getCode()))
                {
                    if (mCountDownTimer != null)
                    {
                        mCountDownTimer.start();
                    }
                    if (mSmsCodeCallback != null)
                    {
                        mSmsCodeCallback.onCountdownStart();
                    }
                }
            }
        };
    }

    /**
     * Returns at once when no login listener is set or its isCodeValid is false; otherwise runs
     * the cancel callback.
     */
    public void checkLoginState()
    {
        boolean isLoginPending = mLoginListener == null || !mLoginListener.isCodeValid();
        if (isLoginPending)
        {
            return;
        }
        stopCaptcha();
    }

    /**
     * 各种登录完成后的结果回调
     */
    protected void initLoginResultCallback()
    {
        // Shared by requestLogin and handler message 1, so a login resent after the captcha
        // reports here as well.
        mLoginCallback = new HttpResultConsumer<LoginResult>()
        {
            @Override
            public void onResult(HttpResult<LoginResult> result)
            {
                String message = result.getResMsg() != null ? (result.getResMsg().getMessage()) : null;
                String code = result.getResMsg() != null ? (result.getResMsg().getCode()) : null;
                LoginResult data = result.getDatas();
                // With data present, the stored login name is the userName field, not a value from
                // the server's user record.
                if (data != null)
                {
                    UserInfo userInfo = data.getUserInfo();
                    SettingsManager.getInstance().putString("login_name", userName);
                    if (userInfo != null)
                    {
                        userInfo.setIs_online("1");
                    }
                    if (userInfo != null)
                    {
                        userInfo.setToken(data.getToken());
                    }
                    // On 1000 the user is saved as the logged-in user and the start event is
                    // broadcast; any other code with data opens the confirmation screen, passing
                    // the password and which extra codes the server requires, then calls
                    // onCodeError.
                    if ("1000".equals(code))
                    {
                        //最新登录用户
                        UserInfoDao.getInstance().updateLoginUser(userInfo);
                        // A failure while saving the typed name history is caught here, so
                        // sendStart and success still run.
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
                        MessageHub.sendStart();
                        if (mLoginListener != null)
                        {
                            mLoginListener.success();
                        }
                    }
                    else
                    {
                        LoginInfo loginInfo = data.getLoginInfo();
                        Bundle bundle = new Bundle();
                        bundle.putString("userName", userName);
                        bundle.putString("userId", userInfo != null ? userInfo.getUserId() : null);
                        bundle.putString("token", userInfo != null ? userInfo.getToken() : null);
                        bundle.putSerializable("userInfo", userInfo);
                        bundle.putString("password", password);
                        bundle.putString("message", message);
                        bundle.putString("needDynamicCode", loginInfo != null ? loginInfo.getNeedDynamicCode() : null);
                        bundle.putString("needGoogleCode", loginInfo != null ? loginInfo.getNeedGoogleCode() : null);
                        bundle.putString("countryCode", userInfo != null ? userInfo.getCountryCode() : null);
                        bundle.putString("mobileNumber", userInfo != null ? userInfo.getMobileNumber() : null);
                        NavigationHelper.startLoginConfirmActivity(BaseLoginActivity.this, bundle);
                        if (mLoginListener != null)
                        {
                            mLoginListener.onCodeError();
                        }
                    }
                }
                else
                {
                    // Without data, the message is shown unless the code is 1030, where the
                    // captcha shown below takes the toast's place.
                    if (!"1030".equals(code))
                    {
                        showToastMessage(message);
                    }
                }
                // Checked apart from the data branch, so 1030 opens the captcha whether or not
                // data came back.
                if ("1030".equals(code))
                {
                    mHandler.sendEmptyMessage(6);
                }
            }
        };
    }

    /**
     * Rebuilds mParams from the fields, dropping any earlier puzzleCode, and always sends newApp
     * as "1".
     */
    protected void requestLogin()
    {
        mParams.clear();
        mParams.put("userName", userName);
        mParams.put("password", password);
        mParams.put("dynamicCode", dynamicCode);
        mParams.put("googleCode", googleCode);
        mParams.put("countryCode", countryCode);
        mParams.put("newApp", "1");
        // captchaAction is set to 1 only for LoginActivity, so only there does a later captcha
        // pass resend the login; other subclasses keep their earlier value.
        if (this instanceof LoginActivity)
            captchaAction = 1;
        HttpMethods.getInstance().getLoginSecure(new ProgressSubscriber2<>(mLoginCallback, BaseLoginActivity.this), mParams);
    }

    /**
     * Returns at once when no verify listener is set or its isLoginPending is false; otherwise
     * runs the cancel callback.
     */
    protected void checkRegisterState()
    {
        boolean isRegistered = mVerifyListener == null || !mVerifyListener.isLoginPending();
        if (isRegistered)
        {
            return;
        }
        stopCaptcha();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Assigned before super.onCreate, so mActivity is already set for anything that runs
        // during the base class setup.
        mActivity = this;
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; every callback and the timer exist only from this point.
        initApp();
    }

    @Override
    protected void onDestroy()
    {
        // Canceling stops ticks from reaching listeners whose views are being torn down.
        if (mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
        }
        captchaAction = -1;
        // Releases the shared captcha instance; the next buildCaptchaConfiguration call
        // initializes it again.
        Captcha.getInstance().destroy();
        super.onDestroy();
    }

    /***
     * 初始化验证码登录的结果回调
     */
    protected void initAutoLoginCallback()
    {
        // Result handler for both loginByCode and sendVerifyCode; loginStage tells the two apart.
        mLoginResultObserver = new OnNextCallback<LoginResult>()
        {
            @Override
            public void onNext(LoginResult loginResult)
            {

                UserInfo userInfo = loginResult != null ? (loginResult.getUserInfo()) : null;
                SettingsManager.getInstance().putString("login_name", userInfo != null ? userInfo.getUserName() : "");
                // Only stage 1 with a returned user stores the session and broadcasts start; stage
                // 2 still ends with success on the verify listener.
                if (loginStage == 1 && userInfo != null)
                {
                    //最新登录用户
                    userInfo.setIs_online("1");
                    userInfo.setToken(loginResult != null ? loginResult.getToken() : null);
                    UserInfoDao.getInstance().updateLoginUser(userInfo);
                    MessageHub.sendStart();
                }
                mVerifyListener.success();
            }
        };
    }

    /***
     * 初始化回调与倒计时
     */
    public void initApp()
    {
        // Callbacks are built before any request can be made; initCaptchaListener must come before
        // the first buildCaptchaConfiguration call.
        initLoginResultCallback();
        initAutoLoginCallback();
        initLoginCallback();
        initSendCodeCallback();
        initCaptchaListener();
        // 60,000 ms total with a tick every 1,000 ms, so listeners see about 60 onTick calls per
        // run.
        mCountDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
    }

    protected void setLoginListener(LoginListener listener)
    {
        mLoginListener = listener;
    }


    /**
     * Builds a positional list: type, account, country code, password, dynamic code, token; for
     * example type "2" gives [2, encryptEmail, "", password, dynamicCode, loginToken].
     */
    protected void loginByCode(String type)
    {
        loginStage = 1;
        ArrayList<String> params = new ArrayList<>();
        params.add(type);
        /*phone  1  email 2 */
        if ("1".equals(type))
        {
            params.add(encryptNumber);
            params.add(countryCode);
        }
        else
        {
            params.add(encryptEmail);
            params.add("");
        }
        params.add(password);
        params.add(dynamicCode);
        params.add(loginToken);
        HttpMethods.getInstance().login(new ProgressSubscriber<>(mLoginResultObserver, this), params);
    }

    protected void setSmsCodeCallback(CountdownListener countdownListener)
    {
        mSmsCodeCallback = countdownListener;

    }

    protected void setPhoneCallback(CodeCountdownListener countdownListener)
    {
        mPhoneCallback = countdownListener;
    }


    protected void setCancelCallback(FinishListener countdownListener)
    {
        mCancelCallback = countdownListener;

    }


    protected void setVerifyListener(LoginResultCallback listener)
    {
        mVerifyListener = listener;

    }

    /**
     * Same list layout as loginByCode but ends with smsToken and goes to getCapitalFlow; stage 2
     * keeps the result from being saved as a login.
     */
    protected void sendVerifyCode(String type)
    {
        loginStage = 2;
        ArrayList<String> params = new ArrayList<>();
        params.add(type);
        /*phone  1  email 2 */
        if ("1".equals(type))
        {
            params.add(encryptNumber);
            params.add(countryCode);
        }
        else
        {
            params.add(encryptEmail);
            params.add("");
        }
        params.add(password);
        params.add(dynamicCode);
        params.add(smsToken);
        HttpMethods.getInstance().getCapitalFlow(new ProgressSubscriber<>(mLoginResultObserver, this), params);
    }

    protected void bindThirdParty(String openid, String type, String state)
    {
        // Sends nothing unless an SMS listener is set and its isCountingDown returns true.
        boolean hasInValidDuration = mSmsCodeCallback == null || !mSmsCodeCallback.isCountingDown();
        if (hasInValidDuration)
        {
            return;
        }
        // The three arguments go under the keys userId, token and type, in that order.
        Map<String, String> parms = new HashMap<>();
        parms.put("userId", openid);
        parms.put("token", type);
        parms.put("type", state);
        HttpMethods.getInstance().postQuery(new ResMsgProgressSubscriber(mSendCodeObserver, this), parms);
    }

    protected void sendPhoneCode(String type, String certNo)
    {
        // Sends nothing unless a phone listener is set and its isCountingDown returns true.
        boolean hasInValidDuration = mPhoneCallback == null || !mPhoneCallback.isCountingDown();
        if (hasInValidDuration)
        {
            return;
        }
        mParams.clear();
        mParams.put("countryCode", countryCode);
        mParams.put("encryptNumber", encryptNumber);
        mParams.put("encryptEmail", encryptEmail);
        mParams.put("type", type);
        mParams.put("newApp", "1");
        // idCardNo is added only when certNo is non-empty, so an empty or null value leaves the
        // key out.
        if (!TextUtils.isEmpty(certNo))
        {
            mParams.put("idCardNo", certNo);
        }
        // Register and reset screens post their message at once and send loginSecure without a
        // captcha first; the bind-phone screen shows the captcha and posts 4 only after it passes.
        // Any other subclass fills mParams but sends nothing.
        if ((this instanceof RegisterConfirmActivity) || (this instanceof RegisterActivity))
        {
            /*注册*/
            captchaAction = 2;
            mHandler.sendEmptyMessage(captchaAction);
        }
        else if (this instanceof ForgotPwdActivity)
        {
            /*重置密码 */
            captchaAction = 3;
            mHandler.sendEmptyMessage(captchaAction);
        }
        else if (this instanceof BindPhoneActivity)
        {
            /*绑定手机 */
            captchaAction = 4;
            Captcha.getInstance().init(buildCaptchaConfiguration()).validate();
        }
    }


    /**
     * On 1032 with data it opens phone binding, passing the WeChat code, unionId and wxLogin type.
     * Otherwise it follows mLoginCallback's success path, but a non-1000 code with data does
     * nothing, and 1030 shows no captcha.
     */
    public void loginWithWechat(WxAuthResult wxAuthResult)
    {
        Map<String, String> parms = new HashMap<>();
        parms.put("code", wxAuthResult.getCode());
        HttpResultConsumer<LoginResult> callback = new HttpResultConsumer<LoginResult>()
        {
            @Override
            public void onResult(HttpResult<LoginResult> result)
            {
                String message = result.getResMsg() != null ? result.getResMsg().getMessage() : null;
                String code = result.getResMsg() != null ? result.getResMsg().getCode() : null;
                LoginResult data = result.getDatas();
                if ("1032".equals(code) && data != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", wxAuthResult.getCode());
                    bundle.putString("unionId", data.getUnionId());
                    bundle.putSerializable("loginType", LoginType.wxLogin);
                    NavigationHelper.startBindPhoneActivity(mActivity, bundle);
                }
                else if (data != null)
                {
                    UserInfo userInfo = data.getUserInfo();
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
                        MessageHub.sendStart();
                        if (mLoginListener != null)
                        {
                            mLoginListener.success();
                        }
                    }
                }
                else
                {
                    if (!"1030".equals(code))
                    {
                        showToastMessage(message);
                    }
                }
            }
        };
        HttpMethods.getInstance().loginWithResult(new ProgressSubscriber2<>(callback, mActivity), parms);

    }

    /**
     * Inner class that reads the listener fields at each callback, so listeners registered after
     * the timer was created still receive ticks.
     */
    class SmsCountDownTimer extends CountDownTimer
    {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            if (mSmsCodeCallback != null)
            {
                mSmsCodeCallback.onCountdownStart();
            }
            if (mPhoneCallback != null)
            {
                mPhoneCallback.onCountdownStart();
            }
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            if (mSmsCodeCallback != null)
            {
                mSmsCodeCallback.onTick(millisUntilFinished);
            }
            if (mPhoneCallback != null)
            {
                mPhoneCallback.onTick(millisUntilFinished);
            }
        }
    }

    /**
     * Built during field initialization with the no-argument Handler constructor, so it uses the
     * looper of the thread that constructs the activity.
     */
    public class LoginHandler extends Handler
    {
        private WeakReference<Activity> activityRef;

        LoginHandler(Activity activity)
        {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Drops the message when the activity has been collected or is finishing, so no
            // request starts for a closed screen.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
            {
                LogUtil.log("activity is gone");
                return;
            }
            switch (msg.what)
            {
                // Message 1 resends the login with the current mParams, which then include
                // puzzleCode.
                case 1:
                    HttpMethods.getInstance().getLoginSecure(new ProgressSubscriber2<>(mLoginCallback, mActivity), mParams);
                    break;
                // Messages 2 to 4 send the same request and callback; they differ only in the type
                // value already stored in mParams.
                case 2:
                case 3:
                case 4:
                    HttpMethods.getInstance().loginSecure(new ProgressSubscriber2<>(mCaptchaLoginCallback, mActivity), mParams);
                    break;

                // Message 6 builds a new captcha configuration and shows it; no sender in this
                // class posts 5.
                case 6:
                    Captcha.getInstance().init(buildCaptchaConfiguration()).validate();
                    break;
                default:
                    break;
            }
        }
    }

}
