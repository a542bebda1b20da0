package com.garmevex.wowchat.logic.chat_group.bean;

/**
 * 分享热聊卡片的跳转参数（native://hotchat?{...}）。
 */
public class PluginHotChatBean {
    private String gid;

    public void setGid(String gid) {
        this.gid = gid;
    }
}
