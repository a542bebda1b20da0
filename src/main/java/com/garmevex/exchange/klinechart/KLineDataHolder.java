package com.garmevex.exchange.klinechart;

import java.util.List;

/**
 * 计算K线指标，见 DataHelper
 */
public class KLineDataHolder {

    public static void setData(List<KLineEntry> list) {
        DataHelper.calculate(list);
    }
}
