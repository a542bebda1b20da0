/*
 * Gives the K-line page other names for KLineEntity accessors, and each method forwards to one
 * KLineEntity getter or setter. Several pairs of setters write the same field, so the later call
 * wins. The four date strings and the period type are read back through getTitle, getSubtitle,
 * getDetail, getFooter and getChartType.
 */
package com.garmevex.exchange.klinechart;

import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.KLineEntity;

/**
 * K线数据项。数据与指标值都在 KLineEntity 中，这里是K线页面使用的名字。
 */
public class KLineEntry extends KLineEntity {

    public void setOpen(double open) {
        setOpenPrice(open);
    }

    public void setClose(double close) {
        setClosePrice(close);
    }

    public void setHigh(double high) {
        setHighPrice(high);
    }

    public void setLow(double low) {
        setLowPrice(low);
    }

    public void setVolume(double volume) {
        setVol(volume);
    }

    public long getTimestamp() {
        return getTime();
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public void setDateTime(String dateTime) {
        setAllDate(dateTime);
    }

    public void setDatetime(String dateTime) {
        setAllDate(dateTime);
    }

    /**
     * MM-dd HH:mm
     */
    public void setShortDateTime(String shortDateTime) {
        setDate(shortDateTime);
    }

    public void setMonthDayTime(String monthDayTime) {
        setDate(monthDayTime);
    }

    /**
     * HH:mm
     */
    public void setTime(String time) {
        // Takes a String, so it overloads KLineEntity's numeric setTime rather than replacing it;
        // it sets the HH:mm text, not the timestamp.
        setHourMinute(time);
    }

    public void setTimeOnly(String time) {
        setHourMinute(time);
    }

    /**
     * MM/dd
     */
    public void setDay(String day) {
        setMonthDay(day);
    }

    public void setShortDate(String day) {
        setMonthDay(day);
    }

    public void setDateOnly(String day) {
        setMonthDay(day);
    }

    /**
     * single：分钟、小时周期；week：日、周、月周期
     */
    public void setDateType(String type) {
        // The value "week" makes DateTimeFormatter show MM/dd on the time axis; other values show
        // HH:mm.
        setPeriodType(type);
    }

    public String getChartType() {
        return getPeriodType();
    }

    public String getTitle() {
        return getAllDate();
    }

    public String getSubtitle() {
        return getDate();
    }

    public String getDetail() {
        return getHourMinute();
    }

    public String getFooter() {
        return getMonthDay();
    }
}
