package com.zb.newapp.util.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.base.activity.MyFlutterActivity;
import com.zb.newapp.base.fragment.ZFlutterFragment;
import com.zb.newapp.module.community.CommunityWebActivity;
import com.zb.newapp.module.login.LoginActivity;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.scan.ScanActivity;
import com.zb.newapp.module.search.SearchActivity;
import com.zb.newapp.module.share.ShareNewsActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays Dart on the Flutter pages of the started app (launcher → GuideActivity → MainActivity):
 * the tabs' pages (ZFlutterFragment, built on a tab's first click) and the pages the app opens
 * with NavigationHelper.startFlutterActivityPage (MyFlutterActivity). A call on
 * com.zb.newapp/methodChannel is "Module/method" and reaches the module MyApplication registered
 * in FlutterRegister; the plugins' own channels and the event channels are used the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterChannelsTest {
    private AppUnderTest app;
    private MainActivity main;
    /** The engine of the page Dart runs on, and the activity it is shown in. */
    private FlutterEngine engine;
    private Activity page;

    @Before
    public void startApp() throws Exception {
        app = new AppUnderTest();
        main = (MainActivity) app.launch();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own pages
        }
    }

    @After
    public void stopServer() throws Exception {
        app.server.stop();
    }

    /** The tab page of a route, built as the first click on the futures tab builds the Flutter tabs. */
    private void onTab(String route) {
        main.findViewById(R.id.rl_footer_bar_futures).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ZFlutterFragment && ((ZFlutterFragment) fragment).getInitialRoute().startsWith(route + "?")) {
                engine = ((ZFlutterFragment) fragment).getFlutterEngine();
                page = main;
            }
        }
    }

    /** The Flutter page that a tap on one of MainActivity's views opens. */
    private void onPageOf(int viewId) throws Exception {
        main.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page = AppUnderTest.start(shadowOf(main).getNextStartedActivity());
        engine = ((MyFlutterActivity) page).getFlutterEngine();
    }

    /** Dart's invokeMethod: its reply, or null while none has come (one from the network is waited for). */
    private Object call(String method, Object... keyValues) throws Exception {
        List<Object> replies = invoke(method, keyValues);
        return replies.isEmpty() ? null : replies.get(0);
    }

    /** Dart's invokeMethod: the list its reply arrives in. */
    private List<Object> invoke(String method, Object... keyValues) throws Exception {
        return invokeOn("com.zb.newapp/methodChannel", method, keyValues);
    }

    private List<Object> invokeOn(String channel, String method, Object... keyValues) throws Exception {
        List<Object> replies = ChatActivityTest.dart(engine, channel, method, keyValues);
        for (int i = 0; i < 30 && replies.isEmpty() && method.startsWith("Network/sendRequest"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return replies;
    }

    /** Dart listening on an event channel of the page's engine: what it receives. */
    private List<Object> listen(String channel) {
        final List<Object> events = new ArrayList<>();
        engine.getDartExecutor().setEventListener(channel, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                events.add("error " + errorCode);
            }

            @Override
            public void endOfStream() {
            }
        });
        engine.getDartExecutor().send(channel,
                io.flutter.plugin.common.StandardMethodCodec.INSTANCE.encodeMethodCall(new io.flutter.plugin.common.MethodCall("listen", null)));
        return events;
    }

    /** The spot-pair picker answers Dart with the pair the search page hands back as FLUTTER_RESULT. */
    @Test
    public void pickerAnswersWithTheResultOfTheSearchPage() throws Exception {
        // the drawer's transfer page picks the market whose margin account it transfers to
        onPageOf(R.id.tv_zb_usercenter_transfer);
        List<Object> replies = invoke("TradeModuleUtils/showSelectSpotMarketPage");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Intent search = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(replies.isEmpty());
        // the picked pair, as GenericSearchMarketSingleFragment returns it
        Intent data = new Intent().putExtra(MethodChannelHandler.FLUTTER_RESULT, "{\"transPairLeft\":\"BTC\",\"transPairRight\":\"USDT\"}");
        shadowOf(page).receiveResult(search, Activity.RESULT_OK, data);
        assertEquals(1, replies.size());
        assertEquals("BTC", ((Map<?, ?>) replies.get(0)).get("transPairLeft"));
        assertEquals("USDT", ((Map<?, ?>) replies.get(0)).get("transPairRight"));
    }

    /** Dart opens another Flutter page with its params, and a web page. */
    @Test
    public void navigatorOpensThePagesDartNames() throws Exception {
        onTab("Community/Home");
        HashMap<String, Object> params = new HashMap<>();
        params.put("side", 1);
        call("NativeNavigator/goToNewFlutterPage", "route", "Otc/Home", "params", params);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MyFlutterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("route"), next.getStringExtra("route").startsWith("Otc/Home?{\"pageParams\":{\"side\":1}"));
        call("NativeNavigator/goToWebView", "url", "http://127.0.0.1/help", "title", "Help");
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(CommunityWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/help", next.getStringExtra("url"));
        // a method the app does not have, and one that throws (no arguments), are answered too
        assertEquals(Arrays.<Object>asList("notImplemented"), invoke("NativeNavigator/noSuchPage"));
        assertEquals(Arrays.<Object>asList("notImplemented"), invoke("NoSuchModule/goToWebView"));
        assertEquals(Arrays.<Object>asList("error NullPointerException"), invoke("MainTabBarChannel/updateTabbarBadgeNumber"));
    }

    /** A preference Dart sets is read back, and the pages listening on kAppPrefEventChannel hear of it. */
    @Test
    public void legalTenderSetByDartIsKeptAndAnnounced() throws Exception {
        onPageOf(R.id.tv_zb_usercenter_set);
        List<Object> events = listen(AppPrefEventHandler.EVENT_CHANNEL_APPPREF);
        call("ApplicationPreferences/setLegalTenderType", "legalTenderType", 2);
        assertEquals(2, call("ApplicationPreferences/getLegalTenderType"));
        assertEquals(Arrays.<Object>asList("{\"legalTender\":2}"), events);
        // the language in the page's route is the one Dart reads back from the preferences
        String route = page.getIntent().getStringExtra("route");
        assertEquals(new org.json.JSONObject((String) call("ApplicationPreferences/getAppPrefrences")).getJSONObject("preferences").getJSONObject("locale").toString(),
                new org.json.JSONObject(route.substring(route.indexOf('?') + 1)).getJSONObject("preferences").getJSONObject("locale").toString());
    }

    /** A request Dart builds from a module host goes, signed, to the exchange's server. */
    @Test
    public void sendRequestReachesTheServer() throws Exception {
        onTab("Futures/Home");
        String host = (String) call("Network/getHostByModule", "module", "trans");
        HashMap<String, Object> params = new HashMap<>();
        params.put("market", "btc_usdt");
        Map<?, ?> reply = (Map<?, ?>) call("Network/sendRequest", "host", host, "method", "getTickers", "params", params, "type", 0);
        assertEquals("1000", reply.get("code"));
        Map<?, ?> ticker = (Map<?, ?>) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) reply.get("data")).get("datas")).get(0)).get("ticker");
        assertEquals("42100.00", ticker.get("last"));
        // with neither url nor host there is nothing to send
        assertEquals("-1", ((Map<?, ?>) call("Network/sendRequest", "method", "getTickers", "params", params)).get("code"));
    }

    /** A guest is sent to login; the server line picked in Dart is the one the hosts Dart gets are on. */
    @Test
    public void userUtilsSendAGuestToLoginAndSwitchTheLine() throws Exception {
        onPageOf(R.id.tv_zb_usercenter_set);
        assertEquals(false, call("NativeUserUtils/isLogin"));
        call("NativeUserUtils/gotoLogin");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        List<?> lines = (List<?>) call("NativeUserUtils/getHostListDomains");
        assertEquals(200, call("NativeUserUtils/setHostDomain", "hostName", lines.get(1)));
        assertEquals(lines.get(1), call("NativeUserUtils/getHostDomain"));
        assertEquals("http://www." + lines.get(1), call("Network/getHost"));
    }

    /** A futures market picked in Dart reaches the futures trade page listening on its event channel. */
    @Test
    public void futuresMarketPickedInDartReachesTheTradePage() throws Exception {
        onTab("Futures/Home");
        List<Object> events = listen(ZbFuturesTradeEventChannel.EVENT_CHANNEL_FUTURES_TRADE);
        assertNull(call("FuturesModuleUtils/goToFuturesTradeByMarket", "currency", "btc_usdt", "exchange", "usdt", "type", "1"));
        assertEquals(1, events.size());
        org.json.JSONObject event = new org.json.JSONObject((String) events.get(0));
        assertEquals("btc_usdt", event.getString(ZbFuturesTradeEventChannel.PARAMS_CURRENCY));
        assertEquals("usdt", event.getString(ZbFuturesTradeEventChannel.PARAMS_EXCHANGE));
    }

    /** Dart's news share opens the news poster with what it was given. */
    @Test
    public void nativeShareOpensTheNewsPoster() throws Exception {
        onTab("Community/Home");
        call("NativeShare/goToShare", "title", "Listing", "content", "BTC listed", "type", "news", "createTime", 1700000000000L);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareNewsActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The OTC home's segment, picked in Dart, reaches the pages listening on zbOtcEventChannel. */
    @Test
    public void otcSegmentIsAnnounced() throws Exception {
        // the market tab's OTC entry
        onPageOf(R.id.rb_applied_field_bar_otc);
        List<Object> events = listen(ZbOtcEventChannel.EVENT_CHANNEL_OTC);
        call("OtcModuleUtils/updateHomeHeaderSegmentIndex", "otcHomeSegmentIndex", 1);
        assertEquals(Arrays.<Object>asList("{\"otcHomeSegmentIndex\":1}"), events);
    }

    /** Dart's scan opens the scanner and gets the text it read; the chat SDK plugin answers its server. */
    @Test
    public void scanAnswersWithTheScannedTextAndChatPluginWithItsServer() throws Exception {
        // the drawer's withdrawal page scans the address
        onPageOf(R.id.tv_zb_usercenter_withdrawal);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        List<Object> replies = invokeOn("com.zb.newapp/QRCodeScan", "scan");
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", "otpauth://x"));
        assertEquals(Arrays.<Object>asList("otpauth://x"), replies);
        String chatUrl = (String) invokeOn("com.garmevex.wowchat", "getBaseUrl").get(0);
        assertTrue(chatUrl, chatUrl.contains("127.0.0.1") && chatUrl.endsWith("/rest_post"));
        // a picture pick the user backs out of is answered with no path
        List<Object> picked = invokeOn("com.zb.newapp/image_picker", "getImageFromGallery");
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList((Object) null), picked);
    }

    /** Releasing the page lock (NativeUtils) is announced to the pages listening on commonEventChannel. */
    @Test
    public void dbLockReleaseIsAnnounced() throws Exception {
        onTab("Futures/Home");
        List<Object> events = listen(ZbCommonEventChannel.EVENT_CHANNEL_COMMON);
        assertEquals(true, call("NativeUtils/tryGetDBLock"));
        assertEquals(false, call("NativeUtils/tryGetDBLock"));
        call("NativeUtils/dbUnlock");
        assertEquals(1, events.size());
        assertTrue((String) events.get(0), ((String) events.get(0)).contains("dbLockRefresh"));
        assertEquals(true, call("NativeUtils/tryGetDBLock"));
        assertFalse("the lock is released on both paths", ((java.util.concurrent.locks.ReentrantLock) MyApplication.lock).isLocked());

        // calls without their input are still answered, so Dart's awaits end
        assertEquals(false, ((Map<?, ?>) call("OtcModuleUtils/getImageInfoWithOCR")).get("isSuccess"));
        assertEquals(Arrays.<Object>asList(""), invoke("TickerUtils/getVol", "vol", ""));
        assertEquals(Arrays.asList((Object) null), invoke("TickerUtils/getTransPairsInfo"));
        assertEquals(Arrays.<Object>asList(false), invoke("ZAppManager/openZApp"));
    }
}
