package com.zb.newapp.config;

/**
 * Legal currencies that prices are shown in (SettingsManager.getCurrency: 0 CNY, 1 USD). The name
 * is the currency code ("CNY"), getSymbol the sign put before an amount ("¥").
 */
public enum CurrencyType {
    CNY("¥"),
    USD("$");

    private final String symbol;

    CurrencyType(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getCode() {
        return symbol;
    }
}
