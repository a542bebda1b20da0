/*
 * Stores one account as a Realm row keyed by userId, holding its session token, profile and
 * security settings. Nearly every flag is text rather than boolean, so callers compare strings
 * such as is_online against "1"; only enableRepay and enableExpress are real booleans.
 * Implementing Serializable lets an instance be written into an Intent or Bundle. There is no
 * logic beyond plain accessors, so every rule on the values lives in the code that reads and
 * writes them.
 */
package com.zb.newapp.entity;

import java.io.Serializable;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A signed-in user, kept in Realm by userId (UserInfoDao). is_online is "1" for the current user
 * and "0" for the accounts kept for switching; login_time is the sign-in time in milliseconds as text.
 */
public class UserInfo extends RealmObject implements Serializable {

    /**
     * Primary key: Realm keeps at most one UserInfo per userId, so each kept account has its own
     * id.
     */
    @PrimaryKey
    private String userId;
    /**
     * Stored per row, so each kept account carries its own session token.
     */
    private String token;
    /**
     * Text flag: "1" marks the current account, and this class doesn't limit how many rows carry
     * it.
     */
    private String is_online;
    /**
     * Milliseconds as text, so ordering by sign-in time needs parsing: compared as strings, "999"
     * sorts after "1000".
     */
    private String login_time;
    private String userName;
    private String nickName;
    private String headUrl;
    private String mobileNumber;
    private String email;
    private String countryCode;
    private String realName;
    /**
     * Text status kept as sent; its values aren't interpreted here.
     */
    private String identityAuthStatus;
    private String vipLevel;
    private String vipImgUrl;
    private String totalJifen;
    private String userOpenId;
    private String bwUserId;
    private String juaUserId;
    /**
     * This field and the security settings below are strings as sent. A missing value is null, not
     * false, so checks must compare text and allow for null.
     */
    private String googleAuth;
    private String isDepthPass;
    private String isHadSecurePassword;
    private String isSimplePass;
    private String isVideoPass;
    private String loginAuthenType;
    private String loginGoogleAuth;
    private String loginSmsCheck;
    private String otcUserStatus;
    private String payGoogleAuth;
    private String paySmsAuth;
    private String safePwdPeriod;
    private String tradeAuthenType;
    private String withdrawAuthenType;
    private String useZBPayTransFee;
    /**
     * Primitive booleans: an absent value reads false, where the text flags above read null.
     */
    private boolean enableRepay;
    private boolean enableExpress;

    public String getUserId() {
        return userId;
    }

    /**
     * Realm refuses to change the primary key of a managed row, so set userId on an unmanaged
     * object before saving.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Replaces the session token of this account only; other kept accounts keep their own.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Compare with "1" to test for the current account; the value is null when never set.
     */
    public String getIs_online() {
        return is_online;
    }

    /**
     * On a managed row this setter, like every setter here, needs an open Realm write transaction;
     * on an unmanaged copy it only sets the field.
     */
    public void setIs_online(String is_online) {
        this.is_online = is_online;
    }

    public String getLogin_time() {
        return login_time;
    }

    /**
     * Takes milliseconds as text, for example String.valueOf(System.currentTimeMillis()).
     */
    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Text as given; nothing here checks its form against mobileNumber.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdentityAuthStatus() {
        return identityAuthStatus;
    }

