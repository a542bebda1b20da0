/*
 * Keeps one summary row per conversation in alarms_history, the data behind the conversation list:
 * title, content, time, flag, at_me_count, draft, pin state and a JSON extra object whose Java
 * type depends on the message type. Writes go through insertAlarm and updateAlarm or the narrower
 * updateDraft and updateContent, all addressing rows by message_type plus chaId through
 * buildWhere. getMessage and listAlarms rebuild AlarmMessageDto objects by reading columns by
 * position. open() creates the table when it is absent, so it has to run before the first query on
 * a fresh database. listAlarms sorts on _update_time, so any write that refreshes that column
 * moves its conversation to the end of the ascending list.
 */
package com.garmevex.wowchat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selsatec.epc.common.util.CommonUtils;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider.AlarmMessageDto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * alarms_history表的dao：按message_type和chaId保存会话列表中每个会话的最新消息摘要。
 * */
public class AlarmsHistoryDao extends  BaseDao {
	private static final String TAG = "a";
	/**
	 * Lazily created shared instance; the context of the first getInstance call is kept, and
	 * contexts passed later are ignored.
	 */
	private static AlarmsHistoryDao instance = null;

	private AlarmsHistoryDao(Context context) {
		super(context);
	}

	public static AlarmsHistoryDao getInstance(Context context) {
		if (instance == null) {
			instance = new AlarmsHistoryDao(context);
		}
		return instance;
	}

	// 转义单引号，避免拼接SQL时被注入
	private static String escapeSql(String value) {
		// Doubling each quote keeps it inside the SQL literal, e.g. O'Neil becomes O''Neil. Null
		// stays null, and string concatenation then yields the literal 'null' in the clause.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Always matches message_type and adds chaId only when it is non-null. For example, ("9",
	 * "g1") gives message_type='9' and chaId='g1', while a null chaId matches every row of that
	 * type.
	 */
	private String buildWhere(String message_type, String chaId, String selfuid_,String originUid_) {
		String where = "message_type='" + escapeSql(message_type) + "'";
		if (chaId != null)
			where = where + " and " + "chaId" + "='" + escapeSql(chaId) +"'";
		return where;
	}

