/*
 * Sits between the chart library's KLineChartView and this app's view, turning the library's
 * single onLongPressChanged callback into a listener with two methods.
 */
package com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flutter K线的手势层：滑动、缩放与长按都由K线图库的 KLineChartView 处理，
 * 这里把长按选中的开始与结束转给 LongPressListener。
 */
public class ScrollAndScaleView extends com.garmevex.exchange.klinechart.view.KLineChartView {

    /**
     * 长按选中开始、选中取消
     */
    public interface LongPressListener {
        void longPress();

        void cancelPress();
    }

    /**
     * Only one listener is held: setting a new one replaces the old one, and setting null stops
     * delivery.
     */
    private LongPressListener longPressListener;

    public ScrollAndScaleView(Context context) {
        super(context);
    }

    public ScrollAndScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollAndScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLongPressListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    /**
     * pressed true maps to longPress and false maps to cancelPress; with no listener set, the
     * change is dropped rather than kept for later.
     */
    @Override
    protected void onLongPressChanged(boolean pressed) {
        if (longPressListener == null) {
            return;
        }
        if (pressed) {
            longPressListener.longPress();
        } else {
            longPressListener.cancelPress();
        }
    }
}
