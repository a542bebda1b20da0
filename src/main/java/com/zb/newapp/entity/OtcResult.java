/*
 * Gathers in one object the many kinds of reply a request can carry: paging counters, status text,
 * one or two OtcOrder records, lists of ads, orders, pairs, accounts and appeal details, and
 * nested objects. Nothing is computed. Each field has a plain getter and setter, and the getters
 * hand out the stored reference itself, so a caller that changes a returned list changes this
 * object. Lists and most nested objects start as new instances, so reads need no null check there,
 * while otcOrder, otcOrderDetail and merchantInfo start null. The setters accept null for any
 * reference field.
 */
package com.zb.newapp.entity;

import java.util.ArrayList;
import java.util.List;

public class OtcResult{

    /**
     * These default to 0 and are stored as given. Nothing here checks that pageIndex stays within
     * totalPage.
     */
    private int pageIndex;
    private int pageSize;
    private int totalPage;
    /**
     * The field names begin with "is", so the accessors come out as isSetNickname() and
     * setSetNickname(...), and both touch this same field; the same holds for the contact and
     * account flags.
     */
    private boolean isSetNickname = false;
    private boolean isSetContact = false;
    private boolean isSetAccount = false;

    private int status = 0;
    private String  showStatus = "";
    private String avgPrice = "";
    private String applyAuthBusinessProtocol = "";
    private String applyBusinessProtocol = "";
    /**
     * Both are typed OtcOrder and have no initializer, so they are null until set, unlike
     * otcAppeal, which starts as a new instance.
     */
    private OtcOrder otcOrder;
    private OtcOrder otcOrderDetail;
    private OtcAppeal otcAppeal = new OtcAppeal();

    private OtcUser merchantInfo;
    private String url = "";
    /**
     * Boxed with a 0L default. setCanAppealTime(null) makes getCanAppealTime return null, and
     * unboxing that result throws NullPointerException.
     */
    private Long canAppealTime = 0L;

    private OssCredentials credentials = new OssCredentials();
    private OssSignaTure signature = new OssSignaTure();

    /**
     * Each list starts as an empty ArrayList. Its getter returns that same instance, so adding to
     * it changes this object. A setter replaces the reference, and after setting null the getter
     * returns null.
     */
    private List<OtcAd> onlineAdList = new ArrayList<>();
    private List<OtcAd> publishAdList = new ArrayList<>();
    private List<OtcOrder> otcOrderList = new ArrayList<>();

    private OtcUserContact userContact = new OtcUserContact();
    private List<String> transArea = new ArrayList<>();
    private List<OtcPairs> transPairs = new ArrayList<>();
    private List<OtcUserAccount> userAccount = new ArrayList<>();
    private List<OtcAppealDetail> otcAppealDetails = new ArrayList<>();

    public String getApplyAuthBusinessProtocol() {
        return applyAuthBusinessProtocol;
    }

