// Stand-in for SenseTime liveness's ActivityUtils (see MotionLivenessActivity.java): the theme
// (light/night) its screens would use.
package com.sensetime.liveness.motion;

public class ActivityUtils {
    private static int mThemeCustom;

    public static void setmThemeCustom(int themeCustom) {
        mThemeCustom = themeCustom;
    }

    public static int getmThemeCustom() {
        return mThemeCustom;
    }
}
