/*
 * Holds a user's profile: names, card id, mobile, email, avatar URL, status codes and display
 * text, and is Serializable so it can be passed as a whole. Beyond plain accessors, it splits the
 * stored mobile into country code and number, masks the number for one country code, and
 * translates the raw realAuth code into another status numbering through getAuthStatus.
 */
package com.zb.newapp.entity;

import android.text.TextUtils;

import com.zb.newapp.module.user.identity.FaceIdAuthLauncher;
import com.zb.newapp.util.AppUtils;

import java.io.Serializable;

public class MyselfResult implements Serializable {
    /**
     * realName :
     * cardId :
     * vip : 0
     * mobile :
     * headUrl :
     * userName :
     * userId :
     * email :
     * enableDigitalIdentity : 0
     * emailStatus : 0
     * mobileStatus : 0
     * realAuth : 0
     */

    private int areaInfo;
    private String realName;
    private int realAuth;
    private String nickName;
    private String cardId;
    private String mobile;
    private String headUrl;
    private String userName;
    private int userId;
    private String email;
    /**
     * Defaults to -1 rather than 0, so an instance whose status was never set reads -1.
     */
    private int mobileStatus = -1;
    private String addTimeShow;
    private String memo;

    public String getAddTimeShow() {return addTimeShow;}

    public void setAddTimeShow(String addTimeShow) {this.addTimeShow = addTimeShow;}

    public String getMemo() {return memo;}

    public void setMemo(String memo) {this.memo = memo;}

    public int getAreaInfo() {
        return areaInfo;
    }

    public void setAreaInfo(int areaInfo) {
        this.areaInfo = areaInfo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * @param index 0. 国家码 1. 手机号部分
     */
    public String getPhoneCode(int index) {
        // Splits mobile on a single space: for "+86 12345678", index 0 gives "+86" and index 1
        // gives "12345678". An empty or null mobile returns "", and an index past the parts, such
        // as 1 for a mobile with no space, throws inside the try, is logged, and also yields "".
        try {
            if (TextUtils.isEmpty(mobile)) return "";
            return mobile.split(" ")[index];
        } catch (Exception ex) {
            AppUtils.logObjectError(this, ex);
        }
        return "";
    }

    public String getCountryCode() {
        return getPhoneCode(0);
    }

    public String getMobileCode() {
        return getPhoneCode(1);
    }

    /**
     * True only when the text before the first space is exactly "+86"; a mobile without a space
     * compares the whole string.
     */
    public boolean isChina() {
        return "+86".equals(getCountryCode());
    }

    /**
     * For a +86 number it masks only the part after the space through AppUtils.maskString with 3
     * and 4, dropping the country code; any other mobile is returned whole and unmasked, and a
     * null mobile returns null.
     */
    public String getHideMobileCode() {
        if (isChina()) {
            return AppUtils.maskString(getMobileCode(), 3, 4);
        }
        return mobile;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getMobileStatus() {
        return mobileStatus;
    }

    public void setMobileStatus(int mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    public void setRealAuth(int realAuth) {
        this.realAuth = realAuth;
    }

    public int getRealAuth() {
        return realAuth;
    }

    /**
     * Passes the raw realAuth code, not the value from getAuthStatus, to
     * FaceIdAuthLauncher.isRetryableStatus.
     */
    public boolean isAdvancedCertification() {
        return FaceIdAuthLauncher.isRetryableStatus(realAuth);
    }

    // Maps the server's realAuth code to the app's auth status
    public int getAuthStatus() {
        // Each raw code maps to a distinct app code except 0 and 4, which both give 0, as does any
        // unlisted value; for example, realAuth 2 returns 6 and realAuth 11 returns 0.
        switch (realAuth) {
            case 0:
            case 4:
                return 0;
            case 1:
                return 4;
            case 2:
                return 6;
            case 3:
                return 5;
            case 5:
                return 1;
            case 6:
                return 3;
            case 7:
                return 2;
            case 8:
                return 7;
            case 9:
                return 9;
            case 10:
                return 8;
            default:
                return 0;
        }
    }

    @Override
    public String toString() {
        // Lists every field, including realName, cardId, mobile and email in plain form.
        return "MyselfResult{" +
                "areaInfo=" + areaInfo +
                ", realName='" + realName + '\'' +
                ", realAuth=" + realAuth +
                ", nickName='" + nickName + '\'' +
                ", cardId='" + cardId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", userId=" + userId +
                ", email='" + email + '\'' +
                ", mobileStatus=" + mobileStatus +
                ", addTimeShow='" + addTimeShow + '\'' +
                ", memo='" + memo + '\'' +
                '}';
    }
}
