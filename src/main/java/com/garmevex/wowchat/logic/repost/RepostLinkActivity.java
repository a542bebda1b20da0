/*
 * Reposts a link card. readIntentData takes a MsgPluginMBean from the link_data extra.
 * sendToTarget serializes it to JSON with Gson and sends it as a plugin card to a friend (type 4)
 * or as a plugin template message to a group (type 9). Tapping a recent chat opens a confirm
 * dialog whose accept button sends to that chat and then closes the screen.
 */
package com.garmevex.wowchat.logic.repost;

import android.view.View;

import com.google.gson.Gson;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_friend.bubble.FriendMessageSender;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupChatSender;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

import java.text.MessageFormat;

import net.openmob.mobileimsdk.server.protocal.Protocal;

public class RepostLinkActivity extends RepostBaseActivity {

    private MsgPluginMBean linkData;

    @Override
    public void readIntentData() {
        linkData = (MsgPluginMBean) getIntent().getSerializableExtra("link_data");
    }

    @Override
    public void sendToTarget(int toType, String userId) {

        // A new fingerprint is generated on each call, so every recipient's message gets its own.
        String sendFingerprint = Protocal.genFingerPrint();

        // Without a link_data extra nothing is sent, and target types other than 4 or 9 are
        // ignored.
        if (linkData != null) {

            Gson gson = new Gson();
            String metaText = gson.toJson(linkData);
            if (toType == 4) {
                FriendMessageSender.sendPluginCard(this, userId, metaText, sendFingerprint, null);
            } else if (toType == 9) {
                GroupChatSender.sendPluginTemplateMessage(this, userId, metaText, sendFingerprint, null);
            }
        }
    }

    @Override
    public void confirmShare(final AlarmsProvider.AlarmMessageDto alarmMessage) {

        // The dialog text names the chosen chat by inserting its alarm title through
        // MessageFormat.
        CustomConfirmDialog dialog = CustomConfirmDialog.showConfirmDialog(
                this,
                $$(R.string.wc_str_hotchat_share_to_somebody),
                MessageFormat.format($$(R.string.wc_str_hotchat_sure_make_the_msg_share_to_somebody), alarmMessage.getTitle()),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (alarmMessage.getMessageType() == 4) {
                            RosterElementEntity reducedRosterElementEntity = alarmMessage
                                    .getExtraObj_for_reviceMessage();
                            sendToTarget(4, reducedRosterElementEntity.getUser_uid());
                        } else if (alarmMessage.getMessageType() == 9) {
                            String groupId = alarmMessage.getExtraObj_for_groupChatMessage();
                            sendToTarget(9, groupId);
                        }

                        // The screen closes after accept even when the row type was neither 4 nor
                        // 9 and nothing was sent.
                        finish();
                    }
                },
                new View.OnClickListener() {

                    // Declining sends nothing and leaves the screen open, so another chat can be
                    // picked.
                    @Override
                    public void onClick(View v) {

                    }
                });

        // The accept button's label is replaced with the share text after the dialog is created.
        dialog.getBtnYes().setText($$(R.string.wc_general_share));
        dialog.setTvColor();
    }
}
