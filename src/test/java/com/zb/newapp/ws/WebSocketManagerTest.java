/*
 * Checks that channels added to WebSocketManager before any screen is attached are all subscribed
 * once the socket opens. The test receives each pushed frame as an EventBus Message and records it
 * as "what:ch".
 */
package com.zb.newapp.ws;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;

import com.google.gson.JsonParser;
import com.zb.newapp.module.market.AppUnderTest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Channels a screen adds before WebSocketService is bound are all subscribed once the socket
 * opens, and each pushed channel reaches only its own receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {
    /**
     * Guarded by its own monitor both where the subscriber writes and where the test reads.
     */
    private final List<String> pushed = new ArrayList<>();

    @Subscribe
    public void onMessage(Message msg) {
        // Counts only what codes 1105 and 1616 with a String payload, recorded with the JSON "ch"
        // field, e.g. "1616:top_all_usdt".
        if ((msg.what == 1105 || msg.what == 1616) && msg.obj instanceof String) {
            synchronized (pushed) {
                pushed.add(msg.what + ":" + new JsonParser().parse((String) msg.obj).getAsJsonObject().get("ch").getAsString());
            }
        }
    }

    @Test
    public void channelsAddedBeforeBindingAreAllSubscribed() throws Exception {
        AppUnderTest app = new AppUnderTest();
        // Registered before the channels are added so no push is missed.
        EventBus.getDefault().register(this);
        try {
            WebSocketManager.getInstance().addChannel("top_all_usdt");
            WebSocketManager.getInstance().addChannel("top_all");
            WebSocketManager.getInstance().attachActivity(Robolectric.buildActivity(Activity.class).setup().get());
            AppUnderTest.run(10);
            synchronized (pushed) {
                // Order matters: the usdt channel arrives first under 1616, then top_all under
                // 1105.
                assertEquals(List.of("1616:top_all_usdt", "1105:top_all"), pushed);
            }
        } finally {
            // Unregistering keeps the default EventBus from holding this test instance for later
            // tests.
            EventBus.getDefault().unregister(this);
            app.server.stop();
        }
    }
}
