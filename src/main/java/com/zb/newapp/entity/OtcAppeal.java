/*
 * Holds a record of 23 fields with one getter and one setter for each and a toString that lists
 * them all in declaration order. Several values come as an int code plus a separate display string
 * (prevStatus, appealType, status and result with their Show twins), and appealTime sits beside
 * appealTimeShow; the class never derives one from the other, so both must be set to keep them
 * consistent. String fields default to "" and int fields to 0.
 */
package com.zb.newapp.entity;

public class OtcAppeal {
    /**
     * The record's own id and orderId are strings, unlike the two user ids further down, which are
     * ints defaulting to 0.
     */
    private String id = "";
    private String orderId = "";
    /**
     * Defaults to 0, which is also a value the setter accepts, so a 0 read back cannot tell an
     * unset code from one set to 0; the same holds for appealType, status and result.
     */
    private int prevStatus = 0;
    private String prevStatusShow = "";
    private String payNote = "";
    /**
     * Stays 0 until set; setAppealUserId and setOppositeUserId take ints, so callers holding
     * string ids must convert before calling.
     */
    private int appealUserId = 0;
    private String appealNickName = "";
    private int oppositeUserId = 0;
    private String oppositeNickName = "";
    private String oppositeUserName = "";
    private String oppositeRealName = "";
    private String oppositeMobileNo = "";
    /**
     * appealTime and appealTimeShow are two independent strings; doWithTime below has no display
     * partner, so any formatting of it happens outside this class.
     */
    private String appealTime = "";
    private String appealTimeShow = "";
    private int appealType = 0;
    private String appealTypeShow = "";
    /**
     * status and prevStatus are separate fields; setStatus does not copy the old value into
     * prevStatus, so callers keep the two in step themselves.
     */
    private int status = 0;
    private String statusShow = "";
    private String adminName = "";
    private String adminDescr = "";
    private String doWithTime = "";
    /**
     * result and resultShow are separate, as with the other code and display pairs; setting one
     * leaves the other unchanged.
     */
    private int result = 0;
    private String resultShow = "";

    public String getAdminDescr() {
        return adminDescr;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getAppealNickName() {
        return appealNickName;
    }

    public String getAppealTime() {
        return appealTime;
    }

    public String getAppealTimeShow() {
        return appealTimeShow;
    }

    public int getAppealType() {
        return appealType;
    }

    public String getAppealTypeShow() {
        return appealTypeShow;
    }

    public int getAppealUserId() {
        return appealUserId;
    }

    public String getDoWithTime() {
        return doWithTime;
    }

    public String getId() {
        return id;
    }

    public String getOppositeMobileNo() {
        return oppositeMobileNo;
    }

    public String getOppositeNickName() {
        return oppositeNickName;
    }

    public String getOppositeRealName() {
        return oppositeRealName;
    }

    public int getOppositeUserId() {
        return oppositeUserId;
    }

    public String getOppositeUserName() {
        return oppositeUserName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayNote() {
        return payNote;
    }

    public int getPrevStatus() {
        return prevStatus;
    }

    public String getPrevStatusShow() {
        return prevStatusShow;
    }

    public int getResult() {
        return result;
    }

    public String getResultShow() {
        return resultShow;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusShow() {
        return statusShow;
    }

    public void setAdminDescr(String adminDescr) {
        this.adminDescr = adminDescr;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setAppealNickName(String appealNickName) {
        this.appealNickName = appealNickName;
    }

    public void setAppealTime(String appealTime) {
        this.appealTime = appealTime;
    }

    public void setAppealTimeShow(String appealTimeShow) {
        this.appealTimeShow = appealTimeShow;
    }

    public void setAppealType(int appealType) {
        this.appealType = appealType;
    }

    public void setAppealTypeShow(String appealTypeShow) {
        this.appealTypeShow = appealTypeShow;
    }

    public void setAppealUserId(int appealUserId) {
        this.appealUserId = appealUserId;
    }

    public void setDoWithTime(String doWithTime) {
        this.doWithTime = doWithTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOppositeMobileNo(String oppositeMobileNo) {
        this.oppositeMobileNo = oppositeMobileNo;
    }

    public void setOppositeNickName(String oppositeNickName) {
        this.oppositeNickName = oppositeNickName;
    }

    public void setOppositeRealName(String oppositeRealName) {
        this.oppositeRealName = oppositeRealName;
    }

    public void setOppositeUserId(int oppositeUserId) {
        this.oppositeUserId = oppositeUserId;
    }

    public void setOppositeUserName(String oppositeUserName) {
        this.oppositeUserName = oppositeUserName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayNote(String payNote) {
        this.payNote = payNote;
    }

    public void setPrevStatus(int prevStatus) {
        this.prevStatus = prevStatus;
    }

    public void setPrevStatusShow(String prevStatusShow) {
        this.prevStatusShow = prevStatusShow;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setResultShow(String resultShow) {
        this.resultShow = resultShow;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusShow(String statusShow) {
        this.statusShow = statusShow;
    }
    /**
     * Joins all 23 fields in declaration order; string values are wrapped in single quotes and
     * ints are printed bare, so an unset string shows as '' and an unset int as 0.
     */
    @Override
    public String toString() {
        return "OtcAppeal{" +
                "id='" + id + '\'' +
                ", orderId='" + orderId + '\'' +
                ", prevStatus=" + prevStatus +
                ", prevStatusShow='" + prevStatusShow + '\'' +
                ", payNote='" + payNote + '\'' +
                ", appealUserId=" + appealUserId +
                ", appealNickName='" + appealNickName + '\'' +
                ", oppositeUserId=" + oppositeUserId +
                ", oppositeNickName='" + oppositeNickName + '\'' +
                ", oppositeUserName='" + oppositeUserName + '\'' +
                ", oppositeRealName='" + oppositeRealName + '\'' +
                ", oppositeMobileNo='" + oppositeMobileNo + '\'' +
                ", appealTime='" + appealTime + '\'' +
                ", appealTimeShow='" + appealTimeShow + '\'' +
                ", appealType=" + appealType +
                ", appealTypeShow='" + appealTypeShow + '\'' +
                ", status=" + status +
                ", statusShow='" + statusShow + '\'' +
                ", adminName='" + adminName + '\'' +
                ", adminDescr='" + adminDescr + '\'' +
                ", doWithTime='" + doWithTime + '\'' +
                ", result=" + result +
                ", resultShow='" + resultShow + '\'' +
                '}';
    }
}
