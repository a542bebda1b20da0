/*
 * Holds one user's leverage fund snapshot as a Realm-persisted object, with every amount kept as a
 * string. The constructor first binds a Realm proxy to its object context. It then seeds every
 * field through the realmSet$ accessors, leaving ids and transfer and borrow limits empty and the
 * four net and total conversions at "0". The public getters, setters and toString all go through
 * the realmGet$/realmSet$ pair rather than the fields, so when the instance is a Realm proxy its
 * overrides of those accessors serve the managed values. For an unmanaged instance, the plain
 * accessors at the end read and write the fields directly.
 */
package com.zb.newapp.entity;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

/**
 * 杠杆资产
 */

public class LeverFund extends RealmObject {

    private String key_userId;//用户id

    /**
     * Holds whatever string the caller sets; the constructor starts it as the empty string, as it
     * does key_userId and userId.
     */
    private String key;

    private String userId;//用户id
    //可转出的法币资产
    private String fiatCanTransferOut;
    //可转出的币资产
    private String coinCanTransferOut;
    //法币可借
    private String fiatCanLoanIn;
    //币可借
    private String coinCanLoanIn;
    //净资产CNY
    private String netConvertCNY;
    //净资产USD
    private String netConvertUSD;

    //总资产USD
    private String totalConvertUSD;
    //总资产CNY
    private String totalConvertCNY;


    /**
     * Runs both for unmanaged instances and for Realm proxy subclasses; the instanceof test picks
     * out the proxy case.
     */
    public LeverFund() {
        // The context must be injected before the realmSet$ calls below, because in a proxy those
        // calls are overridden and act on the bound object context.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Id and limit fields default to the empty string, so their getters return "" rather than
        // null until a value is set.
        realmSet$key_userId("");
        realmSet$key("");
        realmSet$userId("");
        realmSet$fiatCanTransferOut("");
        realmSet$coinCanTransferOut("");
        realmSet$fiatCanLoanIn("");
        realmSet$coinCanLoanIn("");
        // The converted totals default to "0" instead of "", so a freshly built object shows zero
        // net and total asset values.
        realmSet$netConvertUSD("0");
        realmSet$netConvertCNY("0");
        realmSet$totalConvertCNY("0");
        realmSet$totalConvertUSD("0");
    }

    /**
     * Each public getter reads through realmGet$, so a proxy's override supplies the stored value;
     * no parsing or formatting happens here.
     */
    public String getCoinCanLoanIn() {
        return realmGet$coinCanLoanIn();
    }

    public String getCoinCanTransferOut() {
        return realmGet$coinCanTransferOut();
    }

    public String getFiatCanLoanIn() {
        return realmGet$fiatCanLoanIn();
    }

    public String getFiatCanTransferOut() {
        return realmGet$fiatCanTransferOut();
    }

    public String getKey() {
        return realmGet$key();
    }

    public String getKey_userId() {
        return realmGet$key_userId();
    }

    public String getNetConvertCNY() {
        return realmGet$netConvertCNY();
    }

    public String getNetConvertUSD() {
        return realmGet$netConvertUSD();
    }

    public String getTotalConvertCNY() {
        return realmGet$totalConvertCNY();
    }

    public String getTotalConvertUSD() {
        return realmGet$totalConvertUSD();
    }

    public String getUserId() {
        return realmGet$userId();
    }

    /**
     * Each public setter writes through realmSet$ and stores the string as given, with no check
     * that it is numeric; null is accepted.
     */
    public void setCoinCanLoanIn(String coinCanLoanIn) {
        realmSet$coinCanLoanIn(coinCanLoanIn);
    }

    public void setCoinCanTransferOut(String coinCanTransferOut) {
        realmSet$coinCanTransferOut(coinCanTransferOut);
    }

    public void setFiatCanLoanIn(String fiatCanLoanIn) {
        realmSet$fiatCanLoanIn(fiatCanLoanIn);
    }

