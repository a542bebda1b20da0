/*
 * Holds one plan (trigger) order record, with every field a String. The fields are entrust ids, a
 * currency and exchange type, low and high trigger and plan prices, an amount, a status and its
 * shown text, a submit time, a type and the actual trigger price. Nothing is parsed or validated,
 * so prices and amounts keep whatever text they were given. toString flattens the record into one
 * delimited line.
 */
package com.zb.newapp.entity;

public class PlanOrder {
    /**
     * No field has an initializer, so each is null until its setter runs. toString then prints the
     * word null for it.
     */
    private String currencyType;
    private String entrustId;
    private String exchangeType;
    private String formalEntrustId;
    /**
     * Prices and the amount are text. Comparing them needs parsing first, because string order
     * puts "10" before "9".
     */
    private String planAmount;
    private String planHighPrice;
    private String planLowPrice;
    private String status;
    private String statusShow;
    private String submitTime;
    private String triggerHighPrice;
    private String triggerLowPrice;
    private String type;
    private String actualTriggerPrice;

    public String getCurrencyType() {
        return currencyType;
    }

    public String getEntrustId() {
        return entrustId;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public String getFormalEntrustId() {
        return formalEntrustId;
    }

    public String getPlanAmount() {
        return planAmount;
    }

    public String getPlanHighPrice() {
        return planHighPrice;
    }

    public String getPlanLowPrice() {
        return planLowPrice;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusShow() {
        return statusShow;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getTriggerHighPrice() {
        return triggerHighPrice;
    }

    public String getTriggerLowPrice() {
        return triggerLowPrice;
    }

    public String getType() {
        return type;
    }

    public String getActualTriggerPrice() {
        return actualTriggerPrice;
    }

    public void setActualTriggerPrice(String actualTriggerPrice) {
        this.actualTriggerPrice = actualTriggerPrice;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setEntrustId(String entrustId) {
        this.entrustId = entrustId;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public void setFormalEntrustId(String formalEntrustId) {
        this.formalEntrustId = formalEntrustId;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }

    public void setPlanHighPrice(String planHighPrice) {
        this.planHighPrice = planHighPrice;
    }

    public void setPlanLowPrice(String planLowPrice) {
        this.planLowPrice = planLowPrice;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusShow(String statusShow) {
        this.statusShow = statusShow;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setTriggerHighPrice(String triggerHighPrice) {
        this.triggerHighPrice = triggerHighPrice;
    }

    public void setTriggerLowPrice(String triggerLowPrice) {
        this.triggerLowPrice = triggerLowPrice;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Writes space-separated key=value pairs without quotes, in an order different from the
     * declarations, beginning with entrustId and type. It ends with " | " so that several orders
     * joined together stay apart. For example, entrustId 5 and type 1 start the text "entrustId=5
     * type=1", and an empty status appears as "status=" followed directly by a space.
     */
    @Override
    public String toString() {
        return
                "entrustId=" + entrustId +
                        " type=" + type  +
                        " triggerLowPrice=" + triggerLowPrice +
                        " planLowPrice=" + planLowPrice +
                        " triggerHighPrice=" + triggerHighPrice +
                        " planHighPrice=" + planHighPrice +
                        " planAmount=" + planAmount  +
                        " status=" + status +
                        " statusShow=" + statusShow +
                        " currencyType=" + currencyType +
                        " exchangeType=" + exchangeType +
                        " submitTime=" + submitTime +
                        " formalEntrustId=" + formalEntrustId +
                        " actualTriggerPrice=" + actualTriggerPrice +
                        " | " ;
    }
}
