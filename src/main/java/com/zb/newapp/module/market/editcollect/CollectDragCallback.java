/*
 * Handles touch gestures on the collect list for ItemTouchHelper. It decides which drag and swipe
 * directions are allowed and draws a fading slide while a row is swiped. Finished moves and swipes
 * go to a DragSwipeAdapter by adapter position. Holders that implement DragStateListener are told
 * when a gesture picks them up and when it lets go.
 */
package com.zb.newapp.module.market.editcollect;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CollectDragCallback extends ItemTouchHelper.Callback {

    /**
     * Receives every accepted move and every swipe dismissal.
     */
    private final DragSwipeAdapter moveListener;

    public CollectDragCallback(DragSwipeAdapter moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * Swipes are drawn here instead of by super, with alpha falling as the row slides. For a 400
     * px wide row with dX of -100, progress is 0.25 and alpha is 0.75. Drags use the default
     * drawing.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // fade the item out as it is swiped away
            float progress = Math.abs(dX) / viewHolder.itemView.getWidth();
            float alpha = 1.0f - progress;
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * A long press anywhere on a row starts a drag, as well as the touch on the drag handle that
     * the activity sets up.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // grid: drag in all directions, no swipe
            return ItemTouchHelper.Callback
                    .makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            // list: vertical drag, horizontal swipe
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    /**
     * Rows of different view types never trade places. Otherwise the move is passed on and always
     * accepted, whatever onItemMove returns.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        moveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * The direction is not checked, so a swipe to either side dismisses the row.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        moveListener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * Any non-idle state, drag or swipe, notifies the holder before the default handling runs.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView,
                                 RecyclerView.ViewHolder viewHolder) {
        // Alpha goes back to 1 because onChildDraw lowers it during a swipe, and the view can be
        // reused for another row.
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onItemClear();
        }
    }

}
