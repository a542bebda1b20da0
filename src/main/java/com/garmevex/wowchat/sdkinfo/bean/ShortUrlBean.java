/*
 * Single read-only field, null until the response is parsed into it.
 */
package com.garmevex.wowchat.sdkinfo.bean;

/**
 * 短链接接口的返回内容。
 */
public class ShortUrlBean {
    private String shortUrl;

    public String getShortUrl() {
        return shortUrl;
    }
}
