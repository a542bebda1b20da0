/*
 * Receives list moves and swipe removals as adapter positions.
 */
package com.zb.newapp.module.market.editcollect;

public interface DragSwipeAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
