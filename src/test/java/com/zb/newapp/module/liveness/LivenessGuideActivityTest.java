package com.zb.newapp.module.liveness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.zb.newapp.R;
import com.zb.newapp.config.AppConfig;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LocalSettings;
import standin.server.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class LivenessGuideActivityTest {

    /**
     * Y1: a scanned liveauth code (as MainActivity hands it on) opens the guide; the liveness
     * SDK's photo (its answer driven here, the detector being a device) is uploaded where the
     * server says, and the result page shows the check as passed.
     */
    @Test
    public void livenessPhotoIsUploadedAndResultShown() throws Exception {
        StandinServer server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        try {
            LocalSettings.pointAppAt(RuntimeEnvironment.getApplication(), server);
            AppConfig.startState = 1;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            LivenessCheckUtils.checkPermissions(host, "la-7f3a9c");
            settle();
            LivenessGuideActivity guide = Robolectric.buildActivity(LivenessGuideActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            guide.findViewById(R.id.btn_goto_liveness_auth).performClick();
            Intent liveness = shadowOf(guide).getNextStartedActivity();
            assertEquals(MotionLivenessActivity.class.getName(), liveness.getComponent().getClassName());

            shadowOf(guide).receiveResult(liveness, Activity.RESULT_OK, new Intent().putExtra("pic1", new byte[] {1, 2, 3}));
            settle();

            Intent result = shadowOf(guide).getNextStartedActivity();
            assertEquals(LiveauthResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals(LiveauthState.SUCCESS, result.getExtras().getSerializable("liveauthState"));
        } finally {
            server.stop();
        }
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
