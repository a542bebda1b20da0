package com.zb.newapp.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zb.newapp.R;
import com.zb.newapp.entity.ZAppAppDetail;
import com.zb.newapp.module.login.GuideActivity;
import com.zb.newapp.util.NavigationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** W4: a ZApp runs in ZAppWebActivity from its installed index page, and its script's moduleJump opens app pages. */
@RunWith(RobolectricTestRunner.class)
public class ZAppWebActivityTest {

    @Test
    public void zAppLoadsItsIndexAndItsScriptOpensAFlutterPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ZAppAppDetail app = new ZAppAppDetail();
        app.setAppId(7);
        app.setName("Calculator");
        app.setInnerStatus(1);
        NavigationHelper.startZAppWebActivity(guide, app, "{}");
        Intent intent = shadowOf(guide).getNextStartedActivity();
        while (!ZAppWebActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(guide).getNextStartedActivity();
        }
        ZAppWebActivity runner = Robolectric.buildActivity(ZAppWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BridgeWebView web = runner.findViewById(R.id.zapp_webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file://") && loaded.contains("7") && loaded.endsWith("?pageParams={}"));

        web.callHandler("moduleJump", "{\"url\":\"flutter://Otc/Home?{}\"}", null);
        Intent next = shadowOf(runner).getNextStartedActivity();
        assertEquals(MyFlutterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("route"), next.getStringExtra("route").startsWith("Otc/Home?"));
    }
}
