/*
 * Serializable bag of public fields describing the signed-in customer: token, device token,
 * nickname, mobile, avatar name and OS type.
 */
package com.garmevex.wowchat.sdkinfo.bean;

import java.io.Serializable;

public class WowChatCustomerInfo implements Serializable {

    public String token;
    public String deviceToken;
    public String nickname;

    /** 用户手机号 */
    public String mobile;
    public String userAvatarName;
    public String androidOsType;

    private static final long serialVersionUID = 2412492645187613750L;
}
