/*
 * Maps between currency ids and chat group ids by scanning MyApplication's hotChatList in order.
 * The first match wins, and both lookups return null when the list is null or nothing matches.
 */
package com.zb.newapp.plugin.wowchat;

import android.text.TextUtils;

import com.zb.newapp.app.MyApplication;
import com.garmevex.wowchat.sdkinfo.bean.CurrencyHotChatBean;

/**
 * 功能描述：币种与GroupId互查
 */

public class CurrencyHotChatLookup {
    /**
     * Matches case-insensitively by lowercasing both sides; a null or empty currency returns null
     * at once.
     */
    public static String getGroupIdByCurrency(String currency) {
        if (!TextUtils.isEmpty(currency)) {
            if (MyApplication.getInstance().hotChatList != null) {
                String lowerCurrency = currency.toLowerCase();
                for (CurrencyHotChatBean data : MyApplication.getInstance().hotChatList) {
                    // Each entry's currency id must be non-null, or this throws.
                    String jsLowerCurrency = data.getCurrencyId().toLowerCase();
                    if (lowerCurrency.equals(jsLowerCurrency)) {
                        return data.getGroupId();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Exact, case-sensitive match on the group id; each entry's group id must be non-null, and a
     * null argument matches nothing.
     */
    public static String getCurrencyIdByGroupId(String groupId) {
        if (MyApplication.getInstance().hotChatList != null) {
            for (CurrencyHotChatBean data : MyApplication.getInstance().hotChatList) {
                if (data.getGroupId().equals(groupId)) {
                    return data.getCurrencyId();
                }
            }
        }
        return null;
    }

}
