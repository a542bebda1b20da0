/*
 * Launches GuideActivity then MainActivity against a local StandinServer and clears the stored
 * KEY_DNS_IP table. It then broadcasts a CONNECTIVITY_ACTION carrying a connected Wi-Fi
 * NetworkInfo and checks that the table was filled again with an entry holding the server's HTTP
 * address. Between these steps, idle() gives background requests real time to answer and runs the
 * main looper.
 */
package com.zb.newapp.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zb.newapp.app.MainActivity;
import com.zb.newapp.module.login.GuideActivity;
import com.zb.newapp.ws.WebSocketService;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.LocalSettings;
import standin.server.StandinServer;

/** The connectivity receiver MainActivity registers refreshes the server lines when a network comes up. */
@RunWith(RobolectricTestRunner.class)
public class NetworkInfoUtilsTest {

    @Test
    public void networkUpFetchesServerLinesAgain() throws Exception {
        StandinServer server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        try {
            LocalSettings.pointAppAt(RuntimeEnvironment.getApplication(), server);
            // Robolectric hands bindService the binder registered here, as Android binds the service
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(RuntimeEnvironment.getApplication(), WebSocketService.class),
                    Robolectric.setupService(WebSocketService.class).onBind(null));
            Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
            // Startup is let settle first, so a late reply from the launch's own requests cannot
            // refill the table after it is cleared.
            idle();
            // Emptied so that only a fetch triggered by the broadcast can make the contains check
            // pass.
            SettingsManager.getInstance().putString("KEY_DNS_IP", "");

            Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
            // The extra is a NetworkInfo built as connected, of type Wi-Fi, subtype 0 and
            // available.
            intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // Broadcasts are delivered through the main looper, which is why idle() follows.
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
            idle();
            String table = SettingsManager.getInstance().getString("KEY_DNS_IP", "");
            // The table itself is the failure message, so a failing run shows what was stored.
            assertTrue(table, table.contains(server.getHttpAddress()));
        } finally {
            server.stop();
        }
    }

    /**
     * Eight rounds of a 200 ms real sleep plus 500 ms of looper time give 1.6 s real and 4 s
     * looper time.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
