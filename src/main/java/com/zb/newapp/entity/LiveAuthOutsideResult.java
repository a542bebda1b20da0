/*
 * Pairs a ResMsg with a LiveAuthResult payload held in datas. Both start null and are only stored,
 * returned and printed by toString.
 */
package com.zb.newapp.entity;

public class LiveAuthOutsideResult {

    private ResMsg         resMsg;
    private LiveAuthResult datas;

    public LiveAuthResult getDatas() {
        return datas;
    }

    public ResMsg getResMsg() {
        return resMsg;
    }

    public void setDatas(LiveAuthResult datas) {
        this.datas = datas;
    }

    public void setResMsg(ResMsg resMsg) {
        this.resMsg = resMsg;
    }

    @Override
    public String toString() {
        return "LiveAuthOutsideResult{" +
                "resMsg=" + resMsg +
                ", datas=" + datas +
                '}';
    }

}
