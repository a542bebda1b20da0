/*
 * A pass-through to AppUtils.formatTrimDecimal under this class name.
 */
package com.zb.newapp.util;

public class FormatUtils {

    public static String formatTrimDecimal(String doubleStr) {
        return AppUtils.formatTrimDecimal(doubleStr);
    }
}
