/*
 * Drives the avatar screen end to end. Alice logs in through the app, and a seven-byte file is
 * written to the cache folder. The screen is opened with an image-preview intent, and a tap on its
 * layout launches a pick intent whose result points back at that file. The test waits until
 * AvatarUpdateDao records an avatar for user 1001, then fetches the avatar over HTTP from the
 * server and expects the very same bytes. The finally block logs out of chat, waits for the
 * disconnect and stops the server, so later tests in the same JVM start without a session.
 */
package com.garmevex.wowchat.utils.avatar;

import static com.garmevex.wowchat.logic.chat_friend.ChatActivityTest.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.util.ActivityIntents;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.market.AppUnderTest;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.StandinServer;

/**
 * The SDK's avatar screen changes the user's avatar: a picture picked from the album is
 * uploaded as the logged-in user's avatar, which the chat server then hands out for that user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeAvatarActivityTest {

    @Test
    public void pickedPictureBecomesTheUsersAvatar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppUnderTest app = new AppUnderTest();
        StandinServer server = app.server;
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            Activity host = ChatActivityTest.loginAlice(app);
            File picture = new File(context.getCacheDir(), "me.jpg");
            // The bytes are arbitrary test content; the final assertArrayEquals compares all seven
            // with what the server returns, so any change in transit fails the test.
            Files.write(picture.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
            ChangeAvatarActivity screen = Robolectric.buildActivity(ChangeAvatarActivity.class, ActivityIntents.createImagePreviewIntent(host, 0,
                    picture.getPath(), ChangeAvatarActivity.class, -1, -1, null, null, null, null, null, null)).setup().get();

            screen.findViewById(R.id.wc_ll_activity_change_avatar).performClick();
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            // idleUntil keeps idling until an avatar for 1001 is recorded, so the HTTP download
            // below does not run before the upload is in place.
            idleUntil(() -> AvatarUpdateDao.getInstance(screen).getAvatar("1001") != null);

            try (Response avatar = new OkHttpClient().newCall(new Request.Builder()
                    .url("http://" + server.getHttpAddress() + "/wowchat/UserAvatarDownloader?uid=1001").build()).execute()) {
                assertArrayEquals(Files.readAllBytes(picture.toPath()), avatar.body().bytes());
            }
        } finally {
            // Runs even when an assertion fails, so a live IM connection or a logged-in user does
            // not carry over into the next test.
            WowChatSDKManager.getInstance(context).logoutWowChat();
            idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
            UserInfoDao.getInstance().logoutAll();
            server.stop();
        }
    }
}
