/*
 * Pairs an update payload (datas) with a ResMsg. Both are plain references that stay null until
 * set, so callers check them before use.
 */
package com.zb.newapp.entity;

import java.io.Serializable;

/**
 * 更新结果
 */
public class ZAppHomeUpdateResult implements Serializable {

    private ZAppHomeUpdateInfo datas;
    private ResMsg resMsg;

    public ZAppHomeUpdateInfo getDatas() {
        return datas;
    }

    public ResMsg getResMsg() {
        return resMsg;
    }

    public void setDatas(ZAppHomeUpdateInfo datas) {
        this.datas = datas;
    }

    public void setResMsg(ResMsg resMsg) {
        this.resMsg = resMsg;
    }
}
