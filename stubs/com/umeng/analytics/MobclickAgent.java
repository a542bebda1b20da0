// Stand-in for Umeng analytics (com.umeng.analytics, not served): an analytics service is a host
// and is not rebuilt here; the page, session and event reports go nowhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }

    public static void onEvent(Context context, String eventID) {
    }

    public static void onEvent(Context context, String eventID, Map<String, String> map) {
    }

    public static void onProfileSignIn(String ID) {
    }
}
