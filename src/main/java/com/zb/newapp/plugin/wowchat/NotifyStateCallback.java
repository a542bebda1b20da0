/*
 * Receives the outcome of updateNotifySetting: true only when the server accepted the change.
 */
package com.zb.newapp.plugin.wowchat;

/**
 * 功能描述：更新状态回调
 */

public interface NotifyStateCallback {
    void callNotifyState(boolean result);
}
