/*
 * Carries a record of twenty string fields and five int fields and moves it between Android
 * components through the Parcelable contract. Writing goes through writeToParcel and reading
 * through the protected Parcel constructor, which CREATOR calls; the two must handle the same
 * fields in the same order and with the same types, or every later field is read shifted. Because
 * the only constructor takes a Parcel and is protected, code outside the package and its
 * subclasses gets instances through CREATOR, and the setters then change fields one at a time.
 * authLevel is the one field with no getter or setter; only isNeedAuthentication reads it.
 */
package com.zb.newapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OtcAd implements Parcelable {
    private String id = "";
    private String userId = "";
    private String nickName = "";
    private int userType = 0;
    private int last30dTradeTimes = 0;
    private int type = 0;
    private int status = 0;
    private String marketName = "";
    private String payWay = "";
    private String price = "";
    /**
     * price and priceShow, like amount and amountShow or createTime and createTimeShow, are stored
     * independently; no code here derives the display string from the raw value, so setting one
     * leaves its partner unchanged.
     */
    private String priceShow = "";
    private String amount = "";
    private String amountShow = "";
    private String remainAmount = "";
    private String minMoney = "";
    private String maxMoney = "";
    private String remark = "";
    private String showStatus = "";
    private String createTime = "";
    private String createTimeShow = "";
    private String completeAmount = "";
    private String completeMoney = "";
    private String hasOrderAmount = "";
    private String hasOrderMoney = "";
    /**
     * Defaults to -1, which makes isNeedAuthentication false, but the Parcel constructor always
     * overwrites it with the parcelled int. It has no setter and toString leaves it out, so no
     * method here changes it after construction.
     */
    private int authLevel = -1;

    /**
     * Field initializers run before this body, then every field is replaced by the parcel value,
     * so the "" and -1 defaults do not survive here and a string written as null comes back null.
     * The reads mirror writeToParcel one to one: swapping, adding or dropping a read misaligns all
     * later fields.
     */
    protected OtcAd(Parcel in) {
        id = in.readString();
        userId = in.readString();
        nickName = in.readString();
        userType = in.readInt();
        last30dTradeTimes = in.readInt();
        type = in.readInt();
        status = in.readInt();
        marketName = in.readString();
        payWay = in.readString();
        price = in.readString();
        priceShow = in.readString();
        amount = in.readString();
        amountShow = in.readString();
        remainAmount = in.readString();
        minMoney = in.readString();
        maxMoney = in.readString();
        remark = in.readString();
        showStatus = in.readString();
        createTime = in.readString();
        createTimeShow = in.readString();
        completeAmount = in.readString();
        completeMoney = in.readString();
        hasOrderAmount = in.readString();
        hasOrderMoney = in.readString();
        authLevel = in.readInt();
    }

    /**
     * Android's Parcelable machinery looks up this public static field by the name CREATOR to
     * rebuild instances; renaming it or making it non-static breaks unparcelling.
     */
    public static final Creator<OtcAd> CREATOR = new Creator<OtcAd>() {
        @Override
        public OtcAd createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which is reachable here because CREATOR is
            // nested inside OtcAd.
            return new OtcAd(in);
        }

        @Override
        public OtcAd[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null; the caller fills
            // them.
            return new OtcAd[size];
        }
    };

    public String getAmount() {
        return amount;
    }

    public String getAmountShow() {
        return amountShow;
    }

    public String getCompleteAmount() {
        return completeAmount;
    }

    public String getCompleteMoney() {
        return completeMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateTimeShow() {
        return createTimeShow;
    }

    public String getHasOrderAmount() {
        return hasOrderAmount;
    }

    public String getHasOrderMoney() {
        return hasOrderMoney;
    }

    public String getId() {
        return id;
    }

    public int getLast30dTradeTimes() {
        return last30dTradeTimes;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getMaxMoney() {
        return maxMoney;
    }

    public String getMinMoney() {
        return minMoney;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceShow() {
        return priceShow;
    }

    public String getRemainAmount() {
        return remainAmount;
    }

    public String getRemark() {
        return remark;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * True only when authLevel is exactly 9; the default -1, or any other code such as 8 or 10,
     * gives false.
     */
    public boolean isNeedAuthentication(){
        return authLevel==9;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountShow(String amountShow) {
        this.amountShow = amountShow;
    }

    public void setCompleteAmount(String completeAmount) {
        this.completeAmount = completeAmount;
    }

    public void setCompleteMoney(String completeMoney) {
        this.completeMoney = completeMoney;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateTimeShow(String createTimeShow) {
        this.createTimeShow = createTimeShow;
    }

    public void setHasOrderAmount(String hasOrderAmount) {
        this.hasOrderAmount = hasOrderAmount;
    }

    public void setHasOrderMoney(String hasOrderMoney) {
        this.hasOrderMoney = hasOrderMoney;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLast30dTradeTimes(int last30dTradeTimes) {
        this.last30dTradeTimes = last30dTradeTimes;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setMaxMoney(String maxMoney) {
        this.maxMoney = maxMoney;
    }

    public void setMinMoney(String minMoney) {
        this.minMoney = minMoney;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceShow(String priceShow) {
        this.priceShow = priceShow;
    }

    public void setRemainAmount(String remainAmount) {
        this.remainAmount = remainAmount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        // Prints every field except authLevel, so two objects that print the same can still differ
        // in isNeedAuthentication.
        return "OtcAd{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userType=" + userType +
                ", last30dTradeTimes=" + last30dTradeTimes +
                ", type=" + type +
                ", status=" + status +
                ", marketName='" + marketName + '\'' +
                ", payWay='" + payWay + '\'' +
                ", price='" + price + '\'' +
                ", priceShow='" + priceShow + '\'' +
                ", amount='" + amount + '\'' +
                ", amountShow='" + amountShow + '\'' +
                ", remainAmount='" + remainAmount + '\'' +
                ", minMoney='" + minMoney + '\'' +
                ", maxMoney='" + maxMoney + '\'' +
                ", remark='" + remark + '\'' +
                ", showStatus='" + showStatus + '\'' +
                ", createTime='" + createTime + '\'' +
                ", createTimeShow='" + createTimeShow + '\'' +
                ", completeAmount='" + completeAmount + '\'' +
                ", completeMoney='" + completeMoney + '\'' +
                ", hasOrderAmount='" + hasOrderAmount + '\'' +
                ", hasOrderMoney='" + hasOrderMoney + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor; every value written is a string or an
     * int.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them: three strings, four
     * ints, seventeen strings, then authLevel. Any change here needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(nickName);
        // Ints go through writeInt and strings through writeString; a null string is recorded as
        // null and reads back null, while the int fields always carry a number.
        dest.writeInt(userType);
        dest.writeInt(last30dTradeTimes);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeString(marketName);
        dest.writeString(payWay);
        dest.writeString(price);
        dest.writeString(priceShow);
        dest.writeString(amount);
        dest.writeString(amountShow);
        dest.writeString(remainAmount);
        dest.writeString(minMoney);
        dest.writeString(maxMoney);
        dest.writeString(remark);
        dest.writeString(showStatus);
        dest.writeString(createTime);
        dest.writeString(createTimeShow);
        dest.writeString(completeAmount);
        dest.writeString(completeMoney);
        dest.writeString(hasOrderAmount);
        dest.writeString(hasOrderMoney);
        dest.writeInt(authLevel);
    }
}
