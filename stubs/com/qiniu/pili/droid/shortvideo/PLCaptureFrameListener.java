// Stand-in for Qiniu's PLCaptureFrameListener (see PLShortVideoRecorder.java).
package com.qiniu.pili.droid.shortvideo;

public interface PLCaptureFrameListener {
    void onFrameCaptured(PLVideoFrame frame);
}
