package com.zb.newapp.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.community.CommunityWebActivity;
import com.zb.newapp.module.login.LoginActivity;
import com.zb.newapp.module.login.RegisterActivity;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.scan.ScanActivity;
import com.zb.newapp.module.trade.TradeTabTest;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.flutter.SystemConfigUtils;

import io.flutter.plugin.common.MethodChannel;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** The user-centre drawer of the app started from its launcher and the scans it starts, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterDrawerTest {
    private StandinServer server;
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        UserInfoDao.getInstance().logoutAll();
        AppUnderTest app = new AppUnderTest();
        server = app.server;
        main = (MainActivity) app.launch();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own pages
        }
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** Signed out, the drawer's login and profile entries open the login screen, its register entry the register one; signed in, it shows the user. */
    @Test
    public void drawerEntriesSignedOut() throws Exception {
        main.getDrawerMenuView().openMenuByClick();
        settle();
        main.getDrawerMenuView().computeScroll();
        assertTrue(main.getDrawerMenuView().isMenuOpen());
        main.findViewById(R.id.iv_zb_usercent_back).performClick();
        settle();
        main.getDrawerMenuView().computeScroll();
        assertFalse("the drawer's Back closes it", main.getDrawerMenuView().isMenuOpen());
        main.findViewById(R.id.tv_zb_drawer_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        settle();
        main.findViewById(R.id.ll_zb_usercenter_userinfo).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        settle();
        main.findViewById(R.id.tv_zb_drawer_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.findViewById(R.id.tv_zb_drawer_login).isShown());
        // signed in, the drawer shows the user instead of its login and register entries
        TradeTabTest.login(main, server);
        MessageHub.sendStart();
        settle();
        assertEquals(List.of(false, false, true), List.of(main.findViewById(R.id.tv_zb_drawer_login).isShown(),
                main.findViewById(R.id.tv_zb_drawer_register).isShown(), main.findViewById(R.id.tv_zb_user_name).isShown()));
    }

    /**
     * The system settings loaded at the start link to the server's pages on this machine:
     * the drawer's online service and new-user guide open them, as the register screen's terms
     * link does (with the language after one "?"), and Dart's help and download links are them.
     */
    @Test
    public void systemLinksOpenTheServersPages() throws Exception {
        String site = "http://" + server.getHttpAddress() + "/page/";
        main.findViewById(R.id.tv_zb_usercenter_online_service).performClick();
        String service = shadowOf(main).getNextStartedActivity().getStringExtra("url");
        assertEquals(site + "service", service);
        assertTrue(new String(new URL(service).openStream().readAllBytes(), "UTF-8").contains("<h1>Online service</h1>"));
        settle();
        main.findViewById(R.id.tv_zb_usercenter_guide_for_new_user).performClick();
        assertEquals(site + "guide", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        settle();
        main.findViewById(R.id.tv_zb_drawer_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView terms = register.findViewById(R.id.tv_login_protocol);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        String termsUrl = shadowOf(register).getNextStartedActivity().getStringExtra("url");
        assertTrue(termsUrl, termsUrl.startsWith(site + "terms?lan=") && termsUrl.indexOf('?') == termsUrl.lastIndexOf('?'));

        List<Object> links = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object answer) {
                links.add(answer);
            }

            @Override
            public void error(String code, String message, Object details) {
            }

            @Override
            public void notImplemented() {
            }
        };
        SystemConfigUtils.getAppHelpUrl(main, null, result);
        SystemConfigUtils.getAppdownloadUrl(main, null, result);
        assertEquals(List.of(site + "help", site + "download"), links);
    }

    /**
     * The drawer's scan opens the scanner for its result; a decoded code that is no known
     * link goes to the community page, which opens the code as its address.
     */
    @Test
    public void scanResultIsDispatched() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.iv_main_menu_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        String text = "hello from a poster";
        scanner.onPreviewFrame(frame(text, 240), camera(240));
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CommunityWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(text, next.getExtras().getString("url"));
    }

    /** An NV21 preview frame of the given size showing the QR code of the text. */
    static byte[] frame(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /** The device camera, previewing frames of the given size. */
    static Camera camera(int size) {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        return camera;
    }
}
