// Stand-in for Meizu push (com.meizu.cloud.pushsdk, not served): a push service is a host and is
// not rebuilt here. Nothing registers, so there is no push id and no receiver is called.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
    }

    public static String getPushId(Context context) {
        return null;
    }

    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
    }

    public static void unSubScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
    }
}
