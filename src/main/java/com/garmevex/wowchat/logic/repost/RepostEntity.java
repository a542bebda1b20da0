/*
 * Serializable forward target with public id and name; the id has only a setter, so readers use
 * the public field directly.
 */
package com.garmevex.wowchat.logic.repost;

import java.io.Serializable;

/**
 * 转发目标：好友时userId是用户id，群时是群id。
 */
public class RepostEntity implements Serializable {
    public String userId;
    public String userName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
