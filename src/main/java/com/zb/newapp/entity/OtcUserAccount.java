/*
 * Mutable holder for one payment account record: an id and int type code, a currency, a bank id
 * and bank name, the holder's real name, account and address strings, a code, a QR-code image URL,
 * a second address field and a note. It has only getters, setters and toString. It does no
 * validation, so any value, including null, is stored as given.
 */
package com.zb.newapp.entity;

public class OtcUserAccount {
    /**
     * Each field starts at 0 or the empty string. A fresh object's string getters therefore return
     * "" instead of null until a setter stores null.
     */
    private int id = 0;
    private int type = 0;
    private String currency = "";
    private int bankId = 0;
    private String realName = "";
    private String bankName = "";
    private String account = "";
    private String address = "";
    private String swftCode = "";
    private String payQRCodeUrl = "";
    private String signleAddress = "";
    private String note = "";


    public String getAccount() {
        return account;
    }

    public String getAddress() {
        return address;
    }

    public int getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCurrency() {
        return currency;
    }

    public int getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getPayQRCodeUrl() {
        return payQRCodeUrl;
    }

    public String getRealName() {
        return realName;
    }

    public String getSignleAddress() {
        return signleAddress;
    }

    public String getSwftCode() {
        return swftCode;
    }

    public int getType() {
        return type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPayQRCodeUrl(String payQRCodeUrl) {
        this.payQRCodeUrl = payQRCodeUrl;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSignleAddress(String signleAddress) {
        this.signleAddress = signleAddress;
    }

    public void setSwftCode(String swftCode) {
        this.swftCode = swftCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Lists all twelve fields in declaration order. Strings are single-quoted, so an empty value
     * prints as '' and a null as 'null'.
     */
    @Override
    public String toString() {
        return "OtcUserAccount{" +
                "id=" + id +
                ", type=" + type +
                ", currency='" + currency + '\'' +
                ", bankId=" + bankId +
                ", realName='" + realName + '\'' +
                ", bankName='" + bankName + '\'' +
                ", account='" + account + '\'' +
                ", address='" + address + '\'' +
                ", swftCode='" + swftCode + '\'' +
                ", payQRCodeUrl='" + payQRCodeUrl + '\'' +
                ", signleAddress='" + signleAddress + '\'' +
                ", note='" + note + '\'' +
                '}';
    }
}
