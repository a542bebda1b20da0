/*
 * Opens one SQLite database for the process through a nested SQLiteOpenHelper and shares it among
 * DAOs by reference count. getInstance builds the helper on first use and counts each call,
 * getDatabase hands out the readable or writable handle, and release undoes one count, closing the
 * helper when the count reaches zero. The helper creates no tables itself; its onUpgrade only
 * alters or drops tables that DAOs create, stepping from the stored schema version up to 9.
 */
package com.garmevex.wowchat.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.util.PrefsStore;

import java.util.ArrayList;

/**
 * Keeps one SQLiteOpenHelper per process, shared by every DAO. The static counter refCount
 * tracks outstanding getInstance calls so the helper is only closed when the last user releases
 * it.
 */
public class DatabaseManager2 {
	public static final String TAG = "h";

	/**
	 * Number of getInstance calls not yet matched by release; both methods take the class lock
	 * before touching it.
	 */
	private static int refCount;

	private DatabaseOpenHelper dbOpenHelper = null;

	private static class DatabaseOpenHelper extends SQLiteOpenHelper {

		public DatabaseOpenHelper(Context context) {
			// The file name joins the fixed prefix with a preference value looked up through the
			// user token, so different stored values open separate database files; 9 is the schema
			// version that makes older files go through onUpgrade.
			super(context, "wowchat_" + PrefsStore.getPrefString(context, PrefsStore.getUserToken(context)), null, 9);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Tables come from the DAOs' own CREATE TABLE IF NOT EXISTS, so a new file starts
			// empty here.
			AppLogger.verbose(TAG, "Create Database.");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			AppLogger.verbose(TAG, "Upgrade Database.");
			// Each step runs when the upgrade crosses its version, so a jump of several versions
			// runs every step in between.
			if (oldVersion < 9 && newVersion >= 9) {
				// Each alter has its own try, so a column that already exists, which raises
				// SQLException, does not stop the next alter.
				try {
					db.execSQL("alter table RosterElementEntity add column vipLevel TEXT ");
				} catch (SQLException e) {
					AppLogger.debug(TAG,e.getMessage());
				}

				try {
					db.execSQL("alter table chat_msg add column senderUserType TEXT ");
				} catch (SQLException e) {
					AppLogger.debug(TAG,e.getMessage());
				}

				try {
					// 为所有群聊天表添加字段senderUserType
					Cursor cursor = db.rawQuery("select name from sqlite_master where "
									+ "type='table' order by name", null);
					// Names are collected and the cursor closed before any ALTER runs, so the
					// schema is not changed while the sqlite_master result is still being read.
					ArrayList<String> list = new ArrayList<>();
					try {
						while (cursor.moveToNext()) {
							String tableName = cursor.getString(0);
							AppLogger.info("SystemOutDB : ", "tableName :" +
									tableName);
							list.add(tableName);
						}
					} finally {
						cursor.close();
					}
					for (String str : list) {
						// Substring match: every table whose name contains chatmsg_group gets the
						// column, and one failing ALTER ends the loop for the tables after it.
						if (str.contains("chatmsg_group")) {
							db.execSQL("alter table " + str + " add column senderUserType TEXT ");
							AppLogger.info("SystemOutDB : ", "添加成功 :");
						}
					}
				} catch (SQLException e) {
					AppLogger.debug(TAG,e.getMessage());
				}

			}
			// Blocks run newest first. From version 7, for example, the version 9 block adds
			// vipLevel to RosterElementEntity and this block then drops that table, which
			// RosterDao.open later recreates with the full current schema.
			if (oldVersion < 8 && newVersion >= 8) {
				db.execSQL("DROP TABLE IF EXISTS RosterElementEntity");
				try {
					db.execSQL("alter table chat_msg add column senderId TEXT ");
				} catch (SQLException m) {
					DensityUtils.logException(m);
				} catch (Throwable throwable) {
					// other failures are ignored
				}

			}
			if (oldVersion < 7 && newVersion >= 7) {
				try {
					db.execSQL("alter table GroupEntity add column topAbout TEXT ");
				} catch (SQLException e) {
					AppLogger.debug(TAG,e.getMessage());
				}
			}
			if (oldVersion < 6 && newVersion >= 6) {
				try {
					db.execSQL("alter table GroupEntity add column memberType TEXT ");
				} catch (SQLException e) {
					AppLogger.debug(TAG,e.getMessage());
				}
				try {
					// These five alters share one try, so if an earlier one throws, the columns
					// after it are not added.
					db.execSQL("alter table GroupMemberEntity add column memberType TEXT ");
					db.execSQL("alter table GroupMemberEntity add column sourceUserUid TEXT ");
					db.execSQL("alter table GroupMemberEntity add column memberBannedFlag INTEGER ");
					db.execSQL("alter table GroupMemberEntity add column friendType TEXT ");
					db.execSQL("alter table GroupMemberEntity add column mobile TEXT ");
				} catch (SQLException m) {
					DensityUtils.logException(m);
				}
			}
			if (oldVersion < 5 && newVersion >= 5) {
				try {
					db.execSQL("alter table alarms_history add column draft TEXT ");
					db.execSQL("alter table FriendRequest add column isRead INTEGER ");
				} catch (SQLException m) {
					DensityUtils.logException(m);
				} catch (Throwable throwable) {
					// other failures are ignored
				}
			}
			if (oldVersion < 4 && newVersion >= 4) {
				try {
					db.execSQL("alter table GroupEntity add column GROUP_SETTING TEXT ");
				} catch (SQLException m) {
					DensityUtils.logException(m);
				} catch (Throwable throwable) {
					// other failures are ignored
				}
			}
			if (oldVersion < 3 && newVersion >= 3) {
				try {
					db.execSQL("alter table alarms_history add column at_me_count INTEGER ");
				} catch (SQLException m) {
					DensityUtils.logException(m);
				} catch (Throwable throwable) {
					// other failures are ignored
				}
			}
			// From version 1 this block runs last, after the version 6 and 5 blocks have altered
			// GroupMemberEntity and FriendRequest, and drops both tables.
			if (oldVersion < 2 && newVersion >= 2) {
				db.execSQL("DROP TABLE IF EXISTS FriendRequest");
				db.execSQL("DROP TABLE IF EXISTS GroupMemberEntity");
				try {
					db.execSQL("alter table RosterElementEntity add column remarkName TEXT ");
					db.execSQL("alter table chat_msg add column senderId TEXT ");
				} catch (SQLException m) {
					DensityUtils.logException(m);
				} catch (Throwable throwable) {
					// other failures are ignored
				}
			}
		}
	}

