/*
 * Keeps the recent-chat list: an observable in-memory list of AlarmMessageDto with the newest at
 * index 0, and a matching row per chat in AlarmsHistoryDao. Chats are found by chaterId with a
 * linear scan. Each change to a chat edits the list first, then opens the DAO, writes and closes
 * it in finally. putAlarm is the shared path for new messages: it pulls out an existing entry,
 * adds to its unread count and puts it back at the front. The static helpers reach the session's
 * instance through AppConfig, and a few methods keep friend requests in FriendRequestDao.
 */
package com.garmevex.wowchat.logic.alarm;

import android.content.Context;
import android.text.TextUtils;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.database.AlarmsHistoryDao;
import com.garmevex.wowchat.database.FriendRequestDao;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.util.AppLogger;
import com.google.gson.Gson;
import com.selsatec.android.ArrayListObservable;

import java.util.ArrayList;

/**
 * 会话列表（最近聊天）：每个会话一条，记录最新消息摘要、未读数和草稿，最新的在前。
 * 收到和发出的消息都会更新它，数据经AlarmsHistoryDao存于本地数据库。
 * 会话类型（messageType）：4 好友聊天，8 临时聊天，9 群聊。
 */
public class AlarmsProvider
{
	private final static String TAG = AlarmsProvider.class.getSimpleName();

	private Context context;
	/**
	 * putAlarm never adds a second entry for a chaterId that is already listed, because it removes
	 * the old one before adding.
	 */
	private ArrayListObservable<AlarmMessageDto> alarmsData = new ArrayListObservable<AlarmMessageDto>();

	public AlarmsProvider(Context context)
	{
		this.context = context;
		// The list is filled from the database as soon as the provider is built.
		refresh();
	}

	/**
	 * 好友聊天消息（收到或发出）写入会话列表。content是原始消息内容，contentType是消息内容类型，
	 * 由MsgViewBinder.describeMsg转成摘要。friend为null（陌生人）时不处理。
	 */
	public static void addChatMsgAlarm(Context context, RosterElementEntity friend, String content, int contentType, int unreadAdd)
	{
		if (friend == null)
			return;
		// Friend chats are keyed by the friend's user_uid, which is why a null friend returns
		// early.
		AppConfig.getInstance().getImSession().getAlarmsProvider()
				.addRecentMsg(context, friend, MsgViewBinder.describeMsg(context, content, contentType), unreadAdd);
	}

	/**
	 * 自己发出的群聊消息写入会话列表（不增加未读数）。
	 */
	public static void addGroupChatMsgAlarm(Context context, int contentType, String groupId, String groupName, String content)
	{
		// Always stamps the current time, adds 0 unread, sets no @me mark and notifies the UI.
		AppConfig.getInstance().getImSession().getAlarmsProvider()
				.addGroupRecentMsg(context, groupId, groupName, MsgViewBinder.describeMsg(context, content, contentType), System.currentTimeMillis(), 0, false, true);
	}

	/**
	 * 从本地数据库重新载入会话列表。
	 */
	public void refresh()
	{
		ArrayList<AlarmMessageDto> list = new ArrayList<AlarmMessageDto>();
		AlarmsHistoryDao dao = AlarmsHistoryDao.getInstance(context);
		try
		{
			dao.open();
			// listAlarms is ordered oldest first; the list shows the newest first.
			for (AlarmMessageDto amd : dao.listAlarms(AlarmsHistoryDao.RecordScope.IncludeAll))
				list.add(0, amd);
		}
		catch (Exception e)
		{
			// Failures are only logged; the rows read before the failure, possibly none, still go
			// to putDataList below.
			AppLogger.verboseThrowable(TAG, e);
		}
		finally
		{
			dao.close();
		}
		alarmsData.putDataList(list, true);
	}

	public ArrayListObservable<AlarmMessageDto> getAlarmList()
	{
		return alarmsData;
	}

	/**
	 * @return 会话在列表中的位置，没有时为-1
	 */
	public int indexOf(String chatId)
	{
		// The first match wins. Entries without a chaterId are skipped, and a null chatId matches
		// nothing.
		for (int i = 0; i < alarmsData.size(); i++)
		{
			if (alarmsData.get(i).getChaterId() != null && alarmsData.get(i).getChaterId().equals(chatId))
				return i;
		}
		return -1;
	}

