/*
 * Holds one user's summary record as a Realm object keyed by userId: nine String fields (loan in,
 * status, totals, net values, repay level, risk rate) plus a list of CrossLeverEntity rows. The
 * nine Strings go through realmGet$/realmSet$ pairs and start as "" from the constructor, so their
 * getters return "" rather than null on a fresh instance. The list is handled apart from them: it
 * is read and written only through getCrossLeverEntityList and setCrossLeverEntityList, has no
 * default and stays null until set.
 */
package com.zb.newapp.entity;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class CrossLeverBean extends RealmObject {

    /**
     * Realm keeps at most one row per primary key value; since the constructor sets userId to "",
     * every bean whose userId is never set carries the same key "".
     */
    @PrimaryKey
    private String userId;
    private String loanIn;
    private String status;
    /**
     * Totals, net values and the risk rate are all Strings, so callers parse any number
     * themselves; the unset value is "" rather than a zero.
     */
    private String total;
    private String totalUsd;
    private String net;
    private String netUsd;
    private String repayLevelShow;
    private String riskRate;
    /**
     * No realmGet$/realmSet$ pair exists for this field; setCrossLeverEntityList stores the
     * caller's List reference itself, so later changes to that List show through the getter.
     */
    private List<CrossLeverEntity> list;

    public CrossLeverBean() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$userId("");
        realmSet$loanIn("");
        realmSet$status("");
        realmSet$total("");
        realmSet$totalUsd("");
        realmSet$net("");
        realmSet$netUsd("");
        realmSet$repayLevelShow("");
        realmSet$riskRate("");
    }

    public List<CrossLeverEntity> getCrossLeverEntityList() {
        return list;
    }

    public String getLoanIn() {
        return realmGet$loanIn();
    }

    public String getNet() {
        return realmGet$net();
    }

    public String getNetUsd() {
        return realmGet$netUsd();
    }

    public String getRepayLevelShow() {
        return realmGet$repayLevelShow();
    }

    public String getRiskRate() {
        return realmGet$riskRate();
    }

    public String getStatus() {
        return realmGet$status();
    }

    public String getTotal() {
        return realmGet$total();
    }

    public String getTotalUsd() {
        return realmGet$totalUsd();
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setCrossLeverEntityList(List<CrossLeverEntity> list) {
        this.list = list;
    }

    public void setLoanIn(String loanIn) {
        realmSet$loanIn(loanIn);
    }

    public void setNet(String net) {
        realmSet$net(net);
    }

    public void setNetUsd(String netUsd) {
        realmSet$netUsd(netUsd);
    }

    public void setRepayLevelShow(String repayLevelShow) {
        realmSet$repayLevelShow(repayLevelShow);
    }

    public void setRiskRate(String riskRate) {
        realmSet$riskRate(riskRate);
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public void setTotal(String total) {
        realmSet$total(total);
    }

    public void setTotalUsd(String totalUsd) {
        realmSet$totalUsd(totalUsd);
    }

    /**
     * This changes the primary key value; on an object already managed by a Realm the key cannot
     * be changed, so set userId before the bean is stored.
     */
    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String realmGet$loanIn() {
        return loanIn;
    }

    public String realmGet$net() {
        return net;
    }

    public String realmGet$netUsd() {
        return netUsd;
    }

    public String realmGet$repayLevelShow() {
        return repayLevelShow;
    }

    public String realmGet$riskRate() {
        return riskRate;
    }

    public String realmGet$status() {
        return status;
    }

    public String realmGet$total() {
        return total;
    }

    public String realmGet$totalUsd() {
        return totalUsd;
    }

    public String realmGet$userId() {
        return userId;
    }

    public void realmSet$loanIn(String loanIn) {
        this.loanIn = loanIn;
    }

    public void realmSet$net(String net) {
        this.net = net;
    }

    public void realmSet$netUsd(String netUsd) {
        this.netUsd = netUsd;
    }

    public void realmSet$repayLevelShow(String repayLevelShow) {
        this.repayLevelShow = repayLevelShow;
    }

    public void realmSet$riskRate(String riskRate) {
        this.riskRate = riskRate;
    }

    public void realmSet$status(String status) {
        this.status = status;
    }

    public void realmSet$total(String total) {
        this.total = total;
    }

    public void realmSet$totalUsd(String totalUsd) {
        this.totalUsd = totalUsd;
    }

    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
