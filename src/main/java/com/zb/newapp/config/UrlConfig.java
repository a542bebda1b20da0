package com.zb.newapp.config;

import com.zb.newapp.util.SettingsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parameter names of the API calls that take their values as a list (HttpMethods.zipToMap pairs
 * them by position, so each list follows the order in which the callers add the values), and
 * small parse helpers.
 */
public class UrlConfig {

    private static List<String> keys(String... names) {
        return new ArrayList<>(Arrays.asList(names));
    }

    /** The user agreement page, from the system config (SettingsManager). */
    public static String getUrl() {
        return SettingsManager.getInstance().getServiceProtocol();
    }

    // 注册 (registerV2): type (1 phone, 2 email), account, countryCode, password, dynamicCode, token (the recommend code)
    public static List<String> getLoginParams() {
        return keys("type", "account", "countryCode", "password", "dynamicCode", "token");
    }

    // 找回密码 (changePwdV2): the same fields with the new password, the last one is the SMS token
    public static List<String> getCapitalFlowParams() {
        return keys("type", "account", "countryCode", "password", "dynamicCode", "smsToken");
    }

    // 委托记录: marketType, orderType (0 limit, 1 plan), tradeType (-1 all), currency, exchange,
    // dayIn3, status (3 current, 0 history), pageIndex, pageSize
    public static List<String> getEntrustRecordParams() {
        return keys("marketType", "orderType", "tradeType", "currency", "exchange", "dayIn3", "status", "pageIndex", "pageSize");
    }

    // 下单: currency, exchange, price, amount, tradeType (1 buy, 0 sell), as TradeFragment sends
    // them; the Type lists (plan orders) add the trigger price. The Real lists (lever) take the
    // same values: the lever account is chosen by the host (HttpMethods.getInstanceFor)
    public static List<String> getEntrustParams() {
        return keys("currency", "exchange", "price", "amount", "tradeType");
    }

    public static List<String> getEntrustTypeParams() {
        return keys("currency", "exchange", "price", "amount", "tradeType", "triggerPrice");
    }

    // 撤销计划委托: currency, exchange, entrustId
    public static List<String> getCancelPlanEntrustParams() {
        return keys("currency", "exchange", "entrustId");
    }

    // 撤销委托: currency, exchange, entrustId
    public static List<String> getPostListParams() {
        return keys("currency", "exchange", "entrustId");
    }

    // K线: currency, exchange, type (period in seconds), size
    public static List<String> getChartDataParams() {
        return keys("currency", "exchange", "type", "size");
    }

    // 资金流向K线: currency, interval
    public static List<String> getKlineParams() {
        return keys("currency", "interval");
    }

    // 大单记录: currency, pageIndex, pageSize, lastTime
    public static List<String> getBigRecordParams() {
        return keys("currency", "pageIndex", "pageSize", "lastTime");
    }

    public static List<String> getFundDistributionParams() {
        return keys("currency");
    }

    public static List<String> getHistoryFundsParams() {
        return keys("currency");
    }

    public static List<String> getIndexPriceParams() {
        return keys("currency");
    }

    // 成交记录: market (pair code), since
    public static List<String> getHistoryParams() {
        return keys("market", "since");
    }

    // 深度: depth (levels), currency, exchange
    public static List<String> getDepthParams(boolean isReal) {
        return keys("depth", "currency", "exchange");
    }

    /** 0 for empty or non-numeric text. */
    public static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /** 0 for empty or non-numeric text. */
    public static int toInteger(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
