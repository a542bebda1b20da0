/*
 * Model of one sendable gift, filled by Gson in GiftCache; ident is package-private so GiftCache
 * can key its map by it.
 */
package com.garmevex.wowchat.logic.chat_friend.gift.model;

/**
 * 一种礼物：名称、图片（图片文件名）和价格。
 */
public class Gift
{
	/** 礼物标识（礼物消息的内容），GiftCache按它查找 */
	String ident;
	private String name;
	private String image;
	private int price;

	public String getName() {
		return name;
	}
	public String getImage() {
		return image;
	}
	public int getPrice() {
		return price;
	}
}
