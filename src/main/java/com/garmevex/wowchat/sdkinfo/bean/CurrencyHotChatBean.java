/*
 * Holds one currency-to-hot-chat mapping as three strings; minCount stays text, so comparing a
 * balance against it needs parsing, and groupId has no setter.
 */
package com.garmevex.wowchat.sdkinfo.bean;

/**
 * 币种热聊：某币种对应的热聊群及进群的最低持币数量（服务端JSON解析）。
 */
public class CurrencyHotChatBean {
    private String currencyId; // 币种id
    private String groupId; // 热聊群id
    private String minCount; // 最低持币数量

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMinCount() {
        return minCount;
    }

    public void setMinCount(String minCount) {
        this.minCount = minCount;
    }
}
