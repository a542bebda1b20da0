/*
 * Static handlers for Flutter method-channel calls about trading screens. Each one reads its
 * arguments from a string map and resolves a trading pair through the platform-set and trans-pairs
 * DAOs. It then either broadcasts a symbol change through MessageHub or shows a "no data" toast.
 * Every handler except showSelectSpotMarketPage answers its MethodChannel.Result before returning.
 * showSelectSpotMarketPage instead parks the Result in the static mResult, and onActivityForResult
 * completes it later, so those two must run in that order and share that one slot. The share
 * handlers copy arguments into beans for ShareDialogManager, which needs the Context to be an
 * Activity.
 */
package com.zb.newapp.util.flutter;

import android.app.Activity;
import android.content.Context;

import com.zb.newapp.R;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.CommonValueBean;
import com.zb.newapp.entity.EntrustTrade;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.ShareDialogManager;
import com.zb.newapp.util.ToastManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeModuleUtils {
    private static final String TAG = "TradeModuleUtils";
    /**
     * Pending reply for the market-search screen. It is set by showSelectSpotMarketPage and
     * cleared once onActivityForResult answers it. Only one pending reply is kept, and a later
     * call overwrites it.
     */
    static MethodChannel.Result mResult;
	
    /**
     * Opens the spot trade screen for one coin. A null or empty "currency" defaults to BTC, and
     * the name is upper-cased before lookup. The reply is always success(null) and carries no
     * outcome, so a miss shows only as a toast.
     */
    public static void goToTradeByCoinName(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        String coinName = params.get("currency");
        String mCoinName;
        if (coinName == null || coinName.equals("")) {
            mCoinName = "BTC";
        } else {
            mCoinName = coinName.toUpperCase();
        }
        boolean isQc = mCoinName.equals("QC");
        boolean isUsdt = mCoinName.equals("USDT");
        PlatformSet coinPlatformSet = null;
        // If there are no spot areas, nothing is looked up and the toast path runs.
        List<String> areas = PlatformSetDao.getInstance().getSpotAreas();
        if (areas.size() > 0) {
            if (isQc) {
                // QC itself is opened as BTC/QC
                coinPlatformSet = PlatformSetDao.getInstance().getPlatformSetByCurrencyAndExchange("BTC", "QC");
            } else {
                // Areas are tried in list order, and the first area that has a pair for the coin
                // wins. Example: coin ETH with areas [qc, usdt], where only ETH/USDT exists: i=0
                // misses, then i=1 finds ETH/USDT and breaks.
                for (int i = 0; i < areas.size(); i++) {
                    String area = areas.get(i);
                    area = area.toUpperCase();
                    if (PlatformSetDao.getInstance().getPlatformSetByCurrencyAndExchange(mCoinName, area) != null) {
                        coinPlatformSet = PlatformSetDao.getInstance().getPlatformSetByCurrencyAndExchange(mCoinName, area);
                        break;
                    }
                    // USDT without a matching area falls back to BTC/USDT
                    if (i == areas.size() - 1 && isUsdt) {
                        coinPlatformSet = PlatformSetDao.getInstance().getPlatformSetByCurrencyAndExchange("BTC", "USDT");
                        mCoinName = "BTC";
                    }
                }
            }
        }
        // isValid is checked as well, so a pair that exists but is not valid gets the same toast
        // as a missing one. The toast shows the raw argument, not the upper-cased or defaulted
        // name.
        if (coinPlatformSet != null && coinPlatformSet.isValid()) {
            LogUtil.log(TAG, "goToTradeByCoinName-coinName:" + coinName + "-symbol:" + coinPlatformSet.getSymbol());
            MessageHub.sendSymbolChanged("MARKET_TYPE_SPOT", coinPlatformSet.getSymbol());
        } else {
            ToastManager.showToastSequence(mContext, mContext.getResources().getString(R.string.toast_switch_no_data_null_tip, coinName));
        }
        result.success(null);
    }

    /**
     * 通过transPair跳转到杠杆交易页
     */
    public static void goToTradeByTransPair(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        // Both currency and exchange must be non-empty; if either one is missing, both fall back
        // to BTC/QC. Unlike the coin lookup, the values are passed on without upper-casing.
        String currencyType = params.get("currency");
        String exchangeType = params.get("exchange");
        String mCurrencyType;
        String mExchangeType;
        if (currencyType == null || currencyType.equals("") || exchangeType == null || exchangeType.equals("")) {
            mCurrencyType = "BTC";
            mExchangeType = "QC";
        } else {
            mCurrencyType = currencyType;
            mExchangeType = exchangeType;
        }
        PlatformSet coinPlatformSet = PlatformSetDao.getInstance().getPlatformSetByCurrencyAndExchange(mCurrencyType, mExchangeType);
        if (coinPlatformSet != null && coinPlatformSet.isValid()) {
            LogUtil.log(TAG, "goToTradeByTransPair-transPair:" + currencyType + "/" + exchangeType + "-symbol:" + coinPlatformSet.getSymbol());
            // The cross flag for this symbol is cleared before the lever symbol change is sent.
            // goToTradeByCrossTransPair sets the same flag to true, after sending, for the same
            // market type.
            TransPairsDao.getInstance().setOpenCross(coinPlatformSet.getSymbol(), false);
            MessageHub.sendSymbolChanged("MARKET_TYPE_LEVER", coinPlatformSet.getSymbol());
        } else {
            ToastManager.showToastSequence(mContext, mContext.getResources().getString(R.string.toast_switch_no_data_null_tip, mCurrencyType + "/" + mExchangeType));
        }
        result.success(null);
    }

    /**
     * Opens the lever trade screen in cross mode. With no cross pairs the pair stays BTC/QC; with
     * pairs but no coinName, the first pair is used.
     */
    public static void goToTradeByCrossTransPair(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        String coinName = params.get("coinName");
        List<TransPairs> transPairs = TransPairsDao.getInstance().getCrossTransPairs();
        String mCurrencyType = "BTC";
        String mExchangeType = "QC";
        if (transPairs != null && transPairs.size() > 0) {
            if (coinName == null || coinName.equals("")) {
                String currencyType = transPairs.get(0).getCurrencyType();
                String exchangeType = transPairs.get(0).getExchangeType();
                mCurrencyType = currencyType;
                mExchangeType = exchangeType;
            } else {
                // coinName is compared unchanged against the upper-cased currency and exchange
                // sides, so either side can match and a lower-case name matches nothing. Example:
                // with pairs [ETH/USDT, BTC/QC] and coinName QC, i=0 misses and i=1 matches on the
                // exchange side, selecting BTC/QC.
                for (int i = 0; i < transPairs.size(); i++) {
                    String currencyType = transPairs.get(i).getCurrencyType();
                    String exchangeType = transPairs.get(i).getExchangeType();
                    String upperCurrencyType = currencyType.toUpperCase();
                    String upperExchangeType = exchangeType.toUpperCase();
                    if (upperCurrencyType.equals(coinName) || upperExchangeType.equals(coinName)) {
                        mCurrencyType = upperCurrencyType;
                        mExchangeType = upperExchangeType;
                        break;
                    }
                    // On the last iteration with no match, the first pair is used in its stored
                    // case.
                    if (transPairs.size() - 1 == i) {
                        mCurrencyType = transPairs.get(0).getCurrencyType();
                        mExchangeType = transPairs.get(0).getExchangeType();
                    }
                }
            }
        }
        // This path looks up the pair with findPlatformSetByPair rather than
        // getPlatformSetByCurrencyAndExchange.
        PlatformSet coinPlatformSet = PlatformSetDao.getInstance().findPlatformSetByPair(mCurrencyType, mExchangeType);
        if (coinPlatformSet != null && coinPlatformSet.isValid()) {
            LogUtil.log(TAG, "goToTradeByCrossTransPair-transPair:" + coinName + "-symbol:" + coinPlatformSet.getSymbol());
            MessageHub.sendSymbolChanged("MARKET_TYPE_LEVER", coinPlatformSet.getSymbol());
            TransPairsDao.getInstance().setOpenCross(coinPlatformSet.getSymbol(), true);
        } else {
            ToastManager.showToastSequence(mContext, mContext.getResources().getString(R.string.toast_switch_no_data_null_tip, mCurrencyType + "/" + mExchangeType));
        }
        result.success(null);
    }

    /**
     * Sends no reply here; the Result is kept for onActivityForResult. The Context must be an
     * Activity for the cast.
     */
    public static void showSelectSpotMarketPage(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        mResult = result;
        NavigationHelper.showSearchMarket((Activity) mContext, "SEARCH_FOR_RESULT", "TRANS_ENTRUST_TYPE_SPOT");
    }
    /**
     * Completes the pending search reply with the selection map. This happens only for request
     * code 99 and only if a reply is waiting. mResult is then cleared, so a repeated callback is
     * ignored.
     */
    public static void onActivityForResult(int requestCode, Map result) {
        if (mResult!=null&&requestCode== 99) {
            mResult.success(result);
            mResult = null;
        }
    }

    /**
     * Each value is cast directly: the text fields must be Strings or absent, and items must be a
     * List. Otherwise a ClassCastException is thrown before any reply is sent.
     */
    public static void showCommonSharePage(Context mContext, HashMap<String, Object> params, MethodChannel.Result result) {
        String title = (String) params.get("title");
        String subTitle = (String) params.get("subTitle");
        String mainValue = (String) params.get("mainValue");
        String subValue = (String) params.get("subValue");
        List items = (List) params.get("items");
        String bgImageName = (String) params.get("bgImageName");
        CommonValueBean commonValueBean = new CommonValueBean();
        commonValueBean.setTitle(title);
        commonValueBean.setSubTitle(subTitle);
        commonValueBean.setMainValue(mainValue);
        commonValueBean.setSubValue(subValue);
        commonValueBean.setItems(items);
        commonValueBean.setBgImageName(bgImageName);
        ShareDialogManager.getInstance().share((Activity) mContext, commonValueBean);
        result.success(null);
    }

    /**
     * Flutter keys differ from the bean fields: tradeType becomes direction and pl becomes
     * floating.
     */
    public static void showEntrustSharePage(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        String currencyType = params.get("currency");
        String exchangeType = params.get("exchange");
        String direction = params.get("tradeType");
        String tradePrice = params.get("tradePrice");
        String currentPrice = params.get("currentPrice");
        String floating = params.get("pl");
        EntrustTrade entrustTrade = new EntrustTrade();
        entrustTrade.setCurrencyType(currencyType);
        entrustTrade.setExchangeType(exchangeType);
        entrustTrade.setTradePrice(tradePrice);
        entrustTrade.setCurrentPrice(currentPrice);
        entrustTrade.setDirection(direction);
        entrustTrade.setFloating(floating);
        ShareDialogManager.getInstance().shareTrade((Activity) mContext, entrustTrade);
        result.success(null);
    }
}
