/*
 * Drives the futures tab's Flutter page from the Dart side to check the native k-line view. The
 * test launches the app, opens the futures tab, takes the ZFlutterFragment whose route starts with
 * "Futures/Home?", sends a platform_views "create" for view id 7 and finds the KLineChartView it
 * adds to the page. It then pushes new rows through refreshView, long-presses the chart and runs
 * cancelPressState through callMethod. Both of those calls address the view by the id 7 that
 * create gave it, so create must come first.
 */
package com.zb.newapp.util.flutter.nativeview.kline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.fragment.app.Fragment;

import com.zb.newapp.R;
import com.zb.newapp.base.fragment.ZFlutterFragment;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.util.flutter.nativeview.kline.base.Constant;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.KLineEntity;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.view.KLineChartView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * The futures tab's Flutter page asks for the native k-line view (flutter/platform_views
 * "create" with the view type ZbKLineViewPlugin registers); the test plays Dart on that page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MyKLineViewTest {
    private AppUnderTest app;

    @After
    public void stopServer() throws Exception {
        // Stops the server AppUnderTest started; app is assigned first thing in the test, so it is
        // set here unless its constructor threw.
        app.server.stop();
    }

    /**
     * Rows as Flutter sends them, newest first: [seconds, open, close, high, low, volume], close 100 + i.
     */
    private static List<List<Object>> rows(int count) {
        List<List<Object>> rows = new ArrayList<>();
        // Counts down so the newest row comes first: for count 30 the first row has time
        // 1700000000 + 29 * 60 and close 129, and the last has time 1700000000 and close 100.
        for (int i = count - 1; i >= 0; i--) {
            double close = 100 + i;
            // Open is close - 0.5, high close + 1, low close - 1, volume always 10.
            rows.add(Arrays.<Object>asList(1700000000 + i * 60, close - 0.5, close, close + 1, close - 1, 10.0));
        }
        return rows;
    }

    /** Dart's invokeMethod on a channel of the page. */
    private static void call(DartExecutor dart, String channel, String method, Map<String, Object> arguments) {
        new MethodChannel(dart.fromDart(), channel).invokeMethod(method, arguments);
        // Runs the main looper's pending work so the native side has handled the call before the
        // caller asserts; no Result is passed, so no reply is awaited.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void flutterKLineViewDrawsTheRowsItIsGivenAndReportsThePressState() throws Exception {
        app = new AppUnderTest();
        Activity main = app.launch();
        main.findViewById(R.id.rl_footer_bar_futures).performClick();
        AppUnderTest.run(1);
        ZFlutterFragment page = null;
        for (Fragment fragment : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // Keeps the last matching fragment; if none matches, page stays null and the next step
            // throws.
            if (fragment instanceof ZFlutterFragment && ((ZFlutterFragment) fragment).getInitialRoute().startsWith("Futures/Home?")) {
                page = (ZFlutterFragment) fragment;
            }
        }
        DartExecutor dart = page.getFlutterEngine().getDartExecutor();
        // what the view sends to Dart
        final List<MethodCall> received = new ArrayList<>();
        // Listens on the Dart end of the channel named by the view type, so every call the native
        // view makes toward Flutter lands in received.
        new MethodChannel(dart.fromDart(), Constant.ZB_KLINE_VIEW_TYPE).setMethodCallHandler((call, result) -> received.add(call));

        Map<String, Object> params = new HashMap<>();
        params.put("marketChartData", rows(30));
        params.put("masterIndexType", 1);
        params.put("assistIndexType", 2);
        ByteBuffer encoded = StandardMessageCodec.INSTANCE.encodeMessage(params);
        Map<String, Object> create = new HashMap<>();
        create.put("id", 7);
        create.put("viewType", Constant.ZB_KLINE_VIEW_TYPE);
        // The creation params travel as StandardMessageCodec bytes; only the first limit() bytes
        // of the backing array hold the message, so the copy drops the rest.
        create.put("params", Arrays.copyOfRange(encoded.array(), 0, encoded.limit()));
        call(dart, "flutter/platform_views", "create", create);
        AppUnderTest.run(1);
        KLineChartView chart = AppUnderTest.find(page.getView(), KLineChartView.class);
        assertNotNull("shown in the page", chart);

        // oldest first, with the indicators computed: MA5 of closes 100..104
        assertEquals(30, chart.getCount());
        // Item 0 is the oldest row, so the list was reversed from the order sent.
        assertEquals(1700000000L, ((KLineEntity) chart.getItem(0)).getTime());
        // MA5 at index 4 averages closes 100..104: 510 / 5 = 102.
        assertEquals(102f, ((KLineEntity) chart.getItem(4)).MA5Price, 1e-3f);

        Map<String, Object> refresh = new HashMap<>();
        refresh.put("viewId", 7);
        refresh.put("paramName", "marketChartData");
        // The whole list of 40 rows is sent again, not just the 10 new ones, and the count becomes
        // 40.
        refresh.put("value", rows(40));
        call(dart, Constant.ZB_KLINE_VIEW_TYPE, "refreshView", refresh);
        assertEquals(40, chart.getCount());
        // The last item has close 139, so MA5 over 135..139 is 685 / 5 = 137.
        assertEquals(137f, ((KLineEntity) chart.getItem(39)).MA5Price, 1e-3f);

        long down = SystemClock.uptimeMillis();
        // Presses at the x of item 20, a third of the way down the chart.
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, chart.getX(20), chart.getHeight() / 3f, 0);
        chart.dispatchTouchEvent(event);
        // Advances the clock past the tap and long-press timeouts plus 100 ms with no ACTION_UP,
        // so the touch becomes a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The newest call the view sent must be the press report.
        MethodCall pressed = received.get(received.size() - 1);
        assertEquals("isPressState", pressed.method);
        assertEquals(true, pressed.arguments);

        Map<String, Object> cancel = new HashMap<>();
        cancel.put("viewId", 7);
        cancel.put("methodName", "cancelPressState");
        // methodName picks the view method to run; the view then reports false to Dart and clears
        // its selection to -1.
        call(dart, Constant.ZB_KLINE_VIEW_TYPE, "callMethod", cancel);
        assertEquals(false, received.get(received.size() - 1).arguments);
        assertEquals(-1, chart.getSelectedIndex());
    }
}
