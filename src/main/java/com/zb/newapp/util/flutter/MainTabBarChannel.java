/*
 * Provides static handlers that MethodChannelHandler finds by name and invokes with (Context,
 * HashMap, Result). They drive tab behaviour on MainActivity. Most of them work on the
 * MsgReturnTopData held by MainActivity, whose map records, per tab name, whether the top-bar item
 * should show. currentTab names the tab those updates apply to. Only isCurrentTabVisible and
 * isTabVisible reply to Dart, and only when the context is a MainActivity and "tabIndex" is
 * present.
 */
package com.zb.newapp.util.flutter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zb.newapp.app.MainActivity;
import com.zb.newapp.util.NavigationHelper;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * 底部tab相关的flutter调用原生方法
 */
public class MainTabBarChannel {

    /**
     * 底部所有tab改变， update本地data数据
     */
    public static void changeChatTabBarIndex(Context context, HashMap<String, String> arguments, final MethodChannel.Result result) {
        // The tab name becomes currentTab. A tab already in the map gets its stored flag applied.
        // A new tab is recorded as true and shown as true, so the first switch to "news" stores
        // news=true.
        String topName =  arguments.get("tabName");

        if (context instanceof  MainActivity){
            MsgReturnTopData msgReturnTopData = ((MainActivity) context).getMsgReturnTopData();
            if (msgReturnTopData != null) {
                msgReturnTopData.currentTab = topName;
            }

            if (msgReturnTopData != null && msgReturnTopData.msgTabInfoMap != null && msgReturnTopData.msgTabInfoMap.containsKey(msgReturnTopData.currentTab)){
                //这里改变当前置顶是否显示
                ((MainActivity) context).updateCommunityTab(msgReturnTopData.msgTabInfoMap.get(msgReturnTopData.currentTab));
            }else {
                if (msgReturnTopData != null && msgReturnTopData.msgTabInfoMap != null) {
                    // This re-reads the same MsgReturnTopData from MainActivity, so the key is the
                    // currentTab set just above.
                    msgReturnTopData.msgTabInfoMap.put(((MainActivity) context).getMsgReturnTopData().currentTab, true);
                }
                //这里改变当前置顶是否显示
                ((MainActivity) context).updateCommunityTab(true);
            }
        }
    }

    /**
     * 更新tabbar角标数字
     */
    public static void updateTabbarBadgeNumber(Context context, HashMap<String, Integer> arguments, final MethodChannel.Result result) {
        // Both keys must be present, because unboxing a missing Integer throws.
        // MethodChannelHandler then reports that NullPointerException to Dart as an error.
        int barItemNumber = arguments.get("barItemNumber");
        int badgeNumber = arguments.get("badgeNumber");
        ((MainActivity) context).setCornerServiceVisibility(barItemNumber, badgeNumber);
    }

    /**
     * 返回main界面并选中tabBarIndex为2的tab
     */
    public static void selectOTCViewController(Context context, HashMap<String, Integer> arguments, final MethodChannel.Result result) {
        // Receivers are unregistered before MainActivity is started again, with tabBarIndex 2 in
        // its extras.
        EventChannelRegister.unregisterBroadcastReceiver(context);
        //跳回main界面
        Bundle bd = new Bundle();
        bd.putInt("tabBarIndex", 2);
        NavigationHelper.startMainActivity((Activity) context,bd);
    }

    /**
     *显示左边menu
     */
    public static void showLeftMenu(Context context, HashMap<String, Integer> arguments, final MethodChannel.Result result) {
        ((MainActivity) context).getDrawerMenuView().openMenu();
    }

    /**
     * 更新当前tab的置顶状态
     */
    public static void updateChatTabBarItemStatus(Context context, HashMap<String, Boolean> arguments, final MethodChannel.Result result) {
        // "isNormal" must be present, because unboxing a missing Boolean throws.
        boolean isNormal = arguments.get("isNormal");
        if (context instanceof  MainActivity) {
            MsgReturnTopData msgReturnTopData = ((MainActivity) context).getMsgReturnTopData();
            //原生置顶数据
            if (msgReturnTopData != null && !TextUtils.isEmpty(msgReturnTopData.currentTab)){
                ((MainActivity) context).getMsgReturnTopData().msgTabInfoMap.put(((MainActivity) context).getMsgReturnTopData().currentTab, isNormal);
            }
            //这里改变当前置顶是否显示
            ((MainActivity) context).updateCommunityTab(isNormal);
        }
    }

    /**
     * 根据tabIndex判断是否期货tab
     */
    public static <T> void isCurrentTabVisible(Context context, HashMap<String, T> arguments, MethodChannel.Result result) {
        if (context instanceof  MainActivity) {
            if (arguments.containsKey("tabIndex")){
                // Going through String.valueOf accepts either a number or a numeric string from
                // Dart. For example, 3 and "3" both become 3, while text that is not a number
                // throws NumberFormatException.
                int tabIndex = Integer.parseInt(String.valueOf(arguments.get("tabIndex")));
                boolean visible = ((MainActivity) context).isFuturesTab(tabIndex);
                result.success(visible);
            }
        }
    }

    /**
     * 根据tabIndex判断tab是否可见
     */
    public static <T> void isTabVisible(Context context, HashMap<String, T> arguments, MethodChannel.Result result) {
        if (context instanceof  MainActivity) {
            if (arguments.containsKey("tabIndex")){
                int tabIndex = Integer.parseInt(String.valueOf(arguments.get("tabIndex")));
                boolean visible = ((MainActivity) context).isTabVisible(tabIndex);
                result.success(visible);
            }
        }
    }

    /**
     * 改变当前置顶是否显示
     */
    public static void updateCommunityTabBar(Context context, HashMap<String, Boolean> arguments, MethodChannel.Result result) {
        // A non-chat tab always shows true. A chat tab uses the flag stored for currentTab, or
        // true when none is stored.
        boolean isChatTab = arguments.get("isChatTab");
        if (context instanceof  MainActivity) {
            MsgReturnTopData msgReturnTopData = ((MainActivity) context).getMsgReturnTopData();
            if (isChatTab){
                if (msgReturnTopData != null && null != msgReturnTopData.currentTab && msgReturnTopData.msgTabInfoMap != null && msgReturnTopData.msgTabInfoMap.containsKey(msgReturnTopData.currentTab) ){
                    //这里改变当前置顶是否显示
                    ((MainActivity) context).updateCommunityTab(msgReturnTopData.msgTabInfoMap.get(msgReturnTopData.currentTab));
                }else {
                    //这里改变当前置顶是否显示
                    ((MainActivity) context).updateCommunityTab(true);
                }
            }else {
                //这里改变当前置顶是否显示
                ((MainActivity) context).updateCommunityTab(true);
            }
        }
    }
}
