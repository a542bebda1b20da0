package com.zb.newapp.util.flutter.nativeview.kline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zb.newapp.util.flutter.nativeview.kline.base.Constant;
import com.zb.newapp.util.flutter.nativeview.kline.factory.KLineViewFactory;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.KLineEntity;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.view.KLineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.platform.PlatformView;

@RunWith(RobolectricTestRunner.class)
public class MyKLineViewTest {

    /**
     * Plays Dart: keeps the handlers the factory registers and records what the view sends.
     */
    private static class DartSide implements BinaryMessenger {
        final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
        final List<MethodCall> received = new ArrayList<>();

        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            received.add(StandardMethodCodec.INSTANCE.decodeMethodCall(message));
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            handlers.put(channel, handler);
        }

        void call(String method, Map<String, Object> arguments) {
            handlers.get(Constant.ZB_KLINE_VIEW_TYPE).onMessage(
                    StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)), reply -> { });
        }
    }

    /**
     * Rows as Flutter sends them, newest first: [seconds, open, close, high, low, volume], close 100 + i.
     */
    private static List<List<Object>> rows(int count) {
        List<List<Object>> rows = new ArrayList<>();
        for (int i = count - 1; i >= 0; i--) {
            double close = 100 + i;
            rows.add(Arrays.<Object>asList(1700000000 + i * 60, close - 0.5, close, close + 1, close - 1, 10.0));
        }
        return rows;
    }

    @Test
    public void flutterKLineViewDrawsTheRowsItIsGivenAndReportsThePressState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DartSide dart = new DartSide();
        KLineViewFactory factory = new KLineViewFactory(dart);
        Map<String, Object> params = new HashMap<>();
        params.put("marketChartData", rows(30));
        params.put("masterIndexType", 1);
        params.put("assistIndexType", 2);
        PlatformView platformView = factory.create(activity, 7, params);
        KLineChartView chart = (KLineChartView) platformView.getView();
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);

        // oldest first, with the indicators computed: MA5 of closes 100..104
        assertEquals(30, chart.getCount());
        assertEquals(1700000000L, ((KLineEntity) chart.getItem(0)).getTime());
        assertEquals(102f, ((KLineEntity) chart.getItem(4)).MA5Price, 1e-3f);

        Map<String, Object> refresh = new HashMap<>();
        refresh.put("viewId", 7);
        refresh.put("paramName", "marketChartData");
        refresh.put("value", rows(40));
        dart.call("refreshView", refresh);
        assertEquals(40, chart.getCount());
        assertEquals(137f, ((KLineEntity) chart.getItem(39)).MA5Price, 1e-3f);

        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, chart.getX(20), 150, 0);
        chart.dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        MethodCall pressed = dart.received.get(dart.received.size() - 1);
        assertEquals("isPressState", pressed.method);
        assertEquals(true, pressed.arguments);

        Map<String, Object> cancel = new HashMap<>();
        cancel.put("viewId", 7);
        cancel.put("methodName", "cancelPressState");
        dart.call("callMethod", cancel);
        assertEquals(false, dart.received.get(dart.received.size() - 1).arguments);
        assertEquals(-1, chart.getSelectedIndex());
    }
}
