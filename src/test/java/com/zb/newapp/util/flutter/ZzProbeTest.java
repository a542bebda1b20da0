package com.zb.newapp.util.flutter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zb.newapp.base.activity.MyFlutterActivity;
import com.zb.newapp.util.NavigationHelper;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LocalSettings;
import standin.server.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class ZzProbeTest {
    @Test
    public void probe() throws Exception {
        StandinServer server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        LocalSettings.pointAppAt(RuntimeEnvironment.getApplication(), server);
        MyFlutterActivity a = Robolectric.buildActivity(MyFlutterActivity.class,
                NavigationHelper.buildFlutterActivityIntent(RuntimeEnvironment.getApplication(), "Trade/Home", "")).setup().get();
        MethodChannel ch = new MethodChannel(a.getFlutterEngine().getDartExecutor(), "com.zb.newapp/methodChannel");
        String[] calls = System.getProperty("probe.calls", "").split(";");
        for (String c : calls) {
            if (c.isEmpty()) continue;
            String[] p = c.split("\\?", 2);
            HashMap<String, Object> args = new HashMap<>();
            if (p.length > 1) for (String kv : p[1].split("&")) { String[] x = kv.split("=", 2); Object v = x[1];
                if (x[1].matches("-?\\d+")) v = Integer.valueOf(x[1]); else if (x[1].equals("true")||x[1].equals("false")) v = Boolean.valueOf(x[1]);
                args.put(x[0], v); }
            final String name = p[0];
            try {
            ch.invokeMethod(name, args, new MethodChannel.Result() {
                public void success(Object r) { System.out.println("PROBE " + name + " -> " + r); }
                public void error(String code, String m, Object d) { System.out.println("PROBE " + name + " ERR " + code + " " + m); }
                public void notImplemented() { System.out.println("PROBE " + name + " NOTIMPL"); }
            });
            } catch (Throwable t) { System.out.println("PROBE " + name + " THROW " + t); }
            for (int i = 0; i < 3; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
            System.out.println("PROBE " + name + " next=" + shadowOf(a).getNextStartedActivity());
        }
        server.stop();
    }
}
