/*
 * Forwards local broadcasts that switch the OTC home segment tab to Flutter over an event channel.
 * A Dart subscription calls onListen, which registers a receiver bound to that listener's sink for
 * a single action. Each matching broadcast's index extra is wrapped in JSON and emitted. onCancel
 * and engine detach unregister the receiver.
 */
package com.zb.newapp.util.flutter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OTC 事件Channel
 */
public class ZbOtcEventChannel implements EventChannel.StreamHandler, FlutterPlugin {
    public static final String EVENT_CHANNEL_OTC = "com.zb.newapp/zbOtcEventChannel";
    /**
     * One string serves as the broadcast action, the Bundle extra key and the key of the emitted
     * JSON, so senders must use it for both the action and the extra.
     */
    public static final String CODE_SEGMENT_INDEX = "otcHomeSegmentIndex";
    private Context mContext;
    public BroadcastReceiver mChangeIndexReceiver;

    public ZbOtcEventChannel(Context context) {
        mContext = context;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        new EventChannel(flutterPluginBinding.getBinaryMessenger(), EVENT_CHANNEL_OTC).setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Guarded because detach can happen before any listener subscribed.
        if (mChangeIndexReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mChangeIndexReceiver);
            mChangeIndexReceiver = null;
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        //注册广播
        mChangeIndexReceiver = createChangeIndexReceiver(events);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CODE_SEGMENT_INDEX);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mChangeIndexReceiver, filter);

    }

    @Override
    public void onCancel(Object arguments) {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mChangeIndexReceiver);
    }

    //切换首页自定义区域的tab监听
    private BroadcastReceiver createChangeIndexReceiver(final EventChannel.EventSink events) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Bundle bundle = intent.getExtras();
                // Both the action and a non-null bundle are required. getInt returns 0 when the
                // extra is missing, so such a broadcast emits {"otcHomeSegmentIndex":0}, the same
                // as an explicit index 0.
                if (CODE_SEGMENT_INDEX.equals(action) && bundle != null) {
                    int index = bundle.getInt(CODE_SEGMENT_INDEX);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put(CODE_SEGMENT_INDEX, index);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    events.success(jsonObject.toString());
                }
            }
        };
    }

}
