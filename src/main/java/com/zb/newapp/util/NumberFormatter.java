/*
 * Formats market figures for display: formatVolume scales a numeric string into a unit chosen by
 * the saved language, and formatPercent adds a sign and a percent mark, with dashes for unusable
 * input.
 */
package com.zb.newapp.util;

import android.content.Context;

import com.zb.newapp.R;

public class NumberFormatter {
    public static String formatVolume(Context context,String volume) {
        if (volume == null) {
            return "--";
        }
        try {
            double vol = Double.parseDouble(volume);
            String unit = "";
            int decimal = 1; // 保留小数位数
            int language = ChangeLanguageHelper.getSavedLanguage();
            // Language 1 scales once by 10000, so 25000 becomes 2.5 with the market_dw_w unit;
            // 10000 or less keeps 4 decimals and no unit.
            if (1 == language) {
                if (vol > 10000) {
                    vol = vol / 10000;
                    unit = context.getResources().getString(R.string.market_dw_w);
                } else {
                    decimal = 4;
                }
            } else {
                // Other languages step by 1000000 or 1000, so 2500 becomes 2.5 with market_dw_q.
                if (vol > 1000000) {
                    vol = vol / 1000000;
                    unit = context.getResources().getString(R.string.market_dw_bw);
                } else if (vol > 1000) {
                    vol = vol / 1000;
                    unit = context.getResources().getString(R.string.market_dw_q);
                } else {
                    decimal = 4;
                }
            }

            return NumberUtil2.format(vol,decimal) + unit;
        } catch (Exception e) {
            return "--";
        }
    }

    public static String formatPercent(String percent) {
        if (percent==null||percent.equals("")||percent.equals("--")||!DecimalUtils.isValidDecimal(percent)) {
            return "--%";
        }

        // Zero counts as positive, so "0" gets a plus sign.
        boolean isPositive = DecimalUtils.isValidDecimal(percent) && Double.parseDouble(percent) >= 0;

        return (isPositive? "+" + NumberUtil2.format(Double.parseDouble(percent),2) : NumberUtil2.format(Double.parseDouble(percent),2)) + "%";
    }
}
