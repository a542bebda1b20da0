/*
 * Pins CommonUtils' size formatting, its lenient number parsing with a fallback, and its blank and
 * truncation string rules.
 */
package com.selsatec.epc.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommonUtilsTest {

    @Test
    public void fileSizeIsShownInTheLargestFittingUnit() {
        // 20971520 is 20 × 1024 × 1024, so the unit is MB, and 0 decimals gives 20MB.
        assertEquals("20MB", CommonUtils.getConvenientFileSize(20971520.0, 0));
        // 1536 / 1024 = 1.5, printed with the requested 2 decimals.
        assertEquals("1.50KB", CommonUtils.getConvenientFileSize(1536, 2));
        assertEquals("512.00B", CommonUtils.getConvenientFileSize(512, 2));
    }

    @Test
    public void numbersFallBackToTheDefaultWhenUnparsable() {
        // The leading space is trimmed before parsing. Unparsable text and null both return the
        // default.
        assertEquals(7, CommonUtils.getIntValue(" 7", -1));
        assertEquals(-1, CommonUtils.getIntValue("x", -1));
        assertEquals(-1, CommonUtils.getIntValue(null, -1));
        // The single-argument long form returns 0 for an empty string.
        assertEquals(0L, CommonUtils.getLongValue(""));
    }

    @Test
    public void blankCountsAsEmptyOnlyWhenTrimming() {
        assertTrue(CommonUtils.isStringEmpty("  ", true));
        assertFalse(CommonUtils.isStringEmpty("  "));
        // Only text longer than the limit is cut: two characters are kept and ... is appended.
        // Text exactly at the limit is unchanged.
        assertEquals("ab...", CommonUtils.truncString("abcdef", 2));
        assertEquals("ab", CommonUtils.truncString("ab", 2));
    }
}
