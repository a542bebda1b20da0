package com.zb.newapp.module.market.editcollect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zb.newapp.R;
import com.zb.newapp.dao.CollectionDao;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.module.market.FavouritesTest;
import com.zb.newapp.net.MarketApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MarketEditCollectActivityTest {
    private final AppUnderTest app = new AppUnderTest();

    public MarketEditCollectActivityTest() throws Exception {
    }

    @After
    public void stopServer() throws Exception {
        app.server.stop();
    }

    /** The favourites' edit screen reorders them by dragging and deletes the checked one, here and on the server. */
    @Test
    public void dragsAndDeletes() throws Exception {
        Activity main = FavouritesTest.loggedIn(app);
        FavouritesTest.collect(main, "42100.00");
        FavouritesTest.collect(main, "2208.00");
        AppUnderTest.text(FavouritesTest.favouritesList(main), "Edit").performClick();
        Activity edit = AppUnderTest.start(shadowOf(main).getNextStartedActivity());
        RecyclerView list = edit.findViewById(R.id.recycler_view);
        assertEquals(List.of("BTC/USDT", "ETH/USDT"), names(list));
        dragUpOneRow(list, list.getChildAt(1));
        AppUnderTest.run(2);
        assertEquals(List.of("ETH/USDT", "BTC/USDT"), names(list));
        // the order the favourites list shows
        assertEquals("zbethusdt", CollectionDao.getInstance().findPlatformSets(new String[]{"zbbtcusdt", "zbethusdt"}).get(0).getSymbol());

        // all checked, then ETH/USDT unchecked
        edit.findViewById(R.id.checkbox_all).performClick();
        FavouritesTest.layout(list).getChildAt(0).findViewById(R.id.checkbox).performClick();
        edit.findViewById(R.id.tv_delete_checked).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        AppUnderTest.run(3);
        assertEquals(List.of("ETH/USDT"), names(list));
        // the server's list, as the app loads it
        MarketApi.fetchMarketList(main);
        AppUnderTest.run(3);
        assertEquals(1, CollectionDao.getInstance().findAll().size());
        assertEquals("zbethusdt", CollectionDao.getInstance().findAll().get(0).getSymbol());

        // a delete the server refuses, answered after the screen is closed, is not sent again
        edit.finish();
        ResMsg refused = new ResMsg();
        refused.setCode("1001");
        new DeleteResultCallback((MarketEditCollectActivity) edit, CollectionDao.getInstance().findPlatformSets(new String[]{"zbethusdt"}).get(0)).onNext(refused);
        AppUnderTest.run(5);
        MarketApi.fetchMarketList(main);
        AppUnderTest.run(3);
        assertEquals(1, CollectionDao.getInstance().findAll().size());
    }

    /** Drags a row by its handle to the place of the row above, as a finger does. */
    private static void dragUpOneRow(RecyclerView list, View row) {
        View handle = row.findViewById(R.id.img_drag);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, y - step * (row.getHeight() / 3f + 2), 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y - row.getHeight() - 10, 0));
    }

    /** The pair names of the rows, in order. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>(AppUnderTest.texts(FavouritesTest.layout(list)));
        // each row's move-to-top icon says its word
        names.removeIf(name -> name.isEmpty() || name.equals(list.getContext().getString(R.string.edit_collect_go_top)));
        return names;
    }
}
