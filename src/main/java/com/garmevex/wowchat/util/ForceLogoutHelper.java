/*
 * Sends an ordinary system broadcast limited by setPackage to this app's own package, so only
 * receivers inside the app get the relogin action.
 */
package com.garmevex.wowchat.util;

import android.content.Context;
import android.content.Intent;

/**
 * 登录凭证失效（服务端返回600000）时，发出重新登录广播，由WowChatSDKManager用宿主传入的用户信息重新注册登录。
 */
public class ForceLogoutHelper {

    public static final String ACTION_RELOGIN = "broadcast_goto_relogin";

    public static void forceLogout(Context context) {
        Intent intent = new Intent(ACTION_RELOGIN);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
