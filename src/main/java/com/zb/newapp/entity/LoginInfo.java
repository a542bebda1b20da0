/*
 * Holds two string flags, needGoogleCode and needDynamicCode, both starting as the empty string
 * rather than null, with plain getters, setters and toString.
 */
package com.zb.newapp.entity;

public class LoginInfo {
    /**
     * A setter can still store null, so the empty default holds only until it is replaced.
     */
    private String needGoogleCode  = "";
    private String needDynamicCode = "";

    public String getNeedDynamicCode() {
        return needDynamicCode;
    }

    public String getNeedGoogleCode() {
        return needGoogleCode;
    }

    public void setNeedDynamicCode(String needDynamicCode) {
        this.needDynamicCode = needDynamicCode;
    }

    public void setNeedGoogleCode(String needGoogleCode) {
        this.needGoogleCode = needGoogleCode;
    }

    @Override
    public String toString() {
        return "LoginInfo{" +
                "needGoogleCode='" + needGoogleCode + '\'' +
                ", needDynamicCode='" + needDynamicCode + '\'' +
                '}';
    }
}
