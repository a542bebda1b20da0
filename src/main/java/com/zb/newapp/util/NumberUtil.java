package com.zb.newapp.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on double values (through BigDecimal's text form, so 0.1 + 0.2 is 0.3).
 * Division and rounding go half up.
 */
public class NumberUtil {

    public static String add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).toPlainString();
    }

    public static String add(String v1, String v2) {
        return new BigDecimal(v1).add(new BigDecimal(v2)).toPlainString();
    }

    public static double subtract(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static String subtract(String v1, double v2) {
        return new BigDecimal(v1).subtract(BigDecimal.valueOf(v2)).toPlainString();
    }

    public static double multiply(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /** v1 / v2 at the given scale; a zero divisor gives 0. */
    public static double divide(double v1, double v2, int scale) {
        if (v2 == 0) {
            return 0;
        }
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** A CNY price times the rate of the target currency (AuxiliaryCurrencyBean.getRate) gives its price there. */
    public static double convert(double price, double rate) {
        return multiply(price, rate);
    }
}
