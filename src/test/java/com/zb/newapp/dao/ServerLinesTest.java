package com.zb.newapp.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.util.SettingsManager;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandinServer;

/** The server-address lookup MainActivity makes hands its table to the stored lines, the REST client and the chat SDK. */
@RunWith(RobolectricTestRunner.class)
public class ServerLinesTest {

    @Test
    public void lookedUpTableMovesTheAppToItsServers() throws Exception {
        AppUnderTest app = new AppUnderTest();
        // the lookup answers from a second server, whose table names its own addresses
        StandinServer lookup = new StandinServer(new File("stubs/standin/server/data.json"));
        // The lookup server has to be running before its address is written into the settings
        // below.
        lookup.start(0, 0, 0);
        try {
            // Both stored URL keys get the lookup server's base URL with a trailing slash, so the
            // launch-time lookup reaches it and not app.server.
            for (String key : new String[] {"APP_SERVER_URL_1", "APP_SERVER_URL_2"}) {
                SettingsManager.getInstance().putString(key, "http://" + lookup.getHttpAddress() + "/");
            }
            // The list is synchronized because select can be called from network threads while the
            // test thread later filters and reads it.
            List<URI> calls = Collections.synchronizedList(new ArrayList<>());
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    calls.add(uri);
                    // Every connection goes direct, so the selector only records URIs and does not
                    // change where traffic goes.
                    return Collections.singletonList(Proxy.NO_PROXY);
                }

                // Failed connections are not recorded; only the URIs passed to select end up in
                // the list.
                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            app.launch();
            // After the launch, the lookup server's HTTP address is stored under "trans" and its
            // socket address under APP_SOCKET_DEFAULT_NAME.
            assertEquals(lookup.getHttpAddress(), SettingsManager.getInstance().getString("trans", ""));
            assertEquals(lookup.getSocketAddress(), SettingsManager.getInstance().getString("APP_SOCKET_DEFAULT_NAME", ""));
            assertEquals(lookup.getHttpAddress(), com.garmevex.wowchat.AppConfig.cssHost);
            assertEquals(lookup.getImAddress(), com.garmevex.wowchat.AppConfig.vchatHost);
            assertEquals(lookup.getImAddress(), com.garmevex.wowchat.util.PrefsStore.getRtcIpAndPort(app.app));
            // the REST calls and the market websocket go on to the looked-up servers
            calls.removeIf(uri -> !"http".equals(uri.getScheme()));
            // With non-HTTP schemes removed, the last HTTP connection opened must go to the
            // looked-up HTTP address, including the trailing slash.
            assertEquals(URI.create("http://" + lookup.getHttpAddress() + "/"), calls.get(calls.size() - 1));
            // The message prints the recorded URIs, so a failure shows where the traffic actually
            // went.
            assertTrue(calls.toString(), calls.contains(URI.create("http://" + lookup.getSocketAddress() + "/")));
        } finally {
            lookup.stop();
            app.server.stop();
        }
    }
}
