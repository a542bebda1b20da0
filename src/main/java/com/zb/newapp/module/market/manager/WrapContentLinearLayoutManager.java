/*
 * A LinearLayoutManager that catches IndexOutOfBoundsException during layout and scrolling, and
 * IllegalArgumentException during prefetch, and logs them instead of letting them leave the
 * RecyclerView. Scrolling on either axis can also be switched off. Each flag is ANDed with the
 * base class's orientation check, so a vertical manager with the vertical flag cleared has no
 * scrollable axis.
 */
package com.zb.newapp.module.market.manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zb.newapp.util.LogUtil;

/**
 * 捕获布局、滚动和预取时的异常，并可关闭纵向/横向滑动
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    /**
     * Both flags default to true, so the manager behaves like a plain LinearLayoutManager until a
     * flag is cleared.
     */
    private boolean verticalScrollEnabled = true;
    private boolean horizontalScrollEnabled = true;

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollHorizontally() {
        return horizontalScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        // With verticalScrollEnabled false this returns false even for a vertical list, so
        // RecyclerView stops routing vertical drags and flings to scrollVerticallyBy.
        return verticalScrollEnabled && super.canScrollVertically();
    }

    public void setVerticalScrollEnabled(boolean verticalScrollEnabled) {
        this.verticalScrollEnabled = verticalScrollEnabled;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A layout pass that throws is logged and ended here, so the exception does not escape
        // from RecyclerView's layout.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e){
            LogUtil.e("WrapContentLinearLayout", "onLayoutChildren, IndexOutOfBoundsException");
            e.printStackTrace();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("WrapContentLinearLayout", "scrollHorizontallyBy, IndexOutOfBoundsException");
            e.printStackTrace();
            // Returning 0 tells RecyclerView that no distance was consumed, so the failed scroll
            // step moves nothing.
            return 0;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("WrapContentLinearLayout", "scrollVerticallyBy, IndexOutOfBoundsException");
            e.printStackTrace();
            return 0;
        }
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
            RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        // Prefetch failures are logged with their message only and no stack trace, and the call
        // returns normally.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (IllegalArgumentException e) {
            LogUtil.e("WrapContentLinearLayout", "catch exception:" + e.getMessage());
        }
    }
}
