/*
 * Builds one chart bar from a six-string array of time, open, high, low, close and volume. It
 * stores the time in milliseconds and also stores four preformatted date strings in the default
 * locale and time zone.
 */
package com.garmevex.exchange.item;

import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.KLineEntity;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 市场列表小K线的一根：[时间, 开, 高, 低, 收, 量]，时间为毫秒（10位时按秒）
 */
public class OHLCEntity extends KLineEntity {

    public OHLCEntity(String[] bar) {
        long time = Long.parseLong(bar[0]);
        // Only a value of exactly ten characters is read as seconds and multiplied by 1000; a
        // thirteen-digit value stays as milliseconds.
        long millis = bar[0].length() == 10 ? time * 1000 : time;
        setTime(millis);
        setAllDate(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(millis));
        setDate(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(millis));
        setHourMinute(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(millis));
        setMonthDay(new SimpleDateFormat("MM/dd", Locale.getDefault()).format(millis));
        // Non-numeric text throws NumberFormatException, and an array shorter than six throws
        // ArrayIndexOutOfBoundsException.
        setOpenPrice(Double.parseDouble(bar[1]));
        setHighPrice(Double.parseDouble(bar[2]));
        setLowPrice(Double.parseDouble(bar[3]));
        setClosePrice(Double.parseDouble(bar[4]));
        setVol(Double.parseDouble(bar[5]));
    }
}
