/*
 * Carries one Flutter hot-update reply as a FlutterHotFixInfo payload plus a ResMsg status. It is
 * marked Serializable, and both fields are read and written only through plain getters and
 * setters.
 */
package com.zb.newapp.entity;

import java.io.Serializable;

/**
 * flutter热更新
 */
public class FlutterHotFixResult implements Serializable {
    private FlutterHotFixInfo datas;
    private ResMsg resMsg;

    public FlutterHotFixInfo getDatas() {
        return this.datas;
    }

    public ResMsg getResMsg() {
        return this.resMsg;
    }

    public void setDatas(FlutterHotFixInfo datas) {
        this.datas = datas;
    }

    public void setResMsg(ResMsg resMsg) {
        this.resMsg = resMsg;
    }
}
