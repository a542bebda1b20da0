/*
 * Static handlers that turn a Flutter method-call argument map into native navigation. They pull
 * string fields out of the map and hand them to NavigationHelper or SchemeJumpUtils to open a
 * Flutter page, a web page, a scheme target or the main screen.
 */
package com.zb.newapp.util.flutter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SchemeJumpUtils;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 原生路由处理类
 */

public class NativeNavigator {

    public static <T> void goToNewFlutterPage(Context context, HashMap<String, T> args, MethodChannel.Result result) {
        // Each map value is cast directly, so a non-String route throws ClassCastException.
        String route = (String) args.get("route");
        String params;
        // A Map is serialized to JSON text, so {id=1} becomes {"id":1}. A String passes through
        // unchanged, and an absent or other-typed value becomes an empty string.
        if (args.get("params") instanceof Map) {
            JSONObject paramsObject = new JSONObject((HashMap<String, Object>) args.get("params"));
            params = paramsObject.toString();
        } else if (args.get("params") instanceof String) {
            params = (String) args.get("params");
        } else {
            params = "";
        }
        // The page is always started with a non-null params string.
        NavigationHelper.startFlutterActivityPage(context, route, params);
    }

    /**
     * 跳转普通的WebView
     */
    public static <T> void goToWebView(Context context, HashMap<String, T> args, MethodChannel.Result result) {
        String url = (String) args.get("url");
        String title = (String) args.get("title");
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        NavigationHelper.startCommunityWebActivity(context, bundle);


    }

    /**
     * 模块跳转
     */
    public static <T> void moduleJump(Context context, HashMap<String, T> args, MethodChannel.Result result) {
        String url = (String) args.get("url");
        // A non-empty url takes precedence; only a null or empty url falls back to the route and
        // raw params pair.
        if (TextUtils.isEmpty(url)) {
            String route = (String) args.get("route");
            Object params = args.get("params");
            SchemeJumpUtils.handleJumpData(context, route, params);
        } else {
            SchemeJumpUtils.handleJumpUrl(context, url);
        }

    }

    /**
     * 回到根目录
     */
    public static <T> void popToRoot(Context context, HashMap<String, T> args, MethodChannel.Result result) {
        // The receiver is unregistered first, then the main screen is opened. The context must be
        // an Activity, or the cast throws ClassCastException.
        EventChannelRegister.unregisterBroadcastReceiver(context);
        NavigationHelper.startMainActivity((Activity) context, null);
    }

}
