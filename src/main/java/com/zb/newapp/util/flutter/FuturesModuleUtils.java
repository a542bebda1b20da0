/*
 * Handles a Flutter call that moves the native futures trade view to a market. It rebroadcasts the
 * call's arguments inside the app, sends a countdown tick and then replies to Flutter.
 */
package com.zb.newapp.util.flutter;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zb.newapp.util.MessageHub;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class FuturesModuleUtils {

    public static void goToFuturesTradeByMarket(Context context, HashMap<String, String> arg, MethodChannel.Result result) {
        /**
         * currency:交易对
         * exchange:期货code
         * type:币种类型
         */
        String currency = arg.get("currency");
        // A key missing from arg yields null, and that null is put into the intent as the extra.
        String exchange = arg.get("exchange");
        String type = arg.get("type");

        Intent message = new Intent("ACTION_REFRESH_MARKET");
        message.putExtra("PARAMS_CURRENCY", currency);
        message.putExtra("PARAMS_EXCHANGE", exchange);
        message.putExtra("PARAMS_TYPE", type);
        // LocalBroadcastManager delivers only within this app's process, to receivers registered
        // with it for ACTION_REFRESH_MARKET.
        LocalBroadcastManager.getInstance(context).sendBroadcast(message);

        MessageHub.sendCountdownTick(2);

        // The reply is sent only after the broadcast and the tick, and it carries no data.
        result.success(null);

    }
}
