/*
 * Carries a versioned bundle of lists and single values: countries, market reminders, fee entries,
 * element settings, functions, plan orders and system configs, plus a current price and paging
 * values. Each field has a plain getter and setter pair that stores and returns the given
 * reference without copying or checking it. toString joins every field into one line.
 */
package com.zb.newapp.entity;

import java.util.List;

public class VersionResult {
	private List<Country> countries;
	private String currentPrice;
	private List<ElementSetting> elementSettings;
	private List<CounterFee> feeInfos;
	private List<Function> functions;
	private List<MarketRemindResult> marketReminds;
	/**
	 * Paging values are kept as strings exactly as set. Nothing here parses them or checks that
	 * pageIndex stays within totalPage.
	 */
	private String pageIndex;
	private String pageSize;
	private List<PlanOrder> planOrders;
	private List<SysConfigData> sysConfigs;
	private String totalPage;
	/**
	 * Boxed, so it stays null until set, and toString then prints "null".
	 */
	private Long version;

	public List<Country> getCountries() {
		return this.countries;
	}

	public String getCurrentPrice() {
		return this.currentPrice;
	}

	public List<ElementSetting> getElementSettings() {
		return this.elementSettings;
	}

	public List<CounterFee> getFeeInfos() {
		return this.feeInfos;
	}

	public List<Function> getFunctions() {
		return this.functions;
	}

	public List<MarketRemindResult> getMarketReminds() {
		return this.marketReminds;
	}

	public String getPageIndex() {
		return this.pageIndex;
	}

	public String getPageSize() {
		return this.pageSize;
	}

	/**
	 * Returns the stored list itself, so changes made through it are seen by every holder of this
	 * object.
	 */
	public List<PlanOrder> getPlanOrders() {
		return this.planOrders;
	}

	public List<SysConfigData> getSysConfigs() {
		return this.sysConfigs;
	}

	public String getTotalPage() {
		return this.totalPage;
	}

	public Long getVersion() {
		return this.version;
	}

	public void setCountries(List<Country> countries) {
		this.countries = countries;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public void setElementSettings(List<ElementSetting> elementSettings) {
		this.elementSettings = elementSettings;
	}

	public void setFeeInfos(List<CounterFee> feeInfos) {
		this.feeInfos = feeInfos;
	}

	public void setFunctions(List<Function> functions) {
		this.functions = functions;
	}

	public void setMarketReminds(List<MarketRemindResult> marketReminds) {
		this.marketReminds = marketReminds;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setPlanOrders(List<PlanOrder> planOrders) {
		this.planOrders = planOrders;
	}

	public void setSysConfigs(List<SysConfigData> sysConfigs) {
		this.sysConfigs = sysConfigs;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// The order differs from the field declaration order: version comes first, then lists and
		// single values interleaved. Each list prints through its own toString, and the trailing "
		// | " separates concatenated results.
		String vt = "version=" + this.version + " countries=" + this.countries + " marketReminds=" + this.marketReminds
				+ " feeInfos=" + this.feeInfos + " elementSettings=" + this.elementSettings + " functions="
				+ this.functions + " planOrders=" + this.planOrders + " currentPrice=" + this.currentPrice
				+ " sysConfigs=" + this.sysConfigs + " pageIndex=" + this.pageIndex + " pageSize=" + this.pageSize
				+ " totalPage=" + this.totalPage + " | ";
		return vt;

	}
}