	/**
	 * @return 会话，没有时为null
	 */
	public AlarmMessageDto getAlarm(String chatId)
	{
		int idx = indexOf(chatId);
		return idx >= 0 ? alarmsData.get(idx) : null;
	}

	/** 同getAlarm */

	public int getUnreadCount(String chatId)
	{
		AlarmMessageDto amd = getAlarm(chatId);
		// Unknown chats and unreadable counts both give 0.
		return amd == null ? 0 : parseCount(amd.getFlagNum());
	}

	/**
	 * 好友会话有新消息（摘要已生成），时间取当前时间。
	 */
	public void addRecentMsg(Context context, RosterElementEntity friend, String msg, int unreadAdd)
	{
		addRecentMsgWithTime(context, friend, msg, System.currentTimeMillis(), unreadAdd, true);
	}

	public void addRecentMsgWithTime(Context context, RosterElementEntity friend, String msg, long time, int unreadAdd, boolean notifyUI)
	{
		// Friend chats use type 4, the nickname as title and the whole friend entity as extraObj.
		putAlarm(friend.getUser_uid(), 4, friend.getNickname(), msg, time, friend, unreadAdd, false, notifyUI);
	}

	/**
	 * 刚加了好友：好友会话里显示加好友的系统提示，算一条未读。
	 */
	public void addFriendAddedAlarm(Context context, RosterElementEntity friend, String text)
	{
		// Always counts one unread, uses the current time and notifies the UI.
		addRecentMsg(context, friend, text, 1);
	}

	/**
	 * 群会话有新消息（摘要已生成）。atMe为true时@我计数加1。
	 */
	public void addGroupRecentMsg(Context context, String groupId, String groupName, String msg, long time, int unreadAdd, boolean atMe, boolean notifyUI)
	{
		// Group chats use type 9 and the group id both as the key and as extraObj.
		putAlarm(groupId, 9, groupName, msg, time, groupId, unreadAdd, atMe, notifyUI);
	}

	/**
	 * 只改已有会话的最新消息摘要（如消息被撤回时），不改其位置。content为空时保留原摘要。
	 */
	public void updateLatestMessage(Context context, String chatId, int messageType, String content, boolean refreshUI, boolean isAtMe)
	{
		int idx = indexOf(chatId);
		if (idx < 0)
			return;
		AlarmMessageDto amd = alarmsData.get(idx);
		// An empty or null content keeps the summary already in memory.
		if (!TextUtils.isEmpty(content))
			amd.setMsgContent(content);
		// Overwrites rather than adds: a count of 3 becomes 1 or 0.
		amd.setAtMeCount(isAtMe ? 1 : 0);
		alarmsData.set(idx, amd, refreshUI);
		AlarmsHistoryDao dao = AlarmsHistoryDao.getInstance(context);
		try
		{
			dao.open();
			dao.updateContent(messageType, chatId, content, amd.getAtMeCount());
		}
		finally
		{
			dao.close();
		}
	}

	/**
	 * 会话中有消息被删除时调用（删除之前）：清空会话的最新消息摘要，不改其位置。
	 * 好友会话传friendUid，群会话传groupId，另一个为null。
	 */
	public void updateLastMessage(Context context, String friendUid, String groupId, boolean refreshUI)
	{
		// friendUid wins when both are given.
		String chatId = friendUid != null ? friendUid : groupId;
		int idx = indexOf(chatId);
		if (idx < 0)
			return;
		AlarmMessageDto amd = alarmsData.get(idx);
		amd.setMsgContent("");
		alarmsData.set(idx, amd, refreshUI);
		// updateTime false keeps the stored date, in line with the unchanged position.
		updateAlarm(context, chatId, amd, false);
	}

	/**
	 * 会话已被打开：未读数和@我计数清零。
	 */
	public void clearUnread(String chatId)
	{
		int idx = indexOf(chatId);
		if (idx < 0)
			return;
		AlarmMessageDto amd = alarmsData.get(idx);
		// flagNum holds the count as text, so zero is written as "0".
		amd.setFlagNum("0");
		amd.setAtMeCount(0);
		alarmsData.set(idx, amd, true);
		updateAlarm(context, chatId, amd, false);
	}

