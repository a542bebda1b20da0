/*
 * Creates a chat group on the server in the background. On success it stores the group locally,
 * notifies the added members and opens the group's chat screen. The constructor takes the chosen
 * members, a result listener and a group type, and captures the logged-in user. doInBackground
 * sends these through ServerApi.createGroup after collectMembers(true) has made sure the creator
 * is in the list. onPostExecuteErrorImpl always reports false to the listener, while
 * onPostExecuteImpl reports true only when the reply parses into a group.
 */
package com.garmevex.wowchat.chatloader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selsatec.android.widget.MessageDialog;
import com.selsatec.android.widget.ProgressAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

import java.util.ArrayList;

/**
 * 创建群的AsyncTask子类。
 */
public class CreateGroupTask extends ProgressAsyncTask<String, Integer, DataFromServer>
{
	
	/** 当前登录用户的信息 */
	private RosterElementEntity currentUser = null;
	/** 建群时群成员信息实体的集合 */
	private ArrayList<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();

	private OnRequestIsSucListener listener;

	/**
	 * After success, the value "4" picks the hot-chat message and "1" the normal-group message;
	 * any other value, null included, shows no message but still opens the chat.
	 */
	private String createType="1";//群聊类型：1为普通群，4为热聊群
	public CreateGroupTask(Context pContext, ArrayList<GroupMemberEntity> pAddingMembers, OnRequestIsSucListener listener, String createType)
	{
		super(pContext, pContext.getResources().getString(R.string.wc_general_submitting));

		// The clear only empties the initial list, which is then replaced by the caller's own
		// list, so anything collectMembers adds later also appears in the list the caller passed
		// in.
		members.clear();
		
		members = pAddingMembers;
		this.listener = listener;

		// 当前登录用户（建群时会把自己也拉进去）
		currentUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
		// Overwrites the default "1" even when the caller passes null.
		this.createType =createType;
	}

	/**
	 * With isForServer true and a non-empty list, it checks every member's uid against the
	 * creator's and appends an entry built from the current user when none matches, with the token
	 * stored as sourceUserUid. It returns the same list object in every case, so the later
	 * collectMembers(false) call gets a list that already includes the creator. An empty list is
	 * returned unchanged, with no creator added.
	 */
	private ArrayList<GroupMemberEntity> collectMembers(boolean isForServer)
	{
		// 提交到服务端时，需要确保创建者自己也在群成员中
		boolean isAddedSelf = false;
		if (isForServer && currentUser != null && members.size() > 0)
		{
			/// 检验一下创建者自己在拉人的同时是否把自己也拉入了
			for (GroupMemberEntity gme : members)
			{
				if (gme.getUser_uid().equals(currentUser.getUser_uid()))
				{
					isAddedSelf = true;
				}
			}
			
			/// 如果创建者没选自己，则强制自己也拉进群中
			if (!isAddedSelf)
			{
				GroupMemberEntity gme = new GroupMemberEntity();
				gme.setNickname(currentUser.getNickname());
				gme.setUser_uid(currentUser.getUser_uid());
				gme.setSourceUserUid(currentUser.getToken());
				gme.setUserAvatarFileName(currentUser.getUserAvatarFileName());
				members.add(gme);
			}
		}
		return members;
	}

	@Override
	protected DataFromServer doInBackground(String... params)
	{
		// Runs on the worker thread and reads currentUser's uid and nickname directly, so the
		// logged-in user must be available when the task starts.
		return ServerApi.createGroup(currentUser.getUser_uid()
				, currentUser.getNickname()
				, collectMembers(true),createType);
	}

	@Override
	protected void onPostExecuteErrorImpl(DataFromServer result)
	{
		// Shows the server message only when one is present, but the listener is told false even
		// when the result is null.
		if (result != null && !TextUtils.isEmpty(result.getMessage()))
			MessageDialog.show(context, result.getMessage(), MessageDialog.TipType.FAIL);

		if (listener != null) {
			listener.onResult(false);
		}
	}

	@Override
	protected void onPostExecuteImpl(Object result)
	{
		// A null result ends here, with no dialog and no listener call.
		if (result != null)
		{
			// The raw reply is cast to String, and a null parse result is treated as a failed
			// creation.
			GroupEntity ret = ServerApi.parseGroupEntity((String)result);
			// ** 创建群失败
			if (ret == null)
			{
				// Both buttons have empty handlers, so the dialog only informs the user; the
				// listener is not called on this path.
				CustomConfirmDialog.showConfirmDialog(context, context.getResources().getString(R.string.wc_general_error),
						context.getResources().getString(R.string.wc_str_group_creat_failed_please_try_again_later), new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						},new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).setTvColor();
			}
			// ** 创建群成功（先保存到本地群组数据中）
			else
			{
				// Saving first puts the group in the local store before its chat screen is started
				// below.
				AppConfig.getInstance().getImSession().getGroupStore().addGroup(context, ret);
				if ("4".equals(createType)){
					MessageDialog.show(context, context.getResources().getString(R.string.wc_str_hotchat_creat_successfully), MessageDialog.TipType.OK);
				}else
				if ("1".equals(createType)){
					MessageDialog.show(context, context.getResources().getString(R.string.wc_str_group_creat_successfully), MessageDialog.TipType.OK);
				}
				// 通知群中群成员（将要增加的用户）
				GroupMessageUtil.notifyMembersAdded(context, collectMembers(false), ret.getG_id(), ret.getG_name());
				
				// 自动跳转到创建好的新群的聊天界面
				context.startActivity(
						ActivityIntents.createGroupChatIntentWithType(
								context
								, ret.getG_id()
								, ret.getG_name(),createType));

				if (listener != null) {
					listener.onResult(true);
				}

				// Closes the calling screen only when the context is an Activity, after the new
				// chat screen has been started.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		}
	}
}
