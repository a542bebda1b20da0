package com.zb.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zb.newapp.app.MainActivity;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.ws.WebSocketService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.LocalSettings;
import standin.server.StandinServer;

/**
 * The start command (README): starts the stand-in servers and points the app at them, boots the
 * app from the manifest's launcher intent, steps the main looper, follows the activities it opens,
 * lets the startup loads come back for a few seconds of the app's clock (the server-address lookup
 * turns the market websocket on), prints the one on screen
 * with its visible texts and saves a PNG of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class AppStartTest {

    /**
     * The launcher goes on to MainActivity, whose market tab lists the server's pairs with the
     * last price of their trades (btc_usdt: 42100.00 in data.json); every host the app connects to
     * is this machine.
     */
    @Test
    public void startsFromLauncher() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        List<String> hosts = Collections.synchronizedList(new ArrayList<>());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                hosts.add(uri.getHost());
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        StandinServer server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        try {
            LocalSettings.pointAppAt(RuntimeEnvironment.getApplication(), server);
            // a device has an id, which Android also serves from Settings.System (where AppUtils
            // reads it); Robolectric's is unset (the server-address lookup sends it)
            Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            // Robolectric hands bindService a null binder: as Android does, the market websocket's
            // service is created and its binder handed to whoever binds it (the lookup's table
            // turns the websocket on)
            Intent socket = new Intent(RuntimeEnvironment.getApplication(), WebSocketService.class);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(socket,
                    socket.getComponent(), Robolectric.setupService(WebSocketService.class).onBind(socket));
            Activity activity = start();
            assertTrue(activity instanceof MainActivity);
            assertTrue("the market list from the server", report(activity).contains("42100.00"));
            hosts.removeAll(Collections.singleton("127.0.0.1"));
            assertEquals("hosts other than this machine", Collections.emptyList(), hosts);
        } finally {
            server.stop();
        }
    }

    /** Starts the launcher activity and the ones it goes on to; returns the one on screen. */
    static Activity start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("launcher intent", intent);
        Activity activity = null;
        for (int hops = 0; intent != null && intent.getComponent() != null && hops < 4; hops++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // the replies arrive on network threads and are handed to the main looper, while the
        // app's clock runs its timers
        for (int i = 0; i < 20; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return activity;
    }

    /** Prints the activity and its visible texts, saves target/start.png; returns the texts. */
    static List<String> report(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("On screen: " + activity.getClass().getName());
        System.out.println("Texts: " + texts);
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File out = new File("target/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Saved " + out.getAbsolutePath());
        return texts;
    }

    /** The texts of the shown views that lie on the screen (not those of the closed drawer). */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
