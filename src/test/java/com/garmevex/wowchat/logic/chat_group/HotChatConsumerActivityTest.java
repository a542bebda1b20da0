/*
 * Robolectric tests of the hot-chat screens tied to a coin holding. They cover joining with a
 * holding below and above the chat's least, the owner's permission and least-holding screens, the
 * manage screen's manager, removal and transfer actions, and the owner's delete, pin, ban and
 * disband moves as Bob's socket sees them. start gives each test a fresh AppUnderTest and its
 * server. stop logs out of the SDK, waits for DISCONNECT, clears stored logins and stops the
 * server. Screens started for results are built by hand from the intents Robolectric records, and
 * their results are handed back with receiveResult, so each step runs in the order a user would
 * tap.
 */
package com.garmevex.wowchat.logic.chat_group;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.bean.CurrencyHotChatBean;
import com.garmevex.wowchat.util.ActivityIntents;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.widget.CommonItemView;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.DnsIpManager;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.AppDnsIpResult;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.share.ShareHotChatActivity;
import com.zb.newapp.plugin.wowchat.CurrencyHotChatLookup;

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
import java.util.ArrayList;

import standin.server.StandinServer;

/**
 * The BTC holders' hot chat, found through the list the server-address lookup fetches and
 * opened as the k-line screen opens it (enterHotChatByGroupId with the user's holding): shared,
 * then a holding below the chat's least is sent to buy the coin, and one above it joins. The owner's
 * settings and actions in a hot chat.
 */
