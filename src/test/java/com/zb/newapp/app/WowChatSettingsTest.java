package com.zb.newapp.app;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.logic.chat_friend.bubble.MessageNotifier;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.util.PrefsStore;
import com.zb.newapp.base.fragment.ZFlutterFragment;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.trade.TradeTabTest;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * The app's chat settings page (Flutter, ApplicationPreferences) reaches the SDK: with the tone
 * and vibration turned off after MainActivity's chat login, a message that comes in is notified on
 * a channel without sound or vibration; the switches answer before any chat login too; the chat
 * notification switch reaches the chat server the app is pointed at.
 */
@RunWith(RobolectricTestRunner.class)
public class WowChatSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppUnderTest app;
    private DatagramSocket bob;

    @Before
    public void start() throws Exception {
        app = new AppUnderTest();
    }

    @After
    public void stop() throws Exception {
        WowChatSDKManager.getInstance(context).deleteChat("1002", "0");
        WowChatSDKManager.getInstance(context).logoutWowChat();
        idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
        if (bob != null) {
            bob.close();
        }
        UserInfoDao.getInstance().logoutAll();
        app.server.stop();
    }

    @Test
    public void chatToneAndVibrationTurnedOffInTheAppSilenceTheChatNotifications() throws Exception {
        TradeTabTest.login(Robolectric.buildActivity(Activity.class).setup().get(), app.server);
        ZFlutterFragment page = ChatActivityTest.communityPage(ChatActivityTest.startApp(app));
        ChatActivityTest.dart(page, "ApplicationPreferences/setAppMsgTone", "toneOpen", false);
        ChatActivityTest.dart(page, "ApplicationPreferences/setAppMsgShake", "shakeOpen", false);
        bob = ChatActivityTest.loginBob(app.server);
        String text = Base64.getEncoder().encodeToString("psst".getBytes(StandardCharsets.UTF_8));
        ChatActivityTest.send(app.server, bob, 2, "{\"f\":\"1002\",\"t\":\"1001\",\"m\":\"" + text + "\",\"cy\":0,\"ty\":0,\"version\":\"1.0\"}", "1001", 3);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(notifications).size() > 0);
        NotificationChannel channel = notifications.getNotificationChannel(MessageNotifier.channelId);
        assertEquals(MessageNotifier.channelId, shadowOf(notifications).getAllNotifications().get(0).getChannelId());
        assertNull(channel.getSound());
        // a pattern with no time on: the vibrator stays still
        assertArrayEquals(new long[] {0}, channel.getVibrationPattern());
    }

    /** Signed out, the app makes no chat login: the switches still reach the SDK's settings. */
    @Test
    public void toneAndVibrationSwitchesAnswerBeforeTheChatLogin() throws Exception {
        UserInfoDao.getInstance().logoutAll();
        ZFlutterFragment page = ChatActivityTest.communityPage((MainActivity) app.launch());
        // as in a fresh process: no chat login has handed the SDK an activity
        Field activity = WowChatSDKManager.class.getDeclaredField("mActivity");
        activity.setAccessible(true);
        activity.set(WowChatSDKManager.getInstance(context), null);
        ChatActivityTest.dart(page, "ApplicationPreferences/setAppMsgTone", "toneOpen", false);
        ChatActivityTest.dart(page, "ApplicationPreferences/setAppMsgShake", "shakeOpen", false);
        // the SDK keeps them in the settings of the context it was made with (one per process; a
        // test run makes a new one for each test)
        Field made = WowChatSDKManager.class.getDeclaredField("mContext");
        made.setAccessible(true);
        Context sdk = (Context) made.get(WowChatSDKManager.getInstance(context));
        assertFalse(PrefsStore.isMessageTone(sdk));
        assertFalse(PrefsStore.isMessageShake(sdk));
    }

    /** The chat notification switch is kept once the chat server the app is pointed at takes it. */
    @Test
    public void chatNotificationSwitchReachesTheChatServer() throws Exception {
        ZFlutterFragment page = ChatActivityTest.communityPage(ChatActivityTest.loginAlice(app));
        List<Object> replies = ChatActivityTest.dart(page, "ApplicationPreferences/setChatNotifyFlag", "chatNotifyFlag", false);
        idleUntil(() -> !replies.isEmpty());
        assertEquals(Arrays.<Object>asList(true), replies);
        assertEquals(Arrays.<Object>asList(false), ChatActivityTest.dart(page, "ApplicationPreferences/chatMsgNofifyFlag"));
    }
}
