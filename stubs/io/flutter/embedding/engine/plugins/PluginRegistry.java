// Stand-in for Flutter's io.flutter.embedding.engine.plugins.PluginRegistry (see FlutterEngine.java).
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
