/*
 * Describes one trading pair record stored through Realm. Every public getter and setter forwards
 * to a matching realmGet$ or realmSet$ method instead of touching the field, and those methods
 * read and write the plain fields here. A RealmObjectProxy subclass can override them, so a
 * managed instance reads and writes the database instead of these fields. The constructor first
 * injects the proxy's object context and then assigns the defaults through the same realmSet$
 * methods, so the defaults take the same path as any later update.
 */
package com.zb.newapp.entity;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

public class OtcPairs extends RealmObject {

    private String symbol;
    private String marketName;
    private String currencyType;
    private String exchangeType;
    private String numberBixDian;
    private String exchangeBixDian;
    private String minTradeMoney;
    private String maxTradeMoney;
    /**
     * It has no initializer here; the constructor sets it to "1".
     */
    private String isTrans;

    /**
     * Both booleans would default to false as bare fields, but the constructor sets isVisible to
     * true and isOpenFloatPrice to false.
     */
    private boolean isVisible;
    private boolean isOpenFloatPrice;


    public String getCurrencyType() {
        return realmGet$currencyType();
    }

    public String getExchangeBixDian() {
        return realmGet$exchangeBixDian();
    }

    public String getExchangeType() {
        return realmGet$exchangeType();
    }

    public String getIsTrans() {
        return realmGet$isTrans();
    }

    public String getMarketName() {
        return realmGet$marketName();
    }

    public String getMaxTradeMoney() {
        return realmGet$maxTradeMoney();
    }

    public String getMinTradeMoney() {
        return realmGet$minTradeMoney();
    }

    public String getNumberBixDian() {
        return realmGet$numberBixDian();
    }

    public String getSymbol() {
        return realmGet$symbol();
    }

    /**
     * This reads the same field that setOpenFloatPrice writes, although the two names differ.
     */
    public boolean isOpenFloatPrice() {
        return realmGet$isOpenFloatPrice();
    }

    /**
     * This reads the same field that setVisible writes.
     */
    public boolean isVisible() {
        return realmGet$isVisible();
    }

    public void setCurrencyType(String currencyType) {
        realmSet$currencyType(currencyType);
    }

    public void setExchangeBixDian(String exchangeBixDian) {
        realmSet$exchangeBixDian(exchangeBixDian);
    }

    public void setExchangeType(String exchangeType) {
        realmSet$exchangeType(exchangeType);
    }

    public void setIsTrans(String isTrans) {
        realmSet$isTrans(isTrans);
    }

    public void setMarketName(String marketName) {
        realmSet$marketName(marketName);
    }

    public void setMaxTradeMoney(String maxTradeMoney) {
        realmSet$maxTradeMoney(maxTradeMoney);
    }

    public void setMinTradeMoney(String minTradeMoney) {
        realmSet$minTradeMoney(minTradeMoney);
    }

    public void setNumberBixDian(String numberBixDian) {
        realmSet$numberBixDian(numberBixDian);
    }

    public void setOpenFloatPrice(boolean openFloatPrice) {
        realmSet$isOpenFloatPrice(openFloatPrice);
    }

    public void setSymbol(String symbol) {
        realmSet$symbol(symbol);
    }

    public void setVisible(boolean visible) {
        realmSet$isVisible(visible);
    }

    @Override
    public String toString() {
        // Goes through realmGet$ rather than the fields, so on a managed proxy the output shows
        // the stored values and not the unused plain fields.
        return "OtcPairs{" +
                "symbol='" + realmGet$symbol() + '\'' +
                ", marketName='" + realmGet$marketName() + '\'' +
                ", currencyType='" + realmGet$currencyType() + '\'' +
                ", exchangeType='" + realmGet$exchangeType() + '\'' +
                ", numberBixDian='" + realmGet$numberBixDian() + '\'' +
                ", exchangeBixDian='" + realmGet$exchangeBixDian() + '\'' +
                ", minTradeMoney='" + realmGet$minTradeMoney() + '\'' +
                ", maxTradeMoney='" + realmGet$maxTradeMoney() + '\'' +
                ", isTrans='" + realmGet$isTrans() + '\'' +
                ", isVisible=" + realmGet$isVisible() +
                ", isOpenFloatPrice=" + realmGet$isOpenFloatPrice() +
                '}';
    }

    public OtcPairs() {
        // Realm proxies need their object context set up before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // These run after the context injection, so on a proxy they pass through the proxy's
        // setters. The strings start as "", isTrans as "1", isVisible as true and isOpenFloatPrice
        // as false.
        realmSet$symbol("");
        realmSet$marketName("");
        realmSet$currencyType("");
        realmSet$exchangeType("");
        realmSet$numberBixDian("");
        realmSet$exchangeBixDian("");
        realmSet$minTradeMoney("");
        realmSet$maxTradeMoney("");
        realmSet$isTrans("1");
        realmSet$isVisible(true);
        realmSet$isOpenFloatPrice(false);
    }

    /**
     * The public API calls these plain accessors rather than the fields directly, which is what
     * lets a proxy override take effect everywhere.
     */
    public String realmGet$currencyType() {
        return currencyType;
    }

    public String realmGet$exchangeBixDian() {
        return exchangeBixDian;
    }

    public String realmGet$exchangeType() {
        return exchangeType;
    }

    public boolean realmGet$isOpenFloatPrice() {
        return isOpenFloatPrice;
    }

    public String realmGet$isTrans() {
        return isTrans;
    }

    public boolean realmGet$isVisible() {
        return isVisible;
    }

    public String realmGet$marketName() {
        return marketName;
    }

    public String realmGet$maxTradeMoney() {
        return maxTradeMoney;
    }

    public String realmGet$minTradeMoney() {
        return minTradeMoney;
    }

    public String realmGet$numberBixDian() {
        return numberBixDian;
    }

    public String realmGet$symbol() {
        return symbol;
    }

    public void realmSet$currencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void realmSet$exchangeBixDian(String exchangeBixDian) {
        this.exchangeBixDian = exchangeBixDian;
    }

    public void realmSet$exchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public void realmSet$isOpenFloatPrice(boolean isOpenFloatPrice) {
        this.isOpenFloatPrice = isOpenFloatPrice;
    }

    public void realmSet$isTrans(String isTrans) {
        this.isTrans = isTrans;
    }

    public void realmSet$isVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public void realmSet$marketName(String marketName) {
        this.marketName = marketName;
    }

    public void realmSet$maxTradeMoney(String maxTradeMoney) {
        this.maxTradeMoney = maxTradeMoney;
    }

    public void realmSet$minTradeMoney(String minTradeMoney) {
        this.minTradeMoney = minTradeMoney;
    }

    public void realmSet$numberBixDian(String numberBixDian) {
        this.numberBixDian = numberBixDian;
    }

    public void realmSet$symbol(String symbol) {
        this.symbol = symbol;
    }
}
