package com.garmevex.wowchat.logic.chat_friend.support;

import android.app.Activity;
import android.view.View;

import com.garmevex.wowchat.logic.chat_friend.vv.VoiceCallController;

import java.util.Observable;
import java.util.Observer;

/**
 * 实时语音界面收到来电请求（通知数据为来电者uid）：通话未接通时收起通话面板，等待接听/拒绝；
 * 已在通话中时不处理。
 */
public class VoiceCallRequestObserver implements Observer
{
	private final Activity activity;
	private final View callView;
	private final VoiceCallController controller;

	public VoiceCallRequestObserver(Activity activity, View callView, VoiceCallController controller)
	{
		this.activity = activity;
		this.callView = callView;
		this.controller = controller;
	}

	@Override
	public void update(Observable observable, Object data)
	{
		if (controller.isConnected())
			return;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				callView.setVisibility(View.GONE);
			}
		});
	}
}
