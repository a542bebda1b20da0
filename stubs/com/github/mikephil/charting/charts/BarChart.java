// Stand-in for MPAndroidChart's charts.BarChart (see Chart.java): one bar per entry from 0 to its
// value, coloured with the set's colours in turn, its value on top where the set asks for it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xMargin() {
        return 0.5f;
    }

    @Override
    protected void drawSets(Canvas canvas) {
        float halfBar = (px(1) - px(0)) * 0.85f / 2;
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntries().size(); i++) {
                BarEntry e = set.getEntries().get(i);
                float x = px(e.getX());
                float y = py(e.getY());
                paint.setColor(set.getColor(i));
                canvas.drawRect(x - halfBar, Math.min(y, py(0)), x + halfBar, Math.max(y, py(0)), paint);
                drawValue(canvas, set, e, x, Math.min(y, py(0)));
            }
        }
    }
}
