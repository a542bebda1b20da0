/*
 * Single-method callback reporting only whether login succeeded; usable as a lambda.
 */
package com.garmevex.wowchat.sdkinfo.impl;

/**
 * 聊天SDK登录结果回调。
 */
public interface OnLoginListener {
    void onResult(boolean isSuccess);
}
