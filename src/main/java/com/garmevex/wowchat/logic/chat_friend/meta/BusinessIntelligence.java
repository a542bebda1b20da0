/*
 * Captures the device brand, model and OS release from android.os.Build once, at construction, and
 * exposes them through getters only.
 */
package com.garmevex.wowchat.logic.chat_friend.meta;

import android.content.Context;
import android.os.Build;

/**
 * 登陆时随登陆信息提交的设备信息（由fastjson按getter序列化）。
 */
public class BusinessIntelligence
{
    private final String deviceBrand;
    private final String deviceModel;
    private final String osVersion;

    /**
     * context is not read; all three values come from static Build fields.
     */
    public BusinessIntelligence(Context context) {
        this.deviceBrand = Build.BRAND;
        this.deviceModel = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }
    public String getDeviceModel() {
        return deviceModel;
    }
    public String getOsVersion() {
        return osVersion;
    }
}
