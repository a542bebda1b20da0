/*
 * Drives the user-center side drawer inside MainActivity: initViews looks up the drawer's views,
 * sizes the menu, wires every clickable item to onClick and shows either the logged-in or
 * logged-out layout. Clicks open pages through NavigationHelper, often behind a login check, and
 * then close the drawer. Two sticky EventBus subscribers receive android.os.Message events: one
 * locks or unlocks the drawer on network changes, the other rebinds user data, reloads chat state
 * or re-sends push registration. bindUserInfo fills in the profile from the online user and then
 * calls sendPushToken, and camera scanning goes through a runtime-permission round trip ending in
 * onRequestPermissionsResult.
 */
package com.zb.newapp.module.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.ResMsgCallback;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.module.scan.ScanActivity;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.ZAppManager;
import com.zb.newapp.util.flutter.StatisticUtils;
import com.zb.newapp.util.RomUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.NavigationHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心侧滑菜单
 */
public class UserCenterDrawer implements View.OnClickListener{

    /**
     * Owning activity; it supplies every view lookup, resource and navigation context, and the
     * drawer view and lock-mode array changed here.
     */
    private MainActivity mainActivity;
    private static String TAG = UserCenterDrawer.class.getSimpleName();
    /**
     * Passed to AppUtils.isRapidRepeat at the top of onClick; it is public and non-final, so other
     * code can change the debounce window for every click in the drawer.
     */
    public static int CLICK_INTERVAL = 1000;

    private TextView nickNameView;
    private TextView settingView;
    private TextView authStatusView;
    private View userInfoView;
    private RelativeLayout menuLayout;
    private RelativeLayout notLoginLayout;
    private LinearLayout loggedInLayout;

    private ImageView headImage;
    private ImageView headBgImage;
    private TextView vipLevelView; //个人中心 vip等级

    private TextView rebateView;
    private TextView shareAppView;
    private TextView safeCenterView; //个人中心账户安全
    private TextView helpCenterView; //个人中心帮助中心
    /**
     * Right margin in pixels given to menuLayout, set once in initViews to a quarter of the screen
     * width.
     */
    private int drawerMargin = 0;
    private ImageView backImage;

    private View scanView;

    //为true时不重新加载用户信息
    public boolean skipUserInfoLoad = false;
    /**
     * Selected state mirrors the theme: selected when theme mode is 0 (day), unselected when it is
     * 1 (night); both initViews and toggleTheme keep to this.
     */
    private ImageView themeSwitchView;

