/*
 * Reposts an existing chat message to a friend or a group. readIntentData takes the message body
 * from msg_text and its type from msg_type. sendToTarget then chooses by target type, and then by
 * message type, how to send that body. Text types go out as text and card types as plugin
 * messages, while image, GIF and file types first record a local message through MsgViewBinder or
 * GroupMessageUtil and then send it under the same fingerprint. For @-message types only the
 * parsed text is sent, and message types missing from a switch send nothing.
 */
package com.garmevex.wowchat.logic.repost;

import android.view.View;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_friend.bubble.FriendMessageSender;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_friend.meta.AtMsgMeta;
import com.garmevex.wowchat.logic.chat_friend.meta.FileMeta;
import com.garmevex.wowchat.logic.chat_friend.meta.GifMeta;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupChatSender;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

import java.text.MessageFormat;

import net.openmob.mobileimsdk.server.protocal.Protocal;

public class RepostMsgActivity extends RepostBaseActivity {

    private String messageText;
    private int messageType;

    /**
     * Sends the stored message to one friend; each call makes its own fingerprint, which the media
     * cases share between the local record and the network send.
     */
    private void sendToFriend(String toUserId) {

        String sendFingerprint = Protocal.genFingerPrint();
        // The local user's uid and user type are used only by the media cases, to record the
        // outgoing message as sent by this user.
        RosterElementEntity myself = AppConfig.getInstance().getImSession().getLocalUserInfo();
        String userId = myself.getUser_uid();
        switch (messageType) {

            // Types 0 and 2 send messageText unchanged.
            case 0: {
                String text = messageText;
                FriendMessageSender.sendFingerprinted(this, toUserId, "", text, null);
                break;
            }
            case 2: {
                String text = messageText;
                FriendMessageSender.sendFingerprinted(this, toUserId, "", text, null);
                break;
            }
            // Card types 26, 27, 31 and 32 all forward messageText unchanged as the card's meta
            // text.
            case 26:
            case 27: {
                String metaText = messageText;
                FriendMessageSender.sendPluginCard(this, toUserId, metaText, sendFingerprint, null);
                break;
            }
            case 31:
            case 32: {
                String metaText = messageText;
                FriendMessageSender.sendPluginCard(this, toUserId, metaText, sendFingerprint, null);
                break;
            }

            case 4:
            case 5: {
                // The image is recorded locally first, and then the same fingerprint goes out with
                // the send, so both refer to one message.
                MsgViewBinder.sendImageMsg(this, toUserId, userId, messageText,
                        sendFingerprint, myself.getUserType());
                FriendMessageSender.sendTextMessage(this, toUserId, messageText, sendFingerprint, null);
                break;
            }
            case 29:
            case 30: {
                // messageText is GIF meta JSON: its file name, size and dimensions build the local
                // record, and the unparsed JSON is what gets sent.
                GifMeta gifMeta = GifMeta.fromJSON(messageText);
                MsgViewBinder.sendGifMsg(this, toUserId, userId, gifMeta.getFileName(),
                        gifMeta.getFileLength(), gifMeta.getImageWidth(),
                        gifMeta.getImageHeight(), sendFingerprint, myself.getUserType());
                FriendMessageSender.sendPluginMessage(this, toUserId, messageText, sendFingerprint, null);
                break;
            }
            case 12:
            case 13: {
                // The file meta is parsed once and reused for both the local transfer record and
                // sendFile.
                FileMeta meta = FileMeta.fromJSON(messageText);
                MsgViewBinder.saveTransferFileMsg(this, toUserId, userId, meta.getFileName(),
                        meta.getFileMd5(), meta.getFileLength(), meta.getFilePath(),
                        sendFingerprint, myself.getUserType());

                FriendMessageSender.sendFile(this, toUserId, meta, sendFingerprint, null);
                break;
            }

            case 22: {

                // Only the text part of an @-message is forwarded, so it is sent as ordinary text
                // without the rest of the meta.
                AtMsgMeta atMsgMeta = AtMsgMeta.fromJSON(messageText);
                FriendMessageSender.sendFingerprinted(this, toUserId, "", atMsgMeta.getMsg(), null);
                break;
            }
            case 23:

                AtMsgMeta atMsgMeta = AtMsgMeta.fromJSON(messageText);
                FriendMessageSender.sendFingerprinted(this, toUserId, "", atMsgMeta.getMsg(), null);
                break;
        }
    }

