package com.zb.newapp.common.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.zb.newapp.util.ImageUtils;

/**
 * The view capture of ImageUtils, under the name some callers use.
 */
public class ViewCaptureUtils {

    public static Bitmap captureView(View view) {
        return ImageUtils.captureView(view);
    }
}
