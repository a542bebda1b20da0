/*
 * Two-level bitmap cache keyed by the absolute cache-file path: a static LruCache shared by every
 * instance, then the file in cacheDir, then a background download. On a hit the bitmap is returned
 * synchronously and the callback is never called. On a miss, null is returned and the callback
 * later fires on the UI thread with the decoded bitmap or a failure.
 */
package com.selsatec.android.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.selsatec.epc.common.file.FileHelper;

import java.io.File;
import java.net.URL;

/**
 * 图片缓存：图片按文件名保存在缓存目录下，解码后的图片另存于内存。
 * loadBitmap在已缓存时直接返回图片，否则在后台下载到缓存目录后通过回调交给调用者。
 */
public class ImageCacheConfig
{
	/** 所有实例共用的内存缓存（key为缓存文件的完整路径） */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8))
	{
		@Override
		protected int sizeOf(String key, Bitmap value)
		{
			// Sizes are in bytes to match the capacity, which is an eighth of maxMemory; for
			// example, a 256 MB limit allows 32 MB of decoded bitmaps.
			return value.getByteCount();
		}
	};

	private final String cacheDir;

	public interface ImageLoadCallback
	{
		void onLoaded(ImageView imageView, Bitmap image);

		void onLoadFailed(ImageView imageView);
	}

	/**
	 * @param cacheDir 缓存目录（不存在时创建）
	 */
	public ImageCacheConfig(String cacheDir)
	{
		this.cacheDir = cacheDir;
		// The directory is created up front so later downloads can write straight into it.
		new File(cacheDir).mkdirs();
	}

	/**
	 * @param url 图片不在缓存中时从此地址下载
	 * @param fileName 图片在缓存目录中的文件名
	 * @param sampleSize 解码时的采样率
	 * @return 已缓存时返回图片（不再回调），否则返回null，下载解码后回调callback
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String url, String fileName
			, final ImageLoadCallback callback, final int sampleSize)
	{
		final File file = new File(cacheDir, fileName);
		// There is one key per file regardless of sampleSize, so whichever decode is cached first
		// is returned for every sample size.
		final String key = file.getAbsolutePath();
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null)
			return bitmap;
		// A file on disk that fails to decode falls through to a fresh download.
		if (file.isFile())
		{
			bitmap = decode(file, sampleSize);
			if (bitmap != null)
			{
				memoryCache.put(key, bitmap);
				return bitmap;
			}
		}

		new AsyncTask<Void, Void, Bitmap>()
		{
			@Override
			protected Bitmap doInBackground(Void... params)
			{
				// Writing to a .tmp file and renaming it only after the copy finishes keeps a
				// partial download from passing the isFile check above.
				File temp = new File(file.getPath() + ".tmp");
				try
				{
					FileHelper.copyStream(new URL(url).openStream(), temp);
					// If renameTo fails, null is returned and the callback receives onLoadFailed.
					if (!temp.renameTo(file))
						return null;
					return decode(file, sampleSize);
				}
				catch (Exception e)
				{
					temp.delete();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap result)
			{
				if (result != null)
				{
					memoryCache.put(key, result);
					// The imageView passed in is handed back as given, on the UI thread.
					callback.onLoaded(imageView, result);
				}
				else
					callback.onLoadFailed(imageView);
			}
		}.execute();
		// null here means the load is pending, not that it failed.
		return null;
	}

	private static Bitmap decode(File file, int sampleSize)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
}
