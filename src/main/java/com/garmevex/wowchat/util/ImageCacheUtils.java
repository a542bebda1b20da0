/*
 * Stores each url as a key in private SharedPreferences; apply writes asynchronously, and saving
 * the same url again replaces the earlier path.
 */
package com.garmevex.wowchat.util;

import android.content.Context;

/**
 * 记录图片地址与其本地缓存文件的对应关系。
 */
public class ImageCacheUtils {

    private static final String PREFS_NAME = "wowchat_image_cache";

    public static void saveToCache(Context context, String url, String localPath) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(url, localPath).apply();
    }
}
