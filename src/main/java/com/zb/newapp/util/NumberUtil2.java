package com.zb.newapp.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Number formatting for display. A fixed number of decimals is cut toward zero (ROUND_DOWN), so
 * a price or an amount is never shown larger than it is: 1.239 at 2 decimals is "1.23".
 */
public class NumberUtil2 {

    /** Plain text of the value, without exponent or trailing zeros: 1.0E-5 gives "0.00001". */
    public static String format(double value) {
        return formatPlain(value);
    }

    public static String format(double value, int decimal) {
        return format(BigDecimal.valueOf(value), decimal);
    }

    public static String format(BigDecimal value, int decimal) {
        return value.setScale(Math.max(decimal, 0), BigDecimal.ROUND_DOWN).toPlainString();
    }

    public static String formatDecimal(double value, int decimal) {
        return format(value, decimal);
    }

    public static String formatDouble(double value, int decimal) {
        return format(value, decimal);
    }

    public static String formatNumber(double value, int decimal) {
        return format(value, decimal);
    }

    public static String formatNumber(double value) {
        return formatPlain(value);
    }

    public static String formatNumber(String value) {
        return normalize(value);
    }

    /** A percentage already multiplied by 100: 12.345 at 2 decimals gives "12.34%". */
    public static String formatPercent(double value, int decimal) {
        return format(value, decimal) + "%";
    }

    public static String formatPlain(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        return stripZeros(BigDecimal.valueOf(value));
    }

    /** Plain text of a number given as text ("1.2E-4" gives "0.00012"); other text is returned as it is. */
    public static String normalize(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0";
        }
        try {
            return stripZeros(new BigDecimal(value.trim()));
        } catch (Exception e) {
            return value;
        }
    }

    public static String normalizeNumber(String value) {
        return normalize(value);
    }

    public static String toPlainString(String value) {
        return normalize(value);
    }

    /** 0 for empty or non-numeric text. */
    public static double parseDouble(String value) {
        return toBigDecimal(value).doubleValue();
    }

    public static double toDouble(Object value) {
        return toBigDecimal(value == null ? null : String.valueOf(value)).doubleValue();
    }

    public static Double parseNumber(Object value) {
        return toDouble(value);
    }

    public static BigDecimal toBigDecimal(String value) {
        if (TextUtils.isEmpty(value)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    public static String setScale(String value, int scale) {
        return format(toBigDecimal(value), scale);
    }

    private static String stripZeros(BigDecimal value) {
        if (value.signum() == 0) {
            return "0";
        }
        return value.stripTrailingZeros().toPlainString();
    }
}
