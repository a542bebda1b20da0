package com.zb.newapp.util;

import android.util.Log;

/**
 * Logs a caught exception the way AppUtils.logDebugError does, under "zb_debug".
 */
public class ExceptionHandler {

    public static void handle(Exception e) {
        Log.e("zb_debug", e.getMessage(), e);
    }
}
