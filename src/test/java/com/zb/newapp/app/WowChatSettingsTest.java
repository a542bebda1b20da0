package com.zb.newapp.app;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.logic.chat_friend.bubble.MessageNotifier;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.zb.newapp.config.AppConfig;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.trade.TradeTabTest;
import com.zb.newapp.util.flutter.ApplicationPreferences;
import com.zb.newapp.ws.WebSocketService;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

import standin.server.LocalSettings;
import standin.server.StandinServer;

/**
 * I1: the app's chat settings reach the SDK (MainActivity's chat login, then the settings page's
 * setAppMsgTone / setAppMsgShake → setChatNotifyTone / setChatNotifyShake): with the tone and
 * vibration turned off, a message that comes in is notified on a channel without sound or vibration.
 */
@RunWith(RobolectricTestRunner.class)
public class WowChatSettingsTest {

    @Test
    public void chatToneAndVibrationTurnedOffInTheAppSilenceTheChatNotifications() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinServer server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        DatagramSocket bob = null;
        try {
            LocalSettings.pointAppAt(context, server);
            TradeTabTest.login(Robolectric.buildActivity(Activity.class).setup().get(), server);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(context, WebSocketService.class),
                    Robolectric.setupService(WebSocketService.class).onBind(null));
            AppConfig.startState = 1;
            Robolectric.buildActivity(MainActivity.class).setup();
            idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.CONNECTED);

            // the chat settings page (Flutter) turns both off
            HashMap<String, Boolean> off = new HashMap<>();
            off.put("toneOpen", false);
            off.put("shakeOpen", false);
            ApplicationPreferences.setAppMsgTone(context, off, null);
            ApplicationPreferences.setAppMsgShake(context, off, null);
            bob = ChatActivityTest.loginBob(server);
            String text = Base64.getEncoder().encodeToString("psst".getBytes(StandardCharsets.UTF_8));
            ChatActivityTest.send(server, bob, 2, "{\"f\":\"1002\",\"t\":\"1001\",\"m\":\"" + text + "\",\"cy\":0,\"ty\":0,\"version\":\"1.0\"}", "1001", 3);
            NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            idleUntil(() -> shadowOf(notifications).size() > 0);
            NotificationChannel channel = notifications.getNotificationChannel(MessageNotifier.channelId);
            assertEquals(MessageNotifier.channelId, shadowOf(notifications).getAllNotifications().get(0).getChannelId());
            assertNull(channel.getSound());
            // a pattern with no time on: the vibrator stays still
            assertArrayEquals(new long[] {0}, channel.getVibrationPattern());
        } finally {
            WowChatSDKManager.getInstance(context).deleteChat("1002", "0");
            WowChatSDKManager.getInstance(context).logoutWowChat();
            idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
            if (bob != null) {
                bob.close();
            }
            UserInfoDao.getInstance().logoutAll();
            server.stop();
        }
    }
}