@RunWith(RobolectricTestRunner.class)
public class HotChatConsumerActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppUnderTest app;
    private StandinServer server;

    @Before
    public void start() throws Exception {
        app = new AppUnderTest();
        server = app.server;
    }

    @After
    public void stop() throws Exception {
        WowChatSDKManager.getInstance(context).logoutWowChat();
        idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
        UserInfoDao.getInstance().logoutAll();
        server.stop();
    }

    /**
     * The SDK starts the consumer screen with the given holding string. The wait for the join text
     * on the join/leave button makes callers click it only after the screen has settled on
     * joining.
     */
    private HotChatConsumerActivity open(Activity host, String groupId, String holding) throws Exception {
        WowChatSDKManager.getInstance(context).enterHotChatByGroupId(host, groupId, holding);
        HotChatConsumerActivity screen = ChatActivityTest.opened(host, HotChatConsumerActivity.class);
        TextView join = screen.findViewById(R.id.wc_topicchat_consumer_info_btn_invite_leave);
        idleUntil(() -> join.getText().toString().equals(screen.getString(R.string.wc_str_hotchat_join_topic)));
        return screen;
    }

    @Test
    public void aHoldingBelowTheLeastIsSentToBuyAndOneAboveJoins() throws Exception {
        // the server-address lookup's reply names the chat server (MainActivity.openServerUrl → MarketApi)
        DnsIpManager.saveDnsResult(new Gson().fromJson("{\"Status\":200,\"DNS\":[{\"Name\":\"csshttps\",\"Value\":\""
                + server.lines().get("csshttps") + "\"}]}", AppDnsIpResult.class));
        // The hot-chat list in MyApplication is waited for because getGroupIdByCurrency reads it
        // to find the BTC chat.
        idleUntil(() -> MyApplication.getInstance().hotChatList != null);
        String groupId = CurrencyHotChatLookup.getGroupIdByCurrency("BTC");
        Activity host = ChatActivityTest.loginAlice(app);

        // A holding of 2 is used first; the gate text later shows the chat's least as 5.
        HotChatConsumerActivity screen = open(host, groupId, "2");
        assertEquals("BTC holders", ((TextView) screen.findViewById(R.id.wc_hotchat_consumer_info_tv_group_name)).getText().toString());
        ViewGroup noticeRow = screen.findViewById(R.id.wc_topicchat_consumer_info_btn_group_notice);
        assertTrue("the notice row holds its title and notice", noticeRow.getHeight() > 0 && noticeRow.indexOfChild(screen.findViewById(R.id.wc_hotchat_consumer_info_tv_notice)) >= 0);
        // The right navbar button shares the chat: it starts ShareHotChatActivity with the group
        // id inside the __bundle__ bundle.
        screen.findViewById(R.id.wc_navbar_right_btn).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareHotChatActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(groupId, share.getBundleExtra("__bundle__").getString("__groupId__"));

        // Joining with 2 against a least of 5 shows a dialog. Its yes button starts MainActivity
        // and finishes the consumer screen.
        screen.findViewById(R.id.wc_topicchat_consumer_info_btn_invite_leave).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_content) != null);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("Hold at least 5 BTC to join this chat", ((TextView) gate.findViewById(R.id.txt_content)).getText().toString());
        gate.findViewById(R.id.btn_yes).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A holding of 6 is at least 5, so the same tap starts the group chat instead, and the
        // chat becomes the first entry of the topic list.
        screen = open(host, groupId, "6");
        screen.findViewById(R.id.wc_topicchat_consumer_info_btn_invite_leave).performClick();
        // A separate final variable holds the new screen, because screen is reassigned and a
        // lambda can only capture an effectively final local.
        HotChatConsumerActivity joining = screen;
        idleUntil(() -> shadowOf(joining).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(groupId, WowChatSDKManager.getInstance(context).getTopicList().get(0).getGroupId());

        // now a member, her chat's info is the consumer screen with "Clear chat history"
        GroupChatActivity joined = (GroupChatActivity) AppUnderTest.start(chat);
        joined.getCustomeTitleBar().getRightGeneralButton().performClick();
        HotChatConsumerActivity member = ChatActivityTest.opened(joined, HotChatConsumerActivity.class);
        assertTrue("the clear-history button leaves room for the leave button", member.findViewById(R.id.wc_topicchat_consumer_info_btn_clear_history).isShown()
                && member.findViewById(R.id.wc_topicchat_consumer_info_btn_invite_leave).getHeight() > 0);
    }

    /** The chat's owner lowers its least holding: chat → info → permissions → holding. */
    @Test
    public void theOwnerSetsTheLeastHolding() throws Exception {
        // Bob logs in as the app's user here, as the owner the test's steps need.
        Activity host = ChatActivityTest.loginAs(app, "1002", "bob");
        ArrayList<Object> list = new ArrayList<>();
        // The callback's data is cast to a list and appended. The test waits until it is non-empty
        // and takes the first chat.
        WowChatSDKManager.getInstance(context).requestCurrencyHotChatList(context, (ok, data) -> list.addAll((ArrayList<?>) data));
        idleUntil(() -> !list.isEmpty());
        String groupId = ((CurrencyHotChatBean) list.get(0)).getGroupId();

        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                ActivityIntents.createGroupChatIntentWithType(host, groupId, "BTC holders", "5")).setup().get();
        chat.getCustomeTitleBar().getRightGeneralButton().performClick();
        // The info screen starts asynchronously, so the test waits for a recorded intent before
        // building HotChatInfoActivity from it.
        idleUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Activity info = Robolectric.buildActivity(HotChatInfoActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertTrue("the clear-history button leaves room for the rows below it", info.findViewById(R.id.wc_topicchat_info_btn_group_permission).getHeight() > 0);
        ViewGroup nameRow = info.findViewById(R.id.wc_hotchat_info_rl_name);
        assertTrue("the name row holds its label, name and arrow", nameRow.getHeight() > 0 && nameRow.indexOfChild(info.findViewById(R.id.wc_hotchat_info_tv_group_name)) >= 0
                && info.findViewById(R.id.wc_groupchat_info_tv_group_name_hint).getWidth() > 0);
        ViewGroup noticeRow = info.findViewById(R.id.wc_hotchat_info_btn_group_notice);
        assertTrue("the notice row holds its title and notice", noticeRow.getHeight() > 0 && noticeRow.indexOfChild(info.findViewById(R.id.wc_groupchat_groupinfo_tv_notice)) >= 0);
        assertTrue("the permission and manage rows say what they open", ((CommonItemView) info.findViewById(R.id.wc_topicchat_info_btn_group_permission)).getTitleView().length() > 0
                && ((CommonItemView) info.findViewById(R.id.wc_topicchat_info_btn_manage_group)).getTitleView().length() > 0);
        RecyclerView managers = info.findViewById(R.id.wc_topicchat_info_grid_group_manager);
        // The manager grid is laid out on each try until it has at least one tile, the owner's.
        idleUntil(() -> GroupChatActivityTest.laidOut(managers).getChildCount() > 0);
        assertTrue("the owner's tile shows an avatar", managers.getChildAt(0).findViewById(R.id.wc_item_grid_group_member_iv_avator).getWidth() > 0);
        info.findViewById(R.id.wc_topicchat_info_btn_group_permission).performClick();
        Activity permission = Robolectric.buildActivity(HotChatPermissionActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        CommonItemView least = permission.findViewById(R.id.wc_civ_hotchat_add_speak_permission);
        TextView shown = least.findViewById(R.id.wc_tv_common_item_content);
        // The holding row's content reads 5 btc once the permission screen shows the chat's
        // current least.
        idleUntil(() -> "5 btc".contentEquals(shown.getText()));
        assertEquals("5 btc", shown.getText().toString());
        CommonItemView muteAll = permission.findViewById(R.id.wc_civ_topicchat_banned_speak);
        assertTrue("the mute-all row is a titled switch; the holding row shows its title and arrow", muteAll.getTitleView().length() > 0 && muteAll.findViewById(R.id.wc_radio_common_item_btn).isShown()
                && least.getTitleView().length() > 0 && least.findViewById(R.id.wc_iv_common_item_arrow).getWidth() > 0);
        least.performClick();
        Activity holdSet = Robolectric.buildActivity(HotChatHoldSetActivity.class, shadowOf(permission).getNextStartedActivity()).setup().get();
        ((TextView) holdSet.findViewById(R.id.wc_civ_hotchat_hold_amount)).setText("1");
        holdSet.findViewById(R.id.wc_hotchat_save).performClick();
        idleUntil(holdSet::isFinishing);
        assertEquals("1", shadowOf(holdSet).getResultIntent().getStringExtra("__currentHoldMinCount__"));

        // The list is cleared and fetched again, so the minCount read back must be the 1 just
        // saved on the server.
        list.clear();
        WowChatSDKManager.getInstance(context).requestCurrencyHotChatList(context, (ok, data) -> list.addAll((ArrayList<?>) data));
        idleUntil(() -> !list.isEmpty());
        assertEquals("1", ((CurrencyHotChatBean) list.get(0)).getMinCount());
    }

    /**
     * The owner, on the chat's manage screen, makes a member who joined a manager (found by name),
     * takes the role back (what a long press on her row asks), removes another member found by the
     * same search, makes her one again and hands her the chat.
     */
    @Test
    public void theOwnerMakesAManagerRemovesHerAndHandsHerTheChat() throws Exception {
        // Alice logs in first, only so the hot-chat list can be fetched and members added as her.
        ChatActivityTest.loginAlice(app);
        ArrayList<Object> list = new ArrayList<>();
        WowChatSDKManager.getInstance(context).requestCurrencyHotChatList(context, (ok, data) -> list.addAll((ArrayList<?>) data));
        idleUntil(() -> !list.isEmpty());
        String groupId = ((CurrencyHotChatBean) list.get(0)).getGroupId();
        // Each row is group id, user id and name: Alice (1001) and the service user (1003). Adding
        // both as members gives the search later two people to find.
        ArrayList<String[]> alice = new ArrayList<>();
        alice.add(new String[] {groupId, "1001", "alice"});
        alice.add(new String[] {groupId, "1003", "service"});
        ServerApi.addGroupMembers("1001", "alice", groupId, alice, "6");
        // Alice logs out, and the test waits for DISCONNECT before Bob logs in as the chat's
        // owner.
        WowChatSDKManager.getInstance(context).logoutWowChat();
        idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
        Activity host = ChatActivityTest.loginAs(app, "1002", "bob");

        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                ActivityIntents.createGroupChatIntentWithType(host, groupId, "BTC holders", "5")).setup().get();
        chat.getCustomeTitleBar().getRightGeneralButton().performClick();
        idleUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Activity info = Robolectric.buildActivity(HotChatInfoActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.wc_topicchat_info_btn_manage_group).performClick();
        HotChatManageActivity manage = Robolectric.buildActivity(HotChatManageActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        RecyclerView managers = manage.findViewById(R.id.wc_topicchat_manage_rv_managers);
        // At first only the owner is listed as a manager.
        idleUntil(() -> managers.getAdapter().getItemCount() == 1);
        // a later answer that holds no list leaves the list held and shown as it was
        manage.onDataLoaded("null");
        for (int row : new int[] {R.id.wc_topicchat_manage_tv_manager_add, R.id.wc_topicchat_manage_tv_transfer_creator, R.id.wc_hotchat_manage_civ_bigshot_add}) {
            assertTrue("the add-admin, transfer and add-VIP rows say what they do", ((CommonItemView) manage.findViewById(row)).getTitleView().length() > 0);
        }
        assertTrue("the owner's row says Owner", GroupChatActivityTest.laidOut(managers).getChildAt(0).findViewById(R.id.wc_item_grid_group_member_tv_owner_name).getWidth() > 0);
        // Making Alice a manager raises the manager list to two.
        makeAliceManager(manage);
        assertEquals(2, managers.getAdapter().getItemCount());

        // confirmRemoveMember is called directly with 3 and the second member, Alice. Yes confirms
        // it, and the list drops back to the owner alone.
        manage.confirmRemoveMember(3, manage.memberList.get(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idleUntil(() -> managers.getAdapter().getItemCount() == 1);
        assertEquals(1, managers.getAdapter().getItemCount());

        // a search finds Alice and the service user; the latter, removed from the chat from his
        // info, leaves the results and Alice stays
        manage.findViewById(R.id.wc_topicchat_manage_tv_manager_add).performClick();
        HotChatSearchIDActivity search = Robolectric.buildActivity(HotChatSearchIDActivity.class, shadowOf(manage).getNextStartedActivityForResult().intent).setup().get();
        ((TextView) search.findViewById(R.id.wc_topicchat_search_id_et_nickname)).setText("e");
        // The text e matches both alice and service, so two result rows are awaited; the second is
        // the service user's.
        search.findViewById(R.id.wc_topicchat_search_id_iv_search).performClick();
        RecyclerView found = search.findViewById(R.id.wc_topicchat_search_rv_members);
        idleUntil(() -> found.getChildCount() == 2);
        found.getChildAt(1).findViewById(R.id.wc_topic_item_rl).performClick();
        Intent toService = shadowOf(search).getNextStartedActivityForResult().intent;
        MemberInfoActivity service = Robolectric.buildActivity(MemberInfoActivity.class, toService).setup().get();
        service.findViewById(R.id.wc_member_info_group_dismiss).performClick();
        idleUntil(service::isFinishing);
        // Handing the member screen's result back must drop the removed service user from the
        // results, leaving one.
        shadowOf(search).receiveResult(toService, Activity.RESULT_OK, shadowOf(service).getResultIntent());
        assertEquals(1, found.getAdapter().getItemCount());

        // Alice was removed as a manager above, so she is made one again before the transfer.
        makeAliceManager(manage);
        manage.findViewById(R.id.wc_topicchat_manage_tv_transfer_creator).performClick();
        Intent toTransfer = shadowOf(manage).getNextStartedActivityForResult().intent;
        HotChatTransferActivity transfer = Robolectric.buildActivity(HotChatTransferActivity.class, toTransfer).setup().get();
        RecyclerView candidates = transfer.findViewById(R.id.wc_groupchat_groupmember_list_rv);
        // The wait ends once the last candidate row is present and holds its tap target; that row
        // is then selected.
        idleUntil(() -> candidates.getChildCount() > 0 && candidates.getChildAt(candidates.getChildCount() - 1).findViewById(R.id.wc_item_group_member_gotochatFL) != null);
        candidates.getChildAt(candidates.getChildCount() - 1).findViewById(R.id.wc_item_group_member_gotochatFL).performClick();
        transfer.getCustomeTitleBar().getRightGeneralButton().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idleUntil(transfer::isFinishing);
        // Handing the transfer's result back finishes manage. Its result names Alice (1001) as the
        // new owner.
        shadowOf(manage).receiveResult(toTransfer, Activity.RESULT_OK, shadowOf(transfer).getResultIntent());
        assertTrue(manage.isFinishing());
        assertEquals("1001", ((GroupEntity) shadowOf(manage).getResultIntent().getSerializableExtra("__updatedGroupInfo__")).getG_owner_user_uid());
    }

    /**
     * Alice owns the ETH holders' chat, which Bob joined: she enters it as the k-line screen
     * opens it (with her holding, sent on: updateCurrencyInfo); from the chat screen she deletes his
     * message, pins the next, bans him from speaking (his next message is refused) and disbands the
     * chat; his client is told of each.
     */
    @Test
    public void theOwnerDeletesPinsBansAndDisbands() throws Exception {
        MainActivity main = ChatActivityTest.loginAlice(app);
        // Bob's socket is local here and closed at the end of this test; the field-free class has
        // no shared socket for stop to close.
        DatagramSocket bob = ChatActivityTest.loginBob(server);
        ArrayList<Object> list = new ArrayList<>();
        WowChatSDKManager.getInstance(context).requestCurrencyHotChatList(context, (ok, data) -> list.addAll((ArrayList<?>) data));
        idleUntil(() -> !list.isEmpty());
        // This test uses the second chat of the list, index 1.
        String groupId = ((CurrencyHotChatBean) list.get(1)).getGroupId();
        // Bob's client makes a call naming the group, himself as a member and currencyAmount 5.
        // Waiting until the group is in Alice's store shows the call went through.
        ChatActivityTest.bobCalls(server, 1017, 8, "{\"g_id\":\"" + groupId + "\",\"members\":[[\"" + groupId + "\",\"1002\",\"bob\"]],\"currencyAmount\":\"5\"}");
        idleUntil(() -> AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, groupId) != null);
        // Alice enters with a holding of 10, as the k-line screen would pass it.
        WowChatSDKManager.getInstance(context).enterHotChatByGroupId(main, groupId, "10");
        GroupChatActivity chat = ChatActivityTest.opened(main, GroupChatActivity.class);
        ArrayListObservable<ChatMsgEntity> messages = AppConfig.getInstance().getImSession().getGroupManager().getOrLoadMessages(chat, groupId);
        ListView rows = chat.findViewById(R.id.wc_groupchat_multi_chatting_list_view);

        // The fingerprint of Bob's spam identifies it in the delete packet and in the list
        // afterwards.
        String spam = bobSays(bob, groupId, "buy my coin", messages);
        longPressLast(rows).findViewById(R.id.wc_popup_group_delete_view).performClick();
        JsonObject deleted = ChatActivityTest.receiveMessage(bob);
        // The packet Bob receives after the delete carries typeu 58, and its dataContent contains
        // the deleted message's fingerprint.
        assertEquals(58, deleted.get("typeu").getAsInt());
        assertTrue(deleted.get("dataContent").getAsString().contains(spam));
        // The wait ends when the list is empty or its last entry is no longer the spam.
        idleUntil(() -> messages.size() == 0 || !spam.equals(messages.get(messages.size() - 1).getFingerPrintOfProtocal()));

        bobSays(bob, groupId, "read the rules", messages);
        longPressLast(rows).findViewById(R.id.wc_popup_pin_view).performClick();
        // Pinning reaches Bob as typeu 61, and the pin bar's description shows the pinned text.
        assertEquals(61, ChatActivityTest.receiveMessage(bob).get("typeu").getAsInt());
        TextView pinned = chat.findViewById(R.id.wc_tv_pin_desc);
        idleUntil(() -> "read the rules".contentEquals(pinned.getText()));
        assertEquals("read the rules", pinned.getText().toString());

        // Tapping the avatar of the last row, Bob's message, opens his member info.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.wc_iv_userhead).performClick();
        MemberInfoActivity member = ChatActivityTest.opened(chat, MemberInfoActivity.class);
        assertTrue("his avatar, name and send button show", member.findViewById(R.id.wc_member_info_avatarView).getHeight() > 0
                && member.findViewById(R.id.wc_member_info_tv_remarkname).getHeight() > 0 && member.findViewById(R.id.wc_member_info_btn_addfriend).getHeight() > 0);
        member.findViewById(R.id.wc_member_info_group_ban).performClick();
        // The ban button opens a popup window; its one-hour option is waited on until it is laid
        // out.
        View oneHour = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wc_ban_select_tv_1_hour);
        idleUntil(() -> oneHour.getHeight() > 0);
        assertTrue("the ban menu's options show their lengths", oneHour.getHeight() > 0 && "Mute for 1 h".contentEquals(((TextView) oneHour.findViewById(R.id.wc_tv_match_content)).getText()));
        oneHour.performClick();
        TextView ban = member.findViewById(R.id.wc_member_info_group_ban);
        // Once the ban applies, the ban button's text turns to the cancel-ban string.
        idleUntil(() -> member.getString(R.string.wc_str_hot_cancle_banned).contentEquals(ban.getText()));
        assertEquals(member.getString(R.string.wc_str_hot_cancle_banned), ban.getText().toString());
        // Bob receives a typeu 48 packet for the ban. His next message is answered with typeu 6
        // instead of being relayed.
        assertEquals(48, ChatActivityTest.receiveMessage(bob).get("typeu").getAsInt());
        ChatActivityTest.send(server, bob, 2, ChatActivityTest.groupText(groupId, "let me speak"), "0", 44);
        assertEquals(6, ChatActivityTest.receiveMessage(bob).get("typeu").getAsInt());

        chat.getCustomeTitleBar().getRightGeneralButton().performClick();
        HotChatInfoActivity info = ChatActivityTest.opened(chat, HotChatInfoActivity.class);
        // Disbanding, confirmed, finishes info with result code 902, and Bob receives typeu 46.
        info.findViewById(R.id.wc_topicchat_info_invite_btn_dismiss).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idleUntil(info::isFinishing);
        assertEquals(902, shadowOf(info).getResultCode());
        assertEquals(46, ChatActivityTest.receiveMessage(bob).get("typeu").getAsInt());
        bob.close();
    }

    /** A text of Bob's client to the group; returns its fingerprint once it shows on the screen. */
    private String bobSays(DatagramSocket bob, String groupId, String text, ArrayListObservable<ChatMsgEntity> messages) throws Exception {
        // Sends Bob's text to the group, then waits until the screen's last message has that text,
        // so the fingerprint returned belongs to it.
        ChatActivityTest.send(server, bob, 2, ChatActivityTest.groupText(groupId, text), "0", 44);
        idleUntil(() -> messages.size() > 0 && text.equals(messages.get(messages.size() - 1).getText()));
        return messages.get(messages.size() - 1).getFingerPrintOfProtocal();
    }

    /** Long-presses the last row of the chat list; the message menu it opens. */
    private static View longPressLast(ListView rows) {
        // populateItems makes the ListView create its rows, so the last child is the newest
        // message; its long press opens the menu popup.
        shadowOf(rows).populateItems();
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.wc_tv_chatcontent_main_layout).performLongClick();
        // The latest popup window is taken to be the one the long press just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Manage → add a manager → search "ali" → her info → "make manager" → back. */
    private static void makeAliceManager(HotChatManageActivity manage) throws Exception {
        // The manager-add row opens the search for a result, so the search is built by hand from
        // the recorded intent.
        manage.findViewById(R.id.wc_topicchat_manage_tv_manager_add).performClick();
        Intent toSearch = shadowOf(manage).getNextStartedActivityForResult().intent;
        HotChatSearchIDActivity search = Robolectric.buildActivity(HotChatSearchIDActivity.class, toSearch).setup().get();
        ((TextView) search.findViewById(R.id.wc_topicchat_search_id_et_nickname)).setText("ali");
        search.findViewById(R.id.wc_topicchat_search_id_iv_search).performClick();
        RecyclerView found = search.findViewById(R.id.wc_topicchat_search_rv_members);
        // The text ali matches only Alice, so exactly one row is awaited.
        idleUntil(() -> found.getChildCount() == 1);
        View aliceRow = found.getChildAt(0).findViewById(R.id.wc_topic_item_rl);
        assertTrue("her row holds her avatar and name", aliceRow.getHeight() > 0 && found.getChildAt(0).findViewById(R.id.wc_item_grid_group_member_iv_avator).getWidth() > 0
                && ((ViewGroup) aliceRow).indexOfChild(found.getChildAt(0).findViewById(R.id.wc_item_grid_group_member_tv_name)) >= 0);
        aliceRow.performClick();
        Intent toInfo = shadowOf(search).getNextStartedActivityForResult().intent;
        MemberInfoActivity member = Robolectric.buildActivity(MemberInfoActivity.class, toInfo).setup().get();
        // On this member screen, the add-friend button is the one that makes her a manager; the
        // screen then finishes with a result.
        member.findViewById(R.id.wc_member_info_btn_addfriend).performClick();
        idleUntil(member::isFinishing);
        // The member's result goes back to the search, and the search's back button then closes
        // it. Handing its result to manage updates the manager list.
        shadowOf(search).receiveResult(toInfo, Activity.RESULT_OK, shadowOf(member).getResultIntent());
        search.findViewById(R.id.wc_navbar_iv_title_back).performClick();
        shadowOf(manage).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }
}
