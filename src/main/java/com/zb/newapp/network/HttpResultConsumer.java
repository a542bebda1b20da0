/*
 * Success-only counterpart to HttpResultCallback: it receives the typed HttpResult and has no
 * error path.
 */
package com.zb.newapp.network;

import com.zb.newapp.entity.HttpResult;

public interface HttpResultConsumer<T> {
    void onResult(HttpResult<T> t);
}
