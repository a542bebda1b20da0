/*
 * Holds a pinned message's content, type and id. All three are set once in the constructor and
 * read only through getters.
 */
package com.garmevex.wowchat.logic.chat_friend.meta;

/**
 * 群置顶消息：消息内容、消息类型和消息指纹码，以JSON存于群的topAbout字段。
 */
public class PinEntity
{
    private String msgContent;
    private String msgType;
    private String msgId;

    public PinEntity(String msgContent, String msgType, String msgId) {
        this.msgContent = msgContent;
        this.msgType = msgType;
        this.msgId = msgId;
    }

    public String getMsgContent() {
        return msgContent;
    }
    public String getMsgType() {
        return msgType;
    }
    public String getMsgId() {
        return msgId;
    }
}
