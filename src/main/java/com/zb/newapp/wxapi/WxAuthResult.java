/*
 * Carries a WeChat login outcome, the SDK error code and the auth code. Both are set only through
 * the three-argument constructor.
 */
package com.zb.newapp.wxapi;

public class WxAuthResult {
    private String code;
    private int errCode;

    public WxAuthResult() {

    }

    public WxAuthResult(int i, int errCode, String code) {
        this.errCode = errCode;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public int getErrCode() {
        return errCode;
    }
}
