/*
 * Contract the host app implements so code running in a Flutter Activity can open native screens,
 * share, jump to a URL, and request user assets by currency.
 */
package com.garmevex.wowchat.sdkinfo.impl;

import android.app.Activity;

import java.util.Map;

public interface CommonInterface {
    void callMainActivity(Map params, Activity flutterActivity);

    void callGetUserAssetsByCurrency(Map params, Activity flutterActivity, OnRequestResultListener listener);

    void callPluginJump(String url, Activity flutterActivity);

    void gotoFlutterActivity(Activity context, String fun, String arguments);

    void callShareHotChat(Map params, Activity fa);

    void callGoToBuyActivity(Map params, Activity activity);
}
