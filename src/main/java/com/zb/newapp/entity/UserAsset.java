/*
 * Groups two total amounts, kept as strings, with a list of AssetsBalance entries and renders all
 * three through toString.
 */
package com.zb.newapp.entity;

import java.util.ArrayList;
import java.util.List;

public class UserAsset {

    String totalInUsdt = "";
    String totalInRmb = "";
    /**
     * Starts as an empty list, so getBalances returns a list rather than null until setBalances
     * replaces it, possibly with null.
     */
    List<AssetsBalance> balances = new ArrayList<AssetsBalance>();

    public List<AssetsBalance> getBalances() {
        return balances;
    }

    public String getTotalInRmb() {
        return totalInRmb;
    }

    public String getTotalInUsdt() {
        return totalInUsdt;
    }

    public void setBalances(List<AssetsBalance> balances) {
        this.balances = balances;
    }

    public void setTotalInRmb(String totalInRmb) {
        this.totalInRmb = totalInRmb;
    }

    public void setTotalInUsdt(String totalInUsdt) {
        this.totalInUsdt = totalInUsdt;
    }

    @Override
    public String toString() {
        return "UserAsset{" +
                "totalInUsdt='" + totalInUsdt + '\'' +
                ", totalInRmb='" + totalInRmb + '\'' +
                ", balances=" + balances +
                '}';
    }
}
