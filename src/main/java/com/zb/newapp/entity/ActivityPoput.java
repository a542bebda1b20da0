/*
 * Popup jump link, image link and involvement flag, each defaulting to empty.
 */
package com.zb.newapp.entity;

public class ActivityPoput {
    public String jumpUrl = "";
    public String isInvolved = "";
    public String imgUrl = "";
}
