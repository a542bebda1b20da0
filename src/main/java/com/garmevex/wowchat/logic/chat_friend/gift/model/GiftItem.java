/*
 * Package entry built from a Gift, with the price turned into a string; quantity stays
 * package-private so GiftPackageData can set it and increment it.
 */
package com.garmevex.wowchat.logic.chat_friend.gift.model;

/**
 * 礼物包里的一项：礼物名称、图标、单价和拥有数量。
 */
public class GiftItem
{
	private String name;
	private String iconName;
	private String price;
	int quantity;

	/**
	 * quantity starts at 0 here, and the caller sets it afterwards.
	 */
	GiftItem(Gift gift)
	{
		this.name = gift.getName();
		this.iconName = gift.getImage();
		this.price = String.valueOf(gift.getPrice());
	}

	public String getName() {
		return name;
	}
	public String getIconName() {
		return iconName;
	}
	public String getPrice() {
		return price;
	}
	public int getQuantity() {
		return quantity;
	}
}
