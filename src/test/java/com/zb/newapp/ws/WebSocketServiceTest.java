package com.zb.newapp.ws;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.config.AppConfig2;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.util.SettingsManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With the socket switched on, MainActivity binds WebSocketService, which connects to the
 * market socket, subscribes the market tab's channels and hands the gzip frames it gets to
 * MessageHub, from where the market list takes its prices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class WebSocketServiceTest {
    private AppUnderTest app;

    @After
    public void stopServer() throws Exception {
        if (app != null) {
            app.server.stop();
        }
    }

    @Test
    public void marketListComesOverTheSocket() throws Exception {
        app = new AppUnderTest();
        app.app.getSharedPreferences("chbtc", Context.MODE_PRIVATE).edit().putString("KEY_USER_SCOKET_IS_OPEN", "1").commit();
        Activity main = app.launch();
        assertTrue(WsConnectionState.connected);
        assertTrue(WebSocketManager.getInstance().isSocketConnected());
        List<String> texts = AppUnderTest.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("42100.00", "+0.24%", "2208.00")));
    }

    /** Where the REST calls go over https (the release environment), the socket goes over TLS too. */
    @Test
    public void releaseEnvironmentOpensTheSocketOverTls() {
        AppConfig2.Environment2 env = MyApplication.env;
        WebSocketService service = Robolectric.setupService(WebSocketService.class);
        service.pause();
        MyApplication.env = AppConfig2.Environment2.pro;
        SettingsManager.getInstance().putString("APP_SOCKET_DEFAULT_NAME", "127.0.0.1:9");
        try {
            service.connect();
            assertTrue(service.getSocket().request().url().isHttps());
        } finally {
            service.getSocket().cancel();
            MyApplication.env = env;
        }
    }
}
