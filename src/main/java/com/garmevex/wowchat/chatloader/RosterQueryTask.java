/*
 * Queries one user's profile and reports the outcome to an optional listener instead of opening a
 * screen. The three params follow the [Boolean, String, String] order of
 * ServerApi.queryFriendInfo. A parsable entry reports true with the entry. A result of "0", an
 * unparsable result or an error reports false with null.
 */
package com.garmevex.wowchat.chatloader;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;

public class RosterQueryTask  extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
{
	private OnRequestResultListener listener;

	public RosterQueryTask(Context context, OnRequestResultListener listener)
	{
		super(context, context.getString(R.string.general_loading));
		this.listener = listener;
	}

	@Override
	protected DataFromServer doInBackground(Object[] params)
	{
		return ServerApi.queryFriendInfo(((Boolean)params[0]).booleanValue(), (String)params[1], (String)params[2]);
	}

	@Override
	protected void onPostExecuteImpl(Object result)
	{
		// A result that is not a String reaches neither branch, so the listener is not called.
		if ((result != null) && ((result instanceof String)))
		{
			RosterElementEntity addFriendEntity = "0".equals(result) ? null : ServerApi.parseRosterElement(result.toString());
			if (addFriendEntity != null)
			{
				if (this.listener != null) {
					this.listener.onResult(true, addFriendEntity);
				}
			} else if (this.listener != null) {
				this.listener.onResult(false, null);
			}
		}
	}

	@Override
	protected void onPostExecuteErrorImpl(DataFromServer result)
	{
		// The tip needs a non-empty message, but the listener is told false either way.
		if ((result != null) && (!TextUtils.isEmpty(result.getMessage())))
			MessageDialog.showTip(this.context, result.getMessage(), MessageDialog.TipType.FAIL);
		if (this.listener != null) {
			this.listener.onResult(false, null);
		}
	}
}
