/*
 * Runs the app under test against its server, logs a user in, opens a 1:1 chat with friend 1002,
 * and taps the first cell of the chat's plus panel twice. The first tap comes while the online
 * user has no fund password and the second after that flag is set. The first tap must start no
 * activity and must show a popup. The second must start an activity whose route extra targets
 * RedPacket/Send with this friend's id. @Before builds AppUnderTest and takes its server; @After
 * logs out of the SDK, waits for DISCONNECT, logs out all users and stops the server.
 */
package com.garmevex.wowchat.logic.redpacket;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.chat_friend.ChatActivity;
import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.logic.pluginlist.MenuPlusBean;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.UserInfo;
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

import standin.server.StandinServer;

/**
 * The red packet cell of a 1:1 chat's "+" panel (opened from the app's start, whose MainActivity
 * gives the panel's cells their theme colour) hands the chat to the app's red packet module
 * (RedPacketBridge, handed to the SDK by MyApplication): a user without a fund password is asked
 * to set one; one with it gets the Flutter RedPacket/Send page for this friend.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketSendTest {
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

    @Test
    public void redPacketCellOpensTheSendPageOnceAFundPasswordIsSet() throws Exception {
        // Logs in on a plain Activity first; the chat is then opened from the app's start through
        // the ChatActivityTest helpers.
        TradeTabTest.login(Robolectric.buildActivity(Activity.class).setup().get(), server);
        ChatActivity chat = ChatActivityTest.openChat(ChatActivityTest.startApp(app), "1002", "bob");
        chat.findViewById(R.id.wc_view_keyboard_wowchat_btn_plug).performClick();
        // The plus button builds the panel asynchronously; plusMenu can return null until its grid
        // is in the window's view tree.
        idleUntil(() -> ChatActivityTest.plusMenu(chat.getWindow().getDecorView()) != null);
        GridView grid = ChatActivityTest.plusMenu(chat.getWindow().getDecorView());
        // The first cell's type must be 12, since this is the cell both taps target.
        assertEquals(12, ((MenuPlusBean) grid.getAdapter().getItem(0)).getType());

        grid.getAdapter().getView(0, null, grid).performClick();
        // With no fund password nothing is started, so getNextStartedActivity returns null;
        // instead a popup containing tv_lever_title is shown.
        assertNull(shadowOf(chat).getNextStartedActivity());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(com.zb.newapp.R.id.tv_lever_title));

        // The flag is set on the object copyUserInfo returns and written back with
        // updateLoginUser, so the next tap sees isHadSecurePassword as "1".
        UserInfo user = UserInfoDao.getInstance().copyUserInfo(UserInfoDao.getInstance().getOnlineUser());
        user.setIsHadSecurePassword("1");
        UserInfoDao.getInstance().updateLoginUser(user);
        // Same first cell, now with the flag set: this time an activity must be started.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        String route = page.getStringExtra("route");
        // The route is a path, then "?", then a JSON object with pageParams. The checks pin only
        // the prefix and the chaterId of 1002, not the other keys or their order. Passing route as
        // the message prints the whole route if a check fails.
        assertTrue(route, route.startsWith("RedPacket/Send?{\"pageParams\":{"));
        assertTrue(route, route.contains("\"chaterId\":\"1002\""));
    }
}
