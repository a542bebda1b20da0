package com.zb.newapp.module.trans.kline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevex.exchange.klinechart.KLineEntry;
import com.garmevex.exchange.klinechart.depth.DepthView;
import com.garmevex.exchange.klinechart.view.KLineChartView;
import com.zb.newapp.R;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.DoEntrustBean;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.trade.TradeFragment;
import com.zb.newapp.module.trans.depth.view.recycler.DepthChartInfoFullRecyclerView;
import com.zb.newapp.module.trans.kline.detail.second_new.KLineDetailNewActivity;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.HttpResultCallback;
import com.zb.newapp.network.ProgressSubscriber2;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SettingsManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tap on a market row opens the k-line detail of its pair, whose header shows the server's
 * ticker and whose chart draws the server's 15-minute candles (btc_usdt's trades of the last two
 * hours, from 42000.00 to 42100.00, in nine or ten periods as the clock stands, gaps filled), and
 * whose depth page charts and lists the bids and asks on the server's book.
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
        Activity main = app.launch();
        // a bid and an ask on the server's book, placed as the trade tab places them
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        user.setIs_online("1");
        user.setToken(app.server.signIn("1001"));
        UserInfoDao.getInstance().updateLoginUser(user);
        for (String[] order : new String[][] {{"41900", "1"}, {"42300", "0"}}) {
            HttpMethods.getTertiaryInstance().getEntrustList(new ProgressSubscriber2<DoEntrustBean>((HttpResultCallback) null, main),
                    List.of("btc", "usdt", order[0], "0.5", order[1]), false, false);
            AppUnderTest.run(2);
        }
        UserInfoDao.getInstance().logoutAll();
        Activity detail = AppUnderTest.tapRow(main, "42100.00");
        assertTrue(detail instanceof KLineDetailNewActivity);
        assertEquals("the detail keeps the app's day theme", 0, SettingsManager.getInstance().getThemeMode());
        assertTrue(AppUnderTest.texts(detail.getWindow().getDecorView()).containsAll(
                List.of("BTC/USDT", "42100.00", "42210.00", "41980.00", "+0.24%")));
        // the hot-chat entry (the pair's coin has a hot chat) shows its label in the top bar
        assertTrue(AppUnderTest.texts(detail.findViewById(R.id.rl_hot_chat)).equals(List.of("Hot chat")) && detail.findViewById(R.id.rl_hot_chat).getWidth() > 0);
        // the header leaves the pages room on the screen
        assertTrue(detail.findViewById(R.id.id_tab_viewPager).getHeight() > 0);
        // the bottom bar's orders entry shows its label
        assertTrue(AppUnderTest.texts(detail.findViewById(R.id.ll_bottom_button_view)).contains("Orders") && detail.findViewById(R.id.tv_entrust_menu).getWidth() > 0);
        // its page titles name the chart, fund-flow, global-price and coin-intro pages
        assertEquals(List.of("Chart", "Funds", "Global", "Info"), AppUnderTest.texts(detail.findViewById(R.id.title_indicator_view)));
        // the chart's period bar shows its More entry, which opens the other periods
        assertTrue(AppUnderTest.texts(detail.findViewById(R.id.ll_kline_chart_bg)).contains("More"));
        KLineChartView chart = detail.findViewById(R.id.kline_chart_view);
        assertTrue(chart.getCount() >= 9 && chart.getCount() <= 10);
        assertEquals(42000.0, ((KLineEntry) chart.getItem(0)).getOpenPrice(), 0.001);
        assertEquals(42100.0, ((KLineEntry) chart.getItem(chart.getCount() - 1)).getClosePrice(), 0.001);
        // the depth page (KlineModuleView's first bottom page) charts the server's bid and ask and lists them
        // (a change of server line while it loads starts it over: its 3 s poll loads it again)
        for (int i = 0; i < 10 && AppUnderTest.find(detail.getWindow().getDecorView(), DepthView.class) == null; i++) {
            AppUnderTest.run(1);
        }
        assertTrue(AppUnderTest.find(detail.getWindow().getDecorView(), DepthView.class) != null);
        assertTrue(AppUnderTest.texts(detail.findViewById(R.id.depth_info_view_buy)).contains("41900.00"));
        // the bid's row holds its amount and price, its depth bar behind it
        View bid = (View) AppUnderTest.text(detail.findViewById(R.id.depth_info_view_buy), "41900.00").getParent();
        assertTrue(bid.getId() == R.id.ll_item_view && ((View) bid.getParent()).findViewById(R.id.trade_percent).getHeight() >= bid.getHeight());
        DepthChartInfoFullRecyclerView asks = detail.findViewById(R.id.depth_info_view_sell);
        asks.getRecyclerView().scrollToPosition(0);
        AppUnderTest.run(1);
        assertTrue(AppUnderTest.texts(asks).contains("42300.00"));
        // the global page lists the pair's market here by platform and dollar price, with no network-retry button
        AppUnderTest.text(detail.findViewById(R.id.title_indicator_view), "Global").performClick();
        AppUnderTest.run(5);
        assertEquals(List.of("BTC", "ZB", "", "", "¥298910.00", "$42100.00", "+0.24%"), AppUnderTest.texts(detail.findViewById(R.id.fl_main_view)));
        // the funds page's empty-history note (shown while it has no history) says so
        assertEquals("No data yet", ((TextView) detail.findViewById(R.id.tv_history_state)).getText().toString());
        // the funds page shows the inflow of the server's buys (42000 × 0.5 + 42150 × 0.2 + 42210 × 0.1) and its one large trade
        AppUnderTest.text(detail.findViewById(R.id.title_indicator_view), "Funds").performClick();
        AppUnderTest.run(5);
        assertEquals(List.of("33651.0", 1), List.of(((TextView) detail.findViewById(R.id.tv_fund_count_buy)).getText().toString(),
                ((ListView) detail.findViewById(R.id.listview_bigRecord)).getAdapter().getCount()));
        // the page scrolls, so its figures and charts below the lists have their room
        assertTrue(detail.findViewById(R.id.tv_fund_count_buy).getHeight() > 0 && detail.findViewById(R.id.pieChart).getHeight() > 0);
        // a row of its history list shows just the period's inflow, outflow and net inflow (the 4th row: the last day's)
        assertEquals(List.of("1D", "33.6K", "29.4K", "4.2K"), AppUnderTest.texts(detail.findViewById(R.id.listview_history)).subList(12, 16));
        // a pair not open yet (eth_btc opens two days after the server's start) shows the countdown on its
        // detail, and the time left goes down as the clock runs
        NavigationHelper.startKLineDetailActivity(main, "eth", "btc", TradeFragment.TradeType.SPOT);
        View countDown = AppUnderTest.start(shadowOf(main).getNextStartedActivity()).findViewById(R.id.layout_count_down);
        AppUnderTest.run(2);
        long left = secondsLeft(countDown);
        AppUnderTest.run(10);
        assertTrue(countDown.isShown() && left > 0 && secondsLeft(countDown) < left);
    }

    /** The time a countdown shows, in seconds, or -1 while it shows no numbers. */
    private static long secondsLeft(View countDown) {
        long seconds = 0;
        int[][] units = {{R.id.tv_countdown_day, 86400}, {R.id.tv_countdown_hour, 3600}, {R.id.tv_countdown_minute, 60}, {R.id.tv_countdown_sec, 1}};
        for (int[] unit : units) {
            String text = ((TextView) countDown.findViewById(unit[0])).getText().toString();
            if (text.isEmpty()) {
                return -1;
            }
            seconds += Long.parseLong(text) * unit[1];
        }
        return seconds;
    }
}
