package com.garmevex.wowchat.logic.chat_group.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView的条目长按监听：长按到某个条目时回调onItemLongPress(该条目的ViewHolder)。
 */
public abstract class RecyclerItemClickListener extends RecyclerView.SimpleOnItemTouchListener
{
	private final RecyclerView recyclerView;
	private final GestureDetector gestureDetector;

	public RecyclerItemClickListener(RecyclerView recyclerView)
	{
		this.recyclerView = recyclerView;
		this.gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public void onLongPress(MotionEvent e)
			{
				View child = RecyclerItemClickListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null)
					onItemLongPress(RecyclerItemClickListener.this.recyclerView.getChildViewHolder(child));
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
	{
		gestureDetector.onTouchEvent(e);
		return false;
	}

	public abstract void onItemLongPress(RecyclerView.ViewHolder vh);
}
