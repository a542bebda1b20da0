/*
 * Hosts a Flutter screen inside a fragment activity and connects the app's native handlers to its
 * engine. configureFlutterEngine first registers the generated plugins and then adds the app's own
 * method, event, permission, image-picker, chat-SDK and QR-scan handlers. onCreate puts the
 * activity on the application's activity list and subscribes it to the event bus. onDestroy
 * removes it from that list, releases the event-channel receivers and unsubscribes it. wxLogin
 * forwards an auth code from a bus message to pendingResult when one is set. buildRoute builds a
 * start route: a base URL, a "?", then a JSON object of page parameters and settings.
 */
package com.zb.newapp.base.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.PageTracker;
import com.zb.newapp.util.flutter.EventChannelRegister;
import com.zb.newapp.util.flutter.ImgPickerHandler;
import com.zb.newapp.util.flutter.MethodChannelHandler;
import com.zb.newapp.util.flutter.PermissionHandler;
import com.zb.newapp.util.flutter.QRCodeScanPlugin;
import com.zb.newapp.util.theme.SettingsJsonProvider;
import com.zb.newapp.wxapi.WxAuthResult;
import com.garmevex.wowchat.sdkinfo.WowChatSDKFlutterPlugin;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFlutterFragmentActivity extends FlutterFragmentActivity {
    /**
     * Intent extra read in onCreate, defaulting to true when absent. When it is false,
     * onBackPressed swallows the back key, so the user cannot leave this screen with it.
     */
    public static String CAN_EXIT_BY_BACKPRESSED_KEY = "can_exit_by_backpressed";
    /**
     * Reply handle for a Flutter method call, which wxLogin answers with the received code. While
     * it is null, no reply is sent.
     */
    private MethodChannel.Result pendingResult;
    private boolean canExitByBackPressed;

    /**
     * Returns a builder that starts the given activity class with a new engine, so callers can put
     * extras such as CAN_EXIT_BY_BACKPRESSED_KEY on its intent.
     */
    public static MyFlutterFragmentActivity.FlutterIntentBuilder newEngineIntentBuilder(
            Class<? extends FlutterFragmentActivity> activityClass) {
        return new MyFlutterFragmentActivity.FlutterIntentBuilder(activityClass);
    }

    public static class FlutterIntentBuilder extends FlutterFragmentActivity.NewEngineIntentBuilder {
        protected FlutterIntentBuilder(Class<? extends FlutterFragmentActivity> activityClass) {
            super(activityClass);
        }

    }
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The generated plugins are registered before the app's own handlers are added.
        // MethodChannelHandler is given this activity.
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        flutterEngine.getPlugins().add(new MethodChannelHandler(this));
        // Registered with this activity. Its broadcast receivers are released in onDestroy through
        // unregisterBroadcastReceiver.
        EventChannelRegister.registerWith(this, flutterEngine);
        flutterEngine.getPlugins().add(new PermissionHandler());
        flutterEngine.getPlugins().add(new ImgPickerHandler());
        flutterEngine.getPlugins().add(new com.garmevex.wowchat.sdkinfo.WowChatSDKFlutterPlugin());
        flutterEngine.getPlugins().add(new QRCodeScanPlugin());
    }
    @NonNull
    @Override
    public FlutterEngine getFlutterEngine() {
        return super.getFlutterEngine();
    }

    @Override
    public void onBackPressed() {
        // When the flag is false, nothing happens: neither Flutter nor the activity sees the
        // press.
        if (canExitByBackPressed)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Added to the application's activity list before super.onCreate runs. onDestroy takes it
        // off again through finishActivity.
        MyApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        canExitByBackPressed = getIntent().getBooleanExtra(CAN_EXIT_BY_BACKPRESSED_KEY, true);
        // This registration is what lets wxLogin receive messages. The matching unregister is in
        // onDestroy.
        AppUtils.registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().finishActivity(this);
        EventChannelRegister.unregisterBroadcastReceiver(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
    }

    /**
     * Because the subscription is sticky, a message posted before registration is still delivered
     * once the activity subscribes, on the main thread. Only messages that MessageHub.isShareOpen
     * accepts are cast to WxAuthResult. An empty code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void wxLogin(Message msg) {
        if (MessageHub.isShareOpen(msg)) {
            WxAuthResult ret = (WxAuthResult) msg.obj;
            if (pendingResult != null && !TextUtils.isEmpty(ret.getCode()))
                pendingResult.success(ret.getCode());
        }
    }

    /**
     * For example, base "/home" with pageParams "{"a":1}" gives
     * "/home?{"pageParams":{"a":1},"preferences":{...}}". Empty pageParams and a null settings
     * object give "/home?{}". Malformed pageParams throws before preferences is added, so only the
     * exception is logged and "/home?{}" is returned.
     */
    public static String buildRoute(String baseUrl, String pageParams) {
        JSONObject param = new JSONObject();
        try {
            if (!TextUtils.isEmpty(pageParams))
                param.put("pageParams", new JSONObject(pageParams));
            JSONObject prefs = SettingsJsonProvider.getInstance().buildSettingsJson();
            if (prefs != null)
                param.put("preferences", prefs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseUrl + "?" + param.toString();
    }
}
