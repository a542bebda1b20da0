/*
 * Fetches a group's details for the current user, then either refreshes or removes that group in
 * the local group store and routes to a screen. When the user is a member, or the group type is
 * "4" or "5", the store is updated. Type "1" then opens the group info screen, while types "4" and
 * "5" open one of two hot-chat screens depending on the member type. Otherwise the group is
 * removed from the store and a hint dialog is shown. Every screen is started with request code 1.
 */
package com.garmevex.wowchat.chatloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.logic.chat_group.bean.EnumMemberType;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

public class GroupInfoTask  extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
{
	private static final String TAG = GroupInfoTask.class.getSimpleName();
	private String groupId = null;
	private String myUserId = null;

	public GroupInfoTask(Activity activity)
	{
		super(activity, activity.getString(R.string.general_loading));
	}

	@Override
	protected DataFromServer doInBackground(Object[] params)
	{
		// params must be [group id, user id]; both are kept for the log lines below.
		this.groupId = ((String)params[0]);
		this.myUserId = ((String)params[1]);
		return ServerApi.queryGroupInfo(this.groupId, this.myUserId);
	}

	@Override
	protected void onPostExecuteImpl(Object result)
	{
		boolean isDisAblegroup = false;
		if ((result != null) && ((result instanceof String)))
		{
			GroupEntity groupInfo = ServerApi.parseGroupEntity(result.toString());
			if (groupInfo != null) {
				// Types "4" and "5" take this branch even when myselfIsInGroup is false.
				if ((groupInfo.myselfIsInGroup()) || ("4".equals(groupInfo.getGroup_type())) || ("5".equals(groupInfo.getGroup_type()))) {
					AppLogger.info(TAG, "【查询群信息】gid=" + this.groupId + ", myUserId=" + this.myUserId + " 【结果：YES-我在此群内】(尝试更新群列表缓存中的信息为最新）");

					AppConfig.getInstance().getImSession().getGroupStore().updateGroup(this.context, groupInfo);

					if ("1".equals(groupInfo.getGroup_type())) {
						Activity activity = (Activity)this.context;
						Intent it = ActivityIntents.createGroupInfoIntent(activity, groupInfo, groupInfo.getGroup_type());
						activity.startActivityForResult(it, 1);
					} else if (("4".equals(groupInfo.getGroup_type())) || ("5".equals(groupInfo.getGroup_type()))) {
						// Member types that pass checkShiftOperation with 0 or 3 get the info
						// screen. All others get the consumer screen, which receives the group and
						// the member type through the bundle keys below.
						if ((EnumMemberType.checkShiftOperation(groupInfo.getMemberTypeInGroup(), 0)) || (EnumMemberType.checkShiftOperation(groupInfo.getMemberTypeInGroup(), 3)))
						{
							Activity activity = (Activity)this.context;
							Intent it = ActivityIntents.createHotChatInfoIntent(activity, groupInfo, groupInfo.getMemberTypeInGroup());
							activity.startActivityForResult(it, 1);
						}
						else
						{
							Bundle bundle = new Bundle();
							bundle.putSerializable("__groupInfo__", groupInfo);
							bundle.putSerializable("__mMemberType__", groupInfo.getMemberTypeInGroup());


							Activity activity = (Activity)this.context;
							Intent it = ActivityIntents.createHotChatConsumerIntent(activity,bundle);
							activity.startActivityForResult(it, 1);
						}
					}
				} else {
					AppLogger.info(TAG, "【查询群信息】gid=" + this.groupId + ", myUserId=" + this.myUserId + " 【结果：NO-我已不在此群内！】(尝试清除群列表缓存中的记录）");

					// isDisAblegroup defers the dialog until after the removal, so the dialog
					// shows only on this branch; a null or unparsable result shows nothing.
					AppConfig.getInstance().getImSession().getGroupStore().removeGroupById(this.context, groupInfo.getG_id());
					isDisAblegroup = true;
				}
			}
		}
		if (isDisAblegroup)
		{
			CustomConfirmDialog.showConfirmDialog(this.context, this.context.getResources().getString(R.string.wc_str_group_info_get_hint));
		}
	}

	/**
	 * Request errors are ignored here: no tip and no navigation.
	 */
	@Override
	protected void onPostExecuteErrorImpl(DataFromServer result)
	{
	}
}
