package com.garmevex.wowchat.sdkinfo;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.ImSession;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.logic.chat_friend.ChatActivity;
import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.logic.chat_group.GroupChatActivity;
import com.garmevex.wowchat.sdkinfo.bean.ChatBean;
import com.google.gson.JsonObject;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.base.fragment.ZFlutterFragment;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.scan.ScanActivity;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

import standin.server.StandinServer;

/**
 * What the app reads from the SDK after its login: the friends from the chat server, and a message
 * the server kept while the user was away (or signed out), fetched after the IM login, listed first
 * and unread; then one that comes in live, notified. What the app hands the SDK: an OTC order's
 * chat, a profile change, the referrer and a scanned login code.
 */
@RunWith(RobolectricTestRunner.class)
public class WowChatSDKManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppUnderTest app;
    private StandinServer server;
    private DatagramSocket bob;

    @Before
    public void start() throws Exception {
        app = new AppUnderTest();
        server = app.server;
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
        UserInfoDao.getInstance().logoutAll();
        server.stop();
    }

    @Test
    public void friendsLoadAndAMessageKeptWhileAwayComesInUnread() throws Exception {
        WowChatSDKManager sdk = WowChatSDKManager.getInstance(context);
        // a message sent while the user is away is kept by the server
        bob = ChatActivityTest.loginBob(server);
        String text = Base64.getEncoder().encodeToString("are you there?".getBytes(StandardCharsets.UTF_8));
        ChatActivityTest.send(server, bob, 2, "{\"f\":\"1002\",\"t\":\"1001\",\"m\":\"" + text + "\",\"cy\":0,\"ty\":0,\"version\":\"1.0\"}", "1001", 3);
        ChatActivityTest.loginAlice(app);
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

    /** After Alice signs out in the app, a message Bob sends her is kept and arrives at her next login. */
    @Test
    public void aMessageToASignedOutUserArrivesAtHerNextLogin() throws Exception {
        MainActivity main = ChatActivityTest.loginAlice(app);
        bob = ChatActivityTest.loginBob(server);
        // the Flutter account page's sign-out
        ChatActivityTest.dart(ChatActivityTest.communityPage(main), "NativeUserUtils/logoutCurrent");
        // the server tells her friends she went offline (typeu 2)
        JsonObject gone = ChatActivityTest.receive(bob);
        while (gone.get("typeu").getAsInt() != 2) {
            gone = ChatActivityTest.receive(bob);
        }
        assertEquals("1001", gone.get("dataContent").getAsString());
        idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
        String text = Base64.getEncoder().encodeToString("see you tomorrow".getBytes(StandardCharsets.UTF_8));
        ChatActivityTest.send(server, bob, 2, "{\"f\":\"1002\",\"t\":\"1001\",\"m\":\"" + text + "\",\"cy\":0,\"ty\":0,\"version\":\"1.0\"}", "1001", 3);

        ChatActivityTest.loginAlice(app);
        idleUntil(() -> !WowChatSDKManager.getInstance(context).getChatList().isEmpty());
        assertEquals("see you tomorrow", WowChatSDKManager.getInstance(context).getChatList().get(0).getMessage());
    }

    /** A full logout (ImSession.logout to the server) leaves no chat user stored to read back. */
    @Test
    public void aFullLogoutLeavesNoUserBehind() throws Exception {
        ChatActivityTest.loginAlice(app);
        boolean[] done = {false};
        ImSession.logout(context, (o, arg) -> done[0] = true, true);
        idleUntil(() -> done[0]);
        assertNull(AppConfig.getInstance().getImSession().getLocalUserInfo());
        AppConfig.getInstance().getImSession().initialize();
    }

    /** An IM login the server refuses (a token it doesn't know) is not sent again at once. */
    @Test
    public void aRefusedImLoginIsNotSentAgainAtOnce() throws Exception {
        ChatActivityTest.loginAlice(app);
        int[] sent = {0};
        WowChatSDKManager sdk = new WowChatSDKManager(context) {
            @Override
            protected void doLoginIMServer(String loginUserId, String loginToken) {
                sent[0]++;
                super.doLoginIMServer(loginUserId, loginToken);
            }
        };
        sdk.doLoginIMServer("1001", "not-a-token");
        idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
        assertEquals(1, sent[0]);
    }

    /**
     * An OTC order's chat, opened as the Flutter order page opens it (OtcModuleUtils/enterOrderChatWithOrderInfo):
     * a group chat of the order's two sides, found again for the same order, and listed for the other side.
     */
    @Test
    public void theOrderChatOpensTheOrdersGroupChat() throws Exception {
        MainActivity main = ChatActivityTest.loginAlice(app);
        ZFlutterFragment page = ChatActivityTest.communityPage(main);
        Object[] order = {"orderId", "otc-77", "orderAmount", "0.5", "counterpartyToken", "1002", "counterpartyNickname", "bob"};
        ChatActivityTest.dart(page, "OtcModuleUtils/enterOrderChatWithOrderInfo", order);
        GroupChatActivity chat = ChatActivityTest.opened(main, GroupChatActivity.class);
        assertEquals("bob", chat.getIntent().getStringExtra("__gname__"));
        String groupId = chat.getIntent().getStringExtra("__gid__");

        ChatActivityTest.dart(page, "OtcModuleUtils/enterOrderChatWithOrderInfo", order);
        assertEquals(groupId, ChatActivityTest.opened(main, GroupChatActivity.class).getIntent().getStringExtra("__gid__"));
        assertTrue(ChatActivityTest.bobCalls(server, 1017, 1, "{}").contains("otc-77"));
    }

    /** A profile change in the app (Dart's NativeUserUtils/refreshUserDetail) gives the chat server the new nickname and avatar, each as itself. */
    @Test
    public void profileChangeStoresTheNicknameAndTheAvatar() throws Exception {
        ZFlutterFragment page = ChatActivityTest.communityPage(ChatActivityTest.loginAlice(app));
        HashMap<String, Object> detail = new HashMap<>();
        detail.put("nickName", "alicia");
        detail.put("headUrl", "avatar_1001.png");
        detail.put("realAuth", 0);
        ChatActivityTest.dart(page, "NativeUserUtils/refreshUserDetail", "userDetail", detail);
        RosterElementEntity[] stored = new RosterElementEntity[1];
        idleUntil(() -> {
            stored[0] = ServerApi.parseRosterElement((String) ServerApi.queryFriendInfo(false, null, "1001").getReturnValue());
            return "alicia".equals(stored[0].getNickname());
        });
        assertEquals("alicia", stored[0].getNickname());
        assertEquals("avatar_1001.png", stored[0].getUserAvatarFileName());
        // then only the nickname changes, the avatar staying as it is
        detail.put("nickName", "ally");
        ChatActivityTest.dart(page, "NativeUserUtils/refreshUserDetail", "userDetail", detail);
        idleUntil(() -> {
            stored[0] = ServerApi.parseRosterElement((String) ServerApi.queryFriendInfo(false, null, "1001").getReturnValue());
            return "ally".equals(stored[0].getNickname());
        });
        assertEquals("ally", stored[0].getNickname());
    }

    /** The user who brought her, as the exchange names him, reaches the chat server at the app's start (UserDataLoader.reportReferrer). */
    @Test
    public void theReferrerReachesTheChatServerAtTheStart() throws Exception {
        ChatActivityTest.loginAlice(app);
        idleUntil(() -> server.chatReferrer("1001") != null);
        assertEquals("1002", server.chatReferrer("1001"));
    }

    /**
     * A scanned h5_login code (MainActivity's scan result) goes to the chat server with the key
     * the code carries, and the result is shown; the same code scanned again shows the server's refusal.
     */
    @Test
    public void scannedH5LoginCodeReachesTheChatServerAndTheResultShows() throws Exception {
        MainActivity main = ChatActivityTest.loginAlice(app);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        String code = "https://www.messenger-one.example/download.html?qrcode=h5_login_7f3a9c";
        assertEquals("login succeeded", scan(main, code));
        assertEquals("this login code has been used", scan(main, code));
    }

    /** The main screen's scan button (a tap a second after the last: the drawer's repeat guard), the scanner answering with a text: the toast then shown. */
    private static String scan(MainActivity main, String text) throws Exception {
        Thread.sleep(1000);
        ShadowToast.reset();
        main.findViewById(com.zb.newapp.R.id.iv_main_menu_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        while (!ScanActivity.class.getName().equals(scan.getComponent().getClassName())) {
            scan = shadowOf(main).getNextStartedActivityForResult().intent;
        }
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", text));
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.zb.newapp.R.id.toast_hint)).getText().toString();
    }
}
