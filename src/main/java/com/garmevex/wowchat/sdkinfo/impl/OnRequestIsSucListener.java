/*
 * Single-method interface, so a lambda can implement it directly.
 */
package com.garmevex.wowchat.sdkinfo.impl;

/**
 * 请求结果回调：只回传是否成功。
 */
public interface OnRequestIsSucListener {
    void onResult(boolean isSuccess);
}
