/*
 * Routes delivery outcomes from the IM layer to the chat managers held by the shared ImSession.
 * Each lost message's fingerprint goes to onAckTimeout, and each confirmed fingerprint goes to
 * onAckReceived.
 */
package com.garmevex.wowchat.chat.receive;

import android.content.Context;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.ImSession;

import java.util.ArrayList;

import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

/**
 * 消息送达（QoS）事件：对方已收到的消息标为发送成功，判定无法送达的消息标为发送失败。
 */
public class MessageQoSEventHandler implements MessageQoSEvent
{
	private Context context = null;

	public MessageQoSEventHandler(Context context)
	{
		this.context = context;
	}

	@Override
	public void messagesLost(ArrayList<Protocal> lostMessages)
	{
		// The session is read once per batch, before the loop.
		ImSession session = AppConfig.getInstance().getImSession();
		// Every fingerprint goes to both the friend and the group manager, whichever chat it came
		// from; a manager is skipped only when the session has none. An empty list makes no calls.
		for (Protocal p : lostMessages)
		{
			if (session.getFriendManager() != null)
				session.getFriendManager().onAckTimeout(p.getFp());
			if (session.getGroupManager() != null)
				session.getGroupManager().onAckTimeout(p.getFp());
		}
	}

	@Override
	public void messagesBeReceived(String theFingerPrint)
	{
		ImSession session = AppConfig.getInstance().getImSession();
		if (session.getFriendManager() != null)
			session.getFriendManager().onAckReceived(theFingerPrint);
		if (session.getGroupManager() != null)
			session.getGroupManager().onAckReceived(theFingerPrint);
	}
}
