/*
 * Carries the outcome of a login as plain values: a token, user and union ids, a key, a dynamic
 * code, and nested UserInfo, UserAsset and LoginInfo objects, each with a getter and setter plus a
 * toString for logging. Every string starts as an empty string and every nested object as a fresh
 * instance, so getters return non-null values unless a setter is handed null.
 */
package com.zb.newapp.entity;

public class LoginResult {
    /**
     * token :
     * userId :
     * dynamicCode : 几位可选
     * userInfo : {}
     * userAccount : {}
     * login2 : {}
     */

    private String token = "";
    private String unionId = "";
    private String userId = "";
    private String key = "";
    public String getKey() {return key;}
    public void setKey(String key) {this.key = key;}
    public String getUnionId() {return unionId;}
    public void setUnionId(String unionId) {this.unionId = unionId;}

    private String dynamicCode = "";
    private UserInfo userInfo = new UserInfo();
    private UserAsset userAccount = new UserAsset();
    /**
     * The login2 field is read through getLoginInfo but written through setLogin2, and toString
     * prints it under the label loginInfo.
     */
    private LoginInfo login2 = new LoginInfo();

    public String getDynamicCode() {
        return dynamicCode;
    }

    public void setDynamicCode(String dynamicCode) {
        this.dynamicCode = dynamicCode;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserAsset getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(UserAsset userAccount) {
        this.userAccount = userAccount;
    }

    public LoginInfo getLoginInfo() {
        return login2;
    }

    public void setLogin2(LoginInfo login2) {
        this.login2 = login2;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints every field, token and key included, so the output carries their actual values.
        return "LoginResult{" +
                "token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", dynamicCode='" + dynamicCode + '\'' +
                ", userInfo=" + userInfo +
                ", userAccount=" + userAccount +
                ", loginInfo=" + login2 +
                ", unionId=" + unionId +
                ", key=" + key +
                '}';
    }
}
