/*
 * Starts two background loads on init: the gifts that can be sent and the user's own package.
 * handleResult reloads only the package, and release cancels whichever tasks exist. Each
 * loadPackage call replaces the stored package task, so release cancels only the most recent one.
 */
package com.garmevex.wowchat.logic.chat_friend.gift;

import android.app.Activity;

/**
 * 聊天界面的礼物面板：打开时加载可赠送的礼物和自己的礼物包，
 * 从礼物相关界面（请求码998）返回后重新加载礼物包，界面销毁时取消未完成的加载。
 */
public class GiftPanel
{
	private final Activity activity;
	private GiftManager.GiftLoadTask giftLoadTask;
	private GiftManager.GiftPackageLoadTask packageLoadTask;

	public GiftPanel(Activity activity)
	{
		this.activity = activity;
	}

	public void init()
	{
		giftLoadTask = new GiftManager.GiftLoadTask(activity);
		giftLoadTask.setShowProgress(false).execute(GiftManager.getInstance().getSendData(false), null);
		loadPackage();
	}

	public void handleResult()
	{
		loadPackage();
	}

	public void release()
	{
		if (giftLoadTask != null)
			giftLoadTask.cancel(true);
		if (packageLoadTask != null)
			packageLoadTask.cancel(true);
	}

	private void loadPackage()
	{
		packageLoadTask = new GiftManager.GiftPackageLoadTask(activity);
		packageLoadTask.setShowProgress(false).execute(GiftManager.getInstance().getPackageData(false, activity), null);
	}
}
