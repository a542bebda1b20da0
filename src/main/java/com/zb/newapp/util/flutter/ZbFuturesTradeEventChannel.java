/*
 * Bridges two in-app local broadcasts about futures trading to Flutter as a stream of JSON
 * strings. Attaching to the engine installs this object as the stream handler of a named event
 * channel. When Dart starts listening, onListen builds a receiver bound to that listener's sink
 * and registers it with LocalBroadcastManager for the market-switch and domain-refresh actions.
 * Each matching broadcast becomes a JSON object keyed by the same extra names and is pushed
 * through the sink. onCancel or engine detach unregisters the receiver, so events flow only while
 * a listener is subscribed.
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
 * 期货交易事件 Channel
 */
public class ZbFuturesTradeEventChannel implements EventChannel.StreamHandler, FlutterPlugin {
    /**
     * The Dart side must subscribe with exactly this channel name.
     */
    public static final String EVENT_CHANNEL_FUTURES_TRADE = "com.zb.newapp/zbFuturesTradeEventChannel";
    private Context mContext;
    /**
     * Action strings must match what senders broadcast; the PARAMS_ keys are read as Bundle extras
     * and reused as the keys of the emitted JSON, so senders, this receiver and the Dart parser
     * all share them.
     */
    public static final String ACTION_REFRESH_MARKET = "ACTION_REFRESH_MARKET";//切换币对
    public static final String ACTION_REFRESH_DOMAIN = "ACTION_REFRESH_DOMAIN";//刷新域名
    public static final String PARAMS_CURRENCY = "PARAMS_CURRENCY";//币种
    public static final String PARAMS_EXCHANGE = "PARAMS_EXCHANGE";//交易所
    public static final String PARAMS_TYPE = "PARAMS_TYPE";//期货类型
    public static final String PARAMS_NEW_DOMAIN = "PARAMS_NEW_DOMAIN";//新的域名
    public static final String PARAMS_REFRESH_SOCKET_FUTURES = "PARAMS_REFRESH_SOCKET_FUTURES";//是否刷新期货socket

    /**
     * Receiver for the current listener; it is rebuilt on each onListen so it captures that
     * listener's sink, and it is nulled on detach.
     */
    public BroadcastReceiver mReceiver;

    public ZbFuturesTradeEventChannel(Context context) {
        mContext = context;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        new EventChannel(flutterPluginBinding.getBinaryMessenger(), EVENT_CHANNEL_FUTURES_TRADE).setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Guarded because the engine can detach without any listener ever having subscribed,
        // leaving the field null.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        //注册广播
        mReceiver = createReceiver(events);
        // Only these two actions reach the receiver; any other local broadcast is filtered out
        // before onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_MARKET);
        filter.addAction(ACTION_REFRESH_DOMAIN);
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
                // A broadcast without extras is dropped silently. Missing string extras come back
                // as null, and org.json's put removes a key whose value is null, so a broadcast
                // carrying only PARAMS_CURRENCY="X" emits {"PARAMS_CURRENCY":"X"}.
                if (ACTION_REFRESH_MARKET.equals(action)) {
                    if (bundle != null) {
                        String currency = bundle.getString(PARAMS_CURRENCY);
                        String exchange = bundle.getString(PARAMS_EXCHANGE);
                        String type = bundle.getString(PARAMS_TYPE);

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put(PARAMS_CURRENCY, currency);
                            jsonObject.put(PARAMS_EXCHANGE, exchange);
                            jsonObject.put(PARAMS_TYPE, type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        events.success(jsonObject.toString());
                    }
                } else if (ACTION_REFRESH_DOMAIN.equals(action)) {
                    if (bundle != null) {
                        String newDomain = bundle.getString(PARAMS_NEW_DOMAIN);
                        // getBoolean defaults to false when the extra is absent, so this key is
                        // always present in the emitted JSON.
                        boolean refreshSocket = bundle.getBoolean(PARAMS_REFRESH_SOCKET_FUTURES);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put(PARAMS_NEW_DOMAIN, newDomain);
                            jsonObject.put(PARAMS_REFRESH_SOCKET_FUTURES, refreshSocket);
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
