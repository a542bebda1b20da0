/*
 * Tests the launcher screen on two paths. One test builds GuideActivity directly with an
 * ACTION_VIEW deep-link intent and no advert cached. It checks the stored start state and link,
 * the hidden advert, and the hand-off to MainActivity. The other test stores one advert in
 * AdvertDao, maps its picture URL to a cached file in SettingsManager, and launches through the
 * package's launch intent. It then taps the advert and reads the started intents. The advert cache
 * is cleared in finally so it does not affect other tests.
 */
package com.zb.newapp.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.base.activity.WebActivity;
import com.zb.newapp.config.AppConfig;
import com.zb.newapp.dao.AdvertDao;
import com.zb.newapp.entity.Advert;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.util.SchemeJumpUtils;
import com.zb.newapp.util.SettingsManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The two tests share no fields; the second one cleans up the advert it adds.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * The launcher marks a normal start, keeps an incoming deep link for the main screen and,
     * with no cached advert, shows no advert and goes straight on to MainActivity.
     */
    @Test
    public void launcherKeepsDeepLinkAndOpensMain() {
        String link = "flutter://Trade/GridTradePage";
        // setup() takes the activity through create, start and resume with the deep-link intent as
        // its starting intent.
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();

        // startState 1 is what a normal launcher start leaves in AppConfig.
        assertEquals(1, AppConfig.startState);
        // The incoming link is kept, unchanged, under jumpInfoKey for the main screen to read
        // later.
        assertEquals(link, SettingsManager.getInstance().getString(SchemeJumpUtils.jumpInfoKey, ""));
        assertEquals(View.GONE, activity.findViewById(R.id.llayout_advert).getVisibility());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * With a full-screen advert cached (its picture too), the launcher shows it; a tap on it
     * opens the main screen and the advert's page over it.
     */
    @Test
    public void advertTapOpensItsPageOverMain() throws Exception {
        AppUnderTest app = new AppUnderTest();
        try {
            String picture = "http://" + app.server.getHttpAddress() + "/download/advert.png";
            String page = "http://" + app.server.getHttpAddress() + "/page/guide";
            // The advert has id 5, full-screen display, a detail page, and open type 1.
            Advert advert = new Advert();
            advert.setId(5);
            advert.setShowInFullScreen(true);
            advert.setFullScreenPic(picture);
            advert.setHasDetailPage(true);
            advert.setOpenType(1);
            advert.setDetailUrl("web://" + page);
            advert.setEnDetailPageUrl("web://" + page);
            // Show time is 60000 ms (one minute) in the past and off time 3600000 ms (one hour)
            // ahead, so the current time falls inside the advert's window.
            advert.setShowTime(System.currentTimeMillis() - 60000);
            advert.setOffTime(System.currentTimeMillis() + 3600000);
            AdvertDao.getInstance().updateAll(List.of(advert));
            // The GlideCache_ key for the picture URL points at an empty temp file, so the picture
            // counts as already cached.
            SettingsManager.getInstance().putString("GlideCache_" + picture, File.createTempFile("advert", ".png").getPath());

            // The package's launch intent is resolved and started the way the system would start
            // the app, rather than naming GuideActivity.
            Activity guide = AppUnderTest.start(app.app.getPackageManager().getLaunchIntentForPackage(app.app.getPackageName()));
            assertEquals(View.VISIBLE, guide.findViewById(R.id.llayout_advert).getVisibility());
            guide.findViewById(R.id.img_advert).performClick();
            // the most recent first: the page, started after the main screen
            Intent web = shadowOf(guide).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(page, web.getStringExtra("url"));
            // The next intent popped after the page is MainActivity, so both were started by the
            // single tap.
            assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The stored advert is removed even if an assertion fails, so later tests start with
            // no cached advert.
            AdvertDao.getInstance().invalidateAll();
            app.server.stop();
        }
    }
}
