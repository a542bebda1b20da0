// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk, not served): a push service is a host and is not
// rebuilt here. Nothing registers with a push server, so no receiver is ever called.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appID, String appToken) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
    }
}
