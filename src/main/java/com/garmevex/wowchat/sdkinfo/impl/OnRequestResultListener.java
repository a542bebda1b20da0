/*
 * The result is untyped; the receiver casts it to the type its request produces.
 */
package com.garmevex.wowchat.sdkinfo.impl;

/**
 * 请求结果回调：是否成功，及请求得到的数据（失败时一般为null）。
 */
public interface OnRequestResultListener {
    void onResult(boolean isSuccess, Object result);
}
