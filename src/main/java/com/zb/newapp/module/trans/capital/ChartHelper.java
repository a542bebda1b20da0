package com.zb.newapp.module.trans.capital;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.List;

/**
 * Sets up and fills the capital-flow charts: the line of net inflow over time, the pie of buy and
 * sell order sizes and the buy/sell bars. Buys are green and sells red, darker for larger orders.
 */
public class ChartHelper {
    public static String noDataText = "No data";
    public static int defaultColor = Color.rgb(204, 204, 204);
    public static int buyLargeColor = Color.rgb(0, 122, 77);
    public static int buyMiddleColor = Color.rgb(3, 173, 110);
    public static int buySmallColor = Color.rgb(102, 209, 168);
    public static int sellLargeColor = Color.rgb(179, 24, 36);
    public static int sellMiddleColor = Color.rgb(230, 64, 76);
    public static int sellSmallColor = Color.rgb(242, 140, 148);

    /**
     * The x axis shows the given labels, one per index.
     */
    public static void initLineChart(LineChart chart, List<String> labels, boolean touchEnabled, boolean firstInit) {
        if (firstInit) {
            chart.setNoDataText(noDataText);
            chart.setTouchEnabled(touchEnabled);
        }
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
    }

    public static LineData createLineData(List<Entry> entries, String label, int valueTextColor, int lineColor, boolean drawValues) {
        LineDataSet dataSet = new LineDataSet(entries, label);
        dataSet.setColor(lineColor);
        dataSet.setValueTextColor(valueTextColor);
        dataSet.setDrawValues(drawValues);
        dataSet.setDrawCircles(false);
        return new LineData(dataSet);
    }

    public static void setLineData(LineChart chart, LineData data) {
        chart.setData(data);
        chart.invalidate();
    }

    public static void initPieChart(PieChart chart, List<String> labels, String centerText, boolean touchEnabled, boolean firstInit) {
        if (firstInit) {
            chart.setNoDataText(noDataText);
            chart.setTouchEnabled(touchEnabled);
        }
        chart.setCenterText(centerText);
    }

    /**
     * Sector i takes colour i; the chart keeps the given rotation.
     */
    public static void setPieData(PieChart chart, List<Integer> colors, float rotationAngle, PieDataSet dataSet) {
        dataSet.setColors(colors);
        chart.setData(new PieData(dataSet));
        chart.setRotationAngle(rotationAngle);
        chart.invalidate();
    }

    public static void initBarChart(BarChart chart, List<String> labels, boolean firstInit) {
        if (firstInit) {
            chart.setNoDataText(noDataText);
        }
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
    }

    /**
     * Buy bars take the buy colour and sell bars the sell colour; values are written in a colour
     * readable on the light or the night background.
     */
    public static void setBarData(BarChart chart, boolean isBuy, boolean isLight, BarDataSet dataSet) {
        dataSet.setColor(isBuy ? buyMiddleColor : sellMiddleColor);
        dataSet.setValueTextColor(isLight ? Color.rgb(51, 51, 51) : Color.rgb(221, 221, 221));
        chart.setData(new BarData(dataSet));
        chart.invalidate();
    }
}
