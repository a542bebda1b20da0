// Stand-in for Flutter's io.flutter.plugin.platform.PlatformViewsController (see FlutterEngine.java):
// keeps the registry of view factories and, while attached to the activity, answers Dart's
// "create" and "dispose" on flutter/platform_views: the factory registered for the view type
// builds the view with the creation params decoded by its codec, and the view is shown in the
// host's Flutter view (added to it, as hybrid composition does).
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;

public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();
    private final SparseArray<PlatformView> platformViews = new SparseArray<>();
    private Context context;
    private MethodChannel channel;
    private ViewGroup flutterView;

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public void attach(Context context, BinaryMessenger messenger) {
        this.context = context;
        channel = new MethodChannel(messenger, "flutter/platform_views");
        channel.setMethodCallHandler((call, result) -> {
            if ("create".equals(call.method)) {
                create(call);
                result.success(null);
            } else if ("dispose".equals(call.method)) {
                dispose(call.<Integer>argument("id"));
                result.success(null);
            } else {
                // Only create and dispose are answered; Flutter's controller also handles calls
                // such as resize, touch and setDirection, which get notImplemented here.
                result.notImplemented();
            }
        });
    }

    public void detach() {
        if (channel != null) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
        while (platformViews.size() > 0) {
            dispose(platformViews.keyAt(0));
        }
        context = null;
    }

    public void attachToView(ViewGroup flutterView) {
        this.flutterView = flutterView;
        for (int i = 0; i < platformViews.size(); i++) {
            show(platformViews.valueAt(i));
        }
    }

    public void detachFromView() {
        if (flutterView == null) {
            return;
        }
        for (int i = 0; i < platformViews.size(); i++) {
            flutterView.removeView(platformViews.valueAt(i).getView());
            platformViews.valueAt(i).onFlutterViewDetached();
        }
        flutterView = null;
    }

    public View getPlatformViewById(int viewId) {
        PlatformView platformView = platformViews.get(viewId);
        return platformView == null ? null : platformView.getView();
    }

    private void create(MethodCall call) {
        int id = call.<Integer>argument("id");
        String viewType = call.argument("viewType");
        PlatformViewFactory factory = registry.getFactory(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        if (platformViews.get(id) != null) {
            throw new IllegalStateException("Trying to create an already created platform view, view id: " + id);
        }
        byte[] params = call.argument("params");
        Object args = params == null || factory.getCreateArgsCodec() == null ? null
                : factory.getCreateArgsCodec().decodeMessage(ByteBuffer.wrap(params));
        PlatformView platformView = factory.create(context, id, args);
        platformViews.put(id, platformView);
        if (flutterView != null) {
            show(platformView);
        }
    }

    private void show(PlatformView platformView) {
        // Every view is added as a full-size child of the Flutter view, ignoring any size in the
        // create call; Flutter sizes and places views from those arguments and may render them
        // through a texture.
        flutterView.addView(platformView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        platformView.onFlutterViewAttached(flutterView);
    }

    private void dispose(int id) {
        PlatformView platformView = platformViews.get(id);
        if (platformView == null) {
            return;
        }
        platformViews.remove(id);
        if (flutterView != null) {
            flutterView.removeView(platformView.getView());
        }
        platformView.dispose();
    }
}
