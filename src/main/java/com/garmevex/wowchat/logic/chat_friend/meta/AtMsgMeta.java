package com.garmevex.wowchat.logic.chat_friend.meta;

import com.google.gson.Gson;

/**
 * 群聊@消息对象模型：msg是消息正文，at是被@的用户id（多个用逗号分隔，"-1"表示@所有人）。
 */
public class AtMsgMeta
{
    /**
     * A parse failure falls back to an empty meta, as RedPacketMeta does. Gson returns null for
     * null or empty input.
     */
    public static AtMsgMeta fromJSON(String json)
    {
        AtMsgMeta r;
        try
        {
            r = new Gson().fromJson(json, AtMsgMeta.class);
        }
        catch (Exception e)
        {
            r = new AtMsgMeta();
        }
        return r;
    }

    private String msg;
    private String at;

    /**
     * 是否@了指定用户（或@了所有人）。
     */
    public boolean isAtMe(String uid)
    {
        if (at == null)
            return false;
        for (String who : at.split(","))
        {
            if ("-1".equals(who) || who.equals(uid))
                return true;
        }
        return false;
    }

    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public void setAt(String at) {
        this.at = at;
    }
}
