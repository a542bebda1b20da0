package com.zb.newapp.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zb.newapp.R;
import com.zb.newapp.module.login.GuideActivity;
import com.zb.newapp.util.JsBridge;
import com.zb.newapp.util.NavigationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** W1: the web page NavigationHelper opens, and what its script asks of the app through JS2App. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void pageLoadsWithTheLanguageAndItsScriptOpensAFlutterPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://127.0.0.1/notice");
        bundle.putString("title", "Notice");
        NavigationHelper.startWebActivity(guide, bundle);
        Intent intent = shadowOf(guide).getNextStartedActivity();
        while (intent != null && !WebActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(guide).getNextStartedActivity();
        }
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // the X5 view hands on to the system WebView inside it
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webView)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1/notice?lan="));

        JsBridge js2App = (JsBridge) shadowOf(web).getJavascriptInterface("JS2App");
        js2App.moduleJumpUrl("{\"callback\":\"opened\",\"params\":{\"url\":\"flutter://Otc/Home?{}\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MyFlutterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("route"), next.getStringExtra("route").startsWith("Otc/Home?"));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:opened('"));
    }
}
