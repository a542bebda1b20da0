/*
 * Single-method callback handing over one typed value through onNext.
 */
package com.zb.newapp.network;

public interface OnNextCallback<T> {
    void onNext(T data);
}