    public void setFiatCanTransferOut(String fiatCanTransferOut) {
        realmSet$fiatCanTransferOut(fiatCanTransferOut);
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public void setKey_userId(String key_userId) {
        realmSet$key_userId(key_userId);
    }

    public void setNetConvertCNY(String netConvertCNY) {
        realmSet$netConvertCNY(netConvertCNY);
    }

    public void setNetConvertUSD(String netConvertUSD) {
        realmSet$netConvertUSD(netConvertUSD);
    }

    public void setTotalConvertCNY(String totalConvertCNY) {
        realmSet$totalConvertCNY(totalConvertCNY);
    }

    public void setTotalConvertUSD(String totalConvertUSD) {
        realmSet$totalConvertUSD(totalConvertUSD);
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    @Override
    public String toString() {
        // Builds the text from the realmGet$ accessors, not the fields, so it reflects managed
        // values too; net values are listed USD before CNY, and totals CNY before USD.
        return "LeverFund{" +
                "key_userId='" + realmGet$key_userId() + '\'' +
                ", key='" + realmGet$key() + '\'' +
                ", userId='" + realmGet$userId() + '\'' +
                ", fiatCanTransferOut='" + realmGet$fiatCanTransferOut() + '\'' +
                ", coinCanTransferOut='" + realmGet$coinCanTransferOut() + '\'' +
                ", fiatCanLoanIn='" + realmGet$fiatCanLoanIn() + '\'' +
                ", coinCanLoanIn='" + realmGet$coinCanLoanIn() + '\'' +
                ", netConvertUSD='" + realmGet$netConvertUSD() + '\'' +
                ", netConvertCNY='" + realmGet$netConvertCNY() + '\'' +
                ", totalConvertCNY='" + realmGet$totalConvertCNY() + '\'' +
                ", totalConvertUSD='" + realmGet$totalConvertUSD() + '\'' +
                '}';
    }

    /**
     * These realmGet$ methods return the backing fields directly; the public getters call them,
     * and a proxy subclass can override them.
     */
    public String realmGet$coinCanLoanIn() {
        return this.coinCanLoanIn;
    }

    public String realmGet$coinCanTransferOut() {
        return this.coinCanTransferOut;
    }

    public String realmGet$fiatCanLoanIn() {
        return this.fiatCanLoanIn;
    }

    public String realmGet$fiatCanTransferOut() {
        return this.fiatCanTransferOut;
    }

    public String realmGet$key() {
        return this.key;
    }

    public String realmGet$key_userId() {
        return this.key_userId;
    }

    public String realmGet$netConvertCNY() {
        return this.netConvertCNY;
    }

    public String realmGet$netConvertUSD() {
        return this.netConvertUSD;
    }

    public String realmGet$totalConvertCNY() {
        return this.totalConvertCNY;
    }

    public String realmGet$totalConvertUSD() {
        return this.totalConvertUSD;
    }

    public String realmGet$userId() {
        return this.userId;
    }

    /**
     * These realmSet$ methods assign the backing fields directly and are the single path that
     * every public setter and the constructor use to write state.
     */
    public void realmSet$coinCanLoanIn(String coinCanLoanIn) {
        this.coinCanLoanIn = coinCanLoanIn;
    }

    public void realmSet$coinCanTransferOut(String coinCanTransferOut) {
        this.coinCanTransferOut = coinCanTransferOut;
    }

    public void realmSet$fiatCanLoanIn(String fiatCanLoanIn) {
        this.fiatCanLoanIn = fiatCanLoanIn;
    }

    public void realmSet$fiatCanTransferOut(String fiatCanTransferOut) {
        this.fiatCanTransferOut = fiatCanTransferOut;
    }

    public void realmSet$key(String key) {
        this.key = key;
    }

    public void realmSet$key_userId(String key_userId) {
        this.key_userId = key_userId;
    }

    public void realmSet$netConvertCNY(String netConvertCNY) {
        this.netConvertCNY = netConvertCNY;
    }

    public void realmSet$netConvertUSD(String netConvertUSD) {
        this.netConvertUSD = netConvertUSD;
    }

    public void realmSet$totalConvertCNY(String totalConvertCNY) {
        this.totalConvertCNY = totalConvertCNY;
    }

    public void realmSet$totalConvertUSD(String totalConvertUSD) {
        this.totalConvertUSD = totalConvertUSD;
    }

    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
