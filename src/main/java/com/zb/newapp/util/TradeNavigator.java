/*
 * Switches the spot market to a pair found in PlatformSetDao and announces its symbol through
 * MessageHub. When no valid pair is found, it shows a toast and sends nothing. goToTradeByCoinName
 * derives a pair from a single coin by trying each spot area in order. goToTradeByTransPair looks
 * up exactly the pair it is given.
 */
package com.zb.newapp.util;

import android.content.Context;
import android.text.TextUtils;

import com.zb.newapp.R;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.entity.PlatformSet;

import java.util.List;

public class TradeNavigator {



    /**
     * 跳转个币币市场
     * 默认为BTC
     *
     * @param context
     * @param coin
     */
    public static void goToTradeByCoinName(Context context, String coin) {
        //交易对 单独处理
        boolean isQC = false;
        boolean isUSDT = false;
        String coinName;
        // A null or empty coin defaults to BTC. Other input is uppercased first, so "usdt" still
        // sets isUSDT.
        if (coin == null || coin.equals("")) {
            coinName = "BTC";
        } else {
            isQC = coin.toUpperCase().equals("QC");
            isUSDT = coin.toUpperCase().equals("USDT");
            coinName = coin.toUpperCase();
        }

        List<String> spotAreas = PlatformSetDao.getInstance().getSpotAreas();
        PlatformSet platformSet = null;

        // With no spot areas, platformSet stays null and the toast path runs.
        if (spotAreas.size() > 0) {
            if (!isQC) {
                // Areas are uppercased and tried in list order, and the first non-null lookup
                // wins. For example, ETH with areas [qc, usdt] uses ETH/QC if it exists and
                // otherwise ETH/USDT.
                for (int i = 0; i < spotAreas.size(); i++) {

                    if (PlatformSetDao.getInstance().getPlatformSetByCurrencyAndExchange(coinName, spotAreas.get(i).toUpperCase()) != null) {
                        platformSet = PlatformSetDao.getInstance().getPlatformSetByCurrencyAndExchange(coinName, spotAreas.get(i).toUpperCase());
                        break;
                    } else {
                        if (i == spotAreas.size() - 1) {
                            // Only after the last area also fails does USDT fall back to the
                            // BTC/USDT pair, and coinName becomes BTC.
                            if (isUSDT) {
                                platformSet = PlatformSetDao.getInstance().getPlatformSetByCurrencyAndExchange("BTC", "USDT");
                                coinName = "BTC";
                            }
                        }
                    }
                }
            } else {
                // QC skips the area search and goes straight to BTC/QC.
                platformSet = PlatformSetDao.getInstance().getPlatformSetByCurrencyAndExchange("BTC", "QC");
            }


        }


        if (platformSet == null || !platformSet.isValid()) {
            // The toast shows the caller's raw coin argument, not the uppercased or defaulted
            // name.
            ToastManager.showToastSequence(context, context.getResources().getString(R.string.toast_switch_no_data_null_tip, coin));
            return;
        }
        LogUtil.log("NativeTradeUtils", "goToTradeByCoinName-coinName:" + coin + "-symbol:" + platformSet.getSymbol());
        MessageHub.sendSymbolChanged("MARKET_TYPE_SPOT", platformSet.getSymbol());


    }

    /**
     * 根据交易对跳转币币市场
     * 默认为BTC/QC
     *
     * @param context
     * @param coin
     * @param exchangeCoin
     */
    public static void goToTradeByTransPair(Context context, String coin, String exchangeCoin) {
        String transPair = "";
        // Both values must be non-empty, otherwise both are replaced. For example, ("eth", "")
        // looks up BTC/QC.
        if (!TextUtils.isEmpty(coin) && !TextUtils.isEmpty(exchangeCoin)) {
            transPair = coin.toUpperCase();
            exchangeCoin = exchangeCoin.toUpperCase();
        } else {
            transPair = "BTC";
            exchangeCoin = "QC";
        }
        PlatformSet platformSet = PlatformSetDao.getInstance().getPlatformSetByCurrencyAndExchange(transPair, exchangeCoin);


        if (platformSet == null || !platformSet.isValid()) {
            ToastManager.showToastSequence(context, context.getResources().getString(R.string.toast_switch_no_data_null_tip,
                    transPair + "/" + exchangeCoin));
            return;
        }
        LogUtil.log("NativeTradeUtils",
                "goToTradeByTransPair-transPair:" + transPair + "/exchangeType-symbol:" + platformSet.getSymbol());
        MessageHub.sendSymbolChanged("MARKET_TYPE_SPOT", platformSet.getSymbol());


    }





}
