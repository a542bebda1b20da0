/*
 * Puts a cache check in front of the download task: a non-empty file already at the target path is
 * returned without connecting. Otherwise the download runs, and any result that is not a path
 * deletes the file.
 */
package com.selsatec.android;

import android.content.Context;

/**
 * 带本地缓存的文件加载。
 */
public class FileLoader
{
	/**
	 * 取得url对应的本地文件：已缓存在cacheDir中时直接使用，否则先下载到cacheDir
	 * （文件名见FileDownloadHelper.getFileName）。完成后回调onLoadDone（参数为文件完整路径）或onLoadFailed。
	 */
	public abstract static class LoadTask extends FileDownloadHelper.DownloadTask
	{
		public LoadTask(Context context, String url, String cacheDir)
		{
			// A fileLength of 0 makes progress fall back to the response length.
			super(context, url, cacheDir, FileDownloadHelper.getFileName(url), 0);
		}

		@Override
		protected Object doInBackground(Void... params)
		{
			if (file.isFile() && file.length() > 0)
				return file.getAbsolutePath();
			Object result = super.doInBackground(params);
			// 下载失败或取消时删掉残缺文件，否则下次会被当作已缓存的完整文件。
			if (!(result instanceof String))
				file.delete();
			return result;
		}

		@Override
		protected void onDownloadSuccess(String filePath)
		{
			onLoadDone(filePath);
		}

		@Override
		protected void onDownloadException(Exception e)
		{
			onLoadFailed(e);
		}

		protected abstract void onLoadDone(String filePath);

		protected abstract void onLoadFailed(Exception e);
	}
}