	/**
	 * 保存会话草稿。非空草稿把会话移到最前。
	 */
	public void saveDraft(Context context, int messageType, String chatId, String draft)
	{
		int idx = indexOf(chatId);
		if (idx < 0)
			return;
		AlarmMessageDto amd = alarmsData.get(idx);
		amd.setDraft(draft);
		// A non-empty draft stamps the current time and moves the chat to the top; an empty or
		// null draft leaves the chat where it is.
		if (!TextUtils.isEmpty(draft))
		{
			amd.setDate(System.currentTimeMillis());
			// The remove sends no notice and the add does, so the UI gets one refresh for the
			// move.
			alarmsData.remove(idx, false);
			alarmsData.add(0, amd, true);
		}
		else
		{
			alarmsData.set(idx, amd, true);
		}
		AlarmsHistoryDao dao = AlarmsHistoryDao.getInstance(context);
		try
		{
			dao.open();
			dao.updateDraft(messageType, chatId, draft);
		}
		finally
		{
			dao.close();
		}
	}

	/**
	 * 把内存中已改过的会话写回数据库。
	 */
	public void updateAlarm(Context context, String chatId, AlarmMessageDto amd, boolean updateTime)
	{
		// Only writes to the database and leaves the in-memory list alone, so callers change the
		// entry there first.
		AlarmsHistoryDao dao = AlarmsHistoryDao.getInstance(context);
		try
		{
			dao.open();
			dao.updateMessage(chatId, amd, updateTime);
		}
		finally
		{
			dao.close();
		}
	}

	public void removeAlarm(String chatId)
	{
		// A chat that is not listed gives a null amd, so nothing is removed.
		removeAlarm(context, getAlarm(chatId), true);
	}

	/**
	 * 从会话列表和数据库中删掉一个会话。amd为null时不处理。
	 */
	public void removeAlarm(Context context, AlarmMessageDto amd, boolean notifyUI)
	{
		// The index is looked up again by chaterId, so an entry whose chat is no longer listed is
		// ignored.
		int idx = amd == null ? -1 : indexOf(amd.getChaterId());
		if (idx < 0)
			return;
		alarmsData.remove(idx, notifyUI);
		AlarmsHistoryDao dao = AlarmsHistoryDao.getInstance(context);
		try
		{
			dao.open();
			// The type reaches the DAO as text, e.g. 9 becomes "9".
			dao.deleteMessage(amd.getMessageType() + "", amd.getChaterId());
		}
		finally
		{
			dao.close();
		}
	}

	/**
	 * 收到的加好友请求存入本地（FriendRequestDao，同一user_uid只留一条），unread为true时记为未读。
	 */
	public void addFriendRequest(Context context, RosterElementEntity friend, boolean notifyUI, boolean unread)
	{
		// isRead is 0 for unread and 1 for read.
		friend.setIsRead(unread ? 0 : 1);
		FriendRequestDao dao = FriendRequestDao.getInstance(context);
		try
		{
			dao.open();
			dao.insert(friend);
		}
		finally
		{
			dao.close();
		}
		AppLogger.verbose(TAG, "friend request stored: " + friend.getUser_uid());
	}

	/** 已成为好友：该用户的请求已处理完，从本地请求中删掉。 */
	public void onFriendAdded(String friendUid)
	{
		removeFriendRequest(friendUid);
	}

	/** 对方拒绝了加好友请求：该用户的请求已处理完，从本地请求中删掉。 */
	public void onFriendRequestRejected(RosterElementEntity friend)
	{
		removeFriendRequest(friend.getUser_uid());
	}

	private void removeFriendRequest(String friendUid)
	{
		FriendRequestDao dao = FriendRequestDao.getInstance(context);
		try
		{
			dao.open();
			// Deletes every stored request row with that user_uid directly through the database.
			dao.dbManager.getDatabase(true).delete(dao.getTableName(), "user_uid=?", new String[]{friendUid});
		}
		finally
		{
			dao.close();
		}
	}

