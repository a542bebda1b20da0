/*
 * Holds the four parts of a market's capital-flow view. BigRecord, HistoryFunds and Kline keep
 * their rows as raw lists of text. Their ListBean types are typed rows that a caller builds
 * through the constructors, since no outer class has a field of that type. Parsing the time and
 * numbers out of a row is therefore the caller's job. FundDistribute alone is already typed, as
 * volumes split by side and trade size.
 */
package com.zb.newapp.entity;

import java.util.List;

/**
 * Capital-flow data of a market (TransDataFragment): big trades, fund distribution, daily funds
 * and the net-inflow line. The server sends rows as arrays of text.
 */
public class CapitalFlow {

	/** Big trades; rows are [time, type, price, quantitative, amount]. */
	public static class BigRecord {

		/**
		 * Raw rows as sent: index 0 is the time and index 4 the amount, the same order that
		 * ListBean's constructor takes.
		 */
		private List<List<String>> array;

		private float highAmount;

		public List<List<String>> getArray() {
			return array;
		}

		public float getHighAmount() {
			return highAmount;
		}

		/**
		 * Typed big-trade row: a parsed row [t, ty, p, q, a] becomes new ListBean(t, ty, p, q, a).
		 */
		public static class ListBean {

			private long time;
			private int type;
			/**
			 * Boxed Float, unlike time and type, so a caller can pass null for a column it could
			 * not parse.
			 */
			private Float price;
			private Float quantitative;
			private Float amount;

			public ListBean(long time, int type, Float price, Float quantitative, Float amount) {
				this.time = time;
				this.type = type;
				this.price = price;
				this.quantitative = quantitative;
				this.amount = amount;
			}

			public long getTime() {
				return time;
			}

			public int getType() {
				return type;
			}

			public Float getPrice() {
				return price;
			}

			public Float getQuantitative() {
				return quantitative;
			}

			public Float getAmount() {
				return amount;
			}
		}
	}

	public static class FundDistribute {

		private ObjBean obj;

		public ObjBean getObj() {
			return obj;
		}

		/**
		 * Total buy and sell volume, then each side split into large, middle and small trades;
		 * fields that are never set stay 0.
		 */
		public static class ObjBean {

			private double buyVolume;
			private double sellVolume;
			private double largeTransBuyVolume;
			private double middleTransBuyVolume;
			private double smallTransBuyVolume;
			private double largeTransSellVolume;
			private double middleTransSellVolume;
			private double smallTransSellVolume;

			public double getBuyVolume() {
				return buyVolume;
			}

			public double getSellVolume() {
				return sellVolume;
			}

			public double getLargeTransBuyVolume() {
				return largeTransBuyVolume;
			}

			public double getMiddleTransBuyVolume() {
				return middleTransBuyVolume;
			}

			public double getSmallTransBuyVolume() {
				return smallTransBuyVolume;
			}

			public double getLargeTransSellVolume() {
				return largeTransSellVolume;
			}

			public double getMiddleTransSellVolume() {
				return middleTransSellVolume;
			}

			public double getSmallTransSellVolume() {
				return smallTransSellVolume;
			}
		}
	}

	/** Daily funds; rows are [time, buy, sell, net]. */
	public static class HistoryFunds {

		private List<List<String>> array;

		public List<List<String>> getArray() {
			return array;
		}

		public static class ListBean {

			private long time;
			private Float buy;
			private Float sell;
			private Float net;

			public ListBean(long time, Float buy, Float sell, Float net) {
				this.time = time;
				this.buy = buy;
				this.sell = sell;
				this.net = net;
			}

			public long getTime() {
				return time;
			}

			public Float getBuy() {
				return buy;
			}

			public Float getSell() {
				return sell;
			}

			public Float getNet() {
				return net;
			}
		}
	}

	/** Net inflow line; rows are [time, value]. */
	public static class Kline {

		private List<List<String>> array;

		public List<List<String>> getArray() {
			return array;
		}
	}
}
