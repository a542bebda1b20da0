/*
 * Pairs a popup with its activity details; both start null, and toString prints each through its
 * own toString.
 */
package com.zb.newapp.entity;

/**
 * 获取活动
 */

public class ActivityResultBean {
    public ActivityPoput poput;
    public ActivityInfo activityInfo;

    @Override
    public String toString() {
        return "ActivityResult{" +
                "poput=" + poput +
                ", activityInfo=" + activityInfo +
                '}';
    }
}
