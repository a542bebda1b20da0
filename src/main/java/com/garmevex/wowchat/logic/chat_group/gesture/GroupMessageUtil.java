/*
 * Builds chat-history entries for group chats and passes them to the session's group manager. The
 * send and create helpers wrap a ChatMsgEntity factory with the "myself" label and the current
 * time, then call storeMessage. Incoming messages go through receiveGroupMessage or
 * receiveGroupMessageWithState. These add the entry and decide whether it counts as new and
 * whether it mentions the local user. They notify when allowed and finally record the message
 * through saveGroupMessage with those flags. The notify methods turn group events into system
 * messages by routing a constructed system body through receiveGroupMessage with notification off.
 */
package com.garmevex.wowchat.logic.chat_group.gesture;

import android.content.Context;
import android.text.TextUtils;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.util.PrefsStore;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.im.dto.MsgBody4Group;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_friend.bubble.NotificationHelper;
import com.garmevex.wowchat.logic.chat_friend.meta.AtMsgMeta;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.chat_friend.support.ChatHistoryCache;

import java.text.MessageFormat;
import java.util.ArrayList;

import net.openmob.mobileimsdk.server.protocal.Protocal;

/**
 * Holds no state; every method is static and reads the session from AppConfig on each call.
 */
public class GroupMessageUtil {
    /**
     * Hands the entity to the group manager's sendMessage for chatId and returns the same
     * instance.
     */
    public static ChatMsgEntity storeMessage(Context ctx, String chatId, ChatMsgEntity entity) {
        AppConfig.getInstance().getImSession().getGroupManager().sendMessage(ctx, chatId, entity);
        return entity;
    }

    /**
     * Unlike the send helpers, returns the stored entity to the caller.
     */
    public static ChatMsgEntity createFileMessage(Context ctx, String chatId, String fromDisplayName, String fileName, String fileUrl, long sizeBytes, String mimeType, String senderUid, String fingerPrint) {
        ChatMsgEntity entity = ChatMsgEntity.createChatMsgEntity_TO_FILE(chatId, fromDisplayName, ctx.getResources().getString(R.string.wc_str_chat_myself), DensityUtils.getNowTime(), fileName, fileUrl, sizeBytes, mimeType, senderUid, fingerPrint);
        storeMessage(ctx, chatId, entity);
        return entity;
    }

    public static void notifyGroupNameChanged(Context ctx, String chatId, String newGroupName) {
        // newGroupName goes in as notifySystemMessage's third argument, which becomes formChatId;
        // the formatted text goes in fourth and becomes the system body text. Timestamp 0 makes
        // the entry use the current time.
        notifySystemMessage(ctx, chatId, newGroupName, MessageFormat.format(ctx.getResources().getString(R.string.wc_str_group_message_update_groupname), newGroupName), 0L, false, false);
    }

