/*
 * Static helpers in two groups. The first is a set of overloads that build Glide RequestOptions
 * and load a URL into an ImageView, all passing through to the nine-argument loadImage. The second
 * is BitmapFactory helpers that size, decode and JPEG-compress local files. computeSampleSize
 * reads only the image bounds, and its result is meant to be passed to decodeFile, as
 * ImageViewActivity does.
 */
package com.selsatec.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片加载工具：网络或本地图片（交由Glide）加载到ImageView，以及本地图片的采样解码和压缩保存。
 * <p>
 * version为图片的更新时间：它变了就不再使用之前缓存的图片，-1表示不区分版本。
 */
public class ImageLoader
{
	public static void loadImage(Context context, ImageView imageView, int placeholderResId, int errorResId
			, String url, boolean circleCrop)
	{
		loadImage(context, imageView, placeholderResId, errorResId, url, circleCrop, -1L);
	}

	public static void loadImage(Context context, ImageView imageView, int placeholderResId, int errorResId
			, String url, boolean circleCrop, long version)
	{
		// A width and height of 0 skip the override, so Glide sizes the image to the view.
		loadImage(context, imageView, placeholderResId, errorResId, url, circleCrop, 0, 0, version);
	}

	/**
	 * @param circleCrop 为true时裁成圆形
	 * @param width 大于0时（与height一起）按此尺寸加载
	 */
	public static void loadImage(Context context, ImageView imageView, int placeholderResId, int errorResId
			, String url, boolean circleCrop, int width, int height, long version)
	{
		RequestOptions options = new RequestOptions()
				.placeholder(placeholderResId)
				.error(errorResId)
				.signature(new ObjectKey(String.valueOf(version)));
		if (circleCrop)
			options = options.circleCrop();
		// Both dimensions must be positive; a single positive value is ignored.
		if (width > 0 && height > 0)
			options = options.override(width, height);
		// Glide.with(context) ties the request to the lifecycle of the given context.
		Glide.with(context).load(url).apply(options).into(imageView);
	}

	public static void display(Context context, ImageView imageView, int placeholderResId, int errorResId
			, String url, boolean circleCrop, long version)
	{
		// display, displayImage and both loadAvatar overloads pass their arguments straight
		// through without changing them.
		loadImage(context, imageView, placeholderResId, errorResId, url, circleCrop, version);
	}

	public static void displayImage(Context context, ImageView imageView, int placeholderResId, int errorResId
			, String url, boolean circleCrop, long version)
	{
		loadImage(context, imageView, placeholderResId, errorResId, url, circleCrop, version);
	}

	public static void loadAvatar(Context context, ImageView imageView, int placeholderResId, int errorResId
			, String url, boolean circleCrop, long version)
	{
		loadImage(context, imageView, placeholderResId, errorResId, url, circleCrop, version);
	}

	public static void loadAvatar(Context context, ImageView imageView, int placeholderResId, int errorResId
			, String url, boolean circleCrop, int width, int height, long version)
	{
		loadImage(context, imageView, placeholderResId, errorResId, url, circleCrop, width, height, version);
	}

	/**
	 * 计算解码采样率（2的幂）：使解码后的宽高都不小于目标宽高。
	 */
	public static int computeSampleSize(String filePath, int targetWidth, int targetHeight)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read, so no pixels are allocated; the call just fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		int sampleSize = 1;
		// A target that is not positive keeps 1, a full-size decode. A failed header read leaves
		// bounds that cannot reach a positive target, so 1 is returned.
		if (targetWidth > 0 && targetHeight > 0)
		{
			// Example: a 4000x3000 image with target 1000x700. 2000x1500 fits, giving 2. 1000x750
			// fits, giving 4. 500 falls below 1000, so the result is 4 and the image decodes at
			// 1000x750.
			while (options.outWidth / (sampleSize * 2) >= targetWidth
					&& options.outHeight / (sampleSize * 2) >= targetHeight)
				sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * 按采样率解码本地图片，失败时返回null。
	 */
	public static Bitmap decodeFile(String filePath, int sampleSize)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		// Returns null when the file is missing or not a decodable image.
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 把bitmap按quality（0~100）压缩为JPEG保存到savedPath。
	 *
	 * @return 保存成功时返回true
	 */
	public static boolean compressBitmap(Bitmap bitmap, int quality, File savedPath)
	{
		try
		{
			// Any existing file at savedPath is overwritten.
			OutputStream os = new FileOutputStream(savedPath);
			try
			{
				// The compress result is returned after finally closes the stream. An IOException
				// from close turns the result into false.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
			}
			finally
			{
				os.close();
			}
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
