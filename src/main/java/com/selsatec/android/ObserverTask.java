/*
 * Player that, after the inherited completion handling, also calls the constructor's observer with
 * a null Observable and the finished file path.
 */
package com.selsatec.android;

import android.content.Context;

import java.util.Observer;

/**
 * 播放完毕时（在setOnCompletionObserver的观察者之后）再通知构造时给出的观察者的播放器。
 */
public class ObserverTask extends AudioPlayer
{
	private final Observer stopObserver;

	/**
	 * @param showLoading 是否显示加载提示（本播放器不显示）
	 */
	public ObserverTask(Context context, boolean showLoading, Observer stopObserver)
	{
		super(context);
		this.stopObserver = stopObserver;
	}

	@Override
	protected void onPlayCompleted(String filePath)
	{
		super.onPlayCompleted(filePath);
		// A null observer is allowed and simply skipped.
		if (stopObserver != null)
			stopObserver.update(null, filePath);
	}
}
