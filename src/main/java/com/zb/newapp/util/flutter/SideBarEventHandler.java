/*
 * Streams side-bar open-percent updates from local broadcasts to Flutter over an event channel.
 * When Flutter starts listening, onListen builds a receiver bound to that event sink and registers
 * it with LocalBroadcastManager for the "openPercent" action. Each matching broadcast's
 * "openPercent" string extra is wrapped in a JSON object string and sent to the sink. onCancel and
 * engine detach unregister the receiver, always through the context given to the constructor.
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

public class SideBarEventHandler implements EventChannel.StreamHandler, FlutterPlugin {

    public static final String EVENT_CHANNEL_SIDE_BAR = "com.zb.newapp/SideBarHandler";
    private Context mContext;
    /**
     * Receiver for the current listener; each onListen replaces it, and engine detach sets it back
     * to null.
     */
    public BroadcastReceiver sideBarStateChangeReceiver;

    /**
     * One constant serves as the broadcast action, the extra key and the JSON key.
     */
    public static final String SIDE_BAR_OPEN_PERCENT = "openPercent";

    public SideBarEventHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        EventChannel channel = new EventChannel(binding.getBinaryMessenger(), EVENT_CHANNEL_SIDE_BAR);
        channel.setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding flutterPluginBinding) {
        if (sideBarStateChangeReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(sideBarStateChangeReceiver);
            // Cleared so that a later detach skips the unregister step.
            sideBarStateChangeReceiver = null;
        }
    }


    @Override
    public void onCancel(Object arguments) {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(sideBarStateChangeReceiver);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Each listen gets a new receiver that writes to that listener's sink.
        sideBarStateChangeReceiver = createSideBarStateChangeReceiver(events);
        IntentFilter filter = new IntentFilter();
        filter.addAction(SIDE_BAR_OPEN_PERCENT);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(sideBarStateChangeReceiver, filter);
    }

    private BroadcastReceiver createSideBarStateChangeReceiver(final EventChannel.EventSink events) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Bundle bundle = intent.getExtras();
                if (SIDE_BAR_OPEN_PERCENT.equals(action)) {
                    // For an extra of "0.5" the sink receives the string {"openPercent":"0.5"}.
                    String percent = bundle.getString(SIDE_BAR_OPEN_PERCENT);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(SIDE_BAR_OPEN_PERCENT, percent);
                        events.success(jsonObject.toString());
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
    }

}
