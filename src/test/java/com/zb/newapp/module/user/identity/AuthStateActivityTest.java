/*
 * Signs in through the ChatActivityTest helpers and opens the state page by calling a Flutter
 * method channel. It then walks a two-round loop. Each round builds the recorder from the current
 * intent and feeds it a saved file through its callback. It then builds a playback from the
 * recorder's intent and taps upload. The intent that playback starts becomes the next round's
 * input, and after the last round it is the state page's intent. The finally block signs out of
 * chat and the app and stops the server, even when an assertion fails.
 */
package com.zb.newapp.module.user.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.TextView;

import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.VideoAuth;
import com.zb.newapp.module.market.AppUnderTest;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class AuthStateActivityTest {

    /**
     * The video-auth state page, opened by a Flutter page of the signed-in app
     * (NativeUserUtils/gotoVideoAuthState), shows a failed check; re-authenticating
     * fetches the server's question set (two questions) and opens the recorder at its first
     * question. Each answer (the recorder's saved video, its callback driven here, the camera
     * being a device) is played back and uploaded on the first submit tap; after the first the
     * recorder asks the second, after the last the state page shows the check under way.
     */
    @Test
    public void reAuthOpensRecorderWithServersQuestions() throws Exception {
        AppUnderTest app = new AppUnderTest();
        try {
            // Camera, audio and storage are granted on the application before any page opens, so
            // the recorder built below finds them already held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity main = ChatActivityTest.loginAlice(app);
            // Arguments go as key/value pairs: authSate 202 with an empty videoUrl gives the
            // failed state that the re-auth button belongs to.
            ChatActivityTest.dart(ChatActivityTest.communityPage(main), "NativeUserUtils/gotoVideoAuthState",
                    "authSate", 202, "videoUrl", "", "stateTip", "", "isQuest", false);
            AuthStateActivity state = ChatActivityTest.opened(main, AuthStateActivity.class);

            state.findViewById(R.id.btn_re_auth).performClick();
            // Ten rounds of a real 100 ms sleep plus 100 ms of main-looper time let the
            // question-set request answer on its own thread and its callback run on the main
            // thread.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }

            Intent record = shadowOf(state).getNextStartedActivity();
            assertEquals(VideoRecordActivity.class.getName(), record.getComponent().getClassName());
            // The serialized question carries the whole set; its size of 2 is what bounds the loop
            // below.
            VideoAuth.VideoQuestion question = (VideoAuth.VideoQuestion) record.getSerializableExtra("VIDEO_QUESTION");
            assertEquals(2, question.getAuthenVideoSet().getQuestionSetList().size());
            // A small temporary file serves as the recorder's saved video; the same file is handed
            // in for both answers.
            File video = File.createTempFile("answer", ".mp4");
            Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
            // record is reassigned at the end of each pass, so pass 2 builds its recorder from the
            // intent that pass 1's playback started.
            for (int n = 1; n <= 2; n++) {
                VideoRecordActivity recorder = Robolectric.buildActivity(VideoRecordActivity.class, record).setup().get();
                // The counter reads "n/2", e.g. "1/2" on the first pass, which ties each recorder
                // to its question.
                assertEquals(n + "/2", ((TextView) recorder.findViewById(R.id.tv_video_count)).getText().toString());
                assertTrue("the record button has a size", recorder.findViewById(R.id.iv_video_record).getHeight() > 0);
                for (int id : new int[] {R.id.ll_head_back, R.id.save_to_draft_button, R.id.switch_camera, R.id.timer, R.id.tv_time_limit, R.id.tv_tip, R.id.tv_video_count}) {
                    assertTrue("the recorder's back button, controls and texts are on the screen", recorder.findViewById(id).getGlobalVisibleRect(new Rect()));
                }
                assertTrue("the camera switch is tappable", recorder.findViewById(R.id.switch_camera).performClick());
                // Tapping record after onReady cannot begin a section here. The button must stay
                // enabled, and the toast shows pld_error_code formatted with 4.
                recorder.onReady();
                recorder.findViewById(R.id.iv_video_record).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue("a section that can't begin leaves the record button tappable", recorder.findViewById(R.id.iv_video_record).isEnabled());
                assertEquals("the failed join is told", recorder.getString(R.string.pld_error_code, 4),
                        ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_hint)).getText().toString());
                // Driving the save callback directly, then idling, lets the recorder start the
                // playback; that intent is taken as played.
                recorder.onSaveVideoSuccess(video.getPath());
                shadowOf(Looper.getMainLooper()).idle();
                Intent played = shadowOf(recorder).getNextStartedActivity();
                // Only on the first pass, a playback is built and left at once: upload is tapped,
                // then header back. Back must start a recorder with CODE 101. The second
                // getNextStartedActivity must be null, so the abandoned upload starts nothing.
                if (n == 1) {
                    PlaybackActivity left = Robolectric.buildActivity(PlaybackActivity.class, played).setup().get();
                    left.findViewById(R.id.btn_upload).performClick();
                    left.findViewById(R.id.ll_head_back).performClick();
                    AppUnderTest.run(5);
                    assertEquals("header back records again", 101, shadowOf(left).getNextStartedActivity().getIntExtra("CODE", 0));
                    assertNull("the upload of a left playback opens nothing", shadowOf(left).getNextStartedActivity());
                }
                // A second playback is built from the same played intent; this is the one whose
                // upload must finish.
                PlaybackActivity playback = Robolectric.buildActivity(PlaybackActivity.class, played).setup().get();
                assertEquals(n + "/2", ((TextView) playback.findViewById(R.id.tv_video_count)).getText().toString());
                assertTrue("the playback's back button has a size", playback.findViewById(R.id.ll_head_back).getHeight() > 0);
                TextView upload = playback.findViewById(R.id.btn_upload);
                assertTrue("the upload button is labelled and has a size", upload.getText().length() > 0 && upload.getHeight() > 0);
                playback.findViewById(R.id.btn_upload).performClick();
                for (int i = 0; i < 10; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                // The latest dialog's context wraps this playback, which shows the progress dialog
                // is not tied to the abandoned one.
                assertEquals("the upload dialog belongs to the playback on screen", playback,
                        ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
                // After pass 1 this is the recorder intent for question 2; after pass 2 it is the
                // state page's intent.
                record = shadowOf(playback).getNextStartedActivity();
                assertNotNull("answer " + n + " uploaded on the first tap", record);
            }
            // The final intent reopens the state page with authSate 201 and a videoUrl made of two
            // comma-separated entries, one per uploaded answer.
            assertEquals(AuthStateActivity.class.getName(), record.getComponent().getClassName());
            assertEquals(201, record.getIntExtra("authSate", 0));
            assertEquals(2, record.getStringExtra("videoUrl").split(",").length);
        } finally {
            // Cleanup runs in this order: chat logout, one run step for its callbacks, app
            // sign-out, then server stop.
            WowChatSDKManager.getInstance(app.app).logoutWowChat();
            AppUnderTest.run(1);
            UserInfoDao.getInstance().logoutAll();
            app.server.stop();
        }
    }
}
