/*
 * Stores a user's total asset value in two currencies as a Realm model keyed by userId. The totals
 * are strings, and both constructors only assign fields.
 */
package com.zb.newapp.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AssetsTotal extends RealmObject {

    /**
     * One row per user: storing another object with the same userId addresses the same row.
     */
    @PrimaryKey
    private String userId;
    private String totalInUsdt;
    private String totalInRmb;

    /**
     * The no-argument form sets an empty userId and "0.00" totals.
     */
    public AssetsTotal() {
        userId = "";
        totalInUsdt = "0.00";
        totalInRmb = "0.00";
    }

    /**
     * Assigns the arguments as given, with no checks for null or number format.
     */
    public AssetsTotal(String userId, String totalInUsdt, String totalInRmb) {
        this.userId = userId;
        this.totalInUsdt = totalInUsdt;
        this.totalInRmb = totalInRmb;
    }

    public String getTotalInRmb() {
        return totalInRmb;
    }

    public String getTotalInUsdt() {
        return totalInUsdt;
    }

    public String getUserId() {
        return userId;
    }

    public void setTotalInRmb(String totalInRmb) {
        this.totalInRmb = totalInRmb;
    }

    public void setTotalInUsdt(String totalInUsdt) {
        this.totalInUsdt = totalInUsdt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "AssetsTotal{" +
                "userId='" + userId + '\'' +
                ", totalInUsdt='" + totalInUsdt + '\'' +
                ", totalInRmb='" + totalInRmb + '\'' +
                '}';
    }
}
