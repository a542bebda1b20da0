/*
 * Wraps the MobclickAgent analytics calls. Activity pause and resume report a page end or start
 * under the activity's simple class name together with the session call, and events pass straight
 * through. It also reads two device identifiers and builds a log adapter gated on the
 * application's debuggable flag. The two lifecycle wrappers swallow any exception, so an analytics
 * failure does not propagate into the activity's pause or resume.
 */
package com.zb.newapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.orhanobut.logger.AndroidLogAdapter;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.Map;

public class PageTracker {

    public static void onPause(Activity activity) {
        try {
            // The page name is the activity's simple class name, so each activity reports as its own page.
            String className = activity.getClass().getSimpleName();
            // The page end is reported before the session pause, in the reverse order of onResume,
            // where the page start comes before the session resume.
            onPageEnd(className);
            MobclickAgent.onPause(activity);
        } catch (Exception e) {
        }
    }

    public static void onResume(Activity activity) {
        try {
            String className = activity.getClass().getSimpleName();
            onPageStart(className);
            MobclickAgent.onResume(activity);
        } catch (Exception et) {
        }
    }

    public static void onPageStart(String PageName) {
        MobclickAgent.onPageStart(PageName);
    }

    public static void onPageEnd(String PageName) {
        MobclickAgent.onPageEnd(PageName);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEventWithParams(Context context, String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(context, eventId, params);
    }

    /**
     * Returns a two-slot array holding the general device id and then the MAC address; with a null
     * context, or after an exception, any slot not yet filled stays null.
     */
    public static String[] getDeviceIds(Context context) {
        String[] deviceIds = new String[2];
        if (null != context) {
            try {
                deviceIds[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceIds[1] = DeviceConfig.getMac(context);
            } catch (Exception et) {
            }
        }
        return deviceIds;
    }

    // 调用方使用的其他名称

    public static void onPageStart(Activity activity) {
        // Uses the same name that onPause ends, so a page started here is closed by the lifecycle
        // wrapper.
        onPageStart(activity.getClass().getSimpleName());
    }

    public static void onPageEnd(Activity activity) {
        onPageEnd(activity.getClass().getSimpleName());
    }

    /**
     * The log adapter of the app: it prints only in a debuggable build.
     */
    public static AndroidLogAdapter createLogAdapter(final Context context) {
        return new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Checked again on every log call; the priority and tag are ignored.
                return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        };
    }
}
