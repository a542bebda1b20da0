package com.zb.newapp.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.share.ShareZAppActivity;
import com.zb.newapp.module.trade.TradeTabTest;
import com.zb.newapp.util.SchemeJumpUtils;
import com.zb.newapp.util.ZAppManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The started app's drawer opens a mini app (ZApp) in ZAppWebActivity from its installed
 * index page; its script gets the user's token for it and its moduleJump opens app pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ZAppWebActivityTest {

    /**
     * Signed in, the drawer's rebates entry fetches app 38 (zappDetail), downloads and unzips its
     * package and opens its page, where the app's getZAppToken gets the user's token for it from
     * the server and a moduleJump opens a Flutter page; a link's unknown app shows the request-error toast.
     */
    @Test
    public void rebatesEntryOpensTheFetchedZAppAndItsScriptOpensAFlutterPage() throws Exception {
        UserInfoDao.getInstance().logoutAll();
        AppUnderTest app = new AppUnderTest();
        try {
            MainActivity main = (MainActivity) app.launch();
            while (shadowOf(main).getNextStartedActivity() != null) {
                // the start's own pages
            }
            TradeTabTest.login(main, app.server);
            main.findViewById(R.id.tv_zb_usercenter_rebate).performClick();
            AppUnderTest.run(5);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(ZAppWebActivity.class.getName(), intent.getComponent().getClassName());
            ZAppWebActivity runner = (ZAppWebActivity) AppUnderTest.start(intent);
            BridgeWebView web = runner.findViewById(R.id.zapp_webview);
            // the app's page fills the screen
            assertEquals(runner.findViewById(R.id.ll_view_main).getHeight(), runner.findViewById(R.id.fragment_viewPager).getHeight());
            String page = shadowOf((WebView) web).getLastLoadedUrl();
            assertTrue(page, page.contains("zapp_38") && page.endsWith("?pageParams=") && new String(Files.readAllBytes(
                    new File(page.substring(7, page.indexOf('?'))).toPath()), "UTF-8").contains("<h1>Rebates</h1>"));
            List<String> answers = new ArrayList<>();
            web.callHandler("getZAppToken", "{}", answers::add);
            AppUnderTest.run(5);
            JSONObject answer = new JSONObject(answers.get(0));
            assertTrue(answer.toString(), answer.getBoolean("isSuccess"));
            assertEquals("38", answer.getJSONObject("datas").getString("appId"));
            assertEquals(32, answer.getJSONObject("datas").getString("token").length());

            web.callHandler("moduleJump", "{\"url\":\"flutter://Otc/Home?{}\"}", null);
            Intent next = shadowOf(runner).getNextStartedActivity();
            assertEquals(MyFlutterActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getStringExtra("route"), next.getStringExtra("route").startsWith("Otc/Home?"));

            // the menu's detail page shares the app (Dart's ZAppManager/shareZApp): the poster tells what it is
            runner.findViewById(R.id.btn_menu).performClick();
            MyFlutterActivity detail = (MyFlutterActivity) AppUnderTest.start(shadowOf(runner).getNextStartedActivity());
            ChatActivityTest.dart(detail.getFlutterEngine(), "com.zb.newapp/methodChannel", "ZAppManager/shareZApp",
                    "appInfo", new Gson().fromJson(new Gson().toJson(intent.getSerializableExtra("appInfo")), HashMap.class));
            ShareZAppActivity share = (ShareZAppActivity) AppUnderTest.start(shadowOf(detail).getNextStartedActivity());
            assertEquals("See what your invited friends' trades have earned you.",
                    ((TextView) share.createContentView().findViewById(R.id.tv_zapp_detail_info)).getText().toString());

            SchemeJumpUtils.handleJumpUrl(main, "native://ZApp?{\"action\":\"openZAppById\",\"appId\":\"99\"}");
            AppUnderTest.run(5);
            TextView hint = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_hint);
            assertEquals(main.getString(R.string.http_error_tip), hint.getText().toString());
        } finally {
            UserInfoDao.getInstance().logoutAll();
            app.server.stop();
        }
    }

    /** The rebates app's page gives its buttons' colour in the short hex form; the buttons take it. */
    @Test
    public void zAppPageSetsItsButtonColourInShortHex() throws Exception {
        UserInfoDao.getInstance().logoutAll();
        AppUnderTest app = new AppUnderTest();
        try {
            MainActivity main = (MainActivity) app.launch();
            while (shadowOf(main).getNextStartedActivity() != null) {
                // the start's own pages
            }
            TradeTabTest.login(main, app.server);
            main.findViewById(R.id.tv_zb_usercenter_rebate).performClick();
            AppUnderTest.run(5);
            ZAppWebActivity runner = (ZAppWebActivity) AppUnderTest.start(shadowOf(main).getNextStartedActivity());
            BridgeWebView web = runner.findViewById(R.id.zapp_webview);
            web.callHandler("setZAppUIConfig", "{\"navBtnColor\":\"#f00\"}", null);
            assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP),
                    ((ImageView) runner.findViewById(R.id.btn_menu)).getColorFilter());
        } finally {
            UserInfoDao.getInstance().logoutAll();
            app.server.stop();
        }
    }

    /** A package cut short in the download does not unzip as installed. */
    @Test
    public void truncatedPackageDoesNotUnzipAsInstalled() throws Exception {
        File dir = Files.createTempDirectory("zapp").toFile();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("index.html"));
            zip.write("<h1>Rebates</h1>".getBytes("UTF-8"));
        }
        File zip = new File(dir, "zapp_38_3.zip");
        Files.write(zip.toPath(), java.util.Arrays.copyOf(bytes.toByteArray(), 42));
        assertFalse(ZAppManager.getInstance(RuntimeEnvironment.getApplication()).unzip(zip.getPath(), dir + "/game/"));
    }
}
