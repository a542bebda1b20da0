/*
 * Caches group members in a GroupMemberEntity SQLite table, with one row per (G_ID, user_uid)
 * pair. open() creates the table when it is missing. insertAll sends each entity through
 * toContentValues into the base replace. findByGroupId reads a fixed 10-column projection, and
 * fillEntity decodes it by position.
 */
package com.garmevex.wowchat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberDao extends BaseDao {
    /**
     * Shared instance, created on first use by getInstance.
     */
    private static GroupMemberDao instance;

    public GroupMemberDao(Context context) {
        super(context);
    }

    private ContentValues toContentValues(GroupMemberEntity pojo) {
        ContentValues values = new ContentValues();
        // memberBannedFlag and _id are not among these keys, so this class never writes them.
        values.put("G_ID", pojo.getG_id());
        values.put("NICKNAME_INGROUP", pojo.getNickname_ingroup());
        values.put("NICKNAME", pojo.getNickname());
        values.put("USER_AVATAR_FILE_NAME", pojo.getUserAvatarFileName());
        values.put("user_uid", pojo.getUser_uid());
        values.put("memberType", pojo.getMemberType());
        values.put("sourceUserUid", pojo.getSourceUserUid());
        values.put("friendType", pojo.getFriendType());
        values.put("mobile", pojo.getMobile());

        return values;
    }

    public static GroupMemberDao getInstance(Context context) {
        // The first call's context is the one kept; later calls return the same object and ignore
        // their argument.
        if (instance == null) {
            instance = new GroupMemberDao(context);
        }
        return instance;
    }

    @Override
    public String getTableName() {
        return "GroupMemberEntity";
    }

    @Override
    public void open() {
        super.open();
        // IF NOT EXISTS leaves an existing table and its rows as they are when open is called
        // again.
        dbManager.getDatabase(true).execSQL(createTableSql(GroupDao.class, ""));
    }

    // 转义单引号，防止拼接进SQL的值破坏语句
    private static String escapeSql(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    private String createTableSql(Class clazz, String tabName) {
        // The composite primary key lets a user appear once in each group. _id is a plain INTEGER
        // column here, not a rowid alias.
        String sql = "CREATE TABLE IF NOT EXISTS GroupMemberEntity ( _id INTEGER"
                + ",G_ID TEXT NOT NULL"
                + ",NICKNAME_INGROUP TEXT"
                + ",NICKNAME TEXT"
                + ",USER_AVATAR_FILE_NAME TEXT"
                + ",user_uid TEXT"
                + ",memberType TEXT"
                + ",memberBannedFlag INTEGER"
                + ",sourceUserUid TEXT"
                + ",friendType TEXT"
                + ",mobile TEXT"
                + ",PRIMARY KEY (G_ID,user_uid))";//用组合主键,联合G_ID
        return sql;
    }

    private Cursor queryByWhere(String conditions) {
        // The position of each name is the index fillEntity reads; memberBannedFlag is 6.
        return super.query(new String[] {
                    "G_ID",
                    "NICKNAME_INGROUP",
                    "NICKNAME",
                    "USER_AVATAR_FILE_NAME",
                    "user_uid",
                    "memberType",
                "memberBannedFlag",
                "sourceUserUid",
                "friendType",
                "mobile"
                }, conditions);
    }

    public synchronized int insertAll(List<GroupMemberEntity> list) {
        int insertedCount = 0;
        try{
            for (GroupMemberEntity ge : list) {
                String tab = "GroupMemberEntity";
                // Each result is summed into an int by narrowing. An exception, including one from
                // a null list, ends the loop, and the count so far is returned; an empty list
                // returns 0.
                long result = super.replace(tab, null, toContentValues(ge));
                insertedCount += result;
            }
        }
        catch (Exception e){
            AppLogger.debug("数据库", "" + e);
        }
        AppLogger.debug("数据库", "插入所有数据" + insertedCount);
        return insertedCount;
    }

    /**
     * 同{@link #insertAll(List)}。
     */

    public ArrayList<GroupMemberEntity> findByGroupId(String groupId) {
        ArrayList<GroupMemberEntity> result = new ArrayList<GroupMemberEntity>();

        // Returns every member row of the group, or an empty list when there is none.
        String conditionStr = "G_ID='" + escapeSql(groupId) + "'";

        Cursor cursor = queryByWhere(conditionStr);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GroupMemberEntity en = new GroupMemberEntity();
            fillEntity(en, cursor);
            result.add(en);
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /**
     * set the data of the cursor's current row to the pojo
     *
     * @param en
     * @param cursor
     */
    public void fillEntity(GroupMemberEntity en, Cursor cursor) {
        en.setG_id(cursor.getString(0));
        en.setNickname_ingroup(cursor.getString(1));
        en.setNickname(cursor.getString(2));
        en.setUserAvatarFileName(cursor.getString(3));
        en.setUser_uid(cursor.getString(4));
        en.setMemberType(cursor.getString(5));
        // Only the stored value 1 reads as banned; any other integer gives false.
        en.setMemberBannedFlag(cursor.getInt(6) == 1 ? true : false);
        en.setSourceUserUid(cursor.getString(7));
        en.setFriendType(cursor.getString(8));
        en.setMobile(cursor.getString(9));
    }

}
