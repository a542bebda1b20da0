package com.zb.newapp.module.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zb.newapp.ws.WebSocketService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.LocalSettings;
import standin.server.StandinServer;

/**
 * The app as the market, k-line and websocket tests run it: the stand-in servers on free ports,
 * the app pointed at them, WebSocketService bound and listed as running as the system would do it
 * (Robolectric hands a bindService caller the binder registered here), and the launcher's
 * activities started in turn.
 */
public class AppUnderTest {
    public final StandinServer server;
    public final Application app = RuntimeEnvironment.getApplication();

    public AppUnderTest() throws Exception {
        this(new File("stubs/standin/server/data.json"));
    }

    /** The servers starting from another state file. */
    public AppUnderTest(File data) throws Exception {
        server = new StandinServer(data);
        server.start(0, 0, 0);
        LocalSettings.pointAppAt(app, server);
        ComponentName service = new ComponentName(app, WebSocketService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(service, Robolectric.setupService(WebSocketService.class).onBind(null));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = service;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    /** Starts the launcher and the activities it goes on to; returns the last (MainActivity). */
    public Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        for (int hops = 0; intent != null && intent.getComponent() != null && hops < 4; hops++) {
            activity = start(intent);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        run(20);
        return activity;
    }

    /** Taps the market list's row that shows a text and starts the activity the tap asks for. */
    public static Activity tapRow(Activity list, String text) throws Exception {
        View row = text(list.getWindow().getDecorView(), text);
        while (row.getId() != com.zb.newapp.R.id.ll_market_info) {
            row = (View) row.getParent();
        }
        row.performClick();
        run(1);
        Activity next = start(shadowOf(list).getNextStartedActivity());
        run(10);
        return next;
    }

    /** Starts the activity of an intent the app built. */
    public static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lets replies from the network threads arrive while the app's clock runs. */
    public static void run(int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The first shown view of a type under a view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown texts under a view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The shown text view with this text under a view, or null. */
    public static TextView text(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
