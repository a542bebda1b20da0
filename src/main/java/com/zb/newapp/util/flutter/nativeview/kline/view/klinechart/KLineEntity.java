/*
 * Holds one candle of the Flutter K-line chart: its prices and volume, several ready-made time
 * strings for labels, and indicator results stored alongside them. Most indicator values sit in
 * public float fields that are written and read directly, while the EMA values are doubles behind
 * accessors. The k, d and j values are also exposed through the KdjEntity getters that the chart
 * library reads. Nothing here computes a value, so every field keeps its default of zero or null
 * until something sets it.
 */
package com.zb.newapp.util.flutter.nativeview.kline.view.klinechart;

import com.garmevex.exchange.klinechart.entity.KdjEntity;

/**
 * 一根K线：开高低收、成交量、时间文字，以及 DataHelper 算出的各项指标值
 */
public class KLineEntity implements KdjEntity {

    /**
     * The label strings below are stored separately and are not derived from this value here, so
     * they must be set alongside it.
     */
    private long time;
    private String allDate;     // yyyy-MM-dd HH:mm
    private String date;        // MM-dd HH:mm
    /**
     * DateFormatter returns this unchanged as the time-axis label, so whatever fills the entity
     * decides the axis text.
     */
    private String bottomTime;  // 底部时间轴文字
    private String hourMinute;  // HH:mm
    private String monthDay;    // MM/dd
    private String periodType;  // single 或 week

    /**
     * Prices and volume are doubles, while most indicator fields are floats and so carry only
     * float precision.
     */
    private double openPrice;
    private double closePrice;
    private double highPrice;
    private double lowPrice;
    private double vol;

    // MA
    public float MA5Price;
    public float MA10Price;
    public float MA20Price;
    public float MA30Price;
    public float MA60Price;
    // EMA
    private double EMA5Value;
    private double EMA10Value;
    private double EMA30Value;
    // MACD
    public float dif;
    public float dea;
    public float macd;
    // KDJ
    public float k;
    public float d;
    public float j;
    // RSI
    public float rsi;
    // WR
    public float r;
    // BOLL
    public float up;
    public float mb;
    public float dn;
    // 均量
    public float MA5Volume;
    public float MA10Volume;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAllDate() {
        return allDate;
    }

    public void setAllDate(String allDate) {
        this.allDate = allDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBottomTime() {
        return bottomTime;
    }

    public void setBottomTime(String bottomTime) {
        this.bottomTime = bottomTime;
    }

    public String getHourMinute() {
        return hourMinute;
    }

    public void setHourMinute(String hourMinute) {
        this.hourMinute = hourMinute;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public double getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(double openPrice) {
        this.openPrice = openPrice;
    }

    public double getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(double closePrice) {
        this.closePrice = closePrice;
    }

    public double getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(double highPrice) {
        this.highPrice = highPrice;
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(double lowPrice) {
        this.lowPrice = lowPrice;
    }

    public double getVol() {
        return vol;
    }

    public void setVol(double vol) {
        this.vol = vol;
    }

    public double getEMA5Value() {
        return EMA5Value;
    }

    public void setEMA5Value(double EMA5Value) {
        this.EMA5Value = EMA5Value;
    }

    public double getEMA10Value() {
        return EMA10Value;
    }

    public void setEMA10Value(double EMA10Value) {
        this.EMA10Value = EMA10Value;
    }

    public double getEMA30Value() {
        return EMA30Value;
    }

    public void setEMA30Value(double EMA30Value) {
        this.EMA30Value = EMA30Value;
    }

    /**
     * Satisfies KdjEntity by returning the public field k, so a value written directly to the
     * field and one read through the getter are the same.
     */
    @Override
    public float getK() {
        return k;
    }

    @Override
    public float getD() {
        return d;
    }

    @Override
    public float getJ() {
        return j;
    }
}
