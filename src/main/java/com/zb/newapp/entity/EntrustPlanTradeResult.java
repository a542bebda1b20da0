/*
 * Wraps one page of plan orders together with paging numbers, a count and the current price.
 * planOrders starts as an empty ArrayList, so a fresh result can be iterated without a null check.
 * setPlanOrders stores whatever list it is given, including null. getPlanOrders hands back that
 * same list object, so a caller's changes to it show up here.
 */
package com.zb.newapp.entity;

import java.util.ArrayList;
import java.util.List;

public class EntrustPlanTradeResult {
    private List<EntrustPlanTrade> planOrders = new ArrayList<EntrustPlanTrade>();
    /**
     * The paging values and counts are strings that stay null until set; callers must parse them
     * before doing arithmetic.
     */
    private String pageIndex;
    private String pageSize;
    private String totalPage;
    private String noTradeCount;
    private String currentPrice;

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getNoTradeCount() {
        return noTradeCount;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public String getPageSize() {
        return pageSize;
    }

    public List<EntrustPlanTrade> getPlanOrders() {
        return planOrders;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setNoTradeCount(String noTradeCount) {
        this.noTradeCount = noTradeCount;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPlanOrders(List<EntrustPlanTrade> planOrders) {
        this.planOrders = planOrders;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public String toString() {
        // The planOrders list is printed through its own toString, which prints each
        // EntrustPlanTrade in full.
        return "EntrustPlanTradeResult{" +
                "planOrders=" + planOrders +
                ", pageIndex='" + pageIndex + '\'' +
                ", pageSize='" + pageSize + '\'' +
                ", totalPage='" + totalPage + '\'' +
                ", noTradeCount='" + noTradeCount + '\'' +
                ", currentPrice='" + currentPrice + '\'' +
                '}';
    }
}
