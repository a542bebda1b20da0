/*
 * Extends SideBar, forwarding its letter-touch callback to an OnLetterChangeListener and adding a
 * release event when the finger lifts. setListener stores the listener for the release check and
 * wraps it for SideBar's own letter callback. dispatchTouchEvent lets SideBar handle each event
 * first, then reports ACTION_UP.
 */
package com.garmevex.wowchat.logic.chat_friend.quick_actionbar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zb.newapp.module.login.view.SideBar;

/**
 * 成员列表右侧的字母索引条（A-Z、#）：手指滑到某个字母时回调onLetterChanged，抬起时回调onLetterReleased。
 * 字母的绘制和选取沿用SideBar。
 */
public class QuickIndexBar extends SideBar
{
	public interface OnLetterChangeListener
	{
		void onLetterChanged(String letter);

		void onLetterReleased();
	}

	private OnLetterChangeListener listener;

	public QuickIndexBar(Context context)
	{
		super(context);
	}

	public QuickIndexBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void setListener(final OnLetterChangeListener listener)
	{
		this.listener = listener;
		setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener()
		{
			@Override
			public void onTouchingLetterChanged(String s)
			{
				// Calls the listener passed to setListener, which the anonymous class captures.
				listener.onLetterChanged(s);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// super runs first, so SideBar processes the event before onLetterReleased fires; its
		// result is returned unchanged.
		boolean handled = super.dispatchTouchEvent(event);
		// Only ACTION_UP counts as a release; ACTION_CANCEL does not call onLetterReleased.
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null)
			listener.onLetterReleased();
		return handled;
	}
}
