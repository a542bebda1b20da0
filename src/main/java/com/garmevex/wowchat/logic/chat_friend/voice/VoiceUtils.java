package com.garmevex.wowchat.logic.chat_friend.voice;

import android.content.Context;
import android.os.Environment;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.chat_friend.sendimg.ImageFileNamer;

import java.io.File;

/**
 * 语音消息的文件名、本地目录、下载地址和上传。
 * <p>
 * 语音消息的内容就是语音文件名，形如"v1700000000000_12.amr"：下划线后是语音时长（秒），
 * 收发的语音都存在getVoiceCacheDir()下。
 */
public class VoiceUtils
{
	/**
	 * @return 录音时长为seconds秒的语音文件名
	 */
	public static String buildFileName(long timestamp, int seconds)
	{
		return "v" + timestamp + "_" + seconds + ".amr";
	}

	/**
	 * @return 语音文件名里的时长（秒），文件名不合规时为0
	 */
	public static int getVoiceDuration(String fileName)
	{
		if (fileName == null)
			return 0;
		int start = fileName.lastIndexOf('_');
		int end = fileName.lastIndexOf('.');
		if (start < 0 || end <= start)
			return 0;
		try
		{
			return Integer.parseInt(fileName.substring(start + 1, end));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * @return 收发语音存放的目录，尾部带"/"
	 */
	public static String getVoiceCacheDir(Context context)
	{
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.wowchat/voice/";
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * 语音的HTTP下载地址。needDump为true时服务端下发后即删除该文件。
	 */
	public static String getVoiceDownloadUrl(Context context, String fileName, boolean needDump)
	{
		return ImageFileNamer.buildDownloadUrl("voice_d", fileName, needDump);
	}

	/**
	 * 把getVoiceCacheDir()下的语音上传到服务端，经result回报上传状态。
	 */
	public static void sendVoice(Context context, String fileName, ChatMsgEntity.SendStatusSecondaryResult result, boolean needDump)
	{
		ImageFileNamer.sendFile(context, fileName, getVoiceCacheDir(context) + fileName, AppConfig.msgVoiceUploadUrl, result);
	}
}
