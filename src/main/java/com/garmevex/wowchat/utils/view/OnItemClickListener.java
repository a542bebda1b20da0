/*
 * The payload is a plain Object; the receiver casts it to whatever the clicked item holds.
 */
package com.garmevex.wowchat.utils.view;

/**
 * 列表项（或其中链接、名字等）的点击回调，object为被点击的数据。
 */
public interface OnItemClickListener {
    void onItemClick(Object object);
}
