/*
 * Holds one repost's target, sender and source file, from RepostScreenImageActivity until a String
 * arrives through update. update sends an image message to the friend or group target with the
 * stored fingerprint. It then starts a SendFinishTask with that same string, the sender uid, the
 * source file's path and the configured upload URL.
 */
package com.garmevex.wowchat.logic.repost;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

class ShareSendObserver implements Observer {
    final RepostScreenImageActivity  activity;
    final int targetType;
    final String targetUid;
    final String userUid;
    final String fingerPrint;
    final RosterElementEntity entity;
    /**
     * The original file, not the renamed copy; its absolute path is what gets passed to
     * SendFinishTask.
     */
    final File sourceFile;

    ShareSendObserver(RepostScreenImageActivity activity, final int targetType, final String targetUid, String userUid, String fingerPrint, RosterElementEntity entity, File sourceFile) {
        this.activity = activity;
        this.targetType = targetType;
        this.targetUid = targetUid;
        this.userUid = userUid;
        this.fingerPrint = fingerPrint;
        this.entity = entity;
        this.sourceFile = sourceFile;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The cast requires the notifier to pass a String; any other argument type throws
        // ClassCastException here.
        final String msg = (String) arg;
        if (targetType == 4) {
            MsgViewBinder.sendImageMsg(activity, targetUid, userUid, msg, fingerPrint, entity.getUserType());
        } else if (targetType == 9) {
            GroupMessageUtil.sendImageMessage(activity, targetUid, userUid, msg, fingerPrint, entity.getUserType());
        }
        // Started for every target type; SendFinishTask repeats the 4 or 9 check before it sends
        // its text.
        new SendFinishTask(this, activity, msg).execute(msg, userUid, sourceFile.getAbsolutePath(), AppConfig.msgImageUploadUrl);
    }
}
