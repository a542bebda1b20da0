package com.garmevex.wowchat.logic.chat_friend.vv;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.im.dto.MsgBody4Friend;
import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.service.FloatingVoiceService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.market.AppUnderTest;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.DatagramSocket;
import java.time.Duration;

import standin.server.StandinServer;

/**
 * A voice call between user 1001 (the app) and user 1002 (another chat client), whose
 * request, refusal and hang-up go through the IM server; the call shrinks into the floating bubble.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRealTimeActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private AppUnderTest app;
    private StandinServer server;
    private DatagramSocket bob;

    @Before
    public void start() throws Exception {
        app = new AppUnderTest();
        server = app.server;
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the device plays the ringing tone
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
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

    private static ActivityController<VoiceRealTimeActivity> startedCall(Activity host) throws InterruptedException {
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VoiceRealTimeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VoiceRealTimeActivity.class, intent).setup();
    }

    /** The host app's doVoiceCall rings the other user through the IM server; hanging up cancels it there. */
    @Test
    public void callRequestReachesTheOtherUserAndHangingUpCancelsIt() throws Exception {
        Activity host = ChatActivityTest.loginAlice(app);
        bob = ChatActivityTest.loginBob(server);
        WowChatSDKManager.getInstance(context).doVoiceCall(host, "1002");
        VoiceRealTimeActivity call = startedCall(host).get();
        for (int control : new int[] {R.id.wc_real_time_voice_request_out_mute, R.id.wc_real_time_voice_request_out_speaker, R.id.wc_btn_real_time_voice_request_out_end}) {
            assertTrue("the call's controls show", call.findViewById(control).getWidth() > 0 && call.findViewById(control).getHeight() > 0);
        }

        idleUntil(() -> VoiceRealTimeActivity.requestSent);
        JsonObject request = ChatActivityTest.receiveMessage(bob);
        assertEquals(31, request.get("typeu").getAsInt());
        JsonObject body = JsonParser.parseString(request.get("dataContent").getAsString()).getAsJsonObject();
        assertEquals("1001", body.get("f").getAsString());
        assertEquals(6, body.get("ty").getAsInt());

        call.findViewById(R.id.wc_btn_real_time_voice_request_out_end).performClick();
        assertTrue(call.isFinishing());
        JsonObject cancel = ChatActivityTest.receiveMessage(bob);
        assertEquals(32, cancel.get("typeu").getAsInt());
        assertEquals("1001", cancel.get("dataContent").getAsString());
    }

    /** The other user's call opens the incoming-call screen; accepted, it runs in the bubble; refused, the caller hears of it. */
    @Test
    public void incomingCallIsAcceptedShrinksIntoTheBubbleAndEnds() throws Exception {
        Activity host = ChatActivityTest.loginAlice(app);
        bob = ChatActivityTest.loginBob(server);
        String request = new Gson().toJson(MsgBody4Friend.constructFriendChatMsgBody("1002", "1001", "", 6));
        ChatActivityTest.send(server, bob, 2, request, "1001", 31);
        ActivityController<VoiceRealTimeActivity> screen = startedCall(host);
        VoiceRealTimeActivity call = screen.get();
        View answer = call.findViewById(R.id.wc_btn_real_time_voice_request_come_dialog_accept);
        assertTrue("answer and decline show, one under the other", answer.getHeight() > 0 && call.findViewById(R.id.wc_btn_real_time_voice_request_come_dialog_reject).getTop() >= answer.getBottom());

        call.findViewById(R.id.wc_btn_real_time_voice_request_come_dialog_accept).performClick();
        View ringing = call.findViewById(R.id.wc_animat_calling);
        idleUntil(() -> ringing.getVisibility() == View.GONE);
        assertFalse(call.findViewById(R.id.wc_btn_real_time_voice_request_come_dialog_accept).isEnabled());

        // a second into the call, it shrinks into the bubble
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowSettings.setCanDrawOverlays(true);
        // Robolectric hands bindService the binder registered here, as Android hands the one of the service's onBind
        FloatingVoiceService service = Robolectric.buildService(FloatingVoiceService.class).create().get();
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, FloatingVoiceService.class), service.new FloatingBinder());
        // the services the app's start bound are not this one
        shadowOf(context).clearStartedServices();
        call.findViewById(R.id.wc_iv_real_time_shrink).performClick();
        // moved to the back
        screen.pause().stop();
        Intent bound = shadowOf(context).getNextStartedService();
        assertEquals(FloatingVoiceService.class.getName(), bound.getComponent().getClassName());
        service.onBind(bound);
        assertTrue(FloatingVoiceService.floatingShown);
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        View bubble = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().stream()
                .filter(view -> view.findViewById(R.id.wc_tv_floating_voice_time) != null).findFirst().get();
        assertEquals("00:01", ((TextView) bubble.findViewById(R.id.wc_tv_floating_voice_time)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:02", ((TextView) bubble.findViewById(R.id.wc_tv_floating_voice_time)).getText().toString());
        // a tap brings the call's task to the front: the call screen comes back and the bubble goes
        bubble.performClick();
        screen.restart().resume();
        assertFalse(FloatingVoiceService.floatingShown);

        call.findViewById(R.id.wc_btn_real_time_voice_request_come_dialog_reject).performClick();
        assertTrue(call.isFinishing());
        JsonObject refused = ChatActivityTest.receiveMessage(bob);
        assertEquals(34, refused.get("typeu").getAsInt());
        assertEquals("1001", refused.get("dataContent").getAsString());
    }

    /** A call from a user who is not her friend (the service agent, 1003): refused, the caller hears of it. */
    @Test
    public void aCallFromANonFriendIsRefusedAndTheCallerHearsOfIt() throws Exception {
        Activity host = ChatActivityTest.loginAlice(app);
        bob = ChatActivityTest.loginIm(server, "1003");
        String request = new Gson().toJson(MsgBody4Friend.constructFriendChatMsgBody("1003", "1001", "", 6));
        ChatActivityTest.send(server, bob, "1003", 2, request, "1001", 31);
        VoiceRealTimeActivity call = startedCall(host).get();

        call.findViewById(R.id.wc_btn_real_time_voice_request_come_dialog_reject).performClick();
        JsonObject refused = ChatActivityTest.receiveMessage(bob);
        assertEquals(34, refused.get("typeu").getAsInt());
        assertEquals("1001", refused.get("dataContent").getAsString());
    }
}
