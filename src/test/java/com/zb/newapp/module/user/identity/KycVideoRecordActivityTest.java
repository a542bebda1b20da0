package com.zb.newapp.module.user.identity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.zb.newapp.R;
import com.zb.newapp.config.AppConfig;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.flutter.NativeUserUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LocalSettings;
import standin.server.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class KycVideoRecordActivityTest {

    /**
     * Y3: the KYC video page opened from Flutter takes the recorder's saved video (its callback
     * driven here, the camera being a device); saving uploads it where the server says and
     * submits the KYC request with the video's URL.
     */
    @Test
    public void recordedVideoIsUploadedAndSubmitted() throws Exception {
        StandinServer server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        try {
            LocalSettings.pointAppAt(RuntimeEnvironment.getApplication(), server);
            AppConfig.startState = 1;
            UserInfo user = new UserInfo();
            user.setUserId("1001");
            user.setIs_online("1");
            user.setToken(server.signIn("1001"));
            UserInfoDao.getInstance().updateLoginUser(user);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            HashMap<String, String> data = new HashMap<>();
            for (String key : new String[] {"cardType", "frontalImg", "loadImg", "backImg", "country", "realName", "firstName",
                    "lastName", "cardId", "streetAddress", "city", "postalCode", "countryCode"}) {
                data.put(key, key + "-1");
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("qiNiuToken", "");
            params.put("number", "4821");
            params.put("data", data);
            NativeUserUtils.gotoKycVideoRecord(host, params, null);
            KycVideoRecordActivity page = Robolectric.buildActivity(KycVideoRecordActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();

            File video = File.createTempFile("kyc", ".mp4");
            Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
            page.onSaveVideoSuccess(video.getPath());
            shadowOf(Looper.getMainLooper()).idle();
            page.findViewById(R.id.tv_save_video).performClick();
            for (int i = 0; i < 15; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }

            assertEquals(true, SettingsManager.getInstance().getBoolean("IS_KYC_UPDATED", false));
            assertEquals(true, page.isFinishing());
        } finally {
            UserInfoDao.getInstance().logoutAll();
            server.stop();
        }
    }
}
