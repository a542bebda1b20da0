/*
 * Checks the camera, audio and storage permissions that recording needs and asks for any that are
 * missing. checkPermission starts the request. The Activity must then pass the grant results for
 * REQUEST_CODE to verifyPermissions.
 */
package com.telmetor.pldroidvideo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * 录制视频所需的运行时权限（相机、录音、存储）。
 */
public class PermissionChecker
{
	/** 申请权限时的请求码 */
	public static final int REQUEST_CODE = 100;

	private static final String[] PERMISSIONS = {
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	private final Activity activity;

	public PermissionChecker(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * @return 权限都已授予时返回true；否则向用户申请缺少的权限（结果回到Activity的
	 * onRequestPermissionsResult）并返回false
	 */
	public boolean checkPermission()
	{
		// Below API 23, permissions are granted at install time, so there is nothing to ask for.
		if (Build.VERSION.SDK_INT < 23)
			return true;
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS)
		{
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		if (missing.isEmpty())
			return true;
		// Only the missing permissions are requested. The answer arrives asynchronously, so false
		// here means the request is pending, not that it was refused.
		activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
		return false;
	}

	/**
	 * @return 申请结果全部为已授予时返回true
	 */
	public static boolean verifyPermissions(int[] grantResults)
	{
		// An empty result array, which Android sends when the request is interrupted, counts as
		// refused.
		if (grantResults.length < 1)
			return false;
		for (int result : grantResults)
		{
			if (result != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}
}