    public UserCenterDrawer(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Hands the online user from UserInfoDao to MainActivity.initWowChat; with no online user or
     * with skipUserInfoLoad set, nothing happens.
     */
    private void loadUserInfo() {

        if(skipUserInfoLoad)
            return ;

        UserInfo user = UserInfoDao.getInstance().getOnlineUser();
        if (user != null) {
            mainActivity.initWowChat(mainActivity.getApplicationContext(), user);
        }
    }

    /**
     * Opens ScanActivity, asking for camera and storage permission first on API 23 and above,
     * where they are granted at runtime rather than at install.
     */
    private void startScan() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Both permissions must already be granted; if either is missing, both are requested
            // together and the scan starts later from onRequestPermissionsResult.
            if ( (androidx.core.content.ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    || (androidx.core.content.ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                // Request code 6 is the one onRequestPermissionsResult checks, and the array order
                // puts CAMERA at result index 0 and READ_EXTERNAL_STORAGE at index 1.
                mainActivity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
            } else {
                Intent intent = new Intent(mainActivity, ScanActivity.class);
                // This same request code is used by every path that launches ScanActivity here,
                // including the one after permissions are granted.
                mainActivity.startActivityForResult(intent, 49374);
            }
        } else {
            Intent intent = new Intent(mainActivity, ScanActivity.class);
            mainActivity.startActivityForResult(intent, 49374);
        }
    }

    /**
     * Resets the drawer to its logged-out look: default head image, login/register layout shown,
     * profile row disabled so its click is ignored, and badge and head background hidden.
     */
    private void showNotLoggedIn() {
        headImage.setImageResource(R.mipmap.logo_personal_center);
        notLoginLayout.setVisibility(View.VISIBLE);
        loggedInLayout.setVisibility(View.GONE);
        authStatusView.setVisibility(View.GONE);
        userInfoView.setEnabled(false);
        headBgImage.setVisibility(View.GONE);
    }

    // 切换皮肤
    private void toggleTheme() {

        // 保存本地
        SettingsManager.getInstance().setThemeMode(1 - SettingsManager.getInstance().getThemeMode());

        // 0: 日间模式, 1: 夜间模式
        switch (SettingsManager.getInstance().getThemeMode()) {
            // A stored value other than 0 or 1 matches no case, so theme and icon stay as they
            // are, but notifyThemeChanged below still runs.
            case 1:
                mainActivity.setTheme(R.style.AppTheme_Night);
                themeSwitchView.setSelected(false);
                break;
            case 0:
                mainActivity.setTheme(R.style.AppTheme_Light);
                themeSwitchView.setSelected(true);
                break;
        }

        // 通知应用程序页面皮肤变化
        MyApplication.getInstance().notifyThemeChanged();
    }

    /**
     * Public registration hook for callers outside initViews; initViews registers on its own as
     * well.
     */
    public void registerEventBus() {
        AppUtils.registerEventBus(this);
    }

    /**
     * Sticky subscription, so on registration EventBus delivers the last posted sticky Message at
     * once; refreshData receives the same Message type, and each subscriber filters with
     * MessageHub.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void drawerLockMode(Message msg) {
        if (MessageHub.isNetworkChanged(msg)) {
            // For network-change messages obj holds a Boolean (true means the network is back) and
            // arg1 is the index into the activity's lock-mode array.
            boolean isNetworkRecovered = (boolean)msg.obj;
            int keyPos = msg.arg1;
            // 0: 解锁, 1: 锁定
            if(isNetworkRecovered){
                // The per-index value is kept in MainActivity's array as well as applied to the
                // drawer view, so the activity can restore the lock mode for that position later.
                mainActivity.getDrawerLockModes()[keyPos] = 0;
                mainActivity.getDrawerMenuView().setDrawerLockMode(0);
            }else{
                mainActivity.getDrawerLockModes()[keyPos] = 1;
                mainActivity.getDrawerMenuView().setDrawerLockMode(1);
            }
        }
    }

    @Override public void onClick(View v) {

        // Clicks arriving too soon after a previous one, as judged by AppUtils.isRapidRepeat with
        // CLICK_INTERVAL, are dropped before any navigation.
        if (AppUtils.isRapidRepeat(CLICK_INTERVAL)) return;

        switch (v.getId()) {
            //充币
            case R.id.tv_zb_usercenter_recharge:
                NavigationHelper.startFlutterActivityPage(mainActivity, "Finance/TopUp", "");
                mainActivity.getDrawerMenuView().closeMenu();
                StatisticUtils.chargeCoin("user_center");
                break;
            case R.id.iv_zb_usercent_back:
                mainActivity.getDrawerMenuView().closeMenu();
                break;
            //扫一扫
            case R.id.iv_main_menu_scan:
                // The drawer stays open here, because the scan may first need a permission dialog.
                startScan();
                break;
            case R.id.iv_switch_theme_select:
                // The K-line sync flags are written before the theme flips; on the first toggle
                // KLINE_INIT_FLAG is still false, so KLINE_INIT_SYNC and KLINE_INIT_FLAG are set
                // too, and later toggles only set KLINE_NEW_SYNC_FLAG.
                SettingsManager.getInstance().putBoolean("KLINE_NEW_SYNC_FLAG", true);

                // 是否初始化过k线数据
                if (!SettingsManager.getInstance().getBoolean("KLINE_INIT_FLAG",false)){
                    SettingsManager.getInstance().putBoolean("KLINE_INIT_SYNC",true);
                    SettingsManager.getInstance().putBoolean("KLINE_INIT_FLAG",true);
                }

                toggleTheme();
                break;
            //提币
            case R.id.tv_zb_usercenter_withdrawal:
                NavigationHelper.startFlutterActivityPage(mainActivity, "Finance/Extract", "");
                mainActivity.getDrawerMenuView().closeMenu();
                StatisticUtils.drawCoin("user_center");
                break;
            //划转
            case R.id.tv_zb_usercenter_transfer:
                NavigationHelper.startFlutterActivityPage(mainActivity, "Finance/Transfer", "");
                mainActivity.getDrawerMenuView().closeMenu();
                StatisticUtils.transfer("user_center");
                break;
            case R.id.ll_zb_usercenter_userinfo:
                // AppUtils.isFlagEnabled works as the logged-in check: when it is false the login
                // page opens instead of the user center; the drawer closes either way.
                if (!AppUtils.isFlagEnabled()) {
                    NavigationHelper.startLoginActivity(mainActivity);
                } else {
                    NavigationHelper.startFlutterActivityPage(mainActivity, "UserCenter/Home","");
                }
                mainActivity.getDrawerMenuView().closeMenu();
                break;
            //实名认证
            case R.id.tv_zb_usercenter_realname_certification:
                if (!AppUtils.isFlagEnabled()) {
                    NavigationHelper.startLoginActivity(mainActivity);
                } else {
                    NavigationHelper.startFlutterActivityPage(mainActivity, "KYC/KYCTransitionPage","");
                }
                mainActivity.getDrawerMenuView().closeMenu();
                break;
            //新手引导
            case R.id.tv_zb_usercenter_guide_for_new_user:

                // The guide page opens in the web activity with type "1", and unlike most entries
                // this one leaves the drawer open.
                String newUserGuideUrl = SettingsManager.getInstance().getNewUserGuideUrl();

                Bundle newBundle = new Bundle();
                newBundle.putString("title", mainActivity.getResources().getString(R.string.str_user_center_new_user_guide));
                newBundle.putString("url", newUserGuideUrl);
                newBundle.putString("type", "1");
                NavigationHelper.startWebActivity(mainActivity, newBundle);
                break;
            //在线客服
            case R.id.img_header_service_help:
            // The header help icon and the online-service item share one handler, so both open the
            // same service page.
            case R.id.tv_zb_usercenter_online_service:
                NavigationHelper.startOnlineService(mainActivity);
                mainActivity.getDrawerMenuView().closeMenu();
                break;
            //帮助中心
            case R.id.tv_zb_usercenter_help_center:
                NavigationHelper.startFlutterActivityPage(mainActivity, "UserCenter/Supported", "");
                mainActivity.getDrawerMenuView().closeMenu();
                break;
            //个人中心设置
            case R.id.tv_zb_usercenter_set:
                NavigationHelper.startFlutterActivityPage(mainActivity, "UserCenter/MoreSetting", "");
                mainActivity.getDrawerMenuView().closeMenu();
                break;
            //个人中心返佣
            case R.id.tv_zb_usercenter_rebate:
                if (!AppUtils.isFlagEnabled()) {
                    NavigationHelper.startLoginActivity(mainActivity);
                } else {
                    // Rebates open through ZAppManager.fetchAndOpen with key "38" instead of a
                    // Flutter route, and still only when the login flag is set.
                    ZAppManager.getInstance(mainActivity).fetchAndOpen("38", "");
                }
                mainActivity.getDrawerMenuView().closeMenu();
                break;
            //安全中心
            case R.id.tv_zb_usercenter_safe_center:
                if (!AppUtils.isFlagEnabled()) {
                    NavigationHelper.startLoginActivity(mainActivity);
                } else {
                    // Safe-center is the only entry opened as a Flutter fragment page instead of a
                    // Flutter activity page.
                    NavigationHelper.startFlutterFragmentPage(mainActivity, "UserCenter/SafeSetting", "");
                }
                mainActivity.getDrawerMenuView().closeMenu();

                break;
            //分享APP
            case R.id.tv_zb_usercenter_share_app:
                NavigationHelper.startShareAppActivity(mainActivity);
                mainActivity.getDrawerMenuView().closeMenu();
                break;
            //登录
            case R.id.tv_zb_drawer_login:
                NavigationHelper.startLoginActivity(mainActivity);
                mainActivity.getDrawerMenuView().closeMenu();
                break;
            //注册
            case R.id.tv_zb_drawer_register:
                NavigationHelper.startRegisterActivity(mainActivity);
                mainActivity.getDrawerMenuView().closeMenu();
                break;
        }
    }

    /**
     * Sticky, main-thread handler for user-state messages; after the retry check, more than one
     * branch below can run for a single message.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshData(Message msg) {

        // Messages arriving after the activity is no longer valid are ignored, so no views are
        // touched on a dead activity.
        if (AppUtils.isActivityInvalid(mainActivity)) {
            return ;
        }

        // A retry message shows the logged-out layout and stops, so none of the later branches run
        // for it.
        if (MessageHub.isRetry(msg)) {
            showNotLoggedIn();
            return;
        }

        if (MessageHub.isPushOpen(msg)) {
            // Clearing skipUserInfoLoad here makes loadUserInfo below go through even if an
            // earlier caller set the skip flag.
            skipUserInfoLoad = false;
            loadUserInfo();
        }

        if (MessageHub.isStart(msg) || MessageHub.isNavigate(msg) ) {
            loadUserInfo();
            // obj is used only when it is a UserInfo; anything else passes null, and bindUserInfo
            // then falls back to the online user from UserInfoDao.
            bindUserInfo(msg.obj instanceof UserInfo ? (UserInfo)msg.obj : null);
        }

        if(MessageHub.isPushClosed(msg)) {
            // When push is closed the registration is sent for the current online user, and
            // nothing is sent if nobody is logged in.
            UserInfo user = UserInfoDao.getInstance().getOnlineUser();
            if (user != null) {
                sendPushToken(user);
            }
        }
    }

    /**
     * Builds a device id from the phone's ROM and posts it as the push registration; called after
     * each successful bind and on push-closed messages.
     */
    private void sendPushToken(final UserInfo userInfo) {
        ResMsgCallback callback = new ResMsgCallback() {
            @Override
            public void onError(int code, String msg) {
                // On error the registration is not sent again here; the next bind with a
                // logged-in user sends it again.
                LogUtil.error(TAG, "push registration error: " + code + " " + msg);
            }

            @Override
            public void onNext(ResMsg resMsg) {
                // A successful reply is only logged; nothing is stored or shown.
                LogUtil.debug("dev",resMsg.toString());
            }
        };

        String uid;

        // On Huawei the id comes from the stored Huawei push token and not the user id; with no
        // token saved, the method returns before any request is made.
        if (RomUtils.isHuawei()) {
            String token = SettingsManager.getInstance().getString("KEY_HUAWEI_PUSH_TOKEN", "");
            if (TextUtils.isEmpty(token)) {
                return;
            }
            // Each ROM branch gets its own prefix, for example a MIUI user with id 123 gives
            // "wow_01123" and an unlisted ROM gives "wow_100123".
            uid = "wow_00" + token;
        } else if (RomUtils.isMiui()) {
            uid = "wow_01" + userInfo.getUserId();
        } else if (RomUtils.isMeizu()) {
            uid = "wow_02" + userInfo.getUserId();
        } else {
            uid = "wow_100" + userInfo.getUserId();
        }

        HttpMethods.createSessionInstance().postRegistration(new ResMsgProgressSubscriber(callback, mainActivity,false, false), uid);
    }

    /**
     * Must run after the activity's layout is inflated, since every field is filled by
     * findViewById and used without null checks later on.
     */
    public void initViews() {

        settingView = (TextView) mainActivity.findViewById(R.id.tv_zb_usercenter_set);
        headImage = (ImageView) mainActivity.findViewById(R.id.iv_zb_user_head);
        headBgImage = (ImageView) mainActivity.findViewById(R.id.iv_zb_user_head_bg);
        vipLevelView = (TextView) mainActivity.findViewById(R.id.tv_zb_user_vip_level);
        menuLayout = (RelativeLayout) mainActivity.findViewById(R.id.rl_zb_menu);
        notLoginLayout = (RelativeLayout) mainActivity.findViewById(R.id.rl_zb_drawer_not_login);
        loggedInLayout = (LinearLayout) mainActivity.findViewById(R.id.rl_zb_drawer_logined);
        userInfoView = mainActivity.findViewById(R.id.ll_zb_usercenter_userinfo);
        nickNameView = (TextView) mainActivity.findViewById(R.id.tv_zb_user_name);
        authStatusView = (TextView) mainActivity.findViewById(R.id.tv_zb_user_auth_name);

        // drawer显示为全屏的3/4
        drawerMargin = AppUtils.getScreenWidth() / 4;

        rebateView = (TextView) mainActivity.findViewById(R.id.tv_zb_usercenter_rebate);
        shareAppView = (TextView) mainActivity.findViewById(R.id.tv_zb_usercenter_share_app);
        safeCenterView = (TextView) mainActivity.findViewById(R.id.tv_zb_usercenter_safe_center);
        helpCenterView = (TextView) mainActivity.findViewById(R.id.tv_zb_usercenter_help_center);
        backImage = (ImageView) mainActivity.findViewById(R.id.iv_zb_usercent_back);
        scanView = mainActivity.findViewById(R.id.iv_main_menu_scan);
        themeSwitchView = (ImageView) mainActivity.findViewById(R.id.iv_switch_theme_select);

        // The cast holds only while menuLayout sits directly in a FrameLayout; moving it into
        // another parent type would throw ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) menuLayout.getLayoutParams();
        params.rightMargin = drawerMargin;
        menuLayout.setLayoutParams(params);

        rebateView.setOnClickListener(this);
        shareAppView.setOnClickListener(this);
        safeCenterView.setOnClickListener(this);
        helpCenterView.setOnClickListener(this);
        backImage.setOnClickListener(this);
        scanView.setOnClickListener(this);
        themeSwitchView.setOnClickListener(this);

        // Aligns the switch icon with the stored theme at start-up, using the same rule as
        // toggleTheme: mode 0 means selected.
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            themeSwitchView.setSelected(true);
        }else{
            themeSwitchView.setSelected(false);
        }

        settingView.setOnClickListener(this);
        userInfoView.setOnClickListener(this);
        mainActivity.findViewById(R.id.tv_zb_drawer_login).setOnClickListener(this);
        mainActivity.findViewById(R.id.tv_zb_drawer_register).setOnClickListener(this);
        mainActivity.findViewById(R.id.tv_zb_usercenter_recharge).setOnClickListener(this);
        mainActivity.findViewById(R.id.tv_zb_usercenter_withdrawal).setOnClickListener(this);
        mainActivity.findViewById(R.id.tv_zb_usercenter_transfer).setOnClickListener(this);
        mainActivity.findViewById(R.id.tv_zb_usercenter_realname_certification).setOnClickListener(this);
        mainActivity.findViewById(R.id.tv_zb_usercenter_guide_for_new_user).setOnClickListener(this);
        mainActivity.findViewById(R.id.tv_zb_usercenter_online_service).setOnClickListener(this);
        mainActivity.findViewById(R.id.img_header_service_help).setOnClickListener(this);
        mainActivity.findViewById(R.id.tv_zb_usercenter_rate_level).setOnClickListener(this);
        mainActivity.findViewById(R.id.tv_zb_usercenter_activity_center).setOnClickListener(this);

        // Registering here makes any pending sticky Message be delivered straight away to
        // drawerLockMode and refreshData, now that the views exist.
        AppUtils.registerEventBus(this);

        // Binds from the online user; when the login flag is set but no online user exists,
        // bindUserInfo shows the logged-out layout, and the block below then shows the logged-in
        // layout again.
        bindUserInfo(null);

        // The final visibility is decided by the login flag alone, after bindUserInfo has run.
        if (AppUtils.isFlagEnabled()) {
            loadUserInfo();
            notLoginLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);
            authStatusView.setVisibility(View.VISIBLE);
            userInfoView.setEnabled(true);
        } else {
            notLoginLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            authStatusView.setVisibility(View.GONE);
            userInfoView.setEnabled(false);
        }
    }

    /**
     * A null argument means "use the online user from UserInfoDao"; profile data is shown only
     * when the login flag is set and a user is found, and otherwise the logged-out layout is
     * shown.
     */
    private void bindUserInfo(UserInfo userInfo) {

        if (userInfo == null) {
            userInfo = UserInfoDao.getInstance().getOnlineUser();
        }

        if (AppUtils.isFlagEnabled() && userInfo != null) {
            String status = userInfo.getIdentityAuthStatus();
            // Status codes come in pairs: "0"/"4" show not verified, "7"/"3" failed, "5"/"1"
            // checking, all on a grey background; any other value shows verified on the KYC status
            // colour.
            switch (status) {
                case "0":
                case "4":
                    authStatusView.setText(mainActivity.getResources().getString(R.string.str_login_not_realname));
                    authStatusView.setTextColor(mainActivity.getResources().getColor(R.color.zb_color_white));
                    authStatusView.setBackgroundColor(mainActivity.getResources().getColor(R.color.zb_color_666666));
                    break;
                case "7":
                case "3":
                    authStatusView.setText(mainActivity.getResources().getString(R.string.auth_status_failed));
                    authStatusView.setTextColor(mainActivity.getResources().getColor(R.color.zb_color_white));
                    authStatusView.setBackgroundColor(mainActivity.getResources().getColor(R.color.zb_color_666666));
                    break;
                case "5":
                case "1":
                    authStatusView.setText(mainActivity.getResources().getString(R.string.auth_checking));
                    authStatusView.setTextColor(mainActivity.getResources().getColor(R.color.zb_color_white));
                    authStatusView.setBackgroundColor(mainActivity.getResources().getColor(R.color.zb_color_666666));
                    break;
                default:
                    authStatusView.setText(mainActivity.getResources().getString(R.string.str_login_realname));
                    authStatusView.setTextColor(mainActivity.getResources().getColor(R.color.zb_color_white));
                    authStatusView.setBackgroundColor(mainActivity.getResources().getColor(R.color.kyc_status_color_failed));
                    break;
            }

            // An empty or null nickname shows the not-set text, so the name view never stays
            // blank.
            if (!TextUtils.isEmpty(userInfo.getNickName())) {
                nickNameView.setText(userInfo.getNickName());
            } else {
                nickNameView.setText(mainActivity.getResources().getString(R.string.str_not_set_nickname));
            }

            headBgImage.setVisibility(View.VISIBLE);

            // The same default image covers loading, failure and a null URL, so the head always
            // shows something.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.user_default_image)
                    .error(R.mipmap.user_default_image)
                    .fallback(R.mipmap.user_default_image);

            Glide.with(mainActivity)
                    .load(userInfo.getHeadUrl())
                    .listener(new RequestListener<Drawable>(){
                        @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            LogUtil.error(TAG, "url加载出错：" + e.getMessage());
                            // Returning false lets Glide carry on as usual, so the error drawable
                            // is still applied after the failure is logged.
                            return false;
                        }

                        @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(options)
                    .into(headImage);
            notLoginLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);
            authStatusView.setVisibility(View.VISIBLE);
            // Builds the badge text from the user's level, for example level 2 shows "VIP2".
            vipLevelView.setText("VIP" + userInfo.getVipLevel());
            userInfoView.setEnabled(true);

            // Every successful bind re-sends the push registration, so repeated start or navigate
            // messages post it again each time.
            sendPushToken(userInfo);
        } else {
            showNotLoggedIn();
        }
    }

    /**
     * Completes the permission request made in startScan; the MainActivity callback has to forward
     * its results here for the scan to start.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        /**
         * 处理android 6.0 调用摄像头权限
         */
        if (requestCode == 6 && grantResults != null) {
            // Index 0 is CAMERA and index 1 is storage, following the request order; a camera
            // denial is reported first, for example [granted, denied] shows the storage toast and
            // opens nothing.
            if (grantResults.length >= 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastManager.showResToast(mainActivity, R.string.toast_safety_identification_permission_camera_failed);
            } else if (grantResults.length >= 2 && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                ToastManager.showResToast(mainActivity, R.string.toast_safety_identification_permission_failed);
            } else if (grantResults.length >= 2) {
                Intent intent = new Intent(mainActivity, ScanActivity.class);
                mainActivity.startActivityForResult(intent, 49374);
            }
        }
    }
}
