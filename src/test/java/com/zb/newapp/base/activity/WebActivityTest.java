package com.zb.newapp.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zb.newapp.R;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.util.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web page the started app's drawer opens (online service), and what its script asks of the app through JS2App. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void pageLoadsWithTheLanguageAndItsScriptOpensAFlutterPage() throws Exception {
        AppUnderTest app = new AppUnderTest();
        try {
            Activity main = app.launch();
            while (shadowOf(main).getNextStartedActivity() != null) {
                // the start's own pages
            }
            main.findViewById(R.id.tv_zb_usercenter_online_service).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            WebActivity page = (WebActivity) AppUnderTest.start(intent);
            // the X5 view hands on to the system WebView inside it
            WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webView)).getChildAt(0);
            String service = "http://" + app.server.getHttpAddress() + "/page/service?lan=";
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(service));
            // the retry offer waits for a failed load
            assertFalse(page.findViewById(R.id.iv_error_retry).isShown());

            JsBridge js2App = (JsBridge) shadowOf(web).getJavascriptInterface("JS2App");
            js2App.moduleJumpUrl("{\"callback\":\"opened\",\"params\":{\"url\":\"flutter://Otc/Home?{}\"}}");
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(MyFlutterActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getStringExtra("route"), next.getStringExtra("route").startsWith("Otc/Home?"));
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:opened('"));

            // a callback that is no plain function name is not run as script
            js2App.getDiagnosticInfo("{\"callback\":\"opened()\"}");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:opened('"));

            // a link to another site opens in the browser; one on the page's own site loads here
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.outside.example/news");
            Intent browser = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://www.outside.example/news", browser.getDataString());
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:opened('"));
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://" + app.server.getHttpAddress() + "/page/help");
            assertEquals("http://" + app.server.getHttpAddress() + "/page/help", shadowOf(web).getLastLoadedUrl());
        } finally {
            app.server.stop();
        }
    }
}
