/*
 * Process-wide singleton that plays short raw resources through one shared MediaPlayer. It
 * releases the previous player before each new sound and frees each player when its sound
 * completes.
 */
package com.selsatec.android;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放raw资源中的提示音。
 */
public class RawAudioPlayer
{
	private static RawAudioPlayer instance = null;

	private final Context context;
	private MediaPlayer player = null;

	private RawAudioPlayer(Context context)
	{
		// Holding the application context keeps the singleton from retaining an activity. The
		// given context is used only when no application context is available.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized RawAudioPlayer getInstance(Context context)
	{
		if (instance == null)
			instance = new RawAudioPlayer(context);
		return instance;
	}

	/**
	 * @return 已准备好的rawResId的播放器，由调用者start和release
	 */
	public MediaPlayer createPlayer(int rawResId)
	{
		return MediaPlayer.create(context, rawResId);
	}

	/**
	 * 用共用的播放器播放一次rawResId（会停止上一次的播放）。
	 */
	public void play(int rawResId)
	{
		// Releasing first stops any sound still playing and frees that player.
		if (player != null)
			player.release();
		// MediaPlayer.create returns null when the resource cannot be prepared, and playback is
		// then skipped.
		player = createPlayer(rawResId);
		if (player != null)
		{
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					mp.release();
					// The field is cleared only if it still points at this player, since a newer
					// play call may already have replaced it.
					if (player == mp)
						player = null;
				}
			});
			player.start();
		}
	}
}
