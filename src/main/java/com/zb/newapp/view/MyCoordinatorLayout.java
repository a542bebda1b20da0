/*
 * Holds three references set by the page: an observed app bar marker, the header NestedScrollView
 * and the provider of the current tab's content. On every nested pre-fling it first lets
 * CoordinatorLayout handle the fling. If the fling came from the header, points downward and the
 * header cannot scroll further down, it then hands the velocity to the content view when that view
 * is a RecyclerView. Leaving any of the three references unset, or setting it to null, turns this
 * hand-off off.
 */
package com.zb.newapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The market page's coordinator: a fling on the header scroll view that reaches its end goes on
 * into the list of the tab now shown (the current scrollable container).
 */
public class MyCoordinatorLayout extends CoordinatorLayout {
    /**
     * Only checked for null here; none of its methods are called in this class.
     */
    private ViewMarker appBarLayoutObserved;
    private NestedScrollView nestedScrollView;
    /**
     * Its content view is looked up at fling time, so after the shown tab changes, setting the new
     * provider is enough.
     */
    private ContentViewProvider currentScrollableContainer;

    public MyCoordinatorLayout(@NonNull Context context) {
        super(context);
    }

    public MyCoordinatorLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCoordinatorLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAppBarLayoutObserved(ViewMarker observed) {
        this.appBarLayoutObserved = observed;
    }

    public void setNestedScrollView(NestedScrollView nestedScrollView) {
        this.nestedScrollView = nestedScrollView;
    }

    public void setCurrentScrollableContainer(ContentViewProvider container) {
        this.currentScrollableContainer = container;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean handled = super.onNestedPreFling(target, velocityX, velocityY);
        // velocityY > 0 means a fling toward the content below, and canScrollVertically(1) being
        // false means the header has reached its bottom.
        if (appBarLayoutObserved != null && target == nestedScrollView && currentScrollableContainer != null
                && velocityY > 0 && !nestedScrollView.canScrollVertically(1)) {
            View content = currentScrollableContainer.getContentView();
            if (content instanceof RecyclerView) {
                // Returns true if either super or the RecyclerView took the fling;
                // RecyclerView.fling returns false when, for example, the velocity is below its
                // minimum or the list cannot scroll.
                return ((RecyclerView) content).fling(0, (int) velocityY) || handled;
            }
        }
        return handled;
    }
}
