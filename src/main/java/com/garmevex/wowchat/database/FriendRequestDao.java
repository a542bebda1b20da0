/*
 * Keeps received friend requests in a FriendRequest SQLite table, with one row per requesting
 * user_uid. open() creates the table if needed. insert() maps a RosterElementEntity field by field
 * onto columns whose names match the CREATE statement and writes the row through the base replace.
 */
package com.garmevex.wowchat.database;

import android.content.ContentValues;
import android.content.Context;

import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;

public class FriendRequestDao extends BaseDao {
    /**
     * Shared instance, created on first use by getInstance.
     */
    private static FriendRequestDao instance;

    public FriendRequestDao(Context context) {
        super(context);
    }

    @Override
    public void open() {
        super.open();
        // IF NOT EXISTS leaves an existing table and its rows as they are when open is called
        // again.
        dbManager.getDatabase(true).execSQL(createTableSql(RosterElementEntity.class, ""));
    }

    @Override
    public String getTableName() {
        return "FriendRequest";
    }

    public static FriendRequestDao getInstance(Context context) {
        // The first call's context is the one kept; later calls return the same object and ignore
        // their argument.
        if (instance == null) {
            instance = new FriendRequestDao(context);
        }
        return instance;
    }

    private String createTableSql(Class clazz, String tabName) {
        // user_uid is NOT NULL UNIQUE and liveStatus is NOT NULL, so every entity written must
        // carry both values; all other columns accept null.
        String sql = "CREATE TABLE IF NOT EXISTS FriendRequest ( _ID INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",sourceType TEXT,"
                + "sourceExtend TEXT,"
                + "sourceDesc TEXT,"
                + "ex1 TEXT,"
                + "ex10 TEXT,"
                + "ex11 TEXT,"
                + "ex12 TEXT,"
                + "ex13 TEXT,"
                + "ex14 TEXT,"
                + "ex15 TEXT,"
                + "userAvatarFileName TEXT,"
                + "whatsUp TEXT,"
                + "maxFriend TEXT,"
                + "userDesc TEXT,"
                + "userType TEXT,"
                + "user_uid TEXT NOT NULL UNIQUE,"
                + "wowchat_no TEXT,"
                + "mobile TEXT,"
                + "user_mail TEXT,"
                + "nickname TEXT,"
                + "user_sex TEXT,"
                + "register_time TEXT,"
                + "latest_login_time TEXT,"
                + "liveStatus INTEGER NOT NULL "

                + ",token TEXT"
                + ",qrcode TEXT"
                + ",address TEXT"
                +",areaCode TEXT"
                + ",friend TEXT,remarkName TEXT,isRead INTEGER)";
        return sql;
    }

    private ContentValues toContentValues(RosterElementEntity pojo) {
        // Each key must match a column name in the CREATE statement; a key that names no column
        // makes the generated SQL invalid.
        ContentValues values = new ContentValues();
        values.put("sourceType", pojo.getSourceType());
        values.put("sourceExtend", pojo.getSourceExtend());
        values.put("sourceDesc", pojo.getSourceDesc());
        values.put("ex1", pojo.getEx1());
        values.put("ex10", pojo.getEx10());
        values.put("ex11", pojo.getEx11());
        values.put("ex12", pojo.getEx12());
        values.put("ex13", pojo.getEx13());
        values.put("ex14", pojo.getEx14());
        values.put("ex15", pojo.getEx15());
        values.put("userAvatarFileName", pojo.getUserAvatarFileName());
        values.put("whatsUp", pojo.getWhatsUp());
        values.put("maxFriend", pojo.getMaxFriend());
        values.put("userDesc", pojo.getUserDesc());
        values.put("userType", pojo.getUserType());
        values.put("user_uid", pojo.getUser_uid());
        values.put("wowchat_no", pojo.getWowchat_no());
        values.put("mobile", pojo.getMobile());
        values.put("user_mail", pojo.getUser_mail());
        values.put("nickname", pojo.getNickname());
        values.put("user_sex", pojo.getUser_sex());
        values.put("register_time", pojo.getRegister_time());
        values.put("latest_login_time", pojo.getLatest_login_time());
        // liveStatus is NOT NULL in the schema, so a null value here breaks that constraint and
        // the row cannot be written.
        values.put("liveStatus", pojo.getLiveStatus());

        values.put("token", pojo.getToken());
        values.put("qrcode", pojo.getQrcode());
        values.put("address", pojo.getAddress());
        values.put("areaCode", pojo.getAreaCode());
        values.put("friend", pojo.getFriend());
        values.put("remarkName", pojo.getRemarkName());
        values.put("isRead", pojo.getIsRead());

        return values;
    }

    /**
     * Goes through replace rather than a plain insert, so a second request from the same user_uid
     * meets the UNIQUE column instead of adding a row. The return value is passed back from
     * replace unchanged.
     */
    public long insert(RosterElementEntity pojo) {
        String tab = getTableName();
        return super.replace(tab, null, toContentValues(pojo));
    }
}
