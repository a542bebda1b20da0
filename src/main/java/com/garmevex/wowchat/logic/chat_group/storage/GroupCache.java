package com.garmevex.wowchat.logic.chat_group.storage;

import android.content.Context;
import android.os.AsyncTask;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.chatloader.GroupListTask;
import com.garmevex.wowchat.database.GroupDao;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.util.AppLogger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of the user's groups and group members, backed by the local
 * database.
 */
public class GroupCache {
	private final static String logTag = GroupCache.class.getSimpleName();

	private ArrayListObservable<GroupEntity> groups = new ArrayListObservable<GroupEntity>();
	private ConcurrentHashMap<String, ArrayListObservable<GroupMemberEntity>> groupMembersMap = new ConcurrentHashMap<String, ArrayListObservable<GroupMemberEntity>>();

	/**
	 * Returns the cached list for the group, or a new empty list when none was put. That empty
	 * list is not stored, so changes made to it are not kept in the cache.
	 */
	public ArrayListObservable<GroupMemberEntity> getGroupMembers(String groupId) {
		ArrayListObservable<GroupMemberEntity> list = groupMembersMap.get(groupId);
		if (list == null) {
			return new ArrayListObservable<GroupMemberEntity>();
		}
		return list;
	}

	/**
	 * Get group list
	 * 
	 * @param context Context object
	 * @param reload  reload the list from the server first
	 * @return the cached group list
	 */
	public ArrayListObservable<GroupEntity> getGroups(Context context, boolean reload) {
		// With reload set, the server request and the database write run on the calling thread
		// before the list is returned. If the request fails, the old list is returned unchanged.
		if (reload) {
			refreshGroups(context);
		}
		return this.groups;
	}

	/**
	 * Use group ID to obtain group information from the cache, falling back to the
	 * local database. Returns null if the group is found in neither.
	 * <p>
	 * NOTE: The database lookup is a time-consuming operation and it is
	 * recommended to call this in a child thread.
	 * 
	 * @param context Context object
	 * @return GroupEntity
	 */
	public GroupEntity findGroup(final Context context, String groupId) {
		GroupEntity g = null;
		if (groups != null && groups.getDataList() != null) {
			// The loop does not stop at a match, so if an id appears twice the last entry wins.
			for (GroupEntity _g : groups.getDataList()) {
				if (_g.getG_id().equals(groupId)) {
					g = _g;
				}
			}
		}

		// The database is read only on a cache miss. The row found there is returned but not added
		// to the cache.
		if (g == null) {
			GroupDao groupDao = null;
			try {
				groupDao = GroupDao.getInstance(context);
				groupDao.open();
				g = groupDao.findByGroupId(groupId);// 只本查本地无论g是否为null都直接返回数据
			} catch (Exception e) {
				// A database error is logged, and the method returns null just as for a missing
				// group.
				AppLogger.verboseThrowable(logTag, e);
			} finally {
				if (groupDao != null) {
					try {
						groupDao.close();
					} catch (Exception e) {
					}
				}
			}
		}

		return g;
	}

