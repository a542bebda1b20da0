/*
 * An AppBarLayout that decides who scrolls when a gesture starts on the K-line chart inside it.
 * For touches on the chart, it records the press point and, on each move, uses the direction and
 * the chart's isLongPress flag to allow or block interception by the parent. It also intercepts
 * presses near its right edge. Touches elsewhere, or any touch when no chart is found, call
 * MessageHub.sendLoginFlag. touchStartX and touchStartY carry the press point from ACTION_DOWN to
 * the later moves.
 */
package com.zb.newapp.module.trans.kline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;
import com.zb.newapp.R;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.garmevex.exchange.klinechart.view.KLineChartView;

public class TradeAppBarKlineLayout extends AppBarLayout {


    /**
     * Inclusive hit test of raw screen coordinates against the view's on-screen position and
     * measured size.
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
        KLineChartView klineChartView = findViewById(R.id.kline_chart_view);
        // x and y are local to this layout, unlike the raw values used for the hit test, so
        // differX and differY measure movement within the layout.
        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getAction();
        if (klineChartView != null) {
            if (isTouchInsideView(klineChartView, (int) ev.getRawX(), (int) ev.getRawY())) {   //滑动K线 禁止ParentLayout 滑动
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.d("TradeAppBarKlineLayout", "ACTION_DOWN");
                        touchStartX = x;
                        touchStartY = y;
                        // 记录触摸点坐标
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Deltas are measured from the point stored at the last ACTION_DOWN that
                        // landed inside the chart.
                        float differX = Math.abs(x - touchStartX);
                        float differY = Math.abs(y - touchStartY);

                        LogUtil.d("TradeAppBarKlineLayout", "ACTION_MOVE:deltaX:" + differX + "deltaY:" + differY);
                        if (!klineChartView.isLongPress) {    //判断是否已经长按
                            // Without a long press, a mostly horizontal move over 10 pixels (dx
                            // 15, dy 4) blocks the parent so the chart gets the drag. A mostly
                            // vertical move (dx 3, dy 12) lets the parent take it, and a tie
                            // counts as vertical.
                            if (differX > differY) { //移动方向 判断横向滑动
                                if (differX > 10) {
                                    LogUtil.d("TradeAppBarKlineLayout", "水平滑动");
                                    getParent().requestDisallowInterceptTouchEvent(true);
                                }
                            } else {
                                getParent().requestDisallowInterceptTouchEvent(false);    //上下滑动
                                LogUtil.d("TradeAppBarKlineLayout", "上下滑动");
                            }
                        } else {
                            // During a long press the parent is blocked whatever the direction, so
                            // vertical movement also stays with the chart; the branches below only
                            // log.
                            getParent().requestDisallowInterceptTouchEvent(true);
                            if (differX > differY) { //移动方向 判断横向滑动
                                if (differX > 10) {
                                    LogUtil.d("TradeAppBarKlineLayout", "长按水平滑动");
                                }
                            } else {
                                LogUtil.d("TradeAppBarKlineLayout", "长按上下滑动");
                            }
                        }


                        break;
                    case MotionEvent.ACTION_CANCEL:
                        LogUtil.d("TradeAppBarKlineLayout", "ACTION_CANCEL");
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.d("TradeAppBarKlineLayout", "ACTION_UP");
                        break;

                }
            } else {
                MessageHub.sendLoginFlag();
            }
        } else {
            MessageHub.sendLoginFlag();
        }

        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        KLineChartView klineChartView = findViewById(R.id.kline_chart_view);

        if (klineChartView != null) {
            if (isTouchInsideView(klineChartView, (int) ev.getRawX(), (int) ev.getRawY())) {
                if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    // 在K线右侧边缘按下时拦截事件
                    if ((getRight() - ev.getX()) < getRight() / 10f) {
                        return true;
                    }
                }

            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {

        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);
    }


    /**
     * Press point of the current gesture in this layout's coordinates, written only on ACTION_DOWN
     * inside the chart.
     */
    public float touchStartX;
    public float touchStartY;

    public TradeAppBarKlineLayout(Context context) {
        this(context, null);
    }

    public TradeAppBarKlineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);


    }


}
