/*
 * Covers two lock paths around MainActivity. Created with AppConfig.startState at 0, it finishes
 * and relaunches GuideActivity in a fresh task. Once started through AppUnderTest with the gesture
 * lock on, a touch after more than five idle minutes opens the Flutter GestureUnLock route.
 */
package com.zb.newapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.zb.newapp.base.activity.MyFlutterActivity;
import com.zb.newapp.config.AppConfig;
import com.zb.newapp.module.login.GuideActivity;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.util.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page rebuilt after the process was killed restarts the app; the started app locks on a return after five idle minutes. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void pageRebuiltAfterKillRestartsFromLauncher() {
        // With startState 0, MainActivity created directly must finish and restart rather than
        // show itself.
        AppConfig.startState = 0;
        MainActivity page = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(page.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), restart.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK drops every existing screen under the restarted
        // launcher.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    /** With the gesture lock on, the app's start opens the lock, and so does a touch after five idle minutes. */
    @Test
    public void returnAfterFiveIdleMinutesOpensGestureUnlock() throws Exception {
        // Both flags are set before launch, so the start itself already opens the lock.
        SettingsManager.getInstance().putBoolean("user_lock", true);
        SettingsManager.getInstance().putBoolean("isOpenGesturePwd", true);
        AppUnderTest app = new AppUnderTest();
        try {
            Activity lock = app.launch();
            assertTrue(String.valueOf(lock), lock instanceof MyFlutterActivity && lock.getIntent().getStringExtra("route").startsWith("UserCenter/GestureUnLock"));
            MainActivity main = MainActivity.getInstance();
            // This drains the intents the start already queued, so the next one read is the
            // touch's own.
            while (shadowOf(main).getNextStartedActivity() != null) {
                // the start's own pages
            }
            // Six minutes ago is past the five-minute limit, so the next touch counts as a return.
            MyApplication.currentActiveTime = System.currentTimeMillis() - 6 * 60 * 1000;
            // The arguments are down time 0, event time 0, a press at x 10 and y 10, and no meta
            // state.
            main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(MyFlutterActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getStringExtra("route"), next.getStringExtra("route").startsWith("UserCenter/GestureUnLock"));
        } finally {
            app.server.stop();
        }
    }
}
