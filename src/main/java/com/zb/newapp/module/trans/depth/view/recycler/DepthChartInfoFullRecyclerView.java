/*
 * A compound LinearLayout for a depth chart list: it inflates a layout holding a RecyclerView and
 * a DepthLoading view, and gives the list a vertically scrolling WrapContentLinearLayoutManager.
 * It passes price precision and display count to a DepthChartInfoFullAdapter. It also picks an
 * item animator from the trade side and the kind of row change, with timings that depend on
 * WsConnectionState.connected. Call setAdapter before setOnItemClickListener, because the listener
 * is dropped when no adapter is set yet. showLoading, hideLoading and showRecyclerDelayed switch
 * which of the two child views is visible.
 */
package com.zb.newapp.module.trans.depth.view.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.module.trans.depth.adapter.DepthChartInfoFullAdapter;
import com.zb.newapp.module.trans.depth.animator.DepthChartItemAnimator;
import com.zb.newapp.module.trans.depth.animator.DepthChartSlideItemAnimator;
import com.zb.newapp.module.trans.depth.model.DepthItem;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.view.loading.DepthLoading;
import com.zb.newapp.ws.WsConnectionState;

import jp.wasabeef.recyclerview.animators.BaseItemAnimator;

public class DepthChartInfoFullRecyclerView extends LinearLayout {

    public enum DepthStyle {
        DEFAULT, NEW
    }

    /**
     * Describes how the next data update changes the rows. It picks the animator class and its add
     * duration, and NO_ANIMATION removes the animator from the list.
     */
    public enum RowAnimation {
        INSERT_TOP, INSERT_DOWN, UPDATE, NO_ANIMATION
    }

    public enum DepthSide {
        DEFAULT, BUY, SELL
    }

    public enum AutoScrollPosition {
        TOP, BOTTOM
    }

    private RecyclerView recyclerView;

    /**
     * The current row animation kind. It starts as UPDATE and is replaced by setDataTypeAndSide.
     */
    RowAnimation dataType = RowAnimation.UPDATE;
    /**
     * Read only by setLayoutAnimation; setDataTypeAndSide uses its side argument for one rebuild
     * and does not store it here.
     */
    DepthSide tradeSide = DepthSide.BUY;

    private BaseItemAnimator itemAnimator;

    private DepthChartInfoFullAdapter adapter = null;

    private DepthLoading loadingView;

    private WrapContentLinearLayoutManager layoutManager;

    /**
     * Passed to the adapter as price precision, both in setAdapter and in setLimitSize.
     */
    private int limitSize = 8;
    /**
     * Reaches the adapter as its item count only through setDisplaySize while an adapter is set;
     * setAdapter does not push this value.
     */
    private int displaySize = 10;

    public DepthChartInfoFullRecyclerView(Context context) {
        this(context, null);
    }

