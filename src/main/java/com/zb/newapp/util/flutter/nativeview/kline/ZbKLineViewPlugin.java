/*
 * Registers a platform view factory so Flutter can embed native K-line chart views, and removes
 * the factory's method call handler when the engine detaches.
 */
package com.zb.newapp.util.flutter.nativeview.kline;

import android.content.Context;

import com.zb.newapp.util.flutter.nativeview.kline.base.Constant;
import com.zb.newapp.util.flutter.nativeview.kline.factory.KLineViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ZbKLineViewPlugin implements FlutterPlugin{
    private KLineViewFactory kLineViewFactory;
    private Context mContext;
    public ZbKLineViewPlugin(Context context) {
        mContext = context;
    }
    //注册View
    private void registerViewFactory(FlutterPluginBinding flutterPluginBinding) {
        // The factory takes the engine's messenger so it can open its own method channel and hand
        // the messenger to each view it creates.
        kLineViewFactory = new KLineViewFactory(flutterPluginBinding.getBinaryMessenger());
        flutterPluginBinding.getPlatformViewRegistry().registerViewFactory(Constant.ZB_KLINE_VIEW_TYPE,
                kLineViewFactory);
    }
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        registerViewFactory(binding);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Relies on onAttachedToEngine having run first, since the factory is created only there.
        kLineViewFactory.clearMethodCallHandler();
        kLineViewFactory = null;
    }
}
