/*
 * Adds only one thing to the gesture layer: an overload that accepts the app's MasterIndexStatus.
 */
package com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.draw.MasterIndexStatus;

/**
 * Flutter K线视图
 */
public class KLineChartView extends ScrollAndScaleView {

    public KLineChartView(Context context) {
        super(context);
    }

    public KLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unwraps the enum into the library's IndexType and calls the inherited changeMainDrawType; a
     * null status throws NullPointerException.
     */
    public void changeMainDrawType(MasterIndexStatus status) {
        changeMainDrawType(status.getIndexType());
    }
}
