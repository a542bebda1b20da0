/*
 * Holds one order from the order-list response, plus fields the client fills in afterwards for
 * display. Fields taken from the response carry defaults, so an entry lacking them still reads as
 * a zero-valued order of type "1". The display fields default to "--" or stay null. The accessors
 * are plain pass-throughs, and toString prints every field for logging.
 */
package com.zb.newapp.entity;

/**
 * 接收网络请求到的：委托单列表数据
 */

public class EntrustTrade {
    //原始字段
    private String entrustId = "0";//entrustId
    private String type = "1";//委托类型 1买 0卖
    private String submitTime = "0";//委托时间
    private String unitPrice = "0";//委托单价
    private String number = "0";//委托数量
    private String completeNumber = "0";//已成数量
    private String junjia = "0";//已成均价
    private String completeTotalMoney = "0";//已成总额
    /**
     * Defaulted to "0", the first listed state, so an order with no status reads as that state.
     */
    private String status = "0";//状态 挂单中 0 已挂单 1 已取消 2 已成交
    /**
     * The only non-string field; it stays false unless the response or a caller sets it.
     */
    private boolean useZbFee = false;//手续费抵扣
    /**
     * fees and source default to "" rather than "0", unlike the numeric fields above.
     */
    private String fees = "";
    private String source = "";
    //以下是前端拼接
    private String floating = "--";//浮动盈亏
    /**
     * floating and direction default to the "--" placeholder, which is shown as-is until a caller
     * replaces it with a computed value.
     */
    private String direction = "--";//方向
    /**
     * currentPrice, tradePrice, currencyType and exchangeType have no initializer and stay null
     * until set; every other field has a default.
     */
    private String currentPrice;//市场价
    private String tradePrice;

    private String currencyType;
    private String exchangeType;

    public String getCompleteNumber() {
        return completeNumber;
    }

    public String getCompleteTotalMoney() {
        return completeTotalMoney;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getDirection() {
        return direction;
    }

    public String getEntrustId() {
        return entrustId;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public String getFees() {
        return fees;
    }

    public String getFloating() {
        return floating;
    }

    public String getJunjia() {
        return junjia;
    }

    public String getNumber() {
        return number;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getTradePrice() {
        return tradePrice;
    }

    public String getType() {
        return type;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public boolean isUseZbFee() {
        return useZbFee;
    }

    public void setCompleteNumber(String completeNumber) {
        this.completeNumber = completeNumber;
    }

    public void setCompleteTotalMoney(String completeTotalMoney) {
        this.completeTotalMoney = completeTotalMoney;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setEntrustId(String entrustId) {
        this.entrustId = entrustId;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public void setFloating(String floating) {
        this.floating = floating;
    }

    public void setJunjia(String junjia) {
        this.junjia = junjia;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setTradePrice(String tradePrice) {
        this.tradePrice = tradePrice;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUseZbFee(boolean useZbFee) {
        this.useZbFee = useZbFee;
    }

    @Override
    public String toString() {
        // useZbFee is printed in quotes like the strings. source comes last even though it is
        // declared earlier.
        return "EntrustTrade{" +
                "entrustId='" + entrustId + '\'' +
                ", type='" + type + '\'' +
                ", submitTime='" + submitTime + '\'' +
                ", unitPrice='" + unitPrice + '\'' +
                ", number='" + number + '\'' +
                ", completeNumber='" + completeNumber + '\'' +
                ", junjia='" + junjia + '\'' +
                ", completeTotalMoney='" + completeTotalMoney + '\'' +
                ", status='" + status + '\'' +
                ", useZbFee='" + useZbFee + '\'' +
                ", fees='" + fees + '\'' +
                ", floating='" + floating + '\'' +
                ", direction='" + direction + '\'' +
                ", currentPrice='" + currentPrice + '\'' +
                ", tradePrice='" + tradePrice + '\'' +
                ", currencyType='" + currencyType + '\'' +
                ", exchangeType='" + exchangeType + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
