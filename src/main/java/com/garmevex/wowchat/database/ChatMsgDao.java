/*
 * Persists chat messages in chat_msg. Each row belongs to one account uid in _acount_uid and is
 * identified by its protocol fingerprint, which the schema makes unique. insertChatMsgEntity and
 * saveMessage write rows; the update and delete methods address one message by account plus
 * fingerprint through buildWhere, or a whole conversation by account plus _uid. Every reader goes
 * through queryChatMsgEntity, which always restricts rows to one account and returns the columns
 * in a fixed order that the four readers index by position. A message's msg type is stored in the
 * is_come_msg column and parsed back from it.
 */
package com.garmevex.wowchat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.selsatec.epc.common.util.CommonUtils;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatMsgDao extends BaseDao {
	/**
	 * Lazily created shared instance that keeps the first context passed to getInstance.
	 */
	private static ChatMsgDao instance = null;
	
	private ChatMsgDao(Context context) {
		super(context);
	}

	public static ChatMsgDao getInstance(Context context) {
		if (instance == null) {
			instance = new ChatMsgDao(context);
		}
		return instance;
	}

	// 转义单引号，避免拼接SQL时被注入
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Selects a single message: the same fingerprint under a different account does not match.
	 */
	private String buildWhere(String accountUid,String fingerPrintOfProtocal){
		return   "_acount_uid"+"='"
				+ escapeSql(accountUid)
				+ "' and "
				+ "finger_print_of_protocal"
				+ "='"
				+ escapeSql(fingerPrintOfProtocal)
				+"'";
	}

	/**
	 * 更新消息的发送状态
	 */
	public long updateSendStatus(String imUid, ChatMsgEntity entity) {
		ContentValues cv = new ContentValues();

		cv.put("_send_status", entity.getSendStatus());

		// Only _send_status changes; every other column of the message is left as stored.
		return super.update(getTableName(), cv, buildWhere(imUid,entity.getFingerPrintOfProtocal()));
	}

	/**
	 * 更新消息的is_come_msg标识位
	 */
	public long updateComeFlag(String uid, String fingerPrintOfProtocal, int isComeMsg) {
		ContentValues cv = new ContentValues();

		// Readers parse is_come_msg back into msgType, so this value is what they later report as
		// the message type.
		cv.put("is_come_msg", isComeMsg);

		return super.update(getTableName(), cv, buildWhere(uid,fingerPrintOfProtocal));
	}

	public long insertChatMsgEntity(String senderUid,String chaterUid,
									 String senderId, String name, long date,
                                     int sendStatus, String text,
									 String isComeMsg,String fingerPrintOfProtocal,String senderUserType) {
		ContentValues cv = new ContentValues();
		cv.put("_acount_uid", senderUid);
		cv.put("_uid", chaterUid);
		cv.put("senderId", senderId);
		cv.put("name", name);
		cv.put("date", date);
		cv.put("_send_status", sendStatus);
		cv.put("text", text);
		// saveMessage passes msgType + "" here, e.g. type 0 is stored as "0".
		cv.put("is_come_msg", isComeMsg);
		cv.put("finger_print_of_protocal", fingerPrintOfProtocal);
		cv.put("senderUserType", senderUserType);
		// finger_print_of_protocal is NOT NULL UNIQUE, so one row per fingerprint can exist, and a
		// null fingerprint cannot be stored.
		return super.replace(getTableName(), null, cv);
	}

	/**
	 * Readers map the columns by position: 0 name, 1 _uid, 2 senderId, 3 date, 4 text, 5
	 * _send_status, 6 fingerprint, 7 is_come_msg, 8 senderUserType. The selection is appended
	 * after the account filter, so it may end with order by and limit.
	 */
	private Cursor queryChatMsgEntity(String uid,String selection) {
		return super.query(new String[] { "name", "_uid", "senderId",
				"date", "text", "_send_status",
				"finger_print_of_protocal", "is_come_msg","senderUserType"

		},"_acount_uid"+"='"+escapeSql(uid)+"'"+(selection==null?"":" and "+selection));
	}

	@Override
	public String getTableName() {
		return "chat_msg";
	}

	@Override
	public void open() {
		super.open();
		SQLiteDatabase sqdb = dbManager.getDatabase(true);
		// Runs CREATE TABLE IF NOT EXISTS, which is a no-op once the table exists.
		sqdb.execSQL(createTableSql(""));
	}

	public String createTableSql(String authorUid) {
		String create = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ( "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_acount_uid TEXT  ,"	// 用以标识哪个帐号的数据
				+ "_uid TEXT ," 			// 聊天好友id
				+ "senderId TEXT ,"			// 发送者id
				+ "name TEXT," 				// 发送者昵称
				+ "date INTEGER," 			// 消息的发送或接收时间
				+ "is_come_msg TEXT,"
				+ "finger_print_of_protocal TEXT NOT NULL UNIQUE,"
				+ "_send_status INTEGER," 	// 消息的发送状态
				+ "senderUserType TEXT,"	// 发送者用户类型
				+ "text TEXT,"
				+ "_update_time TIMESTAMP default (datetime('now', 'localtime'))"
				+ ")";
		return create;
	}

	public long deleteMessages(String uid,String chaId) {
		// Removes the whole conversation with chaId for this account.
		return super.delete(getTableName(), "_acount_uid"+"='"+escapeSql(uid)+"' and "+"_uid"+"='"+escapeSql(chaId)+"'");
	}

	public long deleteMessage(String uid, String fingerPrintOfProtocal){
		return super.delete(getTableName(), buildWhere(uid,fingerPrintOfProtocal));
	}

	/**
	 * 更新消息的text字段
	 */
	public long updateText(String uid, String fingerPrintOfProtocal, String text) {
		ContentValues cv = new ContentValues();
		cv.put("text", text);
		return super.update(getTableName(), cv, buildWhere(uid,fingerPrintOfProtocal));
	}


	/**
	 * 一个常用方法封装：
	 * @see {@link ChatMsgDao#insertChatMsgEntity(String, String, String, String, long, int, String, String, String, String)}
	 * */
	public long saveMessage(String uid, String chaId, ChatMsgEntity historyMessage){
		if(historyMessage != null){
			// Only null or String text is stored; any other text object is logged and -1 is
			// returned without writing.
			if(historyMessage.getText() == null
					|| (historyMessage.getText() instanceof String))
				return insertChatMsgEntity(uid, chaId
						, historyMessage.getSenderId()
						, historyMessage.getName(), historyMessage.getDate(), historyMessage
								.getSendStatus(), historyMessage.getText(), historyMessage.getMsgType() + "", historyMessage.getFingerPrintOfProtocal(),historyMessage.getSenderUserType());
			else{
				AppLogger.error(ChatMsgDao.class.getSimpleName(), "未知的text类型："+historyMessage.getText());
				return -1;
			}
		}
		else{
			return -1;
		}
	}

	/**
	 * 分页获取与chaUid的聊天记录（按时间倒序）
	 * 
	 * @param start 大于0时只取该时间之前的消息
	 * @param limit 最多返回的条数
	 */
	public ArrayList<ChatMsgEntity> listMessages(String selfUid,String chaUid,long start,int limit) {
		ArrayList<ChatMsgEntity> messages = new ArrayList<ChatMsgEntity>();

		String selection;
		// For example, start=1700 and limit=20 return the 20 newest messages dated before 1700; a
		// start of 0 or less pages from the newest message.
		if(start > 0)
			selection = "_uid='" + escapeSql(chaUid) + "' and date<"+start+" order by date desc limit 0,"+limit;
		else
			selection = "_uid='" + escapeSql(chaUid) + "'  order by date desc limit 0," + limit;
		
		Cursor cursor = queryChatMsgEntity(selfUid,selection);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ChatMsgEntity historyMessage = new ChatMsgEntity();
			historyMessage
					.setName(cursor.getString(0));
			historyMessage
					.setChaterId(cursor.getString(1));
			historyMessage.setSenderId(cursor
					.getString(2));
			historyMessage.setDate(cursor.getLong(3));
			historyMessage.setText(cursor.getString(4));
			int sendStatus = cursor.getInt(5);
			historyMessage
					.setSendStatus(sendStatus == 0 ? 2 : sendStatus);
			historyMessage.setFingerPrintOfProtocal(cursor.getString(6));
			historyMessage.setMsgType(CommonUtils.getIntValue(cursor
					.getString(7), -1));

			historyMessage
					.setSenderUserType(cursor.getString(8));

			// Secondary send status and download status are reset to 0 on every loaded message.
			historyMessage.setSendStatusSecondary(0);
			historyMessage.getDownloadStatus()
					.setStatus(0);
			messages.add(historyMessage);
			cursor.moveToNext();
		}
		cursor.close();
		return messages;
	}

	/**
	 * 获取时间ms附近的消息。
	 * <br>返回的Map只有一项：
	 * <ol>
	 *     <li>Integer是时间等于ms的消息自列表末尾倒数的下标</li>
	 *     <li>列表是按时间倒序的聊天记录</li>
	 * </ol>
	 * @param selfUid
	 * @param chaUid
	 * @param ms 当前消息的时间
	 */
	public HashMap<Integer, ArrayList<ChatMsgEntity>> listMessagesAround(String selfUid,String chaUid
			, long ms) {
		ArrayList<ChatMsgEntity> messages = new ArrayList<ChatMsgEntity>();
		HashMap<Integer, ArrayList<ChatMsgEntity>> rs = new HashMap<Integer, ArrayList<ChatMsgEntity>>();
		
		Cursor cursor = null;
		// Counts this conversation's messages dated at or after ms; selfUid is bound to the ?
		// placeholder.
		String countSql = "select COUNT(*) from chat_msg where "
				+ "_acount_uid=? and "
				+ "_uid" + "='" + escapeSql(chaUid) + "' and date>=" + ms;
		
		SQLiteStatement countStmt = dbManager.getDatabase(false).compileStatement(countSql);
		long count;
		try {
			countStmt.bindString(1, selfUid);
			count = countStmt.simpleQueryForLong();
		} finally {
			countStmt.close();
		}
		String selection;
				
		// When at most 50 messages are at or after ms, the newest 50 cover all of them plus older
		// context. Otherwise every message from ms onward is loaded, newest first, with no limit.
		if (count <= 50) {
			selection = "_uid" + "='" + escapeSql(chaUid)
					+ "'  order by date desc limit 0,50";
		} else {
			selection = "_uid" + "='" + escapeSql(chaUid)
					+ "' and date>=" + ms + "  order by date desc";
		}

		cursor = queryChatMsgEntity(selfUid,selection);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ChatMsgEntity historyMessage = new ChatMsgEntity();
			historyMessage
					.setName(cursor.getString(0)); // 发送者nickname
			historyMessage
					.setChaterId(cursor.getString(1));
			historyMessage.setSenderId(cursor
					.getString(2));
			historyMessage.setDate(cursor.getLong(3));
			historyMessage.setText(cursor.getString(4));
			historyMessage.setSendStatus(cursor.getInt(5));
			historyMessage.setFingerPrintOfProtocal(cursor.getString(6));
			historyMessage.setMsgType(CommonUtils.getIntValue(cursor
					.getString(7), -1));
			
			historyMessage
					.setSenderUserType(cursor.getString(8));
			
			historyMessage.setSendStatusSecondary(0);
			historyMessage.getDownloadStatus()
					.setStatus(0);
			messages.add(historyMessage);
			cursor.moveToNext();
		}
		
		// 计算时间等于ms的消息的下标
		int position = 0;
		int p = 0; // 下标
		for(ChatMsgEntity chm : messages){
			if(chm.getDate() == ms){
				position = messages.size() - p - 1;	
			}
			p++;
		}

		cursor.close();
		
		// The map always holds exactly one entry: position mapped to the list.
		rs.put(position, messages);
		return rs;
	}

	public ChatMsgEntity findByFingerPrint(String uid, String fp) {
		ChatMsgEntity historyMessage = null;
		Cursor cursor = queryChatMsgEntity(uid,"finger_print_of_protocal"+"='"
				+ escapeSql(fp)  + "' limit 0,1");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			historyMessage = new ChatMsgEntity();
			historyMessage
					.setName(cursor.getString(0));
			historyMessage
					.setChaterId(cursor.getString(1));
			historyMessage.setSenderId(cursor
					.getString(2));
			historyMessage.setDate(cursor.getLong(3));
			historyMessage.setText(cursor.getString(4));
			historyMessage.setSendStatus(cursor.getInt(5));
			historyMessage.setFingerPrintOfProtocal(cursor.getString(6));
			historyMessage.setMsgType(CommonUtils.getIntValue(cursor
					.getString(7), -1));
			
			historyMessage
					.setSenderUserType(cursor.getString(8));

			historyMessage.setSendStatusSecondary(0);
			historyMessage.getDownloadStatus()
					.setStatus(0);
			cursor.moveToNext();
		}
		cursor.close();
		return historyMessage;
	}

	/**
	 * 找出uid和chaUid对话中最新的一条聊天记录
	 * @param uid 我自己的uid
	 * @param chaUid 好友uid
	 */
	public ChatMsgEntity getLatestMessage(String uid, String chaUid) {
		ChatMsgEntity historyMessage = null;

		Cursor cursor = queryChatMsgEntity(uid,
				"_uid" + "='" + escapeSql(chaUid) + "'  order by date desc limit 0,1");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			historyMessage = new ChatMsgEntity();
			historyMessage
					.setName(cursor.getString(0));
			historyMessage
					.setChaterId(cursor.getString(1));
			historyMessage.setSenderId(cursor
					.getString(2));
			historyMessage.setDate(cursor.getLong(3));
			historyMessage.setText(cursor.getString(4));
			historyMessage.setSendStatus(cursor.getInt(5));
			historyMessage.setFingerPrintOfProtocal(cursor.getString(6));
			historyMessage.setMsgType(CommonUtils.getIntValue(cursor
					.getString(7), -1));

			historyMessage
					.setSenderUserType(cursor.getString(8));

			historyMessage.setSendStatusSecondary(0);
			historyMessage.getDownloadStatus()
					.setStatus(0);
			cursor.moveToNext();
		}
		cursor.close();
		return historyMessage;
	}

}
