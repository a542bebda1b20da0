/*
 * Builds a depth chart from two bids and two asks, lays it out at 300 by 200 px and draws it. It
 * then reads back the pixel position the view wrote into each Depth. The checks are that height
 * follows cumulative volume and that x follows price, both with the two sides in separate halves
 * and on one shared axis.
 */
package com.garmevex.exchange.klinechart.depth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DepthViewTest {

    private static final int WIDTH = 300;
    private static final int HEIGHT = 200;

    private static Depth depth(double price, double volume, int type) {
        Depth depth = new Depth();
        depth.setPrice(price);
        depth.setVolume(volume);
        depth.setTradeType(type);
        return depth;
    }

    private static void layoutAndDraw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
        // Drawing onto a throwaway bitmap runs the code that sets each entry's pixel position.
        view.draw(new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Bids pile up from the best (highest) bid down, asks from the best (lowest) ask up; the
     * largest total reaches the top. Prices spread over each half, or over one axis without
     * bisection.
     */
    @Test
    public void curvesScaleCumulativeVolumeAndPrice() {
        DepthView view = new DepthView(RuntimeEnvironment.getApplication());
        Depth bid9 = depth(9, 1, 0);
        Depth bid10 = depth(10, 2, 0);
        Depth ask11 = depth(11, 3, 1);
        Depth ask12 = depth(12, 1, 1);
        List<Depth> bids = Arrays.asList(bid10, bid9);
        List<Depth> asks = Arrays.asList(ask12, ask11);
        view.setBisectionWidth(true);
        view.setData(bids, asks);
        layoutAndDraw(view);

        // totals: bid10 2, bid9 3, ask11 3, ask12 4 (the maximum, at the top)
        float top = ask12.getPixelY();
        // Bid10's total of 2 is half the maximum of 4, so it sits halfway down. Doubling its
        // distance from the top gives the full curve height.
        float height = (bid10.getPixelY() - top) * 2;
        assertTrue(height > HEIGHT / 2f);
        // A total of 3 is three quarters of 4, so bid9 sits a quarter of the height below the top.
        assertEquals(top + height / 4, bid9.getPixelY(), 1e-3f);
        assertEquals(bid9.getPixelY(), ask11.getPixelY(), 1e-3f);
        // With bisection, the bids span 0 to 150 px from lowest to highest price and the asks span
        // 150 to 300 px.
        assertEquals(0, bid9.getPixelX(), 1e-3f);
        assertEquals(WIDTH / 2f, bid10.getPixelX(), 1e-3f);
        assertEquals(WIDTH / 2f, ask11.getPixelX(), 1e-3f);
        assertEquals(WIDTH, ask12.getPixelX(), 1e-3f);

        view.setBisectionWidth(false);
        layoutAndDraw(view);
        // On one axis, prices 9 to 12 span 300 px at 100 px per unit, so 10 lands at 100 and 11 at
        // 200.
        assertEquals(WIDTH / 3f, bid10.getPixelX(), 1e-3f);
        assertEquals(WIDTH * 2 / 3f, ask11.getPixelX(), 1e-3f);
    }
}
