/*
 * Plain holder pairing a numeric entrust id with an info string.
 */
package com.zb.newapp.entity;

public class AutoEntrustBean {

    private long entrustId;
    private String info;

    public long getEntrustId() {
        return entrustId;
    }

    public String getInfo() {
        return info;
    }

    public void setEntrustId(long entrustId) {
        this.entrustId = entrustId;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
