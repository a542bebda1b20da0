/*
 * Serializable wrapper pairing a ResMsg with a list of banner entries.
 */
package com.zb.newapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BannerResult implements Serializable{

    /**
     * Fixed serialization id, so changing it breaks reading of previously serialized results.
     */
    private static final long serialVersionUID = -1047886918278360226L;
    /**
     * The field is not transient, so serializing a BannerResult also requires ResMsg to be
     * Serializable.
     */
    private ResMsg resMsg;
    /**
     * Declared as ArrayList, which is Serializable itself, so the list can be serialized as long
     * as its BannerItemBean elements can be.
     */
    private ArrayList<BannerItemBean> datas;

    public ArrayList<BannerItemBean> getDatas() {
        return datas;
    }

    public ResMsg getResMsg() {
        return resMsg;
    }

    public void setDatas(ArrayList<BannerItemBean> datas) {
        this.datas = datas;
    }

    public void setResMsg(ResMsg resMsg) {
        this.resMsg = resMsg;
    }

    @Override
    public String toString() {
        // Concatenates both fields directly, so a null resMsg or
        // datas is printed as "null".
        return "BannerResult{" +
                "resMsg=" + resMsg +
                ", datas=" + datas +
                '}';
    }
}
