package com.zb.newapp.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zb.newapp.util.NavigationHelper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** F1: the Flutter page containers NavigationHelper starts, each a new engine with the app's handlers. */
@RunWith(RobolectricTestRunner.class)
public class MyFlutterActivityTest {

    /** Dart's invokeMethod on the app's method channel of an engine: the list its reply arrives in. */
    private static List<Object> invoke(FlutterEngine engine, String method, Map<String, Object> args) {
        final List<Object> replies = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor(), "com.zb.newapp/methodChannel").invokeMethod(method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                replies.add(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                replies.add("error " + errorCode);
            }

            @Override
            public void notImplemented() {
                replies.add("notImplemented");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return replies;
    }

    /**
     * A page asks for the dialog page (NativeUtils.showDialog → startFlutterDialogPage): it opens
     * transparent with the route and params, and what the dialog's Dart closes it with answers the page.
     */
    @Test
    public void dialogPageAnswersThePageThatOpenedIt() {
        MyFlutterActivity page = Robolectric.buildActivity(MyFlutterActivity.class,
                NavigationHelper.buildFlutterActivityIntent(RuntimeEnvironment.getApplication(), "Trade/Home", "")).setup().get();
        HashMap<String, Object> ask = new HashMap<>();
        ask.put("title", "Cancel all orders?");
        List<Object> answer = invoke(page.getFlutterEngine(), "NativeUtils/showDialog", ask);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(FlutterDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("transparent", intent.getStringExtra("background_mode"));
        assertTrue(intent.getStringExtra("route"), intent.getStringExtra("route").startsWith("Common/Dialog?{\"pageParams\":{\"title\":\"Cancel all orders?\"}"));

        FlutterDialogActivity dialog = Robolectric.buildActivity(FlutterDialogActivity.class, intent).setup().get();
        HashMap<String, Object> choice = new HashMap<>();
        choice.put("confirm", "1");
        invoke(dialog.getFlutterEngine(), "NativeUtils/dissmissDialogAndCallback", choice);
        assertTrue(dialog.isFinishing());
        assertEquals(1, answer.size());
        assertEquals("1", ((Map<?, ?>) answer.get(0)).get("confirm"));
    }

    /** The fragment container (startFlutterFragmentPage) gets the same handlers: its Dart's calls are answered. */
    @Test
    public void fragmentPageAnswersDart() {
        MyFlutterFragmentActivity page = Robolectric.buildActivity(MyFlutterFragmentActivity.class,
                NavigationHelper.buildFlutterFragmentIntent(RuntimeEnvironment.getApplication(), "UserCenter/FingerprintUnLock", "")).setup().get();
        assertEquals(false, invoke(page.getFlutterEngine(), "NativeUserUtils/isLogin", new HashMap<>()).get(0));
    }
}
