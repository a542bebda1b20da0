// Stand-in for SenseTime liveness's ThemeConfiguration (see MotionLivenessActivity.java): the
// colours and close icon its screens would use, set by the app.
package com.sensetime.liveness.motion;

import android.graphics.drawable.Drawable;

public class ThemeConfiguration {
    public static int livenessThemeColor;
    public static int livenessKeyTxtColor;
    public static int livenessSecondaryKeyTxtColor;
    public static Drawable livenessCloseDrawable;
}
