/*
 * Plain public-field holder; nothing here checks which of the two target ids is set.
 */
package com.garmevex.wowchat.logic.pluginlist;

/**
 * 发送插件模板消息的服务端应答：目标群或用户、消息内容m和指纹码。
 */
public class SendMsgPluginBean {
    public String toGroupId;
    public String toUserUid;
    public String m;
    public String fingerPrint;
}
