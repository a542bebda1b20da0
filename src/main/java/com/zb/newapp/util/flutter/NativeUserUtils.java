/*
 * Static handlers that Flutter method-channel calls are routed to. Each takes the calling Context,
 * a map of arguments and a MethodChannel.Result. Many read or write one SettingsManager key, such
 * as the unlock flag, gesture and fingerprint switches or host and socket indices, and reply with
 * the stored value or with 200. Others change accounts through UserInfoDao, launch native screens,
 * or notify the rest of the app through MessageHub and local broadcasts. The ping and WeChat
 * handlers reply later or elsewhere, and several navigation and logout handlers send no reply at
 * all.
 */
package com.zb.newapp.util.flutter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.telmetor.pldroidvideo.utils.Config;
import com.telmetor.pldroidvideo.utils.RecordSettings;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.base.activity.MyFlutterActivity;
import com.zb.newapp.dao.NetworkConfig;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.MyselfResult;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.entity.VideoAuth;
import com.zb.newapp.module.user.FaceIdH5LiteWebViewActivity;
import com.zb.newapp.module.user.identity.AuthStateActivity;
import com.zb.newapp.module.user.identity.KycVideoRecordActivity;
import com.zb.newapp.module.user.identity.VideoRecordActivity;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.ResMsgCallback;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.NetworkInfoUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.view.CustomToast;
import com.zb.newapp.wxapi.WxConfig;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 用户相关原生插件实现
 */
public class NativeUserUtils {
    //生物认证密码验证设置
    public static void authBiometricsSuccess(Context context, HashMap<String, Integer> params, MethodChannel.Result result) {
        // Marks the app as unlocked after a successful biometric check. The params are ignored and
        // nothing is sent back on result.
        SettingsManager.getInstance().putBoolean("isUnlock", true);
    }

    //手势密码验证设置
    public static void authGesturePasswordSuccess(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // Same unlock flag as the biometric handler, set after a successful gesture check, with no
        // reply.
        SettingsManager.getInstance().putBoolean("isUnlock", true);
    }

    /**
     * 域名切换
     */
    public static void changeHostIndex(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // A missing or empty hostIndex leaves the stored index untouched, so the call also works
        // as a plain read. The reply is the index stored afterwards, defaulting to "0".
        if (params.containsKey("hostIndex")) {
            String hostIndex = params.get("hostIndex");
            if (!TextUtils.isEmpty(hostIndex)) {
                SettingsManager.getInstance().putString("KEY_USER_HOST_INDEX", hostIndex);
            }
        }
        result.success(SettingsManager.getInstance().getString("KEY_USER_HOST_INDEX", "0"));
    }

    /**
     * socket切换
     */
    public static void changeWebSocketIndex(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // Same read-or-write pattern as changeHostIndex, applied to the websocket index key.
        if (params.containsKey("websocketIndex")) {
            String socketIndex = params.get("websocketIndex");
            if (!TextUtils.isEmpty(socketIndex)) {
                SettingsManager.getInstance().putString("KEY_USER_SCOKET_INDEX", socketIndex);
            }
        }
        result.success(SettingsManager.getInstance().getString("KEY_USER_SCOKET_INDEX", "0"));
    }

