/*
 * Full-width, wrap-height, focusable PopupWindow built from a layout inflated once in the
 * constructor. A touch listener on the root dismisses it when a finger lifts above the popLayoutId
 * area.
 */
package com.selsatec.android.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 从底部弹出的选择框：内容为layoutId布局，点在其中popLayoutId区域之外时关闭。
 * 子类在bindContent中取得各控件并设置事件（一般为listener）。
 */
public abstract class BaseDialog extends PopupWindow
{
	protected Activity context;
	/** 选择项的点击事件 */
	protected View.OnClickListener listener;

	public BaseDialog(Activity context, View.OnClickListener listener, int layoutId, final int popLayoutId)
	{
		super(context);
		this.context = context;
		this.listener = listener;

		final View view = LayoutInflater.from(context).inflate(layoutId, null);
		// bindContent runs inside this constructor, before the subclass's field initializers and
		// constructor body. It must not rely on them, though context and listener are already set.
		bindContent(view);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				View pop = view.findViewById(popLayoutId);
				// Only an ACTION_UP above the top edge of the pop view closes the dialog. Touches
				// inside the pop view, or below its top, leave it open. A layout without
				// popLayoutId never closes this way.
				if (event.getAction() == MotionEvent.ACTION_UP && pop != null && event.getY() < pop.getTop())
					dismiss();
				// Returning true consumes every touch that reaches the root view.
				return true;
			}
		});
	}

	/**
	 * @return 关闭本框的点击事件（用于取消按钮）
	 */
	protected View.OnClickListener getCancelListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		};
	}

	/**
	 * 取得布局中的控件并设置事件。
	 */
	protected abstract void bindContent(View view);
}
