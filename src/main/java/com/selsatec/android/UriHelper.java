/*
 * Passes context and uri straight to UriPathUtils.getFile and returns the resulting File
 * unchanged.
 */
package com.selsatec.android;

import android.content.Context;
import android.net.Uri;

import com.zb.newapp.util.UriPathUtils;

import java.io.File;

/**
 * Uri转本地文件，即UriPathUtils.getFile。
 */
public class UriHelper
{
	/**
	 * @return uri对应的本地文件，解析不出路径时返回null
	 */
	public static File getFileFromUri(Context context, Uri uri)
	{
		return UriPathUtils.getFile(context, uri);
	}
}
