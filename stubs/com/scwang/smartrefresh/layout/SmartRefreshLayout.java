// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout 1.1.3, not
// served; 2.x lives under another package). A FrameLayout around its content: dragging the content
// down past the header height when it can't scroll further up starts a refresh (OnRefreshListener),
// dragging it up past the footer height when it can't scroll further down starts a load-more;
// autoRefresh starts a refresh at once. The header/footer (from the default creators) show while
// refreshing/loading; finishRefresh/finishLoadMore end that. The multi-purpose listener hears the
// drags, the starts, the finishes and every state change.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;
    private static DefaultRefreshInitializer sRefreshInitializer;

    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private int[] primaryColors;
    private int headerHeight;
    private int footerHeight;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnMultiPurposeListener multiListener;
    private final int touchSlop;
    private float downY;
    private int dragOffset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setHeaderHeight(60);
        setFooterHeight(60);
        if (sRefreshInitializer != null) {
            sRefreshInitializer.initialize(context, this);
        }
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        sRefreshInitializer = initializer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the default creators supply the edges: a header or footer declared as a child in
        // the layout isn't recognised and may be taken as the content, whereas the library adopts
        // such children.
        if (refreshHeader == null && sHeaderCreator != null) {
            refreshHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            addEdge(refreshHeader.getView(), headerHeight, Gravity.TOP);
        }
        if (refreshFooter == null && sFooterCreator != null) {
            refreshFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            addEdge(refreshFooter.getView(), footerHeight, Gravity.BOTTOM);
        }
        if (primaryColors != null) {
            setPrimaryColors(primaryColors);
        }
    }

    private void addEdge(View view, int height, int gravity) {
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, height, gravity));
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((refreshHeader == null || child != refreshHeader.getView()) && (refreshFooter == null || child != refreshFooter.getView())) {
                return child;
            }
        }
        return null;
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (refreshHeader != null) {
            refreshHeader.onStateChanged(this, oldState, newState);
        }
        if (refreshFooter != null) {
            refreshFooter.onStateChanged(this, oldState, newState);
        }
        if (multiListener != null) {
            multiListener.onStateChanged(this, oldState, newState);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragOffset = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None && content != null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                return true;
            }
            if (dy < -touchSlop && canLoadMore(content)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean canLoadMore(View content) {
        return enableLoadMore && !noMoreData && !content.canScrollVertically(1)
                && (enableLoadMoreWhenContentNotFull || content.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // The drag only changes state and listener values; neither the content nor the
                // header moves, whereas the library slides them with the finger.
                dragOffset = (int) (ev.getY() - downY);
                if (dragOffset > 0 && enableRefresh) {
                    setState(dragOffset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    if (multiListener != null) {
                        multiListener.onHeaderMoving(refreshHeader, true, dragOffset / (float) headerHeight, dragOffset, headerHeight, headerHeight * 2);
                    }
                } else if (dragOffset < 0 && content() != null && canLoadMore(content())) {
                    setState(-dragOffset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    if (multiListener != null) {
                        multiListener.onFooterMoving(refreshFooter, true, -dragOffset / (float) footerHeight, -dragOffset, footerHeight, footerHeight * 2);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.ReleaseToRefresh) {
                    if (multiListener != null) {
                        multiListener.onHeaderReleased(refreshHeader, headerHeight, headerHeight * 2);
                    }
                    startRefresh();
                } else if (state == RefreshState.ReleaseToLoad) {
                    if (multiListener != null) {
                        multiListener.onFooterReleased(refreshFooter, footerHeight, footerHeight * 2);
                    }
                    startLoadMore();
                } else {
                    setState(RefreshState.None);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (refreshHeader != null) {
            refreshHeader.getView().setVisibility(VISIBLE);
        }
        if (multiListener != null) {
            multiListener.onHeaderStartAnimator(refreshHeader, headerHeight, headerHeight * 2);
            multiListener.onRefresh(this);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        if (refreshFooter != null) {
            refreshFooter.getView().setVisibility(VISIBLE);
        }
        if (multiListener != null) {
            multiListener.onFooterStartAnimator(refreshFooter, footerHeight, footerHeight * 2);
            multiListener.onLoadMore(this);
        }
    }

    @Override
    public SmartRefreshLayout setHeaderHeight(float dp) {
        headerHeight = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        return this;
    }

    @Override
    public SmartRefreshLayout setFooterHeight(float dp) {
        footerHeight = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        return this;
    }

    @Override
    public SmartRefreshLayout setPrimaryColors(int... colors) {
        primaryColors = colors;
        if (refreshHeader != null) {
            refreshHeader.setPrimaryColors(colors);
        }
        if (refreshFooter != null) {
            refreshFooter.setPrimaryColors(colors);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> finishRefresh(true), delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing) {
            // RefreshFinish gives way to None within this same call, so the header's finished text
            // is replaced at once; the library keeps the finished header showing briefly before
            // closing it.
            setState(RefreshState.RefreshFinish);
            if (refreshHeader != null) {
                refreshHeader.getView().setVisibility(GONE);
            }
            if (multiListener != null) {
                multiListener.onHeaderFinish(refreshHeader, success);
            }
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            if (refreshFooter != null) {
                refreshFooter.getView().setVisibility(GONE);
            }
            if (multiListener != null) {
                multiListener.onFooterFinish(refreshFooter, true);
            }
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        // This only blocks later load-mores; the footer is not told, unlike the library, which
        // switches it to its no-more-data text.
        noMoreData = true;
        return this;
    }

    @Override
    public SmartRefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }
}
