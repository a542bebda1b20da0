/*
 * Stores contact records in the RosterElementEntity table and rebuilds them as RosterElementEntity
 * objects. open creates the table if needed on the shared database, writes turn an entity into
 * column values and replace the row, and reads select a fixed column list whose positions
 * readCursor depends on. USER_UID is unique, so replace overwrites an existing contact with the
 * same uid instead of adding a second row. Callers must call open before any read or write and
 * close afterwards to release the shared manager.
 */
package com.garmevex.wowchat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.util.AppLogger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RosterDao extends BaseDao {

	/**
	 * Process-wide object kept by getInstance; it is created unopened, so whoever takes it still
	 * has to call open.
	 */
	private static RosterDao instance;

	public RosterDao(Context context) {
		super(context);
	}

	/**
	 * Creates the object on first use with the context passed then; later calls return that same
	 * object and ignore their context argument.
	 */
	public static RosterDao getInstance(Context context) {
		if (instance == null) {
			instance = new RosterDao(context);
		}
		return instance;
	}

	/**
	 * Builds the full current schema, so a fresh table already has columns such as remarkName and
	 * vipLevel that onUpgrade in DatabaseManager2 adds to old files. IF NOT EXISTS makes it a
	 * no-op once the table exists, and an existing table keeps its old column set.
	 */
	private String createTableSql(Class c, String exDbFlag) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ").append("RosterElementEntity");
		sql.append(" ( _id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("SOURCE_TYPE TEXT,");
		sql.append("SOURCE_EXTEND TEXT,");
		sql.append("SOURCE_DESC TEXT,");
		sql.append("EX1 TEXT,");
		sql.append("EX10 TEXT,");
		sql.append("EX11 TEXT,");
		sql.append("EX12 TEXT,");
		sql.append("EX13 TEXT,");
		sql.append("EX14 TEXT,");
		sql.append("EX15 TEXT,");
		sql.append("USER_AVATAR_FILE_NAME TEXT,");
		sql.append("WHATS_UP TEXT,");
		sql.append("MAX_FRIEND TEXT,");
		sql.append("USER_DESC TEXT,");
		sql.append("USER_TYPE TEXT,");
		sql.append("USER_UID TEXT NOT NULL UNIQUE,");
		sql.append("WOWCHAT_NO TEXT,");
		sql.append("MOBILE TEXT,");
		sql.append("USER_MAIL TEXT,");
		sql.append("NICKNAME TEXT,");
		sql.append("USER_SEX TEXT,");
		sql.append("REGISTER_TIME TEXT,");
		sql.append("LATEST_LOGIN_TIME TEXT,");
		sql.append("LIVE_STATUS INTEGER NOT NULL ,");
		sql.append("TOKEN TEXT,");
		sql.append("QRCODE TEXT,");
		sql.append("ADDRESS TEXT,");
		sql.append("AREA_CODE TEXT,");
		sql.append("FRIEND TEXT,");
		sql.append("remarkName TEXT,");
		sql.append("whitelistLevel TEXT,");
		sql.append("permissionsForWhitelist TEXT,");
		sql.append("vipLevel TEXT)");
		return sql.toString();
	}


	/**
	 * Maps each field to its column by name, not position, so this order need not match
	 * queryWithSelection; _id is left for SQLite to assign.
	 */
	private ContentValues toContentValues(RosterElementEntity rosterElementEntity) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("SOURCE_TYPE", rosterElementEntity.getSourceType());
		contentValues.put("SOURCE_EXTEND", rosterElementEntity.getSourceExtend());
		contentValues.put("SOURCE_DESC", rosterElementEntity.getSourceDesc());
		contentValues.put("EX1", rosterElementEntity.getEx1());
		contentValues.put("EX10", rosterElementEntity.getEx10());
		contentValues.put("EX11", rosterElementEntity.getEx11());
		contentValues.put("EX12", rosterElementEntity.getEx12());
		contentValues.put("EX13", rosterElementEntity.getEx13());
		contentValues.put("EX14", rosterElementEntity.getEx14());
		contentValues.put("EX15", rosterElementEntity.getEx15());
		contentValues.put("USER_AVATAR_FILE_NAME", rosterElementEntity.getUserAvatarFileName());
		contentValues.put("WHATS_UP", rosterElementEntity.getWhatsUp());
		contentValues.put("MAX_FRIEND", rosterElementEntity.getMaxFriend());
		contentValues.put("USER_DESC", rosterElementEntity.getUserDesc());
		contentValues.put("USER_TYPE", rosterElementEntity.getUserType());
		contentValues.put("USER_UID", rosterElementEntity.getUser_uid());
		contentValues.put("WOWCHAT_NO", rosterElementEntity.getWowchat_no());
		contentValues.put("MOBILE", rosterElementEntity.getMobile());
		contentValues.put("USER_MAIL", rosterElementEntity.getUser_mail());
		contentValues.put("NICKNAME", rosterElementEntity.getNickname());
		contentValues.put("USER_SEX", rosterElementEntity.getUser_sex());
		contentValues.put("REGISTER_TIME", rosterElementEntity.getRegister_time());
		contentValues.put("LATEST_LOGIN_TIME", rosterElementEntity.getLatest_login_time());
		contentValues.put("LIVE_STATUS", rosterElementEntity.getLiveStatus());
		contentValues.put("TOKEN", rosterElementEntity.getToken());
		contentValues.put("QRCODE", rosterElementEntity.getQrcode());
		contentValues.put("ADDRESS", rosterElementEntity.getAddress());
		contentValues.put("AREA_CODE", rosterElementEntity.getAreaCode());
		contentValues.put("FRIEND", rosterElementEntity.getFriend());
		contentValues.put("remarkName", rosterElementEntity.getRemarkName());
		contentValues.put("whitelistLevel", rosterElementEntity.getWhitelistLevel());
		contentValues.put("permissionsForWhitelist", rosterElementEntity.getPermissionsForWhitelist());
		contentValues.put("vipLevel", rosterElementEntity.getVipLevel());
		return contentValues;
	}

	/**
	 * This array's order is what readCursor reads by: index 0 is SOURCE_TYPE, 15 is USER_UID, 23
	 * is LIVE_STATUS and 32 is vipLevel, so a new column must be appended here and read at its new
	 * index there.
	 */
	private Cursor queryWithSelection(String selection) {
		return query(new String[]{"SOURCE_TYPE", "SOURCE_EXTEND", "SOURCE_DESC", "EX1", "EX10", "EX11", "EX12", "EX13", "EX14", "EX15",
				"USER_AVATAR_FILE_NAME", "WHATS_UP", "MAX_FRIEND", "USER_DESC", "USER_TYPE", "USER_UID",
				"WOWCHAT_NO", "MOBILE", "USER_MAIL", "NICKNAME", "USER_SEX", "REGISTER_TIME", "LATEST_LOGIN_TIME",
				"LIVE_STATUS", "TOKEN", "QRCODE", "ADDRESS", "AREA_CODE", "FRIEND", "remarkName","whitelistLevel","permissionsForWhitelist"
				,"vipLevel"}, selection);
	}

    /**
     * Writes each map value with replace; only the entity's own USER_UID decides which row is
     * overwritten, not the map key. The method is synchronized on this DAO, so two bulk writes
     * through the same object do not interleave.
     */
    public synchronized int insertAll(LinkedHashMap<String, RosterElementEntity> rosterElementEntities) {
        int i = 0;
        try {
            Iterator<Map.Entry<String, RosterElementEntity>> iterator = rosterElementEntities.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RosterElementEntity> next = iterator.next();
                // Adds the value replace returns, the row id or -1 when the row could not be
                // written, and the compound assignment narrows that long to int.
                i += super.replace("RosterElementEntity", null, toContentValues(next.getValue()));
            }
        } catch (Exception e) {
            // An exception stops the loop, leaving the rows already written in place, and the
            // total reached so far is still logged and returned.
            AppLogger.debug("数据库", "" + e);
        }

        AppLogger.debug("数据库", "插入所有数据" + i);
        return i;
    }

    public long insert(RosterElementEntity rosterElementEntity) {
        // SQLite REPLACE deletes a row with the same USER_UID and inserts a new one, so that
        // contact gets a new _id.
        return super.replace("RosterElementEntity", null, toContentValues(rosterElementEntity));
    }

    public LinkedHashMap<String, RosterElementEntity> queryByFriend(String friend) {
        LinkedHashMap<String, RosterElementEntity> rosterElementEntities = new LinkedHashMap<String, RosterElementEntity>();
        // The value is embedded as a quoted literal with each single quote doubled, so friend a'b
        // gives FRIEND='a''b'; String.valueOf turns a null argument into the text null, which only
        // matches rows storing that word.
        Cursor cursor = queryWithSelection("FRIEND='" + String.valueOf(friend).replace("'", "''") + "'");
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty map is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RosterElementEntity rosterElementEntity = new RosterElementEntity();
            readCursor(rosterElementEntity, cursor);
            // Keyed by uid in row order; since USER_UID is unique, each row gets its own entry.
            rosterElementEntities.put(rosterElementEntity.getUser_uid(), rosterElementEntity);
            cursor.moveToNext();
        }
        cursor.close();
        return rosterElementEntities;
    }

	/**
	 * Reads by position, so the cursor must come from queryWithSelection's column list; a cursor
	 * with other columns or another order fills the wrong fields.
	 */
	public void readCursor(RosterElementEntity rosterElementEntity, Cursor cursor) {
		rosterElementEntity.setSourceType(cursor.getString(0));
		rosterElementEntity.setSourceExtend(cursor.getString(1));
		rosterElementEntity.setSourceDesc(cursor.getString(2));
		rosterElementEntity.setEx1(cursor.getString(3));
		rosterElementEntity.setEx10(cursor.getString(4));
		rosterElementEntity.setEx11(cursor.getString(5));
		rosterElementEntity.setEx12(cursor.getString(6));
		rosterElementEntity.setEx13(cursor.getString(7));
		rosterElementEntity.setEx14(cursor.getString(8));
		rosterElementEntity.setEx15(cursor.getString(9));
		rosterElementEntity.setUserAvatarFileName(cursor.getString(10));
		rosterElementEntity.setWhatsUp(cursor.getString(11));
		rosterElementEntity.setMaxFriend(cursor.getString(12));
		rosterElementEntity.setUserDesc(cursor.getString(13));
		rosterElementEntity.setUserType(cursor.getString(14));
		rosterElementEntity.setUser_uid(cursor.getString(15));
		rosterElementEntity.setWowchat_no(cursor.getString(16));
		rosterElementEntity.setMobile(cursor.getString(17));
		rosterElementEntity.setUser_mail(cursor.getString(18));
		rosterElementEntity.setNickname(cursor.getString(19));
		rosterElementEntity.setUser_sex(cursor.getString(20));
		rosterElementEntity.setRegister_time(cursor.getString(21));
		rosterElementEntity.setLatest_login_time(cursor.getString(22));
		// LIVE_STATUS is the one integer column and is declared NOT NULL, so every row holds a
		// stored number here.
		rosterElementEntity.setLiveStatus(cursor.getInt(23));
		rosterElementEntity.setToken(cursor.getString(24));
		rosterElementEntity.setQrcode(cursor.getString(25));
		rosterElementEntity.setAddress(cursor.getString(26));
		rosterElementEntity.setAreaCode(cursor.getString(27));
		rosterElementEntity.setFriend(cursor.getString(28));
		rosterElementEntity.setRemarkName(cursor.getString(29));
		rosterElementEntity.setWhitelistLevel(cursor.getString(30));
		rosterElementEntity.setPermissionsForWhitelist(cursor.getString(31));
		rosterElementEntity.setVipLevel(cursor.getString(32));
	}

	public RosterElementEntity queryByUid(String uid) {
        // Quotes the uid the same way as queryByFriend, doubling each single quote inside the
        // literal.
        Cursor cursor = queryWithSelection("USER_UID='" + String.valueOf(uid).replace("'", "''") + "'");
        RosterElementEntity rosterElementEntity = null;
        cursor.moveToFirst();
        // USER_UID is unique, so at most one row matches; when none does, the loop never runs and
        // null is returned.
        while (!cursor.isAfterLast()) {
            rosterElementEntity = new RosterElementEntity();
            readCursor(rosterElementEntity, cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return rosterElementEntity;
    }

	@Override
	public String getTableName() {
		return "RosterElementEntity";
	}

	@Override
	public void open() {
		super.open();
		// super.open has to come first because it sets dbManager. The writable handle used for
		// CREATE TABLE also opens the database file, which runs DatabaseOpenHelper's onCreate or
		// onUpgrade when needed, so upgrades happen before the table is checked.
		dbManager.getDatabase(true).execSQL(createTableSql(RosterElementEntity.class, ""));
	}
}
