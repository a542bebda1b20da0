/*
 * Holds one record per fund type as a Realm object: a user id, the fund type used as primary key,
 * and seven String values (loan in, can loan in, amount, freeze, overdraft, key, can transfer
 * out). Every getter and setter goes through the realmGet$/realmSet$ pair for its field, which
 * reads or writes the field directly. The constructor gives each of the nine fields "" so no
 * getter returns null on a fresh instance.
 */
package com.zb.newapp.entity;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CrossLeverEntity extends RealmObject {
    private String userId;
    /**
     * The primary key is fundType alone, not userId, so Realm allows one row per fundType value
     * and two entities with the same fundType but different userId map to the same key; with the
     * "" default, every entity whose fundType is never set shares the key "".
     */
    @PrimaryKey
    private String fundType;
    private String loanIn;
    private String canLoanIn;
    private String amount;
    private String freeze;
    private String overdraft;
    private String key;
    private String canTransferOut;

    public CrossLeverEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$fundType("");
        realmSet$userId("");
        realmSet$loanIn("");
        realmSet$canLoanIn("");
        realmSet$amount("");
        realmSet$freeze("");
        realmSet$overdraft("");
        realmSet$key("");
        realmSet$canTransferOut("");
    }

    /**
     * Amount, freeze, overdraft and the loan figures are Strings, so callers parse them; an unset
     * one is "" rather than a zero.
     */
    public String getAmount() {
        return realmGet$amount();
    }

    public String getCanLoanIn() {
        return realmGet$canLoanIn();
    }

    public String getCanTransferOut() {
        return realmGet$canTransferOut();
    }

    public String getFreeze() {
        return realmGet$freeze();
    }

    public String getFundType() {
        return realmGet$fundType();
    }

    public String getKey() {
        return realmGet$key();
    }

    public String getLoanIn() {
        return realmGet$loanIn();
    }

    public String getOverdraft() {
        return realmGet$overdraft();
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setAmount(String amount) {
        realmSet$amount(amount);
    }

    public void setCanLoanIn(String canLoanIn) {
        realmSet$canLoanIn(canLoanIn);
    }

    public void setCanTransferOut(String canTransferOut) {
        realmSet$canTransferOut(canTransferOut);
    }

    public void setFreeze(String freeze) {
        realmSet$freeze(freeze);
    }

    /**
     * This changes the primary key value; Realm rejects a primary key change on an object it
     * already manages, so set fundType before the entity is stored.
     */
    public void setFundType(String fundType) {
        realmSet$fundType(fundType);
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public void setLoanIn(String loanIn) {
        realmSet$loanIn(loanIn);
    }

    public void setOverdraft(String overdraft) {
        realmSet$overdraft(overdraft);
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    /**
     * The public accessors above delegate to these methods instead of touching the fields
     * themselves.
     */
    public String realmGet$amount() {
        return amount;
    }

    public String realmGet$canLoanIn() {
        return canLoanIn;
    }

    public String realmGet$canTransferOut() {
        return canTransferOut;
    }

    public String realmGet$freeze() {
        return freeze;
    }

    public String realmGet$fundType() {
        return fundType;
    }

    public String realmGet$key() {
        return key;
    }

    public String realmGet$loanIn() {
        return loanIn;
    }

    public String realmGet$overdraft() {
        return overdraft;
    }

    public String realmGet$userId() {
        return userId;
    }

    public void realmSet$amount(String amount) {
        this.amount = amount;
    }

    public void realmSet$canLoanIn(String canLoanIn) {
        this.canLoanIn = canLoanIn;
    }

    public void realmSet$canTransferOut(String canTransferOut) {
        this.canTransferOut = canTransferOut;
    }

    public void realmSet$freeze(String freeze) {
        this.freeze = freeze;
    }

    public void realmSet$fundType(String fundType) {
        this.fundType = fundType;
    }

    public void realmSet$key(String key) {
        this.key = key;
    }

    public void realmSet$loanIn(String loanIn) {
        this.loanIn = loanIn;
    }

    public void realmSet$overdraft(String overdraft) {
        this.overdraft = overdraft;
    }

    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
