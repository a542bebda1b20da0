/*
 * Renames FileLoader.LoadTask's success callback to onLoadSuccess. The cache check, download and
 * delete-on-failure behavior come from FileLoader.LoadTask unchanged.
 */
package com.selsatec.android;

import android.content.Context;

/**
 * 图片缓存加载。
 */
public class ImageCacheHelper
{
	/**
	 * 即FileLoader.LoadTask：取得网络图片的本地缓存文件，完成后回调onLoadSuccess或onLoadFailed。
	 */
	public abstract static class LoadTask extends FileLoader.LoadTask
	{
		public LoadTask(Context context, String url, String cacheDir)
		{
			super(context, url, cacheDir);
		}

		@Override
		protected void onLoadDone(String filePath)
		{
			onLoadSuccess(filePath);
		}

		protected abstract void onLoadSuccess(String filePath);
	}
}
