package com.garmevex.wowchat.im.dto;

/**
 * @ClassName: MsgBody4Friend
 * @Description: 发起和接收好友（一对一）聊天消息的java bean
 */
public class MsgBody4Friend extends MsgBodyRoot
{
	public MsgBody4Friend() {
		super();
		this.cy = CHAT_TYPE_FREIDN$CHAT;
	}

	/**
	 * 构造好友聊天消息的消息体。
	 * @param senderUserUid 发送者uid
	 * @param targetUserUid 接收者uid
	 * @param message 消息内容
	 * @param type 消息类型，见{@link MsgBodyRoot#TYPE_TEXT}等
	 */
	public static MsgBody4Friend constructFriendChatMsgBody(String senderUserUid, String targetUserUid, String message, int type)
	{
		MsgBody4Friend body = new MsgBody4Friend();
		body.setF(senderUserUid);
		body.setT(targetUserUid);
		body.setM(message);
		body.setTy(type);
		return body;
	}
}
