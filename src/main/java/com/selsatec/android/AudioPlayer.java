/*
 * Keeps at most one MediaPlayer: play releases the previous one before creating the next, and
 * completion releases it before reporting. By default, onPlayCompleted passes the file path as the
 * Observer argument with a null Observable; subclasses may override it.
 */
package com.selsatec.android;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Observer;

/**
 * 语音文件播放器：一次播放一个文件，播放完毕时通知setOnCompletionObserver设置的观察者。
 */
public class AudioPlayer
{
	protected Context context;
	private MediaPlayer mediaPlayer = null;
	private Observer onCompletionObserver = null;

	public AudioPlayer(Context context)
	{
		this.context = context;
	}

	public void setOnCompletionObserver(Observer observer)
	{
		this.onCompletionObserver = observer;
	}

	/**
	 * 停止正在播放的文件并开始播放filePath。
	 */
	public void play(final String filePath) throws IOException
	{
		release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(filePath);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				release();
				onPlayCompleted(filePath);
			}
		});
		// prepare is synchronous and throws IOException for an unreadable file, after the old
		// player has already been released.
		mediaPlayer.prepare();
		mediaPlayer.start();
	}

	/**
	 * 播放完毕时调用。
	 */
	protected void onPlayCompleted(String filePath)
	{
		if (onCompletionObserver != null)
			onCompletionObserver.update(null, filePath);
	}

	public void stop()
	{
		// Stopping keeps the player allocated; release is still needed to free it.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.stop();
	}

	public void release()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
