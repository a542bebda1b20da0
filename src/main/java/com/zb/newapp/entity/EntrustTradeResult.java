package com.zb.newapp.entity;

import java.util.List;

/**
 * A page of limit orders and the count of the user's open ones.
 */
public class EntrustTradeResult {

	private List<EntrustTrade> entrustTrades;

	private String noTradeCount;

	public List<EntrustTrade> getEntrustTrades() {
		return entrustTrades;
	}

	public String getNoTradeCount() {
		return noTradeCount;
	}
}
