/*
 * Maps each sub-chart indicator choice to an int: the four indicators take 0 to 3 in declaration
 * order (macd 0, wr 3), and none takes -1.
 */
package com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.draw;

/**
 * 副图指标状态，value 即 setChildDraw 的参数，none 为隐藏副图
 */
public enum AssistIndexState {
    none(-1),
    macd(0),
    kdj(1),
    rsi(2),
    wr(3);

    private final int value;

    AssistIndexState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
