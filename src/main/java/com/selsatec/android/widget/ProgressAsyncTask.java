/*
 * Async data-loading task that only forwards its context and progress message to
 * DataLoadingAsyncTask.
 */
package com.selsatec.android.widget;

import android.content.Context;

/**
 * 与DataLoadingAsyncTask相同的数据加载异步任务。
 */
public abstract class ProgressAsyncTask<Params, Progress, Result> extends DataLoadingAsyncTask<Params, Progress, Result>
{
	public ProgressAsyncTask(Context context, String progressMessage)
	{
		super(context, progressMessage);
	}
}
