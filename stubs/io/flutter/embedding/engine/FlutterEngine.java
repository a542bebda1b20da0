// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine: the engine is a host and no
// Dart runs. It keeps the plugins added to it (one per class, as Flutter does), gives them its
// DartExecutor as messenger, attaches the ActivityAware ones to the activity that shows it, hands
// activity results to their listeners, and detaches everything when destroyed. While attached to
// the activity its PlatformViewsController builds the platform views Dart asks for.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine {
    private final DartExecutor dartExecutor;
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final List<ActivityResultListener> activityResultListeners = new ArrayList<>();
    private Activity activity;
    private ActivityPluginBinding activityBinding;

    public FlutterEngine(Context context) {
        this(context, null);
    }

    public FlutterEngine(Context context, String[] dartVmArgs) {
        dartExecutor = new DartExecutor(context.getAssets());
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(dartExecutor, platformViewsController.getRegistry());
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public PluginRegistry getPlugins() {
        return plugin -> {
            if (plugins.containsKey(plugin.getClass())) {
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (activityBinding != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        };
    }

    /** Host side: the activity that shows this engine (FlutterActivity, FlutterFragment...). */
    public void attachToActivity(final Activity activity) {
        detachFromActivity();
        this.activity = activity;
        platformViewsController.attach(activity, dartExecutor);
        activityBinding = new ActivityPluginBinding() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void addActivityResultListener(ActivityResultListener listener) {
                activityResultListeners.add(listener);
            }
        };
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activityResultListeners.clear();
        platformViewsController.detach();
        activityBinding = null;
        activity = null;
    }

    /** Host side: an activity result, offered to each listener until one takes it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    public void destroy() {
        detachFromActivity();
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
    }
}
