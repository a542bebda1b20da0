package com.zb.newapp.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.zb.newapp.app.MainActivity;
import com.zb.newapp.config.AppConfig;
import com.zb.newapp.util.SchemeJumpUtils;
import com.zb.newapp.util.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * The launcher marks a normal start, keeps an incoming deep link for the main screen and,
     * with no cached advert, goes straight on to MainActivity.
     */
    @Test
    public void launcherKeepsDeepLinkAndOpensMain() {
        String link = "flutter://Trade/GridTradePage";
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();

        assertEquals(1, AppConfig.startState);
        assertEquals(link, SettingsManager.getInstance().getString(SchemeJumpUtils.jumpInfoKey, ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
