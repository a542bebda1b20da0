/*
 * Focus frame drawn as a rectangle outline. focus, focusSuccess and focusFail each set a colour
 * and show the frame, and focusCancel hides it. The view starts out invisible.
 */
package com.telmetor.pldroidvideo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 对焦框：对焦中为白色，成功为绿色，失败为红色，取消后隐藏。
 */
public class FocusIndicator extends View
{
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FocusIndicator(Context context)
	{
		this(context, null);
	}

	public FocusIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		// A 3 dp stroke converted to pixels. At density 2.0, for example, the line is 6 px wide.
		paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		setVisibility(INVISIBLE);
	}

	public void focus()
	{
		show(Color.WHITE);
	}

	public void focusSuccess()
	{
		show(Color.GREEN);
	}

	public void focusFail()
	{
		show(Color.RED);
	}

	public void focusCancel()
	{
		setVisibility(INVISIBLE);
	}

	private void show(int color)
	{
		paint.setColor(color);
		setVisibility(VISIBLE);
		// Changing the paint colour alone does not redraw the view, so invalidate schedules
		// onDraw.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// A stroke is centred on its path, so insetting by half its width keeps the whole border
		// inside the view. A 6 px stroke, for example, is inset by 3 px.
		float half = paint.getStrokeWidth() / 2;
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
	}
}
