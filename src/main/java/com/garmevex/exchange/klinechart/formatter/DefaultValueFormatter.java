/*
 * Formats floats to a fixed number of decimals by truncation, reading the float's shortest decimal
 * text so that 0.1f stays 0.1 rather than its binary expansion.
 */
package com.garmevex.exchange.klinechart.formatter;

import android.content.Context;

import com.garmevex.exchange.klinechart.renderer.ValueFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 按小数位格式化数值，例如 (12.3456, 2) 为 "12.34"
 */
public class DefaultValueFormatter implements ValueFormatter {

    public DefaultValueFormatter(Context context) {
    }

    @Override
    public String format(float value, int decimals) {
        // BigDecimal cannot parse the text of NaN or infinity, so these values are shown as zero.
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            value = 0;
        }
        return new BigDecimal(String.valueOf(value)).setScale(decimals, RoundingMode.DOWN).toPlainString();
    }
}
