package com.zb.newapp.module.trans.capital;

import com.zb.newapp.app.MyApplication;

/**
 * Amounts of the capital-flow page, written as util.NumberFormatter writes volumes (large values in
 * units of ten thousand, thousand or million by language).
 */
public class NumberFormatter {

    public static String format(float value) {
        return com.zb.newapp.util.NumberFormatter.formatVolume(MyApplication.getInstance(), String.valueOf(value));
    }
}
