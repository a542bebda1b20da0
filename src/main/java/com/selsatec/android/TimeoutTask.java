/*
 * One-shot main-thread timer started by the constructor. cancel removes the pending runnable, and
 * calling it after onTimeout has already run has no effect.
 */
package com.selsatec.android;

import android.os.Handler;
import android.os.Looper;

/**
 * 超时任务：创建后开始计时，timeout毫秒内未cancel时在主线程调用onTimeout。
 */
public abstract class TimeoutTask
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable timeoutRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			onTimeout();
		}
	};

	public TimeoutTask(long timeout)
	{
		handler.postDelayed(timeoutRunnable, timeout);
	}

	/**
	 * 取消计时，之后不再调用onTimeout。
	 */
	public void cancel()
	{
		handler.removeCallbacks(timeoutRunnable);
	}

	protected abstract void onTimeout();
}
