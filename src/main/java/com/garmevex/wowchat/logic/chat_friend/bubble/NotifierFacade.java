/*
 * Thin entry points into MessageNotifier that always pass push as true and forward faster as the
 * cancel flag. So showNotification here posts a custom-layout notification under id type, while
 * showQuietNotification only sets up the channel and returns the manager.
 */
package com.garmevex.wowchat.logic.chat_friend.bubble;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public class NotifierFacade {
    public static NotificationManager showNotification(int type, final Context context, final Intent target, final int iconRes, final String ticker, final String title, final String content, final boolean faster,boolean onGoing){
        return MessageNotifier.showNotification(type, context, target, iconRes, ticker, title, content, faster,onGoing, true);
    }

    public static NotificationManager showQuietNotification(int type, final Context context, final Intent target, final int iconRes, final String ticker, final String title, final String content, final boolean faster,boolean onGoing){
        return MessageNotifier.showQuietNotification(type, context, target, iconRes, ticker, title, content, faster,onGoing, true);
    }
}
