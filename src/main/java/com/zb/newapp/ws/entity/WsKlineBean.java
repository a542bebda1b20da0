/*
 * Holds one candlestick message: a channel and rows of string values in a two-dimensional array,
 * which stays null until set.
 */
package com.zb.newapp.ws.entity;

public class WsKlineBean {

    private String ch;
    private String[][] D;

    public String getChannel() {
        return ch;
    }

    public String[][] getData() {
        return D;
    }

    public void setChannel(String channel) {
        this.ch = channel;
    }

    public void setData(String[][] data) {
        this.D = data;
    }
}
