/*
 * Same shape as TypedCallback: a typed onNext plus onError.
 */
package com.zb.newapp.network;

public interface TypedListener<T> {
    void onNext(T t);
    void onError(int code, String message);
}
