// Stand-in for Qiniu's PLVideoFrame (see PLShortVideoRecorder.java): a captured camera frame. With
// no camera none is ever made.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

public class PLVideoFrame {
    private Bitmap bitmap;
    private long timestampMs;

    private PLVideoFrame() {
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    public Bitmap toBitmap() {
        return bitmap;
    }
}
