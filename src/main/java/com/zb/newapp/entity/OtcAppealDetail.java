/*
 * Holds a single record of ids, a role code with its name, a user, text content, images and
 * creation times, with getters, setters and toString. It can be built empty and filled by setters,
 * or through the four-argument constructor, which fixes role to 3 and leaves id, appealId, userId,
 * images, imageArray and createTime at their defaults.
 */
package com.zb.newapp.entity;

import java.util.Arrays;

public class OtcAppealDetail {
    private String id = "";
    private String appealId = "";
    private int role = 0;
    private String roleName = "";
    private int userId = 0;
    private String nickName = "";
    private String content = "";
    private String images = "";
    /**
     * Unlike the other fields it has no default, so it is null until setImageArray is called;
     * nothing here splits images into it, and getImageArray hands back the stored array itself.
     */
    private String[] imageArray;
    private String createTime = "";

    public String getCreateTimeShow() {
        return createTimeShow;
    }

    public void setCreateTimeShow(String createTimeShow) {
        this.createTimeShow = createTimeShow;
    }

    /**
     * Declared after its accessors but still initialized to "" before any constructor body runs,
     * so the four-argument constructor's value replaces it.
     */
    private String createTimeShow = "";
    public OtcAppealDetail() {
    }

    public OtcAppealDetail(String roleName, String nickName, String content, String createTimeShow) {
        // Role is fixed to 3 whatever the arguments; for example new OtcAppealDetail(r, n, c,
        // t).getRole() returns 3 and getUserId() returns 0.
        this.role = 3;
        this.roleName = roleName;
        this.nickName = nickName;
        this.content = content;
        this.createTimeShow = createTimeShow;
    }

    public String getAppealId() {
        return appealId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String[] getImageArray() {
        return imageArray;
    }

    public String getImages() {
        return images;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRole() {
        return role;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getUserId() {
        return userId;
    }

    public void setAppealId(String appealId) {
        this.appealId = appealId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageArray(String[] imageArray) {
        this.imageArray = imageArray;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for an unset imageArray rather than throwing, and
        // otherwise lists the elements in brackets.
        return "OtcAppealDetail{" +
                "id='" + id + '\'' +
                ", appealId='" + appealId + '\'' +
                ", role=" + role +
                ", roleName='" + roleName + '\'' +
                ", userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", content='" + content + '\'' +
                ", images='" + images + '\'' +
                ", imageArray=" + Arrays.toString(imageArray) +
                ", createTime='" + createTime + '\'' +
                ", createTimeShow='" + createTimeShow + '\'' +
                '}';
    }
}
