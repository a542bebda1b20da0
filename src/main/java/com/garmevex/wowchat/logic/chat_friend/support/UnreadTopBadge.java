package com.garmevex.wowchat.logic.chat_friend.support;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garmevex.wowchat.R;

/**
 * 打开聊天时列表顶部的"N条新消息"提示：点击由子类处理（通常跳到第一条未读消息），
 * 第一条未读消息滚入视野时由clearUnread隐藏。
 */
public abstract class UnreadTopBadge
{
	private TextView badgeView;

	public UnreadTopBadge(Activity activity)
	{
		badgeView = (TextView) activity.findViewById(R.id.wc_tv_chatting_list_view_unread_top);
		badgeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBadgeClick();
				clearUnread();
			}
		});
		clearUnread();
	}

	/**
	 * 有未读消息时显示提示，没有时隐藏。
	 */
	public void setUnreadCount(int count)
	{
		if (count > 0)
		{
			badgeView.setText(badgeView.getResources().getString(R.string.wc_str_unread_top_badge, count));
			badgeView.setVisibility(View.VISIBLE);
		}
		else
		{
			clearUnread();
		}
	}

	public void clearUnread()
	{
		badgeView.setVisibility(View.GONE);
	}

	protected abstract void onBadgeClick();
}
