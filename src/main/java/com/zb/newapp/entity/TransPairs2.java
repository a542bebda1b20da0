/*
 * Holds a flat copy of one TransPairs record's settings as mutable fields, filled once by the
 * constructor and then read or changed through getters and setters. The constructor copies
 * twenty-five values from the source, but never touches the three array fields, which stay null
 * until their setters run. When the constructor receives null, every field keeps its initializer
 * value, so the object is still usable. No method looks at more than one field or checks a value,
 * so any consistency between fields is left to callers.
 */
package com.zb.newapp.entity;

public class TransPairs2 {
	/**
	 * These initial values apply only when the constructor is given null; a non-null source
	 * overwrites every one of these scalar fields with its own values.
	 */
	private String symbol = "";
	private String currencyType = "";
	private String exchangeType = "";
	private String numberBixDian = "";
	private String exchangeBixDian = "";
	private String prizeRange = "0";
	private String isTrans = "1";
	private String isVisible = "1";
	private String lever = "0";
	private String marketName = "";
	private String spark = "0";
	private String leverMultiple = "";
	private String forceRepayRate = "";
	private String noticeRate = "";
	private String minAmount = "";
	private String minSize = "";
	private String marketTag = "";
	private String tagIcon = "";
	private String openTime = "";
	private String marketTab = "";
	/**
	 * Boolean, unlike the string flags above, and exposed through isCross and setCross, so
	 * bean-style tools see the property as cross rather than isCross; the same holds for
	 * isOpenCross.
	 */
	private boolean isCross = false;
	private String crossMultiple = "";
	private String crossForceRepayRate = "";
	private boolean isOpenCross = false;
	private String isHidden = "";

	/**
	 * Copies field by field rather than keeping a reference to the source, so later changes to
	 * this object's strings and booleans do not reach the TransPairs it came from, and the reverse
	 * is also true.
	 */
	public TransPairs2(TransPairs transPairs) {
		// Null is accepted: the copy is skipped and the initializer values stay, so no
		// NullPointerException reaches the caller.
		if (transPairs != null) {
			this.symbol = transPairs.getSymbol();
			this.currencyType = transPairs.getCurrencyType();
			this.exchangeType = transPairs.getExchangeType();
			this.numberBixDian = transPairs.getNumberBixDian();
			this.exchangeBixDian = transPairs.getExchangeBixDian();
			this.prizeRange = transPairs.getPrizeRange();
			this.isTrans = transPairs.getIsTrans();
			this.isVisible = transPairs.getIsVisible();
			this.lever = transPairs.getLever();
			this.marketName = transPairs.getMarketName();
			this.spark = transPairs.getSpark();
			this.leverMultiple = transPairs.getLeverMultiple();
			this.forceRepayRate = transPairs.getForceRepayRate();
			this.noticeRate = transPairs.getNoticeRate();
			this.minAmount = transPairs.getMinAmount();
			this.minSize = transPairs.getMinSize();
			this.marketTag = transPairs.getMarketTag();
			this.tagIcon = transPairs.getTagIcon();
			this.openTime = transPairs.getOpenTime();
			this.marketTab = transPairs.getMarketTab();
			this.isCross = transPairs.isCross();
			this.crossMultiple = transPairs.getCrossMultiple();
			this.crossForceRepayRate = transPairs.getCrossForceRepayRate();
			this.isOpenCross = transPairs.isOpenCross();
			this.isHidden = transPairs.getIsHidden();
		}
	}

	/**
	 * These fields are declared after the constructor and have no initializer and no line in the
	 * constructor, so they start null whatever the argument; only the matching setters fill them.
	 */
	private String[] marketTabs;
	private String[] marketLength;
	private String[] marketDepth;

