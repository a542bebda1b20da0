package com.zb.newapp.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zb.newapp.util.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.server.LocalSettings;
import standin.server.StandinServer;

/** V3: the push SDK hands a new device token to the app's receiver, as HMS does. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPushMsgReceiverTest {

    @Test
    public void newTokenIsKeptForChatAndPushRegistrationButNullIsNot() throws Exception {
        StandinServer server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        try {
            LocalSettings.pointAppAt(RuntimeEnvironment.getApplication(), server);
            HuaweiPushMsgReceiver receiver = new HuaweiPushMsgReceiver();
            receiver.onNewToken("NULL");
            assertEquals("", SettingsManager.getInstance().getString("KEY_HUAWEI_PUSH_TOKEN", ""));
            receiver.onNewToken("hms-token-1");
            assertEquals("hms-token-1", SettingsManager.getInstance().getString("KEY_HUAWEI_PUSH_TOKEN", ""));
            // the chat SDK's registration of the device goes out before the server stops
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
        }
    }
}
