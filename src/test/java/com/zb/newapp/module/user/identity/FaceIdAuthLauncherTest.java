package com.zb.newapp.module.user.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zb.newapp.config.AppConfig;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.module.user.FaceIdH5LiteWebViewActivity;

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
public class FaceIdAuthLauncherTest {

    /** Y2: a signed-in user's FaceID check opens the H5 page the server hands out for that user. */
    @Test
    public void faceIdPageOpensWithServersUrl() throws Exception {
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
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();

            FaceIdAuthLauncher.startFaceIdAuth(host);
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }

            Intent page = shadowOf(host).getNextStartedActivity();
            assertEquals(FaceIdH5LiteWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").startsWith("http://" + server.getHttpAddress() + "/faceid/h5?biz_token="));
        } finally {
            UserInfoDao.getInstance().logoutAll();
            server.stop();
        }
    }
}
