/*
 * A flat record of one bill entry. Amounts, balances, names and labels are kept as strings,
 * alongside a long id, a long date and an int fundsType. There is no logic beyond getters, setters
 * and toString, so nothing here checks, parses or converts values. Callers own any numeric
 * handling of the string amounts, and the record itself keeps no invariants between fields.
 */
package com.zb.newapp.entity;

public class LeveBillData {
    /**
     * Every String field starts as "" rather than null, so a getter returns "" until its setter
     * runs. A setter can still store null.
     */
    private String avgPrice = "";
    private String billTypeValue = "";
    private String changeCoin = "";
    private String changeFiat = "";
    private String coinBalance = "";
    private String coinName = "";
    /**
     * date and id start at 0L, and fundsType starts at 0. A reader sees these values until the
     * matching setter is called.
     */
    private long date = 0L;
    private String fiatBalance = "";
    private int fundsType = 0;
    private long id = 0L;
    private String marketName = "";
    private String showCoin = "";
    private String showFiat = "";
    private String type = "";
    private String userId = "";
    private String yue = "";

    public String getAvgPrice() {
        return this.avgPrice;
    }

    public String getBillTypeValue() {
        return this.billTypeValue;
    }

    public String getChangeCoin() {
        return this.changeCoin;
    }

    public String getChangeFiat() {
        return this.changeFiat;
    }

    public String getCoinBalance() {
        return this.coinBalance;
    }

    public String getCoinName() {
        return this.coinName;
    }

    public long getDate() {
        return this.date;
    }

    public String getFiatBalance() {
        return this.fiatBalance;
    }

    public int getFundsType() {
        return this.fundsType;
    }

    public long getId() {
        return this.id;
    }

    public String getMarketName() {
        return this.marketName;
    }

    public String getShowCoin() {
        return this.showCoin;
    }

    public String getShowFiat() {
        return this.showFiat;
    }

    public String getType() {
        return this.type;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getYue() {
        return this.yue;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }

    public void setBillTypeValue(String billTypeValue) {
        this.billTypeValue = billTypeValue;
    }

    public void setChangeCoin(String changeCoin) {
        this.changeCoin = changeCoin;
    }

    public void setChangeFiat(String changeFiat) {
        this.changeFiat = changeFiat;
    }

    public void setCoinBalance(String coinBalance) {
        this.coinBalance = coinBalance;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setFiatBalance(String fiatBalance) {
        this.fiatBalance = fiatBalance;
    }

    public void setFundsType(int fundsType) {
        this.fundsType = fundsType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setShowCoin(String showCoin) {
        this.showCoin = showCoin;
    }

    public void setShowFiat(String showFiat) {
        this.showFiat = showFiat;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setYue(String yue) {
        this.yue = yue;
    }

    /**
     * toString wraps string fields in single quotes but prints id, fundsType and date bare. The
     * fields appear in a different order from their declarations, starting with id and userId and
     * ending with date.
     */
    public String toString() {
        return "LeveBillData{id=" + this.id + ", userId='" + this.userId + '\'' + ", fundsType=" + this.fundsType + ", coinName='" + this.coinName + '\'' + ", marketName='" + this.marketName + '\'' + ", avgPrice='" + this.avgPrice + '\'' + ", billTypeValue='" + this.billTypeValue + '\'' + ", changeCoin='" + this.changeCoin + '\'' + ", coinBalance='" + this.coinBalance + '\'' + ", changeFiat='" + this.changeFiat + '\'' + ", fiatBalance='" + this.fiatBalance + '\'' + ", showCoin='" + this.showCoin + '\'' + ", showFiat='" + this.showFiat + '\'' + ", type='" + this.type + '\'' + ", yue='" + this.yue + '\'' + ", date=" + this.date + '}';
    }
}
