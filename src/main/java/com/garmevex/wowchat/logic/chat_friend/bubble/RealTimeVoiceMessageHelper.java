/*
 * Static helpers for call-command text: trimText strips surrounding whitespace and passes null
 * through, while the two echo methods return their input unchanged.
 */
package com.garmevex.wowchat.logic.chat_friend.bubble;

/**
 * 实时语音指令（接听、结束、取消）的内容处理，与FriendMessageSender.echo系列相同：内容原样交回。
 */
public class RealTimeVoiceMessageHelper
{
	/**
	 * @return 去掉首尾空白的内容（null原样返回）
	 */
	public static String trimText(String text)
	{
		return text == null ? null : text.trim();
	}

	public static String echoAcceptCall(String text)
	{
		return text;
	}

	public static String echoEndCall(String text)
	{
		return text;
	}
}
