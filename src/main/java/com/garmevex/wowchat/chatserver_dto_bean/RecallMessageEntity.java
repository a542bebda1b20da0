/*
 * Read-only holder for a recall command's message fingerprint, recaller and target. It has no
 * setters, so Gson fills its fields directly.
 */
package com.garmevex.wowchat.chatserver_dto_bean;

/**
 * 撤回消息指令的内容（由Gson从消息体解析，见FriendMessageSender.parseRecallMessage）。
 */
public class RecallMessageEntity
{
	/** 被撤回消息的指纹码 */
	private String msgId;
	/** 撤回人uid */
	private String fromUid;
	/** 单聊时的对方uid */
	private String toUid;
	/** 群聊时的群id */
	private String groupId;

	public String getMsgId()
	{
		return msgId;
	}

	public String getFromUid()
	{
		return fromUid;
	}

	public String getToUid()
	{
		return toUid;
	}

	public String getGroupId()
	{
		return groupId;
	}
}
