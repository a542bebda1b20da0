/*
 * Carries the detail view of one red packet: a RedEnvelopeInfo header for the packet as a whole, a
 * list of GrabRedEnvelope rows with one row per grab, and the viewing user's own grab amount and
 * grab flag. It holds state with plain getters and setters and does no arithmetic. Amounts, counts
 * and times all stay as strings exactly as supplied. The only derived value is isUserGrabRed,
 * which reads the flag string.
 */
package com.garmevex.wowchat.chatserver_dto_bean;

import com.garmevex.wowchat.logic.chat_friend.meta.RedPacketMeta;

import java.util.List;

public class RedPacketDetailEntity{
	/**
	 * No initializer, so this stays null until setGrabRedEnvelopeList is called, and callers must
	 * check before iterating.
	 */
	private List<GrabRedEnvelope> grabRedEnvelopeList;
	private RedEnvelopeInfo redEnvelopeInfo;
	//有值，表示该记录的人领取金额，没值，表示未领取
	private String selfGrabAmount;
	//1 已抢  0 未抢
	private String userGrabRedFlag;

	public List<GrabRedEnvelope> getGrabRedEnvelopeList() {
		return grabRedEnvelopeList;
	}

	public RedEnvelopeInfo getRedEnvelopeInfo() {
		return redEnvelopeInfo;
	}

	public String getSelfGrabAmount() {
		return selfGrabAmount;
	}

	public String getUserGrabRedFlag() {
		return userGrabRedFlag;
	}

	/**
	 * 自己是否抢过
	 * */
	public boolean isUserGrabRed(){
		// Only the exact string "1" counts as grabbed, so "0", null or any other value gives
		// false. Calling equals on the constant keeps a never-set flag from throwing a
		// NullPointerException.
		if("1".equals(userGrabRedFlag))
			return true;
		return false;
	}

	public void setGrabRedEnvelopeList(List<GrabRedEnvelope> grabRedEnvelopeList) {
		this.grabRedEnvelopeList = grabRedEnvelopeList;
	}

	public void setRedEnvelopeInfo(RedEnvelopeInfo redEnvelopeInfo) {
		this.redEnvelopeInfo = redEnvelopeInfo;
	}

	public void setSelfGrabAmount(String selfGrabAmount) {
		this.selfGrabAmount = selfGrabAmount;
	}

	public void setUserGrabRedFlag(String userGrabRedFlag) {
		this.userGrabRedFlag = userGrabRedFlag;
	}

	/**
	 * Static nested class, so it can be created without a RedPacketDetailEntity. Totals and grab
	 * progress are kept as strings, so comparing count against grabCount, for example "5" against
	 * "3", means parsing both first.
	 */
	public static class RedEnvelopeInfo {

		private String redEnvelopeId;// 红包Id,
		private String ownerUid;// 红包发送者Id,
		private String ownerName;// 红包发送者名称,
		private String ownerAvatarFileName;// 红包发送者头像,
		private String totalAmount;// 金额,
		private String currency;// : 货币种类,
		private String type;// 红包类型
		/**
		 * The only field in this class typed as RedPacketMeta.STATUS; every other field here is a
		 * String.
		 */
		private RedPacketMeta.STATUS status;// 状态
		private String count; //总个数
		private String grabCount; //已抢个数
		private String grabTotalAmount;// 已抢金额,
		private String redPacketDesc; //备注
		private String spendTime; //用时
		private String toUserUid;
		private String toGroupId;

		public String getCount() {
			return count;
		}

		public String getCurrency() {
			return currency;
		}

		public String getGrabCount() {
			return grabCount;
		}

		public String getGrabTotalAmount() {
			return grabTotalAmount;
		}

		public String getOwnerAvatarFileName() {
			return ownerAvatarFileName;
		}

		public String getOwnerName() {
			return ownerName;
		}

		public String getOwnerUid() {
			return ownerUid;
		}

