/*
 * Host-implemented hooks that open the red-packet send or detail page from an Activity.
 */
package com.garmevex.wowchat.sdkinfo.impl;

import android.app.Activity;

import java.util.Map;

public interface RedPacketInterface {
    void gotoSendPage(Map params, Activity flutterActivity);

    void gotoRedPacketDetail(Map params, Activity flutterActivity);
}