    public DepthChartInfoFullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.log("DepthChartInfoFullRecyclerView", "DepthChartInfoFullRecyclerView");
        LayoutInflater.from(context).inflate(R.layout.layout_depth_trade_infos_full, this);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_trade_infos);
		layoutManager = new WrapContentLinearLayoutManager(context);
		layoutManager.setVerticalScrollEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BackPercentView);
        a.recycle();

        loadingView = (DepthLoading)findViewById(R.id.fl_loading);
    }

    /**
     * Builds a new animator on each call. For SELL, INSERT_TOP and UPDATE use the slide animator
     * and INSERT_DOWN uses the plain one; BUY and DEFAULT swap them. For NO_ANIMATION the initial
     * slide UPDATE animator is kept but never installed.
     */
    private void setOrUpdateItemAnimator(DepthSide side) {
        this.itemAnimator = new DepthChartSlideItemAnimator(RowAnimation.UPDATE);
        switch (side) {
            case SELL:
                switch (dataType) {
                    case INSERT_TOP:
                        this.itemAnimator = new DepthChartSlideItemAnimator(RowAnimation.INSERT_TOP);
                        break;
                    case INSERT_DOWN:
                        this.itemAnimator = new DepthChartItemAnimator(RowAnimation.INSERT_DOWN);
                        break;
                    case UPDATE:
                        this.itemAnimator = new DepthChartSlideItemAnimator(RowAnimation.UPDATE);
                        break;
                    default:
                        break;
                }
                break;
            case BUY:
            default:
                switch (dataType) {
                    case INSERT_TOP:
                        this.itemAnimator = new DepthChartItemAnimator(RowAnimation.INSERT_TOP);
                        break;
                    case INSERT_DOWN:
                        this.itemAnimator = new DepthChartSlideItemAnimator(RowAnimation.INSERT_DOWN);
                        break;
                    case UPDATE:
                        this.itemAnimator = new DepthChartItemAnimator(RowAnimation.UPDATE);
                        break;
                    default:
                        break;
                }
                break;
        }
        // Inserted rows fade in over 70 ms when connected and 80 ms otherwise. UPDATE uses 0 so
        // rebound rows appear at once, and NO_ANIMATION leaves the add duration at the library
        // default.
        switch (dataType) {
            case INSERT_TOP:
            case INSERT_DOWN:
                if (WsConnectionState.connected) {
                    this.itemAnimator.setAddDuration(70);
                } else {
                    this.itemAnimator.setAddDuration(80);
                }
                
                break;
            case UPDATE:
                this.itemAnimator.setAddDuration(0);
                break;
            default:
                break;
        }
        // A change duration of zero stops cross-fades on updated content. The move duration
        // follows the connection state (70 or 80 ms), while the remove duration is 100 ms in both
        // cases.
        itemAnimator.setChangeDuration(0l);
        if (WsConnectionState.connected) {
            itemAnimator.setMoveDuration(70l);
            itemAnimator.setRemoveDuration(100l);
        } else {
            itemAnimator.setMoveDuration(80l);
            itemAnimator.setRemoveDuration(100l);
        }

        // With a null animator, RecyclerView applies adapter changes with no animation.
        if (dataType != RowAnimation.NO_ANIMATION) {
            recyclerView.setItemAnimator(itemAnimator);
        } else {
            recyclerView.setItemAnimator(null);
        }
    }

    public RowAnimation getDataType() {
        return dataType;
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

    /**
     * A null adapter is ignored and the previous one stays attached. Precision is set before
     * attaching, so the first bind already uses limitSize.
     */
    public void setAdapter(DepthChartInfoFullAdapter adapter) {
        if (adapter == null) {
            return;
        }
        adapter.getItems();
        this.adapter = adapter;
        this.adapter.setPricePrecision(limitSize);
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * The scroll is posted, so it runs after the synchronous notifyDataSetChanged below has
     * requested a rebind. For BOTTOM the item count is read when the runnable runs, and an empty
     * adapter gives position -1.
     */
    public void setAutoScroll(AutoScrollPosition scroll) {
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
     * Stores the count and forwards it at once if an adapter is present; otherwise the value waits
     * only in this field.
     */
    public void setDisplaySize(int displaySize) {
        this.displaySize = displaySize;
        if (this.adapter != null) {
            this.adapter.setItemCount(displaySize);
        }
    }

    /**
     * The context argument is not read. setHasFixedSize(true) tells RecyclerView that adapter
     * changes do not resize it, and the animator is rebuilt for the stored tradeSide (BUY unless
     * changed elsewhere).
     */
    public void setLayoutAnimation(Context context) {
        recyclerView.setHasFixedSize(true);
        setOrUpdateItemAnimator(tradeSide);
    }

    /**
     * Stores the precision and pushes it to an attached adapter; a later setAdapter also applies
     * it.
     */
    public void setLimitSize(int limitSize) {
        this.limitSize = limitSize;
        if (adapter != null) {
            adapter.setPricePrecision(limitSize);
        }
    }

    /**
     * Does nothing when no adapter is set, so this must follow setAdapter.
     */
    public void setOnItemClickListener(DepthChartInfoFullRecyclerView.OnItemClickListener2 listener) {
        if (adapter != null) {
            adapter.setItemClickListener(listener);
        }
    }


    /**
     * Shows the list at once, without the delay of showRecyclerDelayed.
     */
    public void hideLoading() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Swaps to the loading view unless the list is already hidden and the loader already shown.
     */
    public void showLoading() {
        if (recyclerView.getVisibility() == View.VISIBLE || loadingView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted with a 1 ms delay on the main handler, so the swap happens in a later message rather
     * than inside the caller. The check mirrors showLoading and skips work when the list is
     * already showing.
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
     * Stores updateType and rebuilds the animator for the given side without saving that side to
     * tradeSide.
     */
    public void setDataTypeAndSide(DepthSide tradeSide, RowAnimation updateType) {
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
