package com.zb.newapp.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TickerDao;
import com.zb.newapp.module.market.AppUnderTest;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The market tab's search finds the pairs of a coin across areas and opens the one tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class SearchActivityTest {
    private AppUnderTest app;

    @After
    public void stopServer() throws Exception {
        app.server.stop();
    }

    @Test
    public void findsPairsAndOpensTheOneTapped() throws Exception {
        app = new AppUnderTest();
        Activity main = app.launch();
        // The header's right image is the search entry; run(1) lets the click's start be recorded
        // before the intent is read.
        main.findViewById(R.id.img_header_right).performClick();
        AppUnderTest.run(1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        Activity search = AppUnderTest.start(intent);
        AppUnderTest.run(4);
        View screen = search.getWindow().getDecorView();
        // getGlobalVisibleRect returns false for a view with no area on screen, so this checks
        // that 2208.00 is actually drawn; text returns null when no shown view holds "Network
        // settings".
        assertTrue("the pairs show on screen, not the network retry", AppUnderTest.text(screen, "2208.00").getGlobalVisibleRect(new Rect()) && AppUnderTest.text(screen, "Network settings") == null);
        TextView margin = search.findViewById(R.id.rb_center);
        // Contrast ratios run from 1 to 21; above 3 against the nearest opaque background is the
        // readability bar this test sets.
        assertTrue("the Margin tab reads on the themed layout behind it", ColorUtils.calculateContrast(margin.getCurrentTextColor(), behind(margin)) > 3);
        ((EditText) search.findViewById(R.id.ed_search)).setText("eth");
        // Six steps give the filter and any reply time to apply: each step sleeps 200 ms and
        // advances the looper 500 ms.
        AppUnderTest.run(6);
        TextView typed = search.findViewById(R.id.ed_search);
        assertTrue("the typed words read on the dark search bar", ColorUtils.calculateContrast(typed.getCurrentTextColor(), behind(typed)) > 3);
        List<String> texts = AppUnderTest.texts(search.getWindow().getDecorView());
        // ETH's two pairs, the USDT one with the ticker the market tab saved
        assertTrue(texts.toString(), texts.containsAll(List.of("/USDT", "2208.00", "/BTC")));
        // BTC/USDT's price gone shows the filter dropped the other coin's pairs.
        assertFalse(texts.toString(), texts.contains("42100.00"));
        assertFalse("the network retry belongs to the hidden error block", texts.contains("Network settings"));
        Activity kline = AppUnderTest.tapRow(search, "2208.00");
        assertEquals("ETH", kline.getIntent().getStringExtra("KLINE_TRANS_PAIR_LEFT"));
        assertEquals("USDT", kline.getIntent().getStringExtra("KLINE_TRANS_PAIR_RIGHT"));

        // ETH's price passes BTC's before the price-sorted list is redrawn: tapping ETH's row still opens ETH
        ((EditText) search.findViewById(R.id.ed_search)).setText("");
        // Clearing the search brings back the full list that the price sort below works on.
        AppUnderTest.run(6);
        ((View) AppUnderTest.text(search.getWindow().getDecorView(), "Price").getParent()).performClick();
        AppUnderTest.run(1);
        String eth = PlatformSetDao.getInstance().getPlatformSetByCurrencyAndExchange("ETH", "USDT").getSymbol();
        // Realm objects change only inside a transaction; no redraw follows, so the row still
        // shows 2208.00 while the sorted data has moved.
        MyApplication.getRealm().executeTransaction(realm -> TickerDao.getInstance().findBySymbol(eth).setLastRmb("99999999"));
        // Tapping by the shown text checks that the row maps to its own pair, not to the place a
        // re-sort would give it.
        kline = AppUnderTest.tapRow(search, "2208.00");
        assertEquals("ETH", kline.getIntent().getStringExtra("KLINE_TRANS_PAIR_LEFT"));
    }

    /** The opaque colour painted behind a view: the nearest plain-colour background of it or a parent. */
    private static int behind(View view) {
        // A translucent or non-colour background does not fix the colour seen, so the walk goes on
        // up until a fully opaque ColorDrawable.
        while (!(view.getBackground() instanceof ColorDrawable) || view.getBackground().getAlpha() < 255) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
