package com.zb.newapp.module.market;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zb.newapp.R;
import com.zb.newapp.module.trade.TradeTabTest;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class FavouritesTest {
    private final AppUnderTest app = new AppUnderTest();

    public FavouritesTest() throws Exception {
    }

    @After
    public void stopServer() throws Exception {
        app.server.stop();
    }

    /** A pair added to favourites from its k-line detail's menu shows in the market tab's favourites list. */
    @Test
    public void collectedPairShowsInFavourites() throws Exception {
        Activity main = loggedIn(app);
        collect(main, "42100.00");
        List<String> favourites = AppUnderTest.texts(favouritesList(main));
        assertTrue(favourites.toString(), favourites.containsAll(List.of("BTC", "/USDT", "42100.00")));
        assertFalse(favourites.toString(), favourites.contains("2208.00"));
    }

    /** Starts the app and logs in (favourites are the user's). */
    public static Activity loggedIn(AppUnderTest app) throws Exception {
        Activity main = app.launch();
        TradeTabTest.login(main, app.server);
        return main;
    }

    /** Adds the pair of a market row to favourites with its k-line detail's right menu. */
    public static void collect(Activity main, String price) throws Exception {
        Activity detail = AppUnderTest.tapRow(main, price);
        detail.findViewById(R.id.iv_right).performClick();
        AppUnderTest.run(1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_optional).performClick();
        AppUnderTest.run(5);
    }

    /** Opens the market tab's favourites and returns its list (its rows show the quote coin), laid out whole. */
    public static RecyclerView favouritesList(Activity main) throws Exception {
        AppUnderTest.text(main.getWindow().getDecorView(), "Favorites").performClick();
        AppUnderTest.run(3);
        View view = AppUnderTest.text(main.getWindow().getDecorView(), "/USDT");
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return layout((RecyclerView) view);
    }

    public static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
