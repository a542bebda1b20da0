/*
 * Signs in and opens the KYC video page through a Flutter method channel, passing a filled form. A
 * second instance, built from a copy of the page's intent with FLAG set, shows the tip dialog; the
 * test pages it to the end and closes it. On the first instance it checks the layout and feeds a
 * saved video through the recorder callback. It then taps save and waits while the video uploads
 * and the request is submitted. It ends by checking the stored IS_KYC_UPDATED flag and that the
 * page is finishing.
 */
package com.zb.newapp.module.user.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.util.SettingsManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class KycVideoRecordActivityTest {

    /**
     * The KYC video page, opened by a Flutter page of the signed-in app
     * (NativeUserUtils/gotoKycVideoRecord), takes the recorder's saved video (its callback
     * driven here, the camera being a device); saving uploads it where the server says and
     * submits the KYC request with the video's URL.
     */
    @Test
    public void recordedVideoIsUploadedAndSubmitted() throws Exception {
        AppUnderTest app = new AppUnderTest();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity main = ChatActivityTest.loginAlice(app);
            // Each of the thirteen form fields gets its own key plus "-1", e.g. "city-1", so every
            // value is non-empty and distinct.
            HashMap<String, String> data = new HashMap<>();
            for (String key : new String[] {"cardType", "frontalImg", "loadImg", "backImg", "country", "realName", "firstName",
                    "lastName", "cardId", "streetAddress", "city", "postalCode", "countryCode"}) {
                data.put(key, key + "-1");
            }
            ChatActivityTest.dart(ChatActivityTest.communityPage(main), "NativeUserUtils/gotoKycVideoRecord",
                    "qiNiuToken", "", "number", "4821", "data", data);
            KycVideoRecordActivity page = ChatActivityTest.opened(main, KycVideoRecordActivity.class);
            // The page's intent is copied before FLAG is added, so the first page keeps its
            // original intent; the tip dialog is then the latest dialog shown.
            KycVideoRecordActivity tips = Robolectric.buildActivity(KycVideoRecordActivity.class,
                    new Intent(page.getIntent()).putExtra("FLAG", true)).setup().get();
            Dialog tipDialog = ShadowDialog.getLatestDialog();
            ((ViewPager) tipDialog.findViewById(R.id.view_pager)).setCurrentItem(2);
            View yes = tips.tipViews.get(2).findViewById(R.id.btn_yes);
            assertEquals("the last tip shows its yes button", View.VISIBLE, yes.getVisibility());
            yes.performClick();
            assertFalse("the yes button closes the tips", tipDialog.isShowing());

            assertTrue("the record button has a size", page.findViewById(R.id.iv_kyc_video_record).getHeight() > 0);
            for (int id : new int[] {R.id.ll_head_back, R.id.switch_camera, R.id.timer, R.id.tv_tip, R.id.tv_tip_number}) {
                assertTrue("the back button, camera switch, timer and read-aloud number are on the screen", page.findViewById(id).getGlobalVisibleRect(new Rect()));
            }
            // Before any recording exists, the save control is not shown.
            assertFalse("save and record-again wait for a recording", page.findViewById(R.id.tv_save_video).isShown());
            assertTrue("the camera switch is tappable", page.findViewById(R.id.switch_camera).performClick());
            File video = File.createTempFile("kyc", ".mp4");
            Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
            // The save callback is called directly with the temporary file, and idling runs the UI
            // changes it posts.
            page.onSaveVideoSuccess(video.getPath());
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("the record button hides with its panel once the video is saved", page.findViewById(R.id.iv_kyc_video_record).isShown());
            page.findViewById(R.id.tv_save_video).performClick();
            // Fifteen rounds of real sleep plus main-looper time give room for two requests in
            // sequence, the upload and then the submission.
            for (int i = 0; i < 15; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }

            // The flag is read back from SettingsManager, and the page must be finishing once the
            // submission has answered.
            assertEquals(true, SettingsManager.getInstance().getBoolean("IS_KYC_UPDATED", false));
            assertEquals(true, page.isFinishing());
        } finally {
            WowChatSDKManager.getInstance(app.app).logoutWowChat();
            AppUnderTest.run(1);
            UserInfoDao.getInstance().logoutAll();
            app.server.stop();
        }
    }
}
