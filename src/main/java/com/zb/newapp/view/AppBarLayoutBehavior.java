/*
 * Custom AppBarLayout behavior that stops a running fling when a new touch or nested scroll
 * begins, and snaps the bar fully open or fully closed when a nested scroll stops. It reaches the
 * base behavior's private fling runnable and scroller through reflection to stop the fling. A
 * touch that arrives while a non-touch nested scroll is still marked makes the nested scroll calls
 * skip the base handling until onStopNestedScroll clears the flags. The snap direction comes from
 * comparing the Y recorded at the start with the Y at the stop.
 */
package com.zb.newapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.LogUtil;

import java.lang.reflect.Field;

public class AppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * Pixel distance, 20dp converted for the device, that decides which way the bar snaps.
     */
    private int snapThreshold;
    private float recordedStartY = 0;
    /**
     * Set on ACTION_UP and at each stop, and cleared at each start and after a snap;
     * snapToNearestEdge acts only while it is true.
     */
    private boolean snapPending;
    private boolean userDragging;
    private boolean skipScroll;

    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapThreshold = AppUtils.dp2px(context,20.0F);
    }
    /**
     * Looks up mFlingRunnable two classes above this one and falls back to flingRunnable three
     * classes above; if neither exists, the exception reaches the caller.
     */
    private Field getFlingRunnableField() throws NoSuchFieldException {
        Field field = null;
        try {
            field = getClass().getSuperclass().getSuperclass().getDeclaredField("mFlingRunnable");
        } catch (NoSuchFieldException e) {
            field = AppBarLayoutBehavior.class.getSuperclass().getSuperclass().getSuperclass().getDeclaredField("flingRunnable");
        }
        return field;
    }

    private Field getScrollerField() throws NoSuchFieldException {
        Field field = null;
        try {
            field = getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
        } catch (NoSuchFieldException e) {
            field = AppBarLayoutBehavior.class.getSuperclass().getSuperclass().getSuperclass().getDeclaredField("scroller");
        }
        return field;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        LogUtil.log("CustomAppbarLayoutBehavior", "onInterceptTouchEvent:" + child.getTotalScrollRange());
        // skipScroll copies userDragging, so a touch that arrives before a non-touch nested scroll
        // has stopped suppresses the base scroll handling.
        skipScroll = false;
        if (userDragging) {
            skipScroll = true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any fling so the finger catches the bar where it is.
                cancelFling(child);
                break;
            case MotionEvent.ACTION_UP:
                snapPending = true;
                break;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        LogUtil.log("CustomAppbarLayoutBehavior", "onNestedPreScroll:" + child.getTotalScrollRange() + " ,dx:" + dx + " ,dy:" + dy + " ,type:" + type);
        // Type 1 is the non-touch nested scroll type that flings use.
        if (type == 1) {
            userDragging = true;
        }
        if (!skipScroll) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        LogUtil.log("CustomAppbarLayoutBehavior", "onNestedScroll: target:" + target.getClass() + " ," + child.getTotalScrollRange() + " ,dxConsumed:" + dxConsumed + " ,dyConsumed:" + dyConsumed + " ,type:" + type);
        if (!skipScroll) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        LogUtil.log("CustomAppbarLayoutBehavior", "onStartNestedScroll ; child.getTop = " + child.getTop());
        // Remembered so that the stop can tell whether the bar moved up or down.
        recordedStartY = child.getY();
        cancelFling(child);
        snapPending = false;
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        LogUtil.log("CustomAppbarLayoutBehavior", "onStopNestedScroll ： abl.getY()" + abl.getY() + " ； mRecordStartY = " + recordedStartY);
        // Set just before the snap call, so every stop ends with a snap.
        snapPending = true;
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        // Cleared after the base stop so that the next gesture scrolls normally.
        userDragging = false;
        skipScroll = false;
        snapToNearestEdge(abl, abl.getY());
    }

    /**
     * Removes the pending fling runnable from the bar's queue, nulls the field and aborts the
     * scroller. Reflection failures are only printed, and the fling then keeps running.
     */
    private void cancelFling(AppBarLayout abl) {
        Field mFlingRunnableField = null;
        try {
            mFlingRunnableField = getFlingRunnableField();
            Field mScrollerField = getScrollerField();
            mFlingRunnableField.setAccessible(true);
            mScrollerField.setAccessible(true);
            Runnable flingRunnable = (Runnable) mFlingRunnableField.get(this);
            OverScroller scroller = (OverScroller) mScrollerField.get(this);
            if (flingRunnable != null) {
                LogUtil.log("CustomAppbarLayoutBehavior", "存在flingRunnable");
                abl.removeCallbacks(flingRunnable);
                mFlingRunnableField.set(this, null);
            }
            if(scroller!=null && !scroller.isFinished()){
                scroller.abortAnimation();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * With the bar at the top, y is 0 when expanded and minus the scroll range when collapsed.
     * With a range of 300 and a threshold of 60: starting at 0 and stopping at -40 expands, while
     * stopping at -100 collapses. Starting at -300 and stopping at -200 leaves 100 visible, which
     * is above 60, so the bar expands; stopping at -250 leaves 50, so it collapses.
     */
    private void snapToNearestEdge(AppBarLayout abl, float y) {
        if (snapPending) {
            if (recordedStartY >= y && Math.abs(y) < snapThreshold) {
                abl.setExpanded(true);
            } else if (recordedStartY < y && abl.getTotalScrollRange() - Math.abs(y) > snapThreshold) {
                abl.setExpanded(true);
            } else {
                abl.setExpanded(false);
            }
            snapPending = false;
        }
    }

}
