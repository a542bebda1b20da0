package com.zb.newapp.module.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.login.LoginActivity;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.util.DigestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * The main screen's scanner (the drawer's scan button): a preview frame that shows a QR code
     * ends the scan with result_type 1 and the code's text, as MainActivity and LoginOrPayActivity
     * read it; MainActivity takes the app's signed web-login link to the login screen of a
     * signed-out user.
     */
    @Test
    public void decodedFrameIsReturnedToTheCaller() throws Exception {
        AppUnderTest app = new AppUnderTest();
        try {
            // Signed out first, so MainActivity's handling of the login link leads to the login
            // screen.
            UserInfoDao.getInstance().logoutAll();
            // Granted before the launch, since the scan screen is started from the main screen's
            // tap and uses the camera.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
            Activity main = app.launch();
            String page = "https://www.exchange.example/login";
            // The link is signed with HMAC-SHA1 of the page URL, keyed with SHA-256 of the
            // environment's sign key, so it reads as the app's own signed login link.
            String link = page + "?t=wap&s=" + DigestUtils.hmacSha1(page, DigestUtils.sha256(MyApplication.getEnv().getSignKey()));
            // 240 serves as both the QR image size and the camera preview size, so the decoder
            // reads the frame at the size it was drawn.
            int size = 240;
            BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, size, size);
            // NV21 frame: a size x size luminance plane followed by the chroma plane
            byte[] frame = new byte[size * size * 3 / 2];
            // Only the luminance plane is filled, row by row at y*size+x (matrix.get takes column
            // then row): dark modules become 0 and light ones 255. For 240 the frame is 86400
            // bytes, of which the first 57600 are luminance, and the chroma bytes keep their
            // default.
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
                }
            }
            // The tap may start other activities for result before the scanner; the loop skips
            // them until ScanActivity's intent comes up.
            main.findViewById(R.id.iv_main_menu_scan).performClick();
            Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
            while (!ScanActivity.class.getName().equals(scan.getComponent().getClassName())) {
                scan = shadowOf(main).getNextStartedActivityForResult().intent;
            }
            ScanActivity activity = (ScanActivity) AppUnderTest.start(scan);
            // The camera is Robolectric's; its preview size is set to the frame's so
            // onPreviewFrame reads the bytes as a 240 by 240 image.
            Camera camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(size, size);
            camera.setParameters(parameters);

            // Called directly, as no real preview runs; the assertions follow without idling, so
            // the result has to be set during this call.
            activity.onPreviewFrame(frame, camera);

            ShadowActivity shadow = shadowOf(activity);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            Intent result = shadow.getResultIntent();
            assertEquals(1, result.getExtras().getInt("result_type"));
            assertEquals(link, result.getExtras().getString("result_string"));

            // Passing the same scan intent lets Robolectric find the request code MainActivity
            // started the scanner with.
            shadowOf(main).receiveResult(scan, shadow.getResultCode(), result);
            ChatActivityTest.opened(main, LoginActivity.class);
        } finally {
            // Stopped in finally so a failed assertion still frees the servers' ports.
            app.server.stop();
        }
    }
}
