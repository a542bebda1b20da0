package com.garmevex.wowchat.logic.emoticons_keyboard.core.interfaces;

import android.view.ViewGroup;

import com.garmevex.wowchat.logic.emoticons_keyboard.core.adapter.EmoticonViewHolder;

/**
 * 把一个格子的数据绑定到EmoticonGridAdapter生成的格子视图上。
 */
public interface ViewBinder<T>
{
	void bindView(int itemType, ViewGroup parent, EmoticonViewHolder itemHolder, T itemData, boolean isDelBtn);
}
