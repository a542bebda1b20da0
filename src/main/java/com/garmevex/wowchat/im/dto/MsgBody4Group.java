package com.garmevex.wowchat.im.dto;

/**
 * @ClassName: MsgBody4Group
 * @Description: 发起和接收群聊消息的java bean
 */
public class MsgBody4Group extends MsgBody4Guest
{
	public MsgBody4Group() {
		super();
		// Every instance, including those built by the factories below, is marked as a group chat.
		this.cy = CHAT_TYPE_GROUP$CHAT;
	}
	
    /**
     * 构造群聊系统消息的消息体。
     * 
     * @param targetGid 发送的目标群id
     * @param content 消息内容
     */
    public static MsgBody4Group constructGroupSystenMsgBody(String targetGid, String content)
    {
        // System notices use sender uid "0", an empty nickname and a null sender user type.
        return constructGroupChatMsgBody(TYPE_SYSTEAM$INFO, "0", "", targetGid, content, null);
    }
    
	/**
	 * 构造群聊消息的消息体。
	 * @param senderUserUid 发送者uid
	 * @param senderNickName 发送者昵称
	 * @param targetGroupId 发送目标群的id
	 */
	public static MsgBody4Group constructGroupChatMsgBody(int type, String senderUserUid, String senderNickName, String targetGroupId, String message, String senderUserType) 
	{
		MsgBody4Group gpMb = new MsgBody4Group();
		gpMb.setF(senderUserUid);
		gpMb.setNickName(senderNickName);
		gpMb.setT(targetGroupId);
		gpMb.setM(message);
		gpMb.setTy(type);
		gpMb.setSenderUserType(senderUserType);
		return gpMb;
	}
}
