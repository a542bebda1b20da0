/*
 * A compound LinearLayout for a depth info list: it inflates a RecyclerView and a DepthLoading
 * view, attaches a DepthInfoFullAdapter, and passes it price precision and item count. The item
 * animator is chosen from trade side and update type. While connected, all its durations come from
 * animatorMoveTime, which showLoading resets to 150 ms. A scroll listener set up in the
 * constructor keeps the scrolling and top or bottom flags up to date. setLayoutAnimation adds a
 * fall-down layout animation only while disconnected, and must follow setAdapter like
 * setOnItemClickListener does.
 */
package com.zb.newapp.module.trans.depth.view.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.module.trans.depth.adapter2.DepthInfoFullAdapter;
import com.zb.newapp.module.trans.depth.animator.TradeInfoItemAnimator;
import com.zb.newapp.module.trans.depth.animator.TradeInfoPivotItemAnimator;
import com.zb.newapp.module.trans.depth.model.DepthItem;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.view.loading.DepthLoading;
import com.zb.newapp.ws.WsConnectionState;

import jp.wasabeef.recyclerview.animators.BaseItemAnimator;

public class TradeInfoFullRecyclerView extends LinearLayout {

    /**
     * The kind of change the next update makes to the rows. It picks the animator class, and
     * NO_ANIMATION removes the animator from the list.
     */
    public enum UpdateType {
        INSERT_TOP, INSERT_DOWN, UPDATE, NO_ANIMATION
    }

    public enum TradeSide {
        DEFAULT, BUY, SELL
    }

    public enum ScrollPosition {
        TOP, BOTTOM
    }

    private RecyclerView recyclerView;

    UpdateType dataType = UpdateType.UPDATE;
    /**
     * Read only by setLayoutAnimation; setDataTypeAndSide does not store its side here.
     */
    TradeSide tradeSide = TradeSide.BUY;

    private BaseItemAnimator itemAnimator;

    private DepthInfoFullAdapter adapter = null;

    private DepthLoading loadingView;

    private WrapContentLinearLayoutManager layoutManager;

    /**
     * Passed to the adapter as price precision.
     */
    private int limitSize = 10;

    public TradeInfoFullRecyclerView(Context context) {
        this(context, null);
    }

    public int getAnimatorMoveTime() {
        return animatorMoveTime;
    }

    /**
     * Takes effect at the next animator rebuild through setDataTypeAndSide or setLayoutAnimation,
     * and only while connected.
     */
    public void setAnimatorMoveTime(int animatorMoveTime) {
        this.animatorMoveTime = animatorMoveTime;
    }

    private int animatorMoveTime = 150;

