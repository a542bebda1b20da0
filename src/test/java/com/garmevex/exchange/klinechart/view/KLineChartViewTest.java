/*
 * Tests two K-line chart views under Robolectric, using synthetic bars whose closes rise by one
 * per bar. The checks cover the indicator values DataHelper.calculate writes into the bars and
 * long-press selection with what the selection listener receives. They also cover the landscape
 * legend naming each KDJ value once, and dragging that moves the bars and stops at the oldest one.
 * The last test covers the separately packaged chart class: its press listener, and a tap that
 * clears a selection. Each chart is measured and laid out at 400 by 300 px before any touch, so
 * bar indexes map to on-screen x.
 */
package com.garmevex.exchange.klinechart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.garmevex.exchange.klinechart.DataHelper;
import com.garmevex.exchange.klinechart.KLineEntry;
import com.garmevex.exchange.klinechart.adapter.KLineDataAdapter;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.adapter.KLineChartAdapter;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.view.ScrollAndScaleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KLineChartViewTest {

    private static final int WIDTH = 400;
    private static final int HEIGHT = 300;

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * count 根K线，收盘价 100、101、102 …
     */
    private static List<KLineEntry> entries(int count) {
        List<KLineEntry> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            KLineEntry entry = new KLineEntry();
            double close = 100 + i;
            entry.setTime(1700000000L + i * 60L);
            entry.setTime("10:" + i);
            entry.setPeriodType("single");
            // With open half a unit below close and high and low one unit either side, every bar
            // has a rising body inside its range.
            entry.setOpen(close - 0.5);
            entry.setClose(close);
            entry.setHigh(close + 1);
            entry.setLow(close - 1);
            entry.setVolume(10);
            list.add(entry);
        }
        return list;
    }

    private static void layoutAndDraw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
        view.draw(new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View view, long downTime, int action, float x) {
        // Every event is at mid-height. Passing the same downTime to each event marks them as one
        // gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, HEIGHT / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void waitForLongPress() {
        // The main looper is paused, so the posted long-press check runs only when the clock moves
        // past both timeouts. The extra 100 ms is a margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
    }

    @Test
    public void chartGivenEntriesComputesIndicatorsAndReportsTheLongPressedEntry() {
        List<KLineEntry> list = entries(40);
        // Fills the indicator fields of each bar in place.
        DataHelper.calculate(list);
        // MA5 only from the fifth bar on: (100+101+102+103+104)/5
        assertEquals(0f, list.get(3).MA5Price, 0f);
        assertEquals(102f, list.get(4).MA5Price, 1e-3f);
        // BOLL(20,2) middle band is the 20-bar mean: closes 100..119 at index 19
        assertEquals(109.5f, list.get(19).mb, 1e-3f);
        // KDJ is shown from bar 15 on; a steady rise keeps K above D
        assertEquals(0f, list.get(12).k, 0f);
        assertTrue(list.get(30).k > list.get(30).d);

        KLineChartView chart = new KLineChartView(activity);
        KLineDataAdapter adapter = new KLineDataAdapter();
        chart.setAdapter(adapter);
        adapter.setData(list);
        // Makes the draw below include the KDJ sub-chart.
        chart.setChildDraw(KLineChartView.CHILD_KDJ);
        // An array, since the anonymous listener can only capture final locals. Slot 0 holds the
        // point and slot 1 the index.
        final Object[] selected = new Object[2];
        chart.setOnSelectedChangedListener(new BaseKLineChartView.OnKLineSelectedListener() {
            @Override
            public void onSelected(BaseKLineChartView view, Object point, int index) {
                selected[0] = point;
                selected[1] = index;
            }
        });
        // Layout must come before the touches so that getX(35) gives the on-screen x of bar 35.
        layoutAndDraw(chart);

        long down = SystemClock.uptimeMillis();
        // A down with no further movement; only the wait turns it into a long press.
        touch(chart, down, MotionEvent.ACTION_DOWN, chart.getX(35));
        waitForLongPress();
        assertTrue(chart.isLongPress);
        assertEquals(35, selected[1]);
        assertSame(list.get(35), selected[0]);

        // the selection follows the finger while pressed and stays after it lifts
        touch(chart, down, MotionEvent.ACTION_MOVE, chart.getX(31));
        touch(chart, down, MotionEvent.ACTION_UP, chart.getX(31));
        assertEquals(31, selected[1]);
        assertEquals(31, chart.getSelectedIndex());
        // Drawing again with a selection set runs the selected-state drawing.
        layoutAndDraw(chart);
    }

    /**
     * Robolectric runs this test in a landscape configuration, in which the chart is expanded, as
     * the first assertion checks.
     */
    @Test
    @Config(qualifiers = "land")
    public void expandedKdjLegendShowsDAndJOnce() {
        List<KLineEntry> list = entries(40);
        DataHelper.calculate(list);
        KLineChartView chart = new KLineChartView(activity);
        KLineDataAdapter adapter = new KLineDataAdapter();
        chart.setAdapter(adapter);
        adapter.setData(list);
        chart.setChildDraw(KLineChartView.CHILD_KDJ);
        // Done by hand instead of through layoutAndDraw, because the draw needs the recording
        // canvas.
        chart.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, WIDTH, HEIGHT);
        final List<String> texts = new ArrayList<>();
        // Records every string passed to drawText while still drawing it.
        chart.draw(new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        // the landscape (full-screen) legend of the newest bar names K, D and J once each
        KLineEntry last = list.get(39);
        assertTrue(chart.isExpanded());
        // Exactly one of each: neither missing nor drawn twice. Comparing both counts together
        // makes a failure show both.
        assertEquals(List.of(1, 1), List.of(Collections.frequency(texts, "D:" + chart.formatValue(last.d)),
                Collections.frequency(texts, "J:" + chart.formatValue(last.j))));
    }

    @Test
    public void draggingRightScrollsBackAndStopsAtTheOldestEntry() {
        List<KLineEntry> list = entries(200);
        DataHelper.calculate(list);
        KLineChartView chart = new KLineChartView(activity);
        KLineDataAdapter adapter = new KLineDataAdapter();
        chart.setAdapter(adapter);
        adapter.setData(list);
        layoutAndDraw(chart);
        float x = WIDTH / 2f;
        int index = chart.indexOfX(x);
        // The x of the bar under the centre, to compare against after the drag.
        float before = chart.getX(index);

        // the entries move with the finger
        long down = SystemClock.uptimeMillis();
        touch(chart, down, MotionEvent.ACTION_DOWN, x);
        touch(chart, down, MotionEvent.ACTION_MOVE, x + 100);
        touch(chart, down, MotionEvent.ACTION_MOVE, x + 130);
        touch(chart, down, MotionEvent.ACTION_UP, x + 130);
        // The bar must move by the whole 130 px of finger travel, including the part before the
        // drag passed the touch slop.
        assertEquals(before + 130, chart.getX(index), 1e-3f);

        down = SystemClock.uptimeMillis();
        touch(chart, down, MotionEvent.ACTION_DOWN, 0);
        touch(chart, down, MotionEvent.ACTION_MOVE, 100);
        // 500 candle widths is more than 200 bars can scroll, so this drag must hit the limit.
        touch(chart, down, MotionEvent.ACTION_MOVE, 100 + chart.getCandleWidth() * 500);
        touch(chart, down, MotionEvent.ACTION_UP, 100 + chart.getCandleWidth() * 500);
        // At that limit, bar 0 is half a candle width from the left edge and goes no further.
        assertEquals(chart.getCandleWidth() / 2, chart.getX(0), 1e-3f);
    }

    @Test
    public void flutterChartReportsPressStateAndATapCancelsIt() {
        // It has the same simple name as the chart in this test's package, so it is fully
        // qualified.
        com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.view.KLineChartView chart =
                new com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.view.KLineChartView(activity);
        KLineChartAdapter adapter = new KLineChartAdapter();
        chart.setAdapter(adapter);
        adapter.setData(new ArrayList<>(entries(40)));
        // Slot 0 counts longPress calls and slot 1 counts cancelPress calls.
        final int[] calls = new int[2];
        chart.setLongPressListener(new ScrollAndScaleView.LongPressListener() {
            @Override
            public void longPress() {
                calls[0]++;
            }

            @Override
            public void cancelPress() {
                calls[1]++;
            }
        });
        layoutAndDraw(chart);

        long down = SystemClock.uptimeMillis();
        touch(chart, down, MotionEvent.ACTION_DOWN, chart.getX(20));
        waitForLongPress();
        // Lifting after a long press keeps the selection and does not report a cancel.
        touch(chart, down, MotionEvent.ACTION_UP, chart.getX(20));
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        assertEquals(20, chart.getSelectedIndex());

        down = SystemClock.uptimeMillis();
        // A quick tap with no wait gives no long press, but it cancels the existing selection, so
        // the index becomes -1.
        touch(chart, down, MotionEvent.ACTION_DOWN, chart.getX(10));
        touch(chart, down, MotionEvent.ACTION_UP, chart.getX(10));
        assertEquals(1, calls[1]);
        assertEquals(-1, chart.getSelectedIndex());
    }
}