		public String getRedEnvelopeId() {
			return redEnvelopeId;
		}

		public String getRedPacketDesc() {
			return redPacketDesc;
		}

		public String getSpendTime() {
			return spendTime;
		}

		public RedPacketMeta.STATUS getStatus() {
			return status;
		}

		public String getToGroupId() {
			return toGroupId;
		}

		public String getToUserUid() {
			return toUserUid;
		}

		public String getTotalAmount() {
			return totalAmount;
		}

		public String getType() {
			return type;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public void setGrabCount(String grabCount) {
			this.grabCount = grabCount;
		}

		public void setGrabTotalAmount(String grabTotalAmount) {
			this.grabTotalAmount = grabTotalAmount;
		}

		public void setOwnerAvatarFileName(String ownerAvatarFileName) {
			this.ownerAvatarFileName = ownerAvatarFileName;
		}

		public void setOwnerName(String ownerName) {
			this.ownerName = ownerName;
		}

		public void setOwnerUid(String ownerUid) {
			this.ownerUid = ownerUid;
		}

		public void setRedEnvelopeId(String redEnvelopeId) {
			this.redEnvelopeId = redEnvelopeId;
		}

		public void setRedPacketDesc(String redPacketDesc) {
			this.redPacketDesc = redPacketDesc;
		}

		public void setSpendTime(String spendTime) {
			this.spendTime = spendTime;
		}

		public void setStatus(RedPacketMeta.STATUS status) {
			this.status = status;
		}

		public void setToGroupId(String toGroupId) {
			this.toGroupId = toGroupId;
		}

		public void setToUserUid(String toUserUid) {
			this.toUserUid = toUserUid;
		}

		public void setTotalAmount(String totalAmount) {
			this.totalAmount = totalAmount;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * Unlike RedEnvelopeInfo this class is not static, so every instance holds a reference to an
	 * enclosing RedPacketDetailEntity and must be created as outer.new GrabRedEnvelope(). Code
	 * that constructs these rows needs an outer instance first.
	 */
	public class GrabRedEnvelope {
		private String grabAmount;// 领取红包金额,
		
		
		private String grabAmountStatus;//0 普通包  1 最佳手气 
		private String grabTime;// 领取的红包时间,
		private String grabUserName;// 领取红包的用户名,
		private String grabUserUid;// 领取红包的用户Id,
		private String grabUserAvatarFileName; //领取红包的用户头像
		/**
		 * Kept separately from grabAmountStatus, and nothing in this class derives one from the
		 * other, so whoever fills a row sets each flag on its own.
		 */
		private String bestLuckFlag; //1 最佳 0

		public String getBestLuckFlag() {
			return bestLuckFlag;
		}

		public String getGrabAmount() {
			return grabAmount;
		}

		public String getGrabAmountStatus() {
			return grabAmountStatus;
		}

		public String getGrabTime() {
			return grabTime;
		}

		public String getGrabUserAvatarFileName() {
			return grabUserAvatarFileName;
		}

		public String getGrabUserName() {
			return grabUserName;
		}

		public String getGrabUserUid() {
			return grabUserUid;
		}

		public void setBestLuckFlag(String bestLuckFlag) {
			this.bestLuckFlag = bestLuckFlag;
		}

		public void setGrabAmount(String grabAmount) {
			this.grabAmount = grabAmount;
		}

		public void setGrabAmountStatus(String grabAmountStatus) {
			this.grabAmountStatus = grabAmountStatus;
		}

		public void setGrabTime(String grabTime) {
			this.grabTime = grabTime;
		}

		public void setGrabUserAvatarFileName(String grabUserAvatarFileName) {
			this.grabUserAvatarFileName = grabUserAvatarFileName;
		}

		public void setGrabUserName(String grabUserName) {
			this.grabUserName = grabUserName;
		}

		public void setGrabUserUid(String grabUserUid) {
			this.grabUserUid = grabUserUid;
		}
	}

}
