/*
 * Builds and posts the app's message notifications and, on Android 8.0+, keeps their channel in
 * line with the user's vibrate and sound preferences. Both show methods read those two preferences
 * and register a channel under the shared channelId. They then post a notification with id type,
 * choosing default vibrate, sound or lights from the same two flags. buildNotification supplies
 * either a custom RemoteViews layout or a plain title and text. showNotification posts only when
 * push is true and showQuietNotification only when it is false; otherwise each just sets up the
 * channel and returns the manager.
 */
package com.garmevex.wowchat.logic.chat_friend.bubble;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.util.PrefsStore;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("NewApi")
public class MessageNotifier {

    /**
     * The channel used by both show methods; changeChannelId deletes the channel under the current
     * value before replacing it.
     */
    public static String channelId = "addMusic";
    /**
     * Per-type counters keyed by notification type. showNotification increments the entry for its
     * type and shows the new value in the layout, and removeNotificationId drops an entry so
     * counting starts again at 1.
     */
    public static HashMap<Integer, Integer> notificationIds = new HashMap<>();

    /**
     * The badge number for quiet notifications. It rises by one with each one posted and is not
     * reset anywhere in this class.
     */
    private static int notificationNumber;

    /**
     * push false puts the custom layout in both the normal and expanded views; push true uses only
     * a plain title and text. notificationId is only the number in the layout's count text, not
     * the posted id. The time shown is the local HH:mm at build time, for example 09:05.
     */
    private static Notification buildNotification(Context context, PendingIntent contentIntent, PendingIntent deleteIntent, String title, String content, int iconRes, int notificationId, String channelId, boolean push) {

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String nowDate = format.format(date);

        // 消息通知栏
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wc_notify_layout_item);
        remoteView.setTextViewText(R.id.wc_tv_msg_title, title);
        remoteView.setTextViewText(R.id.wc_tv_msg_context, content);
        remoteView.setTextViewText(R.id.wc_tv_msg_num, MessageFormat.format(context.getString(R.string.wc_str_notification_many_new_msg), notificationId));
        remoteView.setTextViewText(R.id.wc_tv_msg_date, "" + nowDate);

        // On 8.0 and later the builder is tied to channelId, and a notification only appears if
        // that channel exists; both show methods register it before building.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0及以上
            Notification.Builder mbBuilder = new Notification.Builder(context, channelId);
            // Priority 2 is the platform's maximum priority; on 8.0+ the channel's importance
            // decides instead.
            mbBuilder.setPriority(2);

            mbBuilder.setSmallIcon(iconRes);
            mbBuilder.setContentIntent(contentIntent);
            mbBuilder.setAutoCancel(true);
            mbBuilder.setDeleteIntent(deleteIntent);
            if(Build.VERSION.SDK_INT >= 16){
                if (!push) {
                    mbBuilder.setCustomBigContentView(remoteView);
                    mbBuilder.setContent(remoteView);
                } else {
                    mbBuilder.setContentTitle(title).setContentText(content);
                }

                return mbBuilder.build();
            }
            mbBuilder.setContent(remoteView);

