package com.zb.newapp.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.module.market.AppUnderTest;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The share sheet NativeShare opens for Dart's red packet, on the started app's community tab (the chat list's page). */
@RunWith(RobolectricTestRunner.class)
// MediaStore.insertImage decodes the saved poster with ImageDecoder, which only native graphics can do here
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogsTest {

    /** The packet poster (background, QR of the packet's link) is drawn, shown in the sheet, and "copy link" copies the link. */
    @Test
    public void packetSheetShowsThePosterAndCopiesTheLink() throws Exception {
        AppUnderTest app = new AppUnderTest();
        try {
            sharePacket((MainActivity) app.launch());
        } finally {
            app.server.stop();
        }
    }

    private static void sharePacket(MainActivity page) throws Exception {
        ChatActivityTest.dart(ChatActivityTest.communityPage(page), "NativeShare/goShareWxPacket",
                "rpId", "https://share.example/rp/77", "packetEndTime", "1900000000000", "desc", "Happy New Year");
        shadowOf(Looper.getMainLooper()).idle();
        ShareWxPacketDialog sheet = (ShareWxPacketDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // the poster NativeShare drew, as the sheet and the gallery got it (read whole: closing a
        // FileInputStream needs java.io opened to Robolectric, which also keeps the sheet's preview empty here)
        File[] saved = page.getExternalFilesDir("ZB").listFiles();
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        Bitmap poster = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Bitmap background = BitmapFactory.decodeResource(page.getResources(), R.mipmap.zb_packet_poster_bg_en);
        assertEquals(background.getWidth() + "x" + background.getHeight(), poster.getWidth() + "x" + poster.getHeight());

        sheet.findViewById(R.id.img_share_short_url).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("https://share.example/rp/77", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertFalse(sheet.isShowing());
    }
}
