/*
 * Builds avatar URLs by appending query parameters to AppConfig.userAvatarDownloadUrl and resolves
 * the avatar cache directory on external storage.
 */
package com.garmevex.wowchat.utils.avatar;

import android.content.Context;
import android.os.Environment;

import com.garmevex.wowchat.AppConfig;

import java.io.File;

/**
 * 用户头像与群头像：下载地址（AppConfig.userAvatarDownloadUrl，按用户uid或群id取）和本地缓存目录。
 */
public class AvatarUtils {

    /**
     * 头像（用户uid或群id）的下载地址。
     */
    public static String getAvatarUrl(Context context, String uidOrGid) {
        return AppConfig.userAvatarDownloadUrl + "?uid=" + uidOrGid;
    }

    /**
     * 指定尺寸（如"large"）的头像下载地址。
     */
    public static String getAvatarUrl(Context context, String uidOrGid, String size) {
        // Extends the one-parameter form, so id 42 with size "large" gives
        // <base>?uid=42&size=large.
        return getAvatarUrl(context, uidOrGid) + "&size=" + size;
    }

    /**
     * 头像缓存目录：外存根目录下的"/.wowchat/avatar"（外存不可用时返回null），目录不存在时建立。
     */
    public static String getAvatarDir(Context context) {
        File sdCardDir = Environment.getExternalStorageDirectory();
        // Returns null when external storage is missing, so callers must check before building
        // file paths.
        if (sdCardDir == null || !sdCardDir.exists())
            return null;
        File dir = new File(sdCardDir, ".wowchat/avatar");
        if (!dir.exists())
            dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
