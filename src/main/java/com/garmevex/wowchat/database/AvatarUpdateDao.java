/*
 * Records, for each avatar uid, the time that avatar last changed, in AvatarUpdateTable. Rows are
 * written through insertAvatar from values built by toValues, and are read back by findAvatar,
 * which maps each row with fillEntity. saveAvatar and getAvatar wrap these calls in open and close
 * on the shared instance and log any exception instead of throwing it. getInstance opens the
 * instance it creates, and open() creates the table when it is missing.
 */
package com.garmevex.wowchat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garmevex.wowchat.chatserver_dto_bean.UserAvatarEntity;
import com.garmevex.wowchat.util.DensityUtils;

/**
 * 用来保存头像信息的dao，包括：头像uid和头像修改的时间戳
 */
public class AvatarUpdateDao extends BaseDao {
	/**
	 * Created and opened on the first getInstance call; later calls return the same object.
	 */
	private static AvatarUpdateDao instance = null;
	
	public AvatarUpdateDao(Context context) {
		super(context);
	}

	public static AvatarUpdateDao getInstance(Context context) {
		if (instance == null) {
			instance = new AvatarUpdateDao(context);
			// the screens look avatars up (findAvatar) on the shared instance without opening it
			instance.open();
		}
		return instance;
	}

	// 转义单引号，避免拼接SQL时被注入
	private static String escapeSql(String value) {
		// Doubles single quotes so a uid containing ' stays inside the quoted literal.
		return value == null ? null : value.replace("'", "''");
	}

	private ContentValues toValues(UserAvatarEntity userheadimg) {
		ContentValues cv = new ContentValues();

		cv.put("PIC_UID", userheadimg.getUid());
		cv.put("AVATAR_UPDATE_TIME", userheadimg.getUpdateTime());

		return cv;
	}
	
	/**
	 * Columns come back as 0 = PIC_UID and 1 = AVATAR_UPDATE_TIME, the positions fillEntity reads.
	 */
	private Cursor queryAvatarCursor(String selection) {
		return super.query(new String[] {
						"PIC_UID",
						"AVATAR_UPDATE_TIME"
				}, selection);
	}
	
	@Override
	public String getTableName() {
		return "AvatarUpdateTable";
	}

	@Override
	public void open() {
		super.open();
		SQLiteDatabase sqdb = dbManager.getDatabase(true);
		sqdb.execSQL(createTableSql());
	}

	private String createTableSql() {
		return "CREATE TABLE IF NOT EXISTS "
				+ getTableName()
				+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "PIC_UID TEXT,"
				+ "AVATAR_UPDATE_TIME INTEGER"
				+ ")";
	}

	public long insertAvatar(UserAvatarEntity userheadimg) {
		// No _id is supplied and PIC_UID is not UNIQUE, so the table can hold several rows for the
		// same uid.
		return super.replace(getTableName(), null, toValues(userheadimg));
	}
	
	/**
	 * Walks every row matching the uid and returns the last one the cursor yields; returns null
	 * when there is none.
	 */
	public UserAvatarEntity findAvatar(String uid) {
		Cursor cursor = queryAvatarCursor("PIC_UID='" + escapeSql(uid) + "'");
		cursor.moveToFirst();
		UserAvatarEntity userheadimg = null;
		while (!cursor.isAfterLast()) {
			userheadimg = new UserAvatarEntity();
			fillEntity(userheadimg, cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return userheadimg;
	}
	
	public void fillEntity(UserAvatarEntity userheadimg, Cursor cursor) {
		userheadimg.setUid(cursor.getString(0));
		userheadimg.setUpdateTime(cursor.getLong(1));
	}

	/**
	 * Failures are logged through DensityUtils.logException and never reach the caller.
	 */
	public void saveAvatar(String uid, long AVATAR_UPDATE_TIME) {
		AvatarUpdateDao dao = null;
		try {
			dao = getInstance(context);
			dao.open();
			dao.insertAvatar(new UserAvatarEntity(uid, AVATAR_UPDATE_TIME));
		} catch (Exception e) {
			DensityUtils.logException(e);
		} finally {
			if (dao != null) {
				try {
					dao.close();
				} catch (Exception e2) {
					// 关闭失败时忽略
				}
			}
		}
	}
	
	/**
	 * Returns null both when no row exists and when the lookup throws.
	 */
	public UserAvatarEntity getAvatar(String uid) {
		AvatarUpdateDao dao = null;
		UserAvatarEntity userheadimg = null;
		try {
			dao = getInstance(context);
			dao.open();
			userheadimg = dao.findAvatar(uid);
		} catch (Exception e) {
			DensityUtils.logException(e);
		} finally {
			if (dao != null) {
				try {
					dao.close();
				} catch (Exception e2) {
					// 关闭失败时忽略
				}
			}
		}
		return userheadimg;
	}
}
