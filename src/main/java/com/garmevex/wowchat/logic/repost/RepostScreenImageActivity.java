/*
 * Shares an image file, whose path arrives in the launching intent, with a friend or group chat
 * picked on the repost screen. readIntentData stores the path. confirmShare asks the user to
 * confirm; on yes it calls sendToTarget with the message type and target id, then finishes the
 * activity. sendToTarget copies the file into the image save directory. It then hands the copy to
 * PreviewAndSendActivity.renameByMd5 with a ShareSendObserver, which carries the target, sender,
 * fingerprint and source file on to the next steps.
 */
package com.garmevex.wowchat.logic.repost;

import android.text.TextUtils;
import android.view.View;

import com.selsatec.epc.common.file.FileHelper;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_friend.sendimg.ImageFileNamer;
import com.garmevex.wowchat.logic.chat_friend.sendimg.PreviewAndSendActivity;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

import java.io.File;
import java.text.MessageFormat;

import net.openmob.mobileimsdk.server.protocal.Protocal;

public class RepostScreenImageActivity extends RepostBaseActivity {
    /**
     * Null until readIntentData runs; while it is null or empty, sendToTarget returns without
     * sending.
     */
    private String filePath;

    @Override
    public void readIntentData() {
        filePath = getIntent().getStringExtra("file_path");
    }

    @Override
    public void sendToTarget(final int type, final String uid) {
        // Read before the empty-path check, so the session and local user must exist even when
        // nothing is sent.
        RosterElementEntity user = AppConfig.getInstance().getImSession().getLocalUserInfo();
        String from = user.getUser_uid();
        // Generated once here and passed through the observer, so the image message and the later
        // text message share this one fingerprint.
        String fp = Protocal.genFingerPrint();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File srcFile = new File(filePath);
        // The copy keeps the source file's name, appended directly to the directory string
        // returned by getImageSaveDir.
        File targetFile = new File(ImageFileNamer.getImageSaveDir(this) + srcFile.getName());
        boolean success;
        // A thrown exception is handled the same way as a false result: the method returns without
        // sending.
        try {
            success = FileHelper.copyFile(srcFile, targetFile);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        if (!success) {
            return;
        }
        // renameByMd5 gets the copy, not the source, while the observer keeps srcFile so its
        // absolute path can be passed to SendFinishTask.
        PreviewAndSendActivity.renameByMd5(this, targetFile, new ShareSendObserver(this, type, uid, from, fp, user, srcFile));
    }

    @Override
    public void confirmShare(final AlarmsProvider.AlarmMessageDto msg) {
        CustomConfirmDialog dialog = CustomConfirmDialog.showConfirmDialog(this,
                $$(R.string.wc_str_hotchat_share_to_somebody),
                MessageFormat.format($$(R.string.wc_str_hotchat_sure_make_the_msg_share_to_somebody), msg.getTitle()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 4: friend chat, 9: group chat
                        if (msg.getMessageType() == 4) {
                            RosterElementEntity rosterElementEntity = msg.getExtraObj_for_reviceMessage();
                            sendToTarget(4, rosterElementEntity.getUser_uid());
                        } else if (msg.getMessageType() == 9) {
                            String groupId = msg.getExtraObj_for_groupChatMessage();
                            sendToTarget(9, groupId);
                        }
                        // Runs whatever the message type is, so a type other than 4 or 9 closes
                        // the screen without sending anything.
                        finish();
                    }
                }, new View.OnClickListener() {
                    // The second listener is empty, so choosing it neither sends nor finishes the
                    // activity.
                    @Override
                    public void onClick(View v) {

                    }
                });
        // Replaces the yes-button caption with the general share string after the dialog has been
        // created.
        dialog.getBtnYes().setText($$(R.string.wc_general_share));
        dialog.setTvColor();
    }
}
