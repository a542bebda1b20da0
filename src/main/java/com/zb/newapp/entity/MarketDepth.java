/*
 * Holds an order-book snapshot: a current price and rate string plus ask and bid tables, each a
 * two-dimensional string array of rows, with plain getters, setters and a toString.
 */
package com.zb.newapp.entity;

import java.util.Arrays;

public class MarketDepth {
    /**
     * currentPrice :
     * asks : [{}]
     * bids : [{}]
     * rate :
     */

    private String currentPrice;
    private String rate;
    //[["3,417.14150", "0.10000", "341.41500"],["3,387.14150","0.10000","341.41500"]]
    private String[][] asks;
    private String[][] bids;

    /**
     * All four fields stay null until set; getAsks and getBids hand back the stored array itself,
     * so changes a caller makes to it show up in this object.
     */
    public String[][] getAsks() {
        return asks;
    }

    public void setAsks(String[][] asks) {
        this.asks = asks;
    }

    public String[][] getBids() {
        return bids;
    }

    public void setBids(String[][] bids) {
        this.bids = bids;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    @Override
    public String toString() {
        return "MarketDepth{" +
                "currentPrice='" + currentPrice + '\'' +
                ", rate='" + rate + '\'' +
                ", asks=" + Arrays.toString(asks) +
                ", bids=" + Arrays.toString(bids) +
                '}';
    }

}
