/*
 * Adds resolveFile as another static name for UriHelper.getFileFromUri, with identical results.
 */
package com.selsatec.android;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 即UriHelper：resolveFile与getFileFromUri相同。
 */
public class UriResolver extends UriHelper
{
	public static File resolveFile(Context context, Uri uri)
	{
		return getFileFromUri(context, uri);
	}
}
