/*
 * Guesses a MIME type from the file extension and sends an ACTION_VIEW intent for the file URI,
 * returning false when no activity handles it.
 */
package com.selsatec.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统中能打开该类型文件的程序打开本地文件。
 */
public class FileOpener
{
	/**
	 * @return 找到程序并已打开时返回true，没有能打开此文件的程序时返回false
	 */
	public static boolean openFile(Context context, String filePath)
	{
		File file = new File(filePath);
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
		// NEW_TASK lets a non-activity Context start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try
		{
			context.startActivity(intent);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
	}
}
