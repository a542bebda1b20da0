/*
 * Plain holder for an activity's id, title, share link, share image, share description and jump
 * link; every field starts as an empty string, and toString prints them all quoted.
 */
package com.zb.newapp.entity;

public class ActivityInfo {
    public String activityId = "";
    public String title = "";
    public String shareUrl = "";
    public String shareImg = "";
    public String shareDes = "";
    public String jumpUrl = "";

    @Override
    public String toString() {
        return "ActivityInfo{" +
                "activityId='" + activityId + '\'' +
                ", title='" + title + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareImg='" + shareImg + '\'' +
                ", shareDes='" + shareDes + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                '}';
    }
}
