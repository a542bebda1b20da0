/*
 * Holds one trading user's profile: identity strings, an int type code, trade, appeal and win-over
 * counts for the last 30 days and in total, four verification flags, and two status codes with
 * their display names and failure reasons. The class implements Android's Parcelable so an
 * instance can be flattened into a Parcel and rebuilt. writeToParcel writes every field in one
 * fixed sequence, and CREATOR rebuilds the object through the Parcel constructor, which reads that
 * same sequence back. A Parcel carries no field names, so the shared byte order is the only
 * contract between the two sides. Any new field must be written and read at the same position in
 * both.
 */
package com.zb.newapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OtcUser implements Parcelable {
    /**
     * These defaults run before the Parcel constructor body, which then replaces every field. A
     * rebuilt object therefore holds only what was written, and a null string written by
     * writeToParcel comes back as null, not as "".
     */
    private int id = 0;
    private String userId = "";
    private String userName = "";
    private String nickName = "";
    private String realName = "";
    private int type = 0;
    private String registerTime = "";

    /**
     * Plain ints with no range or sign check. They are written and read in the order 30-day trade,
     * appeal, win-over, then the same three totals.
     */
    private int last30dTradeTimes = 0;
    private int last30dAppealTimes = 0;
    private int last30dWinOverTimes = 0;

    private int totalTradeTimes = 0;
    private int totalAppealTimes = 0;
    private int totalWinOverTimes = 0;

    /**
     * Each flag travels in the parcel as one byte: 1 for true, 0 for false.
     */
    private boolean hasAuthen = false;
    private boolean hasAdvancedAuthen = false;
    private boolean hasMobileAuthen = false;
    private boolean hasEmailAuthen = false;

    /**
     * The int codes are paired with the name strings below, but nothing here keeps a code and its
     * name in agreement.
     */
    private int status = 0;
    private int closeStatus = 0;

    private String statusName = "";
    private String closeStatusName = "";
    private String authFailReason = "";
    private String closeFailReason = "";

    /**
     * Reads fields in exactly the order writeToParcel writes them. That order is not the
     * declaration order: the two status names come before the two int status codes. Swapping any
     * two reads would shift every later value, for example by putting a status code into
     * closeStatus.
     */
    protected OtcUser(Parcel in) {
        id = in.readInt();
        userId = in.readString();
        userName = in.readString();
        nickName = in.readString();
        realName = in.readString();
        type = in.readInt();
        registerTime = in.readString();
        last30dTradeTimes = in.readInt();
        last30dAppealTimes = in.readInt();
        last30dWinOverTimes = in.readInt();
        totalTradeTimes = in.readInt();
        totalAppealTimes = in.readInt();
        totalWinOverTimes = in.readInt();
        // Any nonzero byte counts as true, which accepts the 1 written for true and also any other
        // nonzero value.
        hasAuthen = in.readByte() != 0;
        hasAdvancedAuthen = in.readByte() != 0;
        hasMobileAuthen = in.readByte() != 0;
        hasEmailAuthen = in.readByte() != 0;
        // Names are read before the codes to mirror writeToParcel, not the field declarations
        // above.
        statusName = in.readString();
        closeStatusName = in.readString();
        status = in.readInt();
        closeStatus = in.readInt();
        authFailReason = in.readString();
        closeFailReason = in.readString();
    }

    /**
     * Android's Parcelable contract looks for a public static field named CREATOR to rebuild this
     * class. createFromParcel hands the parcel to the Parcel constructor. newArray lets the
     * framework allocate a typed array of the requested size, with every slot null.
     */
    public static final Creator<OtcUser> CREATOR = new Creator<OtcUser>() {
        @Override
        public OtcUser createFromParcel(Parcel in) {
            return new OtcUser(in);
        }

        @Override
        public OtcUser[] newArray(int size) {
            return new OtcUser[size];
        }
    };

    public String getAuthFailReason() {
        return authFailReason;
    }

    public String getCloseFailReason() {
        return closeFailReason;
    }

    public int getCloseStatus() {
        return closeStatus;
    }

    public String getCloseStatusName() {
        return closeStatusName;
    }

    public int getId() {
        return id;
    }

    public int getLast30dAppealTimes() {
        return last30dAppealTimes;
    }

    public int getLast30dTradeTimes() {
        return last30dTradeTimes;
    }

    public int getLast30dWinOverTimes() {
        return last30dWinOverTimes;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public int getTotalAppealTimes() {
        return totalAppealTimes;
    }

    public int getTotalTradeTimes() {
        return totalTradeTimes;
    }

    public int getTotalWinOverTimes() {
        return totalWinOverTimes;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isHasAdvancedAuthen() {
        return hasAdvancedAuthen;
    }

    public boolean isHasAuthen() {
        return hasAuthen;
    }

    public boolean isHasEmailAuthen() {
        return hasEmailAuthen;
    }

    public boolean isHasMobileAuthen() {
        return hasMobileAuthen;
    }

    public void setAuthFailReason(String authFailReason) {
        this.authFailReason = authFailReason;
    }

    public void setCloseFailReason(String closeFailReason) {
        this.closeFailReason = closeFailReason;
    }

    public void setCloseStatus(int closeStatus) {
        this.closeStatus = closeStatus;
    }

    public void setCloseStatusName(String closeStatusName) {
        this.closeStatusName = closeStatusName;
    }

    public void setHasAdvancedAuthen(boolean hasAdvancedAuthen) {
        this.hasAdvancedAuthen = hasAdvancedAuthen;
    }

    public void setHasAuthen(boolean hasAuthen) {
        this.hasAuthen = hasAuthen;
    }

    public void setHasEmailAuthen(boolean hasEmailAuthen) {
        this.hasEmailAuthen = hasEmailAuthen;
    }

    public void setHasMobileAuthen(boolean hasMobileAuthen) {
        this.hasMobileAuthen = hasMobileAuthen;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast30dAppealTimes(int last30dAppealTimes) {
        this.last30dAppealTimes = last30dAppealTimes;
    }

    public void setLast30dTradeTimes(int last30dTradeTimes) {
        this.last30dTradeTimes = last30dTradeTimes;
    }

    public void setLast30dWinOverTimes(int last30dWinOverTimes) {
        this.last30dWinOverTimes = last30dWinOverTimes;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setTotalAppealTimes(int totalAppealTimes) {
        this.totalAppealTimes = totalAppealTimes;
    }

    public void setTotalTradeTimes(int totalTradeTimes) {
        this.totalTradeTimes = totalTradeTimes;
    }

    public void setTotalWinOverTimes(int totalWinOverTimes) {
        this.totalWinOverTimes = totalWinOverTimes;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Lists all 23 fields in declaration order. Strings are single-quoted, so an empty value shows
     * as '' and a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "OtcUser{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", realName='" + realName + '\'' +
                ", type=" + type +
                ", registerTime='" + registerTime + '\'' +
                ", last30dTradeTimes=" + last30dTradeTimes +
                ", last30dAppealTimes=" + last30dAppealTimes +
                ", last30dWinOverTimes=" + last30dWinOverTimes +
                ", totalTradeTimes=" + totalTradeTimes +
                ", totalAppealTimes=" + totalAppealTimes +
                ", totalWinOverTimes=" + totalWinOverTimes +
                ", hasAuthen=" + hasAuthen +
                ", hasAdvancedAuthen=" + hasAdvancedAuthen +
                ", hasMobileAuthen=" + hasMobileAuthen +
                ", hasEmailAuthen=" + hasEmailAuthen +
                ", status=" + status +
                ", closeStatus=" + closeStatus +
                ", statusName='" + statusName + '\'' +
                ", closeStatusName='" + closeStatusName + '\'' +
                ", authFailReason='" + authFailReason + '\'' +
                ", closeFailReason='" + closeFailReason + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object that a Parcel must
     * track.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes each field once, in the order the Parcel constructor reads, and ignores flags. For
     * example, with id 7 and hasAuthen true, int 7 is written first. After the seven identity
     * values and six counters, byte 1 becomes the 14th value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(realName);
        dest.writeInt(type);
        dest.writeString(registerTime);
        dest.writeInt(last30dTradeTimes);
        dest.writeInt(last30dAppealTimes);
        dest.writeInt(last30dWinOverTimes);
        dest.writeInt(totalTradeTimes);
        dest.writeInt(totalAppealTimes);
        dest.writeInt(totalWinOverTimes);
        dest.writeByte((byte) (hasAuthen ? 1 : 0));
        dest.writeByte((byte) (hasAdvancedAuthen ? 1 : 0));
        dest.writeByte((byte) (hasMobileAuthen ? 1 : 0));
        dest.writeByte((byte) (hasEmailAuthen ? 1 : 0));
        // Names before codes, the same order the constructor reads them.
        dest.writeString(statusName);
        dest.writeString(closeStatusName);
        dest.writeInt(status);
        dest.writeInt(closeStatus);
        dest.writeString(authFailReason);
        dest.writeString(closeFailReason);
    }
}
