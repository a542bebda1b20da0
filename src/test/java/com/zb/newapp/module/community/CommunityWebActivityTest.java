/*
 * Drives the page for a scanned code from the launched main screen. Start-up activity starts are
 * drained, the camera and storage permissions are granted, and the drawer's scan button is
 * clicked. A fake scan result then makes main start CommunityWebActivity. That activity is built
 * from its intent, and its WebView is exercised through Robolectric shadows: a JS bridge route,
 * the file-chooser round trip, and link overrides. A last scan result on main checks how a URL
 * fragment without a query is passed on.
 */
package com.zb.newapp.module.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.scan.ScanActivity;
import com.zb.newapp.util.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The community page the started app opens for a scanned code that is no known link (the
 * drawer's scan) loads the code as its address, routes its script's jumps and hands it a picked file.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityWebActivityTest {

    @Test
    public void pageLoadsRoutesItsScriptAndPicksAFile() throws Exception {
        AppUnderTest app = new AppUnderTest();
        try {
            // The steps run in a helper so that the finally block stops the app's server whatever
            // the helper throws.
            pageOfAScannedCode(app);
        } finally {
            app.server.stop();
        }
    }

    private static void pageOfAScannedCode(AppUnderTest app) throws Exception {
        Activity main = app.launch();
        // getNextStartedActivity removes the intent it returns, so this empty loop empties the
        // queue; the next intent read is the one the scan click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own pages
        }
        // The permissions are granted before the click, so the click is expected to start
        // ScanActivity.
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.iv_main_menu_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // what the scanner hands back for the code it read
        String code = "http://" + app.server.getHttpAddress() + "/page/community?topic=3";
        // result_type 1 with result_string is how the scanner's answer is fed back to main for the
        // scan intent. The code already has a query (topic=3).
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", code));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CommunityWebActivity.class.getName(), intent.getComponent().getClassName());
        CommunityWebActivity page = (CommunityWebActivity) AppUnderTest.start(intent);
        // The view with id webView is a container; the WebView is its first child.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webView)).getChildAt(0);
        // The page loads the scanned code with "&lan=" appended. It is "&" because the code
        // already has a query. The assertion message shows the URL actually loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(code + "&lan="));

        ((JsBridge) shadowOf(web).getJavascriptInterface("JS2App")).moduleJumpRoute(
                "{\"params\":{\"route\":\"native://Tab/TRADE\",\"paramJSON\":\"{\\\"currenryType\\\":\\\"eth\\\",\\\"exchangeType\\\":\\\"usdt\\\"}\"}}");
        // The jump is posted to the main looper, so the looper is idled before checking what the
        // page started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // A one-element array lets the lambda store the URIs the chromeClient hands back.
        Uri[][] picked = new Uri[1][];
        // The chooser is opened with null FileChooserParams; the callback only stores what it
        // receives.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/5");
        // An OK result whose data is a single content URI must reach the callback as an array
        // holding exactly that URI.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[] {image}, picked[0]);

        // a link to another site opens in the browser; one on the page's own site loads here
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.outside.example/news");
        // A host other than the page's makes the page start an ACTION_VIEW intent for the link.
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.outside.example/news", browser.getDataString());
        // The WebView did not load the outside link, so its last loaded URL is still the scanned
        // page.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(code + "&lan="));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, code + "&page=2");
        // A link on the page's own site is loaded as given; no "&lan=" is appended here.
        assertEquals(code + "&page=2", shadowOf(web).getLastLoadedUrl());

        // a code with the web-login marks but no query is no signed link either
        String marked = "https://www.exchange.example/login#t=wap&s=7f3a9c";
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", marked));
        // The marked URL (a fragment, no query) reaches the next started activity's url extra
        // unchanged.
        assertEquals(marked, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }
}
