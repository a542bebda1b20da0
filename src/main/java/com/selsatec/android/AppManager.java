/*
 * Lazily created singleton guarded by a synchronized getInstance; add and remove change the stack
 * directly, and remove matches by equals, so removing an activity that is not in the stack does
 * nothing.
 */
package com.selsatec.android;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用内已打开的Activity栈（由BaseActivity在创建时加入、销毁时移除）。
 */
public class AppManager
{
	private static AppManager instance = null;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized AppManager getInstance()
	{
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	public void addActivity(Activity activity)
	{
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity)
	{
		activityStack.remove(activity);
	}
}
