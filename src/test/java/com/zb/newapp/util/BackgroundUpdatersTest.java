/*
 * Drives the app from GuideActivity into MainActivity against a local StandinServer loaded from
 * data.json. It then checks two things MainActivity's foreground checks leave behind: the USD rate
 * stored in AuxiliaryCurrencyDao, and a popup offering the Flutter update. The server is started
 * before LocalSettings points the application at it. The WebSocketService binder is registered
 * before any activity is built, so a bindService for that component during startup gets a working
 * binder.
 */
package com.zb.newapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.dao.AuxiliaryCurrencyDao;
import com.zb.newapp.module.login.GuideActivity;
import com.zb.newapp.ws.WebSocketService;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LocalSettings;
import standin.server.StandinServer;

/**
 * The checks MainActivity runs when it comes to the front: the fiat rates come from the rates
 * host, and a Flutter build older than the server's hot fix is offered the update.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUpdatersTest {

    @Test
    public void ratesAreStoredAndAnOlderFlutterBuildIsOfferedTheHotFix() throws Exception {
        StandinServer server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        try {
            LocalSettings.pointAppAt(RuntimeEnvironment.getApplication(), server);
            // Robolectric hands bindService the binder registered here, as Android binds the service
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(RuntimeEnvironment.getApplication(), WebSocketService.class),
                    Robolectric.setupService(WebSocketService.class).onBind(null));
            // Stored before any activity is built, so the launch below starts from these values.
            SettingsManager.getInstance().putBoolean("FIRST_TAB_MARKET_FLAG", false);
            // The app's Flutter version must be older than the hot fix version the server reports,
            // or no update popup appears.
            SettingsManager.getInstance().setFlutterHotfixVersion("5.8.1");
            Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            // MainActivity is built from the very intent GuideActivity started, so it gets the
            // extras it would get on a device.
            Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
            // Each round sleeps 200 ms of real time so background requests can reach the server
            // and answer, then runs 500 ms of main-looper time for posted and delayed work: 12
            // rounds give 2.4 s real and 6 s looper time.
            for (int i = 0; i < 12; i++) {
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            // Compared as text, so the rate must keep its trailing zero as "7.10".
            assertEquals("7.10", AuxiliaryCurrencyDao.getInstance().findByAlias("USD").getRate());
            PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(offer != null && offer.isShowing());
            // The popup is identified by the text in its tv_tip_message view, not just by being
            // the latest one shown.
            assertEquals("flutter需要更新", ((TextView) offer.getContentView().findViewById(R.id.tv_tip_message)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
