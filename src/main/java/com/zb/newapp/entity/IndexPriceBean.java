/*
 * Wraps one index price kept as a String, not a number. toString prints it in single quotes, and
 * an unset value shows as 'null'.
 */
package com.zb.newapp.entity;

public class IndexPriceBean {
    private String indexPrice;

    public String getIndexPrice() {
        return this.indexPrice;
    }

    public void setIndexPrice(String indexPrice) {
        this.indexPrice = indexPrice;
    }

    public String toString() {
        return "IndexPriceBean{indexPrice='" + this.indexPrice + '\'' + '}';
    }
}
