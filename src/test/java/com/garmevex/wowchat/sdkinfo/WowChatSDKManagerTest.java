package com.garmevex.wowchat.sdkinfo;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.logic.chat_friend.ChatActivity;
import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.sdkinfo.bean.ChatBean;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import standin.server.LocalSettings;
import standin.server.StandinServer;

/**
 * What the app reads from the SDK after its login: the friends from the chat server, and a message
 * the server kept while the user was away, fetched after the IM login, listed first and unread;
 * then one that comes in live, notified.
 */
@RunWith(RobolectricTestRunner.class)
public class WowChatSDKManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandinServer server;
    private DatagramSocket bob;

    @Before
    public void start() throws Exception {
        server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        LocalSettings.pointAppAt(context, server);
    }

    @After
    public void stop() throws Exception {
        // the chat database outlives a test: the conversation goes, as the app deletes one
        WowChatSDKManager.getInstance(context).deleteChat("1002", "0");
        WowChatSDKManager.getInstance(context).logoutWowChat();
        idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
        if (bob != null) {
            bob.close();
        }
        server.stop();
    }

    @Test
    public void friendsLoadAndAMessageKeptWhileAwayComesInUnread() throws Exception {
        WowChatSDKManager sdk = WowChatSDKManager.getInstance(context);
        // a message sent while the user is away is kept by the server
        bob = ChatActivityTest.loginBob(server);
        String text = Base64.getEncoder().encodeToString("are you there?".getBytes(StandardCharsets.UTF_8));
        ChatActivityTest.send(server, bob, 2, "{\"f\":\"1002\",\"t\":\"1001\",\"m\":\"" + text + "\",\"cy\":0,\"ty\":0,\"version\":\"1.0\"}", "1001", 3);
        ChatActivityTest.loginAlice(context);
        idleUntil(() -> !sdk.getRosterList().isEmpty());
        assertEquals("1002", sdk.getRosterList().get(0).getUserId());
        idleUntil(() -> sdk.unreadMessageCount() == 1);
        assertEquals(1, sdk.unreadMessageCount());
        ChatBean chat = sdk.getChatList().get(0);
        assertEquals("1002", chat.getChatId());
        assertEquals(1, chat.getUnreadMsgCount());
        assertEquals("are you there?", chat.getMessage());

        // one that comes in while no chat is open is notified; the notification opens that chat
        ChatActivityTest.send(server, bob, 2, "{\"f\":\"1002\",\"t\":\"1001\",\"m\":\"" + text + "\",\"cy\":0,\"ty\":0,\"version\":\"1.0\"}", "1001", 3);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(notifications).size() > 0);
        assertEquals(2, sdk.unreadMessageCount());
        Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("1002", ((RosterElementEntity) opens.getSerializableExtra("__friendInfo__")).getUser_uid());
    }
}
