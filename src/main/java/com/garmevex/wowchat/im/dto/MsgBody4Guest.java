/*
 * Message body that adds the sender's nickname to the MsgBodyRoot fields and sets the guest chat
 * type when constructed.
 */
package com.garmevex.wowchat.im.dto;

/**
 * @ClassName: MsgBody4Guest
 * @Description: 带发送者昵称的消息体（非好友之间的消息，群聊消息的基类）
 */
public class MsgBody4Guest extends MsgBodyRoot
{
	/**
	 * 发送者的昵称。
	 */
	protected String nickName = null;

	public MsgBody4Guest() {
		super();
		this.cy = CHAT_TYPE_GUEST$CHAT;
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}
}
