/*
 * Answers Flutter queries for device and configuration values. Every handler shares one signature
 * (context, argument map, Result), so they can all be called the same way. Each reads one value,
 * either the navigation bar height from DensityUtil or a URL from the SettingsManager singleton,
 * and replies at once with result.success on the calling thread.
 */
package com.zb.newapp.util.flutter;

import android.content.Context;

import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SettingsManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * Holds no state apart from the log tag.
 */
public class SystemConfigUtils {
    private static final String TAG = "SystemConfigUtils";

    public static void getNavBarHeight(Context mContext, HashMap<String, String> param, MethodChannel.Result result){
        // The height arrives as a String and is sent to Flutter as a string, not a number; it is
        // logged before the reply.
        String height =  DensityUtil.getNavigationBarHeight(mContext);
        LogUtil.d(TAG,"getNavBarHeight:"+height);
        result.success(height);
    }

    public static void getAppHelpUrl(Context mContext, HashMap<String, String> param, MethodChannel.Result result){
        // Whatever SettingsManager returns, null included, is passed straight to Flutter; the
        // other URL getters below work the same way with their own setting.
        String url = SettingsManager.getInstance().getHelpUrl();
        result.success(url);
    }

    public static void getAppdownloadUrl(Context mContext, HashMap<String, String> param, MethodChannel.Result result){
        String url = SettingsManager.getInstance().getAppDownloadUrl();
        result.success(url);
    }

    public static void getVideoTutorialUrl(Context mContext, HashMap<String, String> param, MethodChannel.Result result){
        String url = SettingsManager.getInstance().getVideoTutorialUrl();
        result.success(url);
    }

    public static void getEmailUrl(Context mContext, HashMap<String, String> param, MethodChannel.Result result){
        String url = SettingsManager.getInstance().getEmailUrl();
        result.success(url);
    }

    public static void getRecommandRewardUrl(Context mContext, HashMap<String, String> param, MethodChannel.Result result){
        String url = SettingsManager.getInstance().getRecommandRewardUrl();
        result.success(url);
    }
    public static void getVerifierUrl(Context mContext, HashMap<String, String> param, MethodChannel.Result result){
        String url = SettingsManager.getInstance().getVerifierUrl();
        result.success(url);
    }

    public static void getOnlineServiceUrl(Context mContext, HashMap<String, String> param, MethodChannel.Result result) {
        String url = SettingsManager.getInstance().getOnlineServiceUrl();
        result.success(url);
    }

    public static void getServiceProtocol(Context context, HashMap<String, String> param, MethodChannel.Result result) {
        // Replies with the service-protocol value the same way, with no default applied here.
        String url= SettingsManager.getInstance().getServiceProtocol();
        result.success(url);
    }
}
