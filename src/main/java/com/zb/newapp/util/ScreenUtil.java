/*
 * Reads the status bar height in pixels from the platform's dimen resource; dp conversion is
 * passed on to DensityUtil.
 */
package com.zb.newapp.util;

import android.content.Context;

public class ScreenUtil {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such resource.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int dp2px(Context context, float dpValue) {
        return DensityUtil.dp2px(context, dpValue);
    }
}