    public static void receiveGroupMessage(Context ctx, String chatId, String formChatId,
                                           MsgBody4Group msgBody, long timestampMs,
                                           boolean notify, boolean ghostFlag,
                                           String fingerPrint) {
        // A timestamp of 0 or less is replaced by the current time for the entry only;
        // saveGroupMessage below still gets the raw value, e.g. 0 from notifySystemMessage.
        ChatMsgEntity entity = MsgViewBinder.buildMsgEntity(msgBody.getM(), chatId,
                msgBody.getF(), msgBody.getNickName(), ctx,
                timestampMs <= 0 ? DensityUtils.getNowTime() : timestampMs, msgBody.getTy(), fingerPrint, msgBody.getSenderUserType());
        // When MsgViewBinder returns null, nothing is added to history and no mention can be
        // detected, but the new-flag logic and saveGroupMessage still run.
        if (entity != null) {
            entity.setUidForBBSCome(msgBody.getF());
            AppConfig.getInstance().getImSession().getGroupManager().sendMessage(ctx, chatId, entity);
        }

        String currentUserUid = AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid();
        // isNew starts at 1 (new) and atMark at 0; while the user has this group open, both end as
        // 0 and nothing is notified.
        int isNew = 1;
        int atMark = 0;
        if (!(AppConfig.getInstance().getImSession().getCurrentChatId() != null
                && AppConfig.getInstance().getImSession().getCurrentChatId().equals(chatId))) {
            // 如果有@我
            boolean isAtMeForNotification = false;
            // Only type 23 entries are checked for a mention, by parsing the entry text as
            // AtMsgMeta and testing it against the local uid.
            if (entity != null && entity.getMsgType() == 23) {
                AtMsgMeta atMsgMeta = AtMsgMeta.fromJSON(entity.getText());
                if (atMsgMeta != null && atMsgMeta.isAtMe(currentUserUid)) {
                    atMark = 1;
                    isAtMeForNotification = true;
                }
            }

            // A message whose sender uid equals the local uid is never counted new and never
            // notifies.
            if (!msgBody.getF().equals(currentUserUid)) {
                if (notify) {
                    // shut up
                    boolean isOnWorldSilenced = false;
                    GroupEntity groupEntity = AppConfig.getInstance().getImSession().getGroupStore().findGroup(ctx, chatId);
                    // A muted group blocks the notification unless the message mentions the user,
                    // and the message-tone preference must be on either way. Example: muted group,
                    // mentioning type-23 message, tone on, notify true gives a notification,
                    // atMark 1 and isNew 1.
                    if (groupEntity != null && groupEntity.isGroupMsgMute()) {
                        isOnWorldSilenced = true;
                    }

                    if (PrefsStore.isMessageTone(ctx) && (!isOnWorldSilenced || isAtMeForNotification)
                            && !msgBody.getF()
                            .equals(AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid())) {
                        NotificationHelper.notifyGroupMessage(ctx,
                                GroupEntity.isWorldChat(chatId),
                                msgBody.getTy(),
                                msgBody.getM(),
                                msgBody.getNickName(),
                                chatId,
                                formChatId, isAtMeForNotification);
                    }
                }
            } else {
                isNew = 0;
            }
        } else {
            isNew = 0;
        }
        RosterElementEntity friend = AppConfig.getInstance().getImSession()
                .getFriendSessionStore().getFriendInfoByUid(msgBody.getF());
        // Prefers the friend's remark name over the body's nickname; here it only feeds
        // saveGroupMessage, while the entry above used the body's nickname.
        String sendName = friend == null || TextUtils.isEmpty(friend.getRemarkName()) ? msgBody.getNickName() : friend.getRemarkName();
        AppConfig.getInstance().getImSession().getGroupManager()
                .saveGroupMessage(msgBody.getTy(), chatId, formChatId,
                        sendName,
                        msgBody.getM(), timestampMs, isNew, ghostFlag, atMark);
    }

    public static void notifyGroupTransferred(Context ctx, String newOwnerName, String chatId, String operatorUid) {
        // A null new owner name posts nothing; operatorUid becomes formChatId of the system
        // message.
        if (newOwnerName != null) {
            notifySystemMessage(ctx, chatId, operatorUid, MessageFormat.format(ctx.getResources().getString(R.string.wc_str_group_message_transfer_other), newOwnerName), 0L, false, false);
        }
    }

    /**
     * The subtype is stored on the entry as given; GroupChatSender passes 26 or 31 for template
     * messages.
     */
    public static void sendTextMessage(Context ctx, String chatId, String myDisplayName, String text, int plainTextSubType, String fingerPrint, String senderUid) {
        storeMessage(ctx, chatId, ChatMsgEntity.createChatMsgEntityAbout_Text(chatId, myDisplayName,
                ctx.getResources().getString(R.string.wc_str_chat_myself), text,
                DensityUtils.getNowTime(), plainTextSubType, fingerPrint, senderUid));
    }

    public static void sendGifMessage(Context ctx, String chatId, String myDisplayName, String gifUrl, long lengthBytes, float width, float height, String fingerPrint, String senderUid) {
        storeMessage(ctx, chatId, ChatMsgEntity.createChatMsgEntity_TO_GIF(chatId, myDisplayName,
                ctx.getResources().getString(R.string.wc_str_chat_myself), DensityUtils.getNowTime(),
                gifUrl, lengthBytes, width, height, fingerPrint, senderUid));
    }

    public static void notifySystemMessage(Context ctx, String chatId, String message, String operatorName, long timestamp, boolean notify, boolean ghostFlag) {
        // The parameter named message becomes formChatId and operatorName becomes the system body
        // text; each call generates a fresh fingerprint.
        receiveGroupMessage(ctx, chatId, message, MsgBody4Group.constructGroupSystenMsgBody(chatId, operatorName), timestamp, notify, ghostFlag, Protocal.genFingerPrint());
    }

