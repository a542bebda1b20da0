/*
 * Reads the version name through AppVersion.create(context) on every call; nothing is cached here.
 */
package com.garmevex.wowchat.util;

import android.content.Context;

import com.zb.newapp.util.AppVersion;

/**
 * 应用信息：版本名随聊天消息体一同发出（见消息体的version）。
 */
public class AppInfo {

    public static String getAppVersion(Context context) {
        return AppVersion.create(context).getVersionName();
    }
}
