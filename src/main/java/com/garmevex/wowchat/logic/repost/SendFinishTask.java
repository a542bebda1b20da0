/*
 * Final step of an image repost, started by ShareSendObserver. It sends fileUrl as a text message
 * to the friend (type 4) or group (type 9) held by the observer, reusing the observer's
 * fingerprint, and then closes the repost activity.
 */
package com.garmevex.wowchat.logic.repost;

import android.app.Activity;

import com.garmevex.wowchat.logic.chat_friend.bubble.FriendMessageSender;
import com.garmevex.wowchat.logic.chat_friend.sendimg.ImageFileNamer;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupChatSender;

class SendFinishTask extends ImageFileNamer.SendTaskBase {
    final ShareSendObserver observer;
    final String fileUrl;

    SendFinishTask(ShareSendObserver observer, Activity context, String fileUrl) {
        super(context);
        this.observer = observer;
        this.fileUrl = fileUrl;
    }

    @Override
    protected void sendAndFinish() {
        int targetType = observer.targetType;
        if (targetType == 4) {
            FriendMessageSender.sendTextMessage(observer.activity, observer.targetUid, fileUrl, observer.fingerPrint, null);
        } else if (targetType == 9) {
            GroupChatSender.sendTextToGroup(observer.activity, observer.targetUid, fileUrl, observer.fingerPrint, null);
        }
        // Finishes the activity even when the target type is neither 4 nor 9 and nothing was sent.
        observer.activity.finish();
    }

    /**
     * Left empty, so the prepare step does no work for this task.
     */
    @Override
    protected void onPrepare() {

    }
}
