/*
 * Forwards ACTION_LOCK local broadcasts to Flutter over the common event channel. When Flutter
 * listens, a receiver bound to that sink is registered with LocalBroadcastManager. Each
 * broadcast's methodName and PARAMS_PARAMS string extras are packed into one JSON object and sent
 * as a string. onCancel and onDetachedFromEngine unregister the receiver.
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

public class ZbCommonEventChannel implements EventChannel.StreamHandler, FlutterPlugin {
    public static final String EVENT_CHANNEL_COMMON = "com.zb.newapp/commonEventChannel";
    public static final String ACTION_LOCK = "ACTION_LOCK";
    public static final String ACTION_LOCK_METHOD_KEY = "dbLockRefresh";
    /**
     * Receiver for the current sink. It is replaced on each onListen and set to null only on
     * detach.
     */
    public BroadcastReceiver mReceiver;
    private Context mContext;
    public static final String PARAMS_PARAMS = "PARAMS_PARAMS";
    public static final String PARAMS_METHOD_NAME = "methodName";
    public ZbCommonEventChannel(Context context) {
        super();
        this.mContext = context;
    }

    private BroadcastReceiver createReceiver(final EventChannel.EventSink events) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Bundle extras = intent.getExtras();
                if (ACTION_LOCK.equals(action)) {
                    // A broadcast without extras is dropped, so senders must attach both strings
                    // as extras.
                    if (null == extras) {
                        return;
                    }
                    String methodName = extras.getString(PARAMS_METHOD_NAME);
                    // A missing extra comes back as null, and org.json's put then leaves that key
                    // out. Flutter may therefore receive an object with one key or none.
                    String params = extras.getString(PARAMS_PARAMS);
                    JSONObject param = null;
                    try {
                        param = new JSONObject();
                        param.put(PARAMS_METHOD_NAME, methodName);
                        param.put(PARAMS_PARAMS, params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    events.success(param.toString());
                }

            }
        };
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        EventChannel eventChannel = new EventChannel(binding.getBinaryMessenger(), EVENT_CHANNEL_COMMON);
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onCancel(Object arguments) {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        mReceiver = createReceiver(events);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOCK);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Unregisters only when a receiver exists, so detaching without a prior listen does
        // nothing.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
