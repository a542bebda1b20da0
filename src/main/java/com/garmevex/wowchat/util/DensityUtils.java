/*
 * Stateless static helpers that callers use independently: dp-to-pixel conversion, screen and
 * status bar size, wall-clock time, Gson serialization, toasts, a foreground check, file MD5 and
 * saving to the gallery. Errors caught in the gallery save go to logException, which forwards them
 * to AppLogger under this class's tag.
 */
package com.garmevex.wowchat.util;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zb.newapp.util.Md5Utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.List;

/**
 * 聊天SDK的常用小工具：尺寸换算、屏幕、时间、异常记录、文件MD5等。
 */
public class DensityUtils {

    private static final String TAG = "DensityUtils";

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * @return {屏幕宽, 屏幕高}（像素）
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the platform dimension up by name; if it is missing the id is 0 and the height
        // falls back to 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** 当前时间（毫秒），作为消息时间戳。 */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Returns the same value as getCurrentTime and getTimeStamp; the three are interchangeable.
     */
    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    public static String toJson(Object obj) {
        // Creates a new Gson with default settings on each call, so null fields are left out of
        // the output.
        return new Gson().toJson(obj);
    }

    public static void showToast(Context context, boolean longDuration, int resId, int duration) {
        // When longDuration is true, the duration argument is ignored; otherwise it is passed to
        // Toast as given.
        Toast.makeText(context, resId, longDuration ? Toast.LENGTH_LONG : duration).show();
    }

    /**
     * 应用是否在前台（有可见的本应用进程）。
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return false;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only a process named exactly as the package counts; processes named with a ":suffix"
            // are skipped.
            if (info.processName.equals(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return true;
        }
        return false;
    }

    /**
     * 计算文件的MD5（小写16进制）。
     */
    public static String getFileMd5(String filePath) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(filePath)) {
            // Reads in 8 KB chunks, so a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1)
                digest.update(buffer, 0, len);
        }
        // The 16-byte digest becomes 32 hex characters, with an empty separator.
        return Md5Utils.bytesToHex(digest.digest(), "");
    }

    /**
     * 把图片存入系统相册。
     */
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "wowchat_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null Uri means the MediaStore insert failed and nothing was written.
        if (uri == null)
            return false;
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // Returns false for a null stream or when JPEG encoding at quality 100 fails.
            return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            logException(e);
            return false;
        }
    }

    public static void logException(Exception e) {
        AppLogger.verboseThrowable(TAG, e);
    }
}
