/*
 * Single-method callback taking GroupInfoBean entries, so a lambda can implement it.
 */
package com.garmevex.wowchat.sdkinfo.impl;

import com.garmevex.wowchat.sdkinfo.bean.GroupInfoBean;

import java.util.ArrayList;

/**
 * 群列表变化回调，回传变化后的完整群列表。
 */
public interface OnWowChatGroupListListener {
    void changeGroupList(ArrayList<GroupInfoBean> list);
}
