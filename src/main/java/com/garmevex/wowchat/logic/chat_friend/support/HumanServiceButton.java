/*
 * Writes "(count)" as the main title of the activity's custom title bar, for example "(5)" for
 * "5", once at construction and again on each call to updateMemberCount.
 */
package com.garmevex.wowchat.logic.chat_friend.support;

import android.text.TextUtils;

import com.selsatec.android.widget.ActivityRoot;

/**
 * 群聊标题栏上的群人数，如"(5)"：打开群聊时显示传入的人数，客服进出群后更新。
 */
public class HumanServiceButton
{
	private final ActivityRoot activity;

	public HumanServiceButton(ActivityRoot activity, String memberCount, String groupType)
	{
		this.activity = activity;
		updateMemberCount(memberCount);
	}

	/**
	 * 人数为空时不改变标题栏。
	 */
	public void updateMemberCount(String memberCount)
	{
		if (!TextUtils.isEmpty(memberCount))
			activity.getCustomeTitleBar().setMainTitle("(" + memberCount + ")");
	}
}
