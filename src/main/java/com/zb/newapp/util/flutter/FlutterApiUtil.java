/*
 * Lets native code talk to Flutter. One method calls a Dart method on a fixed channel of a
 * Flutter-hosting activity and passes the reply to a callback. The other searches the app's
 * activity list for the topmost such activity.
 */
package com.zb.newapp.util.flutter;

import android.app.Activity;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.base.activity.MyFlutterActivity;
import com.zb.newapp.base.activity.MyFlutterFragmentActivity;
import com.zb.newapp.util.LogUtil;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedList;

public class FlutterApiUtil {
    private static final String TAG = "FlutterApiUtil";
    /**
     * Dart must listen on this same channel name for invokeMethod to reach a handler.
     */
    private static final String ZB_NATIVE_CHANNEL = "com.zb.newapp/methodChannel";

    /**
     * 获取flutter的回调
     */
    public static void getFlutterMethodCallBack(Activity context, String tag, MethodChannel.Result result) {
        if (null == context) {
            return;
        }
        try {
            FlutterEngine flutterEngine;

            // The class is compared exactly, so subclasses fall to the else branch; any activity
            // that is not one of the two Flutter types fails the cast there, and the catch only
            // logs it without ever calling result.
            if (context.getClass().equals(MyFlutterActivity.class)) {
                flutterEngine = ((MyFlutterActivity) context).getFlutterEngine();
            } else {
                flutterEngine = ((MyFlutterFragmentActivity) context).getFlutterEngine();
            }
            if (null != flutterEngine) {
                // A new MethodChannel on the engine's messenger is enough to send; tag becomes the
                // Dart method name, no arguments are passed, and the reply goes to result.
                new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), ZB_NATIVE_CHANNEL)
                        .invokeMethod(tag, null, result);
            }

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }

    }


    /**
     * 判断原生导航栈中是否存在 flutter的视图
     */
    public static Activity getNativeStackIsExistFlutterView() {
        Activity result = null;
        try {
            LinkedList<Activity> activities = MyApplication.getInstance().getActivities();

            // Walks from the end of the list towards the start and stops at the first exact match,
            // so [A, Flutter1, B, Flutter2] gives Flutter2; the result is null if nothing matches
            // or reading the list throws.
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (activity.getClass().equals(MyFlutterActivity.class) || activity.getClass().equals(MyFlutterFragmentActivity.class)) {
                    result = activity;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        LogUtil.d(TAG, "getNativeStackIsExistFlutterView：" + (null == result ? false : true));
        return result;

    }
}
