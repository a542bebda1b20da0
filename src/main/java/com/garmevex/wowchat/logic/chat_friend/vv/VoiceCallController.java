package com.garmevex.wowchat.logic.chat_friend.vv;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;

import com.garmevex.wowchat.R;

import net.x52im.rainbowav.sdk.AccountManager;
import net.x52im.rainbowav.sdk.util.NetworkUtil;

/**
 * 实时语音通话的控制：通话面板、通话计时和语音引擎的接通/释放。
 */
public class VoiceCallController
{
	/** 来电时的振动 */
	public final Vibrator vibrator;

	private final Activity activity;
	private final View callView;
	private final CallTimer callTimer = new CallTimer();
	private boolean connected = false;

	public VoiceCallController(Activity activity)
	{
		this.activity = activity;
		this.vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		this.callView = activity.findViewById(R.id.wc_real_time_voice_request_out_receive_view);
	}

	/**
	 * @return 通话中的控制面板（挂断、静音、免提）
	 */
	public View getCallView()
	{
		return callView;
	}

	public CallTimer getCallTimer()
	{
		return callTimer;
	}

	/**
	 * 让语音引擎接通与好友的通话。
	 *
	 * @param answer true：接听对方的来电；false：向对方发起
	 * @param reason 接听时附带的原因码
	 */
	public void joinCall(boolean answer, String friendUid, int reason)
	{
		long friend = Long.parseLong(friendUid);
		int apn = NetworkUtil.getApn(activity);
		if (answer)
			AccountManager.getInstance(activity).getController().receiveAction(AccountManager.myAccount, friend, apn, 1, reason);
		else
			AccountManager.getInstance(activity).getController().requestAction(AccountManager.myAccount, friend, apn, 1);
		// 接通后开始计时
		if (!connected)
			callTimer.start();
		connected = true;
	}

	public boolean isConnected()
	{
		return connected;
	}

	/**
	 * 结束通话：停止计时和振动。
	 *
	 * @param logout 是否同时退出语音服务
	 */
	public void release(boolean logout)
	{
		connected = false;
		callTimer.stop();
		vibrator.cancel();
		if (logout)
			AccountManager.getInstance(activity).logout();
	}

	/**
	 * 通话计时。
	 */
	public static class CallTimer
	{
		private long startTime = -1;

		void start()
		{
			startTime = SystemClock.elapsedRealtime();
		}

		void stop()
		{
			startTime = -1;
		}

		public boolean isRunning()
		{
			return startTime >= 0;
		}

		/**
		 * @return 已通话时长：{时, 分, 秒}（悬浮窗接着计时用）
		 */
		public int[] getElapsedTime()
		{
			long seconds = isRunning() ? (SystemClock.elapsedRealtime() - startTime) / 1000 : 0;
			return new int[]{(int) (seconds / 3600), (int) (seconds % 3600 / 60), (int) (seconds % 60)};
		}
	}
}