	private static DatabaseManager2 instance = null;

	private DatabaseManager2(Context c) {
		dbOpenHelper = new DatabaseOpenHelper(c);
	}

	/**
	 * Locks the class like release; the Context from the first call builds the helper, and every
	 * call, the first one included, adds one to refCount.
	 */
	public static synchronized DatabaseManager2 getInstance(Context c) {
		if (instance == null) {
			instance = new DatabaseManager2(c);
		}
		refCount++;

		return instance;
	}

	/**
	 * true gives the writable handle; the first call on a helper opens the file and may run
	 * onCreate or onUpgrade.
	 */
	public SQLiteDatabase getDatabase(boolean rw) {
		if (rw)
			return dbOpenHelper.getWritableDatabase();
		else
			return dbOpenHelper.getReadableDatabase();
	}

	// Closes the helper once every getInstance call has been released
	public void release() {
		synchronized (DatabaseManager2.class) {
		refCount--;
		// For example, two opened DAOs make refCount 2; the first release leaves 1 and keeps the
		// helper, the second reaches 0, closes it and clears instance so the next getInstance
		// builds a fresh helper.
		if (refCount <= 0) {
			try {
				if (instance != null) {
					dbOpenHelper.close();
					instance = null;
				}
			} catch (Exception e) {
				AppLogger.verboseThrowable(TAG, e);
			} finally {
				// Runs even if close threw, so extra release calls never leave the count below
				// zero.
				refCount = 0;
			}
		}
		}
	}

}
