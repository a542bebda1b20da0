/*
 * Runs single lookups and inserts of group records through GroupDao, opening the DAO before each
 * operation and closing it in a finally block so it is closed whether the operation succeeds or
 * throws. Lookups go either by group id or by the open group identifier; saveGroup inserts a new
 * GroupEntity filled with the id, name and that identifier. Every exception, including one thrown
 * by close, is caught and handed to AppLogger.debug, so a failed lookup returns null to the caller
 * instead of throwing.
 */
package com.garmevex.wowchat.util;

import android.content.Context;

import com.garmevex.wowchat.database.GroupDao;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;

public class GroupRepository {
	private static final String TAG = "r";

	public static GroupEntity findGroup(Context context,String gid){
		GroupDao dao = null;
		GroupEntity group = null;
		try {
			dao = GroupDao.getInstance(context);
			dao.open();
			group = dao.findByGroupId(gid);
		} catch (Exception e) {
			AppLogger.debug(TAG, e.getMessage());
		} finally {
			// dao is still null if getInstance threw, and in that case there is nothing to close.
			if (dao != null)
				try {
					dao.close();
				} catch (Exception e) {
					AppLogger.debug(TAG, e.getMessage());
				}
		}
		return group;
	}

	public static void saveGroup(Context context, String gid, String name, String ident) {
		GroupDao dao = null;
		try {
			dao = GroupDao.getInstance(context);
			dao.open();
			GroupEntity group = new GroupEntity();
			group.setG_id(gid);
			group.setG_name(name);
			group.setOpenGroupId(ident);
			dao.insert(group);
		} catch (Exception e) {
			AppLogger.debug(TAG, e.getMessage());
		} finally {
			if (dao != null)
				try {
					dao.close();
				} catch (Exception e) {
					AppLogger.debug(TAG, e.getMessage());
				}
		}
	}

	public static GroupEntity findGroupByIdent(Context context,String ident){
		GroupDao dao = null;
		GroupEntity group = null;
		try {
			dao = GroupDao.getInstance(context);
			dao.open();
			group = dao.findByOpenGroupId(ident);
		} catch (Exception e) {
			AppLogger.debug(TAG, e.getMessage());
		} finally {
			if (dao != null)
				try {
					dao.close();
				} catch (Exception e) {
					AppLogger.debug(TAG, e.getMessage());
				}
		}
		return group;
	}

}
