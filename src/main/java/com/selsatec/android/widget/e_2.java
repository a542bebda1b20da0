package com.selsatec.android.widget;

import android.content.Context;

/**
 * 与DataLoadingAsyncTask相同的数据加载异步任务。
 */
public abstract class e_2<Params, Progress, Result> extends DataLoadingAsyncTask<Params, Progress, Result>
{
	public e_2(Context context)
	{
		super(context);
	}

	public e_2(Context context, boolean showProgress)
	{
		super(context, showProgress);
	}

	public e_2(Context context, String progressMessage)
	{
		super(context, progressMessage);
	}
}
