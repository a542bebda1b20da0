/*
 * Read-only pair parsed from the scan link; isNeedLogin stays false unless the parsed data sets
 * it.
 */
package com.garmevex.wowchat.sdkinfo.bean;

/**
 * 扫码跳转热聊的参数（native://hotchat?后的JSON）。
 */
public class ScanJumpBean {
    private String gid; // 热聊群id
    private boolean isNeedLogin; // 是否需要先登录（链接的JSON与moduleJump的参数同名）

    public String getGid() {
        return gid;
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }
}
