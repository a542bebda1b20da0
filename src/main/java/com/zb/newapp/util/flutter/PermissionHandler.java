/*
 * Registers a Flutter method channel and answers "checkPermission" calls by asking Android whether
 * the app holds the named permission. Attaching to the engine creates the channel and makes this
 * object its handler. The activity callbacks keep a reference to the current Activity, which the
 * check uses as its Context. A call that arrives while no activity is attached gets
 * notImplemented, and so does any other method name.
 */
package com.zb.newapp.util.flutter;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Answers Flutter pages whether the app holds an Android permission:
 * "checkPermission" with the permission's name ("android.permission.CAMERA") gives true or false.
 */
public class PermissionHandler implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    public static final String CHANNEL = "com.zb.newapp/permission";

    private MethodChannel channel;
    /**
     * Null between onDetachedFromActivityForConfigChanges and
     * onReattachedToActivityForConfigChanges, and after onDetachedFromActivity.
     */
    private Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("checkPermission".equals(call.method) && activity != null) {
            // The call's argument is the permission name itself, not a map of arguments.
            String permission = call.arguments();
            result.success(ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
        } else {
            result.notImplemented();
        }
    }
}
