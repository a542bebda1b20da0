/*
 * Flutter fragment on its own engine that registers the app's plugins and reports page start and
 * end to PageTracker. newInstance builds the initial route, which carries caller parameters,
 * status bar height and theme preferences as JSON, and renders through a texture. On legacy
 * Flutter versions, hot-fix assets are loaded into the engine, and a patched AOT library on disk
 * is passed as a shell argument. Lifecycle and visibility events go to a FragmentLifecycleHelper,
 * which calls back onPageVisibilityChanged. Tracking uses the route text before '?' as the page
 * name.
 */
package com.zb.newapp.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.zb.newapp.util.flutter.EventChannelRegister;
import com.zb.newapp.util.flutter.MethodChannelHandler;
import com.zb.newapp.util.flutter.PermissionHandler;
import com.zb.newapp.util.flutter.zbcommon.ZbCommonPlugin;
import com.zb.newapp.util.PageTracker;
import com.zb.newapp.util.ScreenUtil;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.FlutterHotFixManager;
import com.zb.newapp.util.theme.SettingsJsonProvider;
import com.garmevex.wowchat.sdkinfo.WowChatSDKFlutterPlugin;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ZFlutterFragment extends FlutterFragment implements FragmentLifecycleHelper.PageVisibilityCallback {
    /**
     * Fallback page name used when the initial route is empty; each tracking call overwrites it
     * with the current route.
     */
    protected String pageName = "MyFlutterFragment";
    private FragmentLifecycleHelper lifecycleHelper;

    /**
     * Example: route "home", params "{\"id\":1}" and a 24 dp status bar give
     * home?{"pageParams":{"id":1,"statusBarHeight":24}, plus "preferences" when theme JSON
     * exists}. Params that are not JSON object text throw before any put, so the result is
     * "home?{}".
     */
    public static String buildInitialRoute(String route, String params, Context activity) {
        JSONObject json = new JSONObject();
        int top = AppUtils.px2dp(activity, ScreenUtil.getStatusBarHeight(activity));
        try {
            JSONObject object;
            if (!TextUtils.isEmpty(params)) {
                object = new JSONObject(params);
            } else {
                object = new JSONObject();
            }
            object.put("statusBarHeight", top);
            json.put("pageParams", object);
            JSONObject jsTheme = SettingsJsonProvider.getInstance().buildSettingsJson();
            if (jsTheme != null) {
                json.put("preferences", jsTheme);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return route + "?" + json.toString();
    }

    public static ZFlutterFragment newInstance(String route, String params, Context activity) {
        // A new-engine builder gives each instance a fresh FlutterEngine, on which
        // configureFlutterEngine registers plugins.
        NewEngineFragmentBuilder builder = new NewEngineFragmentBuilder(ZFlutterFragment.class);
        builder.initialRoute(buildInitialRoute(route, params, activity)).renderMode(RenderMode.texture);

        return (ZFlutterFragment) builder.build();
    }

    /**
     * The helper is created in the constructor so it exists before any lifecycle or visibility
     * callback can reach it.
     */
    public ZFlutterFragment() {
        lifecycleHelper = new FragmentLifecycleHelper(this, this);
    }

    private String getPageRoute() {
        String route = getInitialRoute();
        // Keeps the text before the first '?', so "home?{...}" yields "home".
        return !TextUtils.isEmpty(route) ? route.split("\\?")[0] : pageName;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Hot-fix loading runs first, and any exception from it is printed and swallowed so plugin
        // registration still proceeds.
        try {
            if (FlutterHotFixManager.getInstance(getActivity()).isLegacyFlutterVersion()) {
                FlutterHotFixManager.getInstance(getActivity()).loadHotFixAssets(getActivity(), flutterEngine);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        GeneratedPluginRegistrant.registerWith(flutterEngine);
        flutterEngine.getPlugins().add(new MethodChannelHandler(getActivity()));
        flutterEngine.getPlugins().add(new WowChatSDKFlutterPlugin());
        flutterEngine.getPlugins().add(new ZbCommonPlugin());
        flutterEngine.getPlugins().add(new PermissionHandler());
        EventChannelRegister.registerWith(getActivity(), flutterEngine);
    }

    @Override
    public boolean isPageTracking() {
        return lifecycleHelper.isPageVisible();
    }

    protected void trackPageEnd() {
        pageName = getPageRoute();
        Logger.d(pageName + " --- onPageEnd");
        PageTracker.onPageEnd(pageName);
    }

    protected void trackPageStart() {
        pageName = getPageRoute();
        Logger.d(pageName + " --- onPageStart");
        PageTracker.onPageStart(pageName);
    }

    @Override
    public FlutterShellArgs getFlutterShellArgs() {
        FlutterShellArgs args = super.getFlutterShellArgs();
        if (FlutterHotFixManager.getInstance(getActivity()).isLegacyFlutterVersion()) {
            // The patch path is the app-private "libs" directory plus the library name. It is
            // added only if the file exists; otherwise the engine keeps its default library.
            String patchName = getActivity().getDir("libs", 0).getAbsolutePath() + File.separator + FlutterHotFixManager.getInstance(getActivity()).getLibraryName();
            if (new File(patchName).exists()) {
                args.add("--aot-shared-library-name=" + patchName);
            }
        }
        return args;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lifecycleHelper.onFragmentCreated();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the event channel's broadcast receiver while the activity is still
        // available, before the view is torn down.
        EventChannelRegister.unregisterBroadcastReceiver(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleHelper.onFragmentPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleHelper.onFragmentResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lifecycleHelper.handleUserVisibility(isVisibleToUser);
    }

    @Override
    public void onHiddenStateChanged(boolean hidden) {
        // Hidden-state changes go to the helper, which decides whether the page counts as visible.
        lifecycleHelper.handleHiddenChanged(hidden);
    }

    @Override
    public void onUserVisibilityChanged(boolean isUserVisible) {
        // Calls the parent's setUserVisibleHint directly, so the helper's own visibility change is
        // not passed back to it through the override above.
        super.setUserVisibleHint(isUserVisible);
    }

    @Override
    public void onPageVisibilityChanged(boolean shouldTrackPage, boolean isTracking) {
        // Nothing is tracked unless the helper reports isTracking; then a visible page starts
        // tracking and a hidden one ends it.
        if (isTracking) {
            if (shouldTrackPage) {
                trackPageStart();
            } else {
                trackPageEnd();
            }
        }
    }


}
