/*
 * Drives MainActivity through the same GuideActivity hand-off the app uses, clicks the futures
 * footer tab so its Flutter fragment is built, and finds that fragment by its Futures/Home?
 * initial route. It then asks the fragment's engine over the app's method channel whether tab 2 is
 * visible, before and after switching to the market tab. isCurrentTab only sees a reply delivered
 * before invokeMethod returns.
 */
package com.zb.newapp.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zb.newapp.R;
import com.zb.newapp.base.fragment.ZFlutterFragment;
import com.zb.newapp.module.login.GuideActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The futures, assets and community tabs are Flutter pages built on the first click of one of them. */
@RunWith(RobolectricTestRunner.class)
public class FlutterTabsTest {

    /** The futures tab's page asks, through MainTabBarChannel, whether it is the tab on screen. */
    @Test
    public void futuresTabPageKnowsWhenItIsOnScreen() {
        android.app.Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // MainActivity is built from the intent the guide started, so it receives the same extras
        // as in a real start.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
        MainActivity activity = main.get();
        activity.findViewById(R.id.rl_footer_bar_futures).performClick();
        // A short idle lets the click's posted work run, which builds the futures page.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        ZFlutterFragment futures = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The null check on arguments comes first because getInitialRoute reads them.
            if (fragment instanceof ZFlutterFragment && fragment.getArguments() != null
                    && ((ZFlutterFragment) fragment).getInitialRoute().startsWith("Futures/Home?")) {
                futures = (ZFlutterFragment) fragment;
            }
        }
        assertEquals(true, isCurrentTab(futures));
        activity.findViewById(R.id.rl_footer_bar_market).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the market click is processed, the same fragment must answer false.
        assertEquals(false, isCurrentTab(futures));
        // The controller is taken through pause, stop and destroy to finish the activity's
        // lifecycle.
        main.pause().stop().destroy();
    }

    private static Object isCurrentTab(ZFlutterFragment page) {
        final List<Object> replies = new ArrayList<>();
        HashMap<String, Object> args = new HashMap<>();
        args.put("tabIndex", 2);
        // The call goes over the fragment's own engine on com.zb.newapp/methodChannel, with
        // tabIndex 2 as the tab in question.
        new MethodChannel(page.getFlutterEngine().getDartExecutor(), "com.zb.newapp/methodChannel").invokeMethod("MainTabBarChannel/isCurrentTabVisible", args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                replies.add(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
        // Only a success reply fills the list. An error or notImplemented reply, or one that
        // arrives later, leaves it empty, and get(0) then throws.
        return replies.get(0);
    }
}
