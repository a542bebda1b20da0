/*
 * Holds one gift history row, filled through setters. Only time, description, icon and nickname
 * have getters, so columns 0, 1, 5, 6, 8 and 9 are stored but cannot be read back through this
 * class. A maintainer who needs one of those values must add a getter.
 */
package com.garmevex.wowchat.logic.chat_friend.gift.model;

/**
 * 礼物收送记录的一行。服务端按列返回：2 赠送时间，3 描述，4 礼物图标，7 对方昵称，其余列原样保存。
 */
public class GiftHistoryItem
{
	private String column0;
	private String column1;
	private String giveTime;
	private String description;
	private String giftIcon;
	private String column5;
	private String column6;
	private String nickname;
	private String column8;
	private String column9;

	public void setColumn0(String column0) {
		this.column0 = column0;
	}
	public void setColumn1(String column1) {
		this.column1 = column1;
	}
	public String getGiveTime() {
		return giveTime;
	}
	public void setGiveTime(String giveTime) {
		this.giveTime = giveTime;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getGiftIcon() {
		return giftIcon;
	}
	public void setGiftIcon(String giftIcon) {
		this.giftIcon = giftIcon;
	}
	public void setColumn5(String column5) {
		this.column5 = column5;
	}
	public void setColumn6(String column6) {
		this.column6 = column6;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setColumn8(String column8) {
		this.column8 = column8;
	}
	public void setColumn9(String column9) {
		this.column9 = column9;
	}
}
