/*
 * Signs in and acts as the Flutter page would. It asks Network/getUserHost for the user host and
 * sends getFaceIdToken through Network/sendRequest. It waits for the asynchronous reply and passes
 * the url found in its data map to gotoChinaAuth. The url extra of the opened web activity must
 * point at the server's faceid page.
 */
package com.zb.newapp.module.user.identity;

import static org.junit.Assert.assertTrue;

import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.base.fragment.ZFlutterFragment;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.user.FaceIdH5LiteWebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceIdAuthLauncherTest {

    /**
     * A signed-in user's FaceID check, as a Flutter page of the app asks for it (the FaceID
     * token through Network/sendRequest, then NativeUserUtils/gotoChinaAuth), opens the H5 page
     * the server hands out for that user.
     */
    @Test
    public void faceIdPageOpensWithServersUrl() throws Exception {
        AppUnderTest app = new AppUnderTest();
        try {
            MainActivity main = ChatActivityTest.loginAlice(app);
            ZFlutterFragment page = ChatActivityTest.communityPage(main);
            HashMap<String, Object> params = new HashMap<>();
            params.put("useHtml", "false");
            // dart returns the channel's replies as a list; the first is the host, and "/api/m/"
            // is appended to form the request base.
            String host = (String) ChatActivityTest.dart(page, "Network/getUserHost").get(0) + "/api/m/";
            List<Object> reply = ChatActivityTest.dart(page, "Network/sendRequest", "host", host, "method", "getFaceIdToken", "params", params, "type", 1);
            // sendRequest answers later on its own, so the test idles until the reply list is no
            // longer empty.
            ChatActivityTest.idleUntil(() -> !reply.isEmpty());
            // The reply is nested: reply[0] is a map whose "data" map holds the "url".
            String url = (String) ((Map<?, ?>) ((Map<?, ?>) reply.get(0)).get("data")).get("url");

            ChatActivityTest.dart(page, "NativeUserUtils/gotoChinaAuth", "url", url);
            FaceIdH5LiteWebViewActivity web = ChatActivityTest.opened(main, FaceIdH5LiteWebViewActivity.class);
            String shown = web.getIntent().getStringExtra("url");
            // Only the prefix is checked, because the biz_token value comes from the server for
            // the signed-in user.
            assertTrue(shown, shown.startsWith("http://" + app.server.getHttpAddress() + "/faceid/h5?biz_token="));
        } finally {
            WowChatSDKManager.getInstance(app.app).logoutWowChat();
            AppUnderTest.run(1);
            UserInfoDao.getInstance().logoutAll();
            app.server.stop();
        }
    }
}
