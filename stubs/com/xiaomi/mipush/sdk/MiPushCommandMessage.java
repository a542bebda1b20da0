// Stand-in for Xiaomi push's MiPushCommandMessage (see MiPushClient.java).
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Never filled here, so getters give null or 0, unlike Xiaomi's.
 */
public class MiPushCommandMessage {
    private String command;
    private List<String> commandArguments;
    private long resultCode;
    private String reason;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "command={" + command + "}, resultCode={" + resultCode + "}, reason={" + reason + "}, commandArguments={" + commandArguments + "}";
    }
}
