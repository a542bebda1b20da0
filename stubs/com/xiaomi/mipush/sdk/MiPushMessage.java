// Stand-in for Xiaomi push's MiPushMessage (see MiPushClient.java).
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;
    private String alias;

    public String getContent() {
        return content;
    }

    public String getAlias() {
        return alias;
    }

}
