/*
 * A NestedScrollView for the trade screen that checks each touch against the K-line chart and the
 * depth chart. Touches outside both charts, or any touch when either chart is not found, call
 * MessageHub.sendLoginFlag before normal dispatch. It also keeps focus changes from scrolling the
 * content.
 */
package com.zb.newapp.module.trans.kline.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.zb.newapp.R;
import com.zb.newapp.util.MessageHub;
import com.garmevex.exchange.klinechart.depth.DepthView;
import com.garmevex.exchange.klinechart.view.KLineChartView;

/**
 * 交易界面滑动Layout
 */
public class KLineScrollView extends NestedScrollView {


    /**
     * Inclusive hit test comparing raw screen coordinates with the view's on-screen origin plus
     * its measured width and height.
     */
    private boolean isTouchInsideView(View view, int rawX, int rawY) {
        if (view == null) return false;
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        int left = position[0];
        int right = left + view.getMeasuredWidth();
        int top = position[1];
        int bottom = top + view.getMeasuredHeight();
        return rawY >= top && rawY <= bottom && rawX >= left && rawX <= right;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both charts are searched for in this view and its descendants on every event, so the
        // check follows whichever views are present at that moment.
        KLineChartView klineChartView = findViewById(R.id.kline_chart_view);
        DepthView depthView = findViewById(R.id.depth_view);
        if (klineChartView != null && depthView != null &&
                (isTouchInsideView(klineChartView, (int) ev.getRawX(), (int) ev.getRawY()) || isTouchInsideView(depthView, (int) ev.getRawX(), (int) ev.getRawY()))) {
            //触摸在K线或深度图内 不处理
        } else {
            // Reached for every event outside the charts, not only ACTION_DOWN, so one drag sends
            // it once per move event.
            MessageHub.sendLoginFlag();
        }

        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {

        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);
    }


    public KLineScrollView(@NonNull Context context) {
        super(context);
    }

    public KLineScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public KLineScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration.get(context).getScaledTouchSlop();
    }


    //子View获取焦点时不自动滚动
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // NestedScrollView uses this delta both when a child takes focus and when a child asks for
        // a rectangle to be shown. A zero delta leaves the scroll position untouched in both
        // cases.
        return 0;
    }
}
