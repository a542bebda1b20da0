package com.garmevex.wowchat.logic.chat_group;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.emoticons_keyboard.QqEmoticonsKeyBoard;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsatec.android.ArrayListObservable;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.base.fragment.ZFlutterFragment;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.util.flutter.ChatEventHandler;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import standin.server.StandinServer;

/**
 * A group made from the app's start as its chat pages make one (Dart's ZBEChatUtils/createGroupChat
 * on the community tab) reaches the group listeners (MainActivity's "groupListener", handed on to
 * Dart) and opens its chat; a text and an emoji sent there reach the other member through the IM
 * server, and the other member's reply shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {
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
        WowChatSDKManager.getInstance(context).logoutWowChat();
        idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
        if (bob != null) {
            bob.close();
        }
        UserInfoDao.getInstance().logoutAll();
        server.stop();
    }

    @Test
    public void createdGroupReachesTheListenersAndItsTextsGoBothWays() throws Exception {
        MainActivity main = ChatActivityTest.loginAlice(app);
        bob = ChatActivityTest.loginBob(server);
        ZFlutterFragment page = ChatActivityTest.communityPage(main);
        List<Object> events = ChatActivityTest.listen(page, ChatEventHandler.EVENT_CHANNEL_CHAT);
        List<Object> created = ChatActivityTest.dart(page, "ZBEChatUtils/createGroupChat",
                "rosterList", "[{\"nickname\":\"bob\",\"avatar\":\"\",\"openUserId\":\"1002\",\"userId\":\"1002\",\"userType\":\"0\"}]");
        GroupChatActivity chat = ChatActivityTest.opened(main, GroupChatActivity.class);
        assertEquals("[200]", created.toString());
        String groupId = chat.getIntent().getStringExtra("__gid__");
        assertEquals(groupId, WowChatSDKManager.getInstance(context).getGroupList().get(0).getGroupId());
        boolean heard = false;
        for (Object event : events) {
            JsonObject json = JsonParser.parseString(event.toString()).getAsJsonObject();
            for (JsonElement group : json.has("groupListener") ? JsonParser.parseString(json.get("groupListener").getAsString()).getAsJsonArray() : new com.google.gson.JsonArray()) {
                heard |= groupId.equals(group.getAsJsonObject().get("groupId").getAsString());
            }
        }
        assertTrue(events.toString(), heard);

        QqEmoticonsKeyBoard keyboard = chat.findViewById(R.id.ek_group_bar);
        keyboard.getEtChat().setText("hello team");
        keyboard.getBtnSend().performClick();
        JsonObject relayed = ChatActivityTest.receiveMessage(bob);
        JsonObject body = JsonParser.parseString(relayed.get("dataContent").getAsString()).getAsJsonObject();
        assertEquals(groupId, body.get("t").getAsString());
        assertEquals("hello team", ChatActivityTest.decode(body));
        ChatActivityTest.typeEmoji(keyboard);
        keyboard.getBtnSend().performClick();
        assertEquals("\uD83D\uDE00", ChatActivityTest.decode(JsonParser.parseString(ChatActivityTest.receiveMessage(bob).get("dataContent").getAsString()).getAsJsonObject()));

        // bob's reply to the group, sent as the app sends one
        body.addProperty("f", "1002");
        body.addProperty("m", Base64.getEncoder().encodeToString("hi all \uD83D\uDE00".getBytes(StandardCharsets.UTF_8)));
        ChatActivityTest.send(server, bob, 2, body.toString(), "0", 44);
        ArrayListObservable<ChatMsgEntity> messages = com.garmevex.wowchat.AppConfig.getInstance().getImSession().getGroupManager().getOrLoadMessages(chat, groupId);
        idleUntil(() -> "hi all \uD83D\uDE00".equals(messages.get(messages.size() - 1).getText()));
        assertEquals("hi all \uD83D\uDE00", ChatActivityTest.lastShown(chat, R.id.wc_groupchat_multi_chatting_list_view));
    }
}
