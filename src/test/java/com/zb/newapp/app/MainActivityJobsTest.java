package com.zb.newapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zb.newapp.R;
import com.zb.newapp.base.activity.MyFlutterActivity;
import com.zb.newapp.module.login.GuideActivity;
import com.zb.newapp.util.SchemeJumpUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.ws.WebSocketService;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LocalSettings;
import standin.server.StandinServer;

/** MainActivity's jobs after the start, each from where the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    private StandinServer server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Opens the app from a deep link, with the server holding the given app build; returns
     * MainActivity once its startup loads are back.
     */
    private MainActivity startApp(String build, String deepLink) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/standin/server/data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("releases").getAsJsonObject("android").addProperty("build", build);
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server = new StandinServer(file);
        server.start(0, 0, 0);
        LocalSettings.pointAppAt(RuntimeEnvironment.getApplication(), server);
        // Robolectric hands bindService the binder registered here, as Android binds the service
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(RuntimeEnvironment.getApplication(), WebSocketService.class),
                Robolectric.setupService(WebSocketService.class).onBind(null));
        Activity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))).setup().get();
        Intent main = shadowOf(guide).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle(12);
        return activity;
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * A newer build on the server offers the update (ACTION_VIEW of its URL); closing the offer
     * shows the first-run guide, and closing the guide shows the advert step, which follows the
     * pending deep link.
     */
    @Test
    public void updateOfferThenGuideThenAdvertFollowsDeepLink() throws Exception {
        SettingsManager.getInstance().putBoolean("FIRST_TAB_MARKET_FLAG", true);
        MainActivity activity = startApp("2", "https://www.exchange.example/notice?title=News");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue("update offered", offer != null && offer.isShowing());
        assertEquals("Faster market lists and a clearer trade page.", ((TextView) offer.findViewById(R.id.zb_tv_alert_message)).getText().toString());
        offer.findViewById(R.id.zb_tv_alert_now_update).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.exchange.example/android.apk", download.getDataString());

        // going to the download drops the pending link; a link that comes in later waits again
        assertEquals("", SettingsManager.getInstance().getString(SchemeJumpUtils.jumpInfoKey, ""));
        SettingsManager.getInstance().putString(SchemeJumpUtils.jumpInfoKey, "https://www.exchange.example/notice?title=News");
        offer.findViewById(R.id.zb_iv_update_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("guide shown", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zb.newapp.base.activity.WebActivity", jump.getComponent().getClassName());
        assertEquals("", SettingsManager.getInstance().getString(SchemeJumpUtils.jumpInfoKey, ""));
    }

    /**
     * The language choice on the settings page (the drawer's settings, Dart's
     * ApplicationPreferences/setUserLanguage) is an exit message that MainActivity answers by
     * closing every screen and opening itself again.
     */
    @Test
    public void languageChangeRestartsMainScreen() throws Exception {
        MainActivity activity = startApp("1", "https://www.exchange.example/");
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the start's own pages
        }
        assertTrue("the drawer's user-info row holds the head and the login links", activity.findViewById(R.id.ll_zb_usercenter_userinfo).getHeight() > 0);
        activity.findViewById(R.id.tv_zb_usercenter_set).performClick();
        MyFlutterActivity settings = Robolectric.buildActivity(MyFlutterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        HashMap<String, Object> args = new HashMap<>();
        args.put("language", 0);
        new MethodChannel(settings.getFlutterEngine().getDartExecutor(), "com.zb.newapp/methodChannel").invokeMethod("ApplicationPreferences/setUserLanguage", args);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The drawer's theme switch, used while the trade tab is open, leaves the trade tab the
     * one marked and the market tab enabled, so a tap on it goes back to the market.
     */
    @Test
    public void themeSwitchOnTradeTabKeepsMarketTabTappable() throws Exception {
        MainActivity activity = startApp("1", "https://www.exchange.example/");
        activity.findViewById(R.id.rl_footer_bar_trans).performClick();
        idle(2);
        activity.findViewById(R.id.iv_switch_theme_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean tradeMarked = activity.findViewById(R.id.rl_footer_bar_trans).isSelected();
        boolean marketTappable = activity.findViewById(R.id.rl_footer_bar_market).isEnabled()
                && !activity.findViewById(R.id.rl_footer_bar_market).isSelected();
        activity.findViewById(R.id.iv_switch_theme_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("trade tab marked", tradeMarked);
        assertTrue("market tab tappable", marketTappable);
    }

    /**
     * A Flutter page's "trade this coin" (Dart's TradeModuleUtils/goToTradeByCoinName on the
     * community tab) is a symbol-change message that MainActivity answers by opening the trade tab on the coin's pair.
     */
    @Test
    public void symbolChangeOpensTradeTabOnThePair() throws Exception {
        MainActivity activity = startApp("1", "https://www.exchange.example/");
        ChatActivityTest.dart(ChatActivityTest.communityPage(activity), "TradeModuleUtils/goToTradeByCoinName", "currency", "eth");
        idle(2);
        assertTrue("trade tab shown", activity.isTabVisible(1));
        assertEquals("zbethusdt", SettingsManager.getInstance().getString("TRANS_SYMBOL", ""));
    }
}
