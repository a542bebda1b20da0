package com.zb.newapp.util;

import android.content.Context;

public class DeviceUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable();
    }

    /** 1 while the device has a network connection, else 0. */
    public static int getDeviceStatus(Context context) {
        return isNetworkAvailable(context) ? 1 : 0;
    }
}
