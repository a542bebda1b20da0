/*
 * Aggregates one leverage response: paging settings, five entry lists, the record currently being
 * handled, agreement text and flag, and per-currency account totals in public fields. The lists
 * start empty, so their getters return a non-null list until a setter replaces it. Getters hand
 * out the live list, so changes callers make to it affect this object.
 */
package com.zb.newapp.entity;

import java.util.ArrayList;
import java.util.List;

public class LeverResult {

    /**
     * Paging starts at page index 1 with 20 entries per page; the setters accept any value without
     * bounds checks.
     */
    private int pageIndex=1;
    private int pageSize=20;
    //杠杠仓位信息
    private List<LeverEntity> levers=new ArrayList<>();
    //可选杠杠仓位信息
    private List<LeverLoan> loanList=new ArrayList<>();
    //转账记录
    private List<LeverLoanRecord> recordList=new ArrayList<>();
    //还款记录
    private List<LeverRepay> repayList=new ArrayList<>();
    //资金账户信息对象
    private List<LeveBillData> leverBill=new ArrayList<>();
    //当前处理对象
    private LeverLoanRecord loanRecord;
    //协议
    private String protocol;
    //是否同意协议
    private boolean hasAgree=false;


    /***币资金账户属性****/
    /*** 可划出资金***/
    public double coinAvailable;
    /*** 在借资金***/
    public double coinLoanIn;
    /*** 在借笔数***/
    public int coinLoanInCount;
    /*** 已还利息***/
    public double coinHasLx;
    /*** 可借***/
    public double coinCanLoanIn;
    /*** 本息***/
    public double coinBenxi;
    /***法币资金账户属性****/
    /*** 可划出资金***/
    public double fiatAvailable;
    /*** 在借资金***/
    public double fiatLoanIn;
    /*** 在借笔数***/
    public int fiatLoanInCount;
    /*** 已还利息***/
    public double fiatHasLx;
    /*** 可借***/
    public double fiatCanLoanIn;
    /*** 本息***/
    public double fiatBenxi;


    public List<LeveBillData> getLeverBill() {
        return leverBill;
    }

    public List<LeverEntity> getLevers() {
        return levers;
    }

    public List<LeverLoan> getLoanList() {
        return loanList;
    }

    /**
     * Returns null until setLoanRecord is called, since the field has no initializer.
     */
    public LeverLoanRecord getLoanRecord() {
        return loanRecord;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Returns null until setProtocol is called, unlike the lists, which start empty.
     */
    public String getProtocol() {
        return protocol;
    }

    public List<LeverLoanRecord> getRecordList() {
        return recordList;
    }

    public List<LeverRepay> getRepayList() {
        return repayList;
    }

    public boolean isHasAgree() {
        return hasAgree;
    }

    public void setHasAgree(boolean hasAgree) {
        this.hasAgree = hasAgree;
    }

    /**
     * List setters store the given reference without copying it; passing null makes the matching
     * getter return null.
     */
    public void setLeverBill(List<LeveBillData> leverBill) {
        this.leverBill = leverBill;
    }

    public void setLevers(List<LeverEntity> levers) {
        this.levers = levers;
    }

    public void setLoanList(List<LeverLoan> loanList) {
        this.loanList = loanList;
    }

    public void setLoanRecord(LeverLoanRecord loanRecord) {
        this.loanRecord = loanRecord;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRecordList(List<LeverLoanRecord> recordList) {
        this.recordList = recordList;
    }

    public void setRepayList(List<LeverRepay> repayList) {
        this.repayList = repayList;
    }

    /**
     * Prints only the paging values and the five lists, each list through its elements' toString;
     * loanRecord, protocol, hasAgree and the public coin and fiat account fields are left out.
     */
    @Override
    public String toString() {
        return "LeverResult{" +
                "pageIndex=" + pageIndex +
                ", pageSize=" + pageSize +
                ", levers=" + levers +
                ", loanList=" + loanList +
                ", recordList=" + recordList +
                ", repayList=" + repayList +
                ", leverBill=" + leverBill +
                '}';
    }
}
