/*
 * Carries the result of placing an order: the new order id, a status code and a message to show
 * when the status is not success.
 */
package com.zb.newapp.entity;

public class DoEntrustBean {
    /**
     * All three fields start as "", so a response missing a field reads as "" rather than null. An
     * empty loadId is therefore not the success value "0".
     */
    private String entrustId = "";//委托单号
    private String loadId = "";//0为成功；其他为失败
    private String loadMessage = "";//loadId失败，返回提示

    public String getEntrustId() {
        return entrustId;
    }

    public String getLoadId() {
        return loadId;
    }

    public String getLoadMessage() {
        return loadMessage;
    }

    public void setEntrustId(String entrustId) {
        this.entrustId = entrustId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    public void setLoadMessage(String loadMessage) {
        this.loadMessage = loadMessage;
    }

    @Override
    public String toString() {
        return "DoEntrustBean{" +
                "entrustId='" + entrustId + '\'' +
                ", loadId='" + loadId + '\'' +
                ", loadMessage='" + loadMessage + '\'' +
                '}';
    }
}
