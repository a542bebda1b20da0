/*
 * Scrolling-view behavior for a CoordinatorLayout. The three nested-scroll callbacks forward their
 * arguments and return values unchanged to AppBarLayout.ScrollingViewBehavior, so scrolling acts
 * exactly like the parent class. They give a place to alter that handling later.
 */
package com.zb.newapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class MyBehavior extends AppBarLayout.ScrollingViewBehavior {
    public MyBehavior() {
    }

    /**
     * CoordinatorLayout needs this (Context, AttributeSet) constructor to create the behavior when
     * a layout names it in layout_behavior.
     */
    public MyBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int nestedScrollAxes, int type) {
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX,
                                 float velocityY, boolean consumed) {
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }
}
