/*
 * Keeps one market's ticker as a Realm row keyed by symbol, so there is at most one row per
 * market. Most prices come as text in two forms, a plain one and a dollar one (buy and buydollar,
 * high and highdollar). turnover and sortTurnover are doubles instead. Every field has a plain
 * getter and setter with no checks.
 */
package com.zb.newapp.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The ticker of one market, kept in Realm by symbol (TickerDao). The server sends it nested as
 * "ticker" in a market entry (MarketTicker, BTC123MarketData).
 */
public class TickerData extends RealmObject {

    /**
     * Primary key: Realm can't create a second row with the same symbol, so a later ticker for
     * that market updates the existing row by this key.
     */
    @PrimaryKey
    private String symbol;
    private String cName;
    private String buy;
    private String buydollar;
    private String date;
    private String dollar;
    private String high;
    private String highdollar;
    /**
     * last and lastRmb are separate text fields; nothing here converts one into the other.
     */
    private String last;
    private String lastRmb;
    private String low;
    private String lowdollar;
    private String sell;
    private String selldollar;
    private String vol;
    /**
     * Text as sent; nothing here parses it.
     */
    private String riseRate;
    /**
     * sortPrice is text but sortTurnover is a double, so sorting by price needs parsing while
     * turnover compares directly.
     */
    private String sortPrice;
    /**
     * Primitive doubles read 0 when never set, whereas the String fields stay null.
     */
    private double sortTurnover;
    private double turnover;

    public String getSymbol() {
        return symbol;
    }

    /**
     * Realm allows no change of the primary key on a managed row, so set it on an unmanaged object
     * before saving.
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getBuy() {
        return buy;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public String getBuydollar() {
        return buydollar;
    }

    public void setBuydollar(String buydollar) {
        this.buydollar = buydollar;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDollar() {
        return dollar;
    }

    public void setDollar(String dollar) {
        this.dollar = dollar;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getHighdollar() {
        return highdollar;
    }

    public void setHighdollar(String highdollar) {
        this.highdollar = highdollar;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        // Like every setter here, on a managed row it needs an open Realm write transaction.
        this.last = last;
    }

    public String getLastRmb() {
        return lastRmb;
    }

    public void setLastRmb(String lastRmb) {
        this.lastRmb = lastRmb;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getLowdollar() {
        return lowdollar;
    }

    public void setLowdollar(String lowdollar) {
        this.lowdollar = lowdollar;
    }

    public String getSell() {
        return sell;
    }

    public void setSell(String sell) {
        this.sell = sell;
    }

    public String getSelldollar() {
        return selldollar;
    }

    public void setSelldollar(String selldollar) {
        this.selldollar = selldollar;
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getRiseRate() {
        return riseRate;
    }

    public void setRiseRate(String riseRate) {
        this.riseRate = riseRate;
    }

    public String getSortPrice() {
        return sortPrice;
    }

    public void setSortPrice(String sortPrice) {
        this.sortPrice = sortPrice;
    }

    public double getSortTurnover() {
        return sortTurnover;
    }

    public void setSortTurnover(double sortTurnover) {
        this.sortTurnover = sortTurnover;
    }

    public double getTurnover() {
        return turnover;
    }

    public void setTurnover(double turnover) {
        this.turnover = turnover;
    }

    /**
     * Prints seven fields, leaving out the dollar prices, buy, sell, date and turnover; a null
     * field shows as null.
     */
    @Override
    public String toString() {
        return "TickerData{symbol='" + symbol + "', last='" + last + "', lastRmb='" + lastRmb + "', high='" + high
                + "', low='" + low + "', vol='" + vol + "', riseRate='" + riseRate + "'}";
    }
}
