/*
 * Holds the details of one app entry: ids, counts and status codes as ints; name, description,
 * developer, icon, download URL and remark as strings; a list of image strings; and a double
 * rating. Every property has a plain getter and setter with no checks, so unset ints read 0,
 * rating reads 0.0, and the strings and the list read null. Because the class is Serializable, it
 * can be stored or passed whole as long as the images list is itself serializable.
 */
package com.zb.newapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 应用详情
 */
public class ZAppAppDetail implements Serializable {

    private int appId;
    private int comments;
    private String desc;
    private String developerName;
    private String downloadUrl;
    private String icon;
    /**
     * setImages keeps the caller's list itself, not a copy, and getImages returns that same list.
     */
    private List<String> images;
    private int innerStatus;
    private String lastVersion;
    private String lastVersionDesc;
    /**
     * lastVersionNo is an int kept apart from the text lastVersion. The two are set separately and
     * nothing here keeps them in step.
     */
    private int lastVersionNo;
    private String linkCoin;
    private String name;
    /**
     * No range is enforced on the rating.
     */
    private double rating;
    private String remark;
    private int type;

    public int getAppId() {
        return appId;
    }

    public int getComments() {
        return comments;
    }

    public String getDesc() {
        return desc;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIcon() {
        return icon;
    }

    public List<String> getImages() {
        return images;
    }

    public int getInnerStatus() {
        return innerStatus;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public String getLastVersionDesc() {
        return lastVersionDesc;
    }

    public int getLastVersionNo() {
        return lastVersionNo;
    }

    public String getLinkCoin() {
        return linkCoin;
    }

    public String getName() {
        return name;
    }

    public double getRating() {
        return rating;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setInnerStatus(int innerStatus) {
        this.innerStatus = innerStatus;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setLastVersionDesc(String lastVersionDesc) {
        this.lastVersionDesc = lastVersionDesc;
    }

    public void setLastVersionNo(int lastVersionNo) {
        this.lastVersionNo = lastVersionNo;
    }

    public void setLinkCoin(String linkCoin) {
        this.linkCoin = linkCoin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(int type) {
        this.type = type;
    }
}
