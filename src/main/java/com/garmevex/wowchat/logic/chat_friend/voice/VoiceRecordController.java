package com.garmevex.wowchat.logic.chat_friend.voice;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;
import com.garmevex.wowchat.util.AppLogger;

import net.openmob.mobileimsdk.server.protocal.Protocal;

import java.io.File;

/**
 * 按住说话：startRecord开始录音，finishRecord结束并把录音存为待上传的语音消息
 * （上传和发送由聊天列表接着完成），cancelRecord放弃。最长录60秒，到时自动结束。
 */
public class VoiceRecordController
{
	private final static String TAG = VoiceRecordController.class.getSimpleName();
	/** 最长录音时长（毫秒） */
	private final static long MAX_RECORD_TIME = 60 * 1000;
	/** 短于1秒的录音不发送 */
	private final static long MIN_RECORD_TIME = 1000;

	/**
	 * 录音状态的监听者（发送语音面板）。
	 */
	public interface RecordStateListener
	{
		/** 录音已自动结束，接下来松开按钮时不要再结束一次 */
		void ignoreNextRelease();

		/** 已录的时长（毫秒），录音中每秒回调一次 */
		void onRecordTime(long recordTime);
	}

	private Activity activity;
	/** 好友uid或群id */
	private String targetId;
	/** "0"：单聊，"2"：群聊 */
	private String chatType;
	private RecordStateListener recordStateListener;

	private MediaRecorder recorder;
	private File recordFile;
	private long startTime;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable ticker = new Runnable()
	{
		@Override
		public void run()
		{
			long recordTime = System.currentTimeMillis() - startTime;
			if (recordTime >= MAX_RECORD_TIME)
			{
				finishRecord();
				if (recordStateListener != null)
					recordStateListener.ignoreNextRelease();
				return;
			}
			if (recordStateListener != null)
				recordStateListener.onRecordTime(recordTime);
			handler.postDelayed(this, 1000);
		}
	};

	public VoiceRecordController(Activity activity, String targetId, String chatType)
	{
		this.activity = activity;
		this.targetId = targetId;
		this.chatType = chatType;
	}

	public void setRecordStateListener(RecordStateListener recordStateListener)
	{
		this.recordStateListener = recordStateListener;
	}

	public void startRecord()
	{
		if (recorder != null)
			return;
		startTime = System.currentTimeMillis();
		recordFile = new File(VoiceUtils.getVoiceCacheDir(activity) + "recording_" + startTime + ".amr");
		try
		{
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		}
		catch (Exception e)
		{
			AppLogger.verboseThrowable(TAG, e);
			releaseRecorder();
			return;
		}
		handler.post(ticker);
	}

	/**
	 * 结束录音并存为待上传的语音消息。短于1秒的录音丢弃。
	 */
	public void finishRecord()
	{
		if (recorder == null)
			return;
		long recordTime = System.currentTimeMillis() - startTime;
		releaseRecorder();
		if (recordTime < MIN_RECORD_TIME)
		{
			recordFile.delete();
			return;
		}
		String fileName = VoiceUtils.buildFileName(startTime, (int) (recordTime / 1000));
		File voiceFile = new File(recordFile.getParent(), fileName);
		if (!recordFile.renameTo(voiceFile))
			return;

		RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
		String fingerPrint = Protocal.genFingerPrint();
		if ("0".equals(chatType))
			MsgViewBinder.sendVoiceMsg(activity, targetId, localUser.getUser_uid(), fileName, fingerPrint, localUser.getUserType());
		else if ("2".equals(chatType))
			GroupMessageUtil.sendVoiceMessage(activity, targetId, localUser.getUser_uid(), fileName, fingerPrint, localUser.getUserType());
	}

	/**
	 * 放弃录音。
	 *
	 * @param deleteFile 是否删掉已录的文件
	 */
	public void cancelRecord(boolean deleteFile)
	{
		if (recorder == null)
			return;
		releaseRecorder();
		if (deleteFile)
			recordFile.delete();
	}

	private void releaseRecorder()
	{
		handler.removeCallbacks(ticker);
		try
		{
			recorder.stop();
		}
		catch (Exception e)
		{
			// stop() throws when nothing was recorded yet
		}
		recorder.release();
		recorder = null;
	}
}
