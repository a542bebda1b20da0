/*
 * Batches several TickerBean objects under one channel. getDatas returns the stored list itself,
 * which is null until set.
 */
package com.zb.newapp.ws.entity;

import java.util.List;

public class WsTickerBean {
    private String ch;
    private List<TickerBean> D;

    public String getChannel() {
        return ch;
    }

    public List<TickerBean> getDatas() {
        return D;
    }

    public void setChannel(String channel) {
        this.ch = channel;
    }

    public void setDatas(List<TickerBean> datas) {
        this.D = datas;
    }
}
