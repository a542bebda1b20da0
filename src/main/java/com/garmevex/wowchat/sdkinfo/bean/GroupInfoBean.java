/*
 * Immutable group summary set once through the constructor and exposed through getters only;
 * member count and group type are carried as strings. The fixed serialVersionUID keeps serialized
 * copies readable after compatible class changes.
 */
package com.garmevex.wowchat.sdkinfo.bean;

import java.io.Serializable;

/**
 * 提供给宿主App的群信息（群列表、话题列表）。
 */
public class GroupInfoBean implements Serializable {
    private static final long serialVersionUID = -4119283357209847101L;
    private String groupId;
    private String groupName;
    private String memberCount;
    private String groupType;
    private String avatar; // 群头像地址

    /**
     * Argument order is id, name, member count, type, avatar; all are strings, so swapping two of
     * them still compiles.
     */
    public GroupInfoBean(String groupId, String groupName, String memberCount, String groupType, String avatar) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.memberCount = memberCount;
        this.groupType = groupType;
        this.avatar = avatar;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getAvatar() {
        return avatar;
    }
}
