package com.zb.newapp.common;

/**
 * The currencies of com.zb.newapp.config.CurrencyType, under the name some callers import.
 */
public final class CurrencyType {

    public static final com.zb.newapp.config.CurrencyType CNY = com.zb.newapp.config.CurrencyType.CNY;

    public static final com.zb.newapp.config.CurrencyType USD = com.zb.newapp.config.CurrencyType.USD;

    private CurrencyType() {
    }
}
