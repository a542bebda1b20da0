/*
 * An AppBarLayout behavior that halts any running app-bar fling when a new touch or nested scroll
 * begins. After a non-touch scroll step has been seen, it can ignore nested scroll callbacks until
 * the scroll stops. userDragged is set by a non-touch pre-scroll, copied into suppressScroll at
 * each intercept check, and both are cleared in onStopNestedScroll. Halting the fling reaches
 * private fields of the base behaviors by reflection. Nested scroll start and stop are also
 * reported through MessageHub.
 */
package com.zb.newapp.module.trans.kline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;

import java.lang.reflect.Field;

public class WhlBehavior extends AppBarLayout.Behavior {


    public WhlBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * suppressScroll gates forwarding of nested scroll callbacks to the base behavior. It changes
     * only at intercept time and at stop, so a flag raised mid-gesture takes effect at the next
     * intercept.
     */
    private boolean suppressScroll, userDragged;


    // 不同版本中父类的scroller字段名不同，先找mScroller，找不到再找scroller
    private Field getScrollerField() throws NoSuchFieldException {
        Class clazz = WhlBehavior.class.getSuperclass();
        try {
            // getDeclaredField sees only fields declared on that exact class, so the search starts
            // two levels above this class, at the superclass of AppBarLayout.Behavior. A miss
            // throws and falls through to the fallback.
            return clazz != null && clazz.getSuperclass() != null ? clazz.getSuperclass().getDeclaredField("mScroller") : null;
        } catch (NoSuchFieldException e) {
            LogUtil.e("WhlBehavior", e.getMessage());
        }
        // The fallback moves one level further up and looks for scroller. If that also fails, the
        // exception goes to the caller.
        clazz = clazz.getSuperclass().getSuperclass();
        return clazz != null ? clazz.getDeclaredField("scroller") : null;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Copying here means a fling seen earlier suppresses nested scrolling from this intercept
        // on, until onStopNestedScroll clears both flags.
        suppressScroll = userDragged;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new press halts any fling still moving the app bar, so the finger starts from a
            // settled position.
            stopFling(child);
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        LogUtil.d("WhlBehavior", "onNestedPreScroll:" + child.getTotalScrollRange() + " ,dx:" + dx + " ,dy:" + dy + " ,type:" + type);
        // TYPE_NON_TOUCH marks steps driven by a fling rather than a finger; seeing one arms
        // suppression for the next intercept.
        if (type == ViewCompat.TYPE_NON_TOUCH)
            userDragged = true;

        if (!suppressScroll)
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        LogUtil.d("WhlBehavior", "onNestedScroll: target:" + target.getClass() + " ," + child.getTotalScrollRange() + " ,dxConsumed:" + dxConsumed +
                " ,dyConsumed:" + dyConsumed + " ,type:" + type);
        if (!suppressScroll)
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        LogUtil.d("WhlBehavior", "onStartNestedScroll");
        stopFling(child);
        MessageHub.sendDataReady();
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        LogUtil.d("WhlBehavior", "onStopNestedScroll");
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // Cleared after the base stop, so the next gesture starts unsuppressed.
        userDragged = suppressScroll = false;
        MessageHub.sendChartReady();
    }

    // 不同版本中父类的fling字段名不同，先找mFlingRunnable，找不到再找flingRunnable
    private Field getFlingRunnableField() throws NoSuchFieldException {
        Class clazz = WhlBehavior.class.getSuperclass();
        try {
            return clazz != null && clazz.getSuperclass() != null ? clazz.getSuperclass().getDeclaredField("mFlingRunnable") : null;
        } catch (NoSuchFieldException e) {
            LogUtil.e("WhlBehavior", e.getMessage());
        }
        clazz = clazz.getSuperclass().getSuperclass();
        return clazz != null ? clazz.getDeclaredField("flingRunnable") : null;
    }


    /**
     * Removes the pending fling runnable from the app bar's queue and nulls the base field so it
     * is not reused. It then aborts the scroller if it is still running. Lookup or access failures
     * are only logged.
     */
    private void stopFling(AppBarLayout appBarLayout) {
        try {
            Field runnableField = getFlingRunnableField();
            Field scrollerField = getScrollerField();
            if (runnableField != null)
                runnableField.setAccessible(true);
            if (scrollerField != null)
                scrollerField.setAccessible(true);

            final Runnable flingRunnable = runnableField != null ? (Runnable) runnableField.get(this) : null;
            final OverScroller scroller = (OverScroller) scrollerField.get(this);

            if (flingRunnable != null) {
                appBarLayout.removeCallbacks(flingRunnable);
                runnableField.set(this, null);
            }
            if (scroller != null) {
                if (!scroller.isFinished())
                    scroller.abortAnimation();
            }
        } catch (NoSuchFieldException e) {
            LogUtil.e("WhlBehavior", e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.e("WhlBehavior", e.getMessage());
        }

    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        LogUtil.d("WhlBehavior", "onNestedPreFling");
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        LogUtil.d("WhlBehavior", "onNestedFling");
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }
}