    public TradeInfoFullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_trade_infos_full, this);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_trade_infos);
        loadingView = (DepthLoading)findViewById(R.id.fl_loading);

        layoutManager = new WrapContentLinearLayoutManager(context);
        layoutManager.setVerticalScrollEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BackPercentView);
        a.recycle();
        // Both constructors reach this, because the one-argument form delegates with null attrs.
        setupScrollListener();
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling both count as scrolling; only the idle state clears the
                // flag read by isRecyclerViewScrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setRecyclerViewScroll(false);
                } else {
                    setRecyclerViewScroll(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(1)) {
                    atTop = false;
                    atBottom = true;
                } else {
                    atTop = false;
                    atBottom = false;
                }

                // This block overrides the one above. When the list fits with no scrolling, both
                // checks fail: the first sets atBottom, then this one sets atTop to true and
                // atBottom to false.
                if (!recyclerView.canScrollVertically(-1)) {
                    atTop = true;
                    atBottom = false;
                } else {
                    atTop = false;
                    atBottom = !recyclerView.canScrollVertically(1);
                }
            }
        });
    }

    /**
     * Builds a new animator on each call. For SELL, INSERT_TOP and UPDATE use the pivot animator
     * and INSERT_DOWN uses the plain one; BUY and DEFAULT swap them. For NO_ANIMATION the initial
     * pivot animator is kept but not installed.
     */
    private void setOrUpdateItemAnimator(TradeSide side) {
        this.itemAnimator = new TradeInfoPivotItemAnimator(UpdateType.UPDATE);
        switch (side) {
            case SELL:
                switch (dataType) {
                    case INSERT_TOP:
                        this.itemAnimator = new TradeInfoPivotItemAnimator(UpdateType.INSERT_TOP);
                        break;
                    case INSERT_DOWN:
                        this.itemAnimator = new TradeInfoItemAnimator(UpdateType.INSERT_DOWN);
                        break;
                    case UPDATE:
                        this.itemAnimator = new TradeInfoPivotItemAnimator(UpdateType.UPDATE);
                        break;
                    default:
                        break;
                }
                break;
            case BUY:
            default:
                switch (dataType) {
                    case INSERT_TOP:
                        this.itemAnimator = new TradeInfoItemAnimator(UpdateType.INSERT_TOP);
                        break;
                    case INSERT_DOWN:
                        this.itemAnimator = new TradeInfoPivotItemAnimator(UpdateType.INSERT_DOWN);
                        break;
                    case UPDATE:
                        this.itemAnimator = new TradeInfoItemAnimator(UpdateType.UPDATE);
                        break;
                    default:
                        break;
                }
                break;
        }
        // When connected, add, change, move and remove all use animatorMoveTime (150 ms by
        // default). When disconnected, fixed values apply: 110 ms add and change, 150 ms move, 100
        // ms remove.
        if(WsConnectionState.connected) {
            itemAnimator.setAddDuration(getAnimatorMoveTime());
            itemAnimator.setChangeDuration(getAnimatorMoveTime());
            itemAnimator.setMoveDuration(getAnimatorMoveTime());
            itemAnimator.setRemoveDuration(getAnimatorMoveTime());
        } else {
            itemAnimator.setAddDuration(110l);
            itemAnimator.setChangeDuration(110l);
            itemAnimator.setMoveDuration(150l);
            itemAnimator.setRemoveDuration(100l);
        }

        if (dataType != UpdateType.NO_ANIMATION) {
            recyclerView.setItemAnimator(itemAnimator);
        } else {
            recyclerView.setItemAnimator(null);
        }
    }

    public int getDisplaySize() {
        return displaySize;
    }


    public WrapContentLinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public int getLimitSize() {
        return limitSize;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * A null adapter is ignored and the old one stays attached. Precision is set before attaching,
     * so the first bind uses limitSize.
     */
    public void setAdapter(DepthInfoFullAdapter adapter) {
        if (adapter == null) {
            return;
        }
        adapter.getItems();
        this.adapter = adapter;
        this.adapter.setPricePrecision(limitSize);
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * The scroll is posted so it runs after the synchronous notifyDataSetChanged below. For BOTTOM
     * the count is read when the runnable runs, and an empty adapter gives -1.
     */
    public void setAutoScroll(ScrollPosition scroll) {
        if (this.adapter == null || recyclerView == null) {
            return;
        }
        switch (scroll) {
            case TOP:
                recyclerView.post(new Runnable() {
					
					@Override
					public void run() {
						recyclerView.scrollToPosition(0);
					}
				});
                break;
            case BOTTOM:
            	recyclerView.post(new Runnable() {
					
					@Override
					public void run() {
						recyclerView.scrollToPosition(adapter.getItemCount() - 1);
					}
				});
                break;
            default:
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Forwarded to the adapter as its item count only by setDisplaySize while an adapter is set.
     */
    private int displaySize = 10;

    public void setDisplaySize(int displaySize) {
        this.displaySize = displaySize;
        if (this.adapter != null) {
            this.adapter.setItemCount(displaySize);
        }
    }

    /**
     * Set false when the fall-down layout animation starts and true when it ends.
     */
    private boolean animationEnded;
    /**
     * While disconnected, installs the fall-down layout animation. A delay of 0.2 starts each
     * child 20% of the animation's duration after the one above it, from top to bottom. Once
     * installed, the controller stays on the list, because a later call while connected does not
     * remove it.
     */
    public void setLayoutAnimation(Context context) {
        recyclerView.setHasFixedSize(true);
        if (!WsConnectionState.connected) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.item_animation_fall_down);
            animation.setInterpolator(new LinearInterpolator());
            LayoutAnimationController controller = new LayoutAnimationController(animation);
            controller.setDelay(0.2f);
            controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
            recyclerView.setLayoutAnimation(controller);

            recyclerView.setLayoutAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationEnded = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationEnded = true;
                }
            });
        }
        // Rebuilt for the stored tradeSide, which is BUY unless changed elsewhere.
        setOrUpdateItemAnimator(tradeSide);
    }

    /**
     * Does nothing when no adapter is set, so this must follow setAdapter.
     */
    public void setOnItemClickListener(TradeInfoFullRecyclerView.OnItemClickListener2 listener) {
        if (adapter != null) {
            adapter.setItemClickListener(listener);
        }
    }

    /**
     * Updated by the scroll listener after each scroll.
     */
    private boolean atTop;
    private boolean atBottom;
    private boolean recyclerViewScrolling = false;

    public boolean isRecyclerViewScrolling() {
        return recyclerViewScrolling;
    }

    public void setRecyclerViewScroll(boolean recyclerViewScrolling) {
        this.recyclerViewScrolling = recyclerViewScrolling;
    }

    public void setRecyclerViewScrollToBottom(boolean recyclerViewScrollToBottom) {
    }

    /**
     * Unlike setAutoScroll, this scrolls at once using the current item count, then requests a
     * full rebind. An empty adapter asks for position -1.
     */
    public void setScroll(ScrollPosition scroll) {
        LogUtil.log("TradeInfoFullRecyclerView", "setScroll");
        if (this.adapter == null || recyclerView == null) {
            return;
        }
        switch (scroll) {
            case TOP:
                recyclerView.scrollToPosition(0);
                break;
            case BOTTOM:
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                break;
            default:
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Posted with a 1 ms delay so the swap runs in a later main-thread message. The check skips
     * work when the list is already showing.
     */
    public void showRecyclerDelayed() {
        MyApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.getVisibility() == View.GONE || loadingView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            }
        }, 1l);
    }

    /**
     * Swaps to the loader unless it is already shown. It also resets animatorMoveTime to 150,
     * which reaches the animator at the next rebuild.
     */
    public void showLoading() {
        LogUtil.log("TradeInfoFullRecyclerView", "hideView");
        if (recyclerView.getVisibility() == View.VISIBLE || loadingView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        setAnimatorMoveTime(150);
    }

    /**
     * Stores updateType and rebuilds the animator for the given side without saving that side to
     * tradeSide.
     */
    public void setDataTypeAndSide(TradeSide tradeSide, UpdateType updateType) {
        this.dataType = updateType;
        setOrUpdateItemAnimator(tradeSide);
    }

    /**
     * Receives the clicked row view, its DepthItem and its adapter position.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View view, DepthItem item, int position);
    }
}
