/*
 * Handles Huawei HMS push service callbacks. Incoming messages are only logged, while a new push
 * token is filtered, saved in settings, announced through MessageHub and registered with the chat
 * SDK manager.
 */
package com.zb.newapp.push;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.MessageHub;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;

public class HuaweiPushMsgReceiver extends HmsMessageService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        LogUtil.print("Huawei onMessageReceived Msg:" + message.getData());
        // When the data is non-empty it is logged twice: once unconditionally above and again
        // here.
        if (message.getData().length() > 0) {
            LogUtil.print("Huawei Push Msg:" + message.getData());
        }
        if (message.getNotification() != null) {
            LogUtil.print("Huawei Push Notification Body: " + message.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        LogUtil.print("HUAWEI onNewToken:" + token);
        // Skips empty tokens and the literal text "null" in any letter case, such as "NULL", so
        // such a value neither overwrites the stored token nor gets registered.
        if (TextUtils.isEmpty(token) || token.toLowerCase().equals("null")) {
            return;
        }
        // The token is saved before registration, so it is already stored under
        // KEY_HUAWEI_PUSH_TOKEN even if the later registration call throws.
        SettingsManager.getInstance().putString("KEY_HUAWEI_PUSH_TOKEN", token);
        MessageHub.sendPushClosed();
        WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).registerPushDevice(token,
                "0");
    }
}
