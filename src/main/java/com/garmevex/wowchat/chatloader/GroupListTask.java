/*
 * Loads the user's groups from the server on a background thread and hands them to a subclass in
 * two steps. doInBackground requests through GroupCache, parses the reply into the groups field
 * and calls onGroupsFetched on the worker thread. onPostExecute then calls onGroupsReady on the UI
 * thread with the same list. Both hooks run only after a successful request that parsed to a
 * non-empty list.
 */
package com.garmevex.wowchat.chatloader;

import android.content.Context;
import android.os.AsyncTask;

import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.logic.chat_group.storage.GroupCache;
import com.garmevex.wowchat.data.cache.ServerApi;

import java.util.ArrayList;

/**
 * 群组列表的读取的自定义AsyncTask子类。
 */
public abstract class GroupListTask extends AsyncTask<String, Integer, DataFromServer>
{
	private final static String TAG = GroupListTask.class.getSimpleName();
	
	private Context context = null;
	
	// 用于存放读取到的群组信息
	private ArrayList<GroupEntity> groups = null;
	
	public GroupListTask(Context context)
	{
		super();
		this.context = context;
	}
	
	@Override
	protected DataFromServer doInBackground(String... params)
	{
		// The return value is cast to String and parsed only when the request succeeded; otherwise
		// the failure is just logged.
		DataFromServer dfs = GroupCache.requestUserGroups(context);

		// 成功获取到”我的群组"?
		if (dfs != null && dfs.isSuccess())
		{
			groups = ServerApi.parseGroupList((String) dfs.getReturnValue());
			// 数据已经获取OK，可以处理“群组数据获取完成”的逻辑了
			if (groups != null && groups.size() > 0)
				onGroupsFetched(groups);

			// Logs a count of 0 when the parsed list is null or empty, and then no hook runs.
			AppLogger.verbose(TAG, "群组列表读取成功，共有群组数：" + (groups != null ? groups.size() : 0));
		}
		else
		{
			AppLogger.debug(TAG, "群组列表从服务端获取失败.");
		}
		
		return dfs;
	}
	
	/**
	 * Reads the groups field written in doInBackground; AsyncTask makes those writes visible on
	 * the UI thread here.
	 */
	@Override
	protected void onPostExecute(DataFromServer result)
	{
		// 成功获取到群组列表？
		if (result != null && result.isSuccess())
		{
			// 并且群组列表非空？
			if (groups != null && groups.size() > 0)
				onGroupsReady(groups);
		}
	}

	/**
	 * 群信息解析完成后被调用的方法（在后台线程中调用）。
	 *
	 * @param groups 从服务端获取的群基本信息{@link GroupEntity}列表
	 */
	protected abstract void onGroupsFetched(ArrayList<GroupEntity> groups);

	/**
	 * 本方法会在群列表加载回来OK后在UI线程中被调用（比 {@link #onGroupsFetched(ArrayList)}
	 * 要晚）。
	 *
	 * @param groups 从服务端获取的群基本信息{@link GroupEntity}列表
	 */
	protected abstract void onGroupsReady(ArrayList<GroupEntity> groups);
}
