package com.garmevex.wowchat.logic.chat_friend.gift;

import com.selsatec.android.widget.SimpleViewPager;

/**
 * 礼物分页显示界面的抽象基类。
 * 
 * @see GiftsPagerForSend
 * @see GiftsPagerForGet
 */
public abstract class GiftsPagerForRoot extends SimpleViewPager
{
}
