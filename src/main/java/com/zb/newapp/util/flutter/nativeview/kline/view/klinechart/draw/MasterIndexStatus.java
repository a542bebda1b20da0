/*
 * Ties each main-chart indicator choice to the chart library's IndexType;
 * KLineChartView.changeMainDrawType unwraps it through getIndexType before passing it on.
 */
package com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.draw;

import com.garmevex.exchange.klinechart.kdj.IndexType;

/**
 * 主图指标状态，对应K线图的 IndexType
 */
public enum MasterIndexStatus {
    none(IndexType.NONE),
    ma(IndexType.MA),
    ema(IndexType.EMA),
    boll(IndexType.BOLL);

    private final IndexType indexType;

    MasterIndexStatus(IndexType indexType) {
        this.indexType = indexType;
    }

    public IndexType getIndexType() {
        return indexType;
    }
}
