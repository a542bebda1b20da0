/*
 * Holds the WeChat app id that WXEntryActivity passes to WXAPIFactory when it is created.
 */
package com.zb.newapp.wxapi;

public class WxConfig {
    public static String appId = "YOUR_WECHAT_APP_ID";
}