    public void setIdentityAuthStatus(String identityAuthStatus) {
        this.identityAuthStatus = identityAuthStatus;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getVipImgUrl() {
        return vipImgUrl;
    }

    public void setVipImgUrl(String vipImgUrl) {
        this.vipImgUrl = vipImgUrl;
    }

    public String getTotalJifen() {
        return totalJifen;
    }

    public void setTotalJifen(String totalJifen) {
        this.totalJifen = totalJifen;
    }

    public String getUserOpenId() {
        return userOpenId;
    }

    public void setUserOpenId(String userOpenId) {
        this.userOpenId = userOpenId;
    }

    public String getBwUserId() {
        return bwUserId;
    }

    public void setBwUserId(String bwUserId) {
        this.bwUserId = bwUserId;
    }

    public String getJuaUserId() {
        return juaUserId;
    }

    public void setJuaUserId(String juaUserId) {
        this.juaUserId = juaUserId;
    }

    public String getGoogleAuth() {
        return googleAuth;
    }

    public void setGoogleAuth(String googleAuth) {
        this.googleAuth = googleAuth;
    }

    public String getIsDepthPass() {
        return isDepthPass;
    }

    public void setIsDepthPass(String isDepthPass) {
        this.isDepthPass = isDepthPass;
    }

    public String getIsHadSecurePassword() {
        return isHadSecurePassword;
    }

    public void setIsHadSecurePassword(String isHadSecurePassword) {
        this.isHadSecurePassword = isHadSecurePassword;
    }

    public String getIsSimplePass() {
        return isSimplePass;
    }

    public void setIsSimplePass(String isSimplePass) {
        this.isSimplePass = isSimplePass;
    }

    public String getIsVideoPass() {
        return isVideoPass;
    }

    public void setIsVideoPass(String isVideoPass) {
        this.isVideoPass = isVideoPass;
    }

    public String getLoginAuthenType() {
        return loginAuthenType;
    }

    public void setLoginAuthenType(String loginAuthenType) {
        this.loginAuthenType = loginAuthenType;
    }

    public String getLoginGoogleAuth() {
        return loginGoogleAuth;
    }

    public void setLoginGoogleAuth(String loginGoogleAuth) {
        this.loginGoogleAuth = loginGoogleAuth;
    }

    public String getLoginSmsCheck() {
        return loginSmsCheck;
    }

    public void setLoginSmsCheck(String loginSmsCheck) {
        this.loginSmsCheck = loginSmsCheck;
    }

    public String getOtcUserStatus() {
        return otcUserStatus;
    }

    public void setOtcUserStatus(String otcUserStatus) {
        this.otcUserStatus = otcUserStatus;
    }

    public String getPayGoogleAuth() {
        return payGoogleAuth;
    }

    public void setPayGoogleAuth(String payGoogleAuth) {
        this.payGoogleAuth = payGoogleAuth;
    }

    public String getPaySmsAuth() {
        return paySmsAuth;
    }

    public void setPaySmsAuth(String paySmsAuth) {
        this.paySmsAuth = paySmsAuth;
    }

    public String getSafePwdPeriod() {
        return safePwdPeriod;
    }

    public void setSafePwdPeriod(String safePwdPeriod) {
        this.safePwdPeriod = safePwdPeriod;
    }

    public String getTradeAuthenType() {
        return tradeAuthenType;
    }

    public void setTradeAuthenType(String tradeAuthenType) {
        this.tradeAuthenType = tradeAuthenType;
    }

    /**
     * Text as sent, like the other authentication types; null when never set.
     */
    public String getWithdrawAuthenType() {
        return withdrawAuthenType;
    }

    public void setWithdrawAuthenType(String withdrawAuthenType) {
        this.withdrawAuthenType = withdrawAuthenType;
    }

    public String getUseZBPayTransFee() {
        return useZBPayTransFee;
    }

    public void setUseZBPayTransFee(String useZBPayTransFee) {
        this.useZBPayTransFee = useZBPayTransFee;
    }

    /**
     * Returns false both when the server sent false and when the value was never set.
     */
    public boolean isEnableRepay() {
        return enableRepay;
    }

    public void setEnableRepay(boolean enableRepay) {
        this.enableRepay = enableRepay;
    }

    public boolean isEnableExpress() {
        return enableExpress;
    }

    /**
     * On an unmanaged copy the stored row stays unchanged until the object is saved to Realm
     * again.
     */
    public void setEnableExpress(boolean enableExpress) {
        this.enableExpress = enableExpress;
    }
}
