/*
 * Single-method callback taking RosterInfoBean entries, so a lambda can implement it.
 */
package com.garmevex.wowchat.sdkinfo.impl;

import com.garmevex.wowchat.sdkinfo.bean.RosterInfoBean;

import java.util.ArrayList;

/**
 * 好友列表变化回调，回传变化后的完整好友列表。
 */
public interface OnWowChatRosterListener {
    void changeRosterList(ArrayList<RosterInfoBean> list);
}
