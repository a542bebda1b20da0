/*
 * Submits a two-argument request, params[0] and params[1], through ServerApi, with an optional
 * waiting dialog.
 */
package com.garmevex.wowchat.chatloader;

import android.content.Context;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.data.cache.ServerApi;

public class PairRequestTask extends DataLoadingAsyncTask<String, Integer, DataFromServer>
{

	public PairRequestTask(Context context, boolean showWaitingDialog)
	{
		super(context, showWaitingDialog);
	}

	@Override
	protected DataFromServer doInBackground(String[] params)
	{
		return ServerApi.submitPairRequest(params[0], params[1]);
	}

	/**
	 * Both result hooks throw AbstractMethodError, so any outcome that reaches them fails unless a
	 * subclass overrides them.
	 */
	@Override
	protected void onPostExecuteImpl(Object result) {
		throw new AbstractMethodError();
	}

	@Override
	protected void onPostExecuteErrorImpl(DataFromServer result) {
		throw new AbstractMethodError();
	}
}
