/*
 * Carries the result of a scanned QR code: the raw payload, its type, any invitation details and
 * whether the scanned user is already a friend.
 */
package com.garmevex.wowchat.utils.bean;

/**
 * description：二维码扫码信息
 */
public class QrCodeData {

    private String data;
    /**
     * Boxed, so it stays null until a type is set.
     */
    private Integer dataType;
    private InviteData inviteData;
    private boolean is_friend;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public InviteData getInviteData() {
        return inviteData;
    }

    public void setInviteData(InviteData inviteData) {
        this.inviteData = inviteData;
    }

    public boolean isIs_friend() {
        return is_friend;
    }

    public void setIs_friend(boolean is_friend) {
        this.is_friend = is_friend;
    }
}
