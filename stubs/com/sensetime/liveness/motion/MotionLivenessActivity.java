// Stand-in for SenseTime's motion-liveness screen (com.sensetime.liveness.motion, not served; its
// detector is native and needs the camera, a device): a plain stand-in. No face can be checked
// here, so it ends at once as cancelled (RESULT_CANCELED), as when the user backs out.
package com.sensetime.liveness.motion;

import android.app.Activity;
import android.os.Bundle;

public class MotionLivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
