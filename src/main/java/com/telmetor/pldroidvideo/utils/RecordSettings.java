/*
 * Option tables for the short-video recorder and a helper to pick a camera. A screen picks options
 * by array index, so reordering any array changes what a stored index means. The duration limits
 * are mutable static fields, not constants.
 */
package com.telmetor.pldroidvideo.utils;

import android.hardware.Camera;

import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;

/**
 * 录制参数：各可选项（页面按下标从Intent中选取）和录制时长限制（毫秒，由认证参数修改）。
 */
public class RecordSettings
{
	/**
	 * The defaults are 10000 ms maximum and 3000 ms minimum. These fields are not final, so they
	 * can be reassigned at run time.
	 */
	public static long DEFAULT_MAX_RECORD_DURATION = 10 * 1000;
	public static long DEFAULT_MIN_RECORD_DURATION = 3 * 1000;

	/**
	 * values() returns the enum constants in declaration order, which gives a stable mapping from
	 * index to option.
	 */
	public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO[] PREVIEW_SIZE_RATIO_ARRAY =
			PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.values();

	public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL[] PREVIEW_SIZE_LEVEL_ARRAY =
			PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.values();

	public static final PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL[] ENCODING_SIZE_LEVEL_ARRAY =
			PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.values();

	/** 编码码率（bps），从 500 kbps 到 8 Mbps */
	public static final int[] ENCODING_BITRATE_LEVEL_ARRAY = {
			500 * 1000, 800 * 1000, 1000 * 1000, 1200 * 1000, 1600 * 1000, 2000 * 1000,
			2500 * 1000, 4000 * 1000, 8000 * 1000
	};

	/** 录音声道数：单声道、立体声 */
	public static final int[] AUDIO_CHANNEL_NUM_ARRAY = {1, 2};

	/** 录制速度倍数，下标2为正常速度 */
	public static final double[] RECORD_SPEED_ARRAY = {0.5, 0.75, 1, 1.5, 2};

	/**
	 * @return 有前置摄像头时用前置，否则用后置
	 */
	public static PLCameraSetting.CAMERA_FACING_ID chooseCameraFacingId()
	{
		// One CameraInfo object is reused for every query. The first front camera found ends the
		// search. With no front camera, or no cameras at all, the back camera is returned.
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++)
		{
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
		}
		return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
	}
}
