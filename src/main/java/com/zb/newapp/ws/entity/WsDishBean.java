/*
 * Holds one order-book message: a channel, a current price, a rate, a date-type string, and the
 * ask and bid levels stored as two-dimensional string arrays.
 */
package com.zb.newapp.ws.entity;

public class WsDishBean {

    private String r;
    private String c;
    private String ch;
    private String d;
    /**
     * Asks are kept in s and bids in b. Each outer element is one row of strings, and both arrays
     * stay null until they are set.
     */
    private String[][] s;
    private String[][] b;

    public String[][] getAsks() {
        return s;
    }

    public String[][] getBids() {
        return b;
    }

    public String getChannel() {
        return ch;
    }

    public String getCurrentPrice() {
        return c;
    }

    public String getDateType() {
        return d;
    }

    public String getRate() {
        return r;
    }

    public void setAsks(String[][] asks) {
        this.s = asks;
    }

    public void setBids(String[][] bids) {
        this.b = bids;
    }

    public void setChannel(String channel) {
        this.ch = channel;
    }

    public void setCurrentPrice(String currentPrice) {
        this.c = currentPrice;
    }

    public void setDateType(String dateType) {
        this.d = dateType;
    }

    public void setRate(String rate) {
        this.r = rate;
    }
}
