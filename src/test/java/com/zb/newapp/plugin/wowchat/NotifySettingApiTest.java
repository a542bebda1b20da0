package com.zb.newapp.plugin.wowchat;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.flutter.ApplicationPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.flutter.plugin.common.MethodChannel;
import standin.server.LocalSettings;
import standin.server.StandinServer;

/**
 * I17: the chat notification switch of the settings page (setChatNotifyFlag → NotifySettingApi's
 * msgNotifySetting): the chat server takes it for the signed-in user, and the app keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingApiTest {

    @Test
    public void theChatNotificationSwitchIsSavedOnTheChatServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinServer server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        try {
            LocalSettings.pointAppAt(context, server);
            UserInfo alice = new UserInfo();
            alice.setUserId("1001");
            alice.setIs_online("1");
            UserInfoDao.getInstance().updateLoginUser(alice);
            // the chat server's host (NotifySettingApi reads APP_CHAT_HOST)
            SettingsManager.getInstance().putString("APP_CHAT_HOST", "http://" + server.getHttpAddress());
            List<Object> answers = new ArrayList<>();
            HashMap<String, Boolean> off = new HashMap<>();
            off.put("chatNotifyFlag", false);
            ApplicationPreferences.setChatNotifyFlag(context, off, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    answers.add(result);
                }

                @Override
                public void error(String code, String message, Object details) {
                    answers.add(message);
                }

                @Override
                public void notImplemented() {
                }
            });
            idleUntil(() -> !answers.isEmpty());
            assertEquals(Boolean.TRUE, answers.get(0));
            assertFalse(SettingsManager.getInstance().getBoolean("KEY_CHAT_NOTIFY_FLAG", true));
        } finally {
            UserInfoDao.getInstance().logoutAll();
            server.stop();
        }
    }
}