	public String getCrossForceRepayRate() {
		return crossForceRepayRate;
	}
	public String getCrossMultiple() {
		return crossMultiple;
	}
	public String getCurrencyType() {
		return currencyType;
	}
	public String getExchangeBixDian() {
		return exchangeBixDian;
	}
	public String getExchangeType() {
		return exchangeType;
	}
	public String getForceRepayRate() {
		return forceRepayRate;
	}
	public String getIsHidden() {
		return isHidden;
	}
	public String getIsTrans() {
		return isTrans;
	}
	public String getIsVisible() {
		return isVisible;
	}

	public String getLever() {
		return lever;
	}

	public String getLeverMultiple() {
		return leverMultiple;
	}

	/**
	 * Returns the stored array itself, not a copy, so a caller writing into it changes this
	 * object's value; it is null until setMarketDepth is called.
	 */
	public String[] getMarketDepth() {
		return marketDepth;
	}

	public String[] getMarketLength() {
		return marketLength;
	}

	public String getMarketName() {
		return marketName;
	}

	public String getMarketTab() {
		return marketTab;
	}

	public String[] getMarketTabs() {
		return marketTabs;
	}

	public String getMarketTag() {
		return marketTag;
	}

	public String getMinAmount() {
		return minAmount;
	}

	public String getMinSize() {
		return minSize;
	}

	public String getNoticeRate() {
		return noticeRate;
	}

	public String getNumberBixDian() {
		return numberBixDian;
	}

	public String getOpenTime() {
		return openTime;
	}

	public String getPrizeRange() {
		return prizeRange;
	}

	public String getSpark() {
		return spark;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getTagIcon() {
		return tagIcon;
	}

	public boolean isCross() {
		return isCross;
	}

	public boolean isOpenCross() {
		return isOpenCross;
	}

	/**
	 * Writes only the isCross field; nothing here keeps it in step with isOpenCross or
	 * crossMultiple.
	 */
	public void setCross(boolean isCross) {
		this.isCross = isCross;
	}

	public void setCrossForceRepayRate(String crossForceRepayRate) {
		this.crossForceRepayRate = crossForceRepayRate;
	}

	public void setCrossMultiple(String crossMultiple) {
		this.crossMultiple = crossMultiple;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public void setExchangeBixDian(String exchangeBixDian) {
		this.exchangeBixDian = exchangeBixDian;
	}

	public void setExchangeType(String exchangeType) {
		this.exchangeType = exchangeType;
	}

	public void setForceRepayRate(String forceRepayRate) {
		this.forceRepayRate = forceRepayRate;
	}

	public void setIsHidden(String isHidden) {
		this.isHidden = isHidden;
	}

	public void setIsTrans(String isTrans) {
		this.isTrans = isTrans;
	}

	public void setIsVisible(String isVisible) {
		this.isVisible = isVisible;
	}

	public void setLever(String lever) {
		this.lever = lever;
	}

	public void setLeverMultiple(String leverMultiple) {
		this.leverMultiple = leverMultiple;
	}

	/**
	 * Keeps the caller's array reference, so later writes by the caller to that array show through
	 * getMarketDepth.
	 */
	public void setMarketDepth(String[] marketDepth) {
		this.marketDepth = marketDepth;
	}

	public void setMarketLength(String[] marketLength) {
		this.marketLength = marketLength;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public void setMarketTab(String marketTab) {
		this.marketTab = marketTab;
	}

	public void setMarketTabs(String[] marketTabs) {
		this.marketTabs = marketTabs;
	}

	public void setMarketTag(String marketTag) {
		this.marketTag = marketTag;
	}

	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}

	public void setMinSize(String minSize) {
		this.minSize = minSize;
	}

	public void setNoticeRate(String noticeRate) {
		this.noticeRate = noticeRate;
	}

	public void setNumberBixDian(String numberBixDian) {
		this.numberBixDian = numberBixDian;
	}

	public void setOpenCross(boolean isOpenCross) {
		this.isOpenCross = isOpenCross;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public void setPrizeRange(String prizeRange) {
		this.prizeRange = prizeRange;
	}

	public void setSpark(String spark) {
		this.spark = spark;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setTagIcon(String tagIcon) {
		this.tagIcon = tagIcon;
	}

}
