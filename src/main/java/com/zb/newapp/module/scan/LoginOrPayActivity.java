/*
 * Handles text from a scanned QR code and decides what to do with it in handleScanContent. A
 * signed web-login link opens a web page. A coin-address URI opens the Flutter extract page. A URL
 * containing qrcode= shows a confirm-login panel. Anything else is shown as plain content. The QR
 * login runs as requestUserOpenId, then openIdObserver, which submits with loginType "1"; the
 * confirm and cancel buttons resubmit with "2" or "3", and loginObserver closes the page depending
 * on that type. For a logged-in user the page also lists their non-CNY balances, each with a
 * button that opens the extract page. initData, delayedLoadTask, onResume and onActivityResult
 * reload user data and re-run the classification.
 */
package com.zb.newapp.module.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.dao.AssetsDao;
import com.zb.newapp.dao.CurrencySetDao;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.AssetsBalance;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.ObjectResult;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.TokenValidator;
import com.zb.newapp.net.UserDataLoader;
import com.zb.newapp.network.OnNextCallback;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.util.DigestUtils;
import com.zb.newapp.util.FormatUtils;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.util.theme.ThemeHelper;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOrPayActivity extends BaseActivity implements View.OnClickListener {

    TextView mTvHeadTitle;
    View mVHeadBack;
    ImageView mIvHeadScan;
    ListView mListview;
    TextView mTvQRCodeContent;
    Button mBtnConfirmLogin;
    Button mBtnLoginNow;
    TextView mTvCancel;
    LinearLayout mLlLoginUI;
    LinearLayout mLlNotQRLogin;
    LinearLayout mLlAppNotLogin;
    LinearLayout mLlQRCodeRecommend;
    LinearLayout mLlRoot;
    RelativeLayout mRlQRcodeResult;
    private OnNextCallback openIdObserver;
    private OnNextCallback loginObserver;
    /**
     * loginObserver reads the value current when the response arrives, so the most recent submit
     * decides whether the page closes.
     */
    private String loginType = "2";//1：获取openId后提交，2：二维码登录确认，3:二维码登录取消
    /**
     * Empty until openIdObserver fills it. Submits with type "2" or "3" send whatever value it
     * holds.
     */
    private String userOpenId = "";
    /**
     * Set from the text after the last '=' of a qrcode= URL, and sent by every submitQrLogin.
     */
    private String sessionToken = "";
    /**
     * Starts from the intent extra, is replaced by each new scan result in onActivityResult, and
     * is cleared before opening the extract page.
     */
    private String content = "";
    private Activity activity;
    private UserInfo userInfo;


    private QuickAdapter<AssetsBalance> assetsAdapter;
    /**
     * The adapter's backing list. handleScanContent clears and refills it, then hands it to
     * replaceAll.
     */
    private List<AssetsBalance> balances = new ArrayList<>();
    /**
     * Runs delayedLoadTask on the thread that created the activity. onDestroy cancels any pending
     * run.
     */
    Handler handler = new Handler();

    /**
     * The reply goes to openIdObserver, which submits the login itself. For that reason initView
     * must have created the observer before this is called.
     */
    private void requestUserOpenId() {
        HttpMethods.createSessionInstance().getObjectInfo(new ProgressSubscriber<ObjectResult>(openIdObserver, this));
    }

    /**
     * The reply goes to loginObserver, so this also needs initView to have run.
     */
    private void submitQrLogin() {
        HttpMethods.createSessionInstance().postUid(new ProgressSubscriber<HttpResult<ObjectResult>>(loginObserver, this), userOpenId, loginType, sessionToken);
    }

    @Override
    protected void startLockScreen() {
        // ButterKnife.bind fills the view fields above. initView reads them, so binding has to
        // happen first.
        setContentView(R.layout.activity_login_or_pay);
        activity = this;
        ButterKnife.bind(this);

    }

    @Override
    protected void initView() {
        // The launching Intent must carry extras with a "content" string. handleScanContent calls
        // indexOf on content, so a missing value fails there.
        content = getIntent().getExtras().getString("content");
        mTvQRCodeContent.setText(content);
        mTvHeadTitle.setText(getString(R.string.str_asset_smewm));
        mVHeadBack.setOnClickListener(this);
        mIvHeadScan.setOnClickListener(this);
        mBtnConfirmLogin.setOnClickListener(this);
        mBtnLoginNow.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        // Switching to "1" before submitting makes loginObserver keep the page open after a
        // successful openId submit.
        openIdObserver = new OnNextCallback<ObjectResult>() {
            @Override
            public void onNext(ObjectResult user) {
                userOpenId = user.getUserOpenId();
                loginType = "1";
                submitQrLogin();
            }

        };
        loginObserver = new OnNextCallback<HttpResult<ObjectResult>>() {
            @Override
            public void onNext(HttpResult<ObjectResult> result) {
                // With code "1000", type "2" or "3" closes the page and type "1" leaves it open
                // for the user to confirm or cancel. With any other code, a cancel ("3") still
                // closes the page and other types show the server message; exceptions from the
                // toast are ignored.
                if ("1000".equals(result.getResMsg().getCode())) {
                    if (!"1".equals(loginType)) {
                        finish();
                    }
                } else {
                    if ("3".equals(loginType)) {
                        finish();
                    } else {
                        try {
                            ToastManager.showLongToast(activity, result.getResMsg().getMessage());
                        } catch (Exception e) {

                        }
                    }

                }
            }

        };


        // Each row shows the currency type and its formatted available amount. Its button opens
        // the extract page with that currency and the scanned content as the receive address. Icon
        // lookup errors, for example an unknown currency, are ignored.
        assetsAdapter = new QuickAdapter<AssetsBalance>(activity, R.layout.item_home_asset, balances) {
            @Override
            protected void convert(BaseAdapterHelper holder, final AssetsBalance balanceList) {

                holder.setText(R.id.tv_home_ky_hint, getString(R.string.str_trans_ky) + balanceList.getCurrencyType());
                holder.setText(R.id.tv_home_ky, FormatUtils.formatTrimDecimal(balanceList.getAvailable()));
                holder.setOnClickListener(R.id.bnt_home_kszf, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openExtractPage(balanceList.getCurrencyType(), content);

                    }
                });
                try {
                    holder.setImageUrl(R.id.img_home_type, CurrencySetDao.getInstance().findByType(balanceList.getCurrencyType()).iconUrl64());
                } catch (Exception e) {

                }

            }
        };


        mListview.setAdapter(assetsAdapter);
        handleScanContent();
        // This is counted as well as onResume's increment. If initView runs before the first
        // onResume, that resume sees 1 and skips reloading, and later resumes see 2 or more and
        // refresh.
        resumeCount++;

    }


    /**
     * Packs the currency and address into a JSON string and opens the Flutter route
     * "Finance/Extract" with it.
     */
    private void openExtractPage(String currencyType, String receiveAddress) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("currencyType", currencyType);
            jsonObject.put("receiveAddress", receiveAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NavigationHelper.startFlutterActivityPage(activity, "Finance/Extract", jsonObject.toString());
    }

    /**
     * A retry posted by initData when no cached balances exist. It reloads data and re-runs the
     * classification.
     */
    Runnable delayedLoadTask = new Runnable() {
        @Override
        public void run() {
                initData(null);
                handleScanContent();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for these two request codes are read as scan results; anything else goes to the
        // superclass. result_type 1 replaces content and reloads, result_type 2 shows a
        // decode-error toast, and other types are ignored.
        if (requestCode == 49374 || requestCode == 49375) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                content = bundle.getString("result_string");
                mTvQRCodeContent.setText(content);
                initData(null);
                handleScanContent();
            } else if (bundle.getInt("result_type") == 2) {
                ToastManager.showLongToast(this, activity.getResources().getString(R.string.toast_decode_error_tip));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleScanContent() {
        boolean scanExtractAddress = false;
        boolean scanLogin = false;

        if (content.indexOf("http:")!=-1 || content.indexOf("https:")!=-1) {
            if (content.indexOf("t=wap")!=-1 && content.indexOf("&s=")!=-1 && content.indexOf("?")!=-1) {
                String subString = content.substring(0, content.indexOf("?"));
                String url = DigestUtils.hmacSha1(subString, DigestUtils.sha256(MyApplication.getEnv().getAppKey()));
                scanLogin = content.indexOf(url)!=-1;
            }
        }
        // Each of the four schemes is matched anywhere in the text, not only at the start.
        if (content.indexOf("bitcoin:")!=-1 || content.indexOf("litecoin:")!=-1 || content.indexOf("ethereum:")!=-1 || content.indexOf("ethereum-classic:")!=-1) {
            scanExtractAddress = true;
        }

        // A login link takes precedence and returns before the panels or balances are updated. If
        // the user is not logged in, the login screen opens and this page stays.
        if(scanLogin){
            //扫码登录
            if (TokenValidator.isTokenValid(userInfo)) {
                Bundle  bundle=new Bundle();
                bundle.putString("title", "");
                bundle.putString("type", "1");
                bundle.putString("url", content);
                NavigationHelper.startWebActivity(activity,bundle);
                finish();
            } else {
                NavigationHelper.startLoginActivity((Context) activity);
            }
            return;
        }
        if (scanExtractAddress) {
            // Takes everything after the last colon. For example, "litecoin:Labc" gives "Labc".
            String address = content.substring(content.lastIndexOf(":") + 1, content.length());
            String currencyType = "";
            if (content.indexOf("bitcoin:")!=-1) {
                currencyType = "BTC";
            } else if (content.indexOf("litecoin:")!=-1) {
                currencyType = "LTC";
            } else if (content.indexOf("ethereum:")!=-1) {
                currencyType = "ETH";
            } else if (content.indexOf("ethereum-classic:") !=-1) {
                currencyType = "ETC";
            }

            // When the user is not logged in, the code falls through to the login-state block
            // below without changing the login or content panels.
            if (TokenValidator.isTokenValid(userInfo)) {
                //进入提币
                content = "";
                openExtractPage(currencyType, address);
                finish();
                return;
            }
        } else if (content.indexOf("http://")!=-1 || content.indexOf("https://")!=-1) {
            if (content.indexOf("qrcode=")>5) {
                String strToken = content.substring(content.lastIndexOf("=") + 1, content.length());
                sessionToken = strToken;


                mLlLoginUI.setVisibility(View.VISIBLE);
                mLlNotQRLogin.setVisibility(View.GONE);
                mTvHeadTitle.setText(getString(R.string.home_scan_login));
                // The openId request is made only when logged in; otherwise the panel stays shown
                // without an automatic submit.
                if (TokenValidator.isTokenValid(userInfo)) {
                    requestUserOpenId();
                }
            } else {
                mLlLoginUI.setVisibility(View.GONE);
                mLlNotQRLogin.setVisibility(View.VISIBLE);
                mTvHeadTitle.setText(getString(R.string.str_asset_smewm));
            }
        } else {
            mLlLoginUI.setVisibility(View.GONE);
            mLlNotQRLogin.setVisibility(View.VISIBLE);
            mTvHeadTitle.setText(getString(R.string.str_asset_smewm));
        }

        // Toggles between the logged-in and not-logged-in panels. If the DAO returns null, the
        // previously listed balances stay.
        if (TokenValidator.isTokenValid(userInfo)) {
            mLlAppNotLogin.setVisibility(View.GONE);
            mLlQRCodeRecommend.setVisibility(View.VISIBLE);
            List<AssetsBalance> balanceLists = AssetsDao.getInstance().getBalancesByUser(userInfo.getUserId());
            if (balanceLists != null) {
                balances.clear();
                for (AssetsBalance balance : balanceLists) {
                    if (!balance.getCurrencyType().equals("CNY")) {
                        balances.add(balance);
                    }
                }
                assetsAdapter.replaceAll(balances);
            }

        } else {
            mLlAppNotLogin.setVisibility(View.VISIBLE);
            mLlQRCodeRecommend.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Confirm submits with type "2" and cancel with type "3". A user who is not logged in is
        // sent to login on confirm, and the page closes on cancel.
        switch (v.getId()) {
            case R.id.img_head_back:
                finish();
                break;
            case R.id.btn_head_scan:
                NavigationHelper.startScanForResult(activity);
                break;
            case R.id.bnt_home_qrdl:
                if (TokenValidator.isTokenValid(userInfo)) {
                    loginType = "2";
                    submitQrLogin();
                } else {
                    NavigationHelper.startLoginActivity((Context) activity);
                }
                break;
            case R.id.bnt_home_ljdl:
                NavigationHelper.startLoginActivity((Context) activity);
                break;
            case R.id.tv_home_cancel:
                if (TokenValidator.isTokenValid(userInfo)) {
                    loginType = "3";
                    submitQrLogin();
                } else {
                    finish();
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Removing the pending retry stops the initData loop once the activity is destroyed.
        handler.removeCallbacks(delayedLoadTask);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Counts both initView and each onResume; see the increment in initView.
     */
    private int resumeCount=0;
    @Override
    public void onResume() {
        super.onResume();
        if(resumeCount>1){
            initData(null);
            handleScanContent();
        }
        resumeCount++;
    }

    @Override
    public void onHide(){
        // Reapplies the theme's background and text-colour attributes to the root, the QR result
        // panel and the content text.
        ThemeHelper themeHelper= ThemeHelper.from(context);
        themeHelper.applyBackground(mLlRoot,R.attr.custom_attr_theme_color);
        themeHelper.applyBackground(mRlQRcodeResult,R.attr.custom_attr_qr_code_bg);
        themeHelper.applyTextColor(mTvQRCodeContent,R.attr.custom_attr_keyword_txt_color);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Re-reads the online user each time. When the token is valid, it starts an asset load. If
        // the cached balances are still empty, it schedules delayedLoadTask in 1000 ms, which
        // calls initData again, so retries repeat every second until balances appear, the token
        // becomes invalid or onDestroy cancels them.
        userInfo = UserInfoDao.getInstance().getOnlineUser();
        if(TokenValidator.isTokenValid(userInfo)){
            List<AssetsBalance> balancesList=AssetsDao.getInstance().getBalancesByUser(userInfo.getUserId());
            UserDataLoader.loadAssets(activity,null);
            if(balancesList==null||balancesList.size()<1){
                handler.postDelayed(delayedLoadTask, 1000);
            }
        }
    }

}
