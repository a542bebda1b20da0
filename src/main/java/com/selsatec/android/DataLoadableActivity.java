/*
 * Each setup step is a chain of overridable methods, and overriding a link without calling super
 * cuts off every later link in that chain. The first fetch starts only after initDataFromIntent,
 * initViews and initListeners have all returned. The fetch result is delivered to three hooks in
 * fixed order on the UI thread: onDataFetched, then refreshToView or the error tip, then
 * onLoadFinished.
 */
package com.selsatec.android;

import android.os.Bundle;
import android.text.TextUtils;

import com.garmevex.wowchat.R;
import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.LoadingDialog;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;

/**
 * 可加载数据的Activity基类。onCreate中依次调用：initDataFromIntent（读取Intent参数）、
 * initViews（设置布局）、initListeners（设置事件），然后（除非setAutoLoadData(false)）
 * 在后台调用queryData取数据，取到后在UI线程调用refreshToView显示。
 * <p>
 * 各步骤也可用另一名称覆盖（前者默认调用后者）：
 * initDataFromIntent = readIntentExtras = readIntentParams = readIntentData，
 * initListeners = bindListeners，queryData = loadData(String...) = requestData = requestHistory，
 * refreshToView = showData = onDataLoaded = showHistory = showLoadedData = showQueryResult = loadImageFromSource。
 */
public abstract class DataLoadableActivity extends ActivityRoot
{
	/** 加载数据时显示的加载框 */
	protected LoadingDialog mProgressDialog = null;

	/**
	 * onCreate reads this after initListeners returns. Calling setAutoLoadData(false) from
	 * initDataFromIntent, initViews or initListeners therefore still stops the first fetch.
	 */
	private boolean autoLoadData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This dialog is ready once super.onCreate returns. loadData does not use it, because its
		// task creates its own LoadingDialog.
		mProgressDialog = new LoadingDialog(this, $$(R.string.general_loading));

		initDataFromIntent();
		initViews();
		initListeners();

		if (autoLoadData)
			loadData(true);
	}

	/**
	 * 设为false时onCreate不自动加载数据。
	 */
	protected void setAutoLoadData(boolean autoLoadData)
	{
		this.autoLoadData = autoLoadData;
	}

	/**
	 * 在后台调用queryData取数据，成功后调用refreshToView；服务端返回失败时提示其信息。
	 */
	protected void loadData(boolean showProgress)
	{
		// execute is called with no arguments, so queryData always receives an empty array when a
		// fetch starts here.
		new DataLoadingAsyncTask<String, Integer, DataFromServer>(this, showProgress)
		{
			@Override
			protected DataFromServer doInBackground(String... params)
			{
				return queryData(params);
			}

			@Override
			protected void onPostExecute(DataFromServer result)
			{
				// onDataFetched sees the raw DataFromServer, or null, first. super then closes the
				// task's dialog and dispatches the result. onLoadFinished runs last, whether the
				// result succeeded or failed.
				onDataFetched(result);
				super.onPostExecute(result);
				onLoadFinished();
			}

			@Override
			protected void onPostExecuteImpl(Object result)
			{
				refreshToView(result);
			}

			@Override
			protected void onPostExecuteErrorImpl(DataFromServer result)
			{
				// Only DataFromServer instances reach this method, so result is not null. A
				// failure whose message is null or empty shows no tip.
				if (!TextUtils.isEmpty(result.getMessage()))
					MessageDialog.showTip(DataLoadableActivity.this, result.getMessage(), MessageDialog.TipType.FAIL);
			}
		}.execute();
	}

	protected void initDataFromIntent()
	{
		readIntentExtras();
	}

	protected void readIntentExtras()
	{
		readIntentParams();
	}

	protected void readIntentParams()
	{
		readIntentData();
	}

	protected void readIntentData()
	{
	}

	/**
	 * 设置布局并取得各view。
	 */
	protected abstract void initViews();

	protected void initListeners()
	{
		bindListeners();
	}

	protected void bindListeners()
	{
	}

	/**
	 * 后台线程中取数据；返回null表示不从服务端取，refreshToView将收到null。
	 */
	protected DataFromServer queryData(String... params)
	{
		// loadData(String...) is an overload separate from loadData(boolean). A call to loadData()
		// with no arguments resolves to this varargs form, which runs on the calling thread and
		// starts no task.
		return loadData(params);
	}

	protected DataFromServer loadData(String... params)
	{
		return requestData(params);
	}

	protected DataFromServer requestData(String... params)
	{
		return requestHistory(params);
	}

	protected DataFromServer requestHistory(String... params)
	{
		return null;
	}

	/**
	 * 取数据的任务完成时（分发结果之前）调用，data为queryData的返回值。
	 */
	protected void onDataFetched(DataFromServer data)
	{
	}

	/**
	 * 取数据的任务完成、结果已分发后调用。
	 */
	protected void onLoadFinished()
	{
	}

	/**
	 * UI线程中显示取到的数据（服务端的returnValue，或queryData返回的null）。
	 */
	protected void refreshToView(Object result)
	{
		// The display chain ends in loadImageFromSource, which does nothing here. With no
		// overrides, the fetched data is dropped silently.
		showData(result);
	}

	protected void showData(Object result)
	{
		onDataLoaded(result);
	}

	protected void onDataLoaded(Object data)
	{
		showHistory(data);
	}

	protected void showHistory(Object result)
	{
		showLoadedData(result);
	}

	protected void showLoadedData(Object result)
	{
		showQueryResult(result);
	}

	protected void showQueryResult(Object result)
	{
		loadImageFromSource(result);
	}

	protected void loadImageFromSource(Object source)
	{
	}
}
