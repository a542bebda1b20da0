package com.zb.newapp.config.screenshot;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store while an activity is shown and reports each new screenshot: an image
 * added in the last 10 seconds whose path names a screenshot.
 */
public class ScreenShotObserver {

    private static final long MAX_AGE_SECONDS = 10;

    public interface Listener {
        void onScreenShot(String imagePath);
    }

    private final Activity activity;
    private final ContentObserver contentObserver;
    private Listener listener;
    private String lastPath;

    private ScreenShotObserver(Activity activity) {
        this.activity = activity;
        this.contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatestImage();
            }
        };
    }

    /** An observer for the activity, or null when there is none to watch. */
    public static ScreenShotObserver create(Activity activity) {
        return activity == null ? null : new ScreenShotObserver(activity);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void startListening() {
        activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    public void stopListening() {
        activity.getContentResolver().unregisterContentObserver(contentObserver);
    }

    private void checkLatestImage() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            long now = System.currentTimeMillis() / 1000;
            if (path != null && now - added <= MAX_AGE_SECONDS && path.toLowerCase().contains("screenshot")
                    && !path.equals(lastPath)) {
                lastPath = path;
                if (listener != null) {
                    listener.onScreenShot(path);
                }
            }
        } catch (SecurityException e) {
            // Without permission to read images no screenshot can be seen.
        }
    }
}
