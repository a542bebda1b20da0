/*
 * Plain holder for the details of one transaction record. Every field is kept as a string exactly
 * as set, including timestamps, amount, balance and the inner-transfer flag. Nothing here parses
 * or validates them.
 */
package com.zb.newapp.entity;

/**
 * 交易见面详情
 */

public class RechargeDetail {
   private String id;
   private String sendimeTimestamp;
   private String  toAddress;
   /**
    * status and showStat are separate fields, and nothing here derives one from the other.
    */
   private String status;
   private String showStat;
   private String configTimestamp;
   /**
    * Amount and balance are strings, so callers do any number formatting or arithmetic.
    */
   private String doubleAmount;
   private String doubleBalance;
   private String isInnerTransfer;
   /**
    * addHash is the only field that toString leaves out.
    */
   private String addHash;
    public String getAddHash() {
        return addHash;
    }

    public String getConfigTimestamp() {
        return configTimestamp;
    }

    public String getDoubleAmount() {
        return doubleAmount;
    }

    public String getDoubleBalance() {
        return doubleBalance;
    }

    public String getId() {
        return id;
    }

    public String getIsInnerTransfer() {
        return isInnerTransfer;
    }

    public String getSendimeTimestamp() {
        return sendimeTimestamp;
    }

    public String getShowStat() {
        return showStat;
    }

    public String getStatus() {
        return status;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setAddHash(String addHash) {
        this.addHash = addHash;
    }

    public void setConfigTimestamp(String configTimestamp) {
        this.configTimestamp = configTimestamp;
    }

    public void setDoubleAmount(String doubleAmount) {
        this.doubleAmount = doubleAmount;
    }

    public void setDoubleBalance(String doubleBalance) {
        this.doubleBalance = doubleBalance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsInnerTransfer(String isInnerTransfer) {
        this.isInnerTransfer = isInnerTransfer;
    }

    public void setSendimeTimestamp(String sendimeTimestamp) {
        this.sendimeTimestamp = sendimeTimestamp;
    }

    public void setShowStat(String showStat) {
        this.showStat = showStat;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    @Override
    public String toString() {
        // Prints key=value pairs ending with " | ", the same separator RechargeBank.toString uses,
        // so a list of records reads as one line.
        return "id=" + id + " sendimeTimestamp=" + sendimeTimestamp + " toAddress=" + toAddress + " status=" + status + " " +
                "showStat=" + showStat + " configTimestamp=" + configTimestamp + " doubleAmount=" + doubleAmount + " doubleBalance=" + doubleBalance +
                " isInnerTransfer=" + isInnerTransfer + " | ";
    }
}
