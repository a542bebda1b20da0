/*
 * Pulls the user's offline messages from the server and processes the same JSON list in two
 * passes. doInBackground advances the stored begin index, registers unknown groups and applies
 * recall entries. It saves every ordinary message except the last without UI notification, then
 * returns early at that last one. onPostExecuteToCatch parses the same return value again, applies
 * the recall entries with notification on and saves only the last ordinary message, with
 * notification. countOrdinary must match the two recall handlers exactly, because both passes find
 * the last ordinary message by counting.
 */
package com.garmevex.wowchat.chatloader;

import android.content.Context;

import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RecallMessageEntity;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.SafeAsyncTask;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.logic.chat_friend.bubble.FriendMessageSender;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.util.GroupRepository;
import com.garmevex.wowchat.util.PrefsStore;
import com.garmevex.wowchat.http.logic.dto.OfflineMsgDTO;
import com.garmevex.wowchat.im.dto.MsgBody4Group;
import com.garmevex.wowchat.im.dto.MsgBodyRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OfflineMessageTask extends SafeAsyncTask<String, Integer, DataFromServer>
{
	private static final String TAG = OfflineMessageTask.class.getSimpleName();
	private Context context = null;
	/**
	 * Holds the group ids registered in GroupRepository during this run. A group already found in
	 * the repository is not recorded here, so it is looked up again for each of its messages.
	 */
	private Map<String, Boolean> checkedGroups = new HashMap();
	/**
	 * Set at the start of doInBackground. The recall handlers and saveOfflineMessage read it, so
	 * they must not run before it is set.
	 */
	private RosterElementEntity currentUser;

	public OfflineMessageTask(Context context)
	{
		this.context = context;
	}

	/**
	 * Consumes group delete entries. For TYPE_LOCAL_OFFLINE_DELETE_MSG in a group chat it returns
	 * true even when the payload does not parse, so such an entry is skipped rather than saved.
	 * The same type in a non-group chat returns false and falls through to the next handler.
	 */
	private boolean handleGroupRecall(int msg_type, int chat_type, String msg_content, boolean isShowUINotification) {
		if (msg_type == MsgBodyRoot.TYPE_LOCAL_OFFLINE_DELETE_MSG)
		{
			RecallMessageEntity msgEntity =  FriendMessageSender.parseRecallMessage(msg_content);
			if (chat_type != MsgBodyRoot.CHAT_TYPE_GROUP$CHAT) {
				return false;
			}
			if (msgEntity == null) {
				return true;
			}
			AppConfig.getInstance().getImSession().getAlarmsProvider().updateLastMessage(this.context, null, msgEntity.getGroupId(), isShowUINotification);
			AppConfig.getInstance().getImSession().getGroupManager().deleteMessage(this.context, msgEntity.getGroupId(), msgEntity.getMsgId(), isShowUINotification);

			return true;
		}
		return false;
	}

	/**
	 * Returns true for every TYPE_RECALL_MSG_SPEC entry, whether or not it parses. In a one-to-one
	 * chat the conversation is keyed by the other party. A recall sent by the current user marks
	 * the message toRecallMsg under toUid, and a received one marks it comeRecallMsg under
	 * fromUid.
	 */
	private boolean handleFriendRecall(int msg_type, int chat_type,String msg_content, boolean isShowUINotification) {
		if (msg_type == MsgBodyRoot.TYPE_RECALL_MSG_SPEC)
		{
			RecallMessageEntity msgEntity = FriendMessageSender.parseRecallMessage(msg_content);
			if (chat_type == MsgBodyRoot.CHAT_TYPE_GROUP$CHAT)
			{
				if (msgEntity != null)
					AppConfig.getInstance().getImSession().getGroupManager().updateMessageType(this.context, msgEntity.getGroupId(), msgEntity.getMsgId(), ChatMsgEntity.MsgType.comeRecallMsg, isShowUINotification);
			}
			else if (msgEntity != null)
			{
				if (msgEntity.getFromUid().equals(this.currentUser.getUser_uid())) {
					AppConfig.getInstance().getImSession().getFriendManager().updateMessageType(this.context, msgEntity.getToUid(), msgEntity.getMsgId(), ChatMsgEntity.MsgType.toRecallMsg, isShowUINotification);
				} else {
					AppConfig.getInstance().getImSession().getFriendManager().updateMessageType(this.context, msgEntity.getFromUid(), msgEntity.getMsgId(), ChatMsgEntity.MsgType.comeRecallMsg, isShowUINotification);
				}
			}
			return true;
		}
		return false;
	}

	private boolean saveOfflineMessage(OfflineMsgDTO msg_entity, int chat_type, boolean isShowUINotification) {
		if (chat_type == MsgBodyRoot.CHAT_TYPE_GROUP$CHAT)
		{
			MsgBody4Group gBubbleMessage = MsgBody4Group.constructGroupChatMsgBody(msg_entity.getMsg_type(), msg_entity.getUser_uid(), msg_entity.getNickName(), msg_entity.getGroup_id(), msg_entity.getMsg_content(), msg_entity.getSenderUserType());

			GroupMessageUtil.receiveGroupMessageWithState(this.context, msg_entity.getGroup_id(), msg_entity.getGroup_name(), msg_entity.getReadStatus(), gBubbleMessage, CommonUtils.getLongValue(msg_entity.getHistory_time2()), false, isShowUINotification, msg_entity.getFingerP(), false, msg_entity.getSenderUserType());
		}
		else
		{
			// The peer is the friend uid when the current user sent the message, and the sender
			// otherwise; for example, user "u1" sending to "u2" gives "u2".
			String obj_uid = msg_entity.getUser_uid().equals(this.currentUser.getUser_uid()) ? msg_entity.getFriend_user_uid() : msg_entity.getUser_uid();


			RosterElementEntity selectedUser = new RosterElementEntity(obj_uid, msg_entity.getNickName());
			MsgViewBinder.sendMsgWithOptions(this.context,
					selectedUser,
					msg_entity.getUser_uid(),
					msg_entity.getReadStatus(),
					msg_entity.getMsg_content(),
					CommonUtils.getLongValue(msg_entity.getHistory_time2()),
					false, false, msg_entity.getMsg_type(),
					AppConfig.getInstance().getImSession().getChatTransDataEvent().getValue(),
					isShowUINotification, msg_entity.getFingerP(), false, msg_entity.getSenderUserType());
		}
		// Always false, and callers ignore the value.
		return false;
	}

	/**
	 * Counts exactly the entries that both recall handlers leave unconsumed. Example: [A, friend
	 * recall, B, group delete] gives 2.
	 */
	private int countOrdinary(ArrayList<OfflineMsgDTO> list) {
		int count = 0;
		for (OfflineMsgDTO m : list) {
			int msgType = m.getMsg_type();
			if (msgType != MsgBodyRoot.TYPE_RECALL_MSG_SPEC && !(msgType == MsgBodyRoot.TYPE_LOCAL_OFFLINE_DELETE_MSG && CommonUtils.getIntValue(m.getChat_type(), -1) == MsgBodyRoot.CHAT_TYPE_GROUP$CHAT))
				count++;
		}
		return count;
	}

	@Override
	protected DataFromServer doInBackground(String[] params)
	{
		DataFromServer resultInfo = null;
		try {
			this.currentUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
			if (this.currentUser == null) {
				return null;
			}

			String curFriendLastMsgId = (params != null && params.length > 0) ? params[0] : null;
			// The begin index is stored per user, so each account keeps its own position.
			String beginIndexPref = PrefsStore.getOfflineMsgBeginIndex(this.context, this.currentUser.getUser_uid());

			resultInfo = ServerApi.queryOfflineMessages(this.currentUser.getUser_uid(), curFriendLastMsgId == null ? null : curFriendLastMsgId, beginIndexPref);

			if ((resultInfo != null) && (resultInfo.isSuccess())) {
				String json_arr_resturn_value = (String)resultInfo.getReturnValue();
				ArrayList<OfflineMsgDTO> offlineMessageList = ServerApi.parseOfflineMessages(json_arr_resturn_value);

				if ((offlineMessageList != null) && (offlineMessageList.size() > 0))
				{
					// The index is advanced to the last item's history id before processing, so
					// the next query starts after this batch even if the processing below throws.
					PrefsStore.setOfflineMsgBeginIndex(this.context, this.currentUser.getUser_uid(), offlineMessageList.get(offlineMessageList.size() - 1).getHisrotyMsgId());

					AppLogger.verbose(TAG, "离线消息读取成功，共有消息条数：" + offlineMessageList.size());

					// Example: [A, R, B, R2], where R and R2 are recalls, gives ordinaryCount 2. A
					// is saved silently and R is applied. B then hits index 1 and the method
					// returns, leaving B and R2 to the post-execute pass. With no ordinary entries
					// the index never reaches -1, so the whole list is processed here.
					int index = 0;
					int ordinaryCount = countOrdinary(offlineMessageList);
					for (OfflineMsgDTO item : offlineMessageList)
					{
						int chat_type = CommonUtils.getIntValue(item.getChat_type(), -1);
						if (chat_type == MsgBodyRoot.CHAT_TYPE_GROUP$CHAT) {
							// A group is saved only when it is neither in checkedGroups nor
							// already in the repository.
							if ((this.checkedGroups.get(item.getGroup_id()) == null) &&
									(GroupRepository.findGroup(this.context, item.getGroup_id()) == null))
							{
								GroupRepository.saveGroup(this.context, item.getGroup_id(), item.getGroup_name(), item.getOpenGroupId());
								this.checkedGroups.put(item.getGroup_id(), Boolean.valueOf(true));
							}
						}

						boolean isHandledRecall = handleGroupRecall(item.getMsg_type(), chat_type, item.getMsg_content(), false);
						if (!isHandledRecall) {
							isHandledRecall = handleFriendRecall(item.getMsg_type(), chat_type, item.getMsg_content(), false);
						}

						if (!isHandledRecall)
						{
							// the last message is saved in onPostExecuteToCatch, with UI notification
							if (index == ordinaryCount - 1) {
								return resultInfo;
							}

							saveOfflineMessage(item, chat_type, false);
							index++;
						}
					}
				}
			}
			else {
				AppLogger.debug(TAG, "离线消息从服务端获取失败.");
			}

			return resultInfo;
		} catch (Exception e) {
			// The exception is only logged. A result that was already fetched is still returned,
			// so onPostExecuteToCatch runs on it.
			DensityUtils.logException(e);
		}
		return resultInfo;
	}

	@Override
	protected void onPostExecuteToCatch(DataFromServer result)
	{
		if ((result != null) && (result.isSuccess())) {
			String json_arr_resturn_value = (String)result.getReturnValue();
			// The list is parsed again instead of shared with doInBackground. It must come out in
			// the same order for the counting to pick the same last message.
			ArrayList<OfflineMsgDTO> offlineMessageList = ServerApi.parseOfflineMessages(json_arr_resturn_value);

			if ((offlineMessageList != null) && (offlineMessageList.size() > 0))
			{
				int index = 0;
				int ordinaryCount = countOrdinary(offlineMessageList);
				for (OfflineMsgDTO item : offlineMessageList)
				{
					int chat_type = CommonUtils.getIntValue(item.getChat_type(), -1);

					// Recall entries are applied again here with notification on, including those
					// already applied silently in the background pass; in the example above, both
					// R and R2 run here.
					boolean isHandledRecall = handleGroupRecall(item.getMsg_type(), chat_type, item.getMsg_content(), true);
					if (!isHandledRecall) {
						isHandledRecall = handleFriendRecall(item.getMsg_type(), chat_type, item.getMsg_content(), true);
					}

					if (!isHandledRecall)
					{
						// Only index ordinaryCount - 1 is saved. The earlier ordinary entries were
						// saved in doInBackground and are only counted here.
						boolean isShowUINotification = index == ordinaryCount - 1;
						if (isShowUINotification) {
							saveOfflineMessage(item, chat_type, true);
						}
						index++;
					}
				}
			}
		}
		else {
			AppLogger.debug(TAG, "离线消息从服务端获取失败.");
		}
	}
}