    /**
     * Unlike receiveGroupMessage, this puts the friend-resolved sender name on the entry. It takes
     * ownership from the mine flag rather than a uid comparison. An offlineFlag other than "0"
     * suppresses notification.
     */
    public static void receiveGroupMessageWithState(Context ctx, String chatId, String formChatId, String offlineFlag, MsgBody4Group msgBody, long timestampMs, boolean notify, boolean ghostFlag, String fingerPrint, boolean mine, String senderUid) {
        RosterElementEntity friend = AppConfig.getInstance().getImSession()
                .getFriendSessionStore().getFriendInfoByUid(msgBody.getF());
        String sendName = friend == null
                || TextUtils.isEmpty(friend.getRemarkName()) ? msgBody.getNickName() : friend.getRemarkName();
        ChatMsgEntity entity = MsgViewBinder.buildMsgEntity(msgBody.getM(), chatId, msgBody.getF(), sendName, ctx, timestampMs <= 0 ? DensityUtils.getNowTime() : timestampMs, msgBody.getTy(), fingerPrint, senderUid);
        if (entity != null) {
            entity.setUidForBBSCome(msgBody.getF());
            ChatHistoryCache chatHistoryCache = AppConfig.getInstance().getImSession().getGroupManager();
            // Own messages are added through addSentMessage and the method stops, with no
            // notification and no saveGroupMessage.
            if (mine) {
                chatHistoryCache.addSentMessage(ctx, chatId, entity);
                return;
            }

            // When saveMessage reports the entry handled, the method returns before the new-flag
            // and notification logic; false falls through.
            boolean handled = chatHistoryCache.saveMessage(ctx, chatId, entity, ghostFlag);
            if (handled) {
                return;
            }
        }

        int isNew = 1;
        int atMark = 0;
        if (AppConfig.getInstance().getImSession().getCurrentChatId() == null || !AppConfig.getInstance().getImSession().getCurrentChatId().equals(chatId)) {
            String userUid = AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid();

            boolean isAtMe = false;
            if (entity != null && entity.getMsgType() == 23) {
                AtMsgMeta atMsgMeta = AtMsgMeta.fromJSON(entity.getText());
                if (atMsgMeta != null && atMsgMeta.isAtMe(userUid)) {
                    atMark = 1;
                    isAtMe = true;
                }
            }

            // offlineFlag must not be null. "0" allows a notification and keeps the message new;
            // any other value stores it as not new without notifying.
            if (offlineFlag.equals("0")) {
                if (notify) {
                    boolean isMuted = false;
                    GroupEntity groupEntity = AppConfig.getInstance().getImSession().getGroupStore().findGroup(ctx, chatId);
                    if (groupEntity != null && groupEntity.isGroupMsgMute()) {
                        isMuted = true;
                    }

                    // Same rule as in receiveGroupMessage: tone on, and the group either not muted
                    // or the user mentioned.
                    if (PrefsStore.isMessageTone(ctx) && (!isMuted || isAtMe)) {
                        NotificationHelper.notifyGroupMessage(ctx, GroupEntity.isWorldChat(chatId), msgBody.getTy(), msgBody.getM(), msgBody.getNickName(), chatId, formChatId, isAtMe);
                    }
                }
            } else {
                isNew = 0;
            }
        } else {
            isNew = 0;
        }
        // Receives the raw timestamp even when the entry above used the current time.
        AppConfig.getInstance().getImSession().getGroupManager().saveGroupMessage(msgBody.getTy(), chatId, formChatId, sendName, msgBody.getM(), timestampMs, isNew, ghostFlag, atMark);
    }

    public static void sendAtMessage(Context ctx, String chatId, String myDisplayName, String text, String fingerPrint, String senderUid) {
        // At messages always carry subtype 22.
        storeMessage(ctx, chatId, ChatMsgEntity.createMsgEntityAbout_AT_MSG(chatId, myDisplayName,
                ctx.getResources().getString(R.string.wc_str_chat_myself), text,
                DensityUtils.getNowTime(), 22, fingerPrint, senderUid));
    }

    public static void notifyMembersAdded(Context ctx, ArrayList<GroupMemberEntity> members, String chatId, String operatorUid) {
        // A null or empty member list posts nothing.
        int memberCount = members == null ? 0 : members.size();
        if (members != null && memberCount > 0) {
            RosterElementEntity friend = AppConfig.getInstance().
                    getImSession().getFriendSessionStore().getFriendInfoByUid(members.get(0).getUser_uid());
            // Only the first member is named. With two or more members, the name is followed by a
            // fixed marker, a closing quote, a space and the member count with a unit character.
            // With one member, the name is just closed in quotes.
            String names = "\"";
            if (memberCount > 1) {
                names = names.concat(friend == null
                        || TextUtils.isEmpty(friend.getRemarkName()) ? members.get(0).getNickname() : friend.getRemarkName()).concat(" \u7b49" + "\" ").concat(memberCount + "") + "\u4eba";
            } else {
                names = names.concat(friend == null
                        || TextUtils.isEmpty(friend.getRemarkName()) ? members.get(0).getNickname() : friend.getRemarkName()).concat("\"");
            }

            String message = null;
            // When the first added member is the local user, a fixed hint replaces the text, and
            // the names built above go unused.
            if (members.get(0).getUser_uid().equals(AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid())) {
                message = ctx.getResources().getString(R.string.wc_str_hotchat_add_member_hint);
            } else {
                message = MessageFormat.format(ctx.getResources().getString(R.string.wc_str_group_message_add_member), names);
            }

            // operatorUid becomes formChatId; notification is off and the timestamp 0 becomes the
            // current time on the entry.
            notifySystemMessage(ctx, chatId, operatorUid, message, 0L, false, false);
        }
    }

