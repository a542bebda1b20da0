/*
 * Plain holder, not a Realm object, for a QR code string and a list of String-to-String address
 * maps.
 */
package com.zb.newapp.entity;

import java.util.List;
import java.util.Map;

public class CurrencyAddress {


    private String rechargeQRCode;
    private List<Map<String,String>> rechargeAddrs;


    public List<Map<String, String>> getRechargeAddrs() {
        return rechargeAddrs;
    }

    public String getRechargeQRCode() {
        return rechargeQRCode;
    }

    public void setRechargeAddrs(List<Map<String, String>> rechargeAddrs) {
        this.rechargeAddrs = rechargeAddrs;
    }

    public void setRechargeQRCode(String rechargeQRCode) {
        this.rechargeQRCode = rechargeQRCode;
    }

    @Override
    public String toString() {
        // The list prints through List.toString, so each map appears as {key=value}; a null list
        // or QR code prints as "null".
        return "rechargeQRCode=" + rechargeQRCode + " rechargeAddrs=" + rechargeAddrs + " | ";
    }
}
