/*
 * FlutterActivity subclass that hosts the app's Flutter pages. It joins the application's activity
 * list and EventBus, and registers generated and custom plugins on the engine. For legacy Flutter
 * versions it can also apply hot-fix assets and point the engine at a downloaded AOT library. A
 * Flutter call stores a MethodChannel.Result through setPendingResult, and a later sticky EventBus
 * Message carrying a WxAuthResult code completes it once. buildRoute packs page parameters and
 * settings into a route string. Back presses and onPause consume the IS_KYC_UPDATED flag by
 * finishing every activity and opening the main activity.
 */
package com.zb.newapp.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.FlutterHotFixManager;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.PageTracker;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.flutter.EventChannelRegister;
import com.zb.newapp.util.flutter.ImgPickerHandler;
import com.zb.newapp.util.flutter.MethodChannelHandler;
import com.zb.newapp.util.flutter.PermissionHandler;
import com.zb.newapp.util.flutter.QRCodeScanPlugin;
import com.zb.newapp.util.flutter.zbcommon.ZbCommonPlugin;
import com.zb.newapp.util.theme.SettingsJsonProvider;
import com.zb.newapp.wxapi.WxAuthResult;
import com.garmevex.wowchat.sdkinfo.WowChatSDKFlutterPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFlutterActivity extends FlutterActivity {

    /**
     * Intent extra read in onCreate. When it is absent it defaults to true and back presses behave
     * normally.
     */
    public static String CAN_EXIT_BY_BACKPRESSED_KEY = "can_exit_by_backpressed";
    /**
     * 返回方法，调用Result的方法将结果返回
     */
    private MethodChannel.Result result;
    /**
     * When false, onBackPressed does nothing at all.
     */
    private boolean canExitByBackPressed;

    public static EngineIntentBuilder newEngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
        return new EngineIntentBuilder(activityClass);
    }

    /**
     * NewEngineIntentBuilder's constructor is protected. This subclass lets newEngineIntentBuilder
     * create builders for any FlutterActivity class, such as FlutterDialogActivity.
     */
    public static class EngineIntentBuilder extends NewEngineIntentBuilder {

        protected EngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
            super(activityClass);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Adding the activity to the application's list lets finishAllActivities also close
        // Flutter pages; onDestroy removes it again.
        MyApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);

        canExitByBackPressed = getIntent().getBooleanExtra(CAN_EXIT_BY_BACKPRESSED_KEY, true);
        AppUtils.registerEventBus(this);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {

        try {
            // Hot-fix failures are only printed, so plugin registration below still runs.
            if(FlutterHotFixManager.getInstance(this).isLegacyFlutterVersion())
            {
                FlutterHotFixManager.getInstance(this).loadHotFixAssets(this, flutterEngine);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // Generated plugins are registered first, followed by the app's own channel handlers and
        // plugins.
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        flutterEngine.getPlugins().add(new MethodChannelHandler(this));//添加flutter调用android的逻辑

        EventChannelRegister.registerWith(this, flutterEngine);
        flutterEngine.getPlugins().add(new PermissionHandler());
        flutterEngine.getPlugins().add(new ImgPickerHandler());
        flutterEngine.getPlugins().add(new WowChatSDKFlutterPlugin());
        flutterEngine.getPlugins().add(new QRCodeScanPlugin());
        flutterEngine.getPlugins().add(new ZbCommonPlugin());
    }

    @Override
    public FlutterEngine getFlutterEngine() {
        return super.getFlutterEngine();
    }

    /**
     * 旧版flutter时，若存在已下载的库文件，则通过启动参数加载它
     * @return
     */
    @Override
    public FlutterShellArgs getFlutterShellArgs() {
        FlutterShellArgs flutterShellArgs = super.getFlutterShellArgs();

        // 为了兼容flutter 之前的代码
        if(FlutterHotFixManager.getInstance(getActivity()).isLegacyFlutterVersion()) {

            String libraryName = FlutterHotFixManager.getInstance(getActivity()).getLibraryName();

            // getDir prefixes the name with app_, so the library is looked for as
            // app_libs/libraryName in the app's private data directory. The argument is added only
            // when that file exists; otherwise the arguments are returned unchanged.
            String path = getActivity().getDir("libs", 0).getAbsolutePath()
                    + File.separator + libraryName;
            File so = new File(path);
            if(so.exists())
            {
                flutterShellArgs.add("--aot-shared-library-name=" + path);
            }
        }

        return flutterShellArgs;
    }

    @Override
    public void onBackPressed() {
        if (canExitByBackPressed) {
            // The flag is cleared before the stack is reset, so it triggers only once.
            if (SettingsManager.getInstance().getBoolean("IS_KYC_UPDATED", false)) {
                SettingsManager.getInstance().putBoolean("IS_KYC_UPDATED", false);
                MyApplication.getInstance().finishAllActivities();
                NavigationHelper.startMainActivity(MyFlutterActivity.this, null);

            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the activity-list, broadcast-receiver and EventBus registrations made during
        // creation and engine setup.
        MyApplication.getInstance().finishActivity(this);
        EventChannelRegister.unregisterBroadcastReceiver(this);
        AppUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);

        // onPause checks the same flag, so leaving the page by any means, not just back, also
        // resets to the main activity.
        if (SettingsManager.getInstance().getBoolean("IS_KYC_UPDATED", false)) {
            SettingsManager.getInstance().putBoolean("IS_KYC_UPDATED", false);
            MyApplication.getInstance().finishAllActivities();
            NavigationHelper.startMainActivity(MyFlutterActivity.this, null);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void wxLogin(Message msg) {
        // Only messages that MessageHub.isShareOpen accepts are handled, and their obj must be a
        // WxAuthResult. Because the subscription is sticky, the last such message posted is
        // delivered when this activity registers in onCreate.
        if (MessageHub.isShareOpen(msg)) {
            WxAuthResult bean = (WxAuthResult) msg.obj;
            // A reply is sent only when setPendingResult supplied a Result and the code is
            // non-empty; otherwise the message is ignored. The Result is cleared after replying.
            if (result != null && !TextUtils.isEmpty(bean.getCode())) {
                // Taking the Result and nulling the field before success means a later message
                // finds null and cannot answer the same call twice.
                MethodChannel.Result pending = result;
                result = null;
                pending.success(bean.getCode());
            }
        }
    }

    /**
     * 传递参数给flutter端
     *
     * @param path
     * @param params  这部分参数属于业务参数，JSON格式
     * @return path + "?" + json，json中包含 "pageParams" 业务参数与 "preferences" 配置参数
     */
    public static String buildRoute(String path, String params) {
        // For example, path /page with params {"id":1} gives
        // /page?{"pageParams":{"id":1},"preferences":{...}}, and empty params omit pageParams. If
        // params is not valid JSON, the exception ends the try before preferences are added,
        // giving /page?{}.
        JSONObject jsonObject = new JSONObject();
        try {
            //业务参数
            if (!TextUtils.isEmpty(params)) {
                jsonObject.put("pageParams", new JSONObject(params));
            }

            //配置参数
            JSONObject settings = SettingsJsonProvider.getInstance().buildSettingsJson();
            if (settings != null) {
                jsonObject.put("preferences", settings);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return path + "?" + jsonObject.toString();
    }

    /**
     * 返回
     *
     * @param result
     */
    public void setPendingResult(@NonNull MethodChannel.Result result) {
        // A new call replaces any stored Result that has not been answered yet.
        this.result = result;
    }
}