    /**
     * 同notifyMembersAdded：新建的群里显示加入成员的系统消息。
     */

    public static ChatMsgEntity createTransferFileMessage(Context ctx, String chatId, String fromDisplayName, String fileName, String fileUrl, long sizeBytes, String mimeType, String senderUid, String fingerPrint) {
        // Same flow as createFileMessage but with the transfer-file factory, and returns the
        // stored entity.
        ChatMsgEntity entity = ChatMsgEntity.createMsgEntity_TO_TRANSFOR_FILE(chatId, fromDisplayName, ctx.getResources().getString(R.string.wc_str_chat_myself), DensityUtils.getNowTime(), fileName, fileUrl, sizeBytes, mimeType, senderUid, fingerPrint);
        storeMessage(ctx, chatId, entity);
        return entity;
    }

    public static void sendImageMessage(Context ctx, String chatId, String myDisplayName, String imageUrl, String fingerPrint, String senderUid) {
        storeMessage(ctx, chatId, ChatMsgEntity.createChatMsgEntity_TO_IMAGE(chatId, myDisplayName,
                ctx.getResources().getString(R.string.wc_str_chat_myself), DensityUtils.getNowTime(), imageUrl, fingerPrint, senderUid));
    }

    public static void notifyMembersKicked(Context ctx, ArrayList<GroupMemberEntity> members, String chatId, String operatorUid) {
        int memberCount = members == null ? 0 : members.size();
        if (members != null && memberCount > 0) {
            RosterElementEntity friend = AppConfig.getInstance().
                    getImSession().getFriendSessionStore().getFriendInfoByUid(members.get(0).getUser_uid());
            // Nothing is posted when the first kicked member is not in the friend store; otherwise
            // the quoted names follow the same pattern as notifyMembersAdded.
            if (friend != null) {
                String names = memberCount > 1 ? "\"" + (friend == null
                        || TextUtils.isEmpty(friend.getRemarkName()) ? members.get(0).getNickname() : friend.getRemarkName()) + " \u7b49" + "\" " + memberCount + "\u4eba"
                        : "\"" + (friend == null
                        || TextUtils.isEmpty(friend.getRemarkName()) ? members.get(0).getNickname() : friend.getRemarkName()) + "\"";
                String message = MessageFormat.format(ctx.getResources().getString(R.string.wc_str_group_message_kick), names);
                notifySystemMessage(ctx, chatId, operatorUid, message, 0L, false, false);
            }
        }
    }

    public static void sendRedPacketMessage(Context ctx, String chatId, String myDisplayName, String redPacketJson, String fingerPrint, String senderUid) {
        // The red-packet JSON goes to the factory as given.
        ChatMsgEntity entity = ChatMsgEntity.createChatMsgEntity_RED_PACKET(chatId, myDisplayName, ctx.getResources().getString(R.string.wc_str_chat_myself), redPacketJson, DensityUtils.getNowTime(), fingerPrint, senderUid);
        storeMessage(ctx, chatId, entity);
    }

    public static void sendPlainTextMessage(Context ctx, String chatId, String myDisplayName, String text, String fingerPrint, String senderUid) {
        // Plain text always carries subtype 0; the handler's default branch in GroupChatSender
        // lands here.
        storeMessage(ctx, chatId, ChatMsgEntity.createChatMsgEntityAbout_Text(chatId, myDisplayName,
                ctx.getResources().getString(R.string.wc_str_chat_myself),
                text, DensityUtils.getNowTime(),
                0, fingerPrint, senderUid));
    }

    public static void sendVoiceMessage(Context ctx, String chatId, String myDisplayName, String voiceUrl, String fingerPrint, String senderUid) {
        // Like the other send helpers, the voice entry is stamped with the current time and the
        // "myself" label before being stored.
        storeMessage(ctx, chatId, ChatMsgEntity.createChatMsgEntity_TO_VOICE(chatId, myDisplayName,
                ctx.getResources().getString(R.string.wc_str_chat_myself), DensityUtils.getNowTime(), voiceUrl, fingerPrint, senderUid));
    }

}
