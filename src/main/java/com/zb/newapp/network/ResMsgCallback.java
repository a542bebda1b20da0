/*
 * Receives a ResMsg on success, or an error code and message.
 */
package com.zb.newapp.network;

import com.zb.newapp.entity.ResMsg;

public interface ResMsgCallback {
    void onNext(ResMsg data);
    void onError(int code, String message);
}