    @Override
    public void readIntentData() {
        // A missing msg_type defaults to 0, which sends msg_text unchanged as text.
        messageText = getIntent().getStringExtra("msg_text");
        messageType = getIntent().getIntExtra("msg_type", 0);
    }

    @Override
    public void sendToTarget(int toType, String userId) {

        // Friends go through sendToFriend, groups through the parallel switch below, and any other
        // target type sends nothing.
        if (toType == 4) {
            sendToFriend(userId);
        } else if (toType == 9) {

            String sendFingerprint = Protocal.genFingerPrint();
            RosterElementEntity myself = AppConfig.getInstance().getImSession().getLocalUserInfo();
            String sendUserId = myself.getUser_uid();

            switch (messageType) {

                case 0:
                // Group text goes through sendText, which takes no fingerprint argument.
                case 2: {
                    String text = messageText;
                    GroupChatSender.sendText(this, userId, text, null);
                    break;
                }

                // All four card types share the group plugin template path, where friends receive
                // them as plugin cards.
                case 26:
                case 27:
                case 31:
                case 32: {
                    String metaText = messageText;
                    GroupChatSender.sendPluginTemplateMessage(this, userId, metaText, sendFingerprint, null);
                    break;
                }

                case 4:
                case 5: {
                    // As with friends, the local group image record is created before the send,
                    // and both use the same fingerprint.
                    GroupMessageUtil.sendImageMessage(this, userId, sendUserId, messageText,
                            sendFingerprint, myself.getUserType());
                    GroupChatSender.sendTextToGroup(this, userId, messageText, sendFingerprint, null);
                    break;
                }

                case 29:
                case 30: {
                    // Same GIF handling as for friends, with GroupMessageUtil recording the local
                    // group message.
                    GifMeta gifMeta = GifMeta.fromJSON(messageText);
                    GroupMessageUtil.sendGifMessage(this, userId, sendUserId, gifMeta.getFileName(),
                            gifMeta.getFileLength(), gifMeta.getImageWidth(),
                            gifMeta.getImageHeight(), sendFingerprint, myself.getUserType());
                    GroupChatSender.sendPluginMessage(this, userId, messageText, sendFingerprint, null);
                    break;
                }

                case 12:
                case 13: {
                    // One parsed FileMeta feeds both the local transfer record and the group file
                    // send.
                    FileMeta meta = FileMeta.fromJSON(messageText);
                    GroupMessageUtil.createTransferFileMessage(this, userId, sendUserId, meta.getFileName(),
                            meta.getFileMd5(), meta.getFileLength(), meta.getFilePath(),
                            sendFingerprint, myself.getUserType());

                    GroupChatSender.sendFileMessage(this, userId, meta, sendFingerprint, null);
                    break;
                }

                case 22: {
                    // @-messages keep only their text when reposted to a group.
                    AtMsgMeta atMsgMeta = AtMsgMeta.fromJSON(messageText);
                    GroupChatSender.sendText(this, userId, atMsgMeta.getMsg(), null);
                    break;
                }

                case 23:

                    AtMsgMeta atMsgMeta = AtMsgMeta.fromJSON(messageText);
                    GroupChatSender.sendText(this, userId, atMsgMeta.getMsg(), null);
                    break;
            }
        }
    }

    @Override
    public void confirmShare(final AlarmsProvider.AlarmMessageDto alarmMessage) {

        // Asks the user to confirm sharing to the tapped chat, whose alarm title is inserted into
        // the dialog text.
        CustomConfirmDialog dialog = CustomConfirmDialog.showConfirmDialog(
                this,
                $$(R.string.wc_str_hotchat_share_to_somebody),
                MessageFormat.format($$(R.string.wc_str_hotchat_sure_make_the_msg_share_to_somebody), alarmMessage.getTitle()),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Friend rows send to the roster entity's uid and group rows to the group
                        // id taken from the alarm extra.
                        if (alarmMessage.getMessageType() == 4) {
                            RosterElementEntity reducedRosterElementEntity = alarmMessage
                                    .getExtraObj_for_reviceMessage();
                            sendToTarget(4, reducedRosterElementEntity.getUser_uid());
                        } else if (alarmMessage.getMessageType() == 9) {
                            String groupId = alarmMessage.getExtraObj_for_groupChatMessage();
                            sendToTarget(9, groupId);
                        }

                        // Closes the screen after accept, even when the row type matched neither
                        // branch.
                        finish();
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });

        // The accept button is relabelled with the share text after the dialog is created.
        dialog.getBtnYes().setText($$(R.string.wc_general_share));
        dialog.setTvColor();
    }
}
