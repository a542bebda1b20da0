/*
 * Submits a one-argument request, params[0], through ServerApi. Success is ignored. On error, any
 * non-null result shows its message as a failure tip, without a check that the message is
 * non-empty.
 */
package com.garmevex.wowchat.chatloader;

import android.content.Context;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.data.cache.ServerApi;

public class SingleRequestTask extends DataLoadingAsyncTask<String, Integer, DataFromServer>
{
	public SingleRequestTask(Context context)
	{
		super(context);
	}

	@Override
	protected DataFromServer doInBackground(String[] params)
	{
		return ServerApi.submitSingleRequest(params[0]);
	}

	@Override
	protected void onPostExecuteImpl(Object result)
	{
	}

	@Override
	protected void onPostExecuteErrorImpl(DataFromServer result)
	{
		if (result != null)
			MessageDialog.showTip(this.context, result.getMessage(), MessageDialog.TipType.FAIL);
	}
}
