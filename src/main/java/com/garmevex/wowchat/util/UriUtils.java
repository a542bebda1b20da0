/*
 * Performs the same one-line delegation as MediaPathUtils, passing the Uri on without checks.
 */
package com.garmevex.wowchat.util;

import android.content.Context;
import android.net.Uri;

import com.zb.newapp.util.UriPathUtils;

/**
 * 由内容Uri取本地文件路径，交由{@link UriPathUtils#getPath(Context, Uri)}完成。
 */
public class UriUtils {

    public static String getPath(Context context, Uri uri) {
        return UriPathUtils.getPath(context, uri);
    }
}
