package com.garmevex.wowchat.logic.emoticons_keyboard;

import android.content.Context;
import android.util.AttributeSet;

import sj.keyboard.widget.EmoticonsToolBarView;

/**
 * 表情面板底部的表情包切换栏（每个表情包一个按钮）。
 */
public class QqEmoticonsToolBarView extends EmoticonsToolBarView
{
	public QqEmoticonsToolBarView(Context context)
	{
		super(context);
	}

	public QqEmoticonsToolBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
