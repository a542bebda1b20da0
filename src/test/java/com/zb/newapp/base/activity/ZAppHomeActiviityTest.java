/*
 * Checks the ZApp home that the market tab's "more" button opens. Each test builds its own
 * AppUnderTest, launches it, clicks "more" and starts the recorded intent, then stops the server
 * in finally. The first two tests drive the page's bridge handlers and read their replies. The
 * third serves an edited copy of the server's data so that a newer home is published, then checks
 * that the page loads from the app's files.
 */
package com.zb.newapp.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zb.newapp.R;
import com.zb.newapp.module.market.AppUnderTest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The market tab's "more" opens the ZApp home on its bundled page, whose bridge hands it the server's domain and relays its requests. */
@RunWith(RobolectricTestRunner.class)
public class ZAppHomeActiviityTest {

    @Test
    public void moreOpensTheHomeAndItsPageReachesTheServer() throws Exception {
        AppUnderTest app = new AppUnderTest();
        try {
            Activity main = app.launch();
            main.findViewById(R.id.rb_applied_field_bar_more).performClick();
            Activity home = AppUnderTest.start(shadowOf(main).getNextStartedActivity());
            BridgeWebView web = home.findViewById(R.id.zapp_home_webview);
            String page = shadowOf(web).getLastLoadedUrl();
            assertTrue(page, page.startsWith("file:///android_asset/zappHome/index.html?lang="));
            // AssetManager.open throws if the asset is missing, so this proves the page ships with
            // the app; only its presence matters, so the stream is closed at once.
            home.getAssets().open("zappHome/index.html").close();

            // Holds one slot per bridge call. The lambdas can only capture effectively final
            // locals, but the array's elements can still be written.
            String[] answers = new String[2];
            web.callHandler("getServerDomain", "", data -> answers[0] = data);
            // This line reads answers[0] right after callHandler, so the reply must already have
            // arrived.
            String domain = new JSONObject(answers[0]).getString("result");
            assertEquals("exchange.example", domain);
            web.callHandler("networkRequest", "{\"url\":\"http://trans." + domain + "/api/m/getTickers\",\"params\":{\"market\":\"btc_usdt\"}}", data -> answers[1] = data);
            // The relayed request goes through the server, so it is run out before answers[1] is
            // read.
            AppUnderTest.run(3);
            JSONObject reply = new JSONObject(answers[1]);
            assertEquals(answers[1], "1000", reply.getString("code"));
            // The reply must carry the server's ticker data, not just a status code.
            assertTrue(answers[1], answers[1].contains("42100"));
        } finally {
            app.server.stop();
        }
    }

    /** A request of the home's page whose params do not parse is answered with an error code the page can read. */
    @Test
    public void unparsableRequestAnswersThePageWithAnErrorCode() throws Exception {
        AppUnderTest app = new AppUnderTest();
        try {
            Activity main = app.launch();
            main.findViewById(R.id.rb_applied_field_bar_more).performClick();
            Activity home = AppUnderTest.start(shadowOf(main).getNextStartedActivity());
            BridgeWebView web = home.findViewById(R.id.zapp_home_webview);
            String[] answers = new String[1];
            // Here params is a string where the first test sends an object.
            web.callHandler("networkRequest", "{\"url\":\"http://trans.exchange.example/api/m/getTickers\",\"params\":\"market=btc_usdt\"}", data -> answers[0] = data);
            AppUnderTest.run(3);
            // The page still gets a reply, carrying code "-1".
            assertEquals(answers[0], "-1", new JSONObject(answers[0]).getString("code"));
        } finally {
            app.server.stop();
        }
    }

    /** A newer home the server publishes is downloaded and unpacked at start into the app's own files, and the home shows it. */
    @Test
    public void newerHomeIsDownloadedAndShown() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject home = data.getAsJsonObject("releases").getAsJsonObject("zapp");
        // Raising the zapp release's version, with updateType 1, is what makes the home count as
        // newer.
        home.addProperty("version", "1.2.8");
        home.addProperty("updateType", 1);
        // The edited data goes to a temp file so the shared data file stays untouched.
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        AppUnderTest app = new AppUnderTest(file);
        try {
            Activity main = app.launch();
            main.findViewById(R.id.rb_applied_field_bar_more).performClick();
            Activity zappHome = AppUnderTest.start(shadowOf(main).getNextStartedActivity());
            String page = shadowOf((BridgeWebView) zappHome.findViewById(R.id.zapp_home_webview)).getLastLoadedUrl();
            assertTrue(page, page.startsWith("file://") && page.contains("/files/.ZAPP/home/v_1.2.8/index.html?lang="));
            assertEquals(home.getAsJsonObject("files").get("index.html").getAsString(),
                    new String(Files.readAllBytes(Paths.get(page.substring(7, page.indexOf('?')))), StandardCharsets.UTF_8));
        } finally {
            app.server.stop();
        }
    }
}
