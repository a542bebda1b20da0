/*
 * Keeps the friend list in an observable map keyed by uid and mirrors it into an observable list.
 * Every read goes through getRosterData, which loads from RosterDao lazily and, when asked, first
 * fetches from the server and writes the result to the database. The loaded flag links these
 * steps: storing a fresh server list clears it, so the next read reloads from the database.
 * Single-friend changes update the map, write the row, then refresh the list before both
 * observables are notified.
 */
package com.garmevex.wowchat.logic.chat_friend.support;

import android.content.Context;
import android.os.AsyncTask;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatloader.FriendListTask;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.database.RosterDao;
import com.garmevex.wowchat.util.AppLogger;
import com.selsatec.android.DataListObservable;
import com.selsatec.android.HashMapObservable;
import com.selsatec.android.ListObservable;
import com.selsatec.framework.dto.DataFromServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 好友列表（按好友uid索引），首次使用时从本地数据库载入，变动同时写回数据库并通知观察者。
 */
public class RosterProvider
{
	private final static String TAG = RosterProvider.class.getSimpleName();

	/**
	 * Backing map of friends by uid; the public methods reach it through getRosterData, so it is
	 * filled before use.
	 */
	private final HashMapObservable<RosterElementEntity> rosterData = new HashMapObservable<RosterElementEntity>();
	/** 同一好友列表按列表给出（loadRoster），随好友列表变动一起更新和通知 */
	private final DataListObservable<RosterElementEntity> rosterList = new DataListObservable<RosterElementEntity>();
	/**
	 * Set after a successful database read; storeRoster clears it so the next getRosterData call
	 * reads the table again.
	 */
	private boolean loaded = false;

	/**
	 * 从服务端取当前用户的好友列表（耗时操作，须在后台线程中调用）。没有登陆用户时返回默认的失败结果。
	 */
	public static DataFromServer fetchRosterFromServer(Context context)
	{
		RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
		if (localUser == null)
			return DataFromServer.createDefaultFailed();
		return ServerApi.queryRosterList(localUser.getUser_uid());
	}

	/**
	 * @param reload 为true时先从服务端重新取好友列表并存入数据库（在调用线程中进行）；
	 *               否则未载入时从本地数据库载入
	 */
	public HashMapObservable<RosterElementEntity> getRosterData(Context context, boolean reload)
	{
		// The server fetch runs on the calling thread, so reload true blocks that thread for the
		// network call.
		if (reload)
		{
			DataFromServer dfs = fetchRosterFromServer(context);
			// A failed fetch leaves the database and the loaded flag unchanged, so the cached map
			// is still returned.
			if (dfs != null && dfs.isSuccess())
			{
				storeRoster(context, ServerApi.parseRosterList((String) dfs.getReturnValue()));
			}
		}
		if (!loaded)
		{
			RosterDao dao = RosterDao.getInstance(context);
			try
			{
				dao.open();
				// Clearing before putAll drops friends that were removed from the database since
				// the last load.
				rosterData.getDataMap().clear();
				// Only rows whose friend flag is "1" are loaded; removed friends stay in the table
				// with "0".
				rosterData.getDataMap().putAll(dao.queryByFriend("1"));
				// If the query throws, loaded stays false and the next call retries, while the map
				// may be left empty by the earlier clear.
				loaded = true;
			}
			catch (Exception e)
			{
				AppLogger.verboseThrowable(TAG, e);
			}
			finally
			{
				dao.close();
			}
		}
		return rosterData;
	}

	/** 把从服务端取到的好友列表存入数据库，下次使用时重新载入 */
	private void storeRoster(Context context, ArrayList<RosterElementEntity> friends)
	{
		LinkedHashMap<String, RosterElementEntity> map = new LinkedHashMap<String, RosterElementEntity>();
		if (friends != null)
		{
			for (RosterElementEntity friend : friends)
			{
				// Server entries are marked as friends so the "1" filter in getRosterData picks
				// them up.
				friend.setFriend("1");
				// Duplicate uids collapse to the last entry in the server list.
				map.put(friend.getUser_uid(), friend);
			}
		}
		RosterDao dao = RosterDao.getInstance(context);
		try
		{
			dao.open();
			dao.insertAll(map);
		}
		finally
		{
			dao.close();
		}
		// Clearing the flag makes the next read pick up the rows just written; if insertAll
		// throws, the flag is not cleared.
		loaded = false;
	}

