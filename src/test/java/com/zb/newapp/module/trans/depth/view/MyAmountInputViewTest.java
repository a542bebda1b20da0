/*
 * Robolectric test that sets four decimal places and a maximum of 10 on the amount field, then
 * feeds it three inputs and checks the shown text, the parsed value and the last amount sent to
 * the listener.
 */
package com.zb.newapp.module.trans.depth.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAmountInputViewTest {

    /**
     * The order form's amount field normalises what is typed, cuts (not rounds) extra decimals to
     * the pair's precision, caps the amount at the available maximum and reports each value.
     */
    @Test
    public void amountIsCutToPrecisionAndCapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyAmountInputView input = new MyAmountInputView(activity, null);
        // With four places, "007.123456" becomes 7.1234: the leading zeros go, and the tail 56 is
        // dropped rather than rounded up to 7.1235.
        input.setMaxPointDeep(4);
        input.setMaxStorage(new BigDecimal("10"));
        final List<BigDecimal> reported = new ArrayList<>();
        input.setOnAmountChangeListener(new MyAmountInputView.AmountInputListener() {
            @Override
            public void onAmountChanged(View inputView, BigDecimal amount) {
                reported.add(amount);
            }
        });

        input.setValue("007.123456");
        assertEquals("7.1234", input.getEtAmount().getText().toString());
        // compareTo is used because BigDecimal.equals also compares scale, so 7.1234 and 7.12340
        // would differ.
        assertEquals(0, new BigDecimal("7.1234").compareTo(input.getValue()));

        // 25 is above the maximum of 10, so the field expects the value capped at 10 and shown to
        // four places.
        input.setValue("25");
        assertEquals(0, BigDecimal.TEN.compareTo(input.getValue()));
        assertEquals("10.0000", input.getEtAmount().getText().toString());

        // Empty input should read as zero, and zero should be the last amount reported.
        input.setValue("");
        assertEquals(0, BigDecimal.ZERO.compareTo(input.getValue()));
        assertEquals(0, BigDecimal.ZERO.compareTo(reported.get(reported.size() - 1)));
    }
}
