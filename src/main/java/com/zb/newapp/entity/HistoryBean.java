/*
 * Holds a market's latest trades, and setDatas can replace the whole list. Every field of a trade,
 * price and amount included, stays text, so numeric use needs parsing by the caller and a missing
 * field is null.
 */
package com.zb.newapp.entity;

import java.util.List;

/**
 * Latest trades of a market.
 */
public class HistoryBean {

	private List<DatasBean> datas;

	public List<DatasBean> getDatas() {
		return datas;
	}

	public void setDatas(List<DatasBean> datas) {
		this.datas = datas;
	}

	public static class DatasBean {

		private String amount;
		private String date;
		private String price;
		/**
		 * Kept as sent; its values aren't interpreted here.
		 */
		private String type;

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
