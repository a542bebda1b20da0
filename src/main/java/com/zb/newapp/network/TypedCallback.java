/*
 * Receives one typed value, or an error code and message.
 */
package com.zb.newapp.network;

public interface TypedCallback<T> {
    void onNext(T t);
    void onError(int code, String message);
}
