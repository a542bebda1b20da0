package com.zb.newapp.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.zb.newapp.config.AppConfig;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.ws.WebSocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.server.LocalSettings;
import standin.server.StandinServer;

/**
 * The chat login bridge: MainActivity's startup task logs the signed-in exchange user in to the
 * chat server (HTTP), which starts the IM login (UDP), and tells the app through "loginListener".
 */
@RunWith(RobolectricTestRunner.class)
public class WowChatLoginTest {

    @Test
    public void signedInUserIsLoggedInToChat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinServer server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        try {
            LocalSettings.pointAppAt(context, server);
            UserInfo user = new UserInfo();
            user.setUserId("1001");
            user.setToken("t1");
            user.setNickName("Alice");
            user.setIs_online("1");
            user.setIdentityAuthStatus("0");
            UserInfoDao.getInstance().updateLoginUser(user);
            List<Boolean> results = new ArrayList<>();
            LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    results.add(intent.getBooleanExtra("loginListener", false));
                }
            }, new IntentFilter("loginListener"));

            // Robolectric hands bindService the binder registered here, as Android binds the service
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(context, WebSocketService.class),
                    Robolectric.setupService(WebSocketService.class).onBind(null));
            // as the launcher (GuideActivity) leaves it
            AppConfig.startState = 1;
            Robolectric.buildActivity(MainActivity.class).setup();
            for (int i = 0; i < 100 && results.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(Boolean.TRUE, results.get(0));
            assertEquals("1001", com.garmevex.wowchat.AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid());
        } finally {
            WowChatSDKManager.getInstance(context).logoutWowChat();
            server.stop();
        }
    }
}
