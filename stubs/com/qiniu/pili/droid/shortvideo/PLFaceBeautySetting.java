// Stand-in for Qiniu's PLFaceBeautySetting (see PLShortVideoRecorder.java): only accepted.
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {
    public PLFaceBeautySetting(float beautyLevel, float whiten, float redden) {
    }
}
