/*
 * Carries one loan offer entry as plain strings: the coin, the target market, amounts, the
 * repayment day, the daily rate and the minimum transfer amount.
 */
package com.zb.newapp.entity;

/**
 * A plain object, not a Realm model; every field starts as the empty string, so getters return ""
 * until set, and amounts and rates are never parsed here.
 */
public class LeverLoan {
    /***币的名称***/
    private String coinName="";
    /*** 可转入币市场   ***/
    private String marketName="";
    /***存入量***/
    private String amount="";
    /***存入币的币量***/
    private String balance="";
    /***还款日 ***/
    private String repaymentDay="";
    /*** 利率/日***/
    private String interestRateOfDay="";
    /***  转入最小额***/
    private String lowestAmount="";

    public String getAmount() {
        return amount;
    }

    public String getBalance() {
        return balance;
    }

    public String getCoinName() {
        return coinName;
    }

    public String getInterestRateOfDay() {
        return interestRateOfDay;
    }

    public String getLowestAmount() {
        return lowestAmount;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getRepaymentDay() {
        return repaymentDay;
    }

    /**
     * Setters store values unchanged, including null, which then prints as null in toString.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setInterestRateOfDay(String interestRateOfDay) {
        this.interestRateOfDay = interestRateOfDay;
    }

    public void setLowestAmount(String lowestAmount) {
        this.lowestAmount = lowestAmount;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setRepaymentDay(String repaymentDay) {
        this.repaymentDay = repaymentDay;
    }

    /**
     * Wraps every field value in quotes, so an empty field shows as '' and a null one as 'null'.
     */
    @Override
    public String toString() {
        return "LeverLoan{" +
                "coinName='" + coinName + '\'' +
                ", marketName='" + marketName + '\'' +
                ", amount='" + amount + '\'' +
                ", balance='" + balance + '\'' +
                ", repaymentDay='" + repaymentDay + '\'' +
                ", interestRateOfDay='" + interestRateOfDay + '\'' +
                ", lowestAmount='" + lowestAmount + '\'' +
                '}';
    }
}
