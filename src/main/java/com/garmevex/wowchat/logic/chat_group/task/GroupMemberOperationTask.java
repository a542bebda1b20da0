/*
 * Runs one member operation on a group in the background, either removing members (action 1) or
 * handing ownership to the first listed member (action 3), then applies the server's answer on the
 * UI side. doInBackground stores the action and member list from its params in fields, builds the
 * request and calls ServerApi. onPostExecuteImpl reads those same fields, so it relies on
 * doInBackground having run first. A result of "1" counts as success: removal lowers the cached
 * member count and drops the members from the cached list, while transfer rewrites the cached
 * owner and finishes the screen. The context is cast to Activity in several places, so it must be
 * one.
 */
package com.garmevex.wowchat.logic.chat_group.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;
import com.garmevex.wowchat.logic.chat_group.storage.GroupCache;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.BroadcastUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 群组成员操作后台任务
 */
public class GroupMemberOperationTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
{
	private static final String logTag = GroupMemberOperationTask.class.getSimpleName();

	/**
	 * 操作类型：1为移除群成员，3为转让群主
	 */
	private int action = 0;
	private ArrayList<GroupMemberEntity> members;
	private GroupEntity group;

	/**
	 * Read once at construction; when it is null, doInBackground returns the error result for
	 * every action.
	 */
	private RosterElementEntity currentUser = null;
	private OnRequestIsSucListener listener;

	/**
	 * 构造方法。
	 *
	 * @param context
	 * @param group
	 */
	public GroupMemberOperationTask(Context context, GroupEntity group, OnRequestIsSucListener listener)
	{
		super(context, context.getResources().getString(R.string.wc_general_submitting));
		this.group = group;
		currentUser = AppConfig.getInstance().getImSession()
				.getLocalUserInfo();
		this.listener = listener;
	}

	private void finishActivity()
	{
		((Activity) context).finish();
	}

	@Override
	protected DataFromServer doInBackground(Object... params)
	{
		// 参数
		action = (int) params[0];
		// params[0] is unboxed to int and params[1] is cast to the member list; both are kept for
		// onPostExecuteImpl.
		members = (ArrayList<GroupMemberEntity>) params[1];

		// 要传给服务端的成员数据
		ArrayList<ArrayList> userUids = new ArrayList<>();

		// Each member goes into the request, as one row of group id, uid and nickname.
		for (GroupMemberEntity m : members)
		{
			ArrayList<String> groupData = new ArrayList<String>();
			groupData.add(group.getG_id());
			groupData.add(m.getUser_uid());
			groupData.add(m.getNickname());
			userUids.add(groupData);
		}

		// ** 调用http服务端进行群成员移除操作
		if (action == 1 && group != null && currentUser != null)
		{
			return ServerApi.removeGroupMembers(currentUser.getUser_uid(),
					currentUser.getNickname(),
					group.getG_id(),
					group.getG_name(), userUids);
		}
		// ** 调用http服务端进行转让群主操作，转让给第一个成员
		else if (action == 3 && group != null && currentUser != null)
		{
			// Only the first member is used, so the list must not be empty; the name sent is the
			// in-group nickname when it is non-empty, otherwise the plain nickname.
			GroupMemberEntity transferTo = members.get(0);
			return ServerApi.submitTransferOwner(currentUser.getUser_uid(),
					currentUser.getNickname(), transferTo.getUser_uid(),
					GroupCache.preferNonEmpty(transferTo.getNickname(), transferTo.getNickname_ingroup()),
					group.getG_id(), group.getG_name());
		} else
		{
			// Any other action, or a missing group or current user, skips the server and returns a
			// result with only its code set.
			DataFromServer errDfs = new DataFromServer();
			errDfs.setCode("999999");
			return errDfs;
		}
	}

