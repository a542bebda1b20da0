/*
 * The choice rests only on SDK_INT being below Q (API 29); no device features are checked.
 */
package com.garmevex.wowchat.util;

import android.os.Build;

/**
 * 选择媒体文件时用哪种界面：Android 10以下用系统图库（ACTION_PICK），之后用文档选择器。
 */
public class MediaPickUtils {

    public static boolean canUsePickAction() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
