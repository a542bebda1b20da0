package com.zb.newapp.module.trade;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.zb.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeFragmentTest {

    /**
     * An order needs a price and an amount above zero, and a trigger order also a trigger price;
     * the first missing one is named.
     */
    @Test
    public void orderFormAsksForTheFirstMissingValue() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeFragment fragment = TradeFragment.newInstance(TradeFragment.OrderSide.BUY, TradeFragment.TradeType.SPOT, false, true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals(R.string.trade_tip_input_price, fragment.checkOrderInput());
        fragment.inputViewPrice.setValue("100");
        assertEquals(R.string.trade_tip_input_amount, fragment.checkOrderInput());
        fragment.inputViewAmount.setValue("0");
        assertEquals(R.string.trade_tip_input_amount, fragment.checkOrderInput());
        fragment.inputViewAmount.setValue("0.5");
        assertEquals(0, fragment.checkOrderInput());

        fragment.llEntrustOrderType.performClick();
        assertEquals(R.string.trade_tip_input_trigger_price, fragment.checkOrderInput());
        fragment.inputViewTriggerPrice.setValue("99");
        assertEquals(0, fragment.checkOrderInput());
    }
}
