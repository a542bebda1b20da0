package com.garmevex.wowchat.chat.receive;

import android.content.Context;

import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;

/**
 * 经IM通道（MobileIMSDK）发出一条消息。
 */
public class MessageStore
{
	/**
	 * @param toUserId 接收方uid（群消息为"0"，由服务端按消息体转发）
	 * @param dataContent 消息内容（一般为消息体的JSON）
	 * @param qos 是否需要送达保证
	 * @param fingerPrint 消息指纹码，null时自动生成
	 * @param typeu 消息类型
	 * @return 0表示发出成功，否则为错误码
	 */
	public static int sendMessage(Context context, String toUserId, String dataContent, boolean qos, String fingerPrint, int typeu)
	{
		return LocalUDPDataSender.getInstance(context).sendCommonData(dataContent, toUserId, qos, fingerPrint, typeu);
	}

	public static int sendMessage(Context context, String toUserId, String dataContent, boolean qos, int typeu)
	{
		return sendMessage(context, toUserId, dataContent, qos, null, typeu);
	}
}