	/**
	 * 登陆后在后台从服务端取好友列表（FriendListTask），存入数据库后重新载入并通知观察者。
	 */
	public void loadRosterAsync(final Context context)
	{
		// executeOnExecutor runs the task on the shared thread pool instead of the default serial
		// AsyncTask queue.
		new FriendListTask(context)
		{
			@Override
			protected void onFriendsFetched(ArrayList<RosterElementEntity> friends)
			{
				storeRoster(context, friends);
			}

			@Override
			protected void onFriendsReady(ArrayList<RosterElementEntity> friends)
			{
				getRosterData(context, false);
				// The change names only the last friend in the fetched list; observers of
				// rosterList get the full list from notifyChanged.
				notifyChanged(new ListObservable.UpdateData<RosterElementEntity>(ListObservable.UpdateType.add, friends.get(friends.size() - 1)));
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 从本地数据库载入好友列表（同getRosterData(context, false)） */
	public void loadFromDatabase(Context context)
	{
		getRosterData(context, false);
	}

	/**
	 * 好友列表（按列表），参数同getRosterData。
	 */
	public DataListObservable<RosterElementEntity> loadRoster(Context context, boolean reload)
	{
		getRosterData(context, reload);
		// Rebuilds the list from the map's values on each call, without notifying observers.
		rosterList.putDataList(new ArrayList<RosterElementEntity>(rosterData.getDataMap().values()), false);
		return rosterList;
	}

	/**
	 * @return 好友信息，不是好友时为null
	 */
	public RosterElementEntity getFriendInfoByUid(String uid)
	{
		// Uses the application context, so the first call can trigger the database load.
		return getRosterData(AppConfig.getAppContext(), false).getDataMap().get(uid);
	}

	/**
	 * 加入（或更新）一个好友。
	 */
	public void putFriend(Context context, RosterElementEntity friend)
	{
		// Marking the friend before saving keeps the row visible to the "1" filter after a reload.
		friend.setFriend("1");
		getRosterData(context, false).getDataMap().put(friend.getUser_uid(), friend);
		saveToDb(context, friend);
		notifyChanged(new ListObservable.UpdateData<RosterElementEntity>(ListObservable.UpdateType.add, friend));
	}

	/**
	 * 删除一个好友：从好友列表移除，数据库中标为非好友。
	 */
	public void removeFriend(Context context, String uid, boolean notifyObservers)
	{
		// An unknown uid returns here, so nothing is written and no one is notified.
		RosterElementEntity friend = getRosterData(context, false).getDataMap().remove(uid);
		if (friend == null)
			return;
		// The row is kept with flag "0" rather than deleted.
		friend.setFriend("0");
		saveToDb(context, friend);
		if (notifyObservers)
			notifyChanged(new ListObservable.UpdateData<RosterElementEntity>(ListObservable.UpdateType.remove, friend));
	}

	/** 同removeFriend，并通知观察者 */
	public void removeFriend(Context context, String uid)
	{
		removeFriend(context, uid, true);
	}

	private void notifyChanged(ListObservable.UpdateData<RosterElementEntity> change)
	{
		// The list is refreshed before either notification, so list observers read the new
		// contents.
		rosterList.putDataList(new ArrayList<RosterElementEntity>(rosterData.getDataMap().values()), false);
		rosterData.notifyObservers(change);
		rosterList.notifyObservers(change);
	}

	private void saveToDb(Context context, RosterElementEntity friend)
	{
		// Each save opens and closes the DAO; close runs even if insert throws, and the exception
		// still propagates.
		RosterDao dao = RosterDao.getInstance(context);
		try
		{
			dao.open();
			dao.insert(friend);
		}
		finally
		{
			dao.close();
		}
	}
}
