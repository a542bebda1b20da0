// Stand-in for Qiniu's short-video recorder (com.qiniu.pili.droid.shortvideo, not served; native,
// and the camera is a device): a plain stand-in with no camera behind it. resume() reports that
// the camera could not be set up (onError), no section can begin or end, concatenating the (no) sections
// fails (onSaveVideoFailed) and a frame capture yields no frame (null).
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;

public class PLShortVideoRecorder {
    /** The stand-in's error codes: the camera can't be opened; there is nothing to save. */
    private static final int ERROR_SETUP_CAMERA_FAILED = 3;
    private static final int ERROR_NO_VIDEO_TRACK = 4;

    private PLRecordStateListener recordStateListener;

    public void setRecordStateListener(PLRecordStateListener listener) {
        recordStateListener = listener;
    }

    public void setFocusListener(PLFocusListener listener) {
    }

    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
    }

    public void setRecordSpeed(double recordSpeed) {
    }

    public void resume() {
        if (recordStateListener != null) {
            recordStateListener.onError(ERROR_SETUP_CAMERA_FAILED);
        }
    }

    public void pause() {
    }

    public boolean beginSection() {
        return false;
    }

    public boolean endSection() {
        return false;
    }

    public void concatSections(PLVideoSaveListener listener) {
        listener.onSaveVideoFailed(ERROR_NO_VIDEO_TRACK);
    }

    public void cancelConcat() {
    }

    public void deleteAllSections() {
    }

    public void switchCamera() {
    }

    public void manualFocus(int indicatorWidth, int indicatorHeight, int touchX, int touchY) {
    }

    public void captureFrame(PLCaptureFrameListener listener) {
        listener.onFrameCaptured(null);
    }

    public void destroy() {
    }
}
