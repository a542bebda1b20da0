/*
 * Success-only callback that receives a ResMsg and has no error method.
 */
package com.zb.newapp.network;

import com.zb.newapp.entity.ResMsg;

public interface ResMsgNextCallback {
    void onNext(ResMsg data);
}
