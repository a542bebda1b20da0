/*
 * Converts density-independent pixels to pixels by multiplying by the display density, e.g. 10dp
 * at density 3 gives 30px.
 */
package com.zb.newapp.util.flutter.nativeview.kline.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DeviceUtil {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
