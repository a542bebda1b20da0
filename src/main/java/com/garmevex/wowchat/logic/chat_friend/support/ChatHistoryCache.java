/*
 * Keeps an in-memory cache of chat messages per peer uid, backed by ChatMsgDao, plus a map of sent
 * messages still waiting for an acknowledgement. Each peer list is an ArrayListObservable whose
 * map list, keyed by message fingerprint, is checked before adding, so one fingerprint enters a
 * list once. Loaders insert database rows at index 0, while sent and received messages go through
 * addMessageIfAbsent, and getOrLoadMessages fills a missing list with 50 rows on demand. Every
 * database method opens the DAO under the logged-in user's uid, does nothing when no user is
 * logged in, logs exceptions and closes the DAO in finally. sendMessage and addSentMessage fill
 * the pending map, and onAckReceived and onAckTimeout drain it.
 */
package com.garmevex.wowchat.logic.chat_friend.support;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.ArrayListObservable;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.database.ChatMsgDao;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatHistoryCache {
	private static final String LOG_TAG = "a";

	/**
	 * 个人聊天记录数据列表。
	 * KEY=聊天朋友的ID，VALUE=要跟此朋友的聊天记录。
	 * 
	 */
	protected HashMap<String, ArrayListObservable<ChatMsgEntity>> conversations = new HashMap<String, ArrayListObservable<ChatMsgEntity>>();

	/** 已发出但尚未收到应答的消息（KEY=消息指纹） */
	private HashMap<String, ChatMsgEntity> ghostMessages = new HashMap<String, ChatMsgEntity>();

	/**
	 * 构造方法。
	 */
	public ChatHistoryCache() {
	}

	/***
	 * 把指定的消息内容插入到指定聊天数据列表里去（已存在相同指纹的消息时不插入）。
	 *
	 * @param messages 聊天数据列表
	 * @param entity 要插入的消息实体
	 * @param refreshUI 是否通知UI刷新
	 */
	private void addMessageIfAbsent(ArrayListObservable<ChatMsgEntity> messages, ChatMsgEntity entity, boolean refreshUI) {
		if(entity != null) {
			// Map.put returns the previous value, so non-null means the fingerprint was already
			// cached; the map entry is overwritten by the new entity either way, but the list only
			// gains it when the fingerprint was new.
			if(messages.getMapList().put(entity.getFingerPrintOfProtocal(), entity) == null) {
				messages.add(entity, refreshUI);
			}
		}
	}

	/***
	 * 更新数据库中指定消息的类型。
	 *
	 * @param fp 要更新的消息指纹
	 * @param msgType 需要设置的新消息类型
	 */
	private void saveMsgType(Context context, String fp, int msgType)
	{
		// The new type is written through updateComeFlag for the local user's row with this
		// fingerprint; with no logged-in user nothing is written, and a DAO exception is only
		// logged.
		RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
		if(localUser != null)
		{
			ChatMsgDao chatMsgDao = null;
			try
			{
				chatMsgDao = ChatMsgDao.getInstance(context);
				chatMsgDao.open();
				chatMsgDao.updateComeFlag(localUser.getUser_uid(), fp, msgType);
			}
			catch (Exception e)
			{
				AppLogger.verboseThrowable(LOG_TAG, e);
			}
			finally
			{
				if(chatMsgDao != null)
					chatMsgDao.close();
			}
		}
	}

	/***
	 * 从本地数据库加载指定UID在指定时间点附近的消息记录，并添加到数据集最前面。
	 * 
	 * @param dataList 存数据的数组
	 * @param roster_uid 加载联系人的user_uid（别名为uid）
	 * @param minDate 时间点
	 * @return 加载的数据条数
	 */
	public int loadLocalHistory(Context context, ArrayListObservable<ChatMsgEntity> dataList, String roster_uid, long minDate){
		if(dataList != null){
			// 本地登陆用户的UID
			RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
			if(localUser == null) 
				return 0;

			int rows = 0;

			ChatMsgDao chatMsgDao = null;
			try{
				// 加载该帐号相应的聊天记录
				chatMsgDao = ChatMsgDao.getInstance(context);
				chatMsgDao.open();

				// 加载指定时间点附近的信息（KEY为条数）
				HashMap<Integer, ArrayList<ChatMsgEntity>> msgs = chatMsgDao.listMessagesAround(localUser.getUser_uid(), roster_uid, minDate);

				// The DAO returns a map whose key is the row count; this loop keeps the last key
				// HashMap iteration yields, which is the key itself when the map holds one entry.
				for(int value : msgs.keySet()){
					rows = value;
				}

				// With an empty map, rows stays 0 and get(0) returns null, so nothing is added.
				ArrayList<ChatMsgEntity> messages = msgs.get(rows);
				if(messages != null && messages.size() > 0){
					// 把消息数据添加到数据集最前面
					for(ChatMsgEntity chatMsg : messages){
						if(chatMsg != null){
							if(dataList.getMapList().put(chatMsg.getFingerPrintOfProtocal(), chatMsg) == null){
								// Each row goes in at index 0, so the DAO order is reversed at the
								// front: rows a, b, c make the list start c, b, a. No observers
								// are notified.
								dataList.add(0, chatMsg, false);
							}
						}
					}

					//调试日志
					AppLogger.info(LOG_TAG, "与uid:"+roster_uid+"本地历史记录读取完成，读取的行数为："+messages.size());
				}
				else
					AppLogger.info(LOG_TAG, "与uid:"+roster_uid+"本地历史记录读取完成，但没有数据记录.");
			}
			catch (Exception e){
				AppLogger.verboseThrowable(LOG_TAG, e);
			}
			finally{
				if(chatMsgDao != null) chatMsgDao.close();
			}

			// Returns the count key from the DAO, not the number of rows that survived fingerprint
			// deduplication.
			return rows;
		}

		return 0;
	}

	/***
	 * 重新加载指定uid的最近消息记录（至少50条）。
	 *
	 * @param uid 聊天对象的uid
	 * @param count 要加载的条数
	 */
	public ArrayListObservable<ChatMsgEntity> loadRecentMessages(Context context, String uid, int count){
		ArrayListObservable<ChatMsgEntity> dataList = conversations.get(uid);
		// The cached list object is reused so anyone holding it sees the reload; both the list and
		// its fingerprint map are cleared, otherwise every reloaded row would be rejected as a
		// duplicate.
		if(dataList != null){
			dataList.clear();
			dataList.getMapList().clear();
		}
		else{
			dataList = new ArrayListObservable<ChatMsgEntity>();
		}

		// 至少读取最新50条消息记录
		if(count > 50){
			// Loads max(count, 50) rows: count 30 falls to the else branch and loads 50, count 80
			// loads 80.
			loadHistoryFromDb(context, dataList, uid, count);
		}
		else {
			loadHistoryFromDb(context, dataList, uid, 50);
		}

		// The list is stored even if the load failed, so the peer has a cached entry afterwards.
		conversations.put(uid, dataList);

		return conversations.get(uid);
	}
	
	/**
	 * 返回已发出但尚未收到应答的消息的HashMap。
	 * 
	 * @return
	 */
	public HashMap<String, ChatMsgEntity> getGhostMessages(){
		return ghostMessages;
	}

	/***
	 * 重新加载指定uid的消息记录。
	 * 
	 * @param uid 聊天对象的uid
	 */
	public HashMap<Integer, ArrayListObservable<ChatMsgEntity>> reloadHistoryWithCount(Context context, String uid, long minDate){
		// 移除缓存数据
		conversations.remove(uid);

		HashMap<Integer, ArrayListObservable<ChatMsgEntity>> result = new HashMap<Integer, ArrayListObservable<ChatMsgEntity>>();

		// 加载历史记录
		ArrayListObservable<ChatMsgEntity> dataList = new ArrayListObservable<ChatMsgEntity>();

		// Unlike loadRecentMessages, this builds a new list object instead of clearing the cached
		// one, so observers of the old list stop seeing changes.
		int rows = loadLocalHistory(context, dataList, uid, minDate);

		// 加入缓存数据
		conversations.put(uid, dataList);

		// One entry keyed by the count loadLocalHistory reported, which is 0 when no user is
		// logged in or nothing was found.
		result.put(rows, conversations.get(uid));
		return result;
	}

	/**
	 * 从本地数据库加载与指定人的最近聊天记录，并添加到数据集最前面。
	 * 
	 * @param messages 存数据的数组
	 * @param roster_uid 聊天对象的uid
	 * @param limit 本次要从数据库中加载的历史条数
	 */
	protected void loadHistoryFromDb(Context context, ArrayListObservable<ChatMsgEntity> messages, String roster_uid, int limit){
		if(messages != null) {
			// 本地登陆用户的UID
			RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
			if(localUser == null)
				return ;

			ChatMsgDao chatMsgDao = null;
			try{
				// 加载该帐号相应的聊天记录
				chatMsgDao = ChatMsgDao.getInstance(context);
				chatMsgDao.open();

				// Passes -1 as the date bound where loadMoreHistory passes a cached message's
				// date.
				ArrayList<ChatMsgEntity> chatEntities = chatMsgDao.listMessages(localUser.getUser_uid(), roster_uid, -1, limit);
				if(chatEntities != null && chatEntities.size() > 0){
					// 把消息数据添加到数据集最前面
					for(ChatMsgEntity chatMsg : chatEntities){
						if(chatMsg != null){
							if(messages.getMapList().put(chatMsg.getFingerPrintOfProtocal(), chatMsg) == null){
								// Inserted at the front without notifying observers;
								// getOrLoadMessages runs this before the list is put in the cache.
								messages.add(0, chatMsg, false);
							}
						}
					}

					//调试日志
					AppLogger.info(LOG_TAG, "与uid:"+roster_uid+"本地历史记录读取完成，读取的行数为："+chatEntities.size());
				}
				else
					AppLogger.info(LOG_TAG, "与uid:"+roster_uid+"本地历史记录读取完成，但没有数据记录.");
			}
			catch (Exception e){AppLogger.verboseThrowable(LOG_TAG, e);}
			finally{if(chatMsgDao != null) chatMsgDao.close();}
		}
	}

	/***
	 * 删除与指定人的聊天数据。
	 * 
	 * @param roster_uid
	 */
	protected void deleteAllMessages(Context context, String roster_uid){
		// 本地登陆用户的UID
		RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
		// Only database rows are removed; the cached list is cleared separately by clearMessages.
		if(localUser == null || roster_uid == null)
			return ;

		ChatMsgDao chatMsgDao = null;
		try{
			chatMsgDao = ChatMsgDao.getInstance(context);
			chatMsgDao.open();
			chatMsgDao.deleteMessages(localUser.getUser_uid(), roster_uid);
		}
		catch (Exception e){AppLogger.verboseThrowable(LOG_TAG, e);}
		finally{if(chatMsgDao != null) chatMsgDao.close();}
	}

	/***
	 * 把自己发出去的消息保存至内存DataList及数据库.
	 *
	 * @param roster_uid
	 * @param entity
	 */
	public void sendMessage(Context context, String roster_uid, ChatMsgEntity entity) {
		// 将此数组对象从HashMap中取出（本方法运行过程中，它有可能在内存中不存在）
		ArrayListObservable<ChatMsgEntity> messages = getOrLoadMessages(context, roster_uid);

		// getOrLoadMessages creates and loads the peer's list when missing and never returns null,
		// so the sent message is always added to a cached list.
		if(messages != null)
			addMessageIfAbsent(messages, entity, true);

		// 放入ghost列表并记录调试log
		if(entity.getFingerPrintOfProtocal() != null) {
			// The pending entry is the same object just cached when its fingerprint was new, so
			// onAckReceived can change its status in place. Messages without a fingerprint are not
			// tracked.
			ghostMessages.put(entity.getFingerPrintOfProtocal(), entity);
			AppLogger.error(LOG_TAG, "【QoS------------A0】fingerPrint="+entity.getFingerPrintOfProtocal()+"已发出，正在放入ghost列表中哦."+ghostMessages.size());
		}
		// 同步数据到数据库
		insertMessageToDb(context, roster_uid, entity);
	}

	/***
	 * 给指定人删除一条消息.
	 * 
	 * @param roster_uid 对谁删除
	 * @param fp 消息指纹
	 */
	public void deleteMessage(Context context, String roster_uid, String fp) {
		// 本地登陆用户的UID
		RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();

		// Memory is changed only when the peer's list is already cached; the database row is
		// deleted regardless, matched by local user and fingerprint alone.
		ArrayListObservable<ChatMsgEntity> messages = conversations.get(roster_uid);
		// 只有当指定人的缓存记录存在==非空才会有这一步的操作
		if(messages != null && messages.size() > 0) {
			for(ChatMsgEntity cme : messages.getDataList()) {
				// The loop stops right after the removal, so iteration never continues over the
				// shortened list.
				if(fp.equals(cme.getFingerPrintOfProtocal())) {
					// 先删除之
					messages.remove(messages.indexOf(cme), true);
					// 再break
					break;
				}
			}
		}
		if(localUser != null){
			ChatMsgDao chatMsgDao = null;
			try{
				chatMsgDao = ChatMsgDao.getInstance(context);
				chatMsgDao.open();
				// The affected row count is only logged.
				AppLogger.debug("gj","MessagesProvider--- groupdeletemsg-----affectedRows---->"+chatMsgDao.deleteMessage(localUser.getUser_uid(), fp));
			}
			catch (Exception e){AppLogger.verboseThrowable(LOG_TAG, e);}
			finally{if(chatMsgDao != null) chatMsgDao.close();}
		}
	}

	/***
	 * 更新消息类型。
	 *
	 * @param peerUID 被更新的消息所属的对方UID
	 * @param fp 要更新的消息指纹
	 * @param msgType 需要设置的新消息类型
	 * @param refreshUI 是否刷新UI
	 */
	public void updateMessageType(Context context, String peerUID, String fp, int msgType, boolean refreshUI) {
		// 校验
		if(TextUtils.isEmpty(fp))
			return;

		// 尝试查找联系人信息（用于备注姓名）
		RosterElementEntity fromContactElement = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(peerUID);

		// 从内存cache中更新
		ArrayListObservable<ChatMsgEntity> messages = conversations.get(peerUID);
		// 只有当指定人的缓存记录存在才有必要更新它
		if(messages != null && messages.size() > 0) {
			// The cached entity is edited in place, then set() stores the same object back at its
			// index with refreshUI so observers can be told.
			for(ChatMsgEntity cme : messages.getDataList()) {
				if(fp.equals(cme.getFingerPrintOfProtocal())) {
					int indexFound = messages.indexOf(cme);
					// 更新type内容
					cme.setMsgType(msgType);

					// 有备注名时使用备注名
					if(fromContactElement != null && !TextUtils.isEmpty(fromContactElement.getRemarkName()))
						cme.setName(fromContactElement.getRemarkName());

					// 用新内容替换，以便通知UI更新
					messages.set(indexFound, cme, refreshUI);
					break;
				}
			}
		}

		// 将要更新的类型数据持久化到数据库
		saveMsgType(context, fp, msgType);

		// 从数据库中重新取出与此人的最新一条消息，撤回类消息时更新其显示文本
		ChatMsgEntity latestMessage = getLastMessage(context, peerUID);
		// The newest database message with this peer is reread because the changed message need
		// not be the newest; only types 20 and 21 rewrite the latest-message text.
		if(latestMessage != null){
			int latestMsgType = latestMessage.getMsgType();
			String newTextContent = null;
			switch(latestMsgType){
				// 消息撤回 - 本人操作
				case 20:
				{
					newTextContent = context.getResources().getString(R.string.wc_chat_message_retract_mine);
					break;
				}
				// 消息撤回 - 来自好友
				case 21:
				{
					String nameText = latestMessage.getName();
					// A remark name set for the friend takes priority over the name stored on the
					// message.
					if(fromContactElement != null && !TextUtils.isEmpty(fromContactElement.getRemarkName()))
						nameText = fromContactElement.getRemarkName();

					newTextContent = String.format(context.getResources().getString(R.string.wc_chat_recall_come_msg), nameText);
					break;
				}
				default:
					// Any other type leaves the latest-message entry untouched.
					return;
			}
			// 重新设置消息内容
			AppConfig.getInstance().getImSession().getAlarmsProvider().updateLatestMessage(context, peerUID, 4, newTextContent, refreshUI, false);
		}
	}

	/***
	 * 清空所有聊天信息(数据集，可选数据库)。
	 * 
	 * @param uid
	 * @param deleteFromDb
	 */
	public void clearMessages(Context context, String uid, boolean deleteFromDb){
		// Only the cached list contents are cleared and its entry stays in the map; database rows
		// go only when deleteFromDb is true.
		ArrayListObservable<ChatMsgEntity> data = conversations.get(uid);
		if(data != null)
			data.clear();

		if(deleteFromDb)
			deleteAllMessages(context, uid);
	}

	/***
	 * 收到应答后，把相应fp的消息从ghost容器中删除掉，并标为已被对方收到.
	 * 
	 * @param fingerPrint
	 */
	public void onAckReceived(String fingerPrint) {
		if(fingerPrint != null) {
			// remove returns null for a fingerprint never tracked or already timed out, so late or
			// repeated acks do nothing.
			ChatMsgEntity sent = ghostMessages.remove(fingerPrint);
			if(sent != null) {
				sent.setSendStatus(ChatMsgEntity.SendStatus.beReceived);
				// Every cached list is notified because the pending map does not record the peer;
				// the status change shows through whichever list holds this same object.
				notifyAllObservers();
				// 调试log
				AppLogger.error(LOG_TAG, "【QoS------------R1】fingerPrint="+fingerPrint+"已收到应答，已从ghost中删除！"+ghostMessages.size());
			}
		}
	}

	/***
	 * 更新数据库中一条消息的内容（如红包被领取后的新状态）。
	 *
	 * @param fp 消息指纹
	 * @param text 新的消息内容
	 */
	public void updateMessageText(Context context, String fp, String text)
	{
		RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
		if(localUser == null)
			return;
		ChatMsgDao chatMsgDao = null;
		try{
			chatMsgDao = ChatMsgDao.getInstance(context);
			chatMsgDao.open();
			chatMsgDao.updateText(localUser.getUser_uid(), fp, text);
		}
		catch (Exception e){AppLogger.verboseThrowable(LOG_TAG, e);}
		finally{if(chatMsgDao != null) chatMsgDao.close();}
	}

	/***
	 * 保存一条消息（如收到的消息）至数据库，与该联系人的消息已在内存中时也加入内存DataList.
	 *
	 * @param roster_uid 聊天对象的uid
	 * @param entity 消息
	 * @param refreshUI 加入内存时是否刷新UI
	 * @return 数据库中是否已存在此条消息（已存在时不再加入内存）
	 */
	public boolean addChatMsgWithNotice(Context context, String roster_uid, ChatMsgEntity entity, boolean refreshUI)
	{
		// insertMessageToDb saves the message even when it already existed; a true result only
		// skips the memory add, so a repeated delivery is not shown twice.
		if(insertMessageToDb(context, roster_uid, entity))
			return true;
		// No load happens here: if the peer's list is not cached, the message is only in the
		// database and appears when the list is next loaded.
		ArrayListObservable<ChatMsgEntity> messages = conversations.get(roster_uid);
		if(messages != null)
			addMessageIfAbsent(messages, entity, refreshUI);
		return false;
	}

	/***
	 * 同addChatMsgWithNotice，并刷新UI.
	 */
	public void addChatMsg(Context context, String roster_uid, ChatMsgEntity entity)
	{
		addChatMsgWithNotice(context, roster_uid, entity, true);
	}

	/***
	 * 保存消息至数据库.
	 *
	 * @param entity 要保存的消息实体
	 * @param roster_uid 要保存到的该联系人的UID
	 * @param refreshUI 未使用
	 * @return 数据库中是否已存在此条消息
	 */
	public boolean saveMessage(Context context, String roster_uid, ChatMsgEntity entity, boolean refreshUI)
	{
		// refreshUI is ignored and no cached list is touched.
		return insertMessageToDb(context, roster_uid, entity);
	}

	/**
	 * 从数据库取出与指定人的最新一条消息。
	 *
	 * @param roster_uid
	 * @return
	 */
	protected ChatMsgEntity getLastMessage(Context context, String roster_uid){
		RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
		// Stays null when no user is logged in or the DAO throws.
		ChatMsgEntity newestMe = null;

		if(localUser != null){
			ChatMsgDao chatMsgDao = null;
			try{
				chatMsgDao = ChatMsgDao.getInstance(context);
				chatMsgDao.open();

				newestMe = chatMsgDao.getLatestMessage(localUser.getUser_uid(), roster_uid);
			}
			catch (Exception e){AppLogger.verboseThrowable(LOG_TAG, e);}
			finally{if(chatMsgDao != null) chatMsgDao.close();}
		}

		return newestMe;
	}

	/**
	 * Drops a pending message whose ack timed out; unlike onAckReceived it neither changes the
	 * send status nor notifies observers.
	 */
	public void onAckTimeout(String fingerPrint)
	{
		if(fingerPrint != null)
		{
			ghostMessages.remove(fingerPrint);

			// 调试log
			AppLogger.error(LOG_TAG, "【QoS------------R2】fingerPrint="+fingerPrint+"未收到应答且超时了，已从ghost中删除！"+ghostMessages.size());
		}
	}

	/**
	 * Sends each cached list an update of type unknow with null data, so observers refresh without
	 * knowing which item changed.
	 */
	public void notifyAllObservers(){
		for(String uid : conversations.keySet()){
			ArrayListObservable<ChatMsgEntity> messages = conversations.get(uid);
			if(messages != null)
				messages.notifyObservers(new ArrayListObservable.UpdateData<>(ArrayListObservable.UpdateType.unknow, null));
		}
	}

	/***
	 * 把自己发出去的消息保存至内存DataList.
	 *
	 * @param roster_uid
	 * @param entity
	 */
	public void addSentMessage(Context context, String roster_uid, ChatMsgEntity entity)
	{
		// 将此数组对象从HashMap中取出（本方法运行过程中，它有可能在内存中不存在）
		ArrayListObservable<ChatMsgEntity> messages = getOrLoadMessages(context, roster_uid);

		// Same as sendMessage up to the pending-ack step, but nothing is written to the database.
		if(messages != null)
			addMessageIfAbsent(messages, entity, true);

		// 放入ghost列表并记录调试log
		if(entity.getFingerPrintOfProtocal() != null)
		{
			ghostMessages.put(entity.getFingerPrintOfProtocal(), entity);
			AppLogger.error(LOG_TAG, "【QoS------------A0】fingerPrint="+entity.getFingerPrintOfProtocal()+"已发出，正在放入ghost列表中哦."+ghostMessages.size());
		}
	}

	/***
	 * 更新数据库中指定消息记录的text字段。
	 *
	 * @param fp 消息指纹
	 * @param text 新的消息内容
	 */
	public void updateMessageField(Context context, String fp, String text)
	{
		// 本地登陆用户的UID
		RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();

		// Makes the same updateText call as updateMessageText, guarded by a null check instead of
		// an early return.
		if(localUser != null)
		{
			ChatMsgDao chatMsgDao = null;
			try
			{
				chatMsgDao = ChatMsgDao.getInstance(context);
				chatMsgDao.open();
				chatMsgDao.updateText(localUser.getUser_uid(), fp, text);
			}
			catch (Exception e)
			{
				AppLogger.verboseThrowable(LOG_TAG, e);
			}
			finally
			{
				if(chatMsgDao != null)
					chatMsgDao.close();
			}
		}
	}

	/**
	 * Returns the peer's cached list, creating it and loading 50 database rows on first access;
	 * later calls return the same object without touching the database, and the result is never
	 * null because the entry is stored before the final lookup.
	 */
	public ArrayListObservable<ChatMsgEntity> getOrLoadMessages(Context context, String roster_uid)
	{
		ArrayListObservable<ChatMsgEntity> messages = conversations.get(roster_uid);
		if(messages == null)
		{
			// 加载指定人的聊天记录
			messages = new ArrayListObservable<ChatMsgEntity>();
			// 加载历史记录数据

			loadHistoryFromDb(context, messages, roster_uid,
					50);
			//放入内存
			conversations.put(roster_uid, messages);
		}

		return conversations.get(roster_uid);
	}

	/***
	 * 把消息内容插入至数据库。
	 *
	 * @param roster_uid 要保存到的该联系人的UID
	 * @param entity 要保存的消息实体
	 * @return 插入前数据库中是否已存在此条消息
	 */
	protected boolean insertMessageToDb(Context context, String roster_uid, ChatMsgEntity entity)
	{
		// 本地登陆用户的UID
		RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
		// With no logged-in user nothing is saved and false is returned, so addChatMsgWithNotice
		// still adds the message to memory.
		if(localUser == null)
			return false;

		// 先查找相应的聊天内容记录是否已经在数据库里存在了
		boolean existed = false;

		ChatMsgDao chatMsgDao = null;
		try
		{
			chatMsgDao = ChatMsgDao.getInstance(context);
			chatMsgDao.open();

			// Existence is checked before saving, so the result reports whether the row was there
			// beforehand; saveMessage runs in both cases.
			if(chatMsgDao.findByFingerPrint(localUser.getUser_uid(), entity.getFingerPrintOfProtocal()) != null)
				existed = true;

			chatMsgDao.saveMessage(localUser.getUser_uid(), roster_uid, entity);
		}
		catch (Exception e)
		{
			AppLogger.verboseThrowable(LOG_TAG, e);
		}
		finally
		{
			if(chatMsgDao != null)
				chatMsgDao.close();
		}
		// An exception before the lookup leaves existed false, so callers treat the message as
		// new.
		return existed;
	}

	/***
	 * 加载更多的消息记录（早于当前数据集中第一条消息的50条）。
	 *
	 * @param roster_uid 加载联系人的user_uid（别名为uid）
	 * @return 加载的数据条数
	 */
	public int loadMoreHistory(Context context, String roster_uid){
		ArrayListObservable<ChatMsgEntity> dataList = conversations.get(roster_uid);
		int length = 0;

		if(dataList != null){
			// 本地登陆用户的UID
			RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
			if(localUser == null) return 0;

			ChatMsgDao chatMsgDao = null;
			try{
				// 加载该帐号相应的聊天记录
				chatMsgDao = ChatMsgDao.getInstance(context);
				chatMsgDao.open();

				// The date of element 0, the front where loaders insert, bounds the query for up
				// to 50 more rows.
				ArrayList<ChatMsgEntity> messages = chatMsgDao.listMessages(localUser.getUser_uid(), roster_uid, dataList.get(0).getDate(), 50);
				// length is the DAO row count, so fingerprints already cached still count towards
				// the returned number.
				length = messages.size();
				if(messages != null && messages.size() > 0){
					// 把消息数据添加到数据集最前面
					for(ChatMsgEntity chatMsg : messages){
						if(chatMsg != null){
							if(dataList.getMapList().put(chatMsg.getFingerPrintOfProtocal(), chatMsg) == null){
								// Unlike the other loaders, each insertion notifies observers with
								// type unknow, so a visible list updates as rows arrive.
								dataList.add(0, chatMsg, true, ArrayListObservable.UpdateType.unknow);
							}
						}
					}
					//调试日志
					AppLogger.info(LOG_TAG, "与uid:"+roster_uid+"本地历史记录读取完成，读取的行数为："+messages.size());
				}
				else
					AppLogger.info(LOG_TAG, "与uid:"+roster_uid+"本地历史记录读取完成，但没有数据记录.");
			}
			catch (Exception e)
			{
				AppLogger.verboseThrowable(LOG_TAG, e);
			}
			finally
			{
				if(chatMsgDao != null)
					chatMsgDao.close();
			}
		}

		return length;
	}

}
