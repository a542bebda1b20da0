/*
 * The choices of indicator for the main chart, with NONE meaning none is drawn.
 */
package com.garmevex.exchange.klinechart.kdj;

/**
 * 主图指标
 */
public enum IndexType {
    NONE,
    MA,
    EMA,
    BOLL
}
