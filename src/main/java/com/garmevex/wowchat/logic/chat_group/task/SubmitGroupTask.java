/*
 * Submits a new group to the server in the background from the user's uid and nickname and a
 * member uid value passed as a single String, then hands the raw result to the listener together
 * with a flag. Only the success path calls the listener; the error path just shows the server
 * message in a failure dialog when the message is non-empty.
 */
package com.garmevex.wowchat.logic.chat_group.task;

import android.app.Activity;
import android.text.TextUtils;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;

public class SubmitGroupTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
{
	private OnRequestResultListener listener;

	public SubmitGroupTask(Activity context, OnRequestResultListener listener)
	{
		super(context, context.getResources().getString(R.string.wc_general_submitting));
		this.listener = listener;
	}

	@Override
	protected DataFromServer doInBackground(Object... params)
	{
		String myUid = (String) params[0];
		String myNickName = (String) params[1];
		String memberUids = (String) params[2];

		return ServerApi.submitGroup(myUid, myNickName, memberUids);
	}

	@Override
	protected void onPostExecuteImpl(Object result)
	{
		// 非空且不是空数组"[]"时才算有结果
		boolean hasResult = (result != null && result instanceof String && !"[]".equals(result));

		// The listener must be non-null. It receives the result even when the flag is false, so an
		// empty array "[]" gives (false, "[]").
		listener.onResult(hasResult, result);
	}

	@Override
	protected void onPostExecuteErrorImpl(DataFromServer result)
	{
		if (result != null && !TextUtils.isEmpty(result.getMessage()))
		{
			MessageDialog.show(context, result.getMessage(), MessageDialog.TipType.FAIL);
		}
	}
}
