package com.zb.newapp.module.trans.kline.detail.second_old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.garmevex.exchange.klinechart.view.KLineChartView;
import com.zb.newapp.R;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.DoEntrustBean;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.trans.depth.DepthFullMainFragment;
import com.zb.newapp.module.trans.depth.view.recycler.DepthChartInfoFullRecyclerView;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.HttpResultCallback;
import com.zb.newapp.network.ProgressSubscriber2;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The legacy k-line detail, opened with the pair extras the k-line screens share, shows the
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
        // the header's pair sits in its tap row; the full-screen and index buttons show their icons
        assertTrue(AppUnderTest.texts(detail.findViewById(R.id.rl_trans_pair_select)).containsAll(List.of("Spot", "BTC/USDT")));
        assertTrue(detail.findViewById(R.id.iv_full).getWidth() > 0 && detail.findViewById(R.id.iv_index).getWidth() > 0);
        // the period selectors sit in one bar, each with its label; the bottom bar's buy, sell and favourite are on the screen
        assertEquals(List.of("Line", "15m", "Hour", "Day", "Depth"), AppUnderTest.texts(detail.findViewById(R.id.view_child_kline)));
        assertTrue(AppUnderTest.texts(detail.findViewById(R.id.ll_bottom)).equals(List.of("Buy", "Sell", "Favorite"))
                && detail.findViewById(R.id.ll_bottom_optional).getGlobalVisibleRect(new Rect()));
        // the depth selector swaps the candles for the depth chart, the time-sharing one swaps them back
        detail.findViewById(R.id.ll_select_depth).performClick();
        AppUnderTest.run(2);
        assertEquals(List.of(true, false), List.of(detail.findViewById(R.id.ll_depth).isShown(), detail.findViewById(R.id.kline_chart_view).isShown()));
        detail.findViewById(R.id.ll_select_time_min).performClick();
        AppUnderTest.run(2);
        assertEquals(List.of(false, true), List.of(detail.findViewById(R.id.ll_depth).isShown(), detail.findViewById(R.id.kline_chart_view).isShown()));
        // the latest-trades page titles its columns in one row; each trade row holds its time, direction, price and amount
        AppUnderTest.text(detail.findViewById(R.id.bottom_indicator), "Latest trades").performClick();
        AppUnderTest.run(5);
        ViewGroup history = detail.findViewById(R.id.info_view_history);
        assertEquals(List.of("Time", "Direction", "Price", "Amount"),
                AppUnderTest.texts((View) ((View) history.getParent()).findViewById(R.id.tv_history_time).getParent()));
        View trade = history.getChildAt(0).findViewById(R.id.ll_item_view);
        assertTrue(AppUnderTest.texts(trade).size() == 4 && trade.getHeight() == history.getChildAt(0).getHeight());
        // the depth page lists the book as it changes: two bids, then a first ask on the empty sell
        // side, then a sale that fills the 41900 bid takes that level off and leaves the other
        AppUnderTest.text(detail.findViewById(R.id.bottom_indicator), "Depth").performClick();
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        user.setIs_online("1");
        user.setToken(app.server.signIn("1001"));
        UserInfoDao.getInstance().updateLoginUser(user);
        order(main, "41900", "1");
        order(main, "41800", "1");
        View buys = detail.findViewById(R.id.depth_info_view_buy);
        DepthChartInfoFullRecyclerView sells = detail.findViewById(R.id.depth_info_view_sell);
        assertTrue(AppUnderTest.texts(buys).containsAll(List.of("41900.00", "41800.00")));
        order(main, "42300", "0");
        sells.getRecyclerView().scrollToPosition(0);
        AppUnderTest.run(1);
        assertTrue(AppUnderTest.texts(sells).contains("42300.00"));
        order(main, "41900", "0");
        assertEquals(List.of(false, true), List.of(AppUnderTest.texts(buys).contains("41900.00"), AppUnderTest.texts(buys).contains("41800.00")));
    }

    /** Places a limit order of 0.5 BTC for the signed-in user (type 1 buys, 0 sells). */
    private static void order(Activity main, String price, String type) throws Exception {
        HttpMethods.getTertiaryInstance().getEntrustList(new ProgressSubscriber2<DoEntrustBean>((HttpResultCallback) null, main),
                List.of("btc", "usdt", price, "0.5", type), false, false);
        AppUnderTest.run(5);
    }
}
