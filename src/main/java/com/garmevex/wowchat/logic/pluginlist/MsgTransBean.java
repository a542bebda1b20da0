/*
 * Carries one trading-pair card as six strings with get/set pairs; prices and the rise rate stay
 * text, so any arithmetic or formatting needs explicit parsing by the caller.
 */
package com.garmevex.wowchat.logic.pluginlist;

/**
 * 交易对模板（open_template_id_002）的数据。字段名"currenryType"就是消息JSON里的键名。
 */
public class MsgTransBean {
    private String currenryType;
    private String exchangeType;
    private String iconUrl;
    /**
     * Quoted price as text; no rounding or conversion happens in this class.
     */
    private String unitPrice;
    /**
     * Price in a legal currency, alongside unitPrice; also kept as text.
     */
    private String legalUnitPrice;
    /**
     * Change rate as text; its sign and unit are whatever the message JSON holds.
     */
    private String riseRate;

    public String getCurrenryType() {
        return currenryType;
    }

    public void setCurrenryType(String currenryType) {
        this.currenryType = currenryType;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getLegalUnitPrice() {
        return legalUnitPrice;
    }

    public void setLegalUnitPrice(String legalUnitPrice) {
        this.legalUnitPrice = legalUnitPrice;
    }

    public String getRiseRate() {
        return riseRate;
    }

    public void setRiseRate(String riseRate) {
        this.riseRate = riseRate;
    }
}