	/**
	 * Loads the groups the user is in from the local database when the cache is
	 * empty.
	 *
	 * @param context context
	 */
	public void loadGroupsFromDb(final Context context) {
		// Runs only while the cache is empty, so a loaded list is never overwritten by database
		// rows. "1" selects the groups the user is in; removeGroupAt writes "0" for groups the
		// user has left.
		if (this.groups != null && this.groups.size() < 1) {
			GroupDao groupDao = null;
			try {
				groupDao = GroupDao.getInstance(context);
				groupDao.open();
				ArrayList<GroupEntity> gl = groupDao.findByImIsInGroup("1");
				this.groups.putDataList(gl, false);
			} catch (Exception e) {
				AppLogger.verboseThrowable(logTag, e);
			} finally {
				if (groupDao != null) {
					try {
						groupDao.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * order is the insert position for a new group only. An existing id is replaced at its current
	 * index. The database insert runs in both cases.
	 */
	public void addOrUpdateGroup(Context context, int order, GroupEntity g) {
		// 避免groups中出现重复的gid
		if (containsGroup(g.getG_id())) {
			this.groups.set(indexOfGroupId(g.getG_id()), g);
		} else {
			this.groups.add(order, g);
		}

		insertGroupInDb(context, g);
	}

	/**
	 * New groups go to the front of the list.
	 */
	public void addGroup(Context context, GroupEntity g) {
		addOrUpdateGroup(context, 0, g);
	}

	/**
	 * Reset the local cache data and update the database. The database operation is
	 * time consuming and must be performed in the child thread.
	 * 
	 * @param groupList
	 */
	public void setGroups(Context context, ArrayList<GroupEntity> groupList) {
		this.groups.putDataList(groupList, false);
		// Observers get one add event, and its payload is the last group in the list. An empty
		// list sends no event from here.
		if (groupList.size() > 0) {
			GroupEntity ge = groupList.get(groupList.size() - 1);
			ArrayListObservable.UpdateData<GroupEntity> arg = new ArrayListObservable.UpdateData<GroupEntity>(
					ArrayListObservable.UpdateType.add, ge);
			groups.notifyObservers(arg);
		}
		saveGroupsToDb(context, groupList);
	}

	public void putGroupMembers(String groupId, ArrayListObservable<GroupMemberEntity> groupMembers) {
		groupMembersMap.put(groupId, groupMembers);
	}

	/**
	 * True only for 0..size-1. On an empty list every index fails, including the -1 from
	 * indexOfGroupId.
	 */
	public boolean isValidIndex(int index) {
		return index >= 0 && index <= (groups.getDataList().size() - 1);
	}

	/**
	 * Marks the group at the given index as left in the local database and removes
	 * it from the cache.
	 * 
	 * @param context
	 * @param index
	 * @param notifyObservers
	 * @return true if a group was removed
	 */
	public boolean removeGroupAt(Context context, int index, boolean notifyObservers) {
		if (isValidIndex(index)) {
			GroupDao groupDao = null;
			try {

				groupDao = GroupDao.getInstance(context);
				groupDao.open();
				// The group is marked as left in the database before it leaves memory. If the
				// database write throws, it is still removed from the cache.
				GroupEntity tmp = this.groups.get(index);
				tmp.setImIsInGroup("0");
				tmp.setMemberTypeInGroup("0");
				groupDao.update(tmp);

			} catch (Exception e) {
				AppLogger.verboseThrowable(logTag, e);
			} finally {
				if (groupDao != null) {
					try {
						groupDao.close();
					} catch (Exception e) {
					}
				}
			}

			GroupEntity removedGroup = this.groups.remove(index, notifyObservers);
			return removedGroup != null ? true : false;
		}

		return false;
	}

	public boolean removeGroup(Context context, String groupId, boolean notifyObservers) {
		// An unknown id gives -1, which isValidIndex rejects, so nothing changes and false is
		// returned.
		return removeGroupAt(context, indexOfGroupId(groupId), notifyObservers);
	}

	public int indexOfGroup(GroupEntity group) {
		return indexOfGroupId(group.getG_id());
	}

	public int indexOfGroupId(String groupId) {
		if (groups != null) {
			// Returns the first match, while findGroup and findGroupLocal keep the last.
			for (int i = 0; i < groups.getDataList().size(); i++) {
				GroupEntity g = groups.get(i);
				if (g.getG_id().equals(groupId)) return i;
			}
		}
		return -1;
	}

	public int getGroupCount() {
		return groups.getDataList().size();
	}

	/**
	 * Search from the memory collection only. If it does not exist, it returns null
	 * directly; the local database is not searched, so the group array must be
	 * loaded beforehand.
	 * 
	 * @param _groupId
	 * @return
	 */
	public GroupEntity findGroupLocal(Context context, String _groupId) {
		GroupEntity g = null;
		if (groups != null) {
			for (GroupEntity tmp : groups.getDataList()) {
				if (tmp.getG_id().equals(_groupId)) {
					g = tmp;
				}
			}
		}
		return g;

	}

	/**
	 * Loads the group list asynchronously.
	 */
	public void loadGroupsAsync(final Context ctx) {
		// onGroupsFetched replaces the cache and writes the database. onGroupsReady only notifies
		// observers, using the last group as the payload.
		GroupListTask task = new GroupListTask(ctx) {
			@Override
			protected void onGroupsFetched(ArrayList<GroupEntity> result) {
				replaceGroups(ctx, result);

			}

			@Override
			protected void onGroupsReady(ArrayList<GroupEntity> result) {
				if (result.size() > 0) {
					GroupEntity ge = result.get(result.size() - 1);
					ArrayListObservable.UpdateData<GroupEntity> arg = new ArrayListObservable.UpdateData<GroupEntity>(
							ArrayListObservable.UpdateType.add, ge);
					groups.notifyObservers(arg);
				}
			}
		};
		// Registered so that logging out cancels a load still running.
		GroupRegistry.getInstance().add(task);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	protected void insertGroupInDb(Context context, GroupEntity g) {
		GroupDao groupDao = null;
		try {
			groupDao = GroupDao.getInstance(context);
			groupDao.open();
			groupDao.insert(g);
		} catch (Exception e) {
			AppLogger.verboseThrowable(logTag, e);
		} finally {
			if (groupDao != null) {
				try {
					groupDao.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Replace existing group data with the given list and save it to the database.
	 *
	 * @param result
	 */
	public void replaceGroups(Context ctx, ArrayList<GroupEntity> result) {
		// No observers are notified here. That is left to the caller, as onGroupsReady does.
		this.groups.putDataList(result, false);
		saveGroupsToDb(ctx, result);
	}

	public void updateGroup(Context context, GroupEntity newGroupInfo) {
		if (newGroupInfo != null) {
			// findGroup may read the database, so this call blocks. The database update runs even
			// when the group is in neither the cache nor the database.
			GroupEntity existGroupInfo = findGroup(context, newGroupInfo.getG_id());
			if (existGroupInfo != null) {
				existGroupInfo.update(newGroupInfo);
			}
			updateGroupInDb(context, newGroupInfo);
		}
	}

	private void updateGroupInDb(Context context, GroupEntity g) {
		GroupDao groupDao = null;
		try {
			groupDao = GroupDao.getInstance(context);
			groupDao.open();
			groupDao.update(g);

		} catch (Exception e) {
			AppLogger.verboseThrowable(logTag, e);
		} finally {
			if (groupDao != null) {
				try {
					groupDao.close();
				} catch (Exception e) {
				}
			}
		}
	}

	protected void saveGroupsToDb(Context context, ArrayList<GroupEntity> groupList) {
		GroupDao groupDao = null;
		try {
			groupDao = GroupDao.getInstance(context);
			groupDao.open();

			groupDao.insertAll(groupList);
		} catch (Exception e) {
			AppLogger.verboseThrowable(logTag, e);
		} finally {
			if (groupDao != null) {
				try {
					groupDao.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Request group HTTP reload updated group array data
	 * 
	 * @param ctx Context
	 * @return If the loading is successful, the groups attribute data will be
	 * overwritten and true is returned. If the loading fails, false is returned
	 * with no data changed.
	 */
	public boolean refreshGroups(Context ctx) {
		boolean loadGroupsSuccess = false;
		// Only a non-null, successful response changes the cache, so the return value is read only
		// on that path.
		DataFromServer dataFromServer = requestUserGroups(ctx);
		if (dataFromServer != null && dataFromServer.isSuccess()) {
			loadGroupsSuccess = true;
		} else {
			loadGroupsSuccess = false;
		}

		if (loadGroupsSuccess) {
			// 更新groups对象
			String groupsJson = (String) dataFromServer.getReturnValue();
			// The return value must be a JSON string. setGroups then notifies observers and writes
			// the database.
			ArrayList<GroupEntity> gel = ServerApi.parseGroupList(groupsJson);
			setGroups(ctx, gel);
		}
		return loadGroupsSuccess;
	}

	public boolean removeGroupById(Context context, String groupId) {
		return removeGroup(context, groupId, true);
	}

	public boolean containsGroup(String groupId) {
		if (groups != null) {
			for (GroupEntity g : groups.getDataList()) {
				if (g.getG_id().equals(groupId)) return true;
			}
		}
		return false;
	}

	public void notifyGroupUpdated(Context context, GroupEntity group) {
		if (group != null) {
			GroupEntity cur = findGroup(context, group.getG_id());
			if (cur != null) {
				cur.update(group);
			}
			// The event is sent whether or not the group was found. Its payload is the updated
			// cached entry, or null.
			ArrayListObservable.UpdateData<GroupEntity> arg = new ArrayListObservable.UpdateData<GroupEntity>(
					ArrayListObservable.UpdateType.add, cur);
			groups.notifyObservers(arg);

			updateGroupInDb(context, group);
		}
	}

	/**
	 * Returns preferred if it is not empty, otherwise fallback.
	 * 
	 * @param fallback
	 * @param preferred
	 * @return
	 */
	public static String preferNonEmpty(String fallback, String preferred) {
		// The preferred value comes second in the parameter list. For example,
		// preferNonEmpty("nick", "groupNick") gives "groupNick", and preferNonEmpty("nick", "")
		// gives "nick".
		if (!CommonUtils.isStringEmpty(preferred, true)) {
			return preferred;
		}
		return fallback;
	}

	public static GroupEntity createWorldGroup() {
		// The returned group is not added to the cache or the database.
		GroupEntity worldGroup = new GroupEntity();
		worldGroup.setG_id("-1");
		worldGroup.setG_name("世界频道");
		return worldGroup;
	}

	public static DataFromServer requestUserGroups(Context ctx) {
		RosterElementEntity re = AppConfig.getInstance().getImSession()
				.getLocalUserInfo();
		// With no local user, a default failed result is returned without a network call, so
		// refreshGroups reports false.
		if (re == null) {
			AppLogger.info("TAG", "用户信息为空");
			return DataFromServer.createDefaultFailed();
		}
		return ServerApi.queryUserGroups(re.getUser_uid());
	}

	public static String parseUserName(Context context, String fromUserName) {
		String userName = fromUserName;
		if (CommonUtils.isStringEmpty(fromUserName, true)) {
			RosterElementEntity re = AppConfig.getInstance().getImSession()
					.getLocalUserInfo();
			if (re != null) {
				userName = re.getNickname();
			} else {
				userName = "";
			}
		}
		return userName;
	}

	public static boolean isCurrentUser(String groupOwnerUserId) {
		// Requires a logged-in local user, because getLocalUserInfo() is not null-checked here.
		return AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid().equals(groupOwnerUserId);
	}

}
