/*
 * Serializable holder of ready-to-display strings for one trading pair's market snapshot: pair,
 * icon URL, latest and reference prices, change, high, low and volume. Values are stored as text,
 * with no parsing, rounding or unit handling here.
 */
package com.zb.newapp.entity;

import java.io.Serializable;

/**
 * 分享交易对象
 */
public class ShareTradeBean implements Serializable {

    /**
     * Every field starts as "--", so any value a caller never sets appears as a placeholder rather
     * than null.
     */
    private String transPair = "--";  //交易对
    private String iconUrl =  "--";  //图标 url
    private String unitPrice =  "--";  //最新价
    private String legalUnitPrice =  "--"; //参考最新价
    private String riseRate =  "--";    //涨跌幅度
    private String high =  "--";   //最高价
    private String low =  "--";     //最低价
    private String vol =  "--";   //交易量

    public String getHigh() {
        return high;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLegalUnitPrice() {
        return legalUnitPrice;
    }

    public String getLow() {
        return low;
    }

    public String getRiseRate() {
        return riseRate;
    }

    public String getTransPair() {
        return transPair;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getVol() {
        return vol;
    }

    /**
     * Setters store what they are given. Passing null replaces the "--" placeholder with null, and
     * getters then return null.
     */
    public void setHigh(String high) {
        this.high = high;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLegalUnitPrice(String legalUnitPrice) {
        this.legalUnitPrice = legalUnitPrice;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setRiseRate(String riseRate) {
        this.riseRate = riseRate;
    }

    public void setTransPair(String transPair) {
        this.transPair = transPair;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }
}
