/*
 * Holds the list of KLineEntry rows that the chart reads and hands out per-row text fields. When
 * the list is empty or a row or field is null, it returns "--" for text, a new empty KLineEntry
 * for items and "single" for the chart type. setData and clearData replace the contents and then
 * call notifyDataChanged, so observers registered through BaseDataAdapter hear about every
 * replacement.
 */
package com.garmevex.exchange.klinechart.adapter;

import com.garmevex.exchange.klinechart.KLineEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据源
 */

public class KLineDataAdapter extends BaseDataAdapter {
    /**
     * The same list instance is kept for the adapter's lifetime, because setData and clearData
     * only clear and refill it.
     */
    private List<KLineEntry> items;

    public KLineDataAdapter() {
        items = new ArrayList<>();
    }

    /**
     * 获取头部标题
     */
    public String getTitle(int index) {
        // When the list is non-empty, index must lie in 0..getCount()-1 or List.get throws. On an
        // empty list, any index gives "--".
        if (items != null && items.size() > 0 && items.get(index) != null && items.get(index).getTitle() != null)
            return items.get(index).getTitle();
        return "--";
    }

    /**
     * 获取副标题
     */
    public String getSubtitle(int index) {
        if (items != null && items.size() > 0 && items.get(index) != null && items.get(index).getSubtitle() != null)
            return items.get(index).getSubtitle();
        return "--";
    }

    /**
     * 获取数据项，不存在时返回空数据项
     */
    public Object getItem(int position) {
        // Returns a fresh empty KLineEntry on every call when there is no row, so callers always
        // get a non-null object. Each such object is distinct and is not stored in the list.
        if (items != null && items.size() > 0 && items.get(position) != null)
            return items.get(position);
        return new KLineEntry();
    }

    /**
     * 获取详情
     */
    public String getDetail(int position) {
        if (items != null && items.size() > 0 && items.get(position) != null && items.get(position).getDetail() != null)
            return items.get(position).getDetail();
        return "--";
    }

    /**
     * 获取尾部
     */
    public String getFooter(int position) {
        if (items != null && items.size() > 0 && items.get(position) != null && items.get(position).getFooter() != null)
            return items.get(position).getFooter();
        return "--";
    }

    @Override
    public int getCount() {
        if (items != null && items.size() > 0)
            return items.size();
        else
            return 0;
    }

    /**
     * 设置数据
     */
    public void setData(List<KLineEntry> list) {
        // Null and empty input both empty the list and still notify, which reaches observers as
        // onInvalidated.
        if (list == null || list.isEmpty()) {
            items.clear();
            notifyDataChanged();
            return;
        }
        items.clear();
        // Copies the caller's element references into the adapter's own list, so later adds or
        // removes on the caller's list do not show up here.
        items.addAll(list);
        notifyDataChanged();
    }

    /**
     * 清除所有数据
     */
    public void clearData() {
        items.clear();
        notifyDataChanged();
    }

    /**
     * 图表样式
     */
    public String getChartType() {
        // Only the first row decides the chart type for the whole data set.
        if (items != null && items.size() > 0 && items.get(0) != null && items.get(0).getChartType() != null)
            return items.get(0).getChartType();
        return "single";
    }

    /**
     * Returns the live internal list. Edits made through it are not announced until
     * notifyDataChanged is called.
     */
    public List<KLineEntry> getData() {
        return items;
    }
}
