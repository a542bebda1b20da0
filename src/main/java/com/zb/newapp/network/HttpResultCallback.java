/*
 * Receives a typed HttpResult on success, or an error code and message.
 */
package com.zb.newapp.network;

import com.zb.newapp.entity.HttpResult;

public interface HttpResultCallback<T> {
    void onResult(HttpResult<T> t );
    void onError(int code, String message);
}
