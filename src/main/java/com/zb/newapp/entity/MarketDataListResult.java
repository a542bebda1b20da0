/*
 * A success flag with its list of BTC123MarketData entries, both without setters.
 */
package com.zb.newapp.entity;

import java.util.List;

public class MarketDataListResult {

	private boolean isSuc;

	private List<BTC123MarketData> datas;

	public boolean isSuc() {
		return isSuc;
	}

	public List<BTC123MarketData> getDatas() {
		return datas;
	}
}
