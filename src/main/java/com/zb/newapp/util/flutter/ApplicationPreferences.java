/*
 * Handles settings calls from Flutter; every method takes a Context, an argument map and a
 * MethodChannel.Result, and most read or write one key in the SettingsManager singleton. Getters
 * reply with the stored value, or with a default when nothing was stored. Setters store the new
 * value first and then announce it through MessageHub, a local broadcast, the chat SDK or the
 * application's theme notice, so listeners read the value already saved. Setters unbox the boxed
 * map value into a primitive, so the key they read must be present. A few methods drive UI or
 * platform work instead: an update dialog, a notification-settings prompt and a delayed WebView
 * cookie and storage wipe.
 */
package com.zb.newapp.util.flutter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.plugin.wowchat.NotifySettingApi;
import com.zb.newapp.plugin.wowchat.NotifyStateCallback;
import com.zb.newapp.entity.AppVersionResult;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.net.UserDataLoader;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.AppVersion;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NotifyUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.view.popup.UpdateDialog;
import com.zb.newapp.view.popupview.CommonPopupView;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flutter 设置相关处理
 */
public class ApplicationPreferences {
    public static final String SET_PREF_TYPE = "setType";

    /**
     * The constant names are the same strings as the inner keys that getAppPrefrences writes for
     * language and theme.
     */
    public enum SetType {
        userLanguage,
        themeStyle,
    }

