/*
 * Reports whether a string parses as a BigDecimal; any exception, including one from null input,
 * gives false.
 */
package com.zb.newapp.util;

import java.math.BigDecimal;

public class DecimalUtils {

    public static boolean isValidDecimal(String input) {
        try {
            BigDecimal number = new BigDecimal(input);
            number.toString();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
