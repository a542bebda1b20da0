/*
 * AsyncTask base that shows a LoadingDialog before the work starts and closes it when
 * onPostExecute runs, then routes the result by type. A subclass that overrides onPostExecute must
 * call super, as DataLoadableActivity does. Otherwise the dialog stays open and neither Impl
 * method runs.
 */
package com.selsatec.android.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.garmevex.wowchat.R;
import com.selsatec.framework.dto.DataFromServer;

/**
 * 数据加载异步任务基类：执行期间显示加载框（可关闭），完成后按结果分发：
 * 结果为DataFromServer时，成功则把其returnValue交给onPostExecuteImpl，失败则把它交给
 * onPostExecuteErrorImpl；其它结果（含null）直接交给onPostExecuteImpl。
 */
public abstract class DataLoadingAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	protected Context context = null;

	private boolean showProgress = true;
	private String progressMessage = null;
	private LoadingDialog progressDialog = null;

	public DataLoadingAsyncTask(Context context)
	{
		// The single-argument form shows the dialog.
		this(context, true);
	}

	public DataLoadingAsyncTask(Context context, boolean showProgress)
	{
		this.context = context;
		this.showProgress = showProgress;
	}

	public DataLoadingAsyncTask(Context context, String progressMessage)
	{
		this(context, true);
		// This constructor always enables the dialog; setShowProgress can still turn it off before
		// execute.
		this.progressMessage = progressMessage;
	}

	public DataLoadingAsyncTask<Params, Progress, Result> setShowProgress(boolean showProgress)
	{
		this.showProgress = showProgress;
		return this;
	}

	@Override
	protected void onPreExecute()
	{
		// 加载框只能显示在未关闭的Activity上
		if (showProgress && context instanceof Activity && !((Activity) context).isFinishing())
		{
			// When no message was given, the general loading string is shown.
			progressDialog = new LoadingDialog(context, progressMessage != null ? progressMessage
					: context.getString(R.string.general_loading));
			progressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(Result result)
	{
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;
		if (result instanceof DataFromServer)
		{
			DataFromServer dfs = (DataFromServer) result;
			if (dfs.isSuccess())
				onPostExecuteImpl(dfs.getReturnValue());
			else
				onPostExecuteErrorImpl(dfs);
		}
		else
			onPostExecuteImpl(result);
	}

	/**
	 * 任务成功完成时调用（UI线程）。
	 *
	 * @param result 服务端成功返回的returnValue，或doInBackground的非DataFromServer结果
	 */
	protected abstract void onPostExecuteImpl(Object result);

	/**
	 * 服务端返回失败时调用（UI线程）。
	 */
	protected abstract void onPostExecuteErrorImpl(DataFromServer result);
}
