// Stand-in for MPAndroidChart's charts.BarLineChartBase (see Chart.java): x/y charts. The data is
// scaled to the view (y from 0 or below), with the x labels (from getXAxis()'s formatter) under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    protected float minX;
    protected float maxX;
    protected float minY;
    protected float maxY;
    protected float left;
    protected float top;
    protected float right;
    protected float bottom;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** Extra room on each side of the x range, in x units (bars need half a slot). */
    protected abstract float xMargin();

    protected float px(float x) {
        return left + (x - minX) / (maxX - minX) * (right - left);
    }

    protected float py(float y) {
        return bottom - (y - minY) / (maxY - minY) * (bottom - top);
    }

    @Override
    protected void drawData(Canvas canvas) {
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        minY = 0;
        maxY = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        minX -= xMargin();
        maxX += xMargin();
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
        float pad = dp(8);
        left = pad;
        right = getWidth() - pad;
        top = pad + textPaint.getTextSize();
        bottom = getHeight() - pad - textPaint.getTextSize();
        List<? extends Entry> first = mData.getDataSets().get(0).getEntries();
        int step = Math.max(1, (first.size() + 5) / 6);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < first.size(); i += step) {
            float x = first.get(i).getX();
            canvas.drawText(xAxis.getLabel(x), px(x), getHeight() - pad, textPaint);
        }
        drawSets(canvas);
    }

    protected abstract void drawSets(Canvas canvas);

    protected void drawValue(Canvas canvas, DataSet<?> set, Entry e, float x, float y) {
        if (set.isDrawValuesEnabled()) {
            textPaint.setColor(set.getValueTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(e.getY()), x, y - dp(4), textPaint);
        }
    }
}
