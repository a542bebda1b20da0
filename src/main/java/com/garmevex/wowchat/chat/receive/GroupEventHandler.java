/*
 * Turns group event commands into local chat-history entries and group-state changes. Every public
 * handler parses the JSON body with parse, and a body that fails to parse is dropped with no
 * effect. Member-left, mute, unmute and group-update events only record the system message under
 * the fingerprint they were given. Dismissal and deletion go through leaveGroupLocally, which
 * records the message under a newly generated fingerprint and then marks the stored group as left.
 */
package com.garmevex.wowchat.chat.receive;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.im.dto.MsgBody4Group;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;

import net.openmob.mobileimsdk.server.protocal.Protocal;

/**
 * 群事件指令（typeu 45-51）。每个指令的内容是一个群系统消息体（MsgBody4Group的JSON：t为群id，m为提示文字），
 * 提示文字存入该群的聊天记录；群被解散或自己被移出时，该群标为"不在群内"。
 */
public class GroupEventHandler
{
	private static MsgBody4Group parse(String dataContent)
	{
		try
		{
			return new Gson().fromJson(dataContent, MsgBody4Group.class);
		}
		catch (JsonSyntaxException e)
		{
			// Malformed JSON yields null, which every caller treats as "ignore this event".
			return null;
		}
	}

	/**
	 * 把群系统消息存入该群的聊天记录并提醒。
	 */
	public static void handleGroupSystemMessage(Context context, String dataContent, String fingerPrint)
	{
		MsgBody4Group body = parse(dataContent);
		if (body != null)
			GroupMessageUtil.receiveGroupMessage(context, body.getT(), body.getF(), body, 0L, true, false, fingerPrint);
	}

	public static void handleGroupDismissed(Context context, String dataContent)
	{
		leaveGroupLocally(context, dataContent);
	}

	public static void handleGroupDeleted(Context context, String dataContent)
	{
		leaveGroupLocally(context, dataContent);
	}

	public static void handleMemberLeft(Context context, String fromUserId, String dataContent, String fingerPrint)
	{
		// The sender uid is not read here or in the three handlers below; the target group comes
		// only from the body's t field.
		handleGroupSystemMessage(context, dataContent, fingerPrint);
	}

	public static void handleMemberMuted(Context context, String fromUserId, String dataContent, String fingerPrint)
	{
		handleGroupSystemMessage(context, dataContent, fingerPrint);
	}

	public static void handleMemberUnmuted(Context context, String fromUserId, String dataContent, String fingerPrint)
	{
		handleGroupSystemMessage(context, dataContent, fingerPrint);
	}

	public static void handleGroupUpdated(Context context, String fromUserId, String dataContent, String fingerPrint)
	{
		handleGroupSystemMessage(context, dataContent, fingerPrint);
	}

	private static void leaveGroupLocally(Context context, String dataContent)
	{
		MsgBody4Group body = parse(dataContent);
		if (body == null)
			return;
		// These handlers receive no fingerprint, so a fresh one from Protocal.genFingerPrint keys
		// the stored message. The message is recorded before the group flag changes.
		GroupMessageUtil.receiveGroupMessage(context, body.getT(), body.getF(), body, 0L, true, false, Protocal.genFingerPrint());
		GroupEntity group = AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, body.getT());
		// If the group is not in the local store, only the message is recorded and no group state
		// changes.
		if (group != null)
		{
			group.setImIsInGroup("0");
			AppConfig.getInstance().getImSession().getGroupStore().updateGroup(context, group);
		}
	}
}
