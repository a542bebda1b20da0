package com.zb.newapp.module.trans.kline.detail.second_old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.garmevex.exchange.klinechart.view.KLineChartView;
import com.zb.newapp.R;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.trans.depth.DepthFullMainFragment;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * K3: the legacy k-line detail, opened with the pair extras the k-line screens share, shows the
 * server's ticker and draws its candles through KLineChartDetailFragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class KLineDetailActivityTest {
    private AppUnderTest app;

    @After
    public void stopServer() throws Exception {
        app.server.stop();
    }

    @Test
    public void showsTickerAndCandles() throws Exception {
        app = new AppUnderTest();
        Activity main = app.launch();
        Intent intent = new Intent(main, KLineDetailActivity.class);
        intent.putExtra("KLINE_TRANS_PAIR_LEFT", "BTC");
        intent.putExtra("KLINE_TRANS_PAIR_RIGHT", "USDT");
        intent.putExtra("KLINE_ENTRUST_TYPE", DepthFullMainFragment.MarketType.values()[0]);
        Activity detail = AppUnderTest.start(intent);
        AppUnderTest.run(10);
        assertTrue(AppUnderTest.texts(detail.getWindow().getDecorView()).containsAll(List.of("BTC/USDT", "42100.00", "+0.24%")));
        assertTrue(((KLineChartView) detail.findViewById(R.id.kline_chart_view)).getCount() > 0);
        // the depth selector swaps the candles for the depth chart, the time-sharing one swaps them back
        detail.findViewById(R.id.ll_select_depth).performClick();
        AppUnderTest.run(2);
        assertEquals(List.of(true, false), List.of(detail.findViewById(R.id.ll_depth).isShown(), detail.findViewById(R.id.kline_chart_view).isShown()));
        detail.findViewById(R.id.ll_select_time_min).performClick();
        AppUnderTest.run(2);
        assertEquals(List.of(false, true), List.of(detail.findViewById(R.id.ll_depth).isShown(), detail.findViewById(R.id.kline_chart_view).isShown()));
    }
}
