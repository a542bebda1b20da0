package com.zb.newapp.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.trade.TradeTabTest;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Flutter page containers NavigationHelper starts from the started app's drawer, each a
 * new engine with the app's handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFlutterActivityTest {
    private AppUnderTest app;
    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        app = new AppUnderTest();
        main = (MainActivity) app.launch();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own pages
        }
    }

    @After
    public void stopServer() throws Exception {
        UserInfoDao.getInstance().logoutAll();
        app.server.stop();
    }

    /** The page a tap on one of the drawer's items opens. */
    private Activity openFromDrawer(int item) throws Exception {
        main.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return AppUnderTest.start(shadowOf(main).getNextStartedActivity());
    }

    /** Dart's invokeMethod on the app's method channel of an engine: the list its reply arrives in. */
    private static List<Object> invoke(FlutterEngine engine, String method, Object... keyValues) {
        List<Object> replies = ChatActivityTest.dart(engine, "com.zb.newapp/methodChannel", method, keyValues);
        shadowOf(Looper.getMainLooper()).idle();
        return replies;
    }

    /**
     * A page asks for the dialog page (NativeUtils.showDialog → startFlutterDialogPage): it opens
     * transparent with the route and params, and what the dialog's Dart closes it with answers the page.
     */
    @Test
    public void dialogPageAnswersThePageThatOpenedIt() throws Exception {
        MyFlutterActivity page = (MyFlutterActivity) openFromDrawer(R.id.tv_zb_usercenter_set);
        List<Object> answer = invoke(page.getFlutterEngine(), "NativeUtils/showDialog", "title", "Clear the cache?");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(FlutterDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("transparent", intent.getStringExtra("background_mode"));
        assertTrue(intent.getStringExtra("route"), intent.getStringExtra("route").startsWith("Common/Dialog?{\"pageParams\":{\"title\":\"Clear the cache?\"}"));

        FlutterDialogActivity dialog = Robolectric.buildActivity(FlutterDialogActivity.class, intent).setup().get();
        invoke(dialog.getFlutterEngine(), "NativeUtils/dissmissDialogAndCallback", "confirm", "1");
        assertTrue(dialog.isFinishing());
        assertEquals(1, answer.size());
        assertEquals("1", ((Map<?, ?>) answer.get(0)).get("confirm"));

        // a second close, with no showDialog since, closes its page too; the page keeps its one answer
        FlutterDialogActivity again = Robolectric.buildActivity(FlutterDialogActivity.class, intent).setup().get();
        invoke(again.getFlutterEngine(), "NativeUtils/dissmissDialogAndCallback", "confirm", "0");
        assertTrue(again.isFinishing());
        assertEquals(1, answer.size());
    }

    /**
     * The fragment container (startFlutterFragmentPage, the signed-in drawer's safety centre) gets
     * the same handlers: its Dart's calls are answered.
     */
    @Test
    public void fragmentPageAnswersDart() throws Exception {
        TradeTabTest.login(main, app.server);
        MyFlutterFragmentActivity page = (MyFlutterFragmentActivity) openFromDrawer(R.id.tv_zb_usercenter_safe_center);
        assertTrue(page.getIntent().getStringExtra("route"), page.getIntent().getStringExtra("route").startsWith("UserCenter/SafeSetting"));
        assertEquals(true, invoke(page.getFlutterEngine(), "NativeUserUtils/isLogin").get(0));
    }
}
