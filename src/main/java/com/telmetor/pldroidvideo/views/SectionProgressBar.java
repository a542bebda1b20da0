/*
 * Recording progress bar that works out its fill from elapsed uptime instead of receiving updates
 * every frame. setCurrentState(START) records a start time. Each onDraw computes progress from
 * that time and schedules the next redraw until the bar is full. Progress, totalTime and the
 * firstPointTime mark are all in milliseconds. removeLastBreakPoint stops the clock and resets
 * progress to the last stored break point, or to zero if there is none.
 */
package com.telmetor.pldroidvideo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 分段录制进度条：START后按录制速度随时间增长，直到总时长；在最短录制时长处画一条标记。
 * removeLastBreakPoint回到上一段结束处（没有时回到开头）并停止。
 */
public class SectionProgressBar extends View
{
	public enum State
	{
		START
	}

	private final Paint progressPaint = new Paint();
	private final Paint markPaint = new Paint();
	/**
	 * While totalTime is zero, nothing is drawn and currentProgress applies no upper limit.
	 */
	private long totalTime = 0;
	private long firstPointTime = 0;
	/**
	 * Elapsed time is divided by this speed, so 2 fills the bar at half rate and 0.5 at double
	 * rate.
	 */
	private double proceedingSpeed = 1;
	/** 各段结束时的进度（毫秒） */
	private final ArrayList<Long> breakPoints = new ArrayList<Long>();
	/** 本段开始时的进度与时刻，running为false时progress即当前进度 */
	private long progress = 0;
	private long startUptime = 0;
	private boolean running = false;

	public SectionProgressBar(Context context)
	{
		this(context, null);
	}

	public SectionProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		progressPaint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
		markPaint.setColor(Color.WHITE);
		setBackgroundColor(Color.argb(0x66, 0, 0, 0));
	}

	public void setTotalTime(Context context, long totalTime)
	{
		this.totalTime = totalTime;
		invalidate();
	}

	public void setFirstPointTime(long firstPointTime)
	{
		this.firstPointTime = firstPointTime;
		invalidate();
	}

	public void setProceedingSpeed(double proceedingSpeed)
	{
		this.proceedingSpeed = proceedingSpeed;
	}

	public void setCurrentState(State state)
	{
		// A repeated START while the bar is running is ignored, so the start time is not reset
		// partway through a section.
		if (state == State.START && !running)
		{
			startUptime = SystemClock.uptimeMillis();
			running = true;
			invalidate();
		}
	}

	/**
	 * @return 已有录制的进度时返回true
	 */
	public boolean isRecorded()
	{
		// Progress above zero, or any stored break point, counts as recorded.
		return currentProgress() > 0 || !breakPoints.isEmpty();
	}

	public void removeLastBreakPoint()
	{
		running = false;
		if (!breakPoints.isEmpty())
			breakPoints.remove(breakPoints.size() - 1);
		// For example, break points [3000, 5000] become [3000] and progress becomes 3000. With no
		// break points left, progress goes back to 0.
		progress = breakPoints.isEmpty() ? 0 : breakPoints.get(breakPoints.size() - 1);
		invalidate();
	}

	long currentProgress()
	{
		if (!running)
			return progress;
		// For example, with progress 2000, 1500 ms elapsed and speed 0.5, the result is 2000 +
		// 3000 = 5000.
		long p = progress + (long) ((SystemClock.uptimeMillis() - startUptime) / proceedingSpeed);
		// The value is capped at totalTime whenever one is set, so the fill never goes past the
		// bar's width.
		return totalTime > 0 ? Math.min(p, totalTime) : p;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (totalTime <= 0)
			return;
		int width = getWidth();
		long current = currentProgress();
		// The fill is the progress fraction of the width. For example, 5000 of 10000 ms on a 600
		// px bar fills 300 px.
		canvas.drawRect(0, 0, width * (float) current / totalTime, getHeight(), progressPaint);
		float x = width * (float) firstPointTime / totalTime;
		// The mark is 2 dp wide and starts at the firstPointTime position.
		canvas.drawRect(x, 0, x + 2 * getResources().getDisplayMetrics().density, getHeight(), markPaint);
		// The view keeps scheduling its own redraw only while it is running and not yet full.
		if (running && current < totalTime)
			postInvalidateOnAnimation();
	}
}
