/*
 * Looks up one user's profile on a background thread and, when the server returns a parsable
 * roster entry, opens the friend-info screen for it with request code 20. doInBackground stores
 * the queried id in userId, and applySourceInfo later compares it with the returned entry, so the
 * post-execute step relies on doInBackground having run first. Server errors that carry a message
 * are shown as a failure tip.
 */
package com.garmevex.wowchat.chatloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.util.ActivityIntents;

public class AddFriendTask  extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
{
	private String userId = null;
	/**
	 * Empty means no source info is attached to the entry that is opened.
	 */
	private String sourceType = "";
	private String sourceExtend = "";

	public AddFriendTask(Context context, String type) {
		super(context, context.getString(R.string.general_loading));

		this.sourceType = type;
	}

	public AddFriendTask(Context context, String type, String extend) {
		super(context, context.getString(R.string.general_loading));

		this.sourceType = type;
		this.sourceExtend = extend;
	}

	/**
	 * Example: sourceType "2" and a query for "abc" that returns an entry whose wowchat_no is
	 * "abc" gives source type "5"; any other entry keeps "2". The extend value is copied only when
	 * sourceType is "1".
	 */
	private void applySourceInfo(RosterElementEntity addFriendEntity) {
		if (!TextUtils.isEmpty(this.sourceType)) {
			addFriendEntity.setSourceType(this.userId.equals(addFriendEntity.getWowchat_no()) ? "5" : this.sourceType);
			if (this.sourceType.equals("1")) {
				addFriendEntity.setSourceExtend(this.sourceExtend);
			}
		}
	}

	@Override
	protected DataFromServer doInBackground(Object[] params)
	{
		// params must be [Boolean, String, String id]; a shorter array or another type throws
		// here.
		this.userId = ((String)params[2]);
		return ServerApi.queryFriendInfo(((Boolean)params[0]).booleanValue(), (String)params[1], this.userId);
	}

	@Override
	protected void onPostExecuteErrorImpl(DataFromServer result) {
		if ((result != null) && (!TextUtils.isEmpty(result.getMessage()))) {
			MessageDialog.showTip(this.context, result.getMessage(), MessageDialog.TipType.FAIL);
		}
	}

	@Override
	protected void onPostExecuteImpl(Object result)
	{
		if ((result != null) && ((result instanceof String)))
		{
			RosterElementEntity addFriendEntity = ServerApi.parseRosterElement(result.toString());
			if (addFriendEntity != null)
			{
				applySourceInfo(addFriendEntity);
				Activity activity = (Activity)this.context;
				Intent it = ActivityIntents.createFriendInfoIntent(activity, addFriendEntity);
				activity.startActivityForResult(it, 20);
			}
		}
	}
}
