/*
 * A task whose observer, when notified, plays the voice-stopped tone through SoundPlayer, but only
 * if message tones are enabled in preferences.
 */
package com.garmevex.wowchat.logic.chat_friend.bubble;

import android.content.Context;

import com.selsatec.android.ObserverTask;

import java.util.Observable;
import java.util.Observer;

/**
 * 在回调中播放语音结束提示音的任务。
 */
public class PlaybackStopTask extends ObserverTask
{
	/**
	 * 构造器。
	 * 
	 * @param context 上下文对象
	 * @param showLoading 是否显示转动的LOADING控件
	 */
	public PlaybackStopTask(final Context context, boolean showLoading)
	{
		super(context, showLoading, createObserver(context));
	}

	/**
	 * Static because it is called inside the super(...) argument, and Java allows no instance
	 * method calls before the superclass constructor runs.
	 */
	private static Observer createObserver(final Context context)
	{
		return new Observer()
		{
			public void update(Observable observable, Object data)
			{
				// 播放语音结束提示音
				SoundPlayer.stopVoiceStoppedTone(context);
			}
		};
	}
}
