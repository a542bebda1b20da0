package com.zb.newapp.module.scan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.zb.newapp.R;
import com.zb.newapp.config.AppConfig;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.util.NavigationHelper;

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
public class LoginOrPayActivityTest {

    /**
     * Q2: a scanned web-login code, with a signed-in user, fetches the user's open id and
     * submits it; confirming the login is accepted by the server and closes the page.
     */
    @Test
    public void scanLoginIsConfirmed() throws Exception {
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
            Bundle bundle = new Bundle();
            bundle.putString("content", "https://www.exchange.example/qrlogin?qrcode=7f3a9c");
            NavigationHelper.startLoginOrPayActivity(host, bundle);
            LoginOrPayActivity page = Robolectric.buildActivity(LoginOrPayActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            settle();
            page.findViewById(R.id.bnt_home_qrdl).performClick();
            settle();

            assertTrue(page.isFinishing());
        } finally {
            UserInfoDao.getInstance().logoutAll();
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
