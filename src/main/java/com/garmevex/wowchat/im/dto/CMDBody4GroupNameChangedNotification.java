package com.garmevex.wowchat.im.dto;

/**
 * 群名称被修改的指令通知（Gson解析，见GroupChatSender.parseGroupNameChanged）。
 */
public class CMDBody4GroupNameChangedNotification
{
}
