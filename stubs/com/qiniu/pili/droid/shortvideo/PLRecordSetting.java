// Stand-in for Qiniu's PLRecordSetting (see PLShortVideoRecorder.java): only accepted.
package com.qiniu.pili.droid.shortvideo;

public class PLRecordSetting {
    public PLRecordSetting setMaxRecordDuration(long maxRecordDurationMs) {
        return this;
    }

    public PLRecordSetting setRecordSpeedVariable(boolean enabled) {
        return this;
    }

    public PLRecordSetting setVideoCacheDir(String dir) {
        return this;
    }

    public PLRecordSetting setVideoFilepath(String path) {
        return this;
    }
}
