/*
 * Each test first calls open(), which builds GuideActivity from a VIEW intent holding the link. It
 * then builds MainActivity from the intent GuideActivity started and runs AppUnderTest for 12
 * rounds. follow() hands further links to SchemeJumpUtils.handleJumpUrl on that MainActivity.
 * Assertions read the next started Intent from the Robolectric shadow, checking its component
 * class and extras. stopServer reads app.server, which only open() sets, so every test must call
 * open() first.
 */
package com.zb.newapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zb.newapp.app.MainActivity;
import com.zb.newapp.base.activity.MyFlutterActivity;
import com.zb.newapp.base.activity.WebActivity;
import com.zb.newapp.module.login.GuideActivity;
import com.zb.newapp.module.login.LoginActivity;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.trans.kline.detail.second_new.KLineDetailNewActivity;
import com.zb.newapp.util.flutter.NativeNavigator;
import com.garmevex.wowchat.logic.chat_group.HotChatConsumerActivity;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The links the app follows (a kept deep link, handleJumpUrl, Flutter's moduleJump) open their pages. */
@RunWith(RobolectricTestRunner.class)
public class SchemeJumpUtilsTest {

    /**
     * Set by open(); app is also read by stopServer after each test.
     */
    private AppUnderTest app;
    private ActivityController<MainActivity> main;

    @After
    public void stopServer() throws Exception {
        app.server.stop();
    }

    /** Opens the app from a deep link as the launcher does; returns the page MainActivity opens next. */
    private Intent open(String link) throws Exception {
        // Each open() gets its own AppUnderTest, whose server is the one stopped after the test.
        app = new AppUnderTest();
        SettingsManager.getInstance().putBoolean("FIRST_TAB_MARKET_FLAG", false);
        // GuideActivity keeps the link, and MainActivity opens its page later, which is why open()
        // returns MainActivity's next started activity and not GuideActivity's.
        Activity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
        // Twelve rounds let MainActivity's startup and the kept link's page start finish before
        // the check.
        AppUnderTest.run(12);
        // getNextStartedActivity removes the intent from the queue, so later follow() calls see
        // only the pages started after this one.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /** The page a link followed from MainActivity opens. */
    private Intent follow(String link) throws Exception {
        SchemeJumpUtils.handleJumpUrl(main.get(), link);
        // Two rounds are enough for a link followed on an already running MainActivity.
        AppUnderTest.run(2);
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void keptFlutterLinkOpensItsRouteWithParams() throws Exception {
        // The JSON after '?' is wrapped as {"pageParams":...}; startsWith is used because the
        // route may carry more after it.
        Intent page = open("flutter://Trade/GridTradePage?{\"pair\":\"btc_usdt\"}");
        assertEquals(MyFlutterActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("route"), page.getStringExtra("route").startsWith("Trade/GridTradePage?{\"pageParams\":{\"pair\":\"btc_usdt\"}"));
    }

    @Test
    public void tabLinksSelectMainTabs() throws Exception {
        open("native://Tab/HOME");
        // The intent produced by the tab link is handed back to MainActivity as a new intent, and
        // that is what switches the tab; the assertion message calls index 4 the community tab.
        main.newIntent(follow("native://Tab/INFO"));
        AppUnderTest.run(2);
        assertTrue("community tab", main.get().isTabVisible(4));
        follow("native://Tab/TRADE?{\"currenryType\":\"eth\",\"exchangeType\":\"usdt\"}");
        assertTrue("trade tab", main.get().isTabVisible(1));
        // The stored symbol is "zb" followed by the currency and the exchange from the link: "zb"
        // + "eth" + "usdt".
        assertEquals("zbethusdt", SettingsManager.getInstance().getString("TRANS_SYMBOL", ""));
    }

    @Test
    public void klineLinkOpensThePairsChart() throws Exception {
        open("native://Tab/HOME");
        // The link's lowercase currencies arrive uppercased in the extras: "eth" becomes "ETH" and
        // "usdt" becomes "USDT".
        Intent page = follow("native://klineDetail?{\"currenryType\":\"eth\",\"exchangeType\":\"usdt\",\"marketType\":\"1\"}");
        assertEquals(KLineDetailNewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("ETH", page.getStringExtra("KLINE_TRANS_PAIR_LEFT"));
        assertEquals("USDT", page.getStringExtra("KLINE_TRANS_PAIR_RIGHT"));
    }

    @Test
    public void hotChatLinkEntersTheGroupOrAsksForLogin() throws Exception {
        open("native://Tab/HOME");
        // With isNeedLogin false the group page opens, and the gid travels in the "bundle" extra
        // under "__groupId__"; with it true, the guest is sent to LoginActivity.
        Intent page = follow("native://hotchat?{\"gid\":\"g7\",\"isNeedLogin\":false}");
        assertEquals(HotChatConsumerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("g7", page.getBundleExtra("bundle").getSerializable("__groupId__"));
        assertEquals(LoginActivity.class.getName(), follow("native://hotchat?{\"gid\":\"g7\",\"isNeedLogin\":true}").getComponent().getClassName());
    }

    @Test
    public void zAppLinkAsksAGuestToSignIn() throws Exception {
        open("native://Tab/HOME");
        // appInfo is a JSON string nested inside the link's JSON, hence the escaped quotes; no one
        // is signed in, so the result is LoginActivity.
        Intent page = follow("native://ZApp?{\"action\":\"openZApp\",\"pageParams\":\"{}\","
                + "\"appInfo\":\"{\\\"appId\\\":7,\\\"name\\\":\\\"Calculator\\\",\\\"innerStatus\\\":1}\"}");
        assertEquals(LoginActivity.class.getName(), page.getComponent().getClassName());
    }

    /** Flutter's moduleJump hands a route with its params (a map) to handleJumpData. */
    @Test
    public void moduleJumpRoutesCarryTheirParams() throws Exception {
        open("native://Tab/HOME");
        HashMap<String, Object> args = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", "Fees");
        args.put("route", "web://www.exchange.example/fees");
        args.put("params", params);
        NativeNavigator.moduleJump(main.get(), args, null);
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("www.exchange.example/fees", page.getStringExtra("url"));
        assertEquals("Fees", page.getStringExtra("title"));
    }
}