    public String getApplyBusinessProtocol() {
        return applyBusinessProtocol;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public Long getCanAppealTime() {
        return canAppealTime;
    }

    public OssCredentials getCredentials() {
        return credentials;
    }

    public OtcUser getMerchantInfo() {
        return merchantInfo;
    }

    public List<OtcAd> getOnlineAdList() {
        return onlineAdList;
    }

    public OtcAppeal getOtcAppeal() {
        return otcAppeal;
    }

    public List<OtcAppealDetail> getOtcAppealDetails() {
        return otcAppealDetails;
    }

    public OtcOrder getOtcOrder() {
        return otcOrder;
    }

    public OtcOrder getOtcOrderDetail() {
        return otcOrderDetail;
    }

    public List<OtcOrder> getOtcOrderList() {
        return otcOrderList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<OtcAd> getPublishAdList() {
        return publishAdList;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public OssSignaTure getSignature() {
        return signature;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<String> getTransArea() {
        return transArea;
    }

    public List<OtcPairs> getTransPairs() {
        return transPairs;
    }

    public String getUrl() {
        return url;
    }

    public List<OtcUserAccount> getUserAccount() {
        return userAccount;
    }

    public OtcUserContact getUserContact() {
        return userContact;
    }

    public boolean isSetAccount() {
        return isSetAccount;
    }

    public boolean isSetContact() {
        return isSetContact;
    }

    public boolean isSetNickname() {
        return isSetNickname;
    }

    public void setApplyAuthBusinessProtocol(String applyAuthBusinessProtocol) {
        this.applyAuthBusinessProtocol = applyAuthBusinessProtocol;
    }

    public void setApplyBusinessProtocol(String applyBusinessProtocol) {
        this.applyBusinessProtocol = applyBusinessProtocol;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }

    public void setCanAppealTime(Long canAppealTime) {
        this.canAppealTime = canAppealTime;
    }

    public void setCredentials(OssCredentials credentials) {
        this.credentials = credentials;
    }

    public void setMerchantInfo(OtcUser merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    public void setOnlineAdList(List<OtcAd> onlineAdList) {
        this.onlineAdList = onlineAdList;
    }

    public void setOtcAppeal(OtcAppeal otcAppeal) {
        this.otcAppeal = otcAppeal;
    }

    public void setOtcAppealDetails(List<OtcAppealDetail> otcAppealDetails) {
        this.otcAppealDetails = otcAppealDetails;
    }

    public void setOtcOrder(OtcOrder otcOrder) {
        this.otcOrder = otcOrder;
    }

    public void setOtcOrderDetail(OtcOrder otcOrderDetail) {
        this.otcOrderDetail = otcOrderDetail;
    }

    public void setOtcOrderList(List<OtcOrder> otcOrderList) {
        this.otcOrderList = otcOrderList;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPublishAdList(List<OtcAd> publishAdList) {
        this.publishAdList = publishAdList;
    }

    /**
     * Writes the isSetAccount field that isSetAccount() reads.
     */
    public void setSetAccount(boolean setAccount) {
        isSetAccount = setAccount;
    }

    public void setSetContact(boolean setContact) {
        isSetContact = setContact;
    }

    public void setSetNickname(boolean setNickname) {
        isSetNickname = setNickname;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public void setSignature(OssSignaTure signature) {
        this.signature = signature;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTransArea(List<String> transArea) {
        this.transArea = transArea;
    }

    public void setTransPairs(List<OtcPairs> transPairs) {
        this.transPairs = transPairs;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserAccount(List<OtcUserAccount> userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserContact(OtcUserContact userContact) {
        this.userContact = userContact;
    }

    @Override
    public String toString() {
        // Nested objects and lists are added through their own toString, so a null reference
        // prints as null and each OtcOrder in otcOrderList is expanded with OtcOrder.toString. A
        // long list can make this string large. otcOrderDetail does not appear in the output.
        return "OtcResult{" +
                "pageIndex=" + pageIndex +
                ", pageSize=" + pageSize +
                ", totalPage=" + totalPage +
                ", isSetNickname=" + isSetNickname +
                ", isSetContact=" + isSetContact +
                ", isSetAccount=" + isSetAccount +
                ", status=" + status +
                ", showStatus='" + showStatus + '\'' +
                ", avgPrice='" + avgPrice + '\'' +
                ", applyAuthBusinessProtocol='" + applyAuthBusinessProtocol + '\'' +
                ", applyBusinessProtocol='" + applyBusinessProtocol + '\'' +
                ", otcOrder=" + otcOrder +
                ", otcAppeal=" + otcAppeal +
                ", merchantInfo=" + merchantInfo +
                ", url='" + url + '\'' +
                ", canAppealTime=" + canAppealTime +
                ", credentials=" + credentials +
                ", signature=" + signature +
                ", onlineAdList=" + onlineAdList +
                ", publishAdList=" + publishAdList +
                ", otcOrderList=" + otcOrderList +
                ", userContact=" + userContact +
                ", transArea=" + transArea +
                ", transPairs=" + transPairs +
                ", userAccount=" + userAccount +
                ", otcAppealDetails=" + otcAppealDetails +
                '}';
    }
}
