/*
 * Describes the outcome of a file action: a success flag, a file name, a small value, and three
 * text fields for alert, error and message. Every string starts as "" and isSuc as false. A new
 * instance therefore reads as an unsuccessful result with no text until the setters fill it.
 */
package com.zb.newapp.entity;

public class FileactionResult {
    private boolean isSuc = false;
    private String alertInfo = "";
    private String fileName = "";
    private String small = "";
    private String err = "";
    private String msg = "";

    public String getAlertInfo() {
        return alertInfo;
    }

    public String getErr() {
        return err;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMsg() {
        return msg;
    }

    public String getSmall() {
        return small;
    }

    /**
     * The boolean getter is isSuc and the setter setSuc, so bean-style accessors name this
     * property suc while the field itself is isSuc.
     */
    public boolean isSuc() {
        return isSuc;
    }

    public void setAlertInfo(String alertInfo) {
        this.alertInfo = alertInfo;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public void setSuc(boolean suc) {
        isSuc = suc;
    }

    @Override
    public String toString() {
        return "FileactionResult{" +
                "isSuc=" + isSuc +
                ", alertInfo='" + alertInfo + '\'' +
                ", fileName='" + fileName + '\'' +
                ", small='" + small + '\'' +
                ", err='" + err + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
