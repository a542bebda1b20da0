package com.zb.newapp.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Clears Glide's memory cache at once and its disk cache on a background thread.
 */
public class GlideHelper {

    private static GlideHelper instance;

    public static synchronized GlideHelper getInstance() {
        if (instance == null) {
            instance = new GlideHelper();
        }
        return instance;
    }

    public void clearCache(final Context context) {
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }
}
