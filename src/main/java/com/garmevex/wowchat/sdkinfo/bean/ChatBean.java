/*
 * Serializable value object for one chat-list entry: conversation type, name and id, unread count,
 * latest message with its time, avatar, plus an optional order id and amount. Three constructors
 * fill seven, eight or all nine fields. Whatever a constructor skips stays null, or 0 for the
 * numbers, until a setter runs. Getters and setters read and write the fields directly with no
 * checks, so callers decide what counts as valid.
 */
package com.garmevex.wowchat.sdkinfo.bean;

import java.io.Serializable;

/**
 * 此类用于存储聊天记录中每一个item中显示的信息
 */
public class ChatBean implements Serializable {
    /**
     * Fixed so serialized instances stay readable; changing it makes Java deserialization of
     * earlier data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2815981052140912607L;
    private String chatType;           //会话类型
    private String chatName;           //会话名称
    private String chatId;             //会话id
    private int unreadMsgCount;    //未读消息数量
    private String message;            //最近一条消息
    private long time;                 //最近一条消息的时间
    private String avatar;             //头像
    /**
     * Set only by the eight- and nine-argument constructors or setOrderId; null after the other
     * two constructors.
     */
    private String orderId;

    /**
     * Kept as a String, so no rounding or parsing happens here; only the nine-argument constructor
     * or the setter fills it.
     */
    private String currencyAmount;//交易金额

    /**
     * Leaves every String null and both unreadMsgCount and time at 0.
     */
    public ChatBean() {
    }

    public ChatBean(String chatType, String chatName, String chatId, int unreadMsgCount, String message, long time, String avatar) {
        this.chatType = chatType;
        this.chatName = chatName;
        this.chatId = chatId;
        this.unreadMsgCount = unreadMsgCount;
        this.message = message;
        this.time = time;
        this.avatar = avatar;
    }

    public ChatBean(String chatType, String chatName, String chatId, int unreadMsgCount, String message, long time, String avatar, String orderId) {
        this.chatType = chatType;
        this.chatName = chatName;
        this.chatId = chatId;
        this.unreadMsgCount = unreadMsgCount;
        this.message = message;
        this.time = time;
        this.avatar = avatar;
        this.orderId = orderId;
    }

    public ChatBean(String chatType, String chatName, String chatId, int unreadMsgCount, String message, long time, String avatar, String orderId, String currencyAmount) {
        this.chatType = chatType;
        this.chatName = chatName;
        this.chatId = chatId;
        this.unreadMsgCount = unreadMsgCount;
        this.message = message;
        this.time = time;
        this.avatar = avatar;
        this.orderId = orderId;
        this.currencyAmount = currencyAmount;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getChatId() {
        return chatId;
    }

    public String getChatName() {
        return chatName;
    }

    public String getChatType() {
        return chatType;
    }

    public String getCurrencyAmount() {
        return currencyAmount;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setCurrencyAmount(String currencyAmount) {
        this.currencyAmount = currencyAmount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        // Accepts any int, including negatives; nothing here clamps the count.
        this.unreadMsgCount = unreadMsgCount;
    }
}
