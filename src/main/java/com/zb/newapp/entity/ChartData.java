package com.zb.newapp.entity;

/**
 * K-line rows: each row is [time, open, high, low, close, volume, ...] as text.
 */
public class ChartData {

	private String[][] chartData;

	public String[][] getChartData() {
		return chartData;
	}

	public void setChartData(String[][] chartData) {
		this.chartData = chartData;
	}
}
