/*
 * Serializable holder for one roster contact: nickname, avatar, open user id, user id and user
 * type, all kept as Strings. It has an empty constructor, a five-field constructor, plain
 * accessors and a toString for logging.
 */
package com.garmevex.wowchat.sdkinfo.bean;

import java.io.Serializable;

public class RosterInfoBean implements Serializable {
    private static final long serialVersionUID = -6827384105225469474L;
    private String nickname;
    private String avatar;
    private String openUserId;
    private String userId;
    private String userType;

    public RosterInfoBean() {
    }

    /**
     * All five parameters are Strings, so the compiler cannot catch swapped arguments; the order
     * is nickname, avatar, openUserId, userId, userType.
     */
    public RosterInfoBean(String nickname, String avatar, String openUserId, String userId, String userType) {
        this.nickname = nickname;
        this.avatar = avatar;
        this.userId = userId;
        this.openUserId = openUserId;
        this.userType = userType;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenUserId() {
        return openUserId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenUserId(String openUserId) {
        this.openUserId = openUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        // Prints each field in single quotes; a null field appears as null inside the quotes, e.g.
        // userType='null'.
        return "RosterInfoBean{" +
                "nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", openUserId='" + openUserId + '\'' +
                ", userId='" + userId + '\'' +
                ", userType='" + userType + '\'' +
                '}';
    }
}
