/*
 * Pairs an array of image URL strings with a version string. Neither field is checked or copied on
 * set or get.
 */
package com.zb.newapp.entity;

public class ImgUrlsResult {
    private String[] imgUrls;
    private String version;

    public String[] getImgUrls() {
        return this.imgUrls;
    }

    public String getVersion() {
        return this.version;
    }

    public void setImgUrls(String[] imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Arrays.toString prints a null array as "null" and an empty one as "[]". A trailing " | " is
     * always appended.
     */
    public String toString() {
        return "version=" + this.version + " imgUrls=" + java.util.Arrays.toString(this.imgUrls) + " | ";
    }
}