            return mbBuilder.getNotification();

        } else {
            // Before 8.0 there is no channel, so priority 2 and the defaults set by the callers
            // decide how the notification alerts.
            NotificationCompat.Builder mbBuilder = new NotificationCompat.Builder(context);
            mbBuilder.setPriority(2);
            mbBuilder.setSmallIcon(iconRes);
            mbBuilder.setContentIntent(contentIntent);
            mbBuilder.setAutoCancel(true);
            mbBuilder.setDeleteIntent(deleteIntent);
            if (!push) {
                mbBuilder.setCustomBigContentView(remoteView);
                mbBuilder.setContent(remoteView);
            } else {
                mbBuilder.setContentTitle(title);
                mbBuilder.setContentText(content);
            }

            return mbBuilder.build();
        }
    }

    /**
     * Reads the shake and tone preferences and sets up the channel on 8.0+. When push is true, it
     * posts a custom-layout notification under id type with a one-shot intent. It returns the
     * manager, or null if the built notification is null.
     */
    public static NotificationManager showNotification(int type, final Context context, final Intent target, final int iconRes, final String ticker, final String title, final String content, final boolean cancel, boolean onGoing, final boolean push) {
        boolean shake = PrefsStore.isMessageShake(context);
        boolean Tone = PrefsStore.isMessageTone(context);
        Notification notification = null;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 安卓8.0+
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A new channel object is built on each call from the current preferences and
            // registered below.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "ExampleChat", NotificationManager.IMPORTANCE_HIGH);

            try {
                if (shake) {
                    notificationChannel.enableVibration(true);
                    // Pattern {0, 50} means no delay, then 50 ms of vibration; {0} gives no
                    // vibration.
                    long[] a = {0, 50};
                    notificationChannel.setVibrationPattern(a);
                } else {
                    notificationChannel.enableVibration(false);
                    long[] a = {0};
                    notificationChannel.setVibrationPattern(a);
                }
            } catch (Exception e) {
                DensityUtils.logException(e);
            }
            // 通知渠道被关闭时，引导用户打开通知设置
            NotificationChannel existingChannel = manager != null ? manager.getNotificationChannel(channelId) : null;
            if (existingChannel != null && existingChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, notificationChannel.getId());
                context.startActivity(intent);
                Toast.makeText(context, context.getString(R.string.wc_str_notification_open_notify_hint), Toast.LENGTH_SHORT).show();
            }

            try {
                // With tone off, importance drops to MIN and the sound is removed. Android keeps
                // the sound and vibration of a channel that already exists, so a preference change
                // only reaches a channel created under a new id through changeChannelId.
                if (Tone) {
                    notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                } else {
                    notificationChannel.setImportance(NotificationManager.IMPORTANCE_MIN);
                    notificationChannel.setSound(null, null);
                }
            } catch (Exception e) {
                DensityUtils.logException(e);
            }
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }

        if (push) {
            // With cancel set, the previous notification of this type is removed before the new
            // one is posted under the same id.
            if (cancel) {
                manager.cancel(type);
            }

            // Using type as the request code keeps the intents of different types apart.
            // FLAG_ONE_SHOT lets the intent fire once, and FLAG_UPDATE_CURRENT puts this call's
            // extras into it.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, type, target, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            // The first use of a type starts its counter at 0, and it is then increased. So for
            // type 3 the first notification shows 1 and the second shows 2.
            if(notificationIds.get(type) == null){
                notificationIds.put(type,0);
            }
            int id = notificationIds.get(type);
            notificationIds.put(type,id + 1);
            // push false here selects the custom layout, and the updated counter fills its count
            // text.
            notification = MessageNotifier.buildNotification(context, pendingIntent, null, title, content, iconRes, notificationIds.get(type), channelId, false);
            if (notification == null) {
                return null;
            }
            notification.tickerText = ticker;
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            if (shake) {
                long[] a = {0, 50};
                notification.vibrate = a;
            } else {
                long[] a = {0};
                notification.vibrate = a;
            }
            if (!Tone) {
                notification.sound = null;
            }

            // The final alerting for each preference pair. Both on gives DEFAULT_ALL. Shake only
            // mutes the sound and uses DEFAULT_VIBRATE. Tone only keeps the sound without
            // vibration and uses DEFAULT_SOUND. Both off mutes, does not vibrate and uses
            // DEFAULT_LIGHTS.
            if (shake && Tone) {
                long[] a = {0, 50};
                notification.vibrate = a;
                notification.defaults = Notification.DEFAULT_ALL;
            } else if (shake && !Tone) {
                notification.sound = null;
                long[] a = {0, 50};
                notification.vibrate = a;
                notification.defaults = Notification.DEFAULT_VIBRATE;
            } else if (!shake && Tone) {
                long[] a = {0};
                notification.vibrate = a;
                notification.defaults = Notification.DEFAULT_SOUND;
            } else {
                notification.sound = null;
                long[] a = {0};
                notification.vibrate = a;
                notification.defaults = Notification.DEFAULT_LIGHTS;
            }

            // Posting with id type replaces any shown notification of the same type, so each type
            // shows at most one entry.
            manager.notify(type, notification);
        }

        return manager;
    }

    /**
     * Looks up key in NotificationHelper.notificationIds and removes the counter stored under the
     * value found. A missing key removes nothing, and any exception is logged.
     */
    public static void removeNotificationId(String key){
        try {
            notificationIds.remove(NotificationHelper.notificationIds.get(key));
        }catch (Exception e){
            DensityUtils.logException(e);
        }
    }

    /**
     * On 8.0+ the channel under the old id is deleted before the id is replaced, so the next show
     * call registers a channel built from the current preferences under the new id. On older
     * versions only the stored id changes.
     */
    public static void changeChannelId(final Context context, String id){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 安卓8.0+
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                notificationManager.deleteNotificationChannel(channelId);
            }catch (Exception e){
                DensityUtils.logException(e);
            }
        }
        channelId = id;
    }

    /**
     * Sets up the channel like showNotification, with three differences: importance stays HIGH,
     * the sound stays at the channel default, and there is no disabled-channel check. It posts
     * only when push is false, with a plain title and text and a running badge number.
     */
    public static NotificationManager showQuietNotification(int type, final Context context, final Intent target, final int iconRes, final String ticker, final String title, final String content, final boolean cancel, boolean onGoing, final boolean push) {
        boolean shake = PrefsStore.isMessageShake(context);
        boolean Tone = PrefsStore.isMessageTone(context);
        Notification notification;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 安卓8.0+
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "ExampleChat", NotificationManager.IMPORTANCE_HIGH);
            if (shake) {
                try {
                    // 开启震动
                    notificationChannel.enableVibration(true);
                } catch (Exception e) {
                    DensityUtils.logException(e);
                }
                long[] a = {0, 50};
                notificationChannel.setVibrationPattern(a);
            } else {
                try {
                    notificationChannel.enableVibration(false);
                } catch (Exception e) {
                    DensityUtils.logException(e);
                }
                long[] a = {0};
                notificationChannel.setVibrationPattern(a);
            }

            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }
        // push true stops after the channel setup and returns the manager without posting.
        if (push) {
            return manager;
        }

        if (cancel) {
            manager.cancel(type);
        }
        // Request code 0 is shared with the one-shot intent in showNotification for type 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, target, PendingIntent.FLAG_UPDATE_CURRENT);
        // push true selects plain title and text, so the layout and its count (0 here) are not
        // shown.
        notification = MessageNotifier.buildNotification(context, pendingIntent, null, title, content, iconRes, 0, channelId, true);
        if (notification == null) {
            return null;
        }
        notification.tickerText = ticker;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The badge grows across calls: the first quiet notification gets 1, the next 2, and so
        // on.
        notification.number = ++MessageNotifier.notificationNumber;

        if (shake && Tone) {
            long[] a = {0, 50};
            notification.vibrate = a;
            notification.defaults = Notification.DEFAULT_ALL;
        } else if (shake && !Tone) {
            notification.sound = null;
            long[] a = {0, 50};
            notification.vibrate = a;
            notification.defaults = Notification.DEFAULT_VIBRATE;
        } else if (!shake && Tone) {
            long[] a = {0};
            notification.vibrate = a;
            notification.defaults = Notification.DEFAULT_SOUND;
        } else {
            notification.sound = null;
            long[] a = {0};
            notification.vibrate = a;
            notification.defaults = Notification.DEFAULT_LIGHTS;
        }

        // The same id rule as in showNotification applies: a new notification replaces the one
        // shown for its type, including one that showNotification posted.
        manager.notify(type, notification);
        return manager;
    }
}
