/*
 * Opens the k-line detail by tapping the market row showing 42100.00, then taps its full-screen
 * button. Robolectric only records the intent that tap starts, so the test builds the full-screen
 * activity from that intent itself. After the app has run, it checks the screen's texts and the
 * chart's last candle.
 */
package com.zb.newapp.module.trans.kline.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garmevex.exchange.klinechart.KLineEntry;
import com.garmevex.exchange.klinechart.view.KLineChartView;
import com.zb.newapp.R;
import com.zb.newapp.module.market.AppUnderTest;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The k-line detail's full-screen button opens the full-screen chart of the same pair. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class KLineFullActivityTest {
    private AppUnderTest app;

    @After
    public void stopServer() throws Exception {
        // Each test makes its own AppUnderTest, so each stops the server it started.
        app.server.stop();
    }

    @Test
    public void fullScreenButtonOpensTheFullChart() throws Exception {
        app = new AppUnderTest();
        Activity detail = AppUnderTest.tapRow(app.launch(), "42100.00");
        detail.findViewById(R.id.iv_full).performClick();
        // getNextStartedActivity hands back the recorded intent, and AppUnderTest.start builds the
        // activity from it.
        Activity full = AppUnderTest.start(shadowOf(detail).getNextStartedActivity());
        AppUnderTest.run(10);
        assertTrue(full instanceof KLineFullActivity);
        assertTrue(AppUnderTest.texts(full.getWindow().getDecorView()).containsAll(List.of("BTC/USDT", "42100.00", "More")));
        KLineChartView chart = full.findViewById(R.id.kline_chart_view);
        // The entry at getCount() - 1 is the newest candle; its close must equal the shown price
        // 42100 to within 0.001.
        assertEquals(42100.0, ((KLineEntry) chart.getItem(chart.getCount() - 1)).getClosePrice(), 0.001);
    }
}
