// Stand-in for Qiniu's PLMicrophoneSetting (see PLShortVideoRecorder.java): only accepted.
package com.qiniu.pili.droid.shortvideo;

public class PLMicrophoneSetting {
    public PLMicrophoneSetting setChannelConfig(int channelConfig) {
        return this;
    }
}
