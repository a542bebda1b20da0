/*
 * A NestedScrollView that asks its parent not to intercept whenever a touch lands on the list with
 * id info_view_history. This lets the list keep the whole event stream instead of losing it to an
 * outer scrolling container. Touches elsewhere pass through unchanged.
 */
package com.zb.newapp.module.trans.kline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.zb.newapp.R;

/**
 * 交易界面滑动Layout
 */
public class HistoryNestedScrollView extends NestedScrollView {


    /**
     * Hit test in screen coordinates, using the on-screen origin plus the measured size, inclusive
     * on every edge. A view at (0, 200) sized 300x100 accepts raw points with x in 0..300 and y in
     * 200..300.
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
        // The list is looked up again on every event, so the check follows whatever view currently
        // carries that id.
        RecyclerView klineHistoryView = findViewById(R.id.info_view_history);
        if (klineHistoryView != null && isTouchInsideView(klineHistoryView, (int) ev.getRawX(), (int) ev.getRawY())) {
            //触摸历史列表时 禁止ParentLayout 拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public HistoryNestedScrollView(Context context) {
        this(context, null);
    }

    public HistoryNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

}
