/*
 * Picks a bar's time-axis label: the MM/dd text when its period type is exactly "week", and
 * otherwise the HH:mm text, which includes a null period type.
 */
package com.garmevex.exchange.klinechart.formatter;

import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.KLineEntity;

/**
 * 时间轴文字：日、周、月周期（week）显示 MM/dd，其余显示 HH:mm
 */
public class DateTimeFormatter {

    public String format(KLineEntity entity) {
        return "week".equals(entity.getPeriodType()) ? entity.getMonthDay() : entity.getHourMinute();
    }
}
