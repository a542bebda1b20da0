// Stand-in for Flutter's io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding (see FlutterEngine.java).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Lacks Flutter's listener removal, permission-result hooks and lifecycle access.
 */
public interface ActivityPluginBinding {
    Activity getActivity();

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);
}
