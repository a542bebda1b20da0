/*
 * Holds the BOLL parameters, with defaults of period 20 and band width 2; the setters store any
 * int exactly as given.
 */
package com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.entity;

/**
 * 指标参数
 */
public class IndexConfigBean {
    // BOLL周期
    private int bollPeriod = 20;
    // BOLL带宽
    private int bollBandWidth = 2;

    public int getBollPeriod() {
        return bollPeriod;
    }

    public void setBollPeriod(int bollPeriod) {
        this.bollPeriod = bollPeriod;
    }

    public int getBollBandWidth() {
        return bollBandWidth;
    }

    public void setBollBandWidth(int bollBandWidth) {
        this.bollBandWidth = bollBandWidth;
    }
}
