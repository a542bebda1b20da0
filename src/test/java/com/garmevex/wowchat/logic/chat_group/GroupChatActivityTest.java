/*
 * Robolectric tests that drive the group chat screens end to end: each test logs Alice in through
 * AppUnderTest, often logs Bob or a service agent into the IM server as a raw socket, taps views,
 * and reads what the server relays to those sockets. The ChatActivityTest helpers carry the login,
 * the wire format and the waiting; idleUntil is handed the condition each step must reach before
 * the test goes on. start builds a fresh AppUnderTest per test. stop logs out, waits for
 * DISCONNECT, closes any sockets opened and stops the server, so nothing carries over between
 * tests. laidOut is also used by HotChatConsumerActivityTest, to give a RecyclerView real rows to
 * tap.
 */
package com.garmevex.wowchat.logic.chat_group;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.chat_group.task.GroupMemberOperationTask;
import com.garmevex.wowchat.logic.emoticons_keyboard.QqEmoticonsKeyBoard;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.bean.GroupInfoBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.widget.CommonItemView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.server.StandinServer;

/**
 * A group made from the app's start as its chat pages make one (Dart's ZBEChatUtils/createGroupChat
 * on the community tab) reaches the group listeners (MainActivity's "groupListener", handed on to
 * Dart) and opens its chat; a text and an emoji sent there reach the other member through the IM
 * server as a group message (typeu 45), and the other member's reply shows live. The group's info
 * screen opens its notice, renames the group, sets a nickname in it, mutes it, removes the other
 * member (who is told) and leaves it. The
 * customer-service chat opens on the group the chat login named, and goes both ways with its agent.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppUnderTest app;
    private StandinServer server;
    /**
     * Bob's IM client socket; it stays null unless a test logs Bob in, and stop closes it only
     * when set.
     */
    private DatagramSocket bob;
    /**
     * The service agent's socket (user 1003), set only by the service-chat test and closed in stop
     * when present.
     */
    private DatagramSocket agent;

    @Before
    public void start() throws Exception {
        // A new app and server for each test; the server is kept so tests can pass it to the
        // ChatActivityTest send and login helpers.
        app = new AppUnderTest();
        server = app.server;
    }

    @After
    public void stop() throws Exception {
        // The SDK logout comes first, and the wait for DISCONNECT follows it, so the server is
        // stopped only after the client reports its link down.
        WowChatSDKManager.getInstance(context).logoutWowChat();
        idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
        if (bob != null) {
            bob.close();
        }
        if (agent != null) {
            agent.close();
        }
        // Clears the stored logins so the next test's login starts from none.
        UserInfoDao.getInstance().logoutAll();
        server.stop();
    }

    /** Dart's ZBEChatUtils/createGroupChat with Bob on the community tab; its replies. */
    private static List<Object> createGroupWithBob(ZFlutterFragment page) {
        // The roster is a JSON array string with one entry, Bob as user 1002. The returned list
        // holds the replies Dart receives; the first test expects exactly [200].
        return ChatActivityTest.dart(page, "ZBEChatUtils/createGroupChat",
                "rosterList", "[{\"nickname\":\"bob\",\"avatar\":\"\",\"openUserId\":\"1002\",\"userId\":\"1002\",\"userType\":\"0\"}]");
    }

    @Test
    public void createdGroupReachesTheListenersAndItsTextsGoBothWays() throws Exception {
        MainActivity main = ChatActivityTest.loginAlice(app);
        bob = ChatActivityTest.loginBob(server);
        ZFlutterFragment page = ChatActivityTest.communityPage(main);
        // Subscribing before the group is made lets events capture the groupListener event that
        // creation sends.
        List<Object> events = ChatActivityTest.listen(page, ChatEventHandler.EVENT_CHANNEL_CHAT);
        List<Object> created = createGroupWithBob(page);
        GroupChatActivity chat = ChatActivityTest.opened(main, GroupChatActivity.class);
        assertEquals("[200]", created.toString());
        // The chat screen gets the new group's id as the __gid__ extra, and the SDK's group list
        // must hold that same group first.
        String groupId = chat.getIntent().getStringExtra("__gid__");
        assertEquals(groupId, WowChatSDKManager.getInstance(context).getGroupList().get(0).getGroupId());
        boolean heard = false;
        // Each event is parsed as a JSON object. Only events with a groupListener key hold a
        // JSON-array string of groups, and any whose groupId matches sets heard. Other events walk
        // an empty array, so they leave heard unchanged.
        for (Object event : events) {
            JsonObject json = JsonParser.parseString(event.toString()).getAsJsonObject();
            for (JsonElement group : json.has("groupListener") ? JsonParser.parseString(json.get("groupListener").getAsString()).getAsJsonArray() : new com.google.gson.JsonArray()) {
                heard |= groupId.equals(group.getAsJsonObject().get("groupId").getAsString());
            }
        }
        assertTrue(events.toString(), heard);
        assertFalse("no pinned message: the pin bar and its repeal stay hidden", chat.findViewById(R.id.wc_tv_repeal_pin).isShown());

        QqEmoticonsKeyBoard keyboard = chat.findViewById(R.id.ek_group_bar);
        keyboard.getEtChat().setText("hello team");
        keyboard.getBtnSend().performClick();
        // The relayed packet's dataContent is itself a JSON string. It is parsed again to read the
        // group id in t and the text through ChatActivityTest.decode.
        JsonObject relayed = ChatActivityTest.receiveMessage(bob);
        assertEquals(45, relayed.get("typeu").getAsInt());
        JsonObject body = JsonParser.parseString(relayed.get("dataContent").getAsString()).getAsJsonObject();
        assertEquals(groupId, body.get("t").getAsString());
        assertEquals("hello team", ChatActivityTest.decode(body));
        ChatActivityTest.typeEmoji(keyboard);
        keyboard.getBtnSend().performClick();
        // The emoji is U+1F600, written as its UTF-16 surrogate pair; the second message must
        // reach Bob decoded to exactly that character.
        assertEquals("\uD83D\uDE00", ChatActivityTest.decode(JsonParser.parseString(ChatActivityTest.receiveMessage(bob).get("dataContent").getAsString()).getAsJsonObject()));

        // bob's reply to the group, sent as the app sends one
        body.addProperty("f", "1002");
        // m carries the text as Base64 of its UTF-8 bytes, the same form decode read from Alice's
        // messages above. The rest of the sent body, including t, is reused as is.
        body.addProperty("m", Base64.getEncoder().encodeToString("hi all \uD83D\uDE00".getBytes(StandardCharsets.UTF_8)));
        ChatActivityTest.send(server, bob, 2, body.toString(), "0", 44);
        // The group manager's message list for this group is what the screen shows. Waiting until
        // its last entry is the reply keeps the screen assertion from running before the packet is
        // handled.
        ArrayListObservable<ChatMsgEntity> messages = AppConfig.getInstance().getImSession().getGroupManager().getOrLoadMessages(chat, groupId);
        idleUntil(() -> "hi all \uD83D\uDE00".equals(messages.get(messages.size() - 1).getText()));
        assertEquals("hi all \uD83D\uDE00", ChatActivityTest.lastShown(chat, R.id.wc_groupchat_multi_chatting_list_view));
        assertFalse("no order: its bar stays hidden", chat.findViewById(R.id.wc_groupchat_orderinfo_layout).isShown());
        // Idling the main looper lets pending layout finish before positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        View list = chat.findViewById(R.id.wc_groupchat_multi_chatting_list_view);
        int[] listAt = new int[2], barAt = new int[2];
        list.getLocationInWindow(listAt);
        keyboard.findViewById(R.id.wc_rl_keyboard_main).getLocationInWindow(barAt);
        // The list's bottom edge (window y plus height) must not pass the bar's top y. For
        // example, a list at y 200 with height 1500 ends at 1700, so the bar must sit at 1700 or
        // lower.
        assertTrue("the list ends above the input bar", listAt[1] + list.getHeight() <= barAt[1]);
        // Forcing the SDK status to DISCONNECT and idling the looper must make the net-failure row
        // carry the failure hint; the assertion needs AppUnderTest.text to return non-null for it.
        ClientCoreSDK.getInstance().setConnectStatus(ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the link's loss is told", AppUnderTest.text(chat.findViewById(R.id.wc_main_alarms_list_netFaildRL), context.getString(R.string.alarms_list_view_net_faild_hint)));
    }

    /**
     * The SDK's enterHumanServiceChat opens the customer-service group that the chat login
     * named; a text sent there reaches the service agent (user 1003), and the agent's reply shows.
     */
    @Test
    public void theServiceChatReachesTheAgentAndShowsHisReply() throws Exception {
        MainActivity main = ChatActivityTest.loginAlice(app);
        // The agent logs in as user 1003 on its own socket, which stop closes.
        agent = ChatActivityTest.loginIm(server, "1003");
        // enterHumanServiceChat returns the Intent instead of starting it. The test checks its
        // target class and group name, then starts it through AppUnderTest.
        Intent toService = WowChatSDKManager.getInstance(context).enterHumanServiceChat(main);
        assertEquals(GroupChatActivity.class.getName(), toService.getComponent().getClassName());
        assertEquals("Customer service", toService.getStringExtra("__gname__"));
        GroupChatActivity chat = (GroupChatActivity) AppUnderTest.start(toService);
        String groupId = toService.getStringExtra("__gid__");
        // the service team's size: alice, bob and the agent
        assertEquals("(3)", ((TextView) chat.findViewById(R.id.wc_navbar_main_title)).getText().toString());

        QqEmoticonsKeyBoard keyboard = chat.findViewById(R.id.ek_group_bar);
        keyboard.getEtChat().setText("my deposit has not arrived");
        keyboard.getBtnSend().performClick();
        JsonObject relayed = ChatActivityTest.receiveMessage(agent);
        assertEquals(45, relayed.get("typeu").getAsInt());
        JsonObject body = JsonParser.parseString(relayed.get("dataContent").getAsString()).getAsJsonObject();
        assertEquals(groupId, body.get("t").getAsString());
        assertEquals("my deposit has not arrived", ChatActivityTest.decode(body));

        body.addProperty("f", "1003");
        body.addProperty("m", Base64.getEncoder().encodeToString("we are looking into it".getBytes(StandardCharsets.UTF_8)));
        // Unlike Bob's sends, this overload names the sender id 1003 explicitly.
        ChatActivityTest.send(server, agent, "1003", 2, body.toString(), "0", 44);
        ArrayListObservable<ChatMsgEntity> messages = AppConfig.getInstance().getImSession().getGroupManager().getOrLoadMessages(chat, groupId);
        // The size check keeps get(size - 1) from running on an empty list while the group's
        // messages load.
        idleUntil(() -> messages.size() > 0 && "we are looking into it".equals(messages.get(messages.size() - 1).getText()));
        assertEquals("we are looking into it", ChatActivityTest.lastShown(chat, R.id.wc_groupchat_multi_chatting_list_view));
    }

    /** Bob writes in two of Alice's groups while neither chat is open: each notification opens its own group. */
    @Test
    public void eachGroupsNotificationOpensItsOwnChat() throws Exception {
        MainActivity main = ChatActivityTest.loginAlice(app);
        bob = ChatActivityTest.loginBob(server);
        createGroupWithBob(ChatActivityTest.communityPage(main));
        // Only the service intent's __gid__ is used, to tell the service group apart from the one
        // just made; the intent is never started.
        String service = WowChatSDKManager.getInstance(context).enterHumanServiceChat(main).getStringExtra("__gid__");
        Set<String> groups = new HashSet<>();
        // The group list is read again on each try. Ids build up in groups, the service id is
        // removed every time, and the wait ends once another group is there.
        idleUntil(() -> {
            for (GroupInfoBean group : WowChatSDKManager.getInstance(context).getGroupList()) {
                groups.add(group.getGroupId());
            }
            groups.remove(service);
            return !groups.isEmpty();
        });
        // With the service id removed, the id left is taken as the group just made.
        String made = groups.iterator().next();
        // Neither chat screen is open here, so both texts must raise notifications.
        ChatActivityTest.send(server, bob, 2, ChatActivityTest.groupText(service, "any news?"), "0", 44);
        ChatActivityTest.send(server, bob, 2, ChatActivityTest.groupText(made, "hello team"), "0", 44);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> opened = new HashSet<>();
        // Each notification's contentIntent is a PendingIntent whose saved Intent carries the
        // __gid__ of the group it opens. The set is cleared on each try, so it reflects only the
        // notifications present at that moment.
        idleUntil(() -> {
            opened.clear();
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                opened.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("__gid__"));
            }
            return opened.contains(service) && opened.contains(made);
        });
        assertTrue(opened.toString(), opened.contains(service) && opened.contains(made));
    }

    /**
     * The group's info screen on a group Alice made: the notice screen opens on a group without
     * a notice and sends its first one, then she renames the group (Bob is told), sets her nickname
     * in it, mutes it, removes Bob (he is told) and leaves.
     */
    @Test
    public void theInfoScreenOpensTheNoticeRenamesMutesAndLeaves() throws Exception {
        MainActivity main = ChatActivityTest.loginAlice(app);
        bob = ChatActivityTest.loginBob(server);
        createGroupWithBob(ChatActivityTest.communityPage(main));
        GroupChatActivity chat = ChatActivityTest.opened(main, GroupChatActivity.class);
        // The chat title bar's right button opens the group info screen.
        chat.getCustomeTitleBar().getRightGeneralButton().performClick();
        GroupInfoActivity info = ChatActivityTest.opened(chat, GroupInfoActivity.class);
        // Each listed row must be laid out with a non-empty title of non-zero width; only the
        // mute-tone row must also show its radio switch.
        for (int row : new int[] {R.id.wc_groupchat_info_radio_msg_tone, R.id.wc_groupchat_groupinfo_btn_clear_history, R.id.wc_groupchat_info_btn_group_qrcode,
                R.id.wc_groupchat_info_btn_manage_group, R.id.wc_groupchat_info_btn_modify_nickname}) {
            CommonItemView item = info.findViewById(row);
            assertTrue("each row shows its title in its line; the mute row is a switch", item.findViewById(R.id.wc_rl_common_item_view).getHeight() > 0 && item.getTitleView().length() > 0
                    && item.getTitleView().getWidth() > 0 && (row != R.id.wc_groupchat_info_radio_msg_tone || item.findViewById(R.id.wc_radio_common_item_btn).isShown()));
        }
        info.findViewById(R.id.wc_groupchat_info_btn_manage_group).performClick();
        // The manage screen is started for a result, so it is built by hand from the intent
        // Robolectric recorded.
        GroupManageActivity manage = Robolectric.buildActivity(GroupManageActivity.class, shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        assertTrue("the manage screen's transfer row says so", ((CommonItemView) manage.findViewById(R.id.wc_btn_transfer_group_owner)).getTitleView().length() > 0);

        ViewGroup noticeRow = info.findViewById(R.id.wc_groupchat_info_btn_group_notice);
        assertTrue("the notice row holds its title, notice and arrow", noticeRow.getHeight() > 0 && noticeRow.indexOfChild(info.findViewById(R.id.wc_groupchat_groupinfo_tv_notice)) >= 0
                && info.findViewById(R.id.wc_groupchat_info_notice_arrow).getWidth() > 0);
        noticeRow.performClick();
        Intent toNotice = shadowOf(info).getNextStartedActivityForResult().intent;
        GroupNoticeActivity notice = Robolectric.buildActivity(GroupNoticeActivity.class, toNotice).setup().get();
        // As first opened, from the group the info screen sent, the notice edit box is empty.
        assertEquals("", ((TextView) notice.findViewById(R.id.wc_edit_group_notice)).getText().toString());
        // the group as stored with no notice at all (null): she writes its first one, confirms, and
        // it is sent and the screen closes with it
        GroupEntity noNotice = (GroupEntity) toNotice.getSerializableExtra("__groupInfo__");
        // The serialized group gets a null notice and is put back under the same key, so the
        // second notice screen is built from a group with none.
        noNotice.setG_notice(null);
        notice = Robolectric.buildActivity(GroupNoticeActivity.class, toNotice.putExtra("__groupInfo__", noNotice)).setup().get();
        ((TextView) notice.findViewById(R.id.wc_edit_group_notice)).setText("Welcome");
        notice.getCustomeTitleBar().getRightGeneralButton().performClick();
        // Saving asks for confirmation; only the dialog's yes button sends the notice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idleUntil(notice::isFinishing);
        assertEquals("Welcome", shadowOf(notice).getResultIntent().getStringExtra("__currentGroupNotice__"));

        ViewGroup nameRow = info.findViewById(R.id.wc_groupchat_info_btn_modify_groupname);
        assertTrue("the name row holds its label, name and arrow", nameRow.getHeight() > 0 && nameRow.indexOfChild(info.findViewById(R.id.wc_groupchat_info_tv_group_name)) >= 0
                && info.findViewById(R.id.wc_groupchat_info_tv_group_name_hint).getWidth() > 0 && info.findViewById(R.id.wc_groupchat_info_groupname_arrow).getWidth() > 0);
        nameRow.performClick();
        Intent toRename = shadowOf(info).getNextStartedActivityForResult().intent;
        GroupModifyGroupNameActivity rename = Robolectric.buildActivity(GroupModifyGroupNameActivity.class, toRename).setup().get();
        ((TextView) rename.findViewById(R.id.wc_groupchat_modify_groupname_input_groupname)).setText("Traders");
        rename.getCustomeTitleBar().getRightGeneralButton().performClick();
        idleUntil(rename::isFinishing);
        // The two screens are built separately, so the rename's result intent is handed to info
        // with receiveResult; the name row then shows the new name.
        shadowOf(info).receiveResult(toRename, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertEquals("Traders", ((TextView) info.findViewById(R.id.wc_groupchat_info_tv_group_name)).getText().toString());
        JsonObject renamed = ChatActivityTest.receiveMessage(bob);
        // The rename reaches Bob as a packet with typeu 50.
        assertEquals(50, renamed.get("typeu").getAsInt());
        assertFalse("two members: no \"More members\" entry", info.findViewById(R.id.wc_groupchat_info_tv_more_people).isShown());

        info.findViewById(R.id.wc_groupchat_info_btn_modify_nickname).performClick();
        Intent toNickname = shadowOf(info).getNextStartedActivityForResult().intent;
        GroupModifyNickNameActivity nickname = Robolectric.buildActivity(GroupModifyNickNameActivity.class, toNickname).setup().get();
        ((TextView) nickname.findViewById(R.id.wc_groupchat_modify_nickname_input_nickname)).setText("Ali");
        nickname.getCustomeTitleBar().getRightGeneralButton().performClick();
        idleUntil(nickname::isFinishing);
        assertEquals("Ali", shadowOf(nickname).getResultIntent().getStringExtra("__currentNickNameInGroup__"));

        // The group id is read from the rename intent's __gid__ extra.
        String groupId = toRename.getStringExtra("__gid__");
        ((CommonItemView) info.findViewById(R.id.wc_groupchat_info_radio_msg_tone)).setRightRadioBtnChecked(true);
        idleUntil(() -> AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, groupId).isGroupMsgMute());
        assertTrue(AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, groupId).isGroupMsgMute());

        // the grid's last tile removes members: Bob, removed, is told (typeu 51)
        RecyclerView grid = laidOut(info.findViewById(R.id.wc_groupchat_info_grid_group_member));
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.wc_item_grid_group_member_iv_avator).performClick();
        GroupMemberActivity kick = Robolectric.buildActivity(GroupMemberActivity.class, shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView rows = kick.findViewById(R.id.wc_groupchat_groupmember_list_rv);
        // Only Bob can be removed here, so the wait is for exactly one row.
        idleUntil(() -> laidOut(rows).getChildCount() == 1);
        ViewGroup bobRow = rows.getChildAt(0).findViewById(R.id.wc_item_group_member_gotochatFL);
        assertTrue("Bob's row holds his name and checkbox", bobRow.getHeight() > 0 && bobRow.indexOfChild(rows.getChildAt(0).findViewById(R.id.wc_item_group_member_nicknameView)) >= 0);
        // Tapping Bob's row selects him; the title bar's right button then removes the selection.
        bobRow.performClick();
        kick.getCustomeTitleBar().getRightGeneralButton().performClick();
        idleUntil(kick::isFinishing);
        assertEquals(51, ChatActivityTest.receiveMessage(bob).get("typeu").getAsInt());

        // The dismiss button, once confirmed, must finish the info screen with result code 902.
        info.findViewById(R.id.wc_groupchat_info_invite_btn_dismiss).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idleUntil(info::isFinishing);
        assertEquals(902, shadowOf(info).getResultCode());
    }

    /** The owner hands a group she made to Bob (GroupMemberOperationTask, action 3): the page closes with Bob as the owner. */
    @Test
    public void theOwnerHandsTheGroupToBob() throws Exception {
        MainActivity main = ChatActivityTest.loginAlice(app);
        createGroupWithBob(ChatActivityTest.communityPage(main));
        GroupChatActivity chat = ChatActivityTest.opened(main, GroupChatActivity.class);
        GroupEntity group = AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, chat.getIntent().getStringExtra("__gid__"));
        // Bob is described only by uid and nickname; Bob's socket is not logged in for this test.
        GroupMemberEntity bobMember = new GroupMemberEntity();
        bobMember.setUser_uid("1002");
        bobMember.setNickname("bob");
        // The task runs with action 3 and a one-element list; its third constructor argument is
        // null.
        new GroupMemberOperationTask(chat, group, null).execute(3, new ArrayList<>(Collections.singletonList(bobMember)));
        idleUntil(chat::isFinishing);
        // The chat's result puts the updated group under __updatedGroupInfo__, and its owner uid
        // must now be Bob's 1002.
        assertEquals("1002", ((GroupEntity) shadowOf(chat).getResultIntent().getSerializableExtra("__updatedGroupInfo__")).getG_owner_user_uid());
    }

    /** A list laid out on a phone-sized screen, so its rows are there to tap. */
    static RecyclerView laidOut(RecyclerView list) {
        // Exact specs of 1080 by 1920 pixels give the list a fixed phone-sized area, so it creates
        // the rows that fit. layout places them from the origin, letting callers reach rows with
        // getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
