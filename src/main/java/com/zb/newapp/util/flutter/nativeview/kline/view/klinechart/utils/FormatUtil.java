/*
 * Turns doubles into decimal strings through a BigDecimal built from String.valueOf, so the digits
 * follow Java's shortest text form of the double. Both methods truncate toward zero instead of
 * rounding: (1.239, 2) gives "1.23".
 */
package com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字格式化
 */
public class FormatUtil {

    /**
     * 保留 scale 位小数，不足补零，例如 (1.5, 3) 为 "1.500"
     */
    public static String parseDoubleMaxFillingZero_X(double value, int scale) {
        return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.DOWN).toPlainString();
    }

    /**
     * 最多保留8位小数，去掉末尾的零，例如 1.50000000 为 "1.5"
     */
    public static String parseDoubleMax8(double value) {
        BigDecimal decimal = new BigDecimal(String.valueOf(value)).setScale(8, RoundingMode.DOWN).stripTrailingZeros();
        // A value that truncates to zero, e.g. 0.000000001 or -0.000000001, is returned as "0";
        // NaN or an infinite value throws NumberFormatException from the BigDecimal constructor.
        return decimal.signum() == 0 ? "0" : decimal.toPlainString();
    }
}
