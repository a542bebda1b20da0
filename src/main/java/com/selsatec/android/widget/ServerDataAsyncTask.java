/*
 * Async data-loading task that passes the context, and optionally the show-progress flag, straight
 * to the matching DataLoadingAsyncTask constructors.
 */
package com.selsatec.android.widget;

import android.content.Context;

/**
 * 与DataLoadingAsyncTask相同的数据加载异步任务。
 */
public abstract class ServerDataAsyncTask<Params, Progress, Result> extends DataLoadingAsyncTask<Params, Progress, Result>
{
	public ServerDataAsyncTask(Context context)
	{
		super(context);
	}

	public ServerDataAsyncTask(Context context, boolean showProgress)
	{
		super(context, showProgress);
	}

}
