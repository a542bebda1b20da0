/*
 * Loads the friend roster from the server on a background thread and hands it to a subclass in two
 * steps. doInBackground fetches through RosterProvider, parses the reply into the friends field
 * and calls onFriendsFetched on the worker thread. onPostExecute then calls onFriendsReady on the
 * UI thread with the same list. Both hooks run only when the request succeeded and the parsed list
 * has at least one entry, so a failure or an empty roster calls neither.
 */
package com.garmevex.wowchat.chatloader;

import android.content.Context;
import android.os.AsyncTask;

import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.logic.chat_friend.support.RosterProvider;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.util.AppLogger;

import java.util.ArrayList;

/**
 * 好友列表的读取，自定义AsyncTask子类。
 */
public abstract class FriendListTask extends AsyncTask<String, Integer, DataFromServer>
{
	private final static String TAG = FriendListTask.class.getSimpleName();
	
	private Context context = null;
	
	// 用于存放读取到的好友信息
	private ArrayList<RosterElementEntity> friends = null;
	
	/**
	 * 构造方法。
	 */
	public FriendListTask(Context pContext)
	{
		super();
		this.context = pContext;
	}
	
	@Override
	protected DataFromServer doInBackground(String... params)
	{
		// The reply goes back to onPostExecute whether or not it succeeded, so the success check
		// there repeats the one here.
		DataFromServer dfs = RosterProvider.fetchRosterFromServer(context);

		// 如果请求好友列表成功了
		if (dfs != null && dfs.isSuccess())
		{
			// 解析好友列表
			friends = ServerApi.parseRosterList((String) dfs.getReturnValue());
			// 数据已经获取OK，可以处理“好友数据获取完成”的逻辑了
			if (friends != null && friends.size() > 0)
				onFriendsFetched(friends);

			// Logs a count of 0 when the parsed list is null or empty; in both cases neither hook
			// is called.
			AppLogger.verbose(TAG, "好友列表读取成功，共有好友数：" + (friends != null ? friends.size() : 0));
		}
		// 好友列表请求失败
		else
		{
			AppLogger.debug(TAG, "好友列表从服务端获取失败.");
		}
		
		return dfs;
	}
	
	/**
	 * Reads the friends field written in doInBackground; AsyncTask makes those writes visible on
	 * the UI thread here.
	 */
	@Override
	protected void onPostExecute(DataFromServer result)
	{
		// 成功获取到好友列表？
		if (result != null && result.isSuccess())
		{
			// 并且好友列表非空？
			if (friends != null && friends.size() > 0)
				onFriendsReady(friends);
		}
	}

	/**
	 * 好友信息解析完成后被调用的方法（在后台线程中调用）。
	 *
	 * @param friends 从服务端获取的好友基本信息{@link RosterElementEntity}列表
	 */
	protected abstract void onFriendsFetched(ArrayList<RosterElementEntity> friends);

	/**
	 * 本方法会在好友列表加载回来OK后在UI线程中被调用（比 {@link #onFriendsFetched(ArrayList)}
	 * 要晚）。
	 * 
	 * @param friends 从服务端获取的好友基本信息{@link RosterElementEntity}列表
	 */
	protected abstract void onFriendsReady(ArrayList<RosterElementEntity> friends);
}
