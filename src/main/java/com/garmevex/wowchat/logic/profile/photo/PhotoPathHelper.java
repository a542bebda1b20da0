/*
 * Builds the path of the hidden photo folder on external storage, with or without a trailing
 * slash. Both methods return null when the external storage root is missing.
 */
package com.garmevex.wowchat.logic.profile.photo;

import android.content.Context;
import android.os.Environment;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.EmptyHolder;

import java.io.File;

public class PhotoPathHelper {

    /**
     * 获取拍照存放的路径(外存不可用时返回null)
     */
    public static String getPhotoDirectory(Context ctx) {

        String photoDir = null;

        File sdCardDir = Environment.getExternalStorageDirectory();
        if (sdCardDir != null && sdCardDir.exists()) {
            String sdCardRoot = sdCardDir.getAbsolutePath();

            EmptyHolder holder = AppConfig.getInstance().holder;
            // This only builds the string and does not create the directory. For example,
            // "/storage/emulated/0" becomes "/storage/emulated/0/.wowchat/photo".
            photoDir = sdCardRoot + "/.wowchat/photo";
        }

        return photoDir;
    }



    /**
     * 拍照路径(末尾带"/")
     */
    public static String getPhotoDirectoryWithSlash(Context ctx) {

        String saveCameraPath = getPhotoDirectory(ctx);
        // Passing null on keeps callers from getting the string "null/".
        if (saveCameraPath == null) {
            return null;
        }

        saveCameraPath = saveCameraPath + "/";

        return saveCameraPath;
    }

}
