package com.zb.newapp.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;

import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.logic.repost.RepostScreenImageActivity;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zb.newapp.R;
import com.zb.newapp.base.activity.MyFlutterActivity;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.CommonValueBean;
import com.zb.newapp.entity.ShareTradeBean;
import com.zb.newapp.module.login.LoginActivity;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.trade.TradeFragment;
import com.zb.newapp.module.trade.TradeTabTest;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ShareDialogManager;

import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.StandinServer;

/** The share posters, each opened as the app opens it, and the share targets they hand the poster to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class SharePostersTest {
    private AppUnderTest app;

    @Before
    public void start() throws Exception {
        app = new AppUnderTest();
        // the poster is written beside the gallery's pictures (Environment's public folders lie in its external storage, as on a device)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        shadowOf(app.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stop() throws Exception {
        UserInfoDao.getInstance().logoutAll();
        WowChatSDKManager.getInstance(app.app).logoutWowChat();
        AppUnderTest.run(1);
        app.server.stop();
    }

    /**
     * The k-line detail's share (its menu's share item) opens the pair's poster, which has no link
     * to copy; "save" writes it and has the gallery scan it, "more" hands it to the system share
     * through the app's FileProvider.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the poster's pixels
    public void tradePosterGoesToTheGalleryAndTheSystemShare() throws Exception {
        Activity detail = AppUnderTest.tapRow(app.launch(), "42100.00");
        detail.findViewById(R.id.iv_right).performClick();
        View menu = shadowOf(app.app).getLatestPopupWindow().getContentView();
        assertTrue("the menu's items sit in its box", ((ViewGroup) menu.findViewById(R.id.ll_popup_layout)).indexOfChild(menu.findViewById(R.id.ll_share)) >= 0);
        menu.findViewById(R.id.ll_share).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ShareTradeBean bean = (ShareTradeBean) intent.getSerializableExtra("EXTRA_PARAMS_BEAN");
        assertEquals("BTC/USDT 42100.00 42210.00", bean.getTransPair() + " " + bean.getUnitPrice() + " " + bean.getHigh());
        ShareTradeActivity share = (ShareTradeActivity) AppUnderTest.start(intent);
        Bitmap poster = ((BitmapDrawable) share.contentView.getDrawable()).getBitmap();
        assertEquals(View.GONE, share.findViewById(R.id.img_share_short_url).getVisibility());
        // each share target the sheet shows says in its own word where the poster goes
        List<String> words = Stream.of(R.id.img_share_download, R.id.img_share_more, R.id.img_share_qq, R.id.img_share_short_url, R.id.img_share_wb,
                R.id.img_share_wx, R.id.img_share_wxpyq, R.id.img_share_zb).<View>map(share::findViewById).filter(View::isShown)
                .map(target -> String.join(" ", AppUnderTest.texts(target)).trim()).collect(Collectors.toList());
        assertTrue(words.toString(), words.size() == 7 && !words.contains("") && new HashSet<>(words).size() == 7);
        // its last line (the pair) stands out from the poster's background, which is not black
        int bg = poster.getPixel(poster.getWidth() - 1, poster.getHeight() - 1);
        assertTrue(bg != Color.BLACK && IntStream.range(0, poster.getWidth() * 10).anyMatch(i -> poster.getPixel(i % poster.getWidth(), poster.getHeight() - 1 - i / poster.getWidth()) != bg));

        share.findViewById(R.id.img_share_download).performClick();
        AppUnderTest.run(2);
        Intent scan = shadowOf(app.app).getBroadcastIntents().get(shadowOf(app.app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        byte[] saved = Files.readAllBytes(Paths.get(scan.getData().getPath()));
        assertEquals(poster.getHeight(), BitmapFactory.decodeByteArray(saved, 0, saved.length).getHeight());

        // FileProvider keeps the roots it first read for the whole run; this test's folders are its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        share.findViewById(R.id.img_share_more).performClick();
        AppUnderTest.run(2);
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zb.newapp.fileprovider", uri.getAuthority());
        // read as the receiving app does (the stream is left open: closing it needs java.io opened to Robolectric)
        assertEquals(poster.getWidth(), BitmapFactory.decodeStream(share.getContentResolver().openInputStream(uri)).getWidth());
        assertTrue(share.isFinishing());
    }

    /**
     * Dart's position share (TradeModuleUtils/showEntrustSharePage, on the orders page the entrust
     * menu of the k-line detail opens) asks the server for the user's partner state, makes a first-time
     * user a partner and opens the poster with the invitation code in its QR link.
     */
    @Test
    public void positionPosterCarriesTheInvitationCode() throws Exception {
        // signed in, the trade tab's k-line icon opens the pair's k-line detail
        TradeFragment trade = TradeTabTest.openTradeTab(app.server);
        while (shadowOf(app.app).getNextStartedActivity() != null) {
            // the start's own pages
        }
        trade.getView().findViewById(R.id.iv_kline_select).performClick();
        Activity detail = AppUnderTest.start(shadowOf(app.app).getNextStartedActivity());
        detail.findViewById(R.id.tv_entrust_menu).performClick();
        Intent orders = shadowOf(detail).getNextStartedActivity();
        assertTrue(orders.getStringExtra("route"), orders.getStringExtra("route").startsWith("Trade/Entrust?"));
        MyFlutterActivity page = (MyFlutterActivity) AppUnderTest.start(orders);
        HashMap<String, Object> args = new HashMap<>();
        args.put("currency", "BTC");
        args.put("exchange", "USDT");
        args.put("tradeType", "Buy");
        args.put("tradePrice", "40000");
        args.put("currentPrice", "42100");
        args.put("pl", "+5.25");
        new MethodChannel(page.getFlutterEngine().getDartExecutor(), "com.zb.newapp/methodChannel").invokeMethod("TradeModuleUtils/showEntrustSharePage", args);
        TradeTabTest.waitForServer();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals("1001", intent.getStringExtra("EXTRA_PARAMS_INVITE_CODE"));
        ShareCommonActivity share = (ShareCommonActivity) AppUnderTest.start(intent);
        assertTrue(share.getQrCodeUrl(), share.getQrCodeUrl().endsWith("/register?ref=1001"));
        // this poster goes to a chat as the picture itself
        share.findViewById(R.id.img_share_zb).performClick();
        AppUnderTest.run(2);
        Intent repost = shadowOf(share).getNextStartedActivity();
        assertEquals(RepostScreenImageActivity.class.getName(), repost.getComponent().getClassName());
        Bitmap poster = ((BitmapDrawable) share.contentView.getDrawable()).getBitmap();
        assertEquals(poster.getHeight(), BitmapFactory.decodeFile(repost.getStringExtra("file_path")).getHeight());
        // its two price rows stand one under the other, each title and value whole inside the poster
        View content = share.createContentView();
        ViewGroup rows = content.findViewById(R.id.ll_center_content);
        assertTrue(share.captureView(content).getWidth() == poster.getWidth() && rows.getChildCount() == 2 && IntStream.range(0, 4).allMatch(i -> {
            ViewGroup row = (ViewGroup) rows.getChildAt(i / 2);
            TextView text = (TextView) row.getChildAt(i % 2);
            return row.getTop() >= (i < 2 ? 0 : rows.getChildAt(0).getBottom()) && text.getWidth() >= text.getPaint().measureText(text.getText().toString())
                    && text.getRight() <= row.getWidth() && rows.getRight() <= poster.getWidth();
        }));
        // its gain reads on the poster's background picture
        int behind = ((BitmapDrawable) content.findViewById(R.id.fl_share_bg).getBackground()).getBitmap().getPixel(0, 0);
        assertTrue(ColorUtils.calculateContrast(((TextView) content.findViewById(R.id.tv_main_value)).getCurrentTextColor(), behind) >= 3);
    }

    /**
     * A partner whose stored flag still says "no agent" (as after a fresh install) shares while the
     * session ends between the partner check and the invitation code (the server's 1003): the login
     * opens, no poster, and the share's loading closes.
     */
    @Test
    public void shareClosesItsLoadingWhenTheSessionEndsBeforeTheCode() throws Exception {
        Activity main = app.launch();
        TradeTabTest.login(main, app.server);
        ShareDialogManager.getInstance().share(main, new CommonValueBean());
        TradeTabTest.waitForServer();
        assertEquals("1001", shadowOf(main).getNextStartedActivity().getStringExtra("EXTRA_PARAMS_INVITE_CODE"));
        SettingsManager.getInstance().putBoolean(SettingsManager.isUserAgentIsNoAgentFlagKey, true);
        ShareDialogManager.getInstance().share(main, new CommonValueBean());
        Thread.sleep(1000); // the partner check is answered, its reply waits on the main looper
        Field exchange = StandinServer.class.getDeclaredField("exchange");
        exchange.setAccessible(true);
        Field sessions = exchange.getType().getDeclaredField("sessions");
        sessions.setAccessible(true);
        ((Map<?, ?>) sessions.get(exchange.get(app.server))).clear();
        TradeTabTest.waitForServer();
        // the ended session asks for a new login, and no poster opens
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Dart's news share (NativeShare/goToShare, on the notice page the notice bar opens) opens the
     * article's poster; "chat" reposts the article's link card.
     */
    @Test
    public void newsPosterRepostsTheArticleLink() throws Exception {
        Activity main = app.launch();
        TradeTabTest.login(main, app.server);
        main.findViewById(R.id.rl_dialog_radio_notice).performClick();
        MyFlutterActivity page = (MyFlutterActivity) AppUnderTest.start(shadowOf(main).getNextStartedActivity());
        HashMap<String, Object> args = new HashMap<>();
        args.put("title", "Listing");
        args.put("content", "<p>BTC listed</p>");
        args.put("subtitle", "New pair");
        args.put("jumperURL", "flutter://News/Detail?{\"id\":5}");
        new MethodChannel(page.getFlutterEngine().getDartExecutor(), "com.zb.newapp/methodChannel").invokeMethod("NativeShare/goToShare", args);
        ShareNewsActivity share = (ShareNewsActivity) AppUnderTest.start(shadowOf(page).getNextStartedActivity());
        assertEquals("Listing", share.tvTitle.getText().toString());
        share.findViewById(R.id.img_share_zb).performClick();
        AppUnderTest.run(2);
        MsgPluginMBean card = (MsgPluginMBean) shadowOf(share).getNextStartedActivity().getSerializableExtra("link_data");
        assertEquals("flutter://News/Detail?{\"id\":5}", card.getUrl());
        assertTrue(card.getData(), card.getData().contains("New pair"));
    }

    /**
     * The user drawer's "share app" opens the app's poster, its QR code placed on the poster's
     * picture; "WeChat" hands the picture to WeChat's chat scene through the WeChat SDK.
     */
    @Test
    public void appPosterFromTheUserDrawerGoesToWeChat() throws Exception {
        Activity main = app.launch();
        main.findViewById(R.id.tv_zb_usercenter_share_app).performClick();
        ShareAppActivity share = (ShareAppActivity) AppUnderTest.start(shadowOf(main).getNextStartedActivity());
        Bitmap poster = ((BitmapDrawable) share.contentView.getDrawable()).getBitmap();
        // the QR (106dp) stands 561dp down the picture (552dp on the Chinese one)
        assertTrue(String.valueOf(poster.getHeight()), poster.getHeight() >= 552 + 106);

        // WeChat installed on the device: the SDK sends only to the package signed with WeChat's certificate
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) certificate.get(null))};
        shadowOf(app.app.getPackageManager()).installPackage(wechat);
        share.findViewById(R.id.img_share_wx).performClick();
        AppUnderTest.run(2);
        Intent sent = shadowOf(app.app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(poster.getHeight(), BitmapFactory.decodeFile(sent.getStringExtra("_wximageobject_imagePath")).getHeight());
        assertTrue(share.isFinishing());
    }

    /**
     * A hot chat's share (the chat SDK's callShareHotChat) gets the group's short link from the chat
     * server: "copy link" copies it, "chat" reposts the group's card.
     */
    @Test
    public void hotChatPosterCopiesItsShortLinkAndRepostsTheGroup() throws Exception {
        // signed in, the start logs the user in to chat
        Activity main = ChatActivityTest.loginAlice(app);
        Map<String, String> group = new HashMap<>();
        group.put("groupId", "7");
        group.put("groupName", "BTC fans");
        group.put("groupMemberCount", "12");
        group.put("groupNotice", "hello");
        WowChatSDKManager.getInstance(main).getCommonInterface().callShareHotChat(group, main);
        ShareHotChatActivity share = (ShareHotChatActivity) AppUnderTest.start(shadowOf(main).getNextStartedActivity());
        AppUnderTest.run(3);
        share.findViewById(R.id.img_share_zb).performClick();
        AppUnderTest.run(2);
        MsgPluginMBean card = (MsgPluginMBean) shadowOf(share).getNextStartedActivity().getSerializableExtra("link_data");
        assertEquals("native://hotchat?{\"gid\":\"7\"}", card.getUrl());
        assertEquals(View.VISIBLE, share.findViewById(R.id.img_share_short_url).getVisibility());
        share.findViewById(R.id.img_share_short_url).performClick();
        AppUnderTest.run(2);
        assertEquals("https://chat.example/s/1", ((ClipboardManager) app.app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }
}
