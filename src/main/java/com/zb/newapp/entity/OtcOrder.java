/*
 * Holds one order record as plain fields and lets it pass between Android components inside a
 * Parcel. String fields start as "" and numeric fields as 0, so a freshly built object returns no
 * nulls until a setter or an incoming parcel supplies one. writeToParcel and the protected Parcel
 * constructor must visit the fields in exactly the same order and with the same types, because a
 * Parcel carries no field names. CREATOR is the entry point Android uses to reach that
 * constructor. The two Long fields may be null and travel behind a marker byte, while four display
 * getters turn a null String back into "".
 */
package com.zb.newapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OtcOrder implements Parcelable {

    /**
     * These defaults mean a bare object prints and parcels without nulls, but the Parcel
     * constructor overwrites every one of them, so a string that was written as null comes back as
     * null rather than "".
     */
    private String id = "";
    private int adId = 0;
    private int adType = 0;
    private int marketId = 0;
    private String marketName = "";
    private String merchantUserId = "";
    private String merchantNickName = "";
    private String orderUserId = "";
    private String orderNickName = "";
    /**
     * Each raw value here has a *Show companion, and the class never derives one from the other:
     * both are set independently, so changing price leaves priceShow as it was.
     */
    private String price = "";
    private String priceShow = "";
    private String amount = "";
    private String amountShow = "";
    private String money = "";
    private String moneyShow = "";
    private String payWay = "";
    private String payWayNames = "";
    private String payNote = "";

    private String  orderTime = "";
    private String orderTimeShow = "";
    private String confirmPayTime = "";
    private String confirmPayTimeShow = "";
    private String confirmReceiveTime = "";
    private String confirmReceiveTimeShow = "";
    private int status = 0;
    private String showStatus = "";
    /**
     * Boxed so it can hold null. writeToParcel and the Parcel constructor encode that with a
     * marker byte in front of the value. The default is 0L.
     */
    private Long timeOut = 0L;
    private Long canAppealTime = 0L;
    private String appealId = "";
    private String appealUserId = "";
    private String appealTime = "";
    private String appealTimeShow = "";
    private String hasAppeal = "";

    public int getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public String getAmount() {
        return amount;
    }

    public String getAmountShow() {
        return amountShow;
    }

    public String getAppealId() {
        return appealId;
    }

    public String getAppealTime() {
        return appealTime;
    }

    public String getAppealTimeShow() {
        // Replaces a null with "" and stores it back, so this read, later reads and toString all
        // see "" instead of null. A null can arrive through setAppealTimeShow(null) or from a
        // parcel that carried a null string.
        if (appealTimeShow == null){
            appealTimeShow = "";
        }
        return appealTimeShow;
    }

    public String getAppealUserId() {
        return appealUserId;
    }

    /**
     * May return null after setCanAppealTime(null), or after reading a parcel whose marker byte
     * for this field was 0. Unboxing that result to long throws NullPointerException.
     */
    public Long getCanAppealTime() {
        return canAppealTime;
    }

    public String getConfirmPayTime() {
        return confirmPayTime;
    }

    public String getConfirmPayTimeShow() {
        // Uses the same null-to-"" step as getAppealTimeShow and writes the "" back into the
        // field.
        if (confirmPayTimeShow == null){
            confirmPayTimeShow = "";
        }
        return confirmPayTimeShow;
    }

    public String getConfirmReceiveTime() {
        return confirmReceiveTime;
    }

    public String getConfirmReceiveTimeShow() {
        // Uses the same null-to-"" step as getAppealTimeShow and writes the "" back into the
        // field.
        if (confirmReceiveTimeShow == null){
            confirmReceiveTimeShow = "";
        }
        return confirmReceiveTimeShow;
    }

    public String getHasAppeal() {
        // Uses the same null-to-"" step as getAppealTimeShow and writes the "" back into the
        // field.
        if (hasAppeal == null){
            hasAppeal = "";
        }
        return hasAppeal;
    }

    public String getId() {
        return id;
    }

    public int getMarketId() {
        return marketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getMerchantNickName() {
        return merchantNickName;
    }

    public String getMerchantUserId() {
        return merchantUserId;
    }

    public String getMoney() {
        return money;
    }

    public String getMoneyShow() {
        return moneyShow;
    }

    public String getOrderNickName() {
        return orderNickName;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderTimeShow() {
        return orderTimeShow;
    }

    public String getOrderUserId() {
        return orderUserId;
    }

    public String getPayNote() {
        return payNote;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPayWayNames() {
        return payWayNames;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceShow() {
        return priceShow;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public int getStatus() {
        return status;
    }

    /**
     * May return null after setTimeOut(null), or after unparceling a 0 marker byte for this field.
     * Auto-unboxing that result to long throws NullPointerException.
     */
    public Long getTimeOut() {
        return timeOut;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountShow(String amountShow) {
        this.amountShow = amountShow;
    }

    public void setAppealId(String appealId) {
        this.appealId = appealId;
    }

    public void setAppealTime(String appealTime) {
        this.appealTime = appealTime;
    }

    public void setAppealTimeShow(String appealTimeShow) {
        this.appealTimeShow = appealTimeShow;
    }

    public void setAppealUserId(String appealUserId) {
        this.appealUserId = appealUserId;
    }

    public void setCanAppealTime(Long canAppealTime) {
        this.canAppealTime = canAppealTime;
    }

    public void setConfirmPayTime(String confirmPayTime) {
        this.confirmPayTime = confirmPayTime;
    }

    public void setConfirmPayTimeShow(String confirmPayTimeShow) {
        this.confirmPayTimeShow = confirmPayTimeShow;
    }

    public void setConfirmReceiveTime(String confirmReceiveTime) {
        this.confirmReceiveTime = confirmReceiveTime;
    }

    public void setConfirmReceiveTimeShow(String confirmReceiveTimeShow) {
        this.confirmReceiveTimeShow = confirmReceiveTimeShow;
    }

    public void setHasAppeal(String hasAppeal) {
        this.hasAppeal = hasAppeal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setMerchantNickName(String merchantNickName) {
        this.merchantNickName = merchantNickName;
    }

    public void setMerchantUserId(String merchantUserId) {
        this.merchantUserId = merchantUserId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMoneyShow(String moneyShow) {
        this.moneyShow = moneyShow;
    }

    public void setOrderNickName(String orderNickName) {
        this.orderNickName = orderNickName;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderTimeShow(String orderTimeShow) {
        this.orderTimeShow = orderTimeShow;
    }

    public void setOrderUserId(String orderUserId) {
        this.orderUserId = orderUserId;
    }

    public void setPayNote(String payNote) {
        this.payNote = payNote;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPayWayNames(String payWayNames) {
        this.payWayNames = payWayNames;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceShow(String priceShow) {
        this.priceShow = priceShow;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeOut(Long timeOut) {
        this.timeOut = timeOut;
    }

    @Override
    public String toString() {
        // Reads the fields directly and does not go through the null-guarding getters, so a String
        // field that is still null prints as null. A null timeOut or canAppealTime also prints as
        // null.
        return "OtcOrder{" +
                "id='" + id + '\'' +
                ", adId=" + adId +
                ", adType=" + adType +
                ", marketId=" + marketId +
                ", marketName='" + marketName + '\'' +
                ", merchantUserId='" + merchantUserId + '\'' +
                ", merchantNickName='" + merchantNickName + '\'' +
                ", orderUserId='" + orderUserId + '\'' +
                ", orderNickName='" + orderNickName + '\'' +
                ", price='" + price + '\'' +
                ", priceShow='" + priceShow + '\'' +
                ", amount='" + amount + '\'' +
                ", amountShow='" + amountShow + '\'' +
                ", money='" + money + '\'' +
                ", moneyShow='" + moneyShow + '\'' +
                ", payWay='" + payWay + '\'' +
                ", payWayNames='" + payWayNames + '\'' +
                ", payNote='" + payNote + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", orderTimeShow='" + orderTimeShow + '\'' +
                ", confirmPayTime='" + confirmPayTime + '\'' +
                ", confirmPayTimeShow='" + confirmPayTimeShow + '\'' +
                ", confirmReceiveTime='" + confirmReceiveTime + '\'' +
                ", confirmReceiveTimeShow='" + confirmReceiveTimeShow + '\'' +
                ", status=" + status +
                ", showStatus='" + showStatus + '\'' +
                ", timeOut=" + timeOut +
                ", canAppealTime=" + canAppealTime +
                ", appealId='" + appealId + '\'' +
                ", appealUserId='" + appealUserId + '\'' +
                ", appealTime='" + appealTime + '\'' +
                ", appealTimeShow='" + appealTimeShow + '\'' +
                ", hasAppeal='" + hasAppeal + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit
        // is never set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. OtcOrder(Parcel) reads the same sequence, so
        // adding, removing or reordering a field here needs the same change there, or every later
        // field is read from the wrong position. The flags argument is not used.
        dest.writeString(this.id);
        dest.writeInt(this.adId);
        dest.writeInt(this.adType);
        dest.writeInt(this.marketId);
        dest.writeString(this.marketName);
        dest.writeString(this.merchantUserId);
        dest.writeString(this.merchantNickName);
        dest.writeString(this.orderUserId);
        dest.writeString(this.orderNickName);
        dest.writeString(this.price);
        dest.writeString(this.priceShow);
        dest.writeString(this.amount);
        dest.writeString(this.amountShow);
        dest.writeString(this.money);
        dest.writeString(this.moneyShow);
        dest.writeString(this.payWay);
        dest.writeString(this.payWayNames);
        dest.writeString(this.payNote);
        dest.writeString(this.orderTime);
        dest.writeString(this.orderTimeShow);
        dest.writeString(this.confirmPayTime);
        dest.writeString(this.confirmPayTimeShow);
        dest.writeString(this.confirmReceiveTime);
        dest.writeString(this.confirmReceiveTimeShow);
        dest.writeInt(this.status);
        dest.writeString(this.showStatus);
        // Null writes only a 0 byte. A value writes a 1 byte and then the long, so 5000L becomes
        // byte 1 followed by 5000. The reader consumes the byte first to learn whether a long
        // follows.
        if (this.timeOut == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.timeOut);
        }
        // Uses the same marker-byte encoding as timeOut, and it must stay after timeOut to match
        // the read order.
        if (this.canAppealTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.canAppealTime);
        }
        dest.writeString(this.appealId);
        dest.writeString(this.appealUserId);
        dest.writeString(this.appealTime);
        dest.writeString(this.appealTimeShow);
        dest.writeString(this.hasAppeal);
    }

    /**
     * The field initializers run first and are then overwritten by the reads, which follow
     * writeToParcel field for field. Strings that were written as null come back as null here.
     */
    protected OtcOrder(Parcel in) {
        this.id = in.readString();
        this.adId = in.readInt();
        this.adType = in.readInt();
        this.marketId = in.readInt();
        this.marketName = in.readString();
        this.merchantUserId = in.readString();
        this.merchantNickName = in.readString();
        this.orderUserId = in.readString();
        this.orderNickName = in.readString();
        this.price = in.readString();
        this.priceShow = in.readString();
        this.amount = in.readString();
        this.amountShow = in.readString();
        this.money = in.readString();
        this.moneyShow = in.readString();
        this.payWay = in.readString();
        this.payWayNames = in.readString();
        this.payNote = in.readString();
        this.orderTime = in.readString();
        this.orderTimeShow = in.readString();
        this.confirmPayTime = in.readString();
        this.confirmPayTimeShow = in.readString();
        this.confirmReceiveTime = in.readString();
        this.confirmReceiveTimeShow = in.readString();
        this.status = in.readInt();
        this.showStatus = in.readString();
        // A 0 marker means no long follows. Reading one anyway would shift every field after this
        // one.
        if (in.readByte() == 0) {
            this.timeOut = null;
        } else {
            this.timeOut = in.readLong();
        }
        if (in.readByte() == 0) {
            this.canAppealTime = null;
        } else {
            this.canAppealTime = in.readLong();
        }
        this.appealId = in.readString();
        this.appealUserId = in.readString();
        this.appealTime = in.readString();
        this.appealTimeShow = in.readString();
        this.hasAppeal = in.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds an OtcOrder. createFromParcel
     * delegates to the protected constructor, and newArray returns an array of the given size with
     * every slot null.
     */
    public static final Parcelable.Creator<OtcOrder> CREATOR = new Parcelable.Creator<OtcOrder>() {
        @Override
        public OtcOrder createFromParcel(Parcel source) {
            return new OtcOrder(source);
        }

        @Override
        public OtcOrder[] newArray(int size) {
            return new OtcOrder[size];
        }
    };
}
