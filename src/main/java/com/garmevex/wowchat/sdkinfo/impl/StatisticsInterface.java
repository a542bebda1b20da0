/*
 * The raw Map is untyped, so implementers read its keys and cast the values themselves.
 */
package com.garmevex.wowchat.sdkinfo.impl;

import android.app.Activity;

import java.util.Map;

/**
 * 页面统计，由宿主App实现（StatisticsBridge）：params里带页面标识及进入/离开。
 */
public interface StatisticsInterface {
    void callStatistics(Map params, Activity activity);
}
