package com.zb.newapp.module.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.util.NavigationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginOrPayActivityTest {

    /**
     * A scanned web-login code, opened with its own start method over the app of a
     * signed-in user (nothing in the app calls it), fetches the user's open id and submits it;
     * confirming the login is accepted by the server and closes the page.
     */
    @Test
    public void scanLoginIsConfirmed() throws Exception {
        AppUnderTest app = new AppUnderTest();
        try {
            MainActivity main = ChatActivityTest.loginAlice(app);
            Bundle bundle = new Bundle();
            bundle.putString("content", "https://www.exchange.example/qrlogin?qrcode=7f3a9c");
            NavigationHelper.startLoginOrPayActivity(main, bundle);
            LoginOrPayActivity page = ChatActivityTest.opened(main, LoginOrPayActivity.class);
            AppUnderTest.run(3);
            assertFalse("the signed-in user's coin list belongs to the other state", page.findViewById(R.id.listview).isShown());
            page.findViewById(R.id.bnt_home_qrdl).performClick();
            AppUnderTest.run(3);

            assertTrue(page.isFinishing());
        } finally {
            WowChatSDKManager.getInstance(app.app).logoutWowChat();
            AppUnderTest.run(1);
            UserInfoDao.getInstance().logoutAll();
            app.server.stop();
        }
    }

    /** A scanned web link with the web-login markers but no query part opens as a plain scanned code. */
    @Test
    public void webLinkWithoutQueryShowsTheCode() throws Exception {
        AppUnderTest app = new AppUnderTest();
        try {
            Activity main = app.launch();
            Bundle bundle = new Bundle();
            bundle.putString("content", "https://www.exchange.example/login#t=wap&s=7f3a9c");
            NavigationHelper.startLoginOrPayActivity(main, bundle);
            LoginOrPayActivity page = ChatActivityTest.opened(main, LoginOrPayActivity.class);
            AppUnderTest.run(1);
            assertTrue(page.findViewById(R.id.ll_home_zf).isShown());
            assertEquals("https://www.exchange.example/login#t=wap&s=7f3a9c", ((TextView) page.findViewById(R.id.tv_home_content)).getText().toString());
        } finally {
            app.server.stop();
        }
    }
}
