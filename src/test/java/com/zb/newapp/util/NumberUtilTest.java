/*
 * Checks NumberUtil2's text formatting and parsing and NumberUtil's arithmetic. Each assertion
 * pairs one input with an exact expected text or a double compared with zero tolerance.
 */
package com.zb.newapp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rounding rules of the price and amount texts: shown decimals are cut toward zero, while
 * division and rounding of values go half up.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberUtilTest {

    @Test
    public void shownDecimalsAreCutTowardZero() {
        // 1.239 to two places gives "1.23", not "1.24", so the digits are cut. The negative case
        // below gives "-1.23" rather than "-1.24", which shows the cut goes toward zero and not
        // downward.
        assertEquals("1.23", NumberUtil2.format(1.239, 2));
        assertEquals("-1.23", NumberUtil2.formatDecimal(-1.239, 2));
        // Two places are always shown, so 7.1 is padded to "7.10".
        assertEquals("7.10", NumberUtil2.formatNumber(7.1, 2));
        assertEquals("12", NumberUtil2.format(12.99, 0));
        assertEquals("12.34%", NumberUtil2.formatPercent(12.345, 2));
        assertEquals("0.12345678", NumberUtil2.setScale("0.123456789", 8));
    }

    @Test
    public void plainTextHasNoExponentOrTrailingZeros() {
        // Double.toString would print 1.0E-5 in exponent form; the expected text is plain.
        assertEquals("0.00001", NumberUtil2.format(1.0E-5));
        assertEquals("1500", NumberUtil2.formatPlain(1.5E3));
        assertEquals("0.00012", NumberUtil2.normalize("1.2E-4"));
        // Empty input normalises to "0", while text that is not a number passes through
        // toPlainString unchanged.
        assertEquals("0", NumberUtil2.normalize(""));
        assertEquals("abc", NumberUtil2.toPlainString("abc"));
    }

    @Test
    public void badNumbersReadAsZero() {
        // Unparsable and null input read as 0 instead of throwing; surrounding spaces are ignored.
        assertEquals(0, NumberUtil2.parseDouble("--"), 0);
        assertEquals(0, NumberUtil2.toDouble(null), 0);
        assertEquals(2.5, NumberUtil2.parseNumber(" 2.5 "), 0);
    }

    @Test
    public void arithmeticIsExactAndRoundsHalfUp() {
        // In double arithmetic, 0.1 + 0.2 is 0.30000000000000004, so "0.3" shows an exact decimal
        // sum.
        assertEquals("0.3", NumberUtil.add(0.1, 0.2));
        assertEquals(0.1, NumberUtil.subtract(0.3, 0.2), 0);
        assertEquals(0.6667, NumberUtil.divide(2, 3, 4), 0);
        // A trailing 5 rounds up: 0.12345 to four places gives 0.1235, and 2.345 to two places
        // gives 2.35.
        assertEquals(0.1235, NumberUtil.divide(0.12345, 1, 4), 0);
        assertEquals(2.35, NumberUtil.round(2.345, 2), 0);
        // A zero divisor yields 0 rather than an exception.
        assertEquals(0, NumberUtil.divide(5, 0, 4), 0);
    }

    @Test
    public void aCnyPriceTimesTheRateGivesTheOtherCurrency() {
        // 10 × 0.144 = 1.44 exactly, with no binary rounding error.
        assertEquals(1.44, NumberUtil.convert(10, 0.144), 0);
    }
}
