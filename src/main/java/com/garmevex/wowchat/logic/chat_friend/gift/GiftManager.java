/*
 * Keeps one lazily created GiftManager that holds a GiftCache and a GiftPackageData. It also
 * offers two loading tasks for them. The getters load their object on the calling thread, and only
 * when asked to and it is not yet loaded. Each task takes the object and an Observer as exactly
 * two params and loads the object in doInBackground if needed. On success it calls the observer's
 * update with a null Observable and the loaded object. On error, a non-empty server message is
 * shown as a failure tip.
 */
package com.garmevex.wowchat.logic.chat_friend.gift;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.logic.chat_friend.gift.model.GiftCache;
import com.garmevex.wowchat.logic.chat_friend.gift.model.GiftPackageData;

import java.util.Observer;

public class GiftManager
{
	private static GiftManager instance = null;

	private GiftCache sendData = null;
	private GiftPackageData packageData = null;

	public GiftManager()
	{
		this.sendData = new GiftCache();
		this.packageData = new GiftPackageData();
	}

	/**
	 * The instance is created on the first call. The constructor is public, so other instances
	 * with their own caches can still be made.
	 */
	public static GiftManager getInstance()
	{
		if (instance == null)
			instance = new GiftManager();

		return instance;
	}

	public GiftPackageData getPackageData(boolean alsoLoadFromLocal
														, Context mContext)
	{
		// With alsoLoadFromLocal false, the object is returned as it is and may not be loaded yet.
		// Data that is already loaded is never reloaded here.
		if (alsoLoadFromLocal && this.packageData != null
										&& !this.packageData.isLoaded())
		{
			this.packageData.load(mContext);
		}

		return this.packageData;
	}

	public GiftCache getSendData(boolean loadForce)
	{
		// Unlike the package data, the cache loads without a Context.
		if (loadForce && this.sendData != null
						&& !this.sendData.isLoaded())
		{
			this.sendData.load();
		}

		return this.sendData;
	}

	/**
	 * 异步加载任务，在后台线程中进行耗时操作以免UI线程卡死。
	 */
	public static class GiftLoadTask extends DataLoadingAsyncTask<Object, Integer, GiftCache>
	{
		private Context context = null;
		/**
		 * 监听者：一般用于加载完成后执行的方法
		 */
		private Observer observer = null;

		public GiftLoadTask(Context context)
		{
			super(context, false);
			this.context = context;
		}

		@Override
		protected GiftCache doInBackground(Object... params)
		{
			// Any call other than exactly [data, observer] returns null. The observer then stays
			// null, so onPostExecuteImpl makes no callback.
			if (params == null || params.length != 2)
				return null;

			GiftCache gc = (GiftCache) params[0];
			// Kept in a field so onPostExecuteImpl can reach it after the background work.
			this.observer = (Observer) params[1];

			// Data that is already loaded is returned without a reload, so repeated tasks reuse
			// the same loaded object.
			if (!gc.isLoaded())
			{
				gc.load();
			}

			return gc;
		}

		@Override
		protected void onPostExecuteErrorImpl(DataFromServer sfs)
		{
			if (sfs != null)
			{
				String msg = sfs.getMessage();

				if (!TextUtils.isEmpty(msg))
					MessageDialog.showTip(this.context, msg, MessageDialog.TipType.FAIL);
			}
		}

		@Override
		protected void onPostExecuteImpl(Object result)
		{
			GiftCache gc = (GiftCache) result;

			// 数据资源加载成功了时的回调
			if (this.observer != null)
			{
				// The Observable argument is always null, and the loaded cache arrives as data.
				this.observer.update(null, gc);
			}
		}
	}

	/**
	 * 异步加载任务，在后台线程中进行耗时操作以免UI线程卡死。
	 */
	public static class GiftPackageLoadTask extends DataLoadingAsyncTask<Object, Integer, GiftPackageData>
	{
		private Context context = null;
		/**
		 * 监听者：一般用于加载完成后执行的方法
		 */
		private Observer observer = null;

		public GiftPackageLoadTask(Context context)
		{
			super(context, false);
			this.context = context;
		}

		@Override
		protected GiftPackageData doInBackground(Object... params)
		{
			if (params == null || params.length != 2)
				return null;

			GiftPackageData gpd = (GiftPackageData) params[0];
			this.observer = (Observer) params[1];

			if (!gpd.isLoaded())
			{
				// Unlike the gift cache, the package data is loaded with the task's Context.
				gpd.load(this.context);
			}

			return gpd;
		}

		@Override
		protected void onPostExecuteErrorImpl(DataFromServer sfs)
		{
			if (sfs != null)
			{
				String msg = sfs.getMessage();

				if (!TextUtils.isEmpty(msg))
					MessageDialog.showTip(this.context, msg, MessageDialog.TipType.FAIL);
			}
		}

		@Override
		protected void onPostExecuteImpl(Object result)
		{
			GiftPackageData gpd = (GiftPackageData) result;

			// 数据资源加载成功了时的回调
			if (this.observer != null)
			{
				this.observer.update(null, gpd);
			}
		}
	}
}
