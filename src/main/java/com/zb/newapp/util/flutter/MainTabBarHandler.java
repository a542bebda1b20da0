/*
 * Streams local broadcasts whose action is "topName" to Flutter over an event channel, as JSON
 * strings. onListen creates and registers a receiver for that action, and onCancel and
 * onDetachedFromEngine unregister it. The receiver reads the "topName" extra and sends it through
 * the EventSink given to onListen.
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
 * 监听通知（消息tabbar轻触）
 */
public class MainTabBarHandler implements EventChannel.StreamHandler, FlutterPlugin {
    public static final String EVENT_HANDLER_MSG_TABBAR = "com.zb.newapp/mainTabBarHandler";
    /**
     * The same string is both the broadcast action and the extras key the receiver reads.
     */
    public static final String CODE_NOTIFY_TAB_RETURN_TOP = "topName";

    /**
     * LocalBroadcastManager.getInstance(mContext) is called on register and on both unregister
     * paths, so all three use the same manager instance.
     */
    private Context mContext;
    public BroadcastReceiver chargingStateChangeReceiver;

    public MainTabBarHandler(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        EventChannel eventChannel = new EventChannel(binding.getBinaryMessenger(), EVENT_HANDLER_MSG_TABBAR);
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (chargingStateChangeReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(chargingStateChangeReceiver);
            chargingStateChangeReceiver = null;
        }
    }

    //取消监听
    @Override
    public void onCancel(Object arguments) {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(chargingStateChangeReceiver);
    }

    //开始监听
    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Each onListen replaces the stored receiver reference with a new one bound to the new
        // sink.
        chargingStateChangeReceiver = createChargingStateChangeReceiver(events);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CODE_NOTIFY_TAB_RETURN_TOP);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(chargingStateChangeReceiver, filter);
    }

    /**
     * 处理消息
     */
    private BroadcastReceiver createChargingStateChangeReceiver(final EventChannel.EventSink events) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Bundle extras = intent.getExtras();

                if (CODE_NOTIFY_TAB_RETURN_TOP.equals(action)) {
                        // Broadcasts with this action must carry extras, because getString is
                        // called on them directly.
                        String topName = extras.getString("topName");
                        JSONObject json = null;
                        try {
                            json =  new JSONObject();
                            json.put("topName",topName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Dart receives a string such as {"topName":"news"}. A null topName
                        // removes the key in org.json, so Dart gets "{}" instead.
                        events.success(json.toString());
                }
            }
        };
    }
}
