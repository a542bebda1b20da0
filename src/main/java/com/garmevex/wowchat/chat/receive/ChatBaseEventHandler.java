/*
 * Receives the IM connection's login-result and link-closed callbacks. Login codes are logged and
 * forwarded to an observer set with setLoginResultObserver. A closed link is logged and switches
 * AppConfig's enabled flag off.
 */
package com.garmevex.wowchat.chat.receive;

import android.content.Context;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.util.AppLogger;

import java.util.Observer;

import net.openmob.mobileimsdk.android.event.ChatBaseEvent;

/**
 * IM长连接的基础事件：登录结果和连接断开。登录结果（Integer错误码，0为成功）转给登录观察者。
 */
public class ChatBaseEventHandler implements ChatBaseEvent
{
	private static final String TAG = ChatBaseEventHandler.class.getSimpleName();

	private Context context = null;

	/** 收到登录结果时通知的观察者 */
	private Observer loginObserver = null;

	public ChatBaseEventHandler(Context context)
	{
		this.context = context;
	}

	@Override
	public void onLoginMessage(int dwErrorCode)
	{
		AppLogger.debug(TAG, "IM登录结果：" + dwErrorCode);
		// With no observer set, the result is only logged. update gets a null Observable, so an
		// observer can rely only on the argument.
		if (loginObserver != null)
			loginObserver.update(null, dwErrorCode);
	}

	@Override
	public void onLinkCloseMessage(int dwErrorCode)
	{
		AppLogger.error(TAG, "与IM服务器的连接已断开，error：" + dwErrorCode);
		AppConfig.getInstance().setEnabled(false);
	}

	public void setLoginResultObserver(Observer loginObserver)
	{
		this.loginObserver = loginObserver;
	}
}
