package com.garmevex.wowchat.logic.chat_friend.support;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * 聊天列表底部的未读气泡：列表不在底部时新来的消息计数显示在这里，点击由子类处理（通常滚到最后）后隐藏。
 */
public abstract class UnreadBottomBadge
{
	private TextView badgeView;
	private int unreadCount = 0;

	public UnreadBottomBadge(Activity activity, int badgeViewId)
	{
		badgeView = (TextView) activity.findViewById(badgeViewId);
		badgeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBadgeClick();
				hide();
			}
		});
		hide();
	}

	/**
	 * 未读数加count并显示气泡。
	 */
	public void addUnread(int count)
	{
		unreadCount += count;
		badgeView.setText(String.valueOf(unreadCount));
		badgeView.setVisibility(View.VISIBLE);
	}

	/**
	 * 未读数清零并隐藏气泡。
	 */
	public void hide()
	{
		unreadCount = 0;
		badgeView.setVisibility(View.GONE);
	}

	protected abstract void onBadgeClick();
}
