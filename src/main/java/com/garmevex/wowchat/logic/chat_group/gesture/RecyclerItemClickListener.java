package com.garmevex.wowchat.logic.chat_group.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 将RecyclerView中条目的单击和长按分发给 onItemClick / onItemLongPress
 */

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public RecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Feeds every event to the detector but returns false, so the list never claims the
        // gesture and child views and scrolling still get their touches.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Empty by default; subclasses override it to handle taps on a row.
     */
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
    }

    // 需由子类重写
    public void onItemLongPress(RecyclerView.ViewHolder viewHolder) {
        throw null;
    }

    private class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            // A press over empty space with no row under it finds no child, so no callback fires.
            View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (v != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(v);
                onItemLongPress(vh);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (v != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(v);
                onItemClick(vh);
            }
            return true;
        }
    }
}
