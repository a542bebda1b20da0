// Stand-in for Meizu push's BasicPushStatus (see ../../PushManager.java): a push server's answer.
package com.meizu.cloud.pushsdk.platform.message;

public class BasicPushStatus {
    private String message;

    public String getMessage() {
        return message;
    }
}
