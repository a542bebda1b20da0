package com.garmevex.wowchat.sdkinfo;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.logic.chat_friend.ChatActivity;
import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.logic.chat_group.GroupChatActivity;
import com.garmevex.wowchat.sdkinfo.bean.ChatBean;
import com.google.gson.JsonObject;
import com.selsatec.framework.dto.DataFromServer;
import com.zb.newapp.util.flutter.OtcModuleUtils;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;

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

    /** I17: after Alice logs out of the chat, a message Bob sends her is kept and arrives at her next login. */
    @Test
    public void aMessageToALoggedOutUserArrivesAtHerNextLogin() throws Exception {
        ChatActivityTest.loginAlice(context);
        bob = ChatActivityTest.loginBob(server);
        WowChatSDKManager.getInstance(context).logoutWowChat();
        // the server tells her friends she went offline (typeu 2)
        JsonObject gone = ChatActivityTest.receive(bob);
        while (gone.get("typeu").getAsInt() != 2) {
            gone = ChatActivityTest.receive(bob);
        }
        assertEquals("1001", gone.get("dataContent").getAsString());
        idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
        String text = Base64.getEncoder().encodeToString("see you tomorrow".getBytes(StandardCharsets.UTF_8));
        ChatActivityTest.send(server, bob, 2, "{\"f\":\"1002\",\"t\":\"1001\",\"m\":\"" + text + "\",\"cy\":0,\"ty\":0,\"version\":\"1.0\"}", "1001", 3);

        ChatActivityTest.loginAlice(context);
        idleUntil(() -> !WowChatSDKManager.getInstance(context).getChatList().isEmpty());
        assertEquals("see you tomorrow", WowChatSDKManager.getInstance(context).getChatList().get(0).getMessage());
    }

    /**
     * I17: an OTC order's chat, opened as the Flutter order page opens it (enterOrderChatWithOrderInfo):
     * a group chat of the order's two sides, found again for the same order, and listed for the other side.
     */
    @Test
    public void theOrderChatOpensTheOrdersGroupChat() throws Exception {
        Activity host = ChatActivityTest.loginAlice(context);
        HashMap<String, Object> order = new HashMap<>();
        order.put("orderId", "otc-77");
        order.put("orderAmount", "0.5");
        order.put("counterpartyToken", "1002");
        order.put("counterpartyNickname", "bob");
        OtcModuleUtils.enterOrderChatWithOrderInfo(host, order, null);
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("bob", chat.getStringExtra("__gname__"));
        String groupId = chat.getStringExtra("__gid__");

        OtcModuleUtils.enterOrderChatWithOrderInfo(host, order, null);
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(groupId, shadowOf(host).getNextStartedActivity().getStringExtra("__gid__"));
        assertTrue(ChatActivityTest.bobCalls(server, 1017, 1, "{}").contains("otc-77"));
    }

    /**
     * I17: the SDK's account calls as the app makes them: the new nickname and avatar (NativeUserUtils),
     * the referrer (UserDataLoader.reportReferrer; set once), and a web page's login code scanned
     * (ZbScanLoginTask; used once).
     */
    @Test
    public void userInfoReferrerAndScanLoginAreAnswered() throws Exception {
        Activity host = ChatActivityTest.loginAlice(context);
        WowChatSDKManager sdk = WowChatSDKManager.getInstance(context);
        ArrayList<Object> results = new ArrayList<>();
        sdk.changeUserAvatarAndNickname("https://img.exchange.example/alice.png", "Alice W", results::add);
        HashMap<String, String> referrer = new HashMap<>();
        referrer.put("referrerUserUid", "1002");
        sdk.updateZReferrerUserUid(context, referrer, (ok, message) -> results.add(ok));
        referrer.put("referrerUserUid", "1001");
        sdk.updateZReferrerUserUid(context, referrer, (ok, message) -> results.add(ok));
        idleUntil(() -> results.size() == 3);
        assertEquals("[true, true, false]", results.toString());
        // Bob's friend list shows her new nickname
        assertTrue(ChatActivityTest.bobCalls(server, 1016, 9, "{}").contains("\"nickname\":\"Alice W\""));

        for (int i = 0; i < 2; i++) {
            new ZbScanLoginTask(host) {
                @Override
                protected void onPostExecuteImpl(Object result) {
                    results.add(result);
                }

                @Override
                protected void onPostExecuteErrorImpl(DataFromServer result) {
                    results.add(result.getMessage());
                }
            }.execute("h5_login-4711");
        }
        idleUntil(() -> results.size() == 5);
        assertEquals("1001", results.get(3));
        assertEquals("this login code has been used", results.get(4));
    }
}
