/*
 * Holds one plan order as a set of strings covering its prices, trigger prices, amounts, times,
 * ids and status. Nothing is computed or checked here. Each setter stores its value unchanged, and
 * each getter returns it. None of the fields has a default, so any value the source leaves out
 * stays null, and numeric values must be parsed by whoever reads them. The toString output lists
 * every field for logging.
 */
package com.zb.newapp.entity;

public class EntrustPlanTrade {
    /**
     * Every field is a String; prices and amounts are kept in their received text form, so no
     * precision is lost or rounded here.
     */
    private String currencyType;
    private String triggerPrice;
    private String statusShow;
    /**
     * entrustId and formalEntrustId are separate fields with no link between them in this class;
     * setting one never changes the other.
     */
    private String entrustId;
    private String exchangeType;
    /**
     * Compare with equals against "1" or "0", since the type is a string; a null type matches
     * neither.
     */
    private String type; //1买入 0卖出
    private String formalEntrustId;
    private String planHighPrice; //最高价
    private String submitTime; //委托时间
    /**
     * triggerTime and submitTime are kept as opaque strings; no format or time zone is assumed
     * here.
     */
    private String triggerTime;
    private String triggerLowPrice; //最低触发价
    private String planLowPrice;//最低价
    private String triggerHighPrice;//最高触发价
    /**
     * junjia, like the other money fields, stays a string and is not recomputed from
     * completeTotalMoney and completeNumber.
     */
    private String junjia;//均价
    /**
     * Not derived here from type, triggerHighPrice or triggerLowPrice. Whatever value is set is
     * what is returned, so keeping it consistent with those fields is up to whoever fills the
     * object.
     */
    private String actualTriggerPrice;//触发价(买入-最高触发价；卖出-最低触发价)
    private String completeTotalMoney;
    private String planPrice;//委托价
    private String planAmount;//计划数量
    private String completeNumber;
    /**
     * status and statusShow are independent fields; setting one leaves the other as it was.
     */
    private String status;

    /**
     * The getters and setters below are plain pass-throughs in alphabetical order by field. They
     * accept null or blank values without complaint.
     */
    public String getActualTriggerPrice() {
        return actualTriggerPrice;
    }

    public String getCompleteNumber() {
        return completeNumber;
    }

    public String getCompleteTotalMoney() {
        return completeTotalMoney;
    }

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

    public String getJunjia() {
        return junjia;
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

    public String getPlanPrice() {
        return planPrice;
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

    public String getTriggerPrice() {
        return triggerPrice;
    }

    public String getTriggerTime() {
        return triggerTime;
    }

    public String getType() {
        return type;
    }

    public void setActualTriggerPrice(String actualTriggerPrice) {
        this.actualTriggerPrice = actualTriggerPrice;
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

    public void setEntrustId(String entrustId) {
        this.entrustId = entrustId;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public void setFormalEntrustId(String formalEntrustId) {
        this.formalEntrustId = formalEntrustId;
    }

    public void setJunjia(String junjia) {
        this.junjia = junjia;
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

    public void setPlanPrice(String planPrice) {
        this.planPrice = planPrice;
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

    public void setTriggerPrice(String triggerPrice) {
        this.triggerPrice = triggerPrice;
    }

    public void setTriggerTime(String triggerTime) {
        this.triggerTime = triggerTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints every field in declaration order, with unset ones shown as null, so a whole order can
     * be logged in one line.
     */
    @Override
    public String toString() {
        return "EntrustPlanTrade{" +
                "currencyType='" + currencyType + '\'' +
                ", triggerPrice='" + triggerPrice + '\'' +
                ", statusShow='" + statusShow + '\'' +
                ", entrustId='" + entrustId + '\'' +
                ", exchangeType='" + exchangeType + '\'' +
                ", type='" + type + '\'' +
                ", formalEntrustId='" + formalEntrustId + '\'' +
                ", planHighPrice='" + planHighPrice + '\'' +
                ", submitTime='" + submitTime + '\'' +
                ", triggerTime='" + triggerTime + '\'' +
                ", triggerLowPrice='" + triggerLowPrice + '\'' +
                ", planLowPrice='" + planLowPrice + '\'' +
                ", triggerHighPrice='" + triggerHighPrice + '\'' +
                ", junjia='" + junjia + '\'' +
                ", actualTriggerPrice='" + actualTriggerPrice + '\'' +
                ", completeTotalMoney='" + completeTotalMoney + '\'' +
                ", planPrice='" + planPrice + '\'' +
                ", planAmount='" + planAmount + '\'' +
                ", completeNumber='" + completeNumber + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
