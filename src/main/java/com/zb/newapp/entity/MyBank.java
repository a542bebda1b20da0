/*
 * Describes one bank card record: ids, bank and branch names, a shortened card number and short
 * name, an image path, and three status flags, with getters, setters and a toString. Strings start
 * as empty strings and the flags as "0", so a freshly built instance reads as a blank entry with
 * every flag at "0", and no getter returns null unless a setter stores null.
 */
package com.zb.newapp.entity;

/**
 *   "message": "操作成功!",
 * "code": 200,
 * "resultData": {
 * "user_bank": [
 * {
 * "id": "1",
 * "bank_Id": "38417b2e-2249-463f-85ad-acfda35c49ca",
 * "bankName": "中国银行",
 * "branchName": "中国银行",
 * "img": "/user/icon_bank_zgyh@3x.png",
 * "isDefault": "0",
 * "isDeleted": "1",
 * "isExpired": "1"
 * },
 */

public class MyBank {

    private String id="";
    private String bank_Id="";
    private String bankName="";
    private String branchName="";
    private String shortBankCard="";
    private String shortName="";
    private String img="";
    /**
     * The three flags are kept as strings rather than booleans, so callers compare against text
     * such as "0" and "1"; the defaults here are all "0", while the sample response above shows
     * "1" for two of them.
     */
    private String isDefault="0";
    private String isDeleted="0";
    private String isExpired="0";
    /**
     * name is public with no getter or setter and is left out of toString, so its value is reached
     * only through direct field access.
     */
    public String name = "0";

    public String getBankName() {
        return bankName;
    }

    public String getBank_Id() {
        return bank_Id;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public String getIsExpired() {
        return isExpired;
    }

    public String getShortBankCard() {
        return shortBankCard;
    }

    public String getShortName() {
        return shortName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBank_Id(String bank_Id) {
        this.bank_Id = bank_Id;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    public void setShortBankCard(String shortBankCard) {
        this.shortBankCard = shortBankCard;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public String toString() {
        return "MyBank{" +
                "id='" + id + '\'' +
                ", bank_Id='" + bank_Id + '\'' +
                ", bankName='" + bankName + '\'' +
                ", branchName='" + branchName + '\'' +
                ", shortBankCard='" + shortBankCard + '\'' +
                ", shortName='" + shortName + '\'' +
                ", img='" + img + '\'' +
                ", isDefault='" + isDefault + '\'' +
                ", isDeleted='" + isDeleted + '\'' +
                ", isExpired='" + isExpired + '\'' +
                '}';
    }
}
