/*
 * Order details handed in by the host and filled through setters; amount, money and unit price
 * stay text, so their decimals pass through unchanged. orderStatus and counterpartyToken have
 * setters but no getters in this class. The class is Serializable with a fixed serialVersionUID.
 */
package com.garmevex.wowchat.sdkinfo.bean;

import java.io.Serializable;

/**
 * 宿主App传入的订单信息：用于创建订单群聊并在聊天页顶部展示。
 */
public class OrderInfoBean implements Serializable {
    /**
     * Fixed so serialized objects stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 5260812271377164372L;
    private String orderId;
    /**
     * Boxed Integer, so null is a possible value when the status was never set.
     */
    private Integer orderStatus;
    private String orderAmount; // 数量
    private String orderMoney; // 金额
    private String orderUnitPrice; // 单价
    private String counterpartyNickname; // 对方昵称
    /**
     * Identifies the counterparty; this class only lets it be written.
     */
    private String counterpartyToken; // 对方的用户凭证
    private String otherUserAvatar; // 对方头像

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getOrderUnitPrice() {
        return orderUnitPrice;
    }

    public void setOrderUnitPrice(String orderUnitPrice) {
        this.orderUnitPrice = orderUnitPrice;
    }

    public String getCounterpartyNickname() {
        return counterpartyNickname;
    }

    public void setCounterpartyNickname(String counterpartyNickname) {
        this.counterpartyNickname = counterpartyNickname;
    }


    public void setCounterpartyToken(String counterpartyToken) {
        this.counterpartyToken = counterpartyToken;
    }

    public String getOtherUserAvatar() {
        return otherUserAvatar;
    }

    public void setOtherUserAvatar(String otherUserAvatar) {
        this.otherUserAvatar = otherUserAvatar;
    }
}
