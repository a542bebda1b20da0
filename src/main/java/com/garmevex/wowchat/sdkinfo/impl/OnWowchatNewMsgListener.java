/*
 * One method taking a ChatBean; a lambda can implement it directly.
 */
package com.garmevex.wowchat.sdkinfo.impl;

import com.garmevex.wowchat.sdkinfo.bean.ChatBean;

/**
 * 新消息回调：每来一条新消息（会话的最新状态）回调一次。
 */
public interface OnWowchatNewMsgListener {
    void newMsgInfo(ChatBean chatBean);
}
