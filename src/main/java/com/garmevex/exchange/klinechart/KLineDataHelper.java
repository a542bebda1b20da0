package com.garmevex.exchange.klinechart;

import java.util.List;

/**
 * 计算K线指标，见 DataHelper
 */
public class KLineDataHelper {

    public static void calculate(List<KLineEntry> list) {
        DataHelper.calculate(list);
    }
}
