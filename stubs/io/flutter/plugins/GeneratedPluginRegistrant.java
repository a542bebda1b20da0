// Stand-in for io.flutter.plugins.GeneratedPluginRegistrant, which the Flutter tool generates from
// the Dart app's plugin list. No Dart app or its plugins are built here, so it registers none.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
