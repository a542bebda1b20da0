package com.zb.newapp.module.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zb.newapp.R;

import com.zb.newapp.dao.TickerDao;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The market tab lists the server's pairs of the USDT area with their tickers, kept in Realm,
 * under the server's banners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MarketTabTest {
    private AppUnderTest app;

    @After
    public void stopServer() throws Exception {
        app.server.stop();
    }

    @Test
    public void listsTheServersTickers() throws Exception {
        app = new AppUnderTest();
        Activity main = app.launch();
        List<String> texts = AppUnderTest.texts(main.getWindow().getDecorView());
        // the areas of the pairs, then the USDT area's rows: last trade price, CNY price, change
        assertTrue(texts.toString(), texts.containsAll(List.of("USDT", "BTC", "42100.00", "¥298910.00", "+0.24%", "2208.00")));
        // the BTC area's pair (eth_btc at 0.052550) is not in the USDT list
        assertTrue(texts.toString(), !texts.contains("0.052550"));
        assertNotNull("saved in Realm", TickerDao.getInstance().findBySymbol("zbbtcusdt"));
        assertEquals("42100.00", TickerDao.getInstance().findBySymbol("zbbtcusdt").getLast());

        // one dot a banner (data.json has two); a tap on the page shown opens its link (a pair's k-line)
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.ll_banner_bd)).getChildCount());
        ViewPager banner = main.findViewById(R.id.vp_banner);
        for (int i = 0; i < banner.getChildCount(); i++) {
            View page = banner.getChildAt(i);
            if (page.getLeft() == banner.getScrollX()) {
                page.findViewById(R.id.iv_banner_content).performClick();
            }
        }
        Intent kline = shadowOf(main).getNextStartedActivity();
        assertEquals("USDT", kline.getStringExtra("KLINE_TRANS_PAIR_RIGHT"));
        assertTrue(List.of("BTC", "ETH").contains(kline.getStringExtra("KLINE_TRANS_PAIR_LEFT")));
    }
}
