package com.garmevex.wowchat.logic.chat_group;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.emoticons_keyboard.QqEmoticonsKeyBoard;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.bean.RosterInfoBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.widget.CommonItemView;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Collections;

import standin.server.LocalSettings;
import standin.server.StandinServer;

/**
 * A group made through the SDK (creatGroupChat, as ZBEChatUtils.createGroupChat calls it) opens its
 * chat screen and joins the SDK's group list; a text sent there reaches the other member through
 * the IM server, as a group message (typeu 45), and the other member's reply shows on the screen live.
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
        assertEquals(45, relayed.get("typeu").getAsInt());
        JsonObject body = JsonParser.parseString(relayed.get("dataContent").getAsString()).getAsJsonObject();
        String groupId = intent.getStringExtra("__gid__");
        assertEquals(groupId, body.get("t").getAsString());
        assertEquals("hello team", ChatActivityTest.decode(body));
        assertEquals(groupId, WowChatSDKManager.getInstance(context).getGroupList().get(0).getGroupId());

        // Bob's client sends to the group as GroupChatSender does (typeu 44)
        ChatActivityTest.send(server, bob, 2, ChatActivityTest.groupText(groupId, "hi alice"), "0", 44);
        ArrayListObservable<ChatMsgEntity> messages = AppConfig.getInstance().getImSession().getGroupManager().getOrLoadMessages(chat, groupId);
        idleUntil(() -> messages.size() > 0 && "hi alice".equals(messages.get(messages.size() - 1).getText()));
        assertEquals("hi alice", messages.get(messages.size() - 1).getText());
    }

    /**
     * I17: the group's info screen on a group Alice made: the notice screen opens on a group without
     * a notice, then she renames the group (Bob is told), sets her nickname in it, mutes it and leaves.
     */
    @Test
    public void theInfoScreenOpensTheNoticeRenamesMutesAndLeaves() throws Exception {
        Activity host = ChatActivityTest.loginAlice(context);
        bob = ChatActivityTest.loginBob(server);
        WowChatSDKManager.getInstance(context).creatGroupChat(host, new ArrayList<>(Collections.singletonList(
                new RosterInfoBean("bob", "", "1002", "1002", "0"))), "1", ok -> { });
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        chat.getCustomeTitleBar().getRightGeneralButton().performClick();
        idleUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();

        info.findViewById(R.id.wc_groupchat_info_btn_group_notice).performClick();
        GroupNoticeActivity notice = Robolectric.buildActivity(GroupNoticeActivity.class, shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("", ((TextView) notice.findViewById(R.id.wc_edit_group_notice)).getText().toString());

        info.findViewById(R.id.wc_groupchat_info_btn_modify_groupname).performClick();
        Intent toRename = shadowOf(info).getNextStartedActivityForResult().intent;
        GroupModifyGroupNameActivity rename = Robolectric.buildActivity(GroupModifyGroupNameActivity.class, toRename).setup().get();
        ((TextView) rename.findViewById(R.id.wc_groupchat_modify_groupname_input_groupname)).setText("Traders");
        rename.getCustomeTitleBar().getRightGeneralButton().performClick();
        idleUntil(rename::isFinishing);
        shadowOf(info).receiveResult(toRename, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertEquals("Traders", ((TextView) info.findViewById(R.id.wc_groupchat_info_tv_group_name)).getText().toString());
        JsonObject renamed = ChatActivityTest.receiveMessage(bob);
        assertEquals(50, renamed.get("typeu").getAsInt());

        info.findViewById(R.id.wc_groupchat_info_btn_modify_nickname).performClick();
        Intent toNickname = shadowOf(info).getNextStartedActivityForResult().intent;
        GroupModifyNickNameActivity nickname = Robolectric.buildActivity(GroupModifyNickNameActivity.class, toNickname).setup().get();
        ((TextView) nickname.findViewById(R.id.wc_groupchat_modify_nickname_input_nickname)).setText("Ali");
        nickname.getCustomeTitleBar().getRightGeneralButton().performClick();
        idleUntil(nickname::isFinishing);
        assertEquals("Ali", shadowOf(nickname).getResultIntent().getStringExtra("__currentNickNameInGroup__"));

        String groupId = toRename.getStringExtra("__gid__");
        ((CommonItemView) info.findViewById(R.id.wc_groupchat_info_radio_msg_tone)).setRightRadioBtnChecked(true);
        idleUntil(() -> AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, groupId).isGroupMsgMute());
        assertTrue(AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, groupId).isGroupMsgMute());

        info.findViewById(R.id.wc_groupchat_info_invite_btn_dismiss).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idleUntil(info::isFinishing);
        assertEquals(902, shadowOf(info).getResultCode());
    }
}
