/*
 * Plays short tones from raw resources through the shared RawAudioPlayer. The two play methods
 * create a MediaPlayer, switch the speakerphone on, start playback and return the running player.
 * A looping player keeps playing until someone stops it. The four stop-named methods each play a
 * one-shot tone, and only when PrefsStore reports message tones on.
 */
package com.garmevex.wowchat.logic.chat_friend.bubble;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.selsatec.android.RawAudioPlayer;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.util.PrefsStore;

/**
 * 各种提示音播放工具类。
 */
public class SoundPlayer
{
	 /**
	 * 用扬声器播放wc_audio_playend铃声。
	 * 
	 * @param context Activity上下文
	 * @param isLoop 是否循环播放
	 * @return 播放器对象
	 */
	public static MediaPlayer playEndTone(Context context, boolean isLoop)
	{
		// 初始化铃声
		MediaPlayer endTone = RawAudioPlayer.getInstance(context).createPlayer(R.raw.wc_audio_playend);
		
		// 打开扬声器
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The speakerphone stays on after this method returns, because nothing here switches it
		// back off.
		am.setSpeakerphoneOn(true);
		// 播放
		endTone.setLooping(isLoop);
		// Looping is set before start, so a looping tone repeats from its first pass.
		endTone.start();

		return endTone;
	}

	public static void stopEndTone(Context context)
	{
		// Plays wc_audio_playend once through the shared player. When message tones are off it
		// does nothing.
		if (PrefsStore.isMessageTone(context))
		RawAudioPlayer.getInstance(context).play(R.raw.wc_audio_playend);
	}


	/**
	 * 用扬声器播放wc_audio_calling2铃声。
	 *
	 * @param context Activity上下文
	 * @param isLoop 是否循环播放
	 * @return 播放器对象
	 */
	public static MediaPlayer playCallingTone(Context context, boolean isLoop)
	{
		// 初始化铃声
		MediaPlayer callingTone = RawAudioPlayer.getInstance(context).createPlayer(R.raw.wc_audio_calling2);

		// 打开扬声器
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// As with the play-end tone, the speakerphone route is switched on before playback starts.
		am.setSpeakerphoneOn(true);
		// 播放
		callingTone.setLooping(isLoop);
		callingTone.start();

		return callingTone;
	}

	public static void stopPromptTone(Context context)
	{
		if (PrefsStore.isMessageTone(context))
			RawAudioPlayer.getInstance(context).play(R.raw.wc_audio_prompt);
	}

	public static void stopVoiceSendTone(Context context)
	{
		if (PrefsStore.isMessageTone(context))
			RawAudioPlayer.getInstance(context).play(R.raw.wc_audio_voice_send);
	}

	public static void stopVoiceStoppedTone(Context context)
	{
		if (PrefsStore.isMessageTone(context))
			RawAudioPlayer.getInstance(context).play(R.raw.wc_audio_voice_stoped);
	}
}
