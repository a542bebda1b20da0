/*
 * Static paths and parameters for video recording that the whole process shares. init must run
 * before the path fields are used, because they are null until then.
 */
package com.telmetor.pldroidvideo.utils;

import android.content.Context;

import java.io.File;

/**
 * 视频录制的文件位置和本次认证的参数。
 */
public class Config
{
	/** 录制的视频段和合成的视频所在目录（init后有效） */
	public static String VIDEO_STORAGE_DIR;
	/** 合成后的视频文件 */
	public static String RECORD_FILE_PATH;
	/** 截取的视频帧图片 */
	public static String CAPTURED_FRAME_FILE_PATH;
	/** 本次认证的视频题组id */
	public static String VIDEOSETID;
	/** 上传视频用的token */
	public static String TOKEN;

	/**
	 * 把录制目录设在应用的文件目录下（不存在时创建）。
	 */
	public static void init(Context context)
	{
		File dir = new File(context.getFilesDir(), "ShortVideo");
		// The result of mkdirs is ignored, and a directory that already exists is fine.
		dir.mkdirs();
		// The trailing separator lets file names be appended directly.
		VIDEO_STORAGE_DIR = dir.getAbsolutePath() + File.separator;
		RECORD_FILE_PATH = VIDEO_STORAGE_DIR + "record.mp4";
		CAPTURED_FRAME_FILE_PATH = VIDEO_STORAGE_DIR + "captured_frame.jpg";
	}
}
