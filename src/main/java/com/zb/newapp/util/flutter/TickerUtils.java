/*
 * Answers Flutter queries about trading pairs and coins from the local DAOs. Handlers read
 * "currency" and often "exchange" from the param map, look up PlatformSet or TransPairs records
 * and reply through result.success. When a lookup fails they fall back to a default: the raw
 * currency code for names and "8" for decimal counts. getTransPairsInfo turns its record into a
 * plain map through Gson so Flutter receives key-value data.
 */
package com.zb.newapp.util.flutter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.entity.TransPairs2;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NumberFormatter;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class TickerUtils {
    private static final String TAG = "TickerUtils";
    //获取交易对信息
    public static void getTransPairsInfo(Context context, HashMap<String, String> param, MethodChannel.Result result){
        String coinCurrency = param.get("currency");
        String exchange = param.get("exchange");
        // Without a currency the reply is null.
        if(coinCurrency!=null){
            TransPairs mTransPairs = TransPairsDao.getInstance().findTransPairs(coinCurrency, exchange);
            TransPairs2 mTransPairs2 = new TransPairs2(mTransPairs);
            Gson gson = new Gson();
            // The JSON round trip turns TransPairs2's fields into map keys; Gson reads JSON
            // numbers into a raw HashMap as Double, so a field holding 2 arrives as 2.0.
            HashMap<String, Object> map = gson.fromJson(gson.toJson(mTransPairs2), HashMap.class);
            result.success(map);
        } else {
            result.success(null);
        }
    }
    //获取币种名称
    public static void getCoinName(Context context, HashMap<String, String> param, MethodChannel.Result result){
        // The reply defaults to the currency code itself, or null when no currency was given.
        String coinCurrency = param.get("currency");
        if(coinCurrency!=null){
            PlatformSet mPlatformSet = PlatformSetDao.getInstance().getVisiblePlatformSetByCurrency(coinCurrency);
            if (mPlatformSet != null) {
                // An invalid record is answered with the raw currency code.
                if (!mPlatformSet.isValid()){
                    result.success(coinCurrency);
                    return;
                }
                // A saved language of 1 picks getCurrencyCName and any other value picks
                // getCurrencyEName; a null or empty name keeps the currency code.
                if (1 == ChangeLanguageHelper.getSavedLanguage()) {
                    if (mPlatformSet.getCurrencyCName() != null && !"".equals(mPlatformSet.getCurrencyCName())) {
                        coinCurrency = mPlatformSet.getCurrencyCName();
                    }
                } else {
                    if (mPlatformSet.getCurrencyEName() != null && !"".equals(mPlatformSet.getCurrencyEName())) {
                        coinCurrency = mPlatformSet.getCurrencyEName();
                    }
                }
            }
        }
        result.success(coinCurrency);
    }
    //获取数量保留小数位
    public static void getNumberDecimal(Context context, HashMap<String, String> param, MethodChannel.Result result){
        String coinCurrency = param.get("currency");
        String exchange = param.get("exchange");
        // Stays "8" when the currency is missing, no visible record exists, the record is invalid,
        // or the pair has no value; the invalid case replies early and skips the log line.
        String decimal="8";
        if(coinCurrency!=null){
            PlatformSet platformSet = PlatformSetDao.getInstance().findVisiblePlatformSet(coinCurrency, exchange);
            if (platformSet != null) {
                if (!platformSet.isValid()) {
                    result.success(decimal);
                    return;
                }
                else {
                    // The pair is looked up by the record's symbol, not by the currency and
                    // exchange passed in.
                    TransPairs mTransPairs = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());
                    if (mTransPairs!=null&&mTransPairs.getNumberBixDian()!=null&&!mTransPairs.getNumberBixDian().equals("")){
                        decimal=mTransPairs.getNumberBixDian();
                    }
                }
            }
        }
        LogUtil.d(TAG,decimal);
        result.success(decimal);
    }
    //获取价格保留小数位
    public static void getPriceDecimal(Context context, HashMap<String, String> param, MethodChannel.Result result){
        String coinCurrency = param.get("currency");
        String exchange = param.get("exchange");
        // Same flow as getNumberDecimal, but the value comes from getExchangeBixDian.
        String decimal="8";
        if(coinCurrency!=null){
            PlatformSet platformSet = PlatformSetDao.getInstance().findVisiblePlatformSet(coinCurrency, exchange);
            if (platformSet != null) {
                if (!platformSet.isValid()) {
                    result.success(decimal);
                    return;
                }
                else {
                    TransPairs mTransPairs = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());
                    if (mTransPairs!=null&&mTransPairs.getExchangeBixDian()!=null&&!mTransPairs.getExchangeBixDian().equals("")){
                        decimal=mTransPairs.getExchangeBixDian();
                    }
                }
            }
        }
        LogUtil.d(TAG,decimal);
        result.success(decimal);
    }
    /*
            获取成交量
             */
    public static void getVol(Context context,HashMap<String, String> param, MethodChannel.Result result) {
        String vol = param.get("vol");
        // A null or empty "vol" is answered as given.
        if (!TextUtils.isEmpty(vol)){
            result.success(NumberFormatter.formatVolume(context, vol));
        } else {
            result.success(vol);
        }
    }
}
