/*
 * Receives a typed HttpResult together with a separate message string.
 */
package com.zb.newapp.network;

import com.zb.newapp.entity.HttpResult;

public interface ResultWithMessageCallback<T> {
    void onResult(HttpResult<T> t, String message);
}
