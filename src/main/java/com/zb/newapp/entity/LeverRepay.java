/*
 * Holds one repayment schedule row for a leverage loan, storing every value as a string that
 * defaults to empty, including the status code and the overdue day count.
 */
package com.zb.newapp.entity;

/**
 * 还款记录
 */

public class LeverRepay {


    /*** 还款计划表 id***/
    private String id="";
    /*** 本金***/
    private String benJin="";
    /***  利息***/
    private String liXi="";
    /*** 状态 -1逾期  0未还 1已还***/
    private String status="";
    /*** 文字显示***/
    private String statusShow="";
    /*** 逾期天数***/
    private String yuQiDay="";
    /*** 逾期：下次还款日***/
    private String yuQiDayShow="";
    /*** 逾期利息***/
    private String yuQiLiXi="";
    /***实际还款日 还款日期***/
    private String actureDate="";

    public String getActureDate() {
        return actureDate;
    }

    public String getBenJin() {
        return benJin;
    }

    public String getId() {
        return id;
    }

    public String getLiXi() {
        return liXi;
    }

    /**
     * Returns the status as text, per the field comment "-1", "0" or "1", so compare it with
     * string equality; the empty default matches none of them.
     */
    public String getStatus() {
        return status;
    }

    public String getStatusShow() {
        return statusShow;
    }

    /**
     * The overdue day count comes back as a string, so the caller must parse it before any numeric
     * comparison; empty means unset.
     */
    public String getYuQiDay() {
        return yuQiDay;
    }

    public String getYuQiDayShow() {
        return yuQiDayShow;
    }

    public String getYuQiLiXi() {
        return yuQiLiXi;
    }

    public void setActureDate(String actureDate) {
        this.actureDate = actureDate;
    }

    public void setBenJin(String benJin) {
        this.benJin = benJin;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLiXi(String liXi) {
        this.liXi = liXi;
    }

    /**
     * Stores any string without checking it against the three status codes.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusShow(String statusShow) {
        this.statusShow = statusShow;
    }

    public void setYuQiDay(String yuQiDay) {
        this.yuQiDay = yuQiDay;
    }

    public void setYuQiDayShow(String yuQiDayShow) {
        this.yuQiDayShow = yuQiDayShow;
    }

    public void setYuQiLiXi(String yuQiLiXi) {
        this.yuQiLiXi = yuQiLiXi;
    }

    @Override
    public String toString() {
        // Wraps every field in quotes, so empty values show as '' and null ones as 'null'.
        return "LeverRepay{" +
                "id='" + id + '\'' +
                ", benJin='" + benJin + '\'' +
                ", liXi='" + liXi + '\'' +
                ", status='" + status + '\'' +
                ", statusShow='" + statusShow + '\'' +
                ", yuQiDay='" + yuQiDay + '\'' +
                ", yuQiDayShow='" + yuQiDayShow + '\'' +
                ", yuQiLiXi='" + yuQiLiXi + '\'' +
                ", actureDate='" + actureDate + '\'' +
                '}';
    }
}
