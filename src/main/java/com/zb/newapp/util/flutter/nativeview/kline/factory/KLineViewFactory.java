/*
 * Creates native K-line chart views for Flutter and routes Dart method calls to them by view id.
 * Each created view is stored in a map keyed by its id as a string. One method channel, opened in
 * the constructor under the view-type name, serves every view. Calls carry a viewId argument that
 * selects the target view, and a klineViewDidRelease call removes its entry. The owning plugin
 * calls clearMethodCallHandler on detach so calls stop arriving.
 */
package com.zb.newapp.util.flutter.nativeview.kline.factory;

import android.content.Context;
import android.util.Log;

import com.zb.newapp.util.flutter.nativeview.kline.base.Constant;
import com.zb.newapp.util.flutter.nativeview.kline.page.MyKLineView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * K线图工厂类
 */
public class KLineViewFactory extends PlatformViewFactory implements MethodChannel.MethodCallHandler {

    private static final String TAG = "KLineViewFactory";
    // 对应Native 的通信
    private MethodChannel mChannel;
    // View 集合
    private Map<String, MyKLineView> viewMap;

    // 信息传递类型
    private BinaryMessenger messenger;

    public KLineViewFactory(BinaryMessenger messenger) {
        // StandardMessageCodec decodes the creation params sent from Dart, which create then casts
        // to a Map.
        super(StandardMessageCodec.INSTANCE);
        Log.d(TAG,"create-KLineViewFactory");
        this.messenger = messenger;
        viewMap = new HashMap<>();
        initMethodChannel();
    }


    /**
     * MethodChannel 初始化 负责对应View 和 Native 之间的交互
     */
    private void initMethodChannel() {
        Log.d(TAG,"initMethodChannel");
        // A single channel serves all views, so every call must name its target with viewId.
        mChannel = new MethodChannel(messenger, Constant.ZB_KLINE_VIEW_TYPE);
        // 注册Flutter-MethodChannel
        mChannel.setMethodCallHandler(this);
    }

    /**
     * 从Map集合中移除viewId
     */
    private void klineViewDidRelease(Integer viewId) {
        if (viewMap != null) viewMap.remove(String.valueOf(viewId));
    }

    /**
     * 移除-MethodChannel
     */
    public void clearMethodCallHandler() {
        Log.d(TAG,"clearMethodCallHandler");
        if (mChannel != null) mChannel.setMethodCallHandler(null);
    }

    /**
     * 创建 View
     */
    @Override
    public PlatformView create(Context context, int viewId, Object params) {
        Map myParams = (Map) params;
        MyKLineView myKLineView = new MyKLineView(context, messenger, viewId, myParams);
        // Registering the view here is what lets onMethodCall find it; a reused id replaces the
        // earlier entry.
        viewMap.put(String.valueOf(viewId),myKLineView);
        return myKLineView;
    }

    /**
     * MethodChannel 注册回调
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method == null) {
            return;
        }

        // Both known methods reply success(null) whether or not a view matched the id.
        switch (call.method) {
            // 刷新View
            case "refreshView":
                if (call.arguments != null && viewMap != null) {
                    Integer viewId = call.argument("viewId");
                    MyKLineView klineView = viewMap.get(String.valueOf(viewId));
                    if (klineView != null) {
                        klineView.analysisRefreshViewParams(call);
                    }
                }
                result.success(null);
                break;
            // 调用View内的方法
            case "callMethod":
                if (call.arguments != null && viewMap != null) {
                    Integer viewId = call.argument("viewId");
                    MyKLineView klineView = viewMap.get(String.valueOf(viewId));
                    if (klineView != null) {
                        // methodName is required once a view is found; an unrecognised name falls
                        // through the inner switch, does nothing and still replies success.
                        String methodName = Objects.requireNonNull(call.<String>argument("methodName"));
                        switch (methodName) {
                            case "cancelPressState":
                                // 取消按压状态
                                klineView.cancelPressState();
                                break;
                            case "klineViewDidRelease":
                                // 从Map集合中移除viewId
                                klineViewDidRelease(viewId);
                                break;
                        }
                    }
                }
                result.success(null);
                break;

            default:
                // notImplemented surfaces on the Dart side as a MissingPluginException.
                Log.d(TAG,"Native暂无Channel接口,请检查：" + call.method);
                result.notImplemented();
        }
    }
}
