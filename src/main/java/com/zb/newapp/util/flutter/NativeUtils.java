/*
 * Static handlers for Flutter method-channel calls that show and close dialogs, the loading
 * overlay, toasts and the tab bar, and guard a shared database flag. The flag is
 * MyApplication.initialized, read and written here between lock() and unlock() on
 * MyApplication.lock. This makes tryGetDBLock a test-and-set and dbUnlock a release that notifies
 * listeners. showDialog parks its result in a static field until dissmissDialogAndCallback answers
 * it. showLoading and hideLoading share one lazily created LoadingHandler.
 */
package com.zb.newapp.util.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.network.LoadingHandler;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.view.CustomToast;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NativeUtils {

    /**
     * Holds one pending dialog reply at a time. A second showDialog overwrites it, and it is
     * cleared after being answered once.
     */
    public static MethodChannel.Result flutterDialogResult;

    /**
     * 数据库解锁
     */
    public static void dbUnlock(Context context, HashMap<String, Object> params, MethodChannel.Result result) {

        // The flag is cleared only if set, under the lock. The ACTION_LOCK broadcast carries
        // methodName dbLockRefresh and the original params. The reply is null whether or not
        // anything was cleared.
        lock();
        if (isDBLock()) {
            updateDBLock(false);
            Intent intent = new Intent("ACTION_LOCK");
            intent.putExtra("methodName", "dbLockRefresh");
            intent.putExtra("PARAMS_PARAMS", params);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        unlock();
        result.success(null);
    }

    /**
     * Created by showLoading with that call's context and dropped by hideLoading, so the next
     * showLoading builds a new one.
     */
    private static LoadingHandler mProgressDialogHandler;

    /**
     * 隐藏dialog
     */
    public static void dismissDialog(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
            activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        }
    }

    /**
     * 隐藏dialog，并且返回给flutter数据
     */
    public static void dissmissDialogAndCallback(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // With null params the pending reply is left in place, but the activity is still finished.
        if (flutterDialogResult != null && params != null) {
            flutterDialogResult.success(params);
            flutterDialogResult = null;
        }
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
            activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        }
    }

    /**
     * 接受Flutter参数，路由名称、参数，转化成Flutter——URL路由跳转给Flutter端
     */
    public static <T> void getFlutterJumperURL(Context context, HashMap<String, T> params, MethodChannel.Result result) {
        String role = (String) params.get("route");
        String paramString;
        if (params.get("params") instanceof Map) {
            paramString = new JSONObject((HashMap) params.get("params")).toString();
        } else {
            if (params.get("params") instanceof String) {
                paramString = (String) params.get("params");
            } else {
                paramString = "";
            }
        }
        result.success("flutter://" + role + "?" + paramString);
    }

    /**
     * 隐藏Loading页面
     */
    public static void hideLoading(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        if (mProgressDialogHandler != null) {
            // 2: 隐藏Loading
            mProgressDialogHandler.obtainMessage(2).sendToTarget();
            mProgressDialogHandler = null;
        }
    }

    public static boolean isDBLock() {
        return MyApplication.initialized;
    }


    public static void lock() {
        MyApplication.lock.lock();
    }

    /**
     * 显示dialog
     */
    public static void showDialog(Context context, HashMap<String, String> params, MethodChannel.Result result) {

        flutterDialogResult = result;
        String paramString = new JSONObject(params).toString();
        NavigationHelper.startFlutterDialogPage(context, "Common/Dialog", paramString);

    }

    /**
     * 加载时显示Loading页面
     */
    public static void showLoading(Context context, HashMap<String, String> params, MethodChannel.Result result) {

        if (mProgressDialogHandler == null) {
            mProgressDialogHandler = new LoadingHandler(context, null, false);
        }
        // With null params the handler is still created, but no show message is sent.
        if (params != null) {
            // 1: 显示Loading
            if (params.containsKey("text")) {
                mProgressDialogHandler.obtainMessage(1, params.get("text")).sendToTarget();
            } else {
                mProgressDialogHandler.obtainMessage(1).sendToTarget();
            }
        }

    }


    /**
     * 隐藏或展示Tabbar
     */
    public static void showTabBar(Context context, HashMap<String, Object> params, MethodChannel.Result result) {
        // show must be present as a boolean, because unboxing a missing value throws.
        boolean isShow = (boolean) params.get("show");
        if (isShow) {
            MainActivity.getInstance().showFooterAnimated();
        } else {
            MainActivity.getInstance().hideFooterAnimated();
        }
        result.success(null);
    }


    /**
     * 显示Toast
     */
    public static <T> void showToast(Context context, HashMap<String, T> params, MethodChannel.Result result) {
        // Nothing happens without text. type must be an int code for ToastType.fromValue; without
        // type, a long plain toast is shown.
        if (params != null) {
            if (params.containsKey("text")) {
                if (params.containsKey("type")) {
                    int type = (int) params.get("type");
                    CustomToast.ToastType toastType = CustomToast.ToastType.fromValue(type);
                    ToastManager.showToastWithListener(context, params.get("text").toString(), toastType);
                } else {
                    ToastManager.showLongToast(context, params.get("text").toString());
                }

            }
        }

    }

    /**
     * 尝试获取数据库锁
     */
    public static void tryGetDBLock(Context context, HashMap<String, Object> params, MethodChannel.Result result) {
        // Replies true only to the caller that flips the flag from false to true. The check and
        // the set share one lock, so two callers cannot both get true.
        lock();
        if (isDBLock()) {
            unlock();
            result.success(false);
        } else {
            updateDBLock(true);
            unlock();
            result.success(true);
        }
    }


    public static void unlock() {
        MyApplication.lock.unlock();
    }

    public static void updateDBLock(boolean flag) {
        MyApplication.initialized = flag;
    }
}
