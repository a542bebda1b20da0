/*
 * Stores and reads chat messages in an SQLite table named "chatmsg_group" plus a suffix given to
 * the constructor, so each suffix gets its own table. open() creates the table if it is absent.
 * The other methods build their where clauses by joining single-quote-escaped values, and they
 * append any ordering and limit to the same condition string. Every read goes through
 * queryByWhere, whose fixed column list is decoded position by position into ChatMsgEntity objects
 * by cursorToEntity. Updates and single-row deletes find a row by its protocol fingerprint, which
 * the schema makes unique and non-null; bulk deletes and list reads filter by group id.
 */
package com.garmevex.wowchat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selsatec.epc.common.util.CommonUtils;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 聊天记录表的DAO
 */
public class ChatMsgDao2 extends BaseDao {
    /**
     * Public and mutable; the constructor appends the suffix once, and every query, update, delete
     * and the CREATE statement read it back through getTableName().
     */
    public String tableName = "chatmsg_group";

    public ChatMsgDao2(Context context, String tabNameFlag) {
        super(context);
        // Example: a suffix of "_a" gives the table chatmsg_group_a, and an empty suffix leaves
        // the base name.
        tableName += tabNameFlag;
    }

    @Override
    public void open() {
        super.open();
        // Runs on every open; IF NOT EXISTS leaves an existing table and its rows as they are on
        // repeated calls.
        dbManager.getDatabase(true).execSQL(createTableSql());
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    // 转义单引号，防止拼接进SQL的值破坏语句
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside its SQL literal, so it's becomes it''s. A
        // null argument becomes the text null through String.valueOf, so a null id matches only
        // rows that hold that text.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 将数据库cursor转换成{@link ChatMsgEntity}对像的代码抽取于此
     *
     * @param cursor 当前行的游标
     * @return 转换后的消息对象
     */
    private ChatMsgEntity cursorToEntity(Cursor cursor) {
        // Reads columns by position, so the order must match the array in queryByWhere: group id,
        // name, date, text, send status, fingerprint, is_come_msg, _uid, senderUserType.
        ChatMsgEntity ce = new ChatMsgEntity();
        int col = 0;

        ce.setChaterId(cursor.getString(col++));
        ce.setName(cursor.getString(col++));// xxx在群聊里说的
        ce.setDate(cursor.getLong(col++));// 消息时间
        ce.setText(cursor.getString(col++));// 内容
        ce.setSendStatus((cursor.getInt(col) != 0)?cursor.getInt(col):2);// 消息发送状态，为0时按2处理
        // Advanced on its own line because the status column is read twice in the expression
        // above.
        col++;
        ce.setFingerPrintOfProtocal(cursor.getString(col++));
        // is_come_msg is stored as text (insertMessage writes String.valueOf of the type), so it
        // is parsed back here with -1 passed as the fallback.
        ce.setMsgType(CommonUtils.getIntValue(cursor.getString(col++), -1));
        String senderId = cursor.getString(col++);
        // The _uid column holds the value insertRow takes from senderId, and it feeds both
        // setters.
        ce.setUidForBBSCome(senderId);
        ce.setSenderId(senderId);
        ce.setSenderUserType(cursor.getString(col++));
        // Secondary send status and download status have no columns in this table, so every loaded
        // entity starts them at 0.
        ce.setSendStatusSecondary(0);
        ce.getDownloadStatus().setStatus(0);
        return ce;
    }


    /**
     * query based on condition
     * 
     * @param conditions
     *            the condition, null is treated as empty
     * @return the cursor
     */
    private Cursor queryByWhere(String conditions) {

        String condition = conditions;
        if (condition == null) {
            condition = "";
        }

        // The position of each name here is the index cursorToEntity reads, so adding or moving a
        // column means changing both together.
        return super.query(new String[] {
                "_gid", "name",
                "date", "text",
                "_send_status", "finger_print_of_protocal", "is_come_msg", "_uid", "senderUserType"
        }, condition);
    }

    /**
     * @param _GID 未使用
     * @param finger_print_of_protocal 消息指纹
     * @return 按消息指纹定位记录的条件
     */
    private String fingerPrintWhere(String _GID,String finger_print_of_protocal) {
        // Matches on the fingerprint alone; because the column is UNIQUE, an update built on this
        // condition touches at most one row.
        return "finger_print_of_protocal='" + escapeSql(finger_print_of_protocal) + "'";
    }

    /**
     * 只更新文本这一个独立的字段。
     * 
     * @param _gid
     * @param fingerPrint 消息指纹
     * @param text
     * @return the result
     */
    public long updateText(String _gid, String fingerPrint, String text) {
        ContentValues cv = new ContentValues();
        cv.put("text", text);

        String tab = getTableName();
        String where = fingerPrintWhere(_gid, fingerPrint);

        // When no row carries the fingerprint, the SQL update changes nothing.
        return super.update(tab, cv, where);
    }

    /**
     * 更新消息发送状态。
     * 
     * @param _gid
     * @param entity  用于修改消息发送状态值的entity
     * @return the result
     */
    public long updateSendStatus(String _gid, ChatMsgEntity entity) {

        ContentValues cv = new ContentValues();
        // Only the status column is written; the entity's fingerprint picks the row, so it must be
        // the fingerprint the message was stored with.
        cv.put("_send_status", entity.getSendStatus());


        String tab = getTableName();
        String where = fingerPrintWhere(_gid, entity.getFingerPrintOfProtocal());

        return super.update(tab, cv, where);
    }


    /**
     * 更新消息来源标识。
     *
     * @param _gid
     * @param fingerPrint 消息指纹
     * @param _isComeMsg 消息来源标识
     * @return the result
     */
    public long updateMsgType(String _gid, String fingerPrint, int _isComeMsg) {
        ContentValues cv = new ContentValues();
        // Writes into is_come_msg, the same column cursorToEntity parses as the message type.
        cv.put("is_come_msg", _isComeMsg);


        String tab = getTableName();
        String where = fingerPrintWhere(_gid, fingerPrint);

        return super.update(tab, cv, where);
    }


    /**
     * 插入一条聊天记录到数据库。请确保这是一条聊天消息，而非“正在输入”等。
     *
     * @param _uid
     * @param _GID     该消息对应的id
     * @param chatMsgEntity 要插入的消息
     * @return the result，text类型未知时返回-1
     */
    public long insertMessage(String _uid, String _GID, ChatMsgEntity chatMsgEntity) {
        // Accepts an entity whose text is null or a String; a null entity goes to the else branch,
        // which logs and returns -1 without touching the database.
        if(chatMsgEntity!=null && (chatMsgEntity.getText()==null || chatMsgEntity.getText() instanceof String))
        {
            // Arguments follow insertRow's parameter order; the message type becomes a string to
            // fit the is_come_msg TEXT column.
            return insertRow(_uid
                    , _GID
                    , chatMsgEntity.getName()
                    , chatMsgEntity.getDate()
                    , chatMsgEntity.getSendStatus()
                    , chatMsgEntity.getText()
                    , String.valueOf(chatMsgEntity.getMsgType())
                    , chatMsgEntity.getFingerPrintOfProtocal()
                    , chatMsgEntity.getSenderId()
                    , chatMsgEntity.getSenderUserType()
            );
        }
        else{
            AppLogger.error(ChatMsgDao2.class.getSimpleName(), "未知的text类型："
                    + (chatMsgEntity == null ? null : chatMsgEntity.getText()));

            return -1;
        }

    }

    /**
     * 以明细形式插入一条聊天记录到数据库。请确保这是一条聊天消息，而非“正在输入”等。
     * 
     * @param _uid
     * @param _gid
     * @param name
     * @param date
     * @param sendStatus
     * @param text
     * @param is_come_msg       消息类型
     * @param finger_print_of_protocal 本条消息指纹
     * @param senderId          消息发送人的uid
     * @param senderUserType    消息发送者的用户身份
     * @return the result
     */
    public long insertRow(String _uid
                    , String _gid
                    , String name
                    , long date
                    , int sendStatus
                    , String text
                    , String is_come_msg
                    , String finger_print_of_protocal
                    , String senderId
                    , String senderUserType
                    ) {
        ContentValues values = new ContentValues();
        values.put("_gid", _gid);
        values.put("name", name);
        values.put("date", date);
        values.put("_send_status", sendStatus);
        values.put("text", text);
        values.put("is_come_msg", is_come_msg);
        // The schema declares this column NOT NULL UNIQUE, so a message without a fingerprint
        // cannot be stored.
        values.put("finger_print_of_protocal", finger_print_of_protocal);
        // The _uid column receives senderId, which cursorToEntity reads back as both the sender id
        // and the BBS uid.
        values.put("_uid", senderId);
        values.put("senderUserType", senderUserType);

        String tab = getTableName();
        // Neither _id nor _update_time is put in the values, so the schema fills them: _id
        // autoincrements and _update_time takes the local time.
        return super.replace(tab, null, values);
    }

    /**
     * 按时间倒序提取一段消息。
     * 
     * @param _uid
     * @param _GID 聊天对象、群id
     * @param timeFlagOfLastSection 大于0时只提取此时间之前的消息
     * @param max 最多提取的条数
     * @return
     */
    public ArrayList<ChatMsgEntity> queryMessages(String _uid, String _GID, long timeFlagOfLastSection, int max) {
        ArrayList<ChatMsgEntity> chatArray = new ArrayList<ChatMsgEntity>();
        String section = "";

        // A positive timestamp pages backwards: only messages strictly older than it are read, so
        // passing the date of the oldest message already shown gives the next older page.
        if (timeFlagOfLastSection > 0) {
            section = "_gid='" + escapeSql(_GID) + "'" + " and " + "date<" + timeFlagOfLastSection
                    + " order by date desc limit 0," + max;
        } else {
            // Zero or a negative timestamp reads the newest max messages of the group.
            section = "_gid='" + escapeSql(_GID) + "' " + " order by date desc limit 0," + max;
        }
        // The order and limit clauses travel inside the condition string, after the filter.
        Cursor cursor = queryByWhere(section);
        // 游标移到首行
        cursor.moveToFirst();
        // 对游标当前索引的数据进行解析并实例化到对象中
        while (!cursor.isAfterLast()) {// 是否到了结果集的尾部
            chatArray.add(cursorToEntity(cursor));
            cursor.moveToNext();
        }
        // 关闭游标
        cursor.close();
        // An empty group gives an empty list, never null.
        return chatArray;
    }

    /**
     * 提取一段间隔的消息，即查询出的消息将在某个时间戳后（含本时间）
     *
     * @param _GID 聊天对象、群id
     * @param timeFlagOfEndSection 时间戳
     * @return 只有一个key的Map：key是参照时间戳（本参数）在返回结果中的倒序索引，value是查询出来的消息段数据
     */
    public HashMap<Integer, ArrayList<ChatMsgEntity>> queryHistoryBefore(String _GID, long timeFlagOfEndSection) {
        ArrayList<ChatMsgEntity> chatArray = new ArrayList<ChatMsgEntity>();
        HashMap<Integer, ArrayList<ChatMsgEntity>> result = new HashMap<Integer, ArrayList<ChatMsgEntity>>();
        int posInArray = 0;
        String section = "";

        //查询某条消息时间后总共有几条即将会被查询出来的记录
        String sql = "select COUNT(*) from "+getTableName()+" where _gid='" + escapeSql(_GID) + "' and date>=" + timeFlagOfEndSection;
        // Counts the rows at or after the timestamp first, because that count decides which of the
        // two queries below runs.
        Cursor countCursor = dbManager.getDatabase(false).rawQuery(sql, null);
        // An empty count result is read as 0.
        long count = countCursor.moveToFirst() ? countCursor.getLong(0) : 0;
        countCursor.close();
        //若从某个时间戳到现在的记录已超出指定条数，则查询该时间戳后所有的记录，否则查询最近的指定条数
        final int LIMIT = 50;
        // Example: 80 messages since the timestamp returns all 80, newest first; 30 returns the
        // group's newest 50, which include those 30 and up to 20 older ones.
        if(count > LIMIT) {
            section = "_gid='" + escapeSql(_GID) + "'" + " and " + "date>=" + timeFlagOfEndSection + "  order by date desc";
        } else {
            section = "_gid='" + escapeSql(_GID) + "' " + " order by date desc limit 0," + LIMIT;
        }

        Cursor cursor = queryByWhere(section);
        // 游标移到首行
        cursor.moveToFirst();
        // 对游标当前索引的数据进行解析并实例化到对象中
        while (!cursor.isAfterLast()) {// 是否到了结果集的尾部
            chatArray.add(cursorToEntity(cursor));
            cursor.moveToNext();
        }

        int ii = 0;
        // Finds where the reference message lands when the descending list is read oldest first.
        // With 5 rows and a match at index 1, the key is 5-1-1 = 3. When several rows share the
        // timestamp, the last one scanned wins; with no match the key stays 0.
        for(ChatMsgEntity ce : chatArray) {
            if(ce.getDate() == timeFlagOfEndSection) {
                posInArray = chatArray.size() - ii -1;
            }
            ii++;
        }

        // 关闭游标
        cursor.close();
        // The map always holds this single entry.
        result.put(posInArray, chatArray);
        return result;
    }



    /**
     * 删除与某个聊天对象或群的聊天记录
     * 
     * @param _uid
     * @param _gid
     * @return
     */
    public long deleteAllMessages(String _uid, String _gid) {
        String tab = getTableName();
        // Removes every row for the group in this table, whoever sent it.
        return super.delete(tab, "_gid='" + escapeSql(_gid) + "'");
    }

    /**
     * 根据消息指纹删除数据库中的记录。
     * 
     * @param pFingerPrint the msg's fingerprint
     * @return the result
     */
    public long deleteByFingerprint(String pFingerPrint) {
        String tab = getTableName();
        return super.delete(tab, "finger_print_of_protocal='" + escapeSql(pFingerPrint) + "'");
    }

    /**
     * get the message using the fingerprint
     *
     * @param pFingerPrint the msg's fingerprint
     * @return ChatMsgEntity the result
     */
    public ChatMsgEntity findByFingerprint(String pFingerPrint) {
        // The limit rides in the condition string, so the loop below runs at most once, and no
        // match returns null.
        String selection = "finger_print_of_protocal='" + escapeSql(pFingerPrint) + "' limit 0,1";
        Cursor cursor = queryByWhere(selection);
        // 对游标进行解析并实例化
        cursor.moveToFirst();
        ChatMsgEntity result = null;
        while (!cursor.isAfterLast()) {
            // 实例化
            result = cursorToEntity(cursor);
            cursor.moveToNext();
        }
        // 关闭游标
        cursor.close();
        return result;
    }

    /**
     * 获取最后一条消息
     * 
     * @param _gid 聊天对象、群id
     * @return 没有记录时返回null
     */
    public ChatMsgEntity findLastMessage( String _gid) {
        // Newest row of the group; an empty group leaves result null.
        String selection = "_gid='" + escapeSql(_gid) + "' " + " order by date desc limit 0,1";
        Cursor cursor = queryByWhere(selection);
        ChatMsgEntity result = null;
        if (cursor.moveToFirst()) {
            result = cursorToEntity(cursor);
        }
        // 关闭游标
        cursor.close();
        return result;
    }

    /**
     * 获取指定用户（单聊）/群（群聊）中的最后一次消息
     *
     * @param thisUid
     * @param _gid 聊天对象、群id
     * @return ChatMsgEntity类型实例，当数据库没有该会话记录时，则返回null
     */
    public ChatMsgEntity findLastMessage(String thisUid, String _gid) {
        // Same query as the one-argument overload; limit 0,1 makes the loop run at most once.
        String selection = "_gid='" + escapeSql(_gid) + "' " + " order by date desc limit 0,1";
        Cursor cursor = queryByWhere(selection);
        cursor.moveToFirst();
        ChatMsgEntity result = null;
        while (!cursor.isAfterLast()) {
            // 实例化 ChatMsgEntity
            result = cursorToEntity(cursor);
            cursor.moveToNext();
        }

        // 关闭游标
        cursor.close();
        return result;
    }


    public String createTableSql() {
        // _id autoincrements, _update_time defaults to local time at insert, and the fingerprint
        // is NOT NULL UNIQUE; queryByWhere reads neither _id nor _update_time.
        return "CREATE TABLE IF NOT EXISTS " + getTableName()
                + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",_gid TEXT "
                + ",_uid TEXT "
                + ",name TEXT" + ",date INTEGER" + ",is_come_msg TEXT"
                + ",finger_print_of_protocal TEXT NOT NULL UNIQUE" + ",_send_status INTEGER" + ",senderUserType TEXT"
                + ",text TEXT" + ",_update_time TIMESTAMP default (datetime('now', 'localtime')))";
    }
}
