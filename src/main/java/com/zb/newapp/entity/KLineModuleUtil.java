/*
 * Opens the K-line detail screen for a pair after picking a TradeFragment.TradeType. Both symbols
 * are upper-cased, or both become "--" if either one is empty. A marketType of "1" gives SPOT, and
 * "3" gives DYNAMIC when both symbols are known. Any other non-empty value gives LEVER only if
 * PlatformSetDao finds a visible, valid platform whose symbol also has a lever entry. Every
 * remaining case falls back to SPOT.
 */
package com.zb.newapp.entity;

import android.content.Context;
import android.text.TextUtils;

import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.module.trade.TradeFragment;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NavigationHelper;

public class KLineModuleUtil {
    private static final String TAG = "KLineModuleUtil";

    public KLineModuleUtil() {
    }

    public static void openKLineDetailView(Context context, String currencyType, String exchangeType, String marketType) {
        LogUtil.log("KLineModuleUtil", "openKLineDetailView-currencyType\uff1a" + currencyType + "-exchangeType\uff1a" + exchangeType + "-marketType:" + marketType);
        String currency;
        String exchange;
        // Both values must be non-empty. For example, currencyType "btc" with an empty
        // exchangeType yields "--" and "--", not "BTC" and "--".
        if (!TextUtils.isEmpty(currencyType) && !TextUtils.isEmpty(exchangeType)) {
            currency = currencyType.toUpperCase();
            exchange = exchangeType.toUpperCase();
        } else {
            currency = "--";
            exchange = "--";
        }

        TradeFragment.TradeType type;
        if (!TextUtils.isEmpty(marketType)) {
            if (marketType.equals("1")) {
                type = TradeFragment.TradeType.SPOT;
            } else if (marketType.equals("3")) {
                if (!currency.equals("--") && !exchange.equals("--")) {
                    type = TradeFragment.TradeType.DYNAMIC;
                } else {
                    type = TradeFragment.TradeType.SPOT;
                }
            } else if (!currency.equals("--") && !exchange.equals("--")) {
                // The lookup receives the upper-cased symbols, so inputs "btc" and "usdt" are
                // searched as "BTC" and "USDT".
                PlatformSet platform = PlatformSetDao.getInstance().findVisiblePlatformSet(currency, exchange);
                if (platform != null) {
                    if (platform.isValid()) {
                        if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(platform.getSymbol()) != null) {
                            type = TradeFragment.TradeType.LEVER;
                        } else {
                            type = TradeFragment.TradeType.SPOT;
                        }
                    } else {
                        type = TradeFragment.TradeType.SPOT;
                    }
                } else {
                    type = TradeFragment.TradeType.SPOT;
                }
            } else {
                type = TradeFragment.TradeType.SPOT;
            }
        } else {
            type = TradeFragment.TradeType.SPOT;
        }
        // Navigation always happens, even when the pair is "--"/"--" and the type has fallen back
        // to SPOT.
        NavigationHelper.startKLineDetailActivity(context, currency, exchange, type);
    }
}
