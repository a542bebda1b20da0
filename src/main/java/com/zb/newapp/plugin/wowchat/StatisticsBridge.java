/*
 * Turns the chat SDK's page-stay events into PageTracker resume and pause calls.
 */
package com.zb.newapp.plugin.wowchat;

import android.app.Activity;

import com.zb.newapp.util.PageTracker;
import com.garmevex.wowchat.sdkinfo.impl.StatisticsInterface;

import java.util.Map;

/**
 * 功能描述：统计插件
 */

public class StatisticsBridge implements StatisticsInterface {
    @Override
    public void callStatistics(Map jsContent, Activity context) {
        // "isStayHere" must be present and an Integer; a missing value throws on unboxing and any
        // other type throws ClassCastException.
        int isStayHere = (Integer) jsContent.get("isStayHere");
        String pageFlag = (String) jsContent.get("pageFlag");
        // 1 counts as entering the page; every other value counts as leaving it.
        if (isStayHere == 1) {
            PageTracker.onResume(context);
        } else {
            PageTracker.onPause(context);
        }
    }
}
