/*
 * Shows a short toast on the UI thread whenever it is notified with an Object array. The array's
 * contents are not read, and all other notification data is ignored.
 */
package com.garmevex.wowchat.logic.chat_friend.support;

import android.app.Activity;
import android.widget.Toast;

import com.garmevex.wowchat.R;

import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面收到消息时的观察者：收到礼物（通知数据为{礼物标识, 礼物包}）时在界面上提示。
 * 其它消息由聊天列表自己刷新，这里不处理。
 */
public class GiftReceivedObserver implements Observer
{
	private final Activity activity;

	public GiftReceivedObserver(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void update(Observable observable, Object data)
	{
		if (!(data instanceof Object[]))
			return;
		// update may be called off the main thread, so the toast is posted through runOnUiThread.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(activity, R.string.wc_general_gift_get_desc, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
