/*
 * Submits a four-argument request through ServerApi while showing a waiting dialog with the given
 * message. params must hold at least four strings, and both result hooks ignore the outcome.
 */
package com.garmevex.wowchat.chatloader;

import android.content.Context;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.data.cache.ServerApi;

public class QuadRequestTask  extends DataLoadingAsyncTask<String, Integer, DataFromServer>
{
	public QuadRequestTask(Context context, String message)
	{
		super(context, message);
	}

	@Override
	protected DataFromServer doInBackground(String[] params)
	{
		return ServerApi.submitQuadRequest(params[0], params[1], params[2], params[3]);
	}

	@Override
	protected void onPostExecuteImpl(Object result)
	{
	}

	@Override
	protected void onPostExecuteErrorImpl(DataFromServer result)
	{
	}
}