    /**
     * socket启用关闭
     */
    public static void changeWebSocketStatus(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // A missing or empty status changes nothing, and the call then only reports the stored
        // value.
        if (params.containsKey("websocketStatus")) {
            String socketOpenStatus = params.get("websocketStatus");
            if (!TextUtils.isEmpty(socketOpenStatus)) {
                SettingsManager.getInstance().putString("KEY_USER_SCOKET_IS_OPEN", socketOpenStatus);
                // "0" puts the header into HTTP mode. Any other non-empty value, such as "1",
                // selects WS.
                if ("0".equals(socketOpenStatus)) {
                    MessageHub.sendHeaderUpdate("HTTP");
                }else {
                    MessageHub.sendHeaderUpdate("WS");
                }
                // The CODE_WEB_SOCKET_CONFIG broadcast goes out only when a new status was stored.
                // This lets local listeners reread the setting.
                Intent intent = new Intent("CODE_WEB_SOCKET_CONFIG");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
        result.success(SettingsManager.getInstance().getString("KEY_USER_SCOKET_IS_OPEN", "0"));
    }

    /**
     * 控制主页面抽屉锁定模式
     *
     * @param params
     */
    public static void controlDrawerState(Context context, HashMap<String, Object> params, MethodChannel.Result result) {
        // Both casts unbox, so tab_index must arrive as an integer and drawer_lock_mode as a
        // boolean. A missing key throws before anything is sent.
        int tabIndex = (int) params.get("tab_index");
        boolean unLock = (boolean) params.get("drawer_lock_mode");
        MessageHub.sendVideoFlag(tabIndex, unLock);
        result.success(200);
    }

    /**
     * 删除帐号信息
     */
    public static void deleteAccount(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // Removes the given user through logoutUser, then shows the localized success toast and
        // replies 200.
        String userId = params.get("userId");
        UserInfoDao.getInstance().logoutUser(userId);
        ToastManager.showToastWithListener(context, context.getResources().getString(R.string.user_czcg), CustomToast.ToastType.success);
        result.success(200);
    }


    /**
     * 释放原生请求控件
     */
    public static void destroyInstance(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // The reply is sent only after HttpMethods.resetInstances returns.
        HttpMethods.resetInstances();
        result.success(200);
    }

    /**
     * 忘记手势密码
     *
     * @param params
     */
    public static void forgetGesturePassword(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // Forgetting the gesture logs every account out, sends a retry message, turns the gesture
        // lock off and opens the login screen. No reply is sent.
        UserInfoDao.getInstance().logoutAll();
        MessageHub.sendRetry();
        SettingsManager.getInstance().putBoolean("isOpenGesturePwd", false);
        NavigationHelper.startLoginActivity(context);
    }

    /**
     * 获取App的地区列表
     *
     * @param params
     */
    public static void getAreasDomainList(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        List<Integer> appAreaCodes = NetworkInfoUtils.getAppAreaCodes();
        result.success(appAreaCodes);
    }

    /**
     * 获取借款弹窗状态
     */
    public static void getBorrowAlertShowFirst(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // updateShowFirstState stores 1 here. Only 1 yields true; the default 0 or any other value
        // yields false.
        int isFirst = SettingsManager.getInstance().getInt("get_auto_borrow", 0);
        result.success(isFirst == 1);
    }

    /**
     * 获取域名列表
     *
     * @param params
     */
    public static void getDomainList(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        List<String> defaultDomains = NetworkInfoUtils.getDefaultDomains();
        result.success(defaultDomains);
    }

    /**
     * 手势密码
     *
     * @param params
     */
    public static void getGesturePassword(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // Returns the string saved by setGesturePassword, or an empty string when none was saved.
        String gesturePassword = SettingsManager.getInstance().getString("gesture_password", "");
        result.success(gesturePassword);
    }

    /**
     * 获取手势密码设置的状态
     */
    public static void getGesturePasswordState(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        result.success(SettingsManager.getInstance().getBoolean("isOpenGesturePwd", false));
    }

    /**
     * Replies with the domain held by NetworkConfig, which is the value setHostDomain writes.
     */
    public static void getHostDomain(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        String domainName = NetworkConfig.getDomainName();
        result.success(domainName);
    }

    /**
     * 获取域名列表
     *
     * @param params
     */
    public static void getHostListDomains(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        result.success(NetworkConfig.getDomains());
    }

    /**
     * 获取webSocket列表
     *
     * @param params
     */
    public static void getHostListWebSocket(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        List<String> domains = NetworkConfig.getSockets();
        result.success(domains);
    }

    /**
     * 计算ip解析时长
     *
     * @param params
     */
    public static void getPingIpResult(Context context, HashMap<String, String> params, MethodChannel.Result result) {

        if (params.containsKey("ip")) {
            String ip = params.get("ip");
            boolean bln = Pattern.matches("^[a-zA-Z]$", ip);
            String finalIp;
            if (ip.contains(":")) {
                int index = ip.indexOf(":");
                finalIp = ip.substring(0, index);
            }else if (bln){
                finalIp = "www."+ ip;
            }else {
                finalIp = ip;
            }
            try {
                // The reachability check blocks, so it runs on a new thread. The reply is the
                // wall-clock time around it: a start of 1000 and an end of 1042 gives "42ms". An
                // unreachable host gives "--".
                new Thread() {
                    public void run() {
                        long currentTime_start = System.currentTimeMillis();
                        boolean pingResult = NetworkInfoUtils.isHostReachable(finalIp);
                        long currentTime_end = System.currentTimeMillis();
                        String pingTime;
                        if (pingResult) {
                            pingTime = String.valueOf(currentTime_end - currentTime_start) + "ms";
                        } else {
                            pingTime = "--";
                        }

                        LogUtil.info("gj", "getSocketIpDefault :    line =" + finalIp + " ; pingResult = " + pingResult
                                + " ： pingTime = " + pingTime);
                        // The reply is posted to the main thread through the application handler
                        // rather than sent from the worker thread.
                        MyApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                result.success(pingTime);
                            }
                        });
                    }
                }.start();
            } catch ( Exception e) {
                // Only a failure to create or start the thread reaches this catch. It answers the
                // integer -1 instead of a time string.
                result.success(-1);
                AppUtils.logDebugError(e);
            }
        }
    }

    /**
     * 微信授权获取-回调返回给Flutter端
     */
    public static void getWechatAuthCode(Context context, HashMap<String, String> params, MethodChannel.Result result) {

        // Only a MyFlutterActivity can hold the pending result. Any other context gets no reply
        // and no auth request.
        if (context instanceof MyFlutterActivity) {

            // 检查微信客户端是否安装
            boolean isWeChatInstalled = AppUtils.isWeChatInstalled(context);
            if (isWeChatInstalled) {
                MyFlutterActivity myFlutterActivity = ((MyFlutterActivity) context);
                // The result is handed to the activity for a later answer. This method never
                // answers it itself.
                myFlutterActivity.setPendingResult(result);
                IWXAPI wxapi = WXAPIFactory.createWXAPI(myFlutterActivity, WxConfig.appId, true);
                wxapi.registerApp(WxConfig.appId);
                // Whenever WeChat broadcasts ACTION_REFRESH_WXAPP, the receiver registers the app
                // id again with the same API object.
                BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        wxapi.registerApp(WxConfig.appId);
                    }
                };
                context.registerReceiver(broadcastReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // state is the current time in milliseconds, so requests sent at different moments
                // carry different values.
                req.state = String.valueOf(System.currentTimeMillis());
                wxapi.sendReq(req);
            } else {
                // Without WeChat installed, only a toast is shown, and result is not answered
                // here.
                ToastManager.showResToast(context, R.string.error_not_wechat);
            }
        }
    }

    /**
     * 获取所有已登录用户信息列表
     */
    public static void getZBListUserInfo(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // Serialises the offline user list with fastjson. If serialisation throws, the stack trace
        // is printed and null is replied instead of an error.
        List<UserInfo> userInfos = UserInfoDao.getInstance().getOfflineUsers();
        String json;
        try {
            json = JSON.toJSONString(userInfos);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        result.success(json);
    }

    /**
     * 获取用户信息
     */
    public static void getZBUserInfo(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // Same as the list handler, but for the single online user. A serialisation failure also
        // replies null.
        UserInfo userInfo = UserInfoDao.getInstance().getOnlineUser();
        String json;
        try {
            json = JSON.toJSONString(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        result.success(json);
    }

    /**
     * 解析地址，转内部跳转H5界面
     */
    public static void gotoChinaAuth(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // The url is passed unchanged to the face-id web view. 200 is replied as soon as the
        // activity start is requested.
        String url = params.get("url");
        Intent intent = new Intent(context, FaceIdH5LiteWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
        result.success(200);
    }

    public static void gotoCountryAreaCode(Context context, HashMap<String, Integer> params, MethodChannel.Result result) {
        // showCountryType is passed straight through to the picker. No reply is sent.
        NavigationHelper.startCountryPickerActivity(context, params.get("showCountryType"));
    }

    /**
     * 跳转Kyc视频录制页面
     */
    public static <T> void gotoKycVideoRecord(Context context, HashMap<String, T> params, MethodChannel.Result result) {
        // The casts are unchecked, so number must be a String and data a HashMap or absent. The
        // map travels as a Serializable extra under KYC_DATA, and no reply is sent.
        String qiNiuToken = (String) params.get("qiNiuToken");
        String kycId = (String) params.get("number");
        HashMap map = (HashMap) params.get("data");
        Bundle extras = new Bundle();
        extras.putString("KYC_ID", kycId);
        extras.putSerializable("KYC_DATA", map);
        KycVideoRecordActivity.start(context, extras);
    }

    /**
     * 打开登录页
     */
    public static void gotoLogin(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        NavigationHelper.startLoginActivity(context);
    }

    /**
     * 跳转原生认证结果页面
     */
    public static void gotoVideoAuthState(Context context, HashMap<String, Object> params, MethodChannel.Result result) {

        // authSate must be an int and isQuest a boolean, because unboxing a missing value throws.
        // FROM_REAL_AUTH tells the state screen where it was opened from.
        int authSate = (int) params.get("authSate");
        String videoUrl = (String) params.get("videoUrl");
        String stateTip = (String) params.get("stateTip");
        boolean isQuest = (boolean) params.get("isQuest");
        Bundle bundle = new Bundle();
        bundle.putInt("authSate", authSate);
        bundle.putString("videoUrl", videoUrl);
        bundle.putString("stateTip", stateTip);
        bundle.putBoolean("isQuest", isQuest);
        bundle.putSerializable("fromType", AuthStateActivity.AuthFromType.FROM_REAL_AUTH);
        AuthStateActivity.start(context, bundle);
    }

    /**
     * 跳转视频录制页面
     */
    public static <T> void gotoVideoRecord(Context context, HashMap<String, T> params, MethodChannel.Result result) {
        String qiNiuToken = (String) params.get("qiNiuToken");
        String authenVideoId = (String) params.get("authenVideoId");
        String maxRecordTime = (String) params.get("maxRecordTime");

        // Each value overrides a static recording setting only when non-empty, so earlier values
        // stay otherwise. maxRecordTime must be a numeric string: "30000" sets the maximum
        // duration to 30000.
        if (!TextUtils.isEmpty(qiNiuToken)) {
            Config.TOKEN = qiNiuToken;
        }
        if (!TextUtils.isEmpty(authenVideoId)) {
            Config.VIDEOSETID = authenVideoId;
        }
        if (!TextUtils.isEmpty(maxRecordTime)) {
            RecordSettings.DEFAULT_MAX_RECORD_DURATION = Long.valueOf(maxRecordTime);
        }

        String json;
        // A missing or non-map videoQuestion gives an empty string. Gson turns that into null, so
        // VIDEO_QUESTION is then null.
        if (params.get("videoQuestion") instanceof Map) {
            json = new JSONObject((HashMap) params.get("videoQuestion")).toString();
        } else {
            json = "";
        }
        VideoAuth.VideoQuestion videoQuestion = new Gson().fromJson(json, VideoAuth.VideoQuestion.class);
        Bundle extras = new Bundle();
        extras.putSerializable("VIDEO_QUESTION", videoQuestion);
        extras.putInt("CURRENT_INDEX", 1);
        extras.putInt("CODE", 102);
        extras.putBoolean("FLAG", true);
        VideoRecordActivity.launch(context, extras);
        result.success(200);
    }

    //获取整体登录状态
    public static void isLogin(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // Login state is whatever AppUtils.isFlagEnabled reports.
        result.success(AppUtils.isFlagEnabled());
    }

    /**
     * 获是否开启APP指纹锁
     *
     * @param params
     */
    public static void isTouchIDAppLock(Context context, HashMap<String, Boolean> params, MethodChannel.Result result) {
        // Each touch-ID getter reads the boolean written by its matching setter further down,
        // defaulting to false.
        result.success(SettingsManager.getInstance().getBoolean("isOpenTouchPwd", false));
    }

    /**
     * 获取是否需要开启指纹/密码进行交易
     */
    public static void isTouchIDExchange(Context context, HashMap<String, Boolean> params, MethodChannel.Result result) {
        // Read back from the key that setIsTouchIDExchange writes.
        result.success(SettingsManager.getInstance().getBoolean("is_touch_ID_deal_state", false));
    }

    /**
     * 获取是否需要开启指纹/密码进行开启支付口令
     */
    public static void isTouchIDPay(Context context, HashMap<String, Boolean> params, MethodChannel.Result result) {
        // Read back from the key that setIsTouchIDPay writes.
        result.success(SettingsManager.getInstance().getBoolean("is_touch_ID_pay_state", false));
    }

    /**
     * 退出登录
     *
     * @param params
     */
    public static void logoutCurrent(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // The local session is torn down first: every user is logged out, a retry message is sent
        // and LoginStateUpdate is broadcast.
        UserInfoDao.getInstance().logoutAll();
        MessageHub.sendRetry();
        Intent intent = new Intent("LoginStateUpdate");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // The callback only logs the response and ignores errors. Result is never answered in this
        // handler.
        ResMsgCallback resMsgCallback = new ResMsgCallback() {
            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onNext(ResMsg resMsg) {
                LogUtil.debug("robin", resMsg.toString());
            }
        };
        // The server request runs on a session instance after the local teardown, with an empty
        // string argument. A failed call therefore leaves the local logout in place.
        HttpMethods.createSessionInstance().postRegistration(new ResMsgProgressSubscriber(resMsgCallback, context, false, false), "");
    }


    //刷新个人信息
    public static <T> void refreshUserDetail(Context context, HashMap<String, T> params, MethodChannel.Result result) {
        String paramString;
        // The channel map is turned into JSON text so Gson can bind it to MyselfResult. A missing
        // or non-map value gives "", Gson returns null, and the update is skipped while 200 is
        // still replied.
        if (params.get("userDetail") instanceof Map) {
            paramString = new JSONObject((HashMap) params.get("userDetail")).toString();
        } else {
            paramString = "";
        }
        LogUtil.debug("robin", "paramString = " + paramString);
        MyselfResult myselfResult = new Gson().fromJson(paramString, MyselfResult.class);
        if (myselfResult != null) {
            // Edits the object returned by copyUserInfo. The changes are persisted only through
            // saveUserAsync below.
            UserInfo userNow = UserInfoDao.getInstance().copyUserInfo(UserInfoDao.getInstance().getOnlineUser());
            // Only non-empty incoming fields overwrite the current ones. Empty values keep what is
            // stored.
            if (!TextUtils.isEmpty(myselfResult.getEmail())) {
                userNow.setEmail(myselfResult.getEmail());
            }
            if (!TextUtils.isEmpty(myselfResult.getMobile())) {
                userNow.setMobileNumber(myselfResult.getMobile());
            }
            if (!TextUtils.isEmpty(myselfResult.getUserName())) {
                userNow.setUserName(myselfResult.getUserName());
            }
            // The chat SDK is told only when a non-empty incoming head URL or nickname differs
            // from the current one. For example, a new head URL with an unchanged nickname still
            // triggers it. This check must run before the setters below copy the new values into
            // userNow.
            if ((!TextUtils.isEmpty(myselfResult.getHeadUrl()) && (TextUtils.isEmpty(userNow.getHeadUrl()) || !userNow.getHeadUrl().equals(myselfResult.getHeadUrl())))
                    || (!TextUtils.isEmpty(myselfResult.getNickName()) && (TextUtils.isEmpty(userNow.getNickName()) || !userNow.getNickName().equals(myselfResult.getNickName())))) {
                WowChatSDKManager.getInstance(context.getApplicationContext()).changeUserAvatarAndNickname((TextUtils.isEmpty(myselfResult.getHeadUrl()) ? "" : myselfResult.getHeadUrl()),
                        (TextUtils.isEmpty(myselfResult.getNickName()) ? "" : myselfResult.getNickName()), new OnRequestIsSucListener() {
                            @Override
                            public void onResult(boolean isSuc) {
                                // userInfoUpdate is broadcast only when the SDK reports success.
                                if (isSuc) {
                                    Intent intent = new Intent("userInfoUpdate");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }
                            }
                        });
            }
            if (!TextUtils.isEmpty(myselfResult.getHeadUrl())) {
                userNow.setHeadUrl(myselfResult.getHeadUrl());
            }
            if (!TextUtils.isEmpty(myselfResult.getNickName())) {
                userNow.setNickName(myselfResult.getNickName());
            }
            // The status is stored as a string but compared as an int, so it must hold a numeric
            // string. With "1" stored and realAuth 2, it becomes "2".
            if (myselfResult.getRealAuth() != Integer.parseInt(userNow.getIdentityAuthStatus())) {
                userNow.setIdentityAuthStatus(String.valueOf(myselfResult.getRealAuth()));
            }
            UserInfoDao.getInstance().saveUserAsync(context, userNow);
            // The updated user is posted as the message object for MessageHub listeners.
            Message message = new Message();
            message.obj = userNow;
            MessageHub.postNavigate(message);
        }
        result.success(200);
    }

    /**
     * 手势密码设置
     *
     * @param params
     */
    public static void setGesturePassword(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        String gesturePassword = params.get("gesturePassword");
        // The value is stored as given and is what getGesturePassword returns.
        SettingsManager.getInstance().putString("gesture_password", gesturePassword);
        result.success(200);
    }

    /**
     * 设置手势密码设置的状态
     */
    public static void setGesturePasswordState(Context context, HashMap<String, Boolean> params, MethodChannel.Result result) {
        // Unboxing requires isOpenGesturePwd to be present. The same value also sets user_lock,
        // which setIsTouchIDAppLock writes too, so the later of the two calls decides it.
        boolean paramResult = params.get("isOpenGesturePwd");
        SettingsManager.getInstance().putBoolean("isOpenGesturePwd", paramResult);
        SettingsManager.getInstance().putBoolean("user_lock", paramResult);
        result.success(200);
    }

    /**
     * 更新域名列表
     *
     * @param params
     */
    public static void setHostDomain(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // hostName goes straight to NetworkConfig, and getHostDomain reads it back.
        String hostName = params.get("hostName");
        NetworkConfig.setDomainName(hostName);
        result.success(200);
    }

    /**
     * 设置是否开启APP指纹锁
     *
     * @param params
     */
    public static void setIsTouchIDAppLock(Context context, HashMap<String, Boolean> params, MethodChannel.Result result) {
        // Also writes user_lock, shared with setGesturePasswordState.
        boolean isTouchIDAppLock = params.get("isTouchIDAppLock");
        SettingsManager.getInstance().putBoolean("isOpenTouchPwd", isTouchIDAppLock);
        SettingsManager.getInstance().putBoolean("user_lock", isTouchIDAppLock);
        result.success(200);
    }


    /**
     * 设置是否指纹/密码进行交易
     */
    public static void setIsTouchIDExchange(Context context, HashMap<String, Boolean> params, MethodChannel.Result result) {
        // Stored under the key that isTouchIDExchange reads.
        boolean isTouchIDExchange = params.get("isTouchIDExchange");
        SettingsManager.getInstance().putBoolean("is_touch_ID_deal_state", isTouchIDExchange);
        result.success(200);
    }

    /**
     * 设置是否指纹/密码开启支付口令
     */
    public static void setIsTouchIDPay(Context context, HashMap<String, Boolean> params, MethodChannel.Result result) {
        // Stored under the key that isTouchIDPay reads.
        boolean isTouchIDPay = params.get("isTouchIDPay");
        SettingsManager.getInstance().putBoolean("is_touch_ID_pay_state", isTouchIDPay);
        result.success(200);
    }

    /**
     * 更新socket列表
     *
     * @param params
     */
    public static void setSocketDomain(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        String hostSocketName = params.get("hostSocketName");
        // Stores the socket name, then sends a WS header update regardless of the stored websocket
        // status.
        SettingsManager.getInstance().putString("APP_SOCKET_DEFAULT_NAME", hostSocketName);
        //更新WebSocket消息
        MessageHub.sendHeaderUpdate("WS");
        result.success(200);
    }

    /**
     * 弹出设置资金密码提示框
     *
     * @param params
     */
    public static void showSetFundPasswdPopup(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // The popup needs an Activity; any other context does nothing. No reply is sent either
        // way.
        if (context instanceof Activity) {
            NavigationHelper.showSetFundPasswordPopup((Activity) context);
        }
    }

    /**
     * 自动切换帐号
     *
     * @param params
     */
    public static void switchAccount(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        String userId = params.get("userId");
        // Switches the active user and clears cached user data on the application. It then
        // broadcasts switchAccountRefresh and sends push-open and start messages before the toast
        // and the 200 reply.
        UserInfoDao.getInstance().switchUser(userId);
        MyApplication.getInstance().clearUserInfo();
        Intent switchAccountIntent = new Intent("switchAccountRefresh");
        LocalBroadcastManager.getInstance(context).sendBroadcast(switchAccountIntent);
        MessageHub.sendPushOpen();
        MessageHub.sendStart();
        ToastManager.showToastWithListener(context, context.getResources().getString(R.string.user_czcg), CustomToast.ToastType.success);
        result.success(200);
    }

    /**
     * 更新用户首次是否显示
     *
     * @param params
     */
    public static void updateShowFirstState(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // Writes 1, the value getBorrowAlertShowFirst reports as true. Nothing here resets it to
        // 0, and no reply is sent.
        int isFirst = 1;
        SettingsManager.getInstance().putInt("get_auto_borrow", isFirst);
    }

    /**
     * 更新用户信息
     */
    public static <T> void updateUserInfo(Context context, HashMap<String, T> params, MethodChannel.Result result) {
        String paramString;
        // Uses the same map-to-JSON step as refreshUserDetail, but the whole UserInfo built by
        // Gson is saved rather than merged field by field.
        if (params.get("userInfo") instanceof Map) {
            paramString = new JSONObject((HashMap) params.get("userInfo")).toString();
        } else {
            paramString = "";
        }
        LogUtil.debug("robin", "paramString = " + paramString);
        UserInfo userNow = new Gson().fromJson(paramString, UserInfo.class);
        UserInfoDao.getInstance().saveUserAsync(context, userNow);
        result.success(200);
    }

    /**
     * 触发更新WOW-ChatSdk用户信息
     */
    public static void updateWowOfZUserInfo(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // The raw params map is forwarded to the chat SDK with no callback. No reply is sent to
        // Flutter.
        WowChatSDKManager.getInstance(context.getApplicationContext()).updateZUserInfo(context, params, null);
    }
}
