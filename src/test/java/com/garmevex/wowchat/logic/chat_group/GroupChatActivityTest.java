package com.garmevex.wowchat.logic.chat_group;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.logic.emoticons_keyboard.QqEmoticonsKeyBoard;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.bean.RosterInfoBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Collections;

import standin.server.LocalSettings;
import standin.server.StandinServer;

/**
 * A group made through the SDK (creatGroupChat, as ZBEChatUtils.createGroupChat calls it) opens its
 * chat screen and joins the SDK's group list; a text sent there reaches the other member through
 * the IM server.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {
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
        WowChatSDKManager.getInstance(context).logoutWowChat();
        idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
        if (bob != null) {
            bob.close();
        }
        server.stop();
    }

    @Test
    public void createdGroupOpensAndItsTextReachesTheMembers() throws Exception {
        Activity host = ChatActivityTest.loginAlice(context);
        bob = ChatActivityTest.loginBob(server);
        ArrayList<Boolean> created = new ArrayList<>();
        WowChatSDKManager.getInstance(context).creatGroupChat(host, new ArrayList<>(Collections.singletonList(
                new RosterInfoBean("bob", "", "1002", "1002", "0"))), "1", created::add);
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("[true]", created.toString());
        Intent intent = shadowOf(host).getNextStartedActivity();
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();

        QqEmoticonsKeyBoard keyboard = chat.findViewById(R.id.ek_group_bar);
        keyboard.getEtChat().setText("hello team");
        keyboard.getBtnSend().performClick();
        JsonObject relayed = ChatActivityTest.receiveMessage(bob);
        assertEquals(44, relayed.get("typeu").getAsInt());
        JsonObject body = JsonParser.parseString(relayed.get("dataContent").getAsString()).getAsJsonObject();
        assertEquals(intent.getStringExtra("__gid__"), body.get("t").getAsString());
        assertEquals("hello team", ChatActivityTest.decode(body));
        assertEquals(intent.getStringExtra("__gid__"), WowChatSDKManager.getInstance(context).getGroupList().get(0).getGroupId());
    }
}
