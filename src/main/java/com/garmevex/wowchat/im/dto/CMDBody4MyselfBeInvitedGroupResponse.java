package com.garmevex.wowchat.im.dto;

/**
 * 自己被邀请入群的指令通知（Gson解析，见GroupChatSender.parseInvitedResponse）。
 */
public class CMDBody4MyselfBeInvitedGroupResponse
{
}
