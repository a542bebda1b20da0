/*
 * Implements the chat SDK's common hooks: asset totals by chat group, jumps to trading, the main
 * screen, scheme URLs, hot-chat sharing and Flutter pages. Chat group ids are turned into currency
 * ids through CurrencyHotChatLookup. Most hooks catch exceptions and only log them, so a bad
 * argument ends the call without navigating.
 */
package com.zb.newapp.plugin.wowchat;

import android.app.Activity;
import android.os.Bundle;

import com.zb.newapp.net.UserDataLoader;
import com.zb.newapp.network.ErrorCancelCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SchemeJumpUtils;
import com.zb.newapp.util.TradeNavigator;
import com.zb.newapp.util.UserAssetsUtils;
import com.garmevex.wowchat.sdkinfo.impl.CommonInterface;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;

import java.util.Map;

public class WowCommonInterface implements CommonInterface {
    @Override
    public void callGetUserAssetsByCurrency(Map jsContent, Activity context, OnRequestResultListener callback) {
        // Runs only when a non-null "groupId" is given; otherwise the listener is never called.
        if (jsContent.containsKey("groupId") && jsContent.get("groupId") != null) {
            final String groupId = (String) jsContent.get("groupId");
            String currencyId = CurrencyHotChatLookup.getCurrencyIdByGroupId(groupId);//getCurrencyIdByGroupId
            final OnRequestResultListener resultListener = callback;
            final String finalCurrencyId = currencyId;
            // Reloads the user's assets. The cancel path reports success and the error path
            // reports failure, both with the total UserAssetsUtils returns for the mapped
            // currency, which may be null if the group is unknown.
            UserDataLoader.loadAssetsWithErrors(context, new ErrorCancelCallback() {
                @Override
                public void onCancel() {
                    if (resultListener != null) {
                        resultListener.onResult(true, UserAssetsUtils.getUserAssetsTotal(finalCurrencyId, 8));
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (resultListener != null) {
                        resultListener.onResult(false, UserAssetsUtils.getUserAssetsTotal(finalCurrencyId, 8));
                    }
                }
            }, false);
        }
    }

    @Override
    public void callGoToBuyActivity(Map jsContent, final Activity context) {
        try {
            String jumpType = (String) jsContent.get("jumpType");
            // "1" trades the currency mapped from the chat group; "2" trades the pair given by
            // "currenryType" and "exchangeType". Any other value skips trading, but the main
            // activity is still started below.
            if ("1".equals(jumpType)) {
                String currencyId = CurrencyHotChatLookup.getCurrencyIdByGroupId((String) jsContent.get("groupId"));
                TradeNavigator.goToTradeByCoinName(context, currencyId);
            } else if ("2".equals(jumpType)) {
                TradeNavigator.goToTradeByTransPair(context, (String) jsContent.get("currenryType"), (String) jsContent.get("exchangeType"));
            }
            // Reached after either branch unless it threw, in which case the error is only logged.
            NavigationHelper.startMainActivity(context, null);
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
    }

    @Override
    public void callMainActivity(Map jsContent, Activity context) {
        NavigationHelper.startMainActivity(context, null);
    }

    @Override
    public void callPluginJump(String jsContent, Activity context) {
        try {
            // The whole string is treated as the jump URL.
            SchemeJumpUtils.handleJumpUrl(context, jsContent);
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
    }

    @Override
    public void callShareHotChat(Map jsContent, Activity context) {
        try {
            // Each value is cast to String, so a non-string value throws and the share screen is
            // not opened.
            String groupId = (String) jsContent.get("groupId");
            String groupName = (String) jsContent.get("groupName");
            String memberCount = (String) jsContent.get("groupMemberCount");
            String announcement = (String) jsContent.get("groupNotice");
            Bundle bundle = new Bundle();
            bundle.putString("__groupId__", groupId);
            bundle.putString("__groupName__", groupName);
            bundle.putString("__groupMemberCount__", memberCount);
            bundle.putString("__groupNotice__", announcement);
            NavigationHelper.startHotChatActivity(context, bundle);
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
    }

    @Override
    public void gotoFlutterActivity(Activity context, String route, String params) {
        // route and params are passed through unchanged.
        NavigationHelper.startFlutterActivityPage(context, route, params);
    }
}
