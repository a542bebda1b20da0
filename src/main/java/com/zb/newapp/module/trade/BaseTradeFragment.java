/*
 * Abstract base for trade screens that holds the pair's base and quote coin names and placeholder
 * display strings, and joins the two coins into one lowercase key.
 */
package com.zb.newapp.module.trade;

import com.zb.newapp.base.fragment.BaseFragment;

public abstract class BaseTradeFragment extends BaseFragment {
	//默认空值
	protected String defaultText = emptyText;

	//定义成员变量
	/**
	 * 交易对
	 */
	protected String pairName = null;

	protected String baseCoin = emptyText;
	protected String quoteCoin = emptyText;

	protected String emptyRate = "--%";

	protected String emptyValue = "----";

	public BaseTradeFragment() {
		super();
	}

	// 基础币与计价币小写拼接而成的市场标识
	public String registerAndApplyTheme() {
		// With baseCoin "BTC" and quoteCoin "USDT" this returns "btcusdt"; both fields must be
		// non-null or the call throws NullPointerException.
		return baseCoin.toLowerCase() + quoteCoin.toLowerCase();
	}
}
