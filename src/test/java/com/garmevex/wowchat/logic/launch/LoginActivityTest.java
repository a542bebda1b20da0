/*
 * Drives LoginActivity end to end against a StandinServer loaded from a JSON data file. The user
 * asks for a code for a phone number, a wrong code is rejected, and the real code then connects
 * ClientCoreSDK and closes the screen. Each network step runs asynchronously, so idleUntil polls
 * until the server or the screen shows the expected state before any assert. The finally block
 * logs out and waits for DISCONNECT before stopping the server, so the ClientCoreSDK singleton is
 * not left connected for later tests.
 */
package com.garmevex.wowchat.logic.launch;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.server.LocalSettings;
import standin.server.StandinServer;

/**
 * The SDK's own login screen logs a user in with a code sent to the phone: the chat server
 * checks the code, names its IM server, and the IM login that follows closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void codeSentToThePhoneLogsTheUserIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinServer server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        try {
            LocalSettings.pointAppAt(context, server);
            // Granted before the activity is built, because setup() runs it through creation and
            // resume at once.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertTrue("the phone field takes typing", screen.findViewById(R.id.wc_login_et_form_uid).onCheckIsTextEditor());
            // A non-zero height and a non-empty text show that the layout gave the terms links
            // room and filled them.
            assertTrue("the terms links show", screen.findViewById(R.id.wc_login_tv_user_protocal).getHeight() > 0 && ((TextView) screen.findViewById(R.id.wc_login_tv_private_protocal)).length() > 0);
            assertTrue("the send-code tap shows", screen.findViewById(R.id.wc_login_tv_send_code).getWidth() > 0 && screen.findViewById(R.id.wc_login_tv_send_code).getHeight() > 0);
            ((TextView) screen.findViewById(R.id.wc_login_et_form_uid)).setText("13800000001");
            screen.findViewById(R.id.wc_login_tv_send_code).performClick();
            // The send-code tap reaches the server asynchronously; sentCode stays null until the
            // server has issued a code for that number.
            idleUntil(() -> server.sentCode("13800000001") != null);

            EditText code = screen.findViewById(R.id.wc_login_et_form_password);
            // Picks a code that cannot match the one sent: 000001 if the sent code is 000000,
            // otherwise 000000.
            code.setText("000000".equals(server.sentCode("13800000001")) ? "000001" : "000000");
            // IME_ACTION_DONE on the code field submits the login, as the keyboard's done key
            // would.
            code.onEditorAction(EditorInfo.IME_ACTION_DONE);
            // a wrong code leaves the user out, and the code may be sent again at once
            idleUntil(() -> screen.findViewById(R.id.wc_login_tv_send_code).isEnabled());
            // After the rejection the send-code view is enabled again, the activity is still open,
            // and the IM connection is not up.
            assertTrue(screen.findViewById(R.id.wc_login_tv_send_code).isEnabled() && !screen.isFinishing()
                    && ClientCoreSDK.getInstance().getConnectStatus() != ClientCoreSDK.CONNECT_STATUS.CONNECTED);

            code.setText(server.sentCode("13800000001"));
            code.onEditorAction(EditorInfo.IME_ACTION_DONE);
            // Success shows as the activity finishing; by then the IM login must be CONNECTED and
            // the session's local user uid must be 1001, the uid the test expects for this number.
            idleUntil(screen::isFinishing);
            assertTrue(screen.isFinishing());
            assertEquals(ClientCoreSDK.CONNECT_STATUS.CONNECTED, ClientCoreSDK.getInstance().getConnectStatus());
            assertEquals("1001", AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid());
        } finally {
            WowChatSDKManager.getInstance(context).logoutWowChat();
            idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
            server.stop();
        }
    }
}
