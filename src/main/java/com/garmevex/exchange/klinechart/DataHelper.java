/*
 * Runs the shared indicator calculation over K-line entries, passing a KLineEntity-typed copy of
 * the list and a fresh default IndexConfigBean.
 */
package com.garmevex.exchange.klinechart;

import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.KLineEntity;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.entity.IndexConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 指标计算：交给 Flutter K线同一套计算（MA、EMA、BOLL、MACD、KDJ、RSI、WR、均量），
 * 结果写回列表中的每一项。列表须按时间升序。
 */
public class DataHelper {

    public static void calculate(List<KLineEntry> list) {
        // BOLL 取默认参数：周期20、带宽2
        com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.DataHelper.calculate(new ArrayList<KLineEntity>(list), new IndexConfigBean());
    }
}
