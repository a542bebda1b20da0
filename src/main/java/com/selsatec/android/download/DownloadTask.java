/*
 * Download task configured by URL alone: the file name comes from getFileName, and fileLength 0
 * makes progress use the response length. Failures arrive at onDownloadFailed.
 */
package com.selsatec.android.download;

import android.content.Context;

import com.selsatec.android.FileDownloadHelper;

/**
 * 把url下载到saveDir（文件名见FileDownloadHelper.getFileName），即FileDownloadHelper.DownloadTask；
 * 失败时回调onDownloadFailed。
 */
public abstract class DownloadTask extends FileDownloadHelper.DownloadTask
{
	public DownloadTask(Context context, String url, String saveDir)
	{
		super(context, url, saveDir, FileDownloadHelper.getFileName(url), 0);
	}

	@Override
	protected void onDownloadException(Exception e)
	{
		onDownloadFailed(e);
	}

	protected abstract void onDownloadFailed(Exception e);
}
