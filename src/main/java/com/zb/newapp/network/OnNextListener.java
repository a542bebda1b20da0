/*
 * Single-method listener receiving one typed value through onNext.
 */
package com.zb.newapp.network;

/**
 * 监听回调
 */
public interface OnNextListener<T> {
    void onNext(T t);
}
