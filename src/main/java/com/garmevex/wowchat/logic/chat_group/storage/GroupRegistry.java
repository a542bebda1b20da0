package com.garmevex.wowchat.logic.chat_group.storage;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * 登陆期间在后台加载群数据的任务的登记处：退出登陆时取消仍未完成的任务，
 * 免得上一个用户的群数据在退出后才写回。
 */
public class GroupRegistry
{
	private static GroupRegistry instance = null;

	private final ArrayList<AsyncTask<?, ?, ?>> tasks = new ArrayList<AsyncTask<?, ?, ?>>();

	public static synchronized GroupRegistry getInstance()
	{
		if (instance == null)
			instance = new GroupRegistry();
		return instance;
	}

	public synchronized void add(AsyncTask<?, ?, ?> task)
	{
		tasks.add(task);
	}

	/**
	 * 取消所有登记的任务。
	 */
	public synchronized void clear()
	{
		for (AsyncTask<?, ?, ?> task : tasks)
			task.cancel(true);
		tasks.clear();
	}
}
