package com.zb.newapp.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.module.market.AppUnderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat login bridge: started from its launcher with a signed-in exchange user, the app's
 * MainActivity startup task logs that user in to the chat server (HTTP), which starts the IM login
 * (UDP), and tells the app through "loginListener".
 */
@RunWith(RobolectricTestRunner.class)
public class WowChatLoginTest {

    @Test
    public void signedInUserIsLoggedInToChat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppUnderTest app = new AppUnderTest();
        try {
            UserInfo user = new UserInfo();
            user.setUserId("1001");
            // The token comes from the server's own sign-in, so the chat login it is sent with is
            // accepted.
            user.setToken(app.server.signIn("1001"));
            user.setNickName("Alice");
            user.setIs_online("1");
            user.setIdentityAuthStatus("0");
            // The user must be stored before launch, because MainActivity's startup task reads the
            // logged-in user.
            UserInfoDao.getInstance().updateLoginUser(user);
            List<Boolean> results = new ArrayList<>();
            // The receiver is registered before launch, so a broadcast sent early in the start is
            // not missed.
            LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    results.add(intent.getBooleanExtra("loginListener", false));
                }
            }, new IntentFilter("loginListener"));

            app.launch();
            // Up to 100 rounds of about 50 ms, roughly five seconds in all, each idling the main
            // looper so that replies posted from network threads run. The loop ends as soon as the
            // first result arrives.
            for (int i = 0; i < 100 && results.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // If no broadcast arrived, results is empty and get(0) throws instead of comparing.
            assertEquals(Boolean.TRUE, results.get(0));
            assertEquals("1001", com.garmevex.wowchat.AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid());
        } finally {
            // Logging out of chat and clearing the stored user keeps a later test from starting
            // signed in.
            WowChatSDKManager.getInstance(context).logoutWowChat();
            UserInfoDao.getInstance().logoutAll();
            app.server.stop();
        }
    }
}
