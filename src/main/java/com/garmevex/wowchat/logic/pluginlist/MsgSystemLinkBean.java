/*
 * Public fields with no accessors; the nested type gives the message text and the clickable link
 * label decoded from data.
 */
package com.garmevex.wowchat.logic.pluginlist;

/**
 * 带链接的系统消息：data是MsgSystemLinkDataBean的JSON，url是点击链接时打开的地址。
 */
public class MsgSystemLinkBean {
    public String data;
    public String url;

    public static class MsgSystemLinkDataBean {
        public String msg;
        public String linkText;
    }
}
