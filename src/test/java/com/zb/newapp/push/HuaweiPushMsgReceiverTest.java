package com.zb.newapp.push;

import static org.junit.Assert.assertEquals;

import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.util.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push SDK hands a new device token to the receiver of the started app, as HMS does. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPushMsgReceiverTest {

    @Test
    public void newTokenIsKeptForChatAndPushRegistrationButNullIsNot() throws Exception {
        AppUnderTest app = new AppUnderTest();
        try {
            app.launch();
            HuaweiPushMsgReceiver receiver = new HuaweiPushMsgReceiver();
            receiver.onNewToken("NULL");
            assertEquals("", SettingsManager.getInstance().getString("KEY_HUAWEI_PUSH_TOKEN", ""));
            receiver.onNewToken("hms-token-1");
            assertEquals("hms-token-1", SettingsManager.getInstance().getString("KEY_HUAWEI_PUSH_TOKEN", ""));
            // the main screen's answer to the push message and the chat SDK's registration of the device go out before the server stops
            AppUnderTest.run(3);
        } finally {
            app.server.stop();
        }
    }
}
