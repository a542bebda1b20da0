/*
 * Wraps LocalBroadcastManager, so these broadcasts stay inside this process. A receiver registered
 * here has to be unregistered with the same object before its component is destroyed, because the
 * manager keeps a reference to it.
 */
package com.garmevex.wowchat.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;

/**
 * 应用内广播：群成员变化后，通知打开着的群聊界面刷新成员数。
 */
public class BroadcastUtils {

    /** 群成员变化的广播，附带"gid"和"gMemberCount"（群聊界面据此刷新成员数） */
    public static final String ACTION_GROUP_MEMBERS_CHANGED = "__bc_action_human_service_out_group__";

    public static void registerReceiver(Context context, IntentFilter filter, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // A null receiver is ignored, so callers may unregister one that was never created.
        if (receiver != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * 发出该群的成员变化广播，成员数取自本地缓存的群信息。
     */
    public static void sendGroupInfoChanged(Context context, String gid) {
        Intent intent = new Intent(ACTION_GROUP_MEMBERS_CHANGED);
        intent.putExtra("gid", gid);
        // If the group is not cached locally, the broadcast still goes out with only gid, so
        // receivers have to handle a missing member count.
        GroupEntity group = AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, gid);
        if (group != null)
            intent.putExtra("gMemberCount", group.getG_member_count());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
