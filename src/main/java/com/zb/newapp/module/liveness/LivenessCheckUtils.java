/*
 * Entry point for the liveness flow. checkPermissions first posts the token through checkLiveauth.
 * Below API 23, or once storage and camera permissions are held, it opens the guide screen;
 * otherwise it asks for those permissions. startGuide passes the token in a bundle under "token",
 * the key LivenessGuideActivity.initData reads.
 */
package com.zb.newapp.module.liveness;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.zb.newapp.R;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.HttpResultCallback;
import com.zb.newapp.network.ProgressSubscriber2;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.util.NavigationHelper;

import java.util.HashMap;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LivenessCheckUtils {
    private static String TAG = "LivenessCheckUtils";

    public static void checkLiveauth(Activity activity, String token) {
        HttpResultCallback<String> httpResultCallback = new HttpResultCallback<String>() {
            @Override
            public void onResult(HttpResult<String> result) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("LAToken", token);
        // Sends the token under the key "LAToken" through the "liveauth" HttpMethods instance; the
        // ProgressSubscriber2 is tied to the given activity.
        HttpMethods.getInstanceFor("liveauth").getSecureResult(new ProgressSubscriber2(httpResultCallback, activity), params);
    }

    /**
     * 检测权限
     */
    @AfterPermissionGranted(16)
    public static void checkPermissions(Activity activity, String token) {
        // Runs on every call, before the permission check and whatever its outcome.
        checkLiveauth(activity, token);
        // 6.0之前无需运行时权限，直接进入
        if (Build.VERSION.SDK_INT < 23) {
            startGuide(activity, token);
        } else {
            String[] needPermisions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            // Both permissions must already be granted; holding only one of them leads to the
            // request.
            if (EasyPermissions.hasPermissions(activity, needPermisions)) {
                Log.d(TAG, "permission is ok");
                startGuide(activity, token);
            } else {
                Log.d(TAG, "缺少相应permission");
                // Request code 16 is the same value as the method's annotation.
                EasyPermissions.requestPermissions(activity, activity.getResources().getString(R.string.permission_content),
                        16, needPermisions);
            }
        }
    }

    public static void startGuide(Activity activity, String token) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        NavigationHelper.startLivenessGuideActivity((Context) activity, bundle);
    }
}