	@Override
	protected void onPostExecuteImpl(Object result)
	{
		String res = (String) result;
		// Only the string "1" is success; "2", "3" and null all take the failure branch.
		boolean updateSucess = "1".equals(res);

		// 提示字符串
		String tipStr = context.getResources().getString(updateSucess ?
				R.string.user_info_update_success : R.string.wc_general_faild);
		// 提示类型（成功or警告）
		MessageDialog.TipType tipType = (updateSucess ? MessageDialog.TipType.OK : MessageDialog.TipType.WARN);

		AppLogger.debug(logTag, "【转让群主-DEBUG-C】进onPostExecuteImpl里了，updateSucess=" + updateSucess +"， result=" + result);

		// 操作成功
		if (updateSucess)
		{
			//** 踢人操作
			if (action == 1)
			{
				// 群成员人数减去被移除的人数
				int offset = -1;
				// For example, a stored count of 5 with two removed members gives an offset of -2
				// and a new count of 3.
				updateMemberCount(group.getG_id(), offset * members.size());
				// 移除指定群成员
				AppConfig.getInstance().getImSession()
						.getGroupStore().getGroupMembers(
						group.getG_id()).removeList(members, true);

				// The kick notification and the group-changed broadcast are sent only when the
				// group is found in memory or in the local database.
				GroupEntity ge = AppConfig.getInstance().getImSession()
						.getGroupStore().findGroup(context, group.getG_id());

				if (ge != null)
				{
					GroupMessageUtil.notifyMembersKicked(context, members, group.getG_id(), ge.getG_name());

					// 发送群变化通知
					BroadcastUtils.sendGroupInfoChanged(context, group.getG_id());
				}

				// Called without a null check, as is the failure call below, so the listener must
				// be supplied.
				listener.onResult(true);
			}
			// ** 转让群主
			else if (action == 3)
			{
				final GroupMemberEntity transferTo = members.get(0);

AppLogger.debug(logTag, "【转让群主-DEBUG-D】transferTo=" + transferTo);

				if (transferTo != null)
				{

					final GroupEntity ge = AppConfig.getInstance()
							.getImSession().getGroupStore().findGroup(context, group.getG_id());
AppLogger.debug(logTag, "【转让群主-DEBUG-E】ge=" + ge);
					//** 更新本地群主信息
					if (ge != null)
					{
						// When the group is in the in-memory list, findGroup returns that list
						// element itself, so this edits the shared cached entry.
						ge.setG_owner_user_uid(transferTo.getUser_uid());
						// 优先使用好友备注名，没有的话再用群内昵称或昵称
						final RosterElementEntity theFriend = AppConfig.getInstance()
								.getImSession().getFriendSessionStore()
								.getFriendInfoByUid(transferTo.getUser_uid());
						// The owner name prefers the friend's non-empty remark name, then the
						// in-group nickname, then the nickname.
						if (theFriend != null && !TextUtils.isEmpty(theFriend.getRemarkName()))
						{
							ge.setG_owner_name(theFriend.getRemarkName());
						} else
						{
							ge.setG_owner_name(
									GroupCache.preferNonEmpty(transferTo.getNickname(),
											transferTo.getNickname_ingroup()));
						}

						// Replaces the generic success text with one that names the new owner.
						tipStr = MessageFormat.format(context.getResources().getString(R.string.wc_str_group_admin_limits_transfer_somebody), ge.getG_owner_name());

						GroupMessageUtil.notifyGroupTransferred(context, ge.getG_owner_name(), group.getG_id(), ge.getG_name());

						// 返回更新后的群信息并结束当前页面
						Intent data = new Intent();
						data.putExtra("__updatedGroupInfo__", ge);
						((Activity) context).setResult(Activity.RESULT_OK, data);
						// setResult is called first so that the caller receives the updated group
						// when the activity finishes.
						finishActivity();

AppLogger.debug(logTag, "【转让群主-DEBUG-F】activityFinish了！");
					}
				}
			}
		} else
		{
			if (action == 3)
			{
				// 非群主权限时，2==result
				if ("2".equals(res))
				{
					tipStr = context.getResources().getString(R.string.wc_str_group_admin_transfer_not_admin);
				}
				// result为3时，提示被转让人
				else if ("3".equals(res))
				{
					GroupMemberEntity newOwner = members.get(0);
					if (newOwner != null)
					{
						tipStr = GroupCache.preferNonEmpty(newOwner.getNickname(), newOwner.getNickname_ingroup())
								+ context.getResources().getString(R.string.wc_str_group_admin_transfer_not_inner);
					}
				}
			}
			listener.onResult(false);
		}
		// Shown for every outcome, with the WARN tip type on failure even when a specific tip was
		// chosen.
		MessageDialog.show(context, tipStr, tipType);
	}

	@Override
	protected void onPostExecuteErrorImpl(DataFromServer result)
	{
		if (result != null && !TextUtils.isEmpty(result.getMessage()))
		{
			MessageDialog.show(context, result.getMessage(), MessageDialog.TipType.FAIL);
		}
	}

	private void updateMemberCount(String groupId, int offset)
	{
		//** 找到这个群
		GroupEntity ge = AppConfig.getInstance()
				.getImSession().getGroupStore().findGroup(context, groupId);
		if (ge != null)
		{
			// Reads the stored count as an int, with 1 passed as the fallback. After the offset is
			// added, the count is clamped to at least 1, so removing 3 members from a count of 2
			// stores 1.
			int oldCount = CommonUtils.getIntValue(ge.getG_member_count(), 1);
			//** 群成员数量加上偏移量后，最少为1
			int newCount = oldCount + offset;
			newCount = (newCount < 1 ? 1 : newCount);
			// 更新群成员个数
			ge.setG_member_count(newCount + "");

			Intent data = new Intent();
			// The new count goes back to the caller under this key when the activity later
			// finishes.
			data.putExtra("__currentGroupMemberCount__", newCount + "");
			((Activity) context).setResult(Activity.RESULT_OK, data);
		}
	}
}