	private long updateAlarm(
			String title, String msgContent, long time, String flag_num, String extra_obj_json,
			boolean is_always_top,
			String message_type, String chaId, String selfuid_,String originUid_, int at_me_count, String draft,boolean update_update_time) {
		// Overwrites every summary column of the matched row and returns the result of
		// BaseDao.update.
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("msg_content", msgContent);
		cv.put("time", time);
		cv.put("flag_num", flag_num);
		cv.put("extra_obj_json", extra_obj_json);
		//布尔值在表字段中是用字符串存储的
		cv.put("is_always_top", is_always_top?"1":null);
		if(update_update_time) // listAlarms()按_update_time排序，仅在需要时才更新此字段
			cv.put("_update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		cv.put("at_me_count", at_me_count);
		cv.put("draft", draft);
		return super.update("alarms_history", cv, buildWhere(message_type, chaId,selfuid_,originUid_));
	}

	private long insertAlarm(String chaId, String selfUserid_, String originUserid_,String message_type,
							 String title, String msgContent, long time, String flag_num, String extra_obj_json,int at_me_count,String draft) {
		// is_always_top is not set, so a newly inserted row starts unpinned, and _update_time
		// comes from the column default.
		ContentValues cv = new ContentValues();
		cv.put("chaId", chaId);
		cv.put("message_type", message_type);
		cv.put("title", title);
		cv.put("msg_content", msgContent);
		cv.put("time", time);
		cv.put("flag_num", flag_num);
		cv.put("extra_obj_json", extra_obj_json);
		cv.put("at_me_count", at_me_count);
		cv.put("draft", draft);
		return super.replace("alarms_history", null, cv);
	}

	/**
	 * The column order here is relied on by position in getMessage and listAlarms (0 = chaId … 9 =
	 * draft), so reordering it means updating both readers. A null selection becomes an empty
	 * string.
	 */
	private Cursor queryAlarms(String selection) {
		return super.query(new String[] { "chaId", "message_type","title", "msg_content", "time", "flag_num", "extra_obj_json", "is_always_top",
				"at_me_count","draft"}, selection==null?"":selection);
	}

	@Override
	public void open() {
		super.open();
		SQLiteDatabase sqdb = dbManager.getDatabase(true);
		// CREATE TABLE IF NOT EXISTS makes this harmless on every open once the table exists.
		sqdb.execSQL(createTableSql(""));
	}

	/**
	 * A non-empty draft also bumps time and _update_time, moving the conversation to the end of
	 * listAlarms. Clearing it with null or "" writes only the draft, so the list order is
	 * unchanged.
	 */
	public long updateDraft(int message_type, String chaId, String draft){
		ContentValues cv = new ContentValues();
		if(!TextUtils.isEmpty(draft)){
			cv.put("time", System.currentTimeMillis());
			cv.put("_update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
		cv.put("draft", draft);
		return super.update("alarms_history", cv, buildWhere(message_type+"", chaId,null,null));
	}

	public long updateContent(int messageType, String chaId, String msgContent, int atMeCount){
		ContentValues cv = new ContentValues();
		// An empty msgContent keeps the stored content, while _update_time and at_me_count are
		// still rewritten below.
		if(!TextUtils.isEmpty(msgContent)){
			cv.put("msg_content", msgContent);
		}
		cv.put("_update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		cv.put("at_me_count", atMeCount);
		return super.update("alarms_history", cv, buildWhere(messageType+"", chaId, null,null));
	}

	/**
	 * A null dto returns -1 without touching the database. update_time decides whether this write
	 * reorders the conversation list.
	 */
	public long updateMessage(String chaId,AlarmMessageDto amd,boolean update_time){
		if(amd != null)
			return updateAlarm(amd.getTitle(), amd.getMsgContent(), amd.getDate(), amd.getFlagNum(),DensityUtils.toJson(amd.getExtraObj()),amd.isAlwaysTop(),
					amd.getMessageType()+"", chaId, null,null, amd.getAtMeCount(), amd.getDraft(), update_time);
		else
			return -1;
	}

	public AlarmMessageDto getMessage(int messageType
			, String chaId){
		// chaId is UNIQUE in the schema, so at most one row can match.
		Cursor cursor = queryAlarms(buildWhere(messageType+"", chaId,null,null));
		cursor.moveToFirst();
		// A new DTO is always returned; when no row matches, it carries only the values of a
		// freshly constructed AlarmMessageDto.
		AlarmMessageDto rs = new AlarmMessageDto();
		while (!cursor.isAfterLast()) {
			rs.setChaterId(cursor.getString(0));
			// message_type is stored as text (an int such as 9 becomes "9") and is parsed back
			// with 0 as the fallback.
			rs.setMessageType(CommonUtils.getIntValue(cursor.getString(1), 0));
			rs.setTitle(cursor.getString(2));
			rs.setMsgContent(cursor.getString(3));
			rs.setDate(cursor.getLong(4));
			rs.setFlagNum(cursor.getString(5));
			String extraObjJsonStr = cursor.getString(6);
			if (extraObjJsonStr != null) {
				// The JSON extra is parsed according to type: 4 receive, 8 temp chat and 9 group
				// chat, the same codes the delete helpers below use. Any other type is logged and
				// its extra is left unset.
				if(rs.getMessageType() == 4)
					rs.setExtraObj_for_reviceMessage(extraObjJsonStr);
				else if(rs.getMessageType() == 8)
					rs.setExtraObj_for_tempChatMessage(extraObjJsonStr);
				else if(rs.getMessageType() == 9)
					rs.setExtraObj_for_groupChatMessage(extraObjJsonStr);
				else
					AppLogger.error(TAG,"【重要】未知的AlarmMessageDto的messageType="+rs.getMessageType()+"(从本地DB中取出的)，请处理之！");
			}
			rs.setAlwaysTop("1".equals(cursor.getString(7)));
			rs.setAtMeCount(cursor.getInt(8));
			rs.setDraft(cursor.getString(9));
			cursor.moveToNext();
		}
		cursor.close();
		return rs;
	}
	
	/**
	 * 一个常用方法封装：
	 * @see #insertMessage(String, AlarmMessageDto)
	 * */
	public long saveMessage(String themeId,AlarmMessageDto amd){
		// Same as insertMessage; themeId is used as chaId.
		return insertMessage(themeId, amd);
	}

	/**
	 * A null dto returns -1. Because chaId is UNIQUE, one row per chaId can exist whatever its
	 * message_type.
	 */
	public long insertMessage(String chaId,AlarmMessageDto amd){
		if(amd != null)
			return insertAlarm(chaId, null, null, amd.getMessageType()+"", amd.getTitle(), amd.getMsgContent(),
					amd.getDate(), amd.getFlagNum(), DensityUtils.toJson(amd.getExtraObj()), amd.getAtMeCount(), amd.getDraft());
		else
			return -1;
	}

	public long deleteMessage(String message_type, String chaId) {
		// Both message_type and chaId must match, so a chaId stored under another type is not
		// deleted.
		return super.delete("alarms_history", "message_type='" + escapeSql(message_type) + "' and chaId='" + escapeSql(chaId) + "'");
	}
	
	@Override
	public String getTableName() {
		return "alarms_history";
	}

	public String createTableSql(String donot_use_this_param_) {
		// _update_time defaults to local time when a row is written without it, as insertAlarm
		// does.
		String create = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "chaId TEXT NOT NULL UNIQUE,"
				+ "message_type TEXT,"// 此字段就是消息过来时的messageType数据
				+ "title TEXT,"
				+ "msg_content TEXT,"
				+ "time INTEGER,"
				+ "flag_num TEXT,"
				+ "extra_obj_json TEXT," // 对应消息类型的扩展对象JSON
				+ "is_always_top TEXT,"
				+ "_update_time TIMESTAMP default (datetime('now', 'localtime')),"
				+ "at_me_count INTEGER,"
				+ "draft TEXT"
				+ ")";
		return create;
	}

	/**
	 * The three scopes split rows by whether is_always_top is null; IncludeAll is the union of the
	 * other two.
	 */
	public enum RecordScope{
		/**
		 * 仅应包含"始终置顶"的聊天记录
		 * */
		OnlyAlwaysTopRecords,
		/**
		 * 仅应包含“非始终置顶”的聊天记录
		 * */
		OnlyNotAlwaysTopRecords,
		/**
		 * 应包含“所有”聊天记录
		 * */
		IncludeAll
	}
	
	/**
	 * 获取会话列表中的历史消息，按_update_time升序排列
	 * 
	 * @param ras 本参数决定返回哪部分聊天记录
	 */
	public ArrayList<AlarmMessageDto> listAlarms(RecordScope ras) {
		ArrayList<AlarmMessageDto> alarms = new ArrayList<AlarmMessageDto>();

		String selection = "";
		// The order by clause travels inside the selection string that is passed to queryAlarms.
		switch (ras){
			case OnlyAlwaysTopRecords:
				selection = " is_always_top is not null order by _update_time asc";
				break;
			case OnlyNotAlwaysTopRecords:
				selection = " is_always_top is null order by _update_time asc";
				break;
			case IncludeAll:
				selection = " 1=1 order by _update_time asc";
				break;
			default:
				selection = "";
				break;
		}
		
		Cursor cursor = queryAlarms(selection);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Each row is parsed inside its own try, so one failing row is logged and skipped
			// while the others are still returned.
			try {
				AlarmMessageDto am = new AlarmMessageDto();
				am.setChaterId(cursor.getString(0));
				am.setMessageType(CommonUtils.getIntValue(cursor.getString(1), 0));
				am.setTitle(cursor.getString(2));
				am.setMsgContent(cursor.getString(3));
				am.setDate(cursor.getLong(4));
				am.setFlagNum(cursor.getString(5));

				//json->"实体对象化"
				String extraObjJsonStr = cursor.getString(6);
				if (extraObjJsonStr != null) {
					if(am.getMessageType() == 4)
						am.setExtraObj_for_reviceMessage(extraObjJsonStr);
					else if(am.getMessageType() == 8)
						am.setExtraObj_for_tempChatMessage(extraObjJsonStr);
					else if(am.getMessageType() == 9)
						am.setExtraObj_for_groupChatMessage(extraObjJsonStr);
					else
						AppLogger.error(TAG,"【重要】未知的AlarmMessageDto的messageType="+am.getMessageType()+"(从本地DB中取出的)，请处理之！");
				}

				am.setAlwaysTop("1".equals(cursor.getString(7)));

				am.setAtMeCount(cursor.getInt(8));
				am.setDraft(cursor.getString(9));
				
				alarms.add(am);
				AppLogger.info(TAG, am.toString());
			} catch (Exception e) {
				AppLogger.debugWithThrowable(TAG, e.getMessage(), e);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return alarms;
	}

	/**
	 * 删除接收消息历史
	 */
	public long deleteReceiveMessage(String themeId) {
		// Code 4 is the receive type that getMessage and listAlarms parse with
		// setExtraObj_for_reviceMessage.
		return deleteMessage("4", themeId);
	}

	/**
	 * 删除群聊历史
	 */
	public long deleteGroupMessage(String themeId) {
		// Code 9 matches the group chat parsing branch.
		return deleteMessage("9", themeId);
	}

	/**
	 * 删除临时对话聊天历史
	 */
	public long deleteTempMessage(String themeId) {
		// Code 8 matches the temp chat parsing branch.
		return deleteMessage("8", themeId);
	}
}
