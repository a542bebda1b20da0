package com.zb.newapp.module.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.module.login.GuideActivity;
import com.zb.newapp.util.JsBridge;
import com.zb.newapp.util.flutter.NativeNavigator;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** W2: the community page Flutter's goToWebView opens loads its address, routes its script's jumps and hands it a picked file. */
@RunWith(RobolectricTestRunner.class)
public class CommunityWebActivityTest {

    @Test
    public void pageLoadsRoutesItsScriptAndPicksAFile() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        HashMap<String, String> args = new HashMap<>();
        args.put("url", "http://127.0.0.1/community?topic=3");
        args.put("title", "Community");
        NativeNavigator.goToWebView(guide, args, null);
        Intent intent = shadowOf(guide).getNextStartedActivity();
        while (!CommunityWebActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(guide).getNextStartedActivity();
        }
        CommunityWebActivity page = Robolectric.buildActivity(CommunityWebActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webView)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1/community?topic=3&lan="));

        ((JsBridge) shadowOf(web).getJavascriptInterface("JS2App")).moduleJumpRoute(
                "{\"params\":{\"route\":\"native://Tab/TRADE\",\"paramJSON\":\"{\\\"currenryType\\\":\\\"eth\\\",\\\"exchangeType\\\":\\\"usdt\\\"}\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Uri[][] picked = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/5");
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[] {image}, picked[0]);
    }
}