    /**
     * 获取用户偏好设置（语言、主题、网络）
     *
     * @param args
     * @param result
     */
    public static void getAppPrefrences(final Context context, HashMap<String, Integer> args, MethodChannel.Result result) {
        // The reply is a single JSON string shaped
        // {"preferences":{"locale":{"userLanguage":n},"theme":{"themeStyle":n},"network":{"webSocketStatus":n}}}.
        JSONObject preferencesJSONObject = null;
        try {
            // The outer object is created before any put, so if a later put throws, the reply is
            // still sent, carrying whatever was added up to that point.
            preferencesJSONObject = new JSONObject();
            JSONObject preferencesObj = new JSONObject();
            JSONObject userLanguageObj = new JSONObject();
            // The saved language index is one higher than the index Flutter uses; a saved 1 is
            // sent as 0. setUserLanguage adds the 1 back.
            userLanguageObj.put("userLanguage", ChangeLanguageHelper.getSavedLanguage() - 1);
            JSONObject userThemeStyleObj = new JSONObject();
            userThemeStyleObj.put("themeStyle", SettingsManager.getInstance().getThemeMode());

            JSONObject userNetworkObj = new JSONObject();
            // The socket switch is stored as a string, with "0" when unset, and is sent to Flutter
            // as an int.
            userNetworkObj.put("webSocketStatus", Integer.parseInt(SettingsManager.getInstance().getString("KEY_USER_SCOKET_IS_OPEN", "0")));

            preferencesObj.put("locale", userLanguageObj);
            preferencesObj.put("theme", userThemeStyleObj);
            preferencesObj.put("network", userNetworkObj);
            preferencesJSONObject.put("preferences", preferencesObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.success(preferencesJSONObject.toString());
    }


    /**
     * 设置用户多语言
     *
     * @param args
     * @param result
     */
    public static void setUserLanguage(final Context context, HashMap<String, Integer> args, MethodChannel.Result result) {
        // This is the inverse of the minus one in getAppPrefrences: Flutter index 2 is saved as 3.
        // The value is saved before applyLanguage and sendExit run.
        ChangeLanguageHelper.saveLanguage(args.get("language") + 1);
        ChangeLanguageHelper.applyLanguage();
        MessageHub.sendExit();
    }

    /**
     * 设置用户主题 0 日间 1 夜间
     *
     * @param args        themeStyle：{0 日间模式  1 夜间模式}
     * @param result
     */
    public static void setUserThemeStyle(final Context context, HashMap<String, Integer> args, MethodChannel.Result result) {
        int themeStyle = args.get("themeStyle");
        SettingsManager.getInstance().setThemeMode(themeStyle);
        // The stored mode is read back rather than the argument. Only 0 and 1 select a theme
        // resource; any other value leaves the context theme as it is but still sends the
        // theme-changed notice.
        int currentStyle = SettingsManager.getInstance().getThemeMode();
        switch (currentStyle) {
            case 0:
                context.setTheme(R.style.AppTheme_Light);
                break;
            case 1:
                context.setTheme(R.style.AppTheme_Night);
                break;
        }
        MyApplication.getInstance().notifyThemeChanged();
    }

    /**
     * 获取盘口样式，样式为深度和买卖单
     *
     * @param args
     * @param result
     */
    public static void getHandicapStyle(final Context context, HashMap<String, Integer> args, MethodChannel.Result result) {
        // Defaults to 1 when the depth style was never set.
        int depthStyle = SettingsManager.getInstance().getInt("KEY_DEPTH_MODE_STYLE", 1);
        result.success(depthStyle);
    }

    /**
     * 设置盘口样式，样式为深度和买卖单
     *
     * @param args
     * @param result
     */
    public static void setHandicapStyle(final Context context, HashMap<String, Integer> args, MethodChannel.Result result) {
        int style = args.get("style");
        // The style is written before the broadcast so that listeners reading the key see the new
        // value.
        SettingsManager.getInstance().putInt("KEY_DEPTH_MODE_STYLE", style);
        MessageHub.sendVideoStatus(style);
    }

    /**
     * 获取市场模式样式
     *
     * @param args
     * @param result
     */
    public static void getMarketModel(final Context context, HashMap<String, Integer> args, MethodChannel.Result result) {
        // Defaults to 1 when the market mode was never set.
        int marketModelStyle = SettingsManager.getInstance().getInt("KEY_MARKET_MODE_STYLE", 1);
        result.success(marketModelStyle);
    }


    /**
     * 设置市场模式样式
     *
     * @param args
     * @param result
     */
    public static void setMarketModel(final Context context, HashMap<String, Integer> args, MethodChannel.Result result) {
        int marketModel = args.get("marketModel");
        // Saved first, then announced through MessageHub.sendLanguageChanged with the same int.
        SettingsManager.getInstance().putInt("KEY_MARKET_MODE_STYLE", marketModel);
        MessageHub.sendLanguageChanged(marketModel);
    }


    /**
     * 获取ticker主题样式
     *
     * @param args
     * @param result
     */
    public static void getTickerThemeStyle(final Context context, HashMap<String, Integer> args, MethodChannel.Result result) {
        // Defaults to 1 when the ticker theme was never set.
        int tickerThemeStyle = SettingsManager.getInstance().getInt("Cache_ticker_theme_style", 1);
        result.success(tickerThemeStyle);
    }


    /**
     * 设置ticker主题样式
     *
     * @param args
     * @param result
     */
    public static void setTickerThemeStyle(final Context context, HashMap<String, Integer> args, MethodChannel.Result result) {
        int marketModel = args.get("tickerThemeStyle");
        // Three steps use the same value in this order: store it locally, announce it through
        // MessageHub, then pass it to the chat SDK so chat screens follow the same ticker theme.
        SettingsManager.getInstance().putInt("Cache_ticker_theme_style", marketModel);
        MessageHub.sendVideoStatus(marketModel);

        WowChatSDKManager.getInstance(context.getApplicationContext()).setTickerThemeStyle(marketModel);  // 通知聊天SDK更改主题

    }


    /**
     * 获取法币类型
     *
     * @param args
     * @param result
     */
    public static void getLegalTenderType(final Context context, HashMap<String, Integer> args, MethodChannel.Result result) {
        // Defaults to 0 when no fiat type was stored.
        int type = SettingsManager.getInstance().getInt("Cache_currency", 0);
        result.success(type);
    }


    /**
     * 设置法币类型
     *
     * @param args
     * @param result
     */
    public static void setLegalTenderType(final Context context, HashMap<String, Integer> args, MethodChannel.Result result) {
        int type = args.get("legalTenderType");
        SettingsManager.getInstance().putInt("Cache_currency", type);
        // Two notices go out: MessageHub with the new type, and a local broadcast with action
        // "appLeyalTenderEvent". Receivers must register that exact action string.
        MessageHub.sendVideoAuth(type);
        Intent dynamicIntent = new Intent("appLeyalTenderEvent");
        LocalBroadcastManager.getInstance(context).sendBroadcast(dynamicIntent);
    }


    /**
     * 获取市场是否显示法币
     *
     * @param args
     * @param result
     */
    public static void getMarketIsDisplayLegalTender(final Context context, HashMap<String, Boolean> args, MethodChannel.Result result) {
        // Defaults to true, so fiat values are shown until the user turns them off.
        boolean isDisplay = SettingsManager.getInstance().getBoolean("cache_setMarketIsDisplayLegalTender", true);
        result.success(isDisplay);
    }


    /**
     * 设置市场是否显示法币
     *
     * @param args
     * @param result
     */
    public static void setMarketIsDisplayLegalTender(final Context context, HashMap<String, Boolean> args, MethodChannel.Result result) {
        boolean isDisplay = args.get("isDisplay");
        SettingsManager.getInstance().putBoolean("cache_setMarketIsDisplayLegalTender", isDisplay);
        // Saved, then announced through MessageHub.sendVideoFlag with the same boolean.
        MessageHub.sendVideoFlag(isDisplay);
    }


    /**
     * 检查版本更新
     *
     * @param args
     * @param result
     */
    public static void checkAppVersion(final Context context, HashMap<String, Boolean> args, MethodChannel.Result result) {
        // Flutter gets 200 at once, before the network check runs. The result of the check is
        // shown only as a dialog or a toast.
        result.success(200);

        // The dialog is built before the request so that the click listener below can capture it
        // and dismiss it.
        UpdateDialog mUpdateTipsDialog = new UpdateDialog(context);

        UserDataLoader.checkAppVersion(context, new TypedCallback<AppVersionResult>() {
            @Override
            public void onNext(AppVersionResult sdkbuild) {
                // The server build string is parsed as an int and compared with the installed
                // versionCode. For example, build "105" against code 104 shows the dialog, while a
                // code of 105 or higher shows the "up to date" toast.
                int VERSION_NAME_AIM = Integer.parseInt(sdkbuild.getBuild());
                AppVersion version = AppVersion.create(context);
                int app_location_code = version.getVersionCode();
                String descriptions = sdkbuild.getDescription();
                final String updateurl = sdkbuild.getUrl();
                if (VERSION_NAME_AIM > app_location_code) { // 如果版本号小于，提示更新
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            if (id == R.id.zb_iv_update_close) {
                                mUpdateTipsDialog.dismiss();

                            } else if (id == R.id.zb_tv_alert_update_no_longer_remind) {
                                // Stores the target build and false joined by "|" (for example
                                // "105|false") under KEY_UPDATE_REMIND, then closes the dialog.
                                SettingsManager.getInstance().putString("KEY_UPDATE_REMIND", VERSION_NAME_AIM + "|" + false);
                                mUpdateTipsDialog.dismiss();

                            } else if (id == R.id.zb_tv_alert_now_update) {
                                //                                跳转浏览器下载
                                Uri uri = Uri.parse(updateurl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(intent);
                                mUpdateTipsDialog.dismiss();
                            }
                        }
                    };

                    String title = context.getResources().getString(R.string.user_version_title_hint);
                    mUpdateTipsDialog.setCanceledOnTouchOutside(false);
                    // An empty force flag from the server is passed to the dialog as "0".
                    mUpdateTipsDialog.setup(TextUtils.isEmpty(sdkbuild.getForce()) ? "0" : sdkbuild.getForce(),
                            clickListener);
                    mUpdateTipsDialog.setTitleText(title + "V" + sdkbuild.getVersion()); //设置标题 和 内容
                    mUpdateTipsDialog.setMessage(descriptions); //设置标题 和 内容
                    mUpdateTipsDialog.show();
                } else {
                    ToastManager.showLongToast(context, context.getResources().getString(R.string.toast_check_update_version_tip));
                }
            }

            // Errors are ignored, so a failed request shows neither a dialog nor a toast.
            @Override
            public void onError(int code, String message) {
            }
        }, true, true);
    }

    public static void clearCache(final Context context, HashMap<String, String> args, final MethodChannel.Result result) {
        // The wipe runs on the main handler after a 1000 ms delay, and the reply to Flutter is
        // sent from inside that runnable, not when clearCache returns.
        MyApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean status = false;
                try {
                    // createInstance is called first so that CookieSyncManager.getInstance() in
                    // the pre-21 branch has an instance to return.
                    CookieSyncManager.createInstance(context.getApplicationContext());
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Both branches remove session cookies and then all cookies. API 21 and above
                    // persist the change with flush; older versions use CookieSyncManager.sync.
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        cookieManager.removeSessionCookies(null);
                        cookieManager.removeAllCookie();
                        cookieManager.flush();
                    } else {
                        cookieManager.removeSessionCookies(null);
                        cookieManager.removeAllCookie();
                        CookieSyncManager.getInstance().sync();
                    }
                    // Also clears web storage data held by WebView, such as localStorage and
                    // databases.
                    WebStorage.getInstance().deleteAllData();
                    status = true;
                } catch (Exception e) {
                }

                // Both outcomes go through success: 200 when every step finished, -1 when any step
                // threw.
                if (status) {
                    result.success(200);
                } else {
                    result.success(-1);
                }


            }
        }, 1000);
    }


    /**
     * 获取手机系统是否开启通知
     *
     * @param args
     * @param result
     */
    public static void getPhoneSystemNotifyState(final Context context, HashMap<String, String> args, MethodChannel.Result result) {
        // Replies with the boolean from NotifyUtils.isNotificationEnabled.
        result.success(NotifyUtils.isNotificationEnabled(context));
    }


    /**
     * 主动引导用户打开手机系统通知
     *
     * @param args
     * @param result
     */
    public static void setPhoneSystemNotifyState(final Context context, HashMap<String, String> args, MethodChannel.Result result) {
        // Shows a prompt: confirm dismisses the popup and then opens the system notification
        // settings, while cancel only dismisses it.
        CommonPopupView commonPopupView = new CommonPopupView(context);
        commonPopupView.setTitle(context.getResources().getString(R.string.str_notify_setting_title));
        commonPopupView.setMessage(context.getResources().getString(R.string.str_notify_setting_desc));
        commonPopupView.getConfirmView().setText(context.getResources().getString(R.string.str_notify_setting_setting));

        commonPopupView.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopupView.dismiss();
                //跳转到系统级通知设置页面
                NotifyUtils.openNotificationSettings(context);
            }
        });

        commonPopupView.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopupView.dismiss();
            }
        });

        commonPopupView.showPopupWindow();
    }

    /**
     * 获取用户聊天消息提示音
     *
     * @param context
     * @param args
     * @param result
     */

    public static void isAppMsgToneOpen(final Context context, HashMap<String, Boolean> args, MethodChannel.Result result) {
        // Defaults to true when the tone flag was never set.
        Boolean msgToneOpen = SettingsManager.getInstance().getBoolean("KEY_TONE_FLAG", true);

        result.success(msgToneOpen);
    }


    /**
     * 设置用户聊天消息提示音
     *
     * @param context
     * @param args
     * @param result
     */
    public static void setAppMsgTone(final Context context, HashMap<String, Boolean> args, MethodChannel.Result result) {
        boolean msgToneOpen = args.get("toneOpen");
        SettingsManager.getInstance().putBoolean("KEY_TONE_FLAG", msgToneOpen);
        // Saved locally and passed to the chat SDK so that chat notifications follow the new tone
        // setting.
        WowChatSDKManager.getInstance(context.getApplicationContext()).setChatNotifyTone(msgToneOpen);

    }


    /**
     * 获取用户聊天消息震动
     *
     * @param context
     * @param args
     * @param result
     */

    public static void isAppMsgShakeOpen(final Context context, HashMap<String, Boolean> args, MethodChannel.Result result) {
        // Defaults to true when the vibration flag was never set.
        Boolean msgShakeOpen = SettingsManager.getInstance().getBoolean("KEY_SHAKE_FLAG", true);

        result.success(msgShakeOpen);
    }


    /**
     * 设置用户聊天消息震动
     *
     * @param context
     * @param args
     * @param result
     */
    public static void setAppMsgShake(final Context context, HashMap<String, Boolean> args, MethodChannel.Result result) {
        boolean msgToneOpen = args.get("shakeOpen");
        SettingsManager.getInstance().putBoolean("KEY_SHAKE_FLAG", msgToneOpen);
        // Saved locally and passed to the chat SDK, like the tone setting.
        WowChatSDKManager.getInstance(context.getApplicationContext()).setChatNotifyShake(msgToneOpen);
    }


    /**
     * 设置聊天消息通知开关
     *
     * @param context
     * @param args
     * @param result
     */
    public static void setChatNotifyFlag(final Context context, HashMap<String, Boolean> args, MethodChannel.Result result) {
        boolean chatNotifyFlag = args.get("chatNotifyFlag");
        // The server field takes a string, so true becomes "1" and false becomes "0".
        final int flag = chatNotifyFlag ? 1 : 0;
        Map<String, String> map = new HashMap<>();
        map.put("chatMsgNotifyFlag", String.valueOf(flag));
        // A logged-in user is required to send the request; with none, the reply is false and
        // nothing is sent.
        UserInfo currentUserInfo = UserInfoDao.getInstance().getOnlineUser();
        if (currentUserInfo != null) {
            map.put("zbUserUid", currentUserInfo.getUserId());
            NotifySettingApi.updateNotifySetting(context, map, new NotifyStateCallback() {
                @Override
                public void callNotifyState(final boolean resultFlag) {
                    // The callback may arrive off the main thread, so the reply is moved to the
                    // main handler, because Flutter channel results are meant to be delivered on
                    // the platform main thread.
                    MyApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (resultFlag) {
                                result.success(true);
                                // The local flag is written only after the server accepts the
                                // change, so chatMsgNofifyFlag reports the last accepted value.
                                SettingsManager.getInstance().putBoolean("KEY_CHAT_NOTIFY_FLAG", chatNotifyFlag);
                            } else {
                                result.success(false);
                            }
                        }
                    });
                }
            });
        } else {
            result.success(false);
        }
    }

    /**
     * 获取聊天消息通知开关
     *
     * @param context
     * @param args
     * @param result
     */
    public static void chatMsgNofifyFlag(final Context context, HashMap<String, String> args, MethodChannel.Result result) {
        // Defaults to true when no accepted change was ever stored.
        boolean flag = SettingsManager.getInstance().getBoolean("KEY_CHAT_NOTIFY_FLAG", true);
        result.success(flag);
    }
}
