/*
 * Reads android.os.Build constants directly on each call; nothing is computed or cached.
 */
package com.garmevex.wowchat.util;

import android.os.Build;

/**
 * 设备信息（钱包请求头里的设备描述）。
 */
public class DeviceInfo {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
