package com.garmevex.wowchat.logic.emoticons_keyboard.core.adapter;

import android.view.View;
import android.widget.ImageView;

/**
 * 表情/功能格子的视图：root是整个格子，background是带背景的容器，icon是图标。
 */
public class EmoticonViewHolder
{
	public View root;
	public View background;
	public ImageView icon;
}
