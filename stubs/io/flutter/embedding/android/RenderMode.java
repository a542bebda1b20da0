// Stand-in for Flutter's io.flutter.embedding.android.RenderMode (see FlutterActivity.java).
package io.flutter.embedding.android;

public enum RenderMode {
    surface, texture, image
}
