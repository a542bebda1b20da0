package com.zb.newapp.wxapi;

public class WxAuthResult {
    private String code;

    public WxAuthResult() {

    }

    public WxAuthResult(int i, int errCode, String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
