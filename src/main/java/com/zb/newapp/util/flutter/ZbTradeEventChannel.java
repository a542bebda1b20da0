/*
 * Relays in-app market-switch broadcasts to Flutter as JSON strings over an event channel. Engine
 * attach installs this object as the channel's stream handler. A Dart subscription calls onListen,
 * which creates a receiver tied to that sink and registers it for one action. The receiver packs
 * the market name and two precision values into JSON and emits them, and onCancel or engine detach
 * unregisters it.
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

public class ZbTradeEventChannel implements EventChannel.StreamHandler, FlutterPlugin {
    public static final String EVENT_CHANNEL_TRADE = "com.zb.newapp/tradeEventChannel";
    private Context mContext;
    /**
     * Same action string as the futures channel's, so one broadcast with this action reaches both
     * receivers when both are listening; each reads only its own extra keys.
     */
    public static final String ACTION_REFRESH_MARKET = "ACTION_REFRESH_MARKET";//切换币对
    /**
     * These keys name both the Bundle extras read from the broadcast and the keys of the emitted
     * JSON.
     */
    public static final String PARAMS_MARKET_NAME = "marketName";//币对名称
    public static final String PARAMS_COIN_UNIT_DECIMAL = "coinUnitDecimal";//币的精度
    public static final String PARAMS_FIAT_UNIT_DECIMAL = "fiatUnitDecimal";//法币精度
    public BroadcastReceiver mReceiver;

    public ZbTradeEventChannel(Context context) {
        mContext = context;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        new EventChannel(flutterPluginBinding.getBinaryMessenger(), EVENT_CHANNEL_TRADE).setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Guarded because detach can happen before any listener subscribed.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        //注册广播
        mReceiver = createReceiver(events);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_MARKET);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);

    }

    @Override
    public void onCancel(Object arguments) {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver createReceiver(final EventChannel.EventSink events) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Bundle bundle = intent.getExtras();
                if (ACTION_REFRESH_MARKET.equals(action)) {
                    if (bundle != null) {
                        String marketName = bundle.getString(PARAMS_MARKET_NAME);
                        // getInt yields 0 for absent precision extras, so a broadcast carrying
                        // only marketName emits both decimals as 0. A null marketName is left out
                        // of the JSON, because org.json's put removes null-valued keys.
                        int coinUnitDecimal = bundle.getInt(PARAMS_COIN_UNIT_DECIMAL);
                        int fiatUnitDecimal = bundle.getInt(PARAMS_FIAT_UNIT_DECIMAL);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put(PARAMS_MARKET_NAME, marketName);
                            jsonObject.put(PARAMS_COIN_UNIT_DECIMAL, coinUnitDecimal);
                            jsonObject.put(PARAMS_FIAT_UNIT_DECIMAL, fiatUnitDecimal);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        events.success(jsonObject.toString());
                    }
                }
            }
        };
    }
}
