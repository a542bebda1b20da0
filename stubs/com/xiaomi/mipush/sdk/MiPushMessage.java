// Stand-in for Xiaomi push's MiPushMessage (see MiPushClient.java).
package com.xiaomi.mipush.sdk;

/**
 * Never filled, so getters give null, unlike Xiaomi's.
 */
public class MiPushMessage {
    private String content;
    private String alias;
    private String topic;
    private String userAccount;

    public String getContent() {
        return content;
    }

    public String getAlias() {
        return alias;
    }

    public String getTopic() {
        return topic;
    }

    public String getUserAccount() {
        return userAccount;
    }

}
