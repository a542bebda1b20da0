/*
 * Holds a red packet's id, description and claim status, parsed from JSON with Gson, where the
 * status arrives as one of the strings "0" to "3". fromJSON never throws: any exception yields a
 * packet with empty id and description, and getStatus reports a null status as NORMAL.
 */
package com.garmevex.wowchat.logic.chat_friend.meta;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 红包对象模型.
 *
 */
public class RedPacketMeta
{
    public static RedPacketMeta fromJSON(String json)
    {
        RedPacketMeta r;
        try
        {
            r = new Gson().fromJson(json, RedPacketMeta.class);
        }
        catch (Exception e)
        {
            // The fallback has an empty id and description and keeps the NORMAL status from the
            // field initializer.
            r = new RedPacketMeta("", "");
        }
        return r;
    }

    String redEnvelopeId;
    String redPacketDesc;
    /**
     * SerializedName maps the JSON strings to these constants; for example, status "2" parses as
     * EXPIRED.
     */
    public enum STATUS
    {
        /** 红包已领完 */
        @SerializedName(value="0")
        OVER,
        /** 正常 */
        @SerializedName(value="1")
        NORMAL,
        /** 已过期 */
        @SerializedName(value="2")
        EXPIRED,
        /** 已领过了 */
        @SerializedName(value="3")
        RECEIVED
    }
    STATUS status = STATUS.NORMAL;

    public String getRedEnvelopeId() {
        return redEnvelopeId;
    }
    public String getRedPacketDesc() {
        return redPacketDesc;
    }
    public STATUS getStatus() {
        // setStatus accepts null, so a null status is reported as NORMAL and callers never receive
        // null.
        return status == null ? STATUS.NORMAL : status;
    }
    public void setRedEnvelopeId(String redEnvelopeId) {
        this.redEnvelopeId = redEnvelopeId;
    }
    public void setRedPacketDesc(String redPacketDesc) {
        this.redPacketDesc = redPacketDesc;
    }
    public void setStatus(STATUS status) {
        this.status = status;
    }
    public RedPacketMeta(String redEnvelopeId, String redPacketDesc) {
        super();
        this.redEnvelopeId = redEnvelopeId;
        this.redPacketDesc = redPacketDesc;
    }
}
