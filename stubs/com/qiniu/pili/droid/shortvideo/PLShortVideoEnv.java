// Stand-in for Qiniu's PLShortVideoEnv (see PLShortVideoRecorder.java): nothing native to load.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLShortVideoEnv {
    public static void init(Context context) {
    }
}
