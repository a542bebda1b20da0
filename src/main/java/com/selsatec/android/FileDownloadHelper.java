/*
 * Derives a local file name from a URL and streams an HTTP response into that file on a worker
 * thread, appending to any bytes already present. doInBackground returns either the absolute path
 * or the caught exception as a plain Object. onPostExecute branches on that type to call the
 * success or the failure callback on the UI thread.
 */
package com.selsatec.android;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载。
 */
public class FileDownloadHelper
{
	/**
	 * 保存下载文件时的文件名：url中的file_name参数，没有时为url路径的最后一段。
	 */
	public static String getFileName(String url)
	{
		Uri uri = Uri.parse(url);
		String name = uri.getQueryParameter("file_name");
		if (name == null)
			name = uri.getLastPathSegment();
		// getName keeps only the last path component, so file_name=a/b.jpg yields b.jpg. A URL
		// with neither a file_name parameter nor a path segment gives null.
		return name != null ? new File(name).getName() : null;
	}

	/**
	 * 下载任务：把url的数据追加写入 fileDir/fileName（文件已有部分数据时，url应从该长度处续传），
	 * 进度为已有长度占fileLength（不大于0时为应答长度）的百分比。
	 * 完成后在UI线程回调onDownloadSuccess（参数为文件完整路径）或onDownloadException。
	 */
	public abstract static class DownloadTask extends AsyncTask<Void, Integer, Object>
	{
		protected Context context;
		protected String url;
		protected File file;
		protected long fileLength;

		public DownloadTask(Context context, String url, String fileDir, String fileName, long fileLength)
		{
			this.context = context;
			this.url = url;
			this.file = new File(fileDir, fileName);
			this.fileLength = fileLength;
		}

		/**
		 * 文件已完整存在，不再下载，直接回调onDownloadSuccess。
		 */
		public void completeWithoutDownload()
		{
			// Calls onDownloadSuccess directly on the calling thread; the task itself is never
			// executed.
			onDownloadSuccess(file.getAbsolutePath());
		}

		@Override
		protected Object doInBackground(Void... params)
		{
			HttpURLConnection conn = null;
			try
			{
				File dir = file.getParentFile();
				// Parent directories are created before connecting. If they cannot be created,
				// opening the output stream throws, and that exception becomes the result.
				if (dir != null && !dir.exists())
					dir.mkdirs();

				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				// Any status other than 200 is thrown as an IOException, so it reaches
				// onDownloadException.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);

				long done = file.length();
				long contentLength = conn.getContentLength();
				// Example: with fileLength 0, 300 bytes on disk and Content-Length 700, total is
				// 1000. A missing Content-Length (-1) gives a total of -1, and no progress is
				// published.
				long total = fileLength > 0 ? fileLength : (contentLength >= 0 ? done + contentLength : -1);
				InputStream in = conn.getInputStream();
				// Append mode keeps the bytes already in the file and writes the new ones after
				// them.
				OutputStream out = new FileOutputStream(file, true);
				try
				{
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1)
					{
						// Returning here still runs both finally blocks. AsyncTask then calls
						// onCancelled instead of onPostExecute, and the partial data stays on
						// disk.
						if (isCancelled())
							return null;
						out.write(buffer, 0, n);
						done += n;
						if (total > 0)
							publishProgress((int) (done * 100 / total));
					}
				}
				finally
				{
					out.close();
					in.close();
				}
				return file.getAbsolutePath();
			}
			catch (Exception e)
			{
				// The exception is returned rather than thrown so that onPostExecute can route it
				// on the UI thread.
				return e;
			}
			finally
			{
				if (conn != null)
					conn.disconnect();
			}
		}

		@Override
		protected void onPostExecute(Object result)
		{
			if (result instanceof Exception)
				onDownloadException((Exception) result);
			else
				onDownloadSuccess((String) result);
		}

		protected abstract void onDownloadSuccess(String filePath);

		protected abstract void onDownloadException(Exception e);
	}
}
