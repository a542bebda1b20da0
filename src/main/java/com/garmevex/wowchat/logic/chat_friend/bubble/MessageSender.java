/*
 * Static helpers that pass chat content to MessageStore.sendMessage. Each send method passes the
 * flag true and its own fixed type code: 32, 34, 37, 36 or 31. The three text helpers return their
 * input unchanged.
 */
package com.garmevex.wowchat.logic.chat_friend.bubble;

import android.content.Context;

import com.google.gson.Gson;
import com.garmevex.wowchat.chat.receive.MessageStore;
import com.garmevex.wowchat.im.dto.MsgBody4Friend;

/**
 * 各种消息的发送封装类。
 */
public class MessageSender
{
	// 原样返回文本
	public static String wrapText(String content)
	{
		return content;
	}

	// 原样返回文本
	public static String formatText(String text) {
		return text;
	}

	// 原样返回文本
	public static String trimText(String text) {
		return text;
	}
	
	// -------------------------------------- 以下是具体消息类型的发送封装 ---------------------------------------

    public static int sendTextMessage(Context c, String roomId, String txt)
	{
		return MessageStore.sendMessage(c, roomId, txt, true, 32);
	}

	public static int sendGiftMessage(Context c, String roomId, String txt, boolean colorMode, int giftId)
	{
		return MessageStore.sendMessage(c, roomId, txt, true, 34);
	}

	/**
	 * messageCommand is passed where the other send methods pass a room ID.
	 */
	public static int sendRequestMessage(Context c, String messageCommand, String txt)
	{
		return MessageStore.sendMessage(c, messageCommand, txt, true, 37);
	}

	public static int sendChatMessage(Context c, String roomId, String txt, boolean colorMode, int giftId)
	{
		return MessageStore.sendMessage(c, roomId, txt, true, 36);
	}

	/** 消息体转为JSON后发送 */
	public static int sendJsonMessage(Context c, String roomId, MsgBody4Friend bodyLite, boolean colorMode, int giftId)
	{
		// Gson serializes the body's non-null fields by default, so the payload is a JSON string
		// rather than plain text.
		String json = new Gson().toJson(bodyLite);

		return MessageStore.sendMessage(c, roomId, json, true, 31);
	}
}
