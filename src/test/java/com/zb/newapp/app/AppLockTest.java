package com.zb.newapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zb.newapp.base.activity.MyFlutterActivity;
import com.zb.newapp.config.AppConfig;
import com.zb.newapp.module.login.GuideActivity;
import com.zb.newapp.util.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S4: a page rebuilt after the process was killed restarts the app; a return after five idle minutes locks it. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void pageRebuiltAfterKillRestartsFromLauncher() {
        AppConfig.startState = 0;
        MainActivity page = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(page.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    @Test
    public void returnAfterFiveIdleMinutesOpensGestureUnlock() {
        AppConfig.startState = 1;
        SettingsManager.getInstance().putBoolean("user_lock", true);
        SettingsManager.getInstance().putBoolean("isOpenGesturePwd", true);
        MyApplication.currentActiveTime = System.currentTimeMillis() - 6 * 60 * 1000;
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent lock = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            lock = MyFlutterActivity.class.getName().equals(next.getComponent().getClassName()) ? next : lock;
        }
        assertTrue(String.valueOf(lock), lock != null && lock.getStringExtra("route").startsWith("UserCenter/GestureUnLock"));
    }
}
