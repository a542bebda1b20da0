package com.garmevex.wowchat.logic.chat_group.bean;

/**
 * 打开成员/搜索页面的来源。
 */
public enum EnumFromWhereType {
    GROUP_CHAT_MEMBER_INFO,
    DELETE_MEMBER,
    HOTCHAT_GROUP_MEMBER_INFO,
    HOTCHAT_GROUP_ADD_MANAGER,
    HOTCHAT_GROUP_ADD_BIGSHOT,
    HOTCHAT_GROUP_MANAGE_SHOW_ADMIN,
    HOTCHAT_GROUP_MANAGE_SHOW_BIGSHOT
}
