package com.zb.newapp.module.trans.kline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garmevex.exchange.klinechart.KLineEntry;
import com.garmevex.exchange.klinechart.view.KLineChartView;
import com.zb.newapp.R;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.trans.kline.detail.second_new.KLineDetailNewActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * K1: a tap on a market row opens the k-line detail of its pair, whose header shows the server's
 * ticker and whose chart draws the server's 15-minute candles (btc_usdt's trades of the last two
 * hours, from 42000.00 to 42100.00, in nine or ten periods as the clock stands, gaps filled).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class KLineDetailTest {
    private AppUnderTest app;

    @After
    public void stopServer() throws Exception {
        app.server.stop();
    }

    @Test
    public void detailShowsTickerAndCandles() throws Exception {
        app = new AppUnderTest();
        Activity detail = AppUnderTest.tapRow(app.launch(), "42100.00");
        assertTrue(detail instanceof KLineDetailNewActivity);
        assertTrue(AppUnderTest.texts(detail.getWindow().getDecorView()).containsAll(
                List.of("BTC/USDT", "42100.00", "42210.00", "41980.00", "+0.24%")));
        KLineChartView chart = detail.findViewById(R.id.kline_chart_view);
        assertTrue(chart.getCount() >= 9 && chart.getCount() <= 10);
        assertEquals(42000.0, ((KLineEntry) chart.getItem(0)).getOpenPrice(), 0.001);
        assertEquals(42100.0, ((KLineEntry) chart.getItem(chart.getCount() - 1)).getClosePrice(), 0.001);
    }
}
