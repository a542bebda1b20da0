package com.garmevex.exchange.klinechart.renderer;

/**
 * 数据条目数
 */
public interface CountProvider {
    /**
     * 数据条目数
     *
     * @return 条目数
     */
    int getCount();
}
