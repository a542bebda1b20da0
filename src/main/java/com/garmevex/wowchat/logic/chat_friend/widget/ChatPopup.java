package com.garmevex.wowchat.logic.chat_friend.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 聊天界面上的弹出层。聊天界面离开前台时hide()，销毁时dismiss()。
 */
public class ChatPopup extends Dialog
{
	public ChatPopup(Context context)
	{
		super(context);
	}
}
