/*
 * Caches group records in a GroupEntity SQLite table, with G_ID as the unique identity.
 * toContentValues and fillEntity are the two halves of the mapping. Writes pass an entity through
 * toContentValues into the base replace or update. Reads select a fixed 21-column list in
 * queryByWhere, and fillEntity decodes it by position. Lookups by group id, open group id and
 * membership flag build their where clause from single-quote-escaped values; insertAll and update
 * are synchronized on the instance, while the other methods are not.
 */
package com.garmevex.wowchat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupDao extends BaseDao {
    /**
     * Shared instance, created on first use by getInstance.
     */
    private static GroupDao instance;

    public GroupDao(Context context) {
        super(context);
    }

    @Override
    public void open() {
        super.open();
        // IF NOT EXISTS leaves an existing table and its rows as they are when open is called
        // again.
        dbManager.getDatabase(true).execSQL(createTableSql(GroupDao.class,""));
    }

    @Override
    public String getTableName() {
        return "GroupEntity";
    }

    public static GroupDao getInstance(Context context) {
        // The first call's context is the one kept; later calls return the same object and ignore
        // their argument.
        if (instance == null) {
            instance = new GroupDao(context);
        }
        return instance;
    }

    // 转义单引号，防止拼接进SQL的值破坏语句
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside its SQL literal, so it's becomes it''s. A
        // null argument becomes the text null, so a null id matches only rows that hold that text.
        return String.valueOf(value).replace("'", "''");
    }

    private String createTableSql(Class clazz, String tabName) {
        // G_ID is the only constrained column (NOT NULL UNIQUE). Every other column is TEXT, so
        // counts and times are stored as strings.
        String sql = "CREATE TABLE IF NOT EXISTS GroupEntity ( _id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",G_ID TEXT NOT NULL UNIQUE"
                + ",G_STATUS TEXT"
                + ",G_NAME TEXT"
                + ",G_OWNER_USER_UID TEXT"
                + ",G_NOTICE TEXT"
                + ",MAX_MEMBER_COUNT TEXT"
                + ",G_MEMBER_COUNT TEXT"
                + ",CREATE_TIME TEXT"
                + ",G_OWNER_NAME TEXT"
                + ",NICKNAME_INGROUP TEXT"
                + ",IM_IS_IN_GROUP TEXT"
                + ",G_NOTICE_UPDATETIME TEXT"
                + ",G_NOTICE_UPDATEUID TEXT"
                + ",G_NOTICE_UPDATENICK TEXT"
                + ",QRCODE TEXT"
                + ",GROUP_TYPE TEXT"
                + ",GROUP_SETTING TEXT"
                + ",OPEN_GROUP_ID TEXT" + ",ORDER_INFO TEXT"
                + ",memberType TEXT"
                + ",topAbout TEXT )";
        return sql;
    }

    private ContentValues toContentValues(GroupEntity pojo) {
        // Every column except _id is written, with names matching the CREATE statement; adding a
        // column means changing this method, queryByWhere and fillEntity together.
        ContentValues values = new ContentValues();
        values.put("G_ID", pojo.getG_id());
        values.put("G_STATUS", pojo.getG_status());
        values.put("G_NAME", pojo.getG_name());
        values.put("G_OWNER_USER_UID", pojo.getG_owner_user_uid());
        values.put("G_NOTICE", pojo.getG_notice());
        values.put("MAX_MEMBER_COUNT", pojo.getMax_member_count());
        values.put("G_MEMBER_COUNT", pojo.getG_member_count());
        values.put("CREATE_TIME", pojo.getCreate_time());
        values.put("G_OWNER_NAME", pojo.getG_owner_name());
        values.put("NICKNAME_INGROUP", pojo.getNickname_ingroup());
        values.put("IM_IS_IN_GROUP", pojo.getImIsInGroup());
        values.put("G_NOTICE_UPDATETIME", pojo.getG_notice_updatetime());
        values.put("G_NOTICE_UPDATEUID", pojo.getG_notice_updateuid());
        values.put("G_NOTICE_UPDATENICK", pojo.getG_notice_updatenick());
        values.put("QRCODE", pojo.getQrcode());
        values.put("GROUP_TYPE", pojo.getGroup_type());
        values.put("GROUP_SETTING", pojo.getGroupSetting());
        values.put("OPEN_GROUP_ID", pojo.getOpenGroupId());
        values.put("ORDER_INFO", pojo.getOrderInfo());
        values.put("memberType", pojo.getMemberTypeInGroup());
        values.put("topAbout", pojo.getTopAbout());

        return values;
    }

    private Cursor queryByWhere(String conditions) {
        // The position of each name is the index fillEntity reads: G_ID is 0 and topAbout is 20.
        return super.query(new String[] {
                "G_ID" ,
                "G_STATUS" ,
                "G_NAME" ,
                "G_OWNER_USER_UID" ,
                "G_NOTICE" ,
                "MAX_MEMBER_COUNT" ,
                "G_MEMBER_COUNT" ,
                "CREATE_TIME",
                "G_OWNER_NAME" ,
                "NICKNAME_INGROUP" ,
                "IM_IS_IN_GROUP",
                "G_NOTICE_UPDATETIME" ,
                "G_NOTICE_UPDATEUID" ,
                "G_NOTICE_UPDATENICK",
                "QRCODE" ,
                "GROUP_TYPE"  ,
                "GROUP_SETTING",
                "OPEN_GROUP_ID", "ORDER_INFO",
                "memberType",
                "topAbout"
        }, conditions);
    }

    /**
     * Each replace result is added as is. An exception, including one from a null list, stops the
     * loop; later entries are not written, and the total so far is returned. An empty list returns
     * 0.
     */
    public synchronized int insertAll(List<GroupEntity> list) {
        int insertedCount = 0;
        try{
            for (GroupEntity ge : list) {
                String tab = "GroupEntity";
                long result = super.replace(tab, null, toContentValues(ge));
                // The compound assignment narrows the long result to int.
                insertedCount += result;
            }
        }
        catch (Exception e){
            AppLogger.debug("数据库", "" + e);
        }
        AppLogger.debug("数据库", "插入所有数据" + insertedCount);
        return insertedCount;
    }
    public long insert(GroupEntity pojo) {
        // Same mapping as insertAll, for one entity, without the exception handling or the lock.
        return super.replace("GroupEntity", null, toContentValues(pojo));
    }

    public GroupEntity findByGroupId(String groupId) {
        // G_ID is unique, so at most one row matches; no match returns null.
        String conditionStr = "G_ID='" + escapeSql(groupId) + "'";
        Cursor cursor = queryByWhere(conditionStr);
        cursor.moveToFirst();
        GroupEntity entity = null;
        while (!cursor.isAfterLast()) {
            entity = new GroupEntity();
            fillEntity(entity, cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return entity;
    }

    /**
     * set the data of the cursor's current row to the pojo
     *
     * @param en
     * @param cursor
     */
    public void fillEntity(GroupEntity en, Cursor cursor) {
        // Depends on queryByWhere's column order; a cursor from another projection would be read
        // into the wrong fields.
        en.setG_id(cursor.getString(0));
        en.setG_status(cursor.getString(1));
        en.setG_name(cursor.getString(2));
        en.setG_owner_user_uid(cursor.getString(3));
        en.setG_notice(cursor.getString(4));
        en.setMax_member_count(cursor.getString(5));
        en.setG_member_count(cursor.getString(6));
        en.setCreate_time(cursor.getString(7));
        en.setG_owner_name(cursor.getString(8));
        en.setNickname_ingroup(cursor.getString(9));
        en.setImIsInGroup(cursor.getString(10));
        en.setG_notice_updatetime(cursor.getString(11));
        en.setG_notice_updateuid(cursor.getString(12));
        en.setG_notice_updatenick(cursor.getString(13));
        en.setQrcode(cursor.getString(14));
        en.setGroup_type(cursor.getString(15));
        en.setGroupSetting(cursor.getString(16));
        en.setOpenGroupId(cursor.getString(17));
        en.setOrderInfo(cursor.getString(18));
        en.setMemberTypeInGroup(cursor.getString(19));
        en.setTopAbout(cursor.getString(20));
    }

    public synchronized long update(GroupEntity pojo) {
        // Matches on G_ID and writes every mapped column, so fields left null in pojo become NULL
        // in the row.
        long result = super.update("GroupEntity", toContentValues(pojo),
                "G_ID='" + escapeSql(pojo.getG_id()) + "'");
        // Logs whether exactly one row changed; the count itself is returned.
        AppLogger.debug("数据库","更新单条数据"+(result == 1));
        return result;
    }

    /**
     * 按OPEN_GROUP_ID查找群
     * 
     * @param openGroupId
     * @return GroupEntity the result
     */
    public GroupEntity findByOpenGroupId(String openGroupId) {
        // OPEN_GROUP_ID has no UNIQUE constraint, so if several rows match, the last one read by
        // the loop is returned.
        String conditionStr = "OPEN_GROUP_ID='" + escapeSql(openGroupId) + "'";

        Cursor cursor = queryByWhere(conditionStr);
        // 对游标进行解析并实例化
        cursor.moveToFirst();
        GroupEntity en = null;// the result
        while (!cursor.isAfterLast()) {
            en = new GroupEntity();
            fillEntity(en, cursor);

            cursor.moveToNext();
        }
        cursor.close();
        return en;
    }

    public ArrayList<GroupEntity> findByImIsInGroup(String imIsInGroup) {
        ArrayList<GroupEntity> result = new ArrayList<GroupEntity>();

        // Returns every matching group, or an empty list when none match.
        String conditionStr = "IM_IS_IN_GROUP='" + escapeSql(imIsInGroup) + "'";

        Cursor cursor = queryByWhere(conditionStr);
        // 对游标进行解析并实例化
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            GroupEntity en = new GroupEntity();
            fillEntity(en, cursor);
            result.add(en);
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }
}
