/*
 * Two Flutter handlers that each log, send a MessageHub notification and reply with null so the
 * Dart call completes. closeAssetsDetails sends a user-change notice, and onLeverStateRefresh
 * sends a trade-detail-show notice.
 */
package com.zb.newapp.util.flutter;

import android.content.Context;

import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class TradeLeverUtils {
    private static final String TAG = "TradeLeverUtils";

    public static void closeAssetsDetails(Context mContext, HashMap<String, String> param, MethodChannel.Result result){
        LogUtil.d(TAG,"closeAssetsDetails");
        MessageHub.sendUserChange();
        result.success(null);
    }

    public static void onLeverStateRefresh(Context mContext, HashMap<String, String> param, MethodChannel.Result result){
        LogUtil.d(TAG,"onLeverStateRefresh");
        MessageHub.sendTradeDetailShow();
        result.success(null);
    }
}