	/**
	 * An existing entry keeps its draft, alwaysTop and counts, while its title, summary, time and
	 * extraObj are replaced.
	 */
	private void putAlarm(String chatId, int messageType, String title, String msg, long time, Object extraObj, int unreadAdd, boolean atMe, boolean notifyUI)
	{
		int idx = indexOf(chatId);
		AlarmMessageDto amd;
		if (idx >= 0)
			amd = alarmsData.remove(idx, false);
		else
			amd = new AlarmMessageDto();
		amd.setChaterId(chatId);
		amd.setMessageType(messageType);
		amd.setTitle(title);
		amd.setMsgContent(msg);
		amd.setDate(time);
		amd.setExtraObj(extraObj);
		// Unread counts add up: a stored "2" plus an unreadAdd of 1 becomes "3"; an unreadable
		// count starts again from 0.
		amd.setFlagNum(String.valueOf(parseCount(amd.getFlagNum()) + unreadAdd));
		// @me marks add up as well, one for each call with atMe true.
		if (atMe)
			amd.setAtMeCount(amd.getAtMeCount() + 1);
		// The entry always goes to the front. The removal above sent no notice, so the UI hears of
		// the change at most once.
		alarmsData.add(0, amd, notifyUI);

		AlarmsHistoryDao dao = AlarmsHistoryDao.getInstance(context);
		try
		{
			dao.open();
			// One row per chaId: the insert replaces the old row and moves it to the newest.
			dao.insertMessage(chatId, amd);
		}
		finally
		{
			dao.close();
		}
	}

	private static int parseCount(String flagNum)
	{
		try
		{
			// Null, empty or non-numeric text makes parseInt throw, and the catch turns that into
			// 0.
			return Integer.parseInt(flagNum);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * 会话列表中的一条会话。extraObj：好友聊天（4）是好友的RosterElementEntity，群聊（9）是群id。
	 */
	public static class AlarmMessageDto
	{
		private String chaterId;
		private int messageType;
		private String title;
		private String msgContent;
		private long date;
		/**
		 * The unread count as decimal text, read through parseCount, which treats bad text as 0.
		 */
		private String flagNum = "0";
		private Object extraObj;
		private boolean alwaysTop;
		/**
		 * putAlarm adds 1 for each marked message; clearUnread resets it and updateLatestMessage
		 * sets it to 1 or 0.
		 */
		private int atMeCount;
		private String draft;

		public String getChaterId() {
			return chaterId;
		}
		public void setChaterId(String chaterId) {
			this.chaterId = chaterId;
		}
		public int getMessageType() {
			return messageType;
		}
		public void setMessageType(int messageType) {
			this.messageType = messageType;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getMsgContent() {
			return msgContent;
		}
		public void setMsgContent(String msgContent) {
			this.msgContent = msgContent;
		}
		public long getDate() {
			return date;
		}
		public void setDate(long date) {
			this.date = date;
		}
		public String getFlagNum() {
			return flagNum;
		}
		public void setFlagNum(String flagNum) {
			this.flagNum = flagNum;
		}
		public Object getExtraObj() {
			return extraObj;
		}
		public void setExtraObj(Object extraObj) {
			this.extraObj = extraObj;
		}
		public boolean isAlwaysTop() {
			return alwaysTop;
		}
		public void setAlwaysTop(boolean alwaysTop) {
			this.alwaysTop = alwaysTop;
		}
		public int getAtMeCount() {
			return atMeCount;
		}
		public void setAtMeCount(int atMeCount) {
			this.atMeCount = atMeCount;
		}
		public String getDraft() {
			return draft;
		}
		public void setDraft(String draft) {
			this.draft = draft;
		}

		public RosterElementEntity getExtraObj_for_reviceMessage() {
			// Valid only when extraObj is a RosterElementEntity, as on friend or temp chat
			// entries; on a group entry extraObj is a String and the cast throws
			// ClassCastException.
			return (RosterElementEntity) extraObj;
		}
		/** @param json 数据库中存的extraObj的JSON */
		public void setExtraObj_for_reviceMessage(String json) {
			// Rebuilds the friend entity from the JSON text stored in the database, with a new
			// Gson for each call.
			this.extraObj = new Gson().fromJson(json, RosterElementEntity.class);
		}
		public void setExtraObj_for_tempChatMessage(String json) {
			this.extraObj = new Gson().fromJson(json, RosterElementEntity.class);
		}
		public String getExtraObj_for_groupChatMessage() {
			return (String) extraObj;
		}
		public void setExtraObj_for_groupChatMessage(String json) {
			// The stored text is a JSON value: a quoted JSON string such as "1001", quotes
			// included, gives 1001.
			this.extraObj = new Gson().fromJson(json, String.class);
		}

		@Override
		public String toString() {
			// Leaves out date, extraObj, draft, alwaysTop and the @me count.
			return "AlarmMessageDto{chaterId=" + chaterId + ", messageType=" + messageType + ", title=" + title
					+ ", msgContent=" + msgContent + ", flagNum=" + flagNum + "}";
		}
	}
}
