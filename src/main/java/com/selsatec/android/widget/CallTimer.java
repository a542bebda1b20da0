/*
 * Main-thread call timer. start seeds the second count and reports it at once; tick then adds one,
 * reports, and reschedules itself every second until stop removes it.
 */
package com.selsatec.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * 通话计时器：从给定的已通话时长开始每秒加一，并通过onTimeUpdate在主线程给出"mm:ss"
 * （满一小时为"hh:mm:ss"）格式的时长。
 */
public abstract class CallTimer
{
	protected Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long elapsedSeconds = 0;
	private final Runnable tick = new Runnable()
	{
		@Override
		public void run()
		{
			elapsedSeconds++;
			onTimeUpdate(format(elapsedSeconds));
			handler.postDelayed(this, 1000);
		}
	};

	public CallTimer(Context context)
	{
		this.context = context;
	}

	/**
	 * @param elapsed 已通话时长：{时, 分, 秒}
	 */
	public void start(int[] elapsed)
	{
		// Example: {1, 2, 3} gives 3723 seconds, shown as 01:02:03. The long literals keep the
		// arithmetic in long.
		elapsedSeconds = elapsed[0] * 3600L + elapsed[1] * 60L + elapsed[2];
		onTimeUpdate(format(elapsedSeconds));
		// Removing first keeps a repeated start from running two ticks at once.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, 1000);
	}

	public void stop()
	{
		handler.removeCallbacks(tick);
	}

	public void release()
	{
		stop();
		context = null;
	}

	static String format(long seconds)
	{
		long h = seconds / 3600;
		long m = seconds % 3600 / 60;
		long s = seconds % 60;
		// Example: 125 seconds has h 0, so it prints as 02:05, while 3600 prints as 01:00:00.
		return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
	}

	protected abstract void onTimeUpdate(String time);
}
