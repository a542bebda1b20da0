/*
 * Keeps the candles in its own list and serves them to the chart library by count and position.
 */
package com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.adapter;

import com.garmevex.exchange.klinechart.adapter.BaseDataAdapter;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.KLineEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Flutter K线的数据源
 */
public class KLineChartAdapter extends BaseDataAdapter {

    private final List<KLineEntity> datas = new ArrayList<>();

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0 to count-1 throws IndexOutOfBoundsException, as ArrayList.get does.
        return datas.get(position);
    }

    /**
     * 替换全部数据并通知K线重绘
     */
    public void setData(List<KLineEntity> data) {
        // The elements are copied into the owned list, so later changes to the caller's list do
        // not reach the chart; a null list throws NullPointerException from addAll.
        datas.clear();
        datas.addAll(data);
        notifyDataChanged();
    }
}
