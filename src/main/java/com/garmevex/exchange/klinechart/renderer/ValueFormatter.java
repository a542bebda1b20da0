/*
 * Turns a float axis value into text with a requested number of decimals.
 */
package com.garmevex.exchange.klinechart.renderer;

/**
 * Y轴格式化
 */
public interface ValueFormatter {
    String format(float value, int decimals);
}
