/*
 * Static helpers that forward alias subscription to the Flyme push SDK and token auto-refresh to
 * Huawei HMS messaging; they hold no state.
 */
package com.zb.newapp.push;

import android.content.Context;

import com.huawei.hms.push.HmsMessaging;
import com.meizu.cloud.pushsdk.PushManager;
import com.zb.newapp.util.RomUtils;

/**
 * description ：推送帮助
 */
public class PushHelper {
    public static void subscribeAlias(Context context, String alias) {
        // On non-Flyme ROMs both alias helpers do nothing. On Flyme, the current push id is read
        // from PushManager at call time.
        if (RomUtils.isFlyme()) {
            //订阅别名
            PushManager.subScribeAlias(context, "YOUR_FLYME_APP_ID", "YOUR_FLYME_APP_KEY", PushManager.getPushId(context), alias);
        }
    }

    public static void unsubscribeAlias(Context context, String alias) {
        if (RomUtils.isFlyme()) {
            //取消订阅
            PushManager.unSubScribeAlias(context, "YOUR_FLYME_APP_ID", "YOUR_FLYME_APP_KEY", PushManager.getPushId(context), alias);
        }
    }

    /**
     * 打开或者关闭token自动刷新
     * @param enable true表示开启token自动刷新，false 表示关闭token自动刷新
     */
    public static void setAutoInitEnabled(Context context, boolean enable) {
        // Unlike the alias helpers, this runs on every ROM, and both branches pass the same value
        // as enable.
        if(enable){
            HmsMessaging.getInstance(context).setAutoInitEnabled(true);
        }else{
            HmsMessaging.getInstance(context).setAutoInitEnabled(false);
        }
    }

}
