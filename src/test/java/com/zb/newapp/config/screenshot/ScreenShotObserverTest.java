/*
 * Fakes the device's media store with a provider that reports one fresh screenshot, then signals a
 * change on the external images URI while the app's main screen is up. The test expects the share
 * page to be started with that image. Any started intents without a component are skipped before
 * the check.
 */
package com.zb.newapp.config.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.share.ShareImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A screenshot taken while the started app's main screen is on screen (MyApplication's lifecycle hook) offers its share page. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotObserverTest {

    /** The device's media store, holding one screenshot taken just now. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself; the test sets the path
         * before the provider is created.
         */
        static String screenshot;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Values fill the requested columns in order: the path first, then the current time in
            // seconds. MatrixCursor.addRow throws IllegalArgumentException unless the projection
            // has exactly two columns.
            cursor.addRow(new Object[] {screenshot, System.currentTimeMillis() / 1000});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider only answers reads; the write methods below return null or zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void newScreenshotOpensTheSharePageWithIt() throws Exception {
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Screenshots/Screenshot_20261215.png");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 36x64 image, so the height of 64 checked later shows the shared image is this
            // file.
            Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media.screenshot = shot.getPath();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering the provider under MediaStore.AUTHORITY sends the app's media queries to
        // Media.
        Robolectric.buildContentProvider(Media.class).create(info);
        AppUnderTest app = new AppUnderTest();
        try {
            Activity page = app.launch();
            // Drains the activities the launch itself started, so the next intent is one the
            // screenshot caused.
            while (shadowOf(page).getNextStartedActivity() != null) {
                // the start's own pages
            }
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            // Change notifications reach their observers through the main looper, so it is idled
            // before looking for the share intent.
            shadowOf(Looper.getMainLooper()).idle();
            Intent share = shadowOf(page).getNextStartedActivity();
            while (share != null && share.getComponent() == null) {
                // the main screen asking again for the storage permission
                share = shadowOf(page).getNextStartedActivity();
            }
            assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
            // The share page gets the image as a Base64 string extra, decoded here to check its
            // size.
            byte[] image = Base64.decode(share.getStringExtra("imageBase64"), Base64.DEFAULT);
            assertEquals(64, BitmapFactory.decodeByteArray(image, 0, image.length).getHeight());
            // the share page opens over the main screen with it
            assertFalse(AppUnderTest.start(share).isFinishing());
        } finally {
            app.server.stop();
        }
    }
}
