/*
 * Serializable holder for one banner entry: image URLs for two display modes, a jump target, a
 * title, a type, a language, sort and update values, and a flag. All fields are strings copied
 * through unchanged.
 */
package com.zb.newapp.entity;

import java.io.Serializable;

public class BannerItemBean implements Serializable {

    /**
     * Fixed id, so serialized instances stay readable after compatible edits; changing it makes
     * older serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6232567915616289062L;
    private String lan;
    /**
     * srcUrl and whiteModeSrcUrl are separate fields, and neither falls back to the other when
     * null.
     */
    private String srcUrl;
    private String whiteModeSrcUrl;
    /**
     * isBlank is a string, not a boolean, so callers must compare its text to read it as a flag.
     */
    private String isBlank;
    private String updateTime;
    /**
     * sort is a string; comparing values as text would put "10" before "9", so parse it before
     * ordering.
     */
    private String sort;
    private String title;
    private String type;
    private String jumpUrl;

    public String getIsBlank() {
        return isBlank;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getLan() {
        return lan;
    }

    public String getSort() {
        return sort;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWhiteModeSrcUrl() {
        return whiteModeSrcUrl;
    }

    public void setIsBlank(String isBlank) {
        this.isBlank = isBlank;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWhiteModeSrcUrl(String whiteModeSrcUrl) {
        this.whiteModeSrcUrl = whiteModeSrcUrl;
    }

    /**
     * Prints every field, each quoted; null values appear as 'null'.
     */
    @Override
    public String toString() {
        return "BannerItemBean{" +
                "lan='" + lan + '\'' +
                ", srcUrl='" + srcUrl + '\'' +
                ", whiteModeSrcUrl='" + whiteModeSrcUrl + '\'' +
                ", isBlank='" + isBlank + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", sort='" + sort + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                '}';
    }
}
