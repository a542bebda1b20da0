/*
 * Deletes a friend on the server for the logged-in user. On success it clears that friend's alarm,
 * drops them from the local roster store, shows a confirmation tip and finishes the hosting
 * activity. doInBackground keeps the entity in friendEntity so onPostExecute can name the friend
 * in the tips. A failed delete shows a warning with the nickname and the server's return value.
 */
package com.garmevex.wowchat.chatloader;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.logic.chat_friend.support.RosterProvider;

import java.text.MessageFormat;

public class DeleteFriendTask  extends AsyncTask<RosterElementEntity, Integer, DataFromServer>
{
	private Activity activity = null;
	/**
	 * Set in doInBackground and read in onPostExecute; null until the task runs.
	 */
	private RosterElementEntity friendEntity = null;

	public DeleteFriendTask(Activity activity)
	{
		this.activity = activity;
	}

	private DataFromServer deleteFriend(RosterElementEntity entity)
	{
		if (entity != null) {
			return ServerApi.submitDeleteFriend(AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid(), entity.getUser_uid());
		}
		return null;
	}

	@Override
	protected DataFromServer doInBackground(RosterElementEntity[] params)
	{
		if ((params != null) && (params.length > 0))
		{
			this.friendEntity = params[0];
			return deleteFriend(this.friendEntity);
		}
		// No entity means no request is sent, and onPostExecute then returns at once.
		return null;
	}

	@Override
	protected void onPostExecute(DataFromServer result)
	{
		if (result == null) {
			return;
		}
		if (result.isSuccess())
		{
			AppConfig.getInstance().getImSession().getAlarmsProvider().removeAlarm(this.friendEntity.getUser_uid());

			RosterProvider rosterProvider = AppConfig.getInstance().getImSession().getFriendSessionStore();
			// Without a roster store the alarm is still removed, but no tip is shown and the
			// activity stays open.
			if (rosterProvider != null)
			{
				rosterProvider.removeFriend(this.activity, this.friendEntity.getUser_uid());
				// The tip names the friend by remark name, or by nickname when the remark is
				// empty.
				MessageDialog.showTip(this.activity, MessageFormat.format(this.activity.getResources().getString(R.string.roster_list_delete_return_success), new Object[] { TextUtils.isEmpty(this.friendEntity.getRemarkName()) ? this.friendEntity.getNickname() : this.friendEntity.getRemarkName() }), MessageDialog.TipType.OK);
				this.activity.finish();
			}
		}
		else
		{
			MessageDialog.showTip(this.activity, MessageFormat.format(this.activity.getResources().getString(R.string.roster_list_delete_return_failure), new Object[] { this.friendEntity.getNickname(), result.getReturnValue() }), MessageDialog.TipType.WARN);
		}
	}
}
