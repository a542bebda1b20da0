package com.zb.newapp.entity;

/**
 * A k-line period choice: klineType 1 for the time line, 0 for candles; timeInterval in seconds.
 */
public class KLineItemName {

	private int klineType;

	private String name;

	private int timeInterval;

	public KLineItemName(int klineType, String name, int timeInterval) {
		this.klineType = klineType;
		this.name = name;
		this.timeInterval = timeInterval;
	}

	public int getKlineType() {
		return klineType;
	}

	public String getName() {
		return name;
	}

	public int getTimeInterval() {
		return timeInterval;
	}
}
