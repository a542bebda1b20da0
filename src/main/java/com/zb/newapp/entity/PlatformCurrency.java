/*
 * Realm-persisted record that pairs a currency type string with a visibility flag held as a string
 * and an integer ordering value. Each constructor first applies the same defaults (empty type,
 * visibility "1", seq 0) and then overwrites only the fields it is given.
 */
package com.zb.newapp.entity;

import io.realm.RealmObject;

public class PlatformCurrency extends RealmObject {
    private String currencyType;
    private String isVisible;
    private int seq;

    /**
     * Realm creates managed objects through a public no-argument constructor, so this one has to
     * stay.
     */
    public PlatformCurrency() {
        this.currencyType = "";
        this.isVisible = "1";
        this.seq = 0;
    }

    public PlatformCurrency(String currencyType) {
        this.currencyType = "";
        this.isVisible = "1";
        this.seq = 0;
        this.currencyType = currencyType;
    }

    /**
     * For example, ("BTC", 3) yields type "BTC", seq 3 and visibility "1".
     */
    public PlatformCurrency(String currencyType, int seq) {
        this.currencyType = "";
        this.isVisible = "1";
        this.seq = 0;
        this.currencyType = currencyType;
        this.seq = seq;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public int getSeq() {
        return seq;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public String toString() {
        // seq is an int but is printed inside quotes like the string fields.
        return "PlatformCurrency{" +
                "currencyType='" + currencyType + '\'' +
                ", isVisible='" + isVisible + '\'' +
                ", seq='" + seq + '\'' +
                '}';
    }
}
