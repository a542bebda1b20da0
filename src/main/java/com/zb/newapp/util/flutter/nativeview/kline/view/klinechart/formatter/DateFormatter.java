/*
 * Supplies the chart library's time-axis text by returning the entity's stored bottomTime as it
 * is, so no date formatting happens here and a null bottomTime comes back null.
 */
package com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.formatter;

import com.garmevex.exchange.klinechart.formatter.DateTimeFormatter;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.KLineEntity;

/**
 * 时间轴文字：按 Flutter 传入的 bottomDateFormat 生成的 bottomTime
 */
public class DateFormatter extends DateTimeFormatter {

    @Override
    public String format(KLineEntity entity) {
        return entity.getBottomTime();
    }
}
