/*
 * Probes by opening the default camera and releasing it in finally, so a successful probe never
 * leaves the camera held.
 */
package com.selsatec.android;

import android.hardware.Camera;

/**
 * 相机工具。
 */
public class CameraUtils
{
	/**
	 * 试着打开相机：能打开（未被禁用或占用）时返回true。
	 */
	public static boolean isCameraUsable()
	{
		Camera camera = null;
		try
		{
			camera = Camera.open();
			return camera != null;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			if (camera != null)
				camera.release();
		}
	}
}
