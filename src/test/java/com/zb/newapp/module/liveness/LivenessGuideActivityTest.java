/*
 * Runs the liveness-check flow twice in one app session. Main's scan result opens the guide, whose
 * button starts MotionLivenessActivity. That activity's OK result, with pic1 bytes, triggers an
 * upload whose reply starts LiveauthResultActivity with a SUCCESS state; the result page counts
 * down and then finishes. The second pass only checks which activity the upload's loading dialog
 * is attached to. The server is stopped in finally.
 */
package com.zb.newapp.module.liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.zb.newapp.R;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.scan.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * There is no shared setup; all the state comes from the AppUnderTest created in the test.
 */
@RunWith(RobolectricTestRunner.class)
public class LivenessGuideActivityTest {

    /**
     * A liveauth code scanned with the main screen's scanner (MainActivity's scan result) opens
     * the guide; the liveness SDK's photo (its answer driven here, the detector being a device) is
     * uploaded where the server says, and the result page shows the check as passed.
     */
    @Test
    public void livenessPhotoIsUploadedAndResultShown() throws Exception {
        AppUnderTest app = new AppUnderTest();
        try {
            // Camera and storage permissions are granted up front, before the app launches and
            // before either scan.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity main = app.launch();
            main.findViewById(R.id.iv_main_menu_scan).performClick();
            // The scan click can start other activities for result first. Each call removes one,
            // so the loop pops them until the ScanActivity intent comes up.
            Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
            while (!ScanActivity.class.getName().equals(scan.getComponent().getClassName())) {
                scan = shadowOf(main).getNextStartedActivityForResult().intent;
            }
            // A scanned URL whose query has m=liveauth and a qrcode value is what leads main to
            // the guide screen.
            shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 1)
                    .putExtra("result_string", "https://www.exchange.example/liveauth?m=liveauth&qrcode=la-7f3a9c"));
            LivenessGuideActivity guide = ChatActivityTest.opened(main, LivenessGuideActivity.class);
            guide.findViewById(R.id.btn_goto_liveness_auth).performClick();
            Intent liveness = shadowOf(guide).getNextStartedActivity();
            // The guide's button starts the liveness SDK's activity; its answer is fed back below
            // instead of coming from a detector.
            assertEquals(MotionLivenessActivity.class.getName(), liveness.getComponent().getClassName());

            // An OK result with a three-byte pic1 extra is what the guide takes as the captured
            // photo to upload.
            shadowOf(guide).receiveResult(liveness, Activity.RESULT_OK, new Intent().putExtra("pic1", new byte[] {1, 2, 3}));
            // AppUnderTest.run(5) lets the upload and its reply finish before the started result
            // page is read.
            AppUnderTest.run(5);

            Intent result = shadowOf(guide).getNextStartedActivity();
            assertEquals(LiveauthResultActivity.class.getName(), result.getComponent().getClassName());
            // The result intent carries the outcome as a serializable extra under liveauthState.
            assertEquals(LiveauthState.SUCCESS, result.getExtras().getSerializable("liveauthState"));
            LiveauthResultActivity page = (LiveauthResultActivity) AppUnderTest.start(result);
            assertEquals("Face verification passed", ((TextView) page.findViewById(R.id.tv_liveauth_result_txt)).getText().toString());
            AppUnderTest.run(6);
            // The expected text uses full-width parentheses, as the app's label does, and must
            // match it character for character.
            assertEquals("Close（2S）", ((TextView) page.findViewById(R.id.btn_next_operate)).getText().toString());
            AppUnderTest.run(30);
            // After a further run(30) the page must be finishing and must not have started any
            // other activity.
            assertTrue("the countdown closes the page and opens no other", page.isFinishing() && shadowOf(page).getNextStartedActivity() == null);

            // a second check in the same session shows its upload's loading dialog on its own guide screen
            main.findViewById(R.id.iv_main_menu_scan).performClick();
            // The same pop-until-ScanActivity loop as in the first pass, because the scan click
            // may again start other activities first.
            scan = shadowOf(main).getNextStartedActivityForResult().intent;
            while (!ScanActivity.class.getName().equals(scan.getComponent().getClassName())) {
                scan = shadowOf(main).getNextStartedActivityForResult().intent;
            }
            shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 1)
                    .putExtra("result_string", "https://www.exchange.example/liveauth?m=liveauth&qrcode=la-8e2b4d"));
            LivenessGuideActivity second = ChatActivityTest.opened(main, LivenessGuideActivity.class);
            second.findViewById(R.id.btn_goto_liveness_auth).performClick();
            // The SDK activity's intent is taken without checking its class, and a second
            // three-byte photo is returned for it.
            shadowOf(second).receiveResult(shadowOf(second).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("pic1", new byte[] {4, 5, 6}));
            AppUnderTest.run(5);
            // The latest dialog's context is a ContextWrapper; its base context must be the second
            // guide, not the first one, which is no longer on screen.
            assertEquals("the upload dialog belongs to the guide on screen", second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        } finally {
            app.server.stop();
        }
    }
}
