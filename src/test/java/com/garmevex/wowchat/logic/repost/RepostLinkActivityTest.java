/*
 * Logs Alice in through the app and bob in on his own UDP socket, then seeds one recent
 * conversation with 1002. It calls enterRepostLinkActivity with a link bean and drives the opened
 * RepostLinkActivity: it taps the first recent chat, confirms the dialog, and reads the message
 * the server relays to bob. The link's URL is recovered from two JSON layers: the relayed packet's
 * dataContent, then the decoded body. @After deletes the conversation first, then logs out, waits
 * for DISCONNECT, closes bob's socket, logs users out and stops the server.
 */
package com.garmevex.wowchat.logic.repost;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.market.AppUnderTest;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramSocket;

import standin.server.StandinServer;

/**
 * A link reposted as the app reposts it (WowChatSDKManager.enterRepostLinkActivity): picking a
 * recent chat and confirming sends the link card to that friend.
 */
@RunWith(RobolectricTestRunner.class)
public class RepostLinkActivityTest {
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
    public void linkGoesToTheChosenRecentChat() throws Exception {
        Activity host = ChatActivityTest.loginAlice(app);
        bob = ChatActivityTest.loginBob(server);
        // Seeds the recent-chat list so that position 0 of the picker is the conversation with
        // 1002; with an empty list, findViewHolderForAdapterPosition(0) would return null.
        AppConfig.getInstance().getImSession().getAlarmsProvider().addRecentMsg(context, new RosterElementEntity("1002", "bob"), "hi", 1);
        MsgPluginMBean link = new MsgPluginMBean();
        link.setUrl("https://www.exchange.example/news/1");
        WowChatSDKManager.getInstance(context).enterRepostLinkActivity(host, link);
        RepostLinkActivity repost = ChatActivityTest.opened(host, RepostLinkActivity.class);
        assertTrue("the friend and group pickers show their labels", repost.findViewById(R.id.wc_btn_select_friend_list).getHeight() > 0
                && repost.findViewById(R.id.wc_btn_select_group_list).getHeight() > 0);

        RecyclerView recent = repost.findViewById(R.id.wc_listview_recent_chat);
        // The RecyclerView binds view holders only during layout, so it is measured and laid out
        // by hand at 1080 by 1920 before position 0 is requested.
        recent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recent.layout(0, 0, 1080, 1920);
        recent.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the row opens a confirm dialog; its btn_yes sends the link card.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();

        // receiveMessage waits on bob's socket for the relayed packet; its dataContent field is
        // itself a JSON string and is parsed a second time.
        JsonObject relayed = ChatActivityTest.receiveMessage(bob);
        JsonObject body = JsonParser.parseString(relayed.get("dataContent").getAsString()).getAsJsonObject();
        // The body's "t" must be 1002, the chosen friend, and the decoded inner JSON must carry
        // the URL set on the bean unchanged.
        assertEquals("1002", body.get("t").getAsString());
        assertEquals("https://www.exchange.example/news/1", JsonParser.parseString(ChatActivityTest.decode(body)).getAsJsonObject().get("url").getAsString());
    }
}
